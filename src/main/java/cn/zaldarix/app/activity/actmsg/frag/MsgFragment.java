/*
 * Shows stored push messages in a vertical RecyclerView and keeps them in step with PushMsgServer.
 * Every read, update and delete goes through an Intent to that service with an action string, and
 * the current list comes back as an EventBus MsgListEvent handled on the main thread. That event
 * replaces both the fragment's list and the adapter's separate list. Tapping a message marks it
 * read, persists that and opens the detail screen, while the delete button removes it and queries
 * the service again. After each list change that leaves every message read, a RefreshEvent is
 * posted. The fragment registers with EventBus in onCreateView and unregisters in onDestroyView.
 */
package cn.zaldarix.app.activity.actmsg.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.zaldarix.app.R;
import cn.zaldarix.app.activity.actmsg.ActAndMessageActivity;
import cn.zaldarix.app.activity.actmsg.MsgDetailActivity;
import cn.zaldarix.app.activity.actmsg.PushMsg;
import cn.zaldarix.app.activity.actmsg.PushMsgEvents;
import cn.zaldarix.app.activity.actmsg.PushMsgServer;
import cn.zaldarix.app.manager.BaseFragment;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class MsgFragment extends BaseFragment {

    private LinearLayoutManager layoutManager;
    /**
     * Updated on every scroll and compared with the adapter's item count once scrolling settles.
     */
    private int lastVisiblePosition;
    /**
     * Together with loading, gates the scroll-end reload: hasMore must be true and loading false.
     */
    private boolean hasMore;
    private boolean loading;
    @Bind(R.id.recyclerview_msg)
    RecyclerView mRecyclerViewMsg;
    /**
     * The fragment's own list, used by allRead(); the adapter holds the same PushMsg objects in a
     * separate list, so a read status change on an object shows in both.
     */
    private List<PushMsg> msgs = new ArrayList<>();
    private MsgAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_fragment_msg, container, false);
        // Binding must come first because initRecyclerView uses mRecyclerViewMsg.
        ButterKnife.bind(this, view);

        initRecyclerView();
        refreshData();
        // Registering makes this fragment receive the MsgListEvent with the query result on the
        // main thread.
        EventBus.getDefault().register(this);
        return view;
    }

    /**
     * True for an empty list or when no message has read status 0: statuses [1, 1] give true,
     * while [1, 0] gives false.
     */
    public boolean allRead() {
        if (msgs == null || msgs.size() == 0) {
            return true;
        }

        for (PushMsg msg : msgs) {
            if (msg.getReadStatus() == 0) {
                return false;
            }
        }
        return true;
    }

    private void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getActivity());
        // 1 is the vertical orientation constant of LinearLayoutManager.
        layoutManager.setOrientation(1);
        mRecyclerViewMsg.setLayoutManager(layoutManager);

        adapter = new MsgAdapter();
        mRecyclerViewMsg.setAdapter(adapter);
        mRecyclerViewMsg.setItemAnimator(new DefaultItemAnimator());

        mRecyclerViewMsg.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // A reload starts only when scrolling stops with the last item visible, paging is
                // allowed and no load is in progress.
                if (hasMore && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (lastVisiblePosition + 1) == adapter.getItemCount()
                        && !loading) {

                    refreshData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        });
    }

    /**
     * 打开详情页
     */
    private void openDetail(PushMsg msg) {
        // The cast requires this fragment to be hosted by ActAndMessageActivity.
        ActAndMessageActivity activity = (ActAndMessageActivity) getActivity();
        Bundle arg = new Bundle();
        arg.putSerializable("msg", msg);
        activity.openActivityWithBundle(MsgDetailActivity.class, arg);
    }

    /**
     * 加载数据
     */
    public void refreshData() {
        Logger2.log("MsgFragment", "initData");
        if (msgs == null) {
            msgs = new ArrayList<>();
        }
        msgs.clear();
        startQueryService();
    }

    /**
     * 启动查询消息服务
     */
    private void startQueryService() {
        // The action string selects the service's query operation, and the result arrives later
        // through onEventMainThread.
        Intent intent1 = new Intent(getActivity(), PushMsgServer.class);
        intent1.setAction("cn.zaldarix.app.pushmsg.query");
        getActivity().startService(intent1);
    }

    /**
     * Each event replaces the whole list. An empty result clears the adapter as well.
     */
    public void onEventMainThread(PushMsgEvents.MsgListEvent event) {
        List<PushMsg> msgs2 = event.getMsgs();
        if (msgs == null) {
            msgs = new ArrayList<>();
        } else {
            msgs.clear();
        }

        if (msgs2 != null) {
            msgs.addAll(msgs2);
        }

        if (msgs != null) {
            // The adapter is cleared before the new items are added so that repeated events do not
            // duplicate entries.
            adapter.clearMsgs();
            adapter.addMsgs(msgs);
            adapter.notifyDataSetChanged();
            if (allRead()) {
                EventBus.getDefault().post(new PushMsgEvents.RefreshEvent());
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding sets mRecyclerViewMsg to null and unregistering stops event delivery, so no
        // event reaches this fragment after its view is gone.
        ButterKnife.unbind(this);
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * 清空数据
     */
    public void clearData() {
        Logger2.log("MsgFragment", "clearData");
        // Sends the delete action with a null message; what the service does with a null pushMsg
        // is up to the service.
        deleteMsg(null);
        msgs.clear();

        adapter.clearMsgs();
        adapter.notifyDataSetChanged();
    }

    /**
     * Inside this class, msgs refers to the adapter's own list, which hides the fragment field of
     * the same name.
     */
    public class MsgAdapter extends RecyclerView.Adapter<MsgHolder> {

        public MsgAdapter() {

        }

        private List<PushMsg> msgs = new ArrayList<>();

        public void addMsgs(List<PushMsg> msgs) {
            this.msgs.addAll(msgs);
        }

        public void clearMsgs() {
            this.msgs.clear();
        }

        @Override
        public MsgHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_msg_item, parent, false);
            return new MsgHolder(view);
        }


        @Override
        public void onBindViewHolder(MsgHolder holder, int position) {
            final PushMsg msg = msgs.get(position);
            ImageView img_title = holder.getIconView();
            TextView txt_title = holder.getTitleView();
            TextView txt_content = holder.getContentView();
            TextView dateView = holder.getDateView();
            ImageButton deleteButton = holder.getDeleteButton();
            RelativeLayout container = holder.getContainer();

            // The tag carries the bound message to the delete handler, because the holder and
            // button are reused for other positions.
            deleteButton.setTag(msg);
            if ("system".equals(msg.getType())) { //系统消息
                img_title.setImageResource(R.drawable.icon_msg_system);
                txt_title.setText(R.string.msg_system);
            } else {//自定义消息
                img_title.setImageResource(R.drawable.icon_msg_define);
                txt_title.setText(msg.getTitle());
            }

            // A red dot marks unread messages (read status 0).
            holder.getRedDotView().setVisibility(msg.getReadStatus() == 0 ? View.VISIBLE : View.GONE);

            txt_content.setText(msg.getContent());

            // The date text is set only when formatting produces a non-empty string.
            String date = DateUtils.format(msg.getReceiveDate(), "yyyy-MM-dd HH:mm");
            if (!StringUtils2.isEmpty(date)) {
                dateView.setText(date);
            }

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marking read changes the shared PushMsg object, so allRead(), which checks
                    // the fragment's list, sees it; updateMsg then persists the change through the
                    // service.
                    if (msg != null) {
                        if (msg.getReadStatus() == 0) {
                            msg.setReadStatus(1);
                            adapter.notifyDataSetChanged();
                            if (allRead()) {
                                EventBus.getDefault().post(new PushMsgEvents.RefreshEvent());
                            }
                            updateMsg(msg);
                        }

                        openDetail(msg);
                    }
                }
            });

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The message comes from the button tag; msgs here is the adapter's list, and
                    // the fragment's list keeps the item until the next MsgListEvent replaces it.
                    final PushMsg msg = (PushMsg) v.getTag();
                    int size = msgs.size();
                    Logger2.log("MsgFragment", "msg = " + msg.toString() + ", size = " + size);

                    if (msgs.contains(msg)) {
                        // The index is read before removal because notifyItemRemoved needs the
                        // item's old position.
                        int index = msgs.indexOf(msg);
                        deleteMsg(msg);

                        adapter.notifyItemRemoved(index);
                        msgs.remove(msg);
                        if (allRead()) {
                            EventBus.getDefault().post(new PushMsgEvents.RefreshEvent());
                        }
                    }

                    // The list is queried again even when the message was not found, so the next
                    // event resyncs both lists with the service.
                    startQueryService();
                }
            });

        }

        @Override
        public int getItemCount() {
            if (msgs == null) {
                return 0;
            }

            return msgs.size();
        }
    }

    /**
     * Looks up each row's views once in the constructor so that binding only sets their content.
     */
    public class MsgHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;
        private TextView titleView;
        private TextView contentView;
        private TextView dateView;
        private ImageView redDotView;
        private ImageButton deleteButton;
        private RelativeLayout container;

        public ImageView getRedDotView() {
            return redDotView;
        }

        public MsgHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.iv_msg);
            titleView = (TextView) itemView.findViewById(R.id.tv_msg_title);
            contentView = ((TextView) itemView.findViewById(R.id.tv_msg_simple_content));
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            redDotView = (ImageView) itemView.findViewById(R.id.iv_red_dot);
            deleteButton = (ImageButton) itemView.findViewById(R.id.ibn_menu_del);
            container = (RelativeLayout) itemView.findViewById(R.id.rl_msg_item_container);
        }

        public ImageView getIconView() {
            return iconView;
        }

        public TextView getTitleView() {
            return titleView;
        }

        public TextView getContentView() {
            return contentView;
        }

        public TextView getDateView() {
            return dateView;
        }

        public ImageButton getDeleteButton() {
            return deleteButton;
        }

        public RelativeLayout getContainer() {
            return container;
        }
    }

    /**
     * 删除消息
     */
    private void deleteMsg(PushMsg msg) {
        Intent intent1 = new Intent(getActivity(), PushMsgServer.class);
        intent1.setAction("cn.zaldarix.app.pushmsg.delete");
        Bundle arg1 = new Bundle();
        arg1.putSerializable("pushMsg", msg);
        intent1.putExtras(arg1);
        getActivity().startService(intent1);
    }

    /**
     * 更新消息
     */
    private void updateMsg(PushMsg msg) {
        Intent intent1 = new Intent(getActivity(), PushMsgServer.class);
        intent1.setAction("cn.zaldarix.app.pushmsg.update");
        Bundle arg1 = new Bundle();
        arg1.putSerializable("pushMsg", msg);
        intent1.putExtras(arg1);
        getActivity().startService(intent1);
    }
}
