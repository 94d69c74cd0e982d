/*
 * Exercises BaseDao's reflection-driven CRUD against a SQLite file in a temporary folder. It uses
 * an annotated Notice entity whose non-null fields act as the query filter. Each test gets its DAO
 * from DaoManagerFactory by database path. The transactional test wraps a plain implementation in
 * TransactionlProxy with the same path, so its writes go to that database. Ids are autoincrement,
 * so ids and orders follow insertion order.
 */
package com.zalbera.service.db;

import static org.junit.Assert.assertEquals;

import com.zalbera.service.db.annotations.DbFieldProperty;
import com.zalbera.service.db.annotations.DbFields;
import com.zalbera.service.db.annotations.DbTables;
import com.zalbera.service.db.annotations.DbTransactional;
import com.zalbera.service.db.base.BaseDao;
import com.zalbera.service.db.proxy.TransactionlProxy;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The reflective DAO over SQLite, reached through DaoManagerFactory as a caller does. */
@RunWith(RobolectricTestRunner.class)
public class BaseDaoTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @DbTables(tableName = "notice")
    public static class Notice {
        private Long id;
        /**
         * fuzzy makes a filter on this field match by substring instead of by equality.
         */
        @DbFieldProperty(fuzzy = true)
        private String title;
        /**
         * The Java field classId is stored in the column class_id.
         */
        @DbFields(columnName = "class_id")
        private Integer classId;

        public Long getId() { return id; }
        public void setId(Long id) { this.id = id; }
        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public Integer getClassId() { return classId; }
        public void setClassId(Integer classId) { this.classId = classId; }
    }

    public static class NoticeDao extends BaseDao<Notice, Long> {
        @Override
        protected String createTable() {
            // The DAO supplies its own DDL, whose column names must match the entity's mapped
            // names.
            return "create table if not exists notice (id integer primary key autoincrement, title text, class_id integer)";
        }
    }

    /** Moves a class's notices to another class; a class below 0 fails after the update. */
    public interface NoticeMover {
        @DbTransactional
        int move(int fromClass, int toClass);
    }

    private static Notice notice(String title, Integer classId) {
        Notice n = new Notice();
        n.setTitle(title);
        n.setClassId(classId);
        return n;
    }

    private String path() {
        // Gives one database file per test's temporary folder; the test itself never creates the
        // school/ subfolder.
        return tmp.getRoot() + "/school/notice.db";
    }

    private NoticeDao dao() {
        return DaoManagerFactory.getDaoManger(path()).getDataHelper(NoticeDao.class, Notice.class);
    }

    private static List<String> titles(List<Notice> notices) {
        List<String> titles = new ArrayList<>();
        for (Notice n : notices) titles.add(n.getTitle() + "/" + n.getClassId());
        return titles;
    }

    @Test
    public void insertsThenQueriesFuzzyPagedCountedUpdatesDeletesAndRawSql() {
        NoticeDao dao = dao();
        // insert returns the new row id, and the table starts empty, so the id is 1.
        assertEquals(Long.valueOf(1), dao.insert(notice("数学考试", 1)));
        // batchInsert returns the number of rows written, 3, which take ids 2 to 4.
        assertEquals(Integer.valueOf(3), dao.batchInsert(Arrays.asList(notice("语文考试", 1), notice("运动会", 1), notice("家长会", 2))));

        // a fuzzy field matches by substring, a plain one exactly
        assertEquals(Arrays.asList("数学考试/1", "语文考试/1"), titles(dao.query(notice("考试", null), Notice.class, "id", null, null)));
        // offset 1, two rows
        assertEquals(Arrays.asList("语文考试/1", "运动会/1"), titles(dao.query(notice(null, 1), Notice.class, "id", 1, 2)));
        // Class 1 holds rows 1 to 3, and a null filter counts every row, 4.
        assertEquals(Long.valueOf(3), dao.queryCount(notice(null, 1)));
        assertEquals(Long.valueOf(4), dao.queryCount(null));

        // update takes the new values, then the filter. Only the one class 2 row gets the new
        // title, and its class stays 2 because null values are left alone.
        assertEquals(1, dao.update(notice("家长会(改期)", null), notice(null, 2)));
        // The fuzzy delete removes both titles that contain the word.
        assertEquals(2, dao.delete(notice("考试", null)));

        // Raw SQL with bound arguments maps rows onto Notice by column name, including class_id
        // into classId.
        assertEquals(Arrays.asList("家长会(改期)/2"), titles(dao.query("select * from notice where title like ?", new String[]{"家长会%"}, Notice.class)));
        // The aggregate column is read by its alias. After the delete, class 1 has one row left.
        assertEquals(1, dao.getCount(dao.query("select count(*) as n from notice where class_id = ?", new String[]{"1"}), "n"));
    }

    /** A failure inside a @DbTransactional method rolls its writes back and gives 0, not a NullPointerException. */
    @Test
    public void transactionalMethodCommitsOrRollsBackAsAWhole() {
        final NoticeDao dao = dao();
        dao.batchInsert(Arrays.asList(notice("运动会", 1), notice("家长会", 1)));
        // The proxy gets the database path so that its transaction covers the DAO's writes to that
        // file.
        NoticeMover mover = TransactionlProxy.createTransactionlProxy(new NoticeMover() {
            @Override
            public int move(int fromClass, int toClass) {
                int moved = dao.update(notice(null, toClass), notice(null, fromClass));
                // The throw comes after the update, so the write has already happened and only a
                // rollback can undo it.
                if (toClass < 0) throw new IllegalArgumentException("no class " + toClass);
                return moved;
            }
        }, path());

        // Both class 1 rows move to class 3.
        assertEquals(2, mover.move(1, 3));
        // The class -1 update is undone, so both rows are still in class 3, as the count below
        // shows.
        assertEquals(0, mover.move(3, -1));
        assertEquals(Long.valueOf(2), dao.queryCount(notice(null, 3)));
    }
}
