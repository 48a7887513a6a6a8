/*
 * Wraps one greenDAO session over the "zhaiyin.db" SQLite database, holding per-comic history rows
 * and a separate table of search terms. initGreenDao must run before any other method, because
 * every query and write goes through daoSession, which only that method sets. A history row is
 * found by comic id plus login status (0 guest, 1 user), and flags on that same row mark it as
 * read, bought, collected, updated or closed. The list methods then filter rows on those flags.
 */
package com.telbenex.zcomic.model;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.telbenex.zcomic.model.entity.eventbus.MessageChangeBookShelf;
import com.telbenex.zcomic.model.entity.greendao.DaoMaster;
import com.telbenex.zcomic.model.entity.greendao.DaoSession;
import com.telbenex.zcomic.model.entity.greendao.GreenDaoHistoryEntity;
import com.telbenex.zcomic.model.entity.greendao.GreenDaoHistoryEntityDao;
import com.telbenex.zcomic.model.entity.greendao.GreenDaoSearchHistoryEntity;
import com.telbenex.zcomic.model.entity.greendao.GreenDaoSearchHistoryEntityDao;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DatabaseModel {

    /**
     * Built eagerly when the class loads; the private constructor leaves getInstance as the only
     * way to obtain it.
     */
    private static DatabaseModel databaseModel = new DatabaseModel();
    /**
     * Stays null until initGreenDao runs.
     */
    private DaoSession daoSession;

    public static DatabaseModel getInstance() {
        return databaseModel;
    }

    private DatabaseModel() {

    }

    public void initGreenDao(Context context) {
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "zhaiyin.db");
        SQLiteDatabase sqLiteDatabase = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(sqLiteDatabase);
        daoSession = daoMaster.newSession();
    }

    /**
     * @param loginStatus 0是游客历史 1是用户历史
     * @param upStatus 0代表没有更新1代表有更新
     * @param status 本书是CLOSE还是OPEN
     */
    public void addHistory(String cAuthor, String cId, String cImg, int cItemSize, String cName, String cItemId, int cItemPosition, String cItemSectionId, int cSectionPosition,  int loginStatus, int upStatus,String status) {
        // A null or empty id leaves the database untouched.
        if (TextUtils.isEmpty(cId)) {
            return;
        }
        // Matching on login status as well keeps guest and user histories as separate rows for the
        // same comic; if several rows match, only the first is used.
        List<GreenDaoHistoryEntity> list = daoSession.getGreenDaoHistoryEntityDao().queryBuilder().where(GreenDaoHistoryEntityDao.Properties.ComicId.eq(cId)
                , GreenDaoHistoryEntityDao.Properties.LoginStatus.eq(loginStatus)
        ).list();
        if (list != null && list.size() > 0) {
            GreenDaoHistoryEntity historyEntity = list.get(0);
            historyEntity.setComicAuthor(cAuthor);
            historyEntity.setComicImg(cImg);
            // The names cross over: cItemPosition is stored as the section page and
            // cSectionPosition as the item position, which getReadPositionByComicId later reads
            // back.
            historyEntity.setSectionSize(cItemSize);
            historyEntity.setComicAppName(cName);
            historyEntity.setComicSectionId(cItemId);
            historyEntity.setComicSectionPage(cItemPosition);
            historyEntity.setComicItemSectionId(cItemSectionId);
            historyEntity.setComicItemPosition(cSectionPosition);
            historyEntity.setTime(System.currentTimeMillis());
            // readStatus 1 is what makes the row appear in getHistoryList; buy and collection
            // flags are left as they were.
            historyEntity.setReadStatus(1);
            historyEntity.setLoginStatus(loginStatus);
            historyEntity.setUpStatus(upStatus);
            historyEntity.setStatus(status );
            daoSession.update(historyEntity);
        } else {
            // When no row exists, a new one is built from the same values with the current time
            // and read status 1.
            GreenDaoHistoryEntity historyEntity = new GreenDaoHistoryEntity(null, cAuthor, cId, cImg, cItemSize, cName, cItemId, cItemPosition, cItemSectionId,cSectionPosition, System.currentTimeMillis(), 1, loginStatus,upStatus,0,0,status);
            daoSession.insert(historyEntity);
        }
    }

    /**
     * 购买状态设为1，1代表已购买（用户历史）
     */
    public void updateBuyStatus(String cAuthor, String cId, String cImg, int cItemSize, String cName, String cItemId, int cItemPosition, String cItemSectionId, int cSectionPosition, String status) {
        if (TextUtils.isEmpty(cId)) {
            return;
        }
        // Buying is recorded only on the user row (login status 1), whatever the caller's state.
        List<GreenDaoHistoryEntity> list = daoSession.getGreenDaoHistoryEntityDao().queryBuilder().where(GreenDaoHistoryEntityDao.Properties.ComicId.eq(cId)
                , GreenDaoHistoryEntityDao.Properties.LoginStatus.eq(1)
        ).list();
        if (list != null && list.size() > 0) {
            GreenDaoHistoryEntity historyEntity = list.get(0);
            historyEntity.setBuyStatus(1);
            historyEntity.setStatus(status);
            daoSession.update(historyEntity);
        } else {
            GreenDaoHistoryEntity historyEntity = new GreenDaoHistoryEntity();
            historyEntity.setComicId(cId);
            historyEntity.setBuyStatus(1);
            // A row created here has read status 0, so it appears in getBuyList but not in
            // getHistoryList until addHistory marks it read.
            historyEntity.setReadStatus(0);
            historyEntity.setComicAuthor(cAuthor);
            historyEntity.setComicImg(cImg);
            historyEntity.setSectionSize(cItemSize);
            historyEntity.setComicAppName(cName);
            historyEntity.setComicSectionId(cItemId);
            historyEntity.setComicSectionPage(cItemPosition);
            historyEntity.setComicItemSectionId(cItemSectionId);
            historyEntity.setComicItemPosition(cSectionPosition);
            historyEntity.setTime(System.currentTimeMillis());
            historyEntity.setLoginStatus(1);
            historyEntity.setUpStatus(0);
            historyEntity.setStatus(status);
            daoSession.insert(historyEntity);
        }
    }

    /**
     * @param collectionStatus 收藏的状态:1代表已收藏
     *
     */
    public void updateCollectionStatus(String cId, String cImg, int cItemSize, String cName, int cItemPosition, int collectionStatus, String status) {
        if (TextUtils.isEmpty(cId)) {
            return;
        }
        List<GreenDaoHistoryEntity> list = daoSession.getGreenDaoHistoryEntityDao().queryBuilder().where(GreenDaoHistoryEntityDao.Properties.ComicId.eq(cId)
                , GreenDaoHistoryEntityDao.Properties.LoginStatus.eq(1)
        ).list();
        if (list != null && list.size() > 0) {
            GreenDaoHistoryEntity historyEntity = list.get(0);
            // The flag is set to whatever the caller passes, so passing 0 clears an existing
            // collection.
            historyEntity.setCollectionStatus(collectionStatus);
            historyEntity.setStatus(status);
            daoSession.update(historyEntity);
        } else {
            GreenDaoHistoryEntity historyEntity = new GreenDaoHistoryEntity();
            historyEntity.setComicId(cId);
            historyEntity.setCollectionStatus(collectionStatus);
            // New rows carry no author or section id and read status 0, so they stay out of the
            // reading history.
            historyEntity.setReadStatus(0);
            historyEntity.setComicImg(cImg);
            historyEntity.setSectionSize(cItemSize);
            historyEntity.setComicAppName(cName);
            historyEntity.setComicSectionPage(cItemPosition);
            historyEntity.setLoginStatus(1);
            historyEntity.setUpStatus(0);
            historyEntity.setStatus(status);
            daoSession.insert(historyEntity);
        }
    }

    public void updataUpStatus(String cId) {
        if (TextUtils.isEmpty(cId)) {
            return;
        }
        List<GreenDaoHistoryEntity> list = daoSession.getGreenDaoHistoryEntityDao().queryBuilder().where(GreenDaoHistoryEntityDao.Properties.ComicId.eq(cId)
                , GreenDaoHistoryEntityDao.Properties.LoginStatus.eq(1)
        ).list();
        // Only an existing user row is changed; with no matching row nothing is inserted.
        if (list != null && list.size() > 0) {
            GreenDaoHistoryEntity historyEntity = list.get(0);
            historyEntity.setUpStatus(1);
            daoSession.update(historyEntity);
        }
    }

    public void updataComicStatus(String cId) {
        if (TextUtils.isEmpty(cId)) {
            return;
        }
        List<GreenDaoHistoryEntity> list = daoSession.getGreenDaoHistoryEntityDao().queryBuilder().where(GreenDaoHistoryEntityDao.Properties.ComicId.eq(cId)
                , GreenDaoHistoryEntityDao.Properties.LoginStatus.eq(1)
        ).list();
        if (list != null && list.size() > 0) {
            GreenDaoHistoryEntity historyEntity = list.get(0);
            // Marks the comic closed, then posts MessageChangeBookShelf on the default EventBus.
            // The post happens only when a row was actually updated.
            historyEntity.setStatus("CLOSE");
            daoSession.update(historyEntity);
            MessageChangeBookShelf messageBookShelf = new MessageChangeBookShelf();
            EventBus.getDefault().post(messageBookShelf);
        }
    }

    //loginStatus 0游客 1用户
    public List<GreenDaoHistoryEntity> getHistoryList(int loginStatus) {
        // Returns only rows marked read for the given login status, newest Time first, capped at
        // 20. For example, with 25 read comics only the 20 most recent come back.
        List<GreenDaoHistoryEntity> list = daoSession.getGreenDaoHistoryEntityDao().queryBuilder()
                .where(GreenDaoHistoryEntityDao.Properties.LoginStatus.eq(loginStatus)
                        , GreenDaoHistoryEntityDao.Properties.ReadStatus.eq(1))
                .orderDesc(GreenDaoHistoryEntityDao.Properties.Time).limit(20).list();
        return list;
    }

    public List<GreenDaoHistoryEntity> getCollectionList() {
        // Only user rows are returned, in no explicit order.
        List<GreenDaoHistoryEntity> list = daoSession.getGreenDaoHistoryEntityDao().queryBuilder()
                .where(GreenDaoHistoryEntityDao.Properties.CollectionStatus.eq(1)
                        , GreenDaoHistoryEntityDao.Properties.LoginStatus.eq(1))
                .list();
        return list;
    }

    public List<GreenDaoHistoryEntity> getBuyList() {
        List<GreenDaoHistoryEntity> list = daoSession.getGreenDaoHistoryEntityDao().queryBuilder()
                .where(GreenDaoHistoryEntityDao.Properties.BuyStatus.eq(1)
                        , GreenDaoHistoryEntityDao.Properties.LoginStatus.eq(1))
                .list();
        return list;
    }

    /**
     * 根据ComicId获取 类别 loginStatus 0游客 1用户
     */
    public List<GreenDaoHistoryEntity> getHistoryListByComicId(String comicId, int loginStatus) {
        // The login status is compared as a string, e.g. 1 becomes "1"; an empty comicId is not
        // rejected here.
        List<GreenDaoHistoryEntity> list = daoSession.getGreenDaoHistoryEntityDao().queryBuilder()
                .where(GreenDaoHistoryEntityDao.Properties.ComicId.eq(comicId)
                        , GreenDaoHistoryEntityDao.Properties.LoginStatus.eq(loginStatus + ""))
                .list();
        return list;
    }

    public void deleteAllHistory() {
        // Removes every history row, guest and user alike, together with their buy and collection
        // flags.
        daoSession.deleteAll(GreenDaoHistoryEntity.class);
    }

    /**
     * Returns the stored item position minus one, floored at 0, for the row matching the comic,
     * the section and the login status. For example, a stored 5 gives 4 and a stored 0 gives 0;
     * when no row matches, list.get(0) throws, and the catch returns 0.
     */
    public int getReadPositionByComicId(String comicId,String sectionId, int loginStatus) {
        if (TextUtils.isEmpty(comicId)) {
            return 0;
        }
        List<GreenDaoHistoryEntity> list = daoSession.getGreenDaoHistoryEntityDao().queryBuilder()
                .where(GreenDaoHistoryEntityDao.Properties.ComicId.eq(comicId)
                        , GreenDaoHistoryEntityDao.Properties.ComicSectionId.eq(sectionId)
                        , GreenDaoHistoryEntityDao.Properties.LoginStatus.eq(loginStatus + ""))
                .list();
        try {
            if (list.get(0).getComicItemPosition() - 1 >= 0) {
                return list.get(0).getComicItemPosition() - 1;
            } else {
                return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    //searchHistory
    public synchronized void addSearchHistory( String searchHistory) {
        if (TextUtils.isEmpty(searchHistory.trim())) {
            return;
        }
        List<GreenDaoSearchHistoryEntity> list = daoSession.getGreenDaoSearchHistoryEntityDao().queryBuilder().where(GreenDaoSearchHistoryEntityDao.Properties.SearchHistory.eq(searchHistory.trim())
        ).list();
        // An existing term is left as it is, so repeats are not added again and its stored entry
        // is unchanged.
        if (list != null && list.size() > 0) {

        } else {
            GreenDaoSearchHistoryEntity searchHistoryEntity = new GreenDaoSearchHistoryEntity(null, searchHistory.trim());
            daoSession.insert(searchHistoryEntity);
        }
    }

    public List<GreenDaoSearchHistoryEntity> getSearchHistory() {
        // Every stored term is returned, in no explicit order.
        List<GreenDaoSearchHistoryEntity> list = daoSession.getGreenDaoSearchHistoryEntityDao().queryBuilder().list();
        return list;
    }

    public void deleteAllSearchHistory() {
        daoSession.deleteAll(GreenDaoSearchHistoryEntity.class);
    }

}
