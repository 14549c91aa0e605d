/*
 * Shows a booking confirmation dialog. The constructor inflates the layout once and looks up its
 * text views; show() fills them from a CommitDialogBean and wraps the same content view in a fresh
 * Dialog; the two buttons forward clicks to a DialogActionListener. Because one content view is
 * reused across show() calls, it is detached from its earlier parent before the new Dialog takes
 * it.
 */
package cn.zaldarix.app.views;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.R;
import cn.zaldarix.app.bean.CommitDialogBean;

import feezu.wcz_lib.util.DateFormatUtil;
import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.StringUtils2;

/**
 * @function:对话框
 */
public class CommitDialog implements View.OnClickListener {

    private Context context;//上下文
    private TextView carNameText;//车名和车牌
    private TextView takeCarNameText;//取车时间
    private TextView returnCarNameText;//还车时间
    private TextView takeCarAddressText;//取车地址
    private TextView returnCarAddressText;//还车地址
    private TextView inTakeCarAddressText;//取车地址标题
    private TextView inReturnCarAddressText;//还车地址标题
    private TextView realBalanceText;//钱数
    private TextView totalTimeText;//花费时间
    private TextView tagText;//套餐类型
    private TextView cancelButton;//取消按钮
    private TextView okButton;//确认按钮


    /**
     * Applied to every Dialog built by show().
     */
    private boolean cancelable;//能否点击回退键取消对话框
    private Dialog dialog;//所要加载的对话框
    private View contentView;//对话框的布局

    public CommitDialog(Context context, boolean cancelable) {
        this.context = context;
        this.cancelable = cancelable;
        initViews();
    }

    /**
     * 对话框初始化
     */
    private void initViews() {
        // Inflated once with no parent; the same view tree is reused by every show() call.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_commit_reserve, null);
        carNameText = (TextView) contentView.findViewById(R.id.commit_car_name);
        tagText = (TextView) contentView.findViewById(R.id.tag_tv);
        totalTimeText = (TextView) contentView.findViewById(R.id.commit_total_time);
        takeCarNameText = (TextView) contentView.findViewById(R.id.commit_take_car_name);
        returnCarNameText = (TextView) contentView.findViewById(R.id.commit_return_car_name);
        takeCarAddressText = (TextView) contentView.findViewById(R.id.commit_take_car_address);
        returnCarAddressText = (TextView) contentView.findViewById(R.id.commit_return_car_address);
        inTakeCarAddressText = (TextView) contentView.findViewById(R.id.in_take_car_address_tv);
        inReturnCarAddressText = (TextView) contentView.findViewById(R.id.in_return_car_address_tv);
        realBalanceText = (TextView) contentView.findViewById(R.id.really_balance_price);
        cancelButton = (TextView) contentView.findViewById(R.id.bt_cancle);
        okButton = (TextView) contentView.findViewById(R.id.bt_ok);
        // Both buttons share onClick, which tells them apart by view id.
        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    /**
     * 对话框的展示
     */
    public void show(CommitDialogBean dialogBean) {
        try {
            // A dialog from an earlier show() is cancelled first; any exception there is printed
            // and ignored so the new dialog still opens.
            if (dialog != null) {
                dialog.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After the first show() the reused view still sits in the old dialog's window; it is
        // removed from that parent because Android will not add a view that already has one.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        if (parent != null) {
            parent.removeAllViews();
        }
        // Views are filled before the new Dialog takes the content view, so it appears with the
        // current data.
        fillData(dialogBean);
        dialog = new Dialog(context, R.style.dialog_background_dimEnabled);
        dialog.setCancelable(cancelable);
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * 填充内容
     */
    public void fillData(CommitDialogBean dialogBean) {
        // An empty car name gives only the unknown marker and the licence is not shown; otherwise
        // name, four spaces, then the licence or nothing, e.g. name A and licence B give "A    B".
        carNameText.setText(StringUtils2.isEmpty(dialogBean.getCarName())?"未知":dialogBean.getCarName()+"    "+(StringUtils2.isEmpty(dialogBean.getLicense())?"":MyApplication.nullToEmpty(dialogBean.getLicense())));
        takeCarAddressText.setText(StringUtils2.isEmpty(dialogBean.getPickCarStationName())?"未知":dialogBean.getPickCarStationName());
        returnCarAddressText.setText(StringUtils2.isEmpty(dialogBean.getReturnCarAddress())?"未知":dialogBean.getReturnCarAddress());
        // comboId "1" shows the no-renewal note, "2" hides the tag, and any other value, null
        // included, shows the settle-by-actual-use note.
        if ("1".equals(dialogBean.getComboId())) {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText("注:不可续租，提前还车不退还未使用费用");
        } else if ("2".equals(dialogBean.getComboId())) {
            tagText.setVisibility(View.GONE);
        } else {
            tagText.setVisibility(View.VISIBLE);
            tagText.setText("注:订单结束时将根据实际使用时长进行结算");
        }
        // Both times are parsed as yyyy-MM-dd HH:mm for the duration, and the same strings are
        // then reformatted to MM-dd HH:mm, dropping the year.
        String totalTime = DateUtils.getTimeSpan(dialogBean.getTakeCarTime(), dialogBean.getReturnCarTime(), "yyyy-MM-dd HH:mm", "D");
        totalTimeText.setText(totalTime);
        takeCarNameText.setText(DateFormatUtil.convert(dialogBean.getTakeCarTime(), "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
        returnCarNameText.setText(DateFormatUtil.convert(dialogBean.getReturnCarTime(), "yyyy-MM-dd HH:mm", "MM-dd HH:mm"));
        // rentType "1" selects the outlet labels; any other value, null included, selects the
        // store labels.
        inTakeCarAddressText.setText("1".equals(dialogBean.getRentType()) ? "取车网点：" : "取车门店：");
        inReturnCarAddressText.setText("1".equals(dialogBean.getRentType()) ? "还车网点：" : "还车门店：");
        realBalanceText.setText("¥" + dialogBean.getRealTotal());
    }

    /**
     * 对话框的消失
     */
    public void dismiss() {
        // Does nothing before the first show().
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Must be set before either button is clicked, since onClick calls it without a null check.
     */
    private DialogActionListener listener;

    /**
     * 设置按钮的监听事件
     */
    public void setListener(DialogActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_cancle:
                listener.onCancel();
                break;
            case R.id.bt_ok:
                listener.onOk();
                break;
            default:
                break;
        }
    }

    /**
     * 定义监听接口
     */
    public interface DialogActionListener {

        void onOk();

        void onCancel();
    }

}
