/*
 * Opens and closes one SQLite database file and hands out DAO objects bound to it. The constructor
 * opens the database at once, creating the parent directory and file if needed. closeDatabase
 * closes the handle and clears the DAO cache; reOpenDatabase runs close and then open, so DAOs
 * fetched afterwards are fresh instances initialised with the new handle. getDataHelper creates
 * one instance per DAO class through ProtoFactory, caches it, and initialises it with the entity
 * class and the current handle. A separate lock array is handed out through getDatabaseLock for
 * callers to synchronize their database work on.
 */
package com.zalbera.service.db.manager;

import android.database.sqlite.SQLiteDatabase;

import com.zalbera.service.base.ProtoFactory;
import com.zalbera.service.db.base.BaseDao;
import com.zalbera.service.db.exception.DaoException;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;
import com.zalbera.service.utils.file.FileUtil;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 此类为SQlite管理类<br>
 * 数据库的打开和关闭在此处进行处理<br>
 */
public class DaoManager {

    /**
     * 日志标识
     */
    private static final String logTag = DaoManager.class.getName();

    /**
     * 数据库实例
     */
    private SQLiteDatabase database;

    /**
     * Dao存放集合(使用线程安全类)
     */
    private ConcurrentMap<Class<?>, BaseDao<?, Long>> daoCache = new ConcurrentHashMap<Class<?>, BaseDao<?, Long>>();

    /**
     * 数据库路径
     */
    private String databasePath;

    /**
     * 用于数据库操作进行上锁
     */
    private byte[] databaseLock = new byte[0];

    /**
     * 构造函数
     * 
     * @param databasePath 数据库路径
     */
    public DaoManager(String databasePath) {
        // The path must be set before openDatabase runs, because openDatabase throws DaoException
        // when it is null.
        this.databasePath = databasePath;
        openDatabase();
    }

    /**
     * 判断数据库的打开状态
     * 
     * @return true 数据库打开 false 反之
     */
    public boolean isDatabaseIsOpen() {
        // Null-safe check: it returns false when no handle exists and otherwise reports whether
        // the existing handle is still open.
        return database == null ? false : database.isOpen();
    }

    /**
     * <b>Description:</b> <br>
     * 执行数据库的打开操作 <br>
     * <b>Note:</b> <br>
     * 在调用时需要释放数据库得到后进行打开
     * 
     * @return
     */
    private synchronized DaoManager openDatabase() {

        if (databasePath == null) {
            throw new DaoException(ServiceExceptionCode.databaseNullCode.getCodeValue(), "databasePath is null");
        }

        // If a handle is already open, the call only logs a warning and returns this, so calling
        // it twice is harmless.
        if (isDatabaseIsOpen()) {
            Logger.w(logTag, "database is already open.");
        } else {
            // The parent directory must exist before SQLite can create the file; a false result
            // from makeDir aborts with DaoException instead of opening.
            boolean isMakeSuccess = FileUtil.makeDir(new File(databasePath).getParentFile());
            if (!isMakeSuccess) {
                throw new DaoException(ServiceExceptionCode.initFileCode.getCodeValue(), "create databse dir "
                    + new File(databasePath).getPath() + " failed");
            }
            // A null CursorFactory selects the default cursors; the file is created if absent and
            // opened read-write.
            database = SQLiteDatabase.openOrCreateDatabase(databasePath, null);
            Logger.d(logTag, "database open success.", true);
        }

        return this;
    }

    /**
     * <b>Description:</b> <br>
     * 执行数据库的关闭 <br>
     * <b>Note:</b> <br>
     * 调用前 需要将连接池获取到的数据进行释放
     */
    public synchronized void closeDatabase() {
        // When no handle exists, the call only logs, and the DAO cache is left as it is.
        if (database == null) {
            Logger.d(logTag, "database is null.", false);
        } else {
            if (database.isOpen()) {
                database.close();
                Logger.d(logTag, "database closed success.", true);
            } else {
                Logger.e(logTag, "datababase is already closed.");
            }
            // The cache is cleared whether or not the handle was still open, so the next
            // getDataHelper builds and initialises new DAO instances instead of returning ones
            // tied to the closed handle.
            daoCache.clear();
        }
    }

    /**
     * <b>Description:</b> <br>
     * 重新打开数据库 <br>
     * <b>Note:</b> <br>
     * 用于解决特殊情况重新打开数据库操作
     * 
     * @return DaoManager
     */
    public synchronized DaoManager reOpenDatabase() {
        Logger.i(logTag, "reopen database:" + database, true);
        // The order matters: openDatabase skips opening while the old handle is still open, so the
        // close must come first to force a new handle.
        closeDatabase();
        openDatabase();
        return this;
    }

    /**
     * <b>Description:</b><br>
     * 根据传入的数据库操作类和实例的自定义类获取数据库操作类<br>
     * <b>Note:</b><br>
     * 针对同一操作类进行缓存,以提升性能<br>
     * 
     * @param dataHelperClass 数据库操作类class
     * @param entityClass SqlEntity继承类class
     * @return T数据库操作类
     */
    @SuppressWarnings("unchecked")
    public synchronized <T extends BaseDao<M, Long>, M> T getDataHelper(Class<T> dataHelperClass, Class<M> entityClass) {
        // The cache is keyed by DAO class, not entity class, so a second call with the same DAO
        // class but a different entityClass returns the first cached instance.
        BaseDao<M, Long> dataHelper = (BaseDao<M, Long>)daoCache.get(dataHelperClass);
        if (dataHelper == null) {
            dataHelper = ProtoFactory.createInstance(dataHelperClass);
            // The method is synchronized, so within one manager the freshly created instance is
            // the one stored and returned.
            daoCache.putIfAbsent(dataHelperClass, dataHelper);
        }
        // init runs only once per cached instance, so entityClass on later calls is ignored until
        // closeDatabase clears the cache.
        if (!dataHelper.isInit()) {
            dataHelper.init(entityClass, database);
        }

        return (T)dataHelper;
    }

    /**
     * 获得底层数据库实例
     * 
     * @return
     */
    public SQLiteDatabase getDatabase() {
        // After closeDatabase this still returns the closed handle, not null.
        return database;
    }

    /**
     * 获得数据库操作时上锁的锁实例
     * 
     * @return databaseLock 用于数据库操作时上锁
     */
    public byte[] getDatabaseLock() {
        // The same array instance is returned for the manager's whole life, so every caller
        // synchronizes on one object.
        return databaseLock;
    }

    /**
     * 
     * 获得数据库路径
     * 
     * @return
     */
    public String getDatabasePath() {
        return databasePath;
    }

    /**
     * 设置数据库路径
     * 
     * @param databasePath
     */
    public void setDatabasePath(String databasePath) {
        // Changing the path does not reopen anything; it takes effect at the next reOpenDatabase,
        // whose openDatabase reads this field.
        this.databasePath = databasePath;
    }

}
