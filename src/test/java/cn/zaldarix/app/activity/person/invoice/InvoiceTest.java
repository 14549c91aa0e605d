/*
 * Tests invoices for a finished trip under Robolectric, with a logged-in backend for each test.
 * submitScreenForTheSeededTrip is the shared start: it reads the trip's amount straight from the
 * server, checks and uses the list screen, and returns the submit screen built from the intent the
 * list fired. The tests then submit and follow the history before and after server.mailInvoices(),
 * walk the form's checks in order, and open each screen directly.
 */
package cn.zaldarix.app.activity.person.invoice;

import static cn.zaldarix.app.AppTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.InvoiceHistoryBean;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.BackendServer;

/** Job 13: invoices for finished trips, their history and detail. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest {

    private BackendServer server;

    @Before
    public void logIn() {
        server = startLoggedIn();
    }

    private InvoiceSubmitActivity submitScreenForTheSeededTrip() throws Exception {
        // The first entry of page 0 (20 rows) from the server gives the amount the screens must
        // show. If the list is empty, getJSONObject(0) throws and the test fails there.
        String amount = new JSONArray(call(ApiUrls.INVOICE_LIST, "pageNum", "0", "rows", "20")).getJSONObject(0).getString("amount");
        InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
        assertTrue(runUntil(5000, () -> visibleTexts(list).contains("2024-05-01 13:00")));
        assertTrue(visibleTexts(list).contains("¥" + amount));
        // Going on with no trip selected only raises a toast.
        click(list, R.id.btn_gotonext);
        assertTrue(toastShows("请选择要开发票的订单"));
        assertTrue(tapShowing(list, "2024-05-01 13:00"));
        // After the trip is selected, the screen shows a count of 1 and the trip's amount.
        assertTrue(visibleTexts(list).containsAll(Arrays.asList("1", amount)));
        click(list, R.id.btn_gotonext);
        Intent next = nextStarted();
        assertEquals(InvoiceSubmitActivity.class.getName(), next.getComponent().getClassName());
        // totalMoney travels as a float, so it is compared with a 0.001 tolerance against the
        // parsed server amount.
        assertEquals(Float.parseFloat(amount), next.getFloatExtra("totalMoney", 0), 0.001f);
        return Robolectric.buildActivity(InvoiceSubmitActivity.class, next).setup().get();
    }

    @Test
    public void invoiceIsRequestedForAFinishedTripAndFollowedInTheHistory() throws Exception {
        InvoiceSubmitActivity submit = submitScreenForTheSeededTrip();
        click(submit, R.id.rb2);
        type(submit, R.id.et_invoiceheader, "北京某某科技有限公司");
        type(submit, R.id.et_linkman, "张三");
        type(submit, R.id.et_phone_number, "13800138000");
        // et_email_add takes the postal address, as the steps table's mailing-address check shows;
        // the email box is et_email.
        type(submit, R.id.et_email_add, "北京市东城区东直门大街1号");
        click(submit, R.id.btn_commit);
        assertTrue(toastShows("提交成功"));
        assertTrue(runUntil(3000, submit::isFinishing));
        // The submit screen finishes with result code 5255.
        assertEquals(5255, shadowOf(submit).getResultCode());

        InvoiceListActivity list = Robolectric.buildActivity(InvoiceListActivity.class).setup().get();
        // After the submission, the list shows its tv_notice view.
        assertTrue(runUntil(5000, () -> list.findViewById(R.id.tv_notice).getVisibility() == View.VISIBLE));

        click(list, R.id.tv_record);
        InvoiceHistoryActivity history = Robolectric.buildActivity(InvoiceHistoryActivity.class, nextStarted()).setup().get();
        assertTrue(runUntil(5000, () -> visibleTexts(history).contains("已提交")));
        assertTrue(tapShowing(history, "已提交"));
        // A submitted but unmailed entry opens no detail.
        assertNull(nextStarted());

        // Once the server marks the invoices mailed, a fresh history shows them processed, and
        // tapping one opens the detail with the title, the address and the courier.
        server.mailInvoices();
        InvoiceHistoryActivity mailed = Robolectric.buildActivity(InvoiceHistoryActivity.class).setup().get();
        assertTrue(runUntil(5000, () -> visibleTexts(mailed).contains("已处理")));
        assertTrue(tapShowing(mailed, "已处理"));
        InvoiceDetailActivity detail = Robolectric.buildActivity(InvoiceDetailActivity.class, nextStarted()).setup().get();
        assertTrue(visibleTexts(detail).containsAll(Arrays.asList("北京某某科技有限公司", "北京市东城区东直门大街1号", "顺丰速运")));
    }

    @Test
    public void theFormAsksForWhatTheInvoiceKindNeedsAndIsFilledInNextTime() throws Exception {
        InvoiceSubmitActivity submit = submitScreenForTheSeededTrip();
        // Each step lists the toast it expects first, then pairs of view id (as a string) and text
        // to type before commit. For example, the eighth step fills the address and types
        // "zhangsan@", which gets the email-format error; the last step replaces it with a full
        // address and the form is sent. The first step types nothing, so the header is asked for.
        String[][] steps = {
                {"请输入发票抬头"},
                {"请输入纳税人识别号", "" + R.id.et_invoiceheader, "北京某某科技有限公司"},
                {"请输入注册地址及电话", "" + R.id.et_taxpayer_number, "91110101MA00000000"},
                {"请输入开户行及账号", "" + R.id.et_add_num, "北京市东城区1号 010-60000001"},
                {"请输入联系人", "" + R.id.et_bank, "工商银行东城支行 6222000011112222"},
                {"请输入联系电话", "" + R.id.et_linkman, "张三"},
                {"请输入邮寄地址", "" + R.id.et_phone_number, "13800138000"},
                {"邮箱格式错误", "" + R.id.et_email_add, "北京市东城区东直门大街1号", "" + R.id.et_email, "zhangsan@"},
                {"提交成功", "" + R.id.et_email, "zhangsan@example.com"},
        };
        // With cb_value ticked, the steps expect the taxpayer number, the registered address and
        // the bank to be required as well.
        click(submit, R.id.cb_value);
        for (String[] step : steps) {
            // i starts at 1 and moves by 2, so step[i] is the view id and step[i + 1] its text.
            for (int i = 1; i < step.length; i += 2) type(submit, Integer.parseInt(step[i]), step[i + 1]);
            click(submit, R.id.btn_commit);
            assertTrue(step[0], toastShows(step[0]));
        }
        // A new submit screen built from the same intent shows the values sent before, so the form
        // is filled in next time.
        InvoiceSubmitActivity again = Robolectric.buildActivity(InvoiceSubmitActivity.class, submit.getIntent()).setup().get();
        assertTrue(visibleTexts(again).containsAll(Arrays.asList("北京某某科技有限公司", "91110101MA00000000", "张三",
                "13800138000", "北京市东城区东直门大街1号")));
    }

    @Test
    public void opensEveryInvoiceScreen() {
        InvoiceHistoryBean bean = new InvoiceHistoryBean();
        bean.invoiceTitle = "北京某某科技有限公司";
        bean.status = "1";
        // totalMoney is put as a float (190f), matching the getFloatExtra the list's own intent is
        // checked with.
        Intent submit = new Intent().putExtra("orderIds", "900001").putExtra("orderNumbers", "Z900001").putExtra("totalMoney", 190f);
        // Each row holds the screen class, its extras and a text it must show.
        Object[][] screens = {
                {InvoiceListActivity.class, new Intent(), "2024-05-01 13:00"},
                {InvoiceSubmitActivity.class, submit, "发票信息"},
                {InvoiceHistoryActivity.class, new Intent(), "开票历史"},
                {InvoiceDetailActivity.class, new Intent().putExtra("bean", bean), "北京某某科技有限公司"},
        };
        for (Object[] s : screens) {
            Class<? extends Activity> type = ((Class<?>) s[0]).asSubclass(Activity.class);
            Activity screen = Robolectric.buildActivity(type, ((Intent) s[1]).setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
            assertTrue(type.getName(), runUntil(5000, () -> visibleTexts(screen).contains(s[2])));
        }
    }
}
