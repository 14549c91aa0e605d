/*
 * Shows a paged list of activity entries fetched from the server in a vertical RecyclerView, with
 * pull-to-refresh and loading on reaching the end of the list. onCreateView inflates the layout,
 * wires the views and listeners, then calls loadData, which resets to the first page, empties the
 * adapter and sends the first request. Each response appends its items to the adapter, and a page
 * shorter than 20 items turns off further paging. The scroll listener records the last visible
 * position, and when scrolling stops on the last item it raises the page number and requests the
 * next page. Tapping an item passes its GiftsBean to ActDetailActivity through the hosting
 * ActAndMessageActivity.
 */
package cn.zaldarix.app.activity.actmsg.frag;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.zaldarix.app.ApiUrls;
import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.actmsg.ActAndMessageActivity;
import cn.zaldarix.app.activity.actmsg.ActDetailActivity;
import cn.zaldarix.app.adapter.OnItemClickListener;
import cn.zaldarix.app.bean.GiftsBean;
import cn.zaldarix.app.manager.BaseFragment;
import cn.zaldarix.app.net.NetHelper;
import cn.zaldarix.app.net.NoOpCallback;

import com.bumptech.glide.Glide;

import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 活动fragment
 */
public class ActFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayoutManager layoutManager;
    private View rootView;

    /**
     * Starts true and is set false once a page returns fewer than 20 items; refresh() sets it back
     * to true, and it gates loadNextPage().
     */
    private boolean hasMore = true; // 是否有更多
    /**
     * Read only by refresh(), which skips the reload while this is true.
     */
    public boolean loading; // 是否正在加载
    /**
     * Updated on every scroll event and compared with the adapter's item count once scrolling
     * stops.
     */
    public int lastVisiblePosition;
    public final int startPage = 0;
    /**
     * Page index sent as the "pageNum" parameter: loadData resets it to startPage and each
     * loadNextPage adds one, so requests go 0, 1, 2 and so on.
     */
    private int pageNum = startPage; // 默认首页页码
    private int refreshCount = 0;

    /**
     * Holds the items of every page loaded so far; the item click listener reads its list to find
     * the tapped entry.
     */
    public GiftAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_fragment_act, container, false);

        // Order matters: initListeners uses the views and layout manager set up by initViews, and
        // it creates the adapter that loadData clears.
        initViews();
        initListeners();
        loadData();
        return rootView;
    }

    private void initViews() {
        recyclerView = ((RecyclerView) rootView.findViewById(R.id.recyclerview_act));
        refreshLayout = ((SwipeRefreshLayout) rootView.findViewById(R.id.refresh_act));

        layoutManager = new LinearLayoutManager(getActivity());
        // 1 is the vertical orientation constant of LinearLayoutManager.
        layoutManager.setOrientation(1);
    }


    private void initListeners() {

        recyclerView.setLayoutManager(layoutManager);

        adapter = new GiftAdapter(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                Logger2.log("ActFragment", "position = " + position);
                List<GiftsBean> gifts = adapter.getGifts();
                // The size check keeps a click on a position the list no longer has (for example
                // just after a refresh cleared it) from throwing an IndexOutOfBoundsException.
                if (gifts != null && gifts.size() > position) {
                    GiftsBean giftsBean = gifts.get(position);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("giftsBean", giftsBean);
                    // The cast requires this fragment to be hosted by ActAndMessageActivity; any
                    // other host throws ClassCastException here.
                    ActAndMessageActivity activity = (ActAndMessageActivity) getActivity();
                    activity.openActivityWithBundle(ActDetailActivity.class, bundle);
                }
            }
        });

        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });


        // Loading on scroll needs both callbacks: onScrolled keeps the last visible position
        // current and onScrollStateChanged acts on it when the list settles.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // With 20 items loaded and the last visible position at 19, 19 + 1 equals 20, so
                // the next page is requested; any other idle or dragging state only logs.
                if (hasMore && newState == RecyclerView.SCROLL_STATE_IDLE && (lastVisiblePosition + 1) == adapter.getItemCount()) {
                    loadNextPage();
                } else {
                    Logger2.log("ActFragment", "没有更多了...");
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });

        refreshLayout.setColorSchemeResources(R.color.colorPrimary);

    }

    /**
     * The page number is raised before the request so that requestGifts sends the new page.
     */
    private void loadNextPage() {
        pageNum++;
        requestGifts();
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }


    /**
     * Paging is re-enabled first so that a list cut short earlier can grow again after the reload.
     */
    public void refresh() {
        setHasMore(true);
        refreshCount = 0;
        if (!loading) {
            loadData();
        }
    }

    /**
     * 加载数据
     */
    private void loadData() {
        Logger2.log("ActFragment", "initData");
        // Resetting the page and emptying the adapter before the request makes the first page
        // replace the old content instead of being appended to it.
        pageNum = startPage;
        adapter.clearGifts();
        adapter.notifyDataSetChanged();
        requestGifts();
    }

    private void requestGifts() {
        Map<String, String> params = new HashMap<>();
        params.put("pageNum", pageNum + "");
        // 20 rows per page is also the threshold below which a page counts as the last one.
        params.put("rows", "20");
        NetHelper.send(getActivity(), ApiUrls.GIFTS_LIST, params, new NoOpCallback() {
            @Override
            public void onResponse(String s) {
                // When parsing yields null, nothing is added or changed except that the refresh
                // indicator is stopped.
                List<GiftsBean> gifts = JsonUtil.parseArray(s, GiftsBean[].class);
                if (gifts != null) {
                    if (gifts.size() > 0) {
                        adapter.addGifts(gifts);
                        adapter.notifyDataSetChanged();

                        // A short page ends paging: 13 items sets hasMore false, while exactly 20
                        // keeps it true, so the next request may come back empty.
                        if (20 > gifts.size()) {
                            setHasMore(false);
                        }
                    } else {
                        // The "no activities" toast appears only for an empty first page; an empty
                        // later page is silently ignored.
                        if (pageNum == startPage) { //第一页并且服务器返回了空
                            ToastUtil.show(getActivity().getApplication(), "没有活动.");
                        }
                    }
                }
                // The refresh indicator is turned off whatever the response held, so a
                // pull-to-refresh spinner never stays on after a reply.
                refreshLayout.setRefreshing(false);
            }

            @Override
            public void onResponseWithCookie(String s, String s1) {
                super.onResponseWithCookie(s, s1);
                // This callback path also stops the refresh indicator.
                refreshLayout.setRefreshing(false);
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Keeps one growing list across pages; its mutators do not notify, so every caller calls
     * notifyDataSetChanged after changing it.
     */
    public class GiftAdapter extends RecyclerView.Adapter<GiftHolder> {

        private List<GiftsBean> gifts = new ArrayList<>();
        private OnItemClickListener listener;

        public void addGifts(List<GiftsBean> gifts) {
            this.gifts.addAll(gifts);
        }

        public List<GiftsBean> getGifts() {
            return gifts;
        }

        public void clearGifts() {
            this.gifts.clear();
        }

        public GiftAdapter(OnItemClickListener listener) {
            this.listener = listener;
        }

        @Override
        public GiftHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_act_item, parent, false);
            return new GiftHolder(view);

        }

        @Override
        public void onBindViewHolder(GiftHolder holder, int position) {
            // The listener is set on each bind because holders are recycled between positions.
            holder.setListener(listener);
            GiftsBean gift = gifts.get(position);

            String inListPic = gift.inListPic;
            String campaignType = gift.campaignType;

            // Status 2 shows the expired marker; INVISIBLE rather than GONE keeps the marker's
            // space in the layout so items line up.
            if (2 == gift.status) { //过期的活动
                //活动已过期的标记
                holder.getTimeView().setVisibility(View.VISIBLE);
            } else {
                holder.getTimeView().setVisibility(View.INVISIBLE);
            }

            // An empty picture URL shows the failure drawable; otherwise Glide loads a
            // centre-cropped bitmap and shows the default drawable until it arrives.
            if (StringUtils2.isEmpty(inListPic)) {
                Logger2.log("ActFragment", "inListPic is null, so load default gift pic.");
                holder.getPicView().setImageResource(R.drawable.bg_act_fail);
            } else {
                Logger2.log("ActFragment", "inListPic is not null");
                Glide.with(getActivity()).load(inListPic).asBitmap().centerCrop().placeholder(R.drawable.bg_act_default).into(holder.getPicView());
            }
        }

        @Override
        public int getItemCount() {
            if (gifts == null) {
                return 0;
            }

            return gifts.size();
        }

    }

    /**
     * The whole item view is the click target, and the click is forwarded with the holder's
     * current position.
     */
    public class GiftHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private OnItemClickListener listener;
        private ImageView picView;
        private ImageView timeView;

        public ImageView getPicView() {
            return picView;
        }

        public ImageView getTimeView() {
            return timeView;
        }

        public GiftHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);

            picView = (ImageView) itemView.findViewById(R.id.iv_act);
            timeView = (ImageView) itemView.findViewById(R.id.iv_passed_time);
        }

        @Override
        public void onClick(View v) {
            Logger2.log("ActFragment", "ActHolder itemView onClick");
            // The listener is null until the adapter's first bind sets it.
            if (listener != null) {
                listener.onItemClick(v, getPosition());
            }
        }

        public void setListener(OnItemClickListener listener) {
            this.listener = listener;
        }
    }

}
