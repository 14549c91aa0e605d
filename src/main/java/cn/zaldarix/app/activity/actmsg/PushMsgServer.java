/*
 * Background worker that owns the local push-message table. Each intent's action names one
 * operation (query, delete, update, add, query unread, query by id), and IntentService runs them
 * one at a time off the main thread. Results go back as EventBus events, not return values, so
 * screens must subscribe to MsgListEvent, UnreadMsgsEvent or MsgAddedEvent. A message is visible
 * to the current user when its receiver is "all" or the id in the user JSON stored under
 * "login_user". The by-id action also marks the message read, opens MsgDetailActivity and clears
 * its notification.
 */
package cn.zaldarix.app.activity.actmsg;

import android.app.Application;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zaldarix.app.MyApplication;
import cn.zaldarix.app.bean.UserBean;
import cn.zaldarix.app.greendao.gen.DaoSession;
import cn.zaldarix.app.greendao.gen.PushMsgDao;
import cn.jpush.android.api.JPushInterface;

import de.greenrobot.event.EventBus;

import feezu.wcz_lib.util.DateUtils;
import feezu.wcz_lib.util.JsonUtil;
import feezu.wcz_lib.util.Logger2;
import feezu.wcz_lib.util.PrefUtil;
import feezu.wcz_lib.util.StringUtils2;
import feezu.wcz_lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

public class PushMsgServer extends IntentService {

    public PushMsgServer(String name) {
        super(name);
    }

    /**
     * The system creates services through this no-argument constructor; the name given to the
     * superclass labels the worker thread.
     */
    public PushMsgServer() {
        super("PushMsgServer");
    }

