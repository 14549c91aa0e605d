/*
 * Lists one department's cards fetched from the server, lets the user filter them by card number,
 * and hands the picked card back over the default EventBus. onCreate binds the views, reads the
 * department and the preselected card id from the intent extras, sets up the list, then loads with
 * type 0. A submitted search stores cardNum and reloads with type 1. The type picks the
 * empty-result message and whether a row is preselected. Network results go through one callback
 * into parseCards and the adapter. A failed load shows an overlay whose retry button runs
 * resetAndLoadCards again.
 */
package cn.zaldarix.app.activity.enterprise;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.adapter.CardListItemAdapter;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.CardInfo;
import cn.zaldarix.app.manager.BaseActivity;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;
import cn.zaldarix.app.views.SearchView;

import com.android.volley.VolleyError;
import com.zhy.android.percent.support.PercentRelativeLayout;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardListActivity extends BaseActivity implements OnItemClickListener {

    @Bind(R.id.card_department_name)
    TextView department_name;
    @Bind(R.id.card_recyclerview)
    RecyclerView mRecyclerView;
    @Bind(R.id.card_list_ground)
    PercentRelativeLayout mGround;
    @Bind(R.id.card_list_tip)
    TextView mTip;
    @Bind(R.id.card_list_icon)
    ImageView mIcon;
    @Bind(R.id.card_list_repeat)
    Button mRepeat;
    @Bind(R.id.card_search_view)
    SearchView card_search_view;
    @Bind(R.id.card_search)
    TextView mSearch;


    private CardListItemAdapter adapter;
    private LinearLayoutManager layoutManager;

    private List<CardInfo> cardList;
    /**
     * -1 means no row is checked. It is passed to the adapter when the adapter is built and
     * recomputed on each parse.
     */
    private int selectedIndex = -1;
    private String deptName;
    /**
     * Defaults to "" so the request map gets an empty deptId, not null, when no extras arrive.
     */
    private String deptId = "";
    private String choosedCardId;
    /**
     * Stays null until a search is submitted. resetAndLoadCards never clears it, so a retry after
     * a search sends the same card number filter again.
     */
    private String cardNum;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_card_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView reads the bound fields, so the views must be bound before it runs.
        ButterKnife.bind(this);
        initIntent();
        initView();
        resetAndLoadCards();
    }

    @Override
    public void initViews() {

    }

    @Override
    public void widgetClick(View v) {

    }

    /**
     * choosedCardId keeps "1" only when no extras are passed. With extras, a missing key gives ""
     * instead, and a missing deptName gives "未知". deptId is the department whose cards are listed.
     */
    private void initIntent() {
        choosedCardId = "1";
        Bundle extras = getIntent().getExtras();
        if (extras == null) return;
        choosedCardId = extras.getString("choosedCardId", "");
        deptName = extras.getString("deptName", "未知");
        deptId = extras.getString("deptId", "");
    }

    private void initView() {
        department_name.setText(deptName);
        adapter = new CardListItemAdapter(this, this, selectedIndex);
        layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        card_search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                ToastUtil.show(CardListActivity.this, "点击了搜索按钮！");
                mSearch.setText(query);
                cardNum = query;
                // Type 1 marks a search: no row is preselected, and an empty answer shows the "no
                // matching card" tip.
                loadCards(1);
                return false;
            }
        });
    }


    private void resetAndLoadCards() {
        // Resets the list and hides both the overlay and the list while the request is
        // outstanding.
        cardList = new ArrayList<>();
        setGroundVisibility(View.GONE);
        setListVisibility(View.GONE);
        loadCards(0);
    }

    private void loadCards(final int type) {
        Map<String, String> map = new HashMap<>();
        map.put("deptId", deptId);
        if (!StringUtils2.isEmpty(cardNum))
            map.put("cardNum", cardNum);
        NetHelper.send(this, ApiUrls.CARD_LIST, map, new NoOpCallback() {
            @Override
            public void onResponse(String result) {
                if (StringUtils2.isEmpty(result)) {
                    // An empty body means no cards. Type 0 says the department has none, and type
                    // 1 says the search found none. The list keeps its current visibility and rows
                    // underneath the overlay.
                    showTip(type == 0 ? "该部门尚未分配卡片" : "抱歉，没找到相关的卡号");
                    return;
                }
                setGroundVisibility(View.GONE);
                setListVisibility(View.VISIBLE);
                parseCards(result, type);
            }

            @Override
            public void onResponseWithCookie(String result, String cookie) {
                // The codes "-1" to "-5" show the network error overlay. Any other value shows the
                // list and calls parseCards with an empty string, not with result.
                if ("-3".equals(result) || "-1".equals(result) || "-2".equals(result) || "-5".equals(result) || "-4".equals(result)) {
                    showNetError();
                    return;
                }
                setGroundVisibility(View.GONE);
                setListVisibility(View.VISIBLE);
                parseCards("", type);
            }

            @Override
            public void onError(VolleyError error) {
                ToastUtil.show(CardListActivity.this, "网络连接不可用，请稍后重试！");
                showNetError();
            }
        });
    }

    /**
     * Only an initial load (type 0) preselects the card whose cardId equals choosedCardId, and the
     * first match wins. A null or empty result clears the adapter's previous rows and returns.
     */
    private void parseCards(String json, int type) {
        cardList = JsonUtil.jsonToList(json, new CardInfo[]{}.getClass());
        // Resetting here keeps a selection from an earlier load from carrying over into a search
        // result.
        selectedIndex = -1;
        if (cardList == null || cardList.size() <= 0) {
            // Clears the rows even on an empty parse, so stale cards from a previous load are not
            // left showing.
            adapter.clearCards();
            return;
        }
        for (final CardInfo cl : cardList) {
            // Only type 0 can match, and the break makes the first match win. Example:
            // choosedCardId "7" with card ids "3", "7", "7" gives selectedIndex 1.
            if (cl.cardId.equals(choosedCardId) && type == 0) {
                selectedIndex = cardList.indexOf(cl);
                break;
            }
        }
        // Clearing before adding replaces the rows rather than appending them. This keeps adapter
        // positions equal to cardList indexes, which onItemClick relies on.
        adapter.clearCards();
        adapter.addCards(cardList);
        adapter.setCheckedPosition(selectedIndex);
    }

    private void setListVisibility(int visibility) {
        mRecyclerView.setVisibility(visibility);
    }

    private void showNetError() {
        // Unlike showTip, this path shows the retry button, which reloads through
        // resetAndLoadCards.
        setGroundVisibility(View.VISIBLE);
        mRepeat.setVisibility(View.VISIBLE);
        mTip.setText("艾玛，信号不好，上不了网了...");
        mIcon.setImageResource(R.drawable.no_net_info);
    }

    private void showTip(String tip) {
        // An empty result gets no retry button, only the tip and the empty-list icon.
        mRepeat.setVisibility(View.GONE);
        setGroundVisibility(View.VISIBLE);
        mTip.setText(tip);
        mIcon.setImageResource(R.drawable.noorder);

    }

    private void setGroundVisibility(int visibility) {
        mGround.setVisibility(visibility);
    }

    @Override
    public void onItemClick(View view, int position) {
        adapter.setCheckedPosition(position);
        // EnterpriseApplyActivity's onEventMainThread(CardInfo) receives this card and shows its
        // card number.
        EventBus.getDefault().post(cardList.get(position));
        onBack();
    }


    @OnClick({R.id.card_search})
    void onSearch() {
        card_search_view.focus();
    }

    @OnClick({R.id.card_list_repeat})
    public void onRepeat() {
        resetAndLoadCards();
    }

    @OnClick({R.id.card_back})
    void onBack() {
        finish();
    }

    /**
     * The system back key and the back view both end in finish().
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        onBack();
    }

    @Override
    protected void onDestroy() {
        // Clears the bound view fields before the activity is torn down.
        ButterKnife.unbind(this);
        super.onDestroy();
    }
}
