/*
 * Holds one greenDAO session for the whole process, bound to a database file named after the
 * current user, and runs the queries that load, create and delete that user's saved answers and
 * their per-question details. Rows are keyed by Chapter_id when bookOrSubject is 1 and by
 * Works_chapter_id otherwise. Every helper obtains the session through getInstance, which builds
 * it lazily with reInit. executeDeleteMyAnswer deletes the answer rows first, then the detail
 * rows. It can then prune any recording file in the user's folder that no remaining detail points
 * to. deleteMyAnswer runs that work on a new thread.
 */
package com.velnera.langyinedu.helper;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import cn.com.velnera.App;

import com.velnera.langyinedu.db.dao.DaoMaster;
import com.velnera.langyinedu.db.dao.DaoSession;
import com.velnera.langyinedu.db.dao.MyWorkAnswerDao;
import com.velnera.langyinedu.db.dao.MyWorkAnswerDetailDao;
import com.velnera.langyinedu.db.entity.MyWorkAnswer;
import com.velnera.langyinedu.db.entity.MyWorkAnswerDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

/**
 * DAO助手
 */

public class DaoHelper {

    /**
     * volatile, so the double-checked lock in getInstance never hands another thread a session
     * that is only partly assigned.
     */
    private static volatile DaoSession daoSession;

    private DaoHelper() {
    }

    // 双重校验锁
    public static DaoSession getInstance() {
        if (null == daoSession) {
            synchronized (DaoHelper.class) {
                if (null == daoSession) {
                    reInit();
                }
            }
        }
        return daoSession;
    }

    /**
     * Not synchronized. It clears the old session's entity cache and then opens "edu_<userId>.db",
     * so user 42 gets edu_42.db. When the id is 0 or less it only logs a warning and still opens a
     * file named with that id.
     */
    public static void reInit() {
        if (null != daoSession) {
            daoSession.clear();
        }

        int userId = UserHelper.getUserId();
        if (userId <= 0) {
            L.w("DaoHelper", "user id is empty");
        }

        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(App.getContext(), "edu_" + userId + ".db", null);
        // Opens or creates the schema. greenDAO's DevOpenHelper drops and recreates all tables
        // when the schema version rises, so stored answers do not survive an upgrade.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();
    }

    /**
     * Any value other than 1 or 2 returns a new empty list without querying.
     */
    public static List<MyWorkAnswerDetail> loadMyAnswerDetailList(int bookOrSubject, long chapterWorksId) {
        if (bookOrSubject == 1) {
            return getInstance().getMyWorkAnswerDetailDao().queryBuilder()
                    .where(MyWorkAnswerDetailDao.Properties.Chapter_id.eq(chapterWorksId))
                    .list();
        } else if (bookOrSubject == 2) {
            return getInstance().getMyWorkAnswerDetailDao().queryBuilder()
                    .where(MyWorkAnswerDetailDao.Properties.Works_chapter_id.eq(chapterWorksId))
                    .list();
        }
        return new ArrayList<>();
    }

    /**
     * Returns the first match or null. An unknown bookOrSubject leaves answerList null, which also
     * yields null.
     */
    public static MyWorkAnswer loadMyAnswer(int bookOrSubject, long chapterWorksId) {
        List<MyWorkAnswer> answerList = null;
        if (bookOrSubject == 1) {
            answerList = getInstance().getMyWorkAnswerDao()
                    .queryBuilder()
                    .where(MyWorkAnswerDao.Properties.Chapter_id.eq(chapterWorksId))
                    .limit(1)
                    .list();
        }
        if (bookOrSubject == 2) {
            answerList = getInstance().getMyWorkAnswerDao()
                    .queryBuilder()
                    .where(MyWorkAnswerDao.Properties.Works_chapter_id.eq(chapterWorksId))
                    .limit(1)
                    .list();
        }
        return (null != answerList && !answerList.isEmpty()) ? answerList.get(0) : null;
    }