    @Override
    public void onCreate() {
        Logger2.debug("PushMsgServer", "onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger2.debug("PushMsgServer", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        Logger2.debug("PushMsgServer", "onDestroy");
        super.onDestroy();
    }

    /**
     * Runs on the worker thread. The action must be non-null, since switching on a null String
     * throws, and an unknown action does nothing. The delete, update, add and querybyid actions
     * read extras, so they need a non-null Bundle.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Application app = getApplication();
        String action = intent.getAction();
        Bundle data = intent.getExtras();
        switch (action) {
            case "cn.zaldarix.app.pushmsg.query":
                Logger2.debug("PushMsgServer", "ACTION_QUERY");
                List<PushMsg> list = queryPushMsgs(app);
                Logger2.logList("PushMsgServer", list);
                // The list is posted even when empty, so a subscriber always gets a reply to a
                // query.
                EventBus.getDefault().post(new PushMsgEvents.MsgListEvent(list));
                break;
            case "cn.zaldarix.app.pushmsg.delete":
                Logger2.debug("PushMsgServer", "ACTION_DELETE");
                // A missing "pushMsg" extra makes deleteMsgs remove every message visible to the
                // current user.
                deleteMsgs(app, (PushMsg) data.getSerializable("pushMsg"));
                break;
            case "cn.zaldarix.app.pushmsg.update":
                Logger2.debug("PushMsgServer", "ACTION_UPDATE");
                // Writes the message back by its id. Unlike add, this action posts no event.
                updatePushMsg(app, (PushMsg) data.getSerializable("pushMsg"));
                break;
            case "cn.zaldarix.app.pushmsg.add":
                Logger2.debug("PushMsgServer", "ACTION_ADD");
                addMsgAndPostEvent(app, data);
                break;
            case "cn.zaldarix.app.pushmsg.queryunread":
                Logger2.debug("PushMsgServer", "ACTION_QUERY_UNREAD");
                List<PushMsg> msgs = queryUnreadMsgs(app);
                EventBus.getDefault().post(new PushMsgEvents.UnreadMsgsEvent(msgs));
                break;
            case "cn.zaldarix.app.pushmsg.querybyid":
                Logger2.debug("PushMsgServer", "ACTION_QUERY_BY_ID");
                findMsgAndJump(app, data);
                break;
        }
    }

    /**
     * MsgAddedEvent is posted after insertMsg returns even when insertMsg skipped a duplicate or a
     * message with no id, so listeners should re-query rather than assume a new row exists. A
     * missing "notificationId" extra reads as 0, and the date string must match "yyyy-MM-dd
     * HH:mm:ss" for DateUtils.parse.
     */
    private void addMsgAndPostEvent(Application app, Bundle data) {
        String title = data.getString("title");
        String content = data.getString("content");
        String extraMsgId = data.getString("extraMsgId");
        int notificationId = data.getInt("notificationId");
        String defaultTitle = data.getString("defaultTitle");
        String type = data.getString("type");
        String date = data.getString("date");
        String receiver = data.getString("receiver");
        insertMsg(app,
                title,
                content,
                extraMsgId,
                notificationId,
                defaultTitle,
                type,
                DateUtils.parse(date, "yyyy-MM-dd HH:mm:ss"),
                receiver);
        EventBus.getDefault().post(new PushMsgEvents.MsgAddedEvent());
        Logger2.debug("PushMsgServer", "addMsgAndPostEventBus");
    }

    private void findMsgAndJump(Application app, Bundle data) {
        String msgId = data.getString("msgId");
        int notificationId = data.getInt("notificationId");
        Logger2.debug("PushMsgServer", "msgId = " + msgId + ", notificationId = " + notificationId);
        PushMsg msg = findMsgById(app, msgId);
        // When no single row matches, the user sees a toast and nothing opens.
        if (msg == null) {
            Logger2.debug("PushMsgServer", "\u5728db\u4e2d\u6ca1\u6709\u627e\u5230\u6d88\u606f\u6570\u636e.");
            ToastUtil.show(app, "\u60a8\u67e5\u770b\u7684\u6d88\u606f\u5df2\u7ecf\u4e0d\u5b58\u5728");
        } else {
            String userId = getCurrentUserId(app);
            if (!StringUtils2.isEmpty(userId)) {
                // Access is refused when the receiver is neither "all" nor the current id. For
                // example, receiver "42" with user "7" logs an error and returns without opening
                // anything. The receiver must be non-null here.
                if (!"all".equals(msg.getReceiver()) && !msg.getReceiver().equals(userId)) {
                    Logger2.error("PushMsgServer", "\u5f53\u524d\u7528\u6237\u4e0d\u80fd\u67e5\u770b\u8fd9\u4e2a\u7528\u6237\u7684\u4fe1\u606f\u8be6\u60c5 : msg receiver : " + msg.getReceiver() + ", current userId : " + userId);
                    return;
                }
                // Only unread messages are written back, so opening a message again causes no
                // database write.
                if (msg.getReadStatus() == 0) {
                    msg.setReadStatus(1);
                    updatePushMsg(app, msg);
                }
                jumpToMsgDetail(app, msg);
                // The system notification is cleared only after the detail screen has been
                // started. notificationId is 0 when that extra is missing.
                JPushInterface.clearNotificationById(app, notificationId);
                Logger2.debug("PushMsgServer", "findMsgAndJumpAndClearNotice done");
            } else {
                Logger2.debug("PushMsgServer", "\u7528\u6237\u6ca1\u6709\u767b\u5f55.");
                ToastUtil.show(app, "\u767b\u5f55\u4e4b\u540e\u624d\u80fd\u67e5\u770b\u6d88\u606f");
            }
        }
    }

    /**
     * Returns a message only when exactly one row has this ID; zero or several rows give null.
     * String.valueOf turns a null id into the text "null" rather than failing.
     */
    private PushMsg findMsgById(Context context, String id) {
        DaoSession daoSession = ((MyApplication) context.getApplicationContext()).getDaoSession();
        List<PushMsg> msgs = daoSession.getPushMsgDao().queryRaw("where ID = ?", new String[]{String.valueOf(id)});
        PushMsg pushMsg = null;
        if (msgs != null && msgs.size() == 1) {
            pushMsg = msgs.get(0);
            if (pushMsg != null) {
                Logger2.debug("PushMsgServer", "findMsgFromDb done pushMsg is " + pushMsg.toString());
            }
        }
        return pushMsg;
    }

    /**
     * The duplicate check runs before the empty-id check, and either one returns without
     * inserting. The title falls back to defaultTitle when the pushed title is empty. The
     * notification id is stored only when it is positive. Every new row starts unread (0).
     */
    private void insertMsg(Context context,
                           String title,
                           String content,
                           String extraMsgId,
                           int notificationId,
                           String defaultTitle,
                           String type,
                           Date receiver_date,
                           String receiver) {
        String info = "insertMsg2Db : " + "title =" + title + ","
                + "message = " + content + ", "
                + "msgId = " + extraMsgId + "," + "notificationId = " + notificationId + ","
                + "defaultTitle = " + defaultTitle + ", "
                + "type = " + type + ", "
                + "date = " + receiver_date + ", "
                + "receiver = " + receiver;
        Logger2.debug("PushMsgServer", info);
        DaoSession daoSession = ((MyApplication) context.getApplicationContext()).getDaoSession();

        // Without a session nothing is stored, though the caller still posts MsgAddedEvent.
        if (daoSession == null) {
            return;
        }
        PushMsgDao pushMsgDao = daoSession.getPushMsgDao();
        // Any existing row with this id stops the insert, so repeated deliveries of one push keep
        // a single row.
        List<PushMsg> list = pushMsgDao.queryRaw("where ID = ?", new String[]{String.valueOf(extraMsgId)});

        if (list != null && list.size() > 0) {
            Logger2.debug("PushMsgServer", "\u6570\u636e\u5e93\u4e2d\u5df2\u7ecf\u5b58\u5728\u76f8\u540c\u7684\u6570\u636e,\u4e0d\u80fd\u63d2\u5165\u6570\u636e");
            return;
        }

        PushMsg msg = new PushMsg();
        if (StringUtils2.isEmpty(extraMsgId)) {
            Logger2.error("PushMsgServer", "\u6d88\u606fid\u4e3anull");
            return;
        }
        msg.setId(extraMsgId);
        if (notificationId > 0) {
            msg.setNotificationId("" + notificationId);
        }
        msg.setContent(content);
        if (!StringUtils2.isEmpty(title)) {
            msg.setTitle(title);
        } else {
            msg.setTitle(defaultTitle);
        }
        msg.setReceiveDate(receiver_date);
        msg.setType(type);
        msg.setReceiver(receiver);
        msg.setReadStatus(0);
        pushMsgDao.insert(msg);
        Logger2.debug("PushMsgServer", "insertMsg2Db done.");
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a service context,
     * not from an activity.
     */
    private void jumpToMsgDetail(Context context, PushMsg msg) {
        if (msg != null) {
            Intent intent = new Intent(context, MsgDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("msg", msg);
            intent.putExtras(bundle);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            Logger2.debug("PushMsgServer", "jump2MsgDetailActivity to jump");
            return;
        }
        Logger2.error("PushMsgServer", "jump2MsgDetailActivity fail , params pushMsg is null.");
    }

    /**
     * The cast is on the context itself, not on getApplicationContext(), so callers must pass the
     * MyApplication object; both callers here pass getApplication(). A null session skips the
     * write.
     */
    private void updatePushMsg(Context context, PushMsg msg) {
        Logger2.debug("PushMsgServer", "updatePushMsg()");
        DaoSession daoSession = ((MyApplication) context).getDaoSession();
        if (daoSession != null) {
            daoSession.getPushMsgDao().update(msg);
        }
    }

    /**
     * Builds receiver = 'all' OR receiver = '<user id>' when a logged-in user with an id is
     * stored, otherwise only receiver = 'all', newest first. For example, user id 7 gives receiver
     * = 'all' OR receiver = '7'. Without a session it returns an empty list.
     */
    private List<PushMsg> queryPushMsgs(Context context) {
        List<PushMsg> retVal = new ArrayList<>();
        DaoSession daoSession = ((MyApplication) context).getDaoSession();
        if (daoSession != null) {
            QueryBuilder<PushMsg> queryBuilder = daoSession.getPushMsgDao().queryBuilder();
            WhereCondition.StringCondition where1 = new WhereCondition.StringCondition("receiver = 'all'");

            UserBean userBean = JsonUtil.fromJson(PrefUtil.getString(context, "login_user", ""), UserBean.class);
            if (userBean != null && !StringUtils2.isEmpty(userBean.id)) {
                Logger2.debug("PushMsgServer", "queryPushMsgs userBean.id = " + userBean.id);
                WhereCondition.StringCondition where2 = new WhereCondition.StringCondition("receiver = '" + userBean.id + "'");
                // The empty WhereCondition array fills the varargs slot for further conditions.
                queryBuilder.whereOr(where1, where2, new WhereCondition[0]);
            } else {
                queryBuilder.where(where1);
            }
            queryBuilder.orderDesc(PushMsgDao.Properties.ReceiveDate);
            retVal = queryBuilder.list();
        }
        Logger2.debug("PushMsgServer", "queryPushMsgs list size = " + retVal.size());
        return retVal;
    }

    /**
     * Returns an empty string when no user JSON parses, and the bean's id as stored otherwise,
     * which may itself be null or empty.
     */
    private String getCurrentUserId(Context context) {
        String retVal = "";
        UserBean userBean = JsonUtil.fromJson(PrefUtil.getString(context, "login_user", ""), UserBean.class);
        if (userBean != null) {
            retVal = userBean.id;
        }
        return retVal;
    }

    /**
     * With user id 7 the clause becomes where READ_STATUS = 0 AND ( RECEIVER = 'all' or RECEIVER =
     * '7'). With no user it is where READ_STATUS = 0 AND ( RECEIVER = 'all').
     */
    private List<PushMsg> queryUnreadMsgs(Context context) {
        String user = PrefUtil.getString(context, "login_user", "");
        String id = "";
        if (!StringUtils2.isEmpty(user)) {
            UserBean userBean = JsonUtil.fromJson(user, UserBean.class);
            if (userBean != null)
                id = userBean.id;
        }
        // whereClause opens a parenthesis, and each branch below appends exactly one closing ")"
        // so the SQL stays balanced.
        String idWhereClause = " or RECEIVER = '" + id + "')";
        String whereClause = "where READ_STATUS = 0 AND ( RECEIVER = 'all'";

        if (!StringUtils2.isEmpty(id)) {
            whereClause += idWhereClause;
        } else {
            whereClause += ")";
        }

        List<PushMsg> list = getPushMsgDao().queryRaw(whereClause, new String[0]);
        Logger2.debug("PushMsgServer", "getUnreadMsgs retVal list size = " + list.size());
        return list;
    }

    /**
     * Reads the DAO from the session held by this service's application.
     */
    private PushMsgDao getPushMsgDao() {
        DaoSession daoSession = ((MyApplication) getApplication()).getDaoSession();
        return daoSession.getPushMsgDao();
    }

    /**
     * A given message is deleted by its key. With null, every message visible to the current user
     * (broadcasts plus their own) is deleted in one transaction, and messages addressed to other
     * users stay.
     */
    private void deleteMsgs(Context context, PushMsg msg) {
        Logger2.debug("PushMsgServer", "deleteMsgs");
        PushMsgDao pushMsgDao = getPushMsgDao();
        if (pushMsgDao != null) {
            if (msg != null) {
                Logger2.debug("PushMsgServer", "deleteMsgs  delete pushMsg :" + msg.toString());
                pushMsgDao.delete(msg);
            } else {
                Logger2.debug("PushMsgServer", "deleteMsgs delete all");
                List<PushMsg> msgs = queryPushMsgs(context);
                // An empty result skips deleteInTx entirely.
                if (msgs != null && msgs.size() > 0) {
                    PushMsg[] array = new PushMsg[msgs.size()];
                    msgs.toArray(array);
                    pushMsgDao.deleteInTx(array);
                }
            }
        }
    }
}
