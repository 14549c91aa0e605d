/*
 * Gives one DAO session its own PushMsgDao, built from a copy of the master's configuration with
 * the requested identity scope.
 */
package cn.zaldarix.app.greendao.gen;

import java.util.Map;

import cn.zaldarix.app.activity.actmsg.PushMsg;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * 管理所有的DAO对象.
 */
public class DaoSession extends AbstractDaoSession {

    private final DaoConfig pushMsgDaoConfig;

    private final PushMsgDao pushMsgDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);
        // Cloning keeps the identity scope set on the next line out of the master's map and out of
        // other sessions.
        pushMsgDaoConfig = daoConfigMap.get(PushMsgDao.class).clone();
        pushMsgDaoConfig.initIdentityScope(type);

        pushMsgDao = new PushMsgDao(pushMsgDaoConfig, this);
        // Registering by entity class lets the session's generic entity methods route PushMsg
        // objects to this DAO.
        registerDao(PushMsg.class, pushMsgDao);
    }

    public PushMsgDao getPushMsgDao() {
        return pushMsgDao;
    }

}
