/*
 * Builds one greenDAO session over a database, holding a DAO for GreenDaoHistoryEntity and one for
 * GreenDaoSearchHistoryEntity. The constructor clones each DAO's shared config before giving it an
 * identity scope of the requested type, so entity caches belong to this session. It then creates
 * each DAO on its config and registers it under its entity class, which lets the session's generic
 * entity methods find it. clear() empties both identity caches.
 */
package com.telbenex.zcomic.model.entity.greendao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {
    private final DaoConfig greenDaoHistoryEntityDaoConfig;
    private final DaoConfig greenDaoSearchHistoryEntityDaoConfig;
    private final GreenDaoHistoryEntityDao greenDaoHistoryEntityDao;
    private final GreenDaoSearchHistoryEntityDao greenDaoSearchHistoryEntityDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // daoConfigMap must hold a config for both DAO classes; a missing entry makes get return
        // null and clone throw NullPointerException.
        greenDaoHistoryEntityDaoConfig = daoConfigMap.get(GreenDaoHistoryEntityDao.class).clone();
        greenDaoHistoryEntityDaoConfig.initIdentityScope(type);
        greenDaoSearchHistoryEntityDaoConfig = daoConfigMap.get(GreenDaoSearchHistoryEntityDao.class).clone();
        greenDaoSearchHistoryEntityDaoConfig.initIdentityScope(type);

        greenDaoHistoryEntityDao = new GreenDaoHistoryEntityDao(greenDaoHistoryEntityDaoConfig, this);
        greenDaoSearchHistoryEntityDao = new GreenDaoSearchHistoryEntityDao(greenDaoSearchHistoryEntityDaoConfig, this);

        registerDao(GreenDaoHistoryEntity.class, greenDaoHistoryEntityDao);
        registerDao(GreenDaoSearchHistoryEntity.class, greenDaoSearchHistoryEntityDao);
    }
    
    public void clear() {
        greenDaoHistoryEntityDaoConfig.clearIdentityScope();
        greenDaoSearchHistoryEntityDaoConfig.clearIdentityScope();
    }

    public GreenDaoHistoryEntityDao getGreenDaoHistoryEntityDao() {
        return greenDaoHistoryEntityDao;
    }

    public GreenDaoSearchHistoryEntityDao getGreenDaoSearchHistoryEntityDao() {
        return greenDaoSearchHistoryEntityDao;
    }

}
