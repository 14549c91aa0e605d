/*
 * Hosts the personal-center screen: it builds the fragment, connects a presenter to it, and keeps
 * a CreditApp SDK instance for credit authorization. The base class runs createFragment before
 * initPresenter, so the fragment and creditApp fields are filled before the presenter receives
 * them. Head-image change events arrive through EventBus, and activity results go to creditApp.
 * Both the EventBus registration and the SDK instance are released in onDestroy.
 */
package cn.zaldarix.app.activity.person.mimeCenter;

import android.content.Intent;
import android.view.View;

import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.ShowNewHeadEvent;
import cn.zaldarix.app.manager.mvpbase.MvpBaseActivity;
import cn.zaldarix.app.manager.mvpbase.MvpBaseFragment;

import com.android.moblie.zmxy.antgroup.creditsdk.app.CreditApp;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.PrefUtil;

public class MimeActivity extends MvpBaseActivity {
    private MimeFragment fragment;
    private CreditApp creditApp;
    private String chargeType = "0";

    @Override
    protected MvpBaseFragment createFragment() {
        // The stored charge type falls back to "0" when no preference exists; the fragment later
        // uses it to choose which account screen to open.
        chargeType = PrefUtil.getString(getApplicationContext(), "orderChargeType", "0");
        creditApp = CreditApp.getOrCreateInstance(getApplicationContext());
        fragment = MimeFragment.newInstance();
        fragment.setChargeType(chargeType);
        return fragment;
    }

    @Override
    protected void initPresenter() {
        // Paired with the unregister in onDestroy; without this call onEventMainThread would never
        // be delivered.
        EventBus.getDefault().register(this);
        // The presenter is not kept here; its constructor hands itself to the fragment through
        // setPresenter, and the fragment holds the reference.
        new MimePresenter(getApplicationContext(), fragment, creditApp);
    }


    /**
     * EventBus picks this method by its name and runs it on the main thread, so the fragment's
     * views can be updated directly.
     */
    public void onEventMainThread(ShowNewHeadEvent event) {//修改头像成功显示
        fragment.refreshHead();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is passed to the SDK so it can complete an authorization that was started
        // from this activity.
        creditApp.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        CreditApp.destroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mime;
    }

    @Override
    public void initData() {
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.mime_fragment;
    }

    @Override
    public void widgetClick(View view) {
    }

}