    /**
     * Builds the entity without saving it. Unlike the loaders, any value other than 1 is stored as
     * a works chapter id.
     */
    public static MyWorkAnswer createMyAnswer(int bookOrSubject, long chapterWorksId) {
        MyWorkAnswer answer = new MyWorkAnswer();
        if (bookOrSubject == 1) {
            answer.setChapter_id(chapterWorksId);
        } else {
            answer.setWorks_chapter_id(chapterWorksId);
        }
        return answer;
    }

    /**
     * 异步删除作业
     *
     * @param bookOrSubject      1-课本，其他-课外
     * @param works_chapterId    课本-章节id，课外-作业id
     * @param deleteRecordsToo   是否同时删除不再被引用的录音文件
     */
    public static void deleteMyAnswer(final int bookOrSubject, final long works_chapterId, final boolean deleteRecordsToo) {
        // The thread runs detached and reports nothing back, so callers cannot tell when the rows
        // and files are gone.
        new Thread(new Runnable() {
            @Override
            public void run() {
                executeDeleteMyAnswer(bookOrSubject, works_chapterId, deleteRecordsToo);
            }
        }).start();
    }

    /**
     * Runs synchronously on the caller's thread. The deletes go straight to the database, and
     * entities that were already loaded stay in the session's identity scope.
     */
    public static void executeDeleteMyAnswer(int bookOrSubject, long chapterWorksId, boolean deleteRecordsToo) {
        // 删掉答案
        QueryBuilder<MyWorkAnswer> answerQueryBuilder = getInstance().getMyWorkAnswerDao().queryBuilder();
        if (bookOrSubject == 1) {
            answerQueryBuilder.where(MyWorkAnswerDao.Properties.Chapter_id.eq(chapterWorksId));
        } else {
            answerQueryBuilder.where(MyWorkAnswerDao.Properties.Works_chapter_id.eq(chapterWorksId));
        }
        answerQueryBuilder.buildDelete()
                .executeDeleteWithoutDetachingEntities();

        // 删掉答案关联的题目答案
        QueryBuilder<MyWorkAnswerDetail> detailsQueryBuilder = getInstance().getMyWorkAnswerDetailDao().queryBuilder();
        if (bookOrSubject == 1) {
            detailsQueryBuilder.where(MyWorkAnswerDetailDao.Properties.Chapter_id.eq(chapterWorksId));
        } else {
            detailsQueryBuilder.where(MyWorkAnswerDetailDao.Properties.Works_chapter_id.eq(chapterWorksId));
        }
        detailsQueryBuilder.buildDelete()
                .executeDeleteWithoutDetachingEntities();

        if (!deleteRecordsToo) {
            return;
        }

        // 删掉不再被任何答案引用的录音文件
        List<MyWorkAnswerDetail> allDetailsWithPath = getInstance().getMyWorkAnswerDetailDao().queryBuilder()
                .where(MyWorkAnswerDetailDao.Properties.Local_path.isNotNull())
                .list();

        List<String> allWantPlay = new ArrayList<>(allDetailsWithPath.size());
        for (MyWorkAnswerDetail detail : allDetailsWithPath) {
            // Values starting with "http" are remote URLs rather than local files, so they are not
            // counted as references.
            if (!TextUtils.isEmpty(detail.getLocal_path())
                    && !detail.getLocal_path().startsWith("http")) {
                allWantPlay.add(detail.getLocal_path());
            }
        }

        // Resolves to <external>/yingxue/yunzhisheng/user_<id>. It is null when storage is
        // unmounted or the folder cannot be made.
        File userFolder = FileHelper.newYunzhishengFile(FileHelper.USER_RECORD_PREFIX + UserHelper.getUserId());
        if (null == userFolder) {
            return;
        }

        // listFiles returns null when the path is not an existing directory or cannot be read.
        File[] recordFiles = userFolder.listFiles();
        if (null == recordFiles) {
            return;
        }
        for (File recordFile : recordFiles) {
            String recordFilePath = recordFile.getAbsolutePath();
            // A match must be the exact absolute path. A matched path is removed from the list so
            // later lookups scan fewer entries. Any file without a match is deleted.
            boolean beDeleted = allWantPlay.contains(recordFilePath);
            if (beDeleted) {
                allWantPlay.remove(recordFilePath);
            } else {
                recordFile.delete();
            }
        }
    }
}
