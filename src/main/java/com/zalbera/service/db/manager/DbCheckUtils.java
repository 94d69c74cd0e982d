/*
 * Compares the columns of a table in an on-disk database with a reference schema built in an
 * in-memory database, and rebuilds the table when they differ. Callers first set the static
 * configuration (CREATE statements, version, user id, SharedPreferences) and call createMemeryDb
 * to build the reference. dbCheck then handles one table at a time: it ignores databases whose
 * path lacks either required substring, skips tables already marked in preferences, creates
 * missing tables or drops and recreates mismatched ones from the reference CREATE text, and then
 * records a mark. Columns are compared as sets of "name-type" strings. All configuration and the
 * in-memory database are static, so every instance shares them.
 */
package com.zalbera.service.db.manager;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalbera.service.log.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbCheckUtils {

    private static final String TAG = "DbCheckUtils";

    /**
     * CREATE statements for the reference schema; when null or empty, createMemeryDb does nothing
     * and no reference tables exist.
     */
    private static List<String> tableCreateList = null;

    /**
     * Part of every preference key, so setting a different version makes every table count as
     * unchecked again.
     */
    private static String newVersion;

    /**
     * Also part of the preference key, so marks are kept per user; a null value is appended as the
     * text "null".
     */
    private static String userId;

    /**
     * When null, isTableHadCheck always returns false and saveTableCheckTag stores nothing, so
     * every dbCheck call runs the full comparison.
     */
    private static SharedPreferences sharedPreferences;

    /**
     * 保存用来创建数据库的表结构SQL
     * 
     * @param tableCreateList
     */
    public static void setTableCreateList(List<String> tableCreateList) {
        DbCheckUtils.tableCreateList = tableCreateList;
    }

    public static List<String> getTableCreateList() {
        return DbCheckUtils.tableCreateList;
    }

    public static void setNewVersion(String newVersion) {
        DbCheckUtils.newVersion = newVersion;
    }

    public static void setUserId(String userId) {
        DbCheckUtils.userId = userId;
    }

    public static void setSharedPreferences(SharedPreferences sharedPreferences) {
        DbCheckUtils.sharedPreferences = sharedPreferences;
    }

    // 内存数据库，用于比对表结构
    private static SQLiteDatabase memoryDb;

    public static void createMemeryDb() {
        Logger.i(TAG, "createMemeryDb start", false);
        if (tableCreateList == null || tableCreateList.isEmpty()) {
            Logger.i(TAG, "createMemeryDb tableCreateList is null", false);
            return;
        }
        // An existing in-memory database is reused, so a second call runs the statements again on
        // the same schema.
        if (memoryDb == null) {
            Logger.i(TAG, "createMemeryDb new database", false);
            memoryDb = SQLiteDatabase.create(null);
        }
        for (String sql : tableCreateList) {
            // Line breaks become spaces; "\r\n" is replaced before "\n" so a Windows line ending
            // turns into one space, e.g. "a(\r\n id)" becomes "a( id)".
            sql = sql.replaceAll("\r\n", " ").replaceAll("\n", " ");
            if ("".equals(sql.trim())) {
                continue;
            }
            // A failing statement is only logged and skipped, so the rest still run; a table whose
            // statement failed has no reference, and getNewTableCreateSql later returns null for
            // it.
            try {
                memoryDb.execSQL(sql);
            } catch (SQLException e) {
                Logger.w(TAG, "createMemeryDb 执行sql语句异常:" + sql + "\n" + e.toString());
                continue;
            }
        }
        Logger.i(TAG, "createMemeryDb end", false);
    }

    /**
     * 检查数据库
     * 
     * @param tableName 表名
     * @param database
     */
    public void dbCheck(String tableName, SQLiteDatabase database) {
        // Null inputs make the check a no-op, and no mark is saved.
        if (database == null || tableName == null) {
            Logger.i(TAG, "dbCheck database == null or tableName == null", false);
            return;
        }

        String dBPath = database.getPath();
        // Only databases whose path contains both "aischool" and "logic.db" are checked; any other
        // database returns without a mark.
        if (dBPath == null || !dBPath.contains("aischool") || !dBPath.contains("logic.db")) {
            return;
        }
        // A table already marked for this user, version and name is skipped entirely.
        if (isTableHadCheck(tableName)) {
            return;
        }
        Logger.i(TAG, "start dbCheck.......tableName:" + tableName, true);
        boolean isTabExist = isTableExist(tableName, database);
        Logger.i(TAG, "dbCheck table:" + tableName + "  ,isTableExist:" + isTabExist, false);
        if (!isTabExist) {
            // A missing table is created from the reference CREATE text; if the reference has no
            // such table, createNewTable gets null and returns without creating, yet the mark on
            // the next line is still saved.
            createNewTable(getNewTableCreateSql(tableName, memoryDb), tableName, database, false);
            saveTableCheckTag(tableName, "200");
        } else {
            // Both maps use "name-type" keys, so equal maps mean the same column names with the
            // same declared types.
            Map<String, String> localTableColMap = getTableColMap(tableName, database);
            Map<String, String> tempTableColMap = getTableColMap(tableName, memoryDb);
            boolean isEqual = isTableEqual(tableName, localTableColMap, tempTableColMap);
            Logger.i(TAG, "dbCheck table:" + tableName + "  ,isEqual:" + isEqual, true);
            // isTableEqual treats an empty or null map as equal, so a table absent from the
            // reference is never rebuilt.
            if (!isEqual) {
                String sql = getNewTableCreateSql(tableName, memoryDb);
                // The table is dropped and recreated from the reference text, so its existing rows
                // are not carried over.
                createNewTable(sql, tableName, database, true);
            }

            // The mark is saved whether or not a rebuild happened; if createNewTable throws, this
            // line is not reached and the table is checked again next time.
            saveTableCheckTag(tableName, "200");
            Logger.i(TAG, "end testCheckDb.......", true);

        }
    }

    /**
     * 检查表是否存在
     * 
     * @param tabName
     *            表名
     * @param database
     *            数据库
     * @return true:存在 false:不存在
     */
    private boolean isTableExist(String tabName, SQLiteDatabase database) {
        boolean isTabExist = false;
        if (database == null || tabName == null) {
            Logger.i(TAG, "isTableExist database == null or tableName == null", false);
            return false;
        }
        // The result counts sqlite_master rows of type table with the trimmed name; any count
        // above zero means the table exists.
        Cursor cursor = database.rawQuery("select count(*) as c from Sqlite_master where type ='table' and name ='"
                + tabName.trim() + "' ", null);
        if (cursor != null) {
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    isTabExist = true;
                }
            }
            cursor.close();
        }
        return isTabExist;
    }

    /**
     * 获取表的列属性列表
     * 
     * @param tableName
     * @param database
     * @return
     */
    private Map<String, String> getTableColMap(String tableName, SQLiteDatabase database) {
        if (database == null || tableName == null) {
            Logger.i(TAG, "getTableColMap database == null or tableName == null", false);
            return null;
        }
        Cursor cursor = database.rawQuery("PRAGMA table_info(" + tableName.trim() + ")", null);
        Map<String, String> colMap = null;
        if (cursor != null) {
            colMap = new HashMap<String, String>();
            if (cursor.moveToFirst()) {
                int indexA = cursor.getColumnIndex("name"); // 字段名
                int indexC = cursor.getColumnIndex("type"); // 类型
                do {
                    String name = cursor.getString(indexA);
                    String type = cursor.getString(indexC);
                    if (name != null && name != null) {
                        // Key and value are both "name-type", e.g. column id declared INTEGER
                        // gives "id-INTEGER"; declared types are compared as text, so "INT" and
                        // "INTEGER" differ.
                        colMap.put(name + "-" + type, name + "-" + type);
                    }
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return colMap;
    }

    /**
     * 
     * @param localTableColMap
     *            本地数据库表列属性列表
     * @param newTableColMap
     *            新建表列属性列表
     * @return true前后两次相等 false不相等
     */
    private boolean isTableEqual(String tableName, Map<String, String> localTableColMap,
            Map<String, String> newTableColMap) {
        // Missing data on either side counts as equal, so no rebuild is triggered.
        if (localTableColMap == null || localTableColMap.isEmpty() || newTableColMap == null
                || newTableColMap.isEmpty()) {
            Logger.i(TAG, "isTableEqual table:" + tableName + "localTableColMap or newTableColMap is null", false);
            return true;
        }
        Logger.i(TAG, "isTableEqual table:" + tableName + " ,localTableColMap:" + localTableColMap.toString(), true);
        Logger.i(TAG, "isTableEqual table:" + tableName + " ,newTableColMap:" + newTableColMap.toString(), true);
        int tableSize_tableColmap = newTableColMap.size();
        int tableSize_local = localTableColMap.size();
        // The sizes are compared first, e.g. 3 local columns against 4 reference columns returns
        // false at once.
        if (tableSize_tableColmap != tableSize_local) {
            Logger.i(TAG, "isTableEqual table:" + tableName + ",newSize:" + tableSize_tableColmap + " != oldSize:"
                    + tableSize_local, true);
            return false;
        }

        Set<String> keySet = newTableColMap.keySet();
        // With equal sizes, finding every reference key in the local map means the two sets of
        // keys are identical; column order plays no part.
        for (String key : keySet) {
            String newColValue = newTableColMap.get(key);
            String locaCollValue = localTableColMap.get(key);
            if (newColValue == null || !newColValue.equals(locaCollValue)) {
                Logger.i(TAG, "isTableEqual table:" + tableName + ",newColValue:" + newColValue
                        + " not equal locaCollValue:" + locaCollValue, true);
                return false;
            }
        }

        return true;
    }

    /**
     * 获取表的sql语句
     * 
     * @param tableName
     * @return
     */
    private String getNewTableCreateSql(String tableName, SQLiteDatabase database) {

        if (database == null || tableName == null) {
            Logger.i(TAG, "getNewTableCreateSql database == null or tableName == null", false);
            return null;
        }
        String sql = null;

        // sqlite_master stores the text of the CREATE statement that made each table, which is
        // copied to rebuild the table elsewhere.
        String tablesql = "SELECT sql FROM sqlite_master WHERE type = 'table' AND name='" + tableName.trim() + "' ";
        Cursor cursor = database.rawQuery(tablesql, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int indexA = cursor.getColumnIndex("sql");
                // If several rows came back, the last one wins; one row per table name is
                // expected.
                do {
                    sql = cursor.getString(indexA);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return sql;
    }

    /**
     * 创建新表
     * 
     * @param createSql
     * @param tableName
     * @param database
     * @param isNeedDeleteOld
     *            是否要删除原来旧的表
     */
    private boolean createNewTable(String createSql, String tableName, SQLiteDatabase database, boolean isNeedDeleteOld) {
        if (database == null || createSql == null) {
            Logger.i(TAG, "createNewTable database == null or sql == null", false);
            return false;
        }
        // The drop and create run in one transaction, so a failure in the create rolls back the
        // drop as well, and the exception reaches dbCheck after endTransaction.
        database.beginTransaction(); // 开始事务
        try {
        Logger.i(TAG, "createNewTable tableName:" + tableName + " ,isNeedDeleteOld:" + isNeedDeleteOld + " ,sql:"
                + createSql, true);
        if (isNeedDeleteOld) {
            database.execSQL("DROP TABLE " + tableName.trim());
        }
        // Existence is checked inside the open transaction, so after a drop it logs false.
        Logger.i(TAG, "createNewTable tableName:" + tableName + " ,old table eixst status:"
                + isTableExist(tableName, database), false);
        database.execSQL(createSql);

        // Without this call, endTransaction rolls back both the drop and the create.
        database.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
        } finally {
        database.endTransaction(); // 处理完成
        }

        return false;
    }

    private void saveTableCheckTag(String tableName, String value) {
        if (sharedPreferences == null || tableName == null || value == null) {
            return;
        }
        String key = buildTagKey(tableName);
        // commit writes synchronously, so the mark is on disk before dbCheck returns.
        sharedPreferences.edit().putString(key, value).commit();
        Logger.i(TAG, "saveTableCheckTag tableName:" + tableName + " ,value:" + value, false);
    }

    private boolean isTableHadCheck(String tableName) {
        boolean ret = false;
        if (sharedPreferences == null || tableName == null) {
            return ret;
        }
        String key = buildTagKey(tableName);
        // An absent key yields ""; only the exact value "200" counts as checked.
        String value = sharedPreferences.getString(key, "");
        if (value != null && "200".equals(value)) {
            ret = true;
        }
        Logger.i(TAG, "isTableHadCheck tableName:" + tableName + " ,ret:" + ret, false);
        return ret;
    }

    /**
     * Key layout is userId_version_tableName, e.g. user "u1", version "3", table "user" gives
     * "u1_3_user".
     */
    private String buildTagKey(String tableName) {
        StringBuilder builder = new StringBuilder();
        builder.append(DbCheckUtils.userId);
        builder.append("_");
        builder.append(newVersion);
        builder.append("_");
        builder.append(tableName);
        return builder.toString();
    }

    /**
     * 释放底层数据库资源
     */
    public void releaseDb() {
        // The field is reset to null after closing, so a later createMemeryDb builds a new
        // in-memory reference; any exception from close is only logged.
        try {
            if (memoryDb != null) {
                memoryDb.close();
                memoryDb = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "releaseDb exception....");
        }
    }
}
