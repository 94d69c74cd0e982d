/*
 * Maps one entity class to one SQLite table through reflection and offers insert, update, delete,
 * count and query operations on that table. init must succeed first. It resolves the table name,
 * optionally runs subclass DDL, reads the table's column names and pairs each column with an
 * entity field and that field's setter and getter in resultConstructors. Until init succeeds, the
 * data operations are refused by isDatabaseReady and return -1, 0, nothing or an empty list.
 * Writes and filters go through getValues, which turns an entity's fields into column-to-string
 * pairs; Condition turns those pairs into a parameterized where clause, and getResult fills new
 * entities from cursor rows through the stored setters. Most SQLite errors are logged and become
 * -1, 0 or empty results rather than being thrown.
 */
package com.zalbera.service.db.base;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zalbera.service.db.annotations.DbFieldProperty;
import com.zalbera.service.db.annotations.DbFields;
import com.zalbera.service.db.annotations.DbTables;
import com.zalbera.service.db.exception.DaoException;
import com.zalbera.service.db.interfaces.IBaseDao;
import com.zalbera.service.db.manager.DbCheckUtils;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 基于反射的通用数据库访问对象，实体字段与表列按名称（或 {@link DbFields} 注解）对应。
 */
public abstract class BaseDao<T, ID extends Serializable> implements IBaseDao<T, ID> {
    private static final String TAG = BaseDao.class.getName();

    /**
     * Set by init: the tableName of the DbTables annotation, or the entity class's fully qualified
     * name when the class has no such annotation.
     */
    private String tableName;// 对应的数据库表名称

    /**
     * Keyed by table column name, with one entry for each column of the table, including columns
     * that no entity field matched. Built by initColumns and read by getValues, getResult and
     * isFuzzyColumn.
     */
    private Map<String, EntityResultConstructor> resultConstructors;// 列对应的反射方法

    protected SQLiteDatabase database;// 数据库操作对象

    /**
     * Becomes true only at the end of a successful init; while it is false, isDatabaseReady
     * rejects every data operation.
     */
    protected boolean init = false;

    /**
     * Entity type that getResult instantiates when a query passes a null result type.
     */
    private Class<T> entityClass;

    public String getTableName() {
        return tableName;
    }

    /**
     * Subclasses may return a DDL statement, and null skips it. The statement runs whenever init
     * gets past its database checks, including on later app starts against an existing database,
     * so it has to tolerate a table that already exists.
     */
    protected String createTable() {
        return null;
    }

    /**
     * Synchronized so concurrent callers cannot build the column map twice; once init has
     * succeeded, later calls return true and do nothing. When the database is null or closed it
     * returns false and leaves init false, so a later call can retry.
     */
    public synchronized boolean init(Class<T> domain, SQLiteDatabase database) {
        if (!init) {
            Long startTime = System.currentTimeMillis();
            this.database = database;
            tableName = domain.getAnnotation(DbTables.class) == null ? domain.getName() : domain.getAnnotation(DbTables.class).tableName() == null ? domain
                    .getName() : domain
                    .getAnnotation(DbTables.class).tableName();
            this.entityClass = domain;
            // Failures in DbCheckUtils are only logged, and initialization goes on to the database
            // checks below.
            try {
                new DbCheckUtils().dbCheck(tableName, database);
            } catch (Exception e) {
                e.printStackTrace();
                Logger.w("AischoolDbCheckUtils", "AischoolDbCheckUtils.dbCheck exception." + e.toString());
            }
            if (database == null) {
                Logger.i(TAG, "database is null", false);
                return false;
            }

            if (!database.isOpen()) {
                Logger.i(TAG, "database status closed.", false);
                return false;
            }

            // Runs before initColumns because reading the column names needs the table to exist.
            if (createTable() != null)
                database.execSQL(createTable());

            // A fresh map on each run, so a re-run after setInit(false) does not keep columns from
            // an earlier schema.
            resultConstructors = new HashMap<String, BaseDao<T, ID>.EntityResultConstructor>();
            initColumns(domain);

            Logger.d(TAG, getClass().getSimpleName() + " entityResultConstructorList: " + resultConstructors, false);
            Long endTime = System.currentTimeMillis();
            // Set only after the column map is complete.
            init = true;
            Logger.d(TAG, getClass().getSimpleName() + " init dbHelper spend time: " + (endTime - startTime) + " ms", false);
        }
        return true;
    }

    /**
     * 初始化表列信息
     *
     * @param classz 表对应的实体类
     */
    private void initColumns(Class<T> classz) {
        // In SQLite, "limit 1,0" means offset 1 and count 0. The query returns no rows, but the
        // cursor still reports the table's column names. A missing table makes rawQuery throw.
        String sql = "select * from " + tableName + " limit 1,0";
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sql, null);
            String[] columnNames = cursor.getColumnNames();
            // Only fields declared on the entity class itself are matched, so inherited fields are
            // not. setAccessible lets getValues read private fields directly.
            Field[] fields = classz.getDeclaredFields();
            for (Field field : fields) {
                field.setAccessible(true);
            }
            for (int i = 0; i < columnNames.length; i++) {
                EntityResultConstructor entityResultConstructor = new EntityResultConstructor();
                entityResultConstructor.setColumnName(columnNames[i]);
                // For column "user_name", a field annotated with DbFields columnName "user_name"
                // matches; a field without the annotation matches only when it is itself named
                // user_name. The break keeps the first matching field.
                for (int j = 0; j < fields.length; j++) {
                    Field field = fields[j];
                    String filedName = field.getAnnotation(DbFields.class) == null ? field.getName() : field
                            .getAnnotation(DbFields.class).columnName() == null ? field.getName() : field.getAnnotation(DbFields.class).columnName();
                    if (columnNames[i].equals(filedName)) {
                        entityResultConstructor.setField(field);
                        entityResultConstructor.setSetMethod(hasSetMethod(field, classz));
                        entityResultConstructor.setGetMethod(hasGetMethod(field, classz));
                        break;
                    }
                }
                // Stored even when no field matched, with a null field, setter and getter;
                // getValues and getResult skip such entries.
                resultConstructors.put(entityResultConstructor.getColumnName(), entityResultConstructor);
            }
            Logger.d(TAG, getTableName() + "columnNames size +" + columnNames.length + "entityResultConstructorList size="
                    + resultConstructors.size(), false);
        } catch (Exception e) {
            // Any failure here, including a missing table, is rethrown as DaoException. init then
            // propagates it instead of returning false, and init stays false.
            throw new DaoException(ServiceExceptionCode.defaultExceptionCode.getCodeValue(), "初始化表列信息出错.", e);
        } finally {
            // Runs on success and on failure, so the probe cursor is always released.
            if (cursor != null && !cursor.isClosed())
                try {
                    cursor.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
    }

    /**
     * 插入实体对象
     *
     * @param t 要插入的对象
     */
    @Override
    public Long insert(T t) {
        // Returns -1, the same value SQLiteDatabase.insert returns on failure, so callers only
        // need to test one sentinel.
        if (!isDatabaseReady()) {
            Logger.e(TAG, "insert data:" + t + " error,because database status error.");
            return -1L;
        }

        Long startTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + "  execute insert method start >>>>>>>>>>>>>>>>", false);
        Logger.d(TAG, getClass().getSimpleName() + "  insert value:" + t, false);
        String tableName = getTableName();
        // Null-valued fields are dropped later in toContentValues, so those columns take their
        // table defaults. For example, an entity with id null and name "a" inserts only name.
        Map<String, String> map = getValues(t);
        Long result = -1L;
        try {
            // Gives the new row id. If an exception is thrown it is logged and result stays -1.
            result = database.insert(tableName, null, toContentValues(map));
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage(), e);
        }
        Long endTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + " insert method execute time " + (endTime - startTime) + " ms", false);
        Logger.d(TAG, getClass().getSimpleName() + "  execute insert method end >>>>>>>>>>>>>>>>", false);
        return result;
    }

    /**
     * 批量插入实体对象
     *
     * @param list 要插入的实体对象列表
     */
    @Override
    public Integer batchInsert(List<T> list) {
        if (!isDatabaseReady()) {
            Logger.e(TAG, "batchInsert data error,because database status error.");
            return 0;
        }

        Long startTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + "  execute batchInsert method start >>>>>>>>>>>>>>>>", false);
        Logger.d(TAG, getClass().getSimpleName() + " entityList:" + list, false);
        String tableName = getTableName();
        Integer count = 0;
        Logger.d(TAG, getClass().getSimpleName() + "  entityList" + list, false);
        // A null list returns 0 before any transaction begins.
        if (list == null) {
            return count;
        }
        // All rows share one transaction. A row whose insert returns -1 is not counted, but it
        // does not stop the batch, and the transaction is still committed.
        try {
            // 开始事务
            database.beginTransaction();
            for (T t : list) {
                Map<String, String> map = getValues(t);
                if (database.insert(tableName, null, toContentValues(map)) != -1L) {
                    count++;
                }
            }

            database.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.w(TAG, e.getMessage());
            count = 0;
            return count;
        } finally {
            database.endTransaction();
        }

        Long endTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + " batchInsert method execute time " + (endTime - startTime) + " ms", false);
        Logger.d(TAG, getClass().getSimpleName() + "  execute batchInsert method end >>>>>>>>>>>>>>>>", false);
        return count;
    }

    /**
     * 更新实体
     */
    @Override
    public int update(T entity, T where) {
        int count = 0;
        if (!isDatabaseReady()) {
            Logger.e(TAG, "update data:" + entity + " error.because database status error.");
            return count;
        }

        Long startTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + "  execute update  method start >>>>>>>>>>>>>>>>", false);
        Logger.d(TAG, getClass().getSimpleName() + "  update entity:" + entity + " where:" + where, false);
        String tableName = getTableName();
        // Non-null fields of entity become the SET columns, and non-null fields of where become
        // the filter. A null where, or one whose fields are all null, yields " 1=1 " and updates
        // every row. For example, where with id=5 gives " 1=1  and id = ?" with args {"5"}.
        Map<String, String> map = getValues(entity);
        Condition condition = new Condition(getValues(where));
        Logger.d(TAG, getClass().getSimpleName() + "  condition:" + condition, false);
        try {
            // Returns the number of rows changed; an exception is logged and gives 0.
            count = database.update(tableName, toContentValues(map), condition.getWhereClause(), condition.getWhereArgs());
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage(), e);
            count = 0;
        }
        Long endTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + " update method execute time " + (endTime - startTime) + " ms", false);
        Logger.d(TAG, getClass().getSimpleName() + "  execute update  method end >>>>>>>>>>>>>>>>", false);
        return count;
    }

    /**
     * 根据sql修改数据
     *
     * @param sql 更新sql
     */
    public void update(String sql) {
        if (!isDatabaseReady()) {
            Logger.e(TAG, "update data error sql:" + sql + ",because database status error.");
            return;
        }

        try {
            // Runs the SQL as given, with no arguments and no row count. Only SQLException is
            // caught, so other runtime exceptions propagate to the caller.
            database.execSQL(sql);
        } catch (SQLException e) {
            Logger.e(TAG, e.getLocalizedMessage(), e);
        }
    }

    /**
     * 根据条件删除实体对象
     */
    @Override
    public int delete(T entity) {
        int count = 0;
        if (!isDatabaseReady()) {
            Logger.e(TAG, "delete data error entity:" + entity + ",because database status error.");
            return count;
        }

        Long startTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + "  execute  delete method start >>>>>>>>>>>>>>>>", false);
        String tableName = getTableName();
        // Same condition rules as update: a null entity, or one whose fields are all null, matches
        // every row, and the whole table is deleted.
        Map<String, String> map = getValues(entity);
        Condition condition = new Condition(map);
        Logger.d(TAG, getClass().getSimpleName() + "  condition:" + condition, false);
        try {
            count = database.delete(tableName, condition.getWhereClause(), condition.getWhereArgs());
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage(), e);
            count = 0;
        }
        Long endTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + " delete method execute time " + (endTime - startTime) + " ms", false);
        Logger.d(TAG, getClass().getSimpleName() + "  execute  delete method end >>>>>>>>>>>>>>>>", false);
        return count;
    }

    /**
     * 根据条件批量删除实体对象列表
     */
    @Override
    public Integer batchDelete(List<T> entityList) {
        Integer count = 0;
        if (!isDatabaseReady()) {
            Logger.e(TAG, "batchDelete data error entityList:" + entityList + ",because database status error.");
            return count;
        }

        Long startTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + "  execute  batchDelete method start >>>>>>>>>>>>>>>>", false);
        String tableName = getTableName();
        // Each entity is deleted in its own statement, outside any transaction. A failure is
        // logged and skipped, so count adds up only the successful deletes, and rows deleted
        // before the failure stay deleted.
        for (T t : entityList) {
            Map<String, String> map = getValues(t);
            Condition condition = new Condition(map);
            Logger.d(TAG, getClass().getSimpleName() + "  condition:" + condition, false);
            try {
                count += database.delete(tableName, condition.getWhereClause(), condition.getWhereArgs());
            } catch (Exception e) {
                Logger.e(TAG, e.getLocalizedMessage(), e);
            }
        }
        Long endTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + " batchDelete method execute time " + (endTime - startTime) + " ms", false);
        Logger.d(TAG, getClass().getSimpleName() + "  execute  batchDelete method end >>>>>>>>>>>>>>>>", false);
        return count;
    }

    /**
     * 按实体条件分页查询，startIndex 与 pageSize 均不为空时才分页。
     */
    @Override
    public List<T> query(T entity, Class<T> resultType, String orderBy, Integer startIndex, Integer pageSize) {
        if (!isDatabaseReady()) {
            Logger.e(TAG, "query data error entity:" + entity + ",because database status error.");
            return new ArrayList<T>();
        }

        List<T> result = new ArrayList<>();
        Long startTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + "  execute " + tableName + " query( " + entity + ", " + resultType + ", " + orderBy
                + ", " + startIndex + ", " + pageSize + ") method start >>>>>>>>>>>>>>>>", false);
        String limit = null;
        // Paging applies only when both values are given. SQLite reads "a,b" as offset then count:
        // startIndex 20 and pageSize 10 give "20,10", which skips 20 rows and returns the next 10.
        // orderBy is passed as raw ORDER BY text.
        if (startIndex != null && pageSize != null) {
            limit = startIndex + "," + pageSize;
        }

        String tableName = getTableName();
        Map<String, String> map = getValues(entity);
        Cursor cursor = null;
        try {
            Condition condition = new Condition(map);
            Logger.d(TAG, getClass().getSimpleName() + "  condition:" + condition, false);
            // A null column list selects every column; the rows are then mapped through
            // resultConstructors.
            cursor = database.query(tableName, null, condition.getWhereClause(), condition.getWhereArgs(), null, null, orderBy, limit);
            // result is replaced only after getResult finishes, so an exception during conversion
            // returns an empty list rather than a partial one.
            result = getResult(cursor, resultType);
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        Long endTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + " query( entity, entityClass, orderBy, startIndex, limit) method execute time "
                + (endTime - startTime) + " ms", false);
        Logger.d(TAG, getClass().getSimpleName() + "  execute " + tableName
                + " query( entity, entityClass, orderBy, startIndex, limit) method end >>>>>>>>>>>>>>>>", false);
        return result;
    }

    /**
     * 按实体条件查询全部结果
     */
    @Override
    public List<T> query(T entity, Class<T> resultType) {
        // No ordering and no paging, so every matching row is returned.
        return query(entity, resultType, null, null, null);
    }

    /**
     * 根据sql查询实体对象列表
     */
    @Override
    public List<T> query(String sql, String[] selectionArgs, Class<T> entityClass) {
        if (!isDatabaseReady()) {
            Logger.e(TAG, "query data error sql:" + sql + ",because database status error.");
            return new ArrayList<T>();
        }

        Long startTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + " execute sql:" + sql + " selectionArgs" + Arrays.toString(selectionArgs), false);
        List<T> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Runs arbitrary SQL, but rows are still mapped through this DAO's column map. Only
            // result columns whose names equal a mapped table column are filled, so an alias has
            // to use that column name. Other result columns are ignored.
            cursor = database.rawQuery(sql, selectionArgs);
            result = getResult(cursor, entityClass);
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        Long endTime = System.currentTimeMillis();
        Logger.d(TAG,
                getClass().getSimpleName() + " query( sql, selectionArgs, entityClass) method execute time " + (endTime - startTime) + " ms",
                false);
        Logger.d(TAG, getClass().getSimpleName() + " execute " + tableName + " query( sql, selectionArgs, entityClass) method end >>>>>>>>>>>>>>>>",
                false);
        return result;
    }

    /**
     * 根据sql查询，结果每行转换为 列名-值 的map
     */
    @Override
    public List<Map<String, Object>> query(String sql, String[] selectionArgs) {
        if (!isDatabaseReady()) {
            Logger.e(TAG, "query data error sql:" + sql + ",because database status error.");
            return new ArrayList<Map<String, Object>>();
        }

        Long startTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + " execute  query(sql,selectionArgs) method start >>>>>>>>>>>>>>>>", false);
        List<Map<String, Object>> result = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Does not use the entity mapping, so any select list works, including joins and
            // aggregates.
            cursor = database.rawQuery(sql, selectionArgs);
            result = getMapResult(cursor);
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }

        Long endTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + " query(sql,selectionArgs) method execute time " + (endTime - startTime) + " ms",
                false);
        Logger.d(TAG, getClass().getSimpleName() + " execute  query method end >>>>>>>>>>>>>>>>", false);
        return result;
    }

    public void deleteBySql(String sql) {
        // Runs any statement through execSQL. Unlike delete, it returns no row count, and every
        // exception is logged rather than thrown.
        if (!isDatabaseReady()) {
            Logger.e(TAG, "query data error sql:" + sql + ",because database status error.");
            return;
        }

        Long startTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + " execute  deleteBySql(sql) method start >>>>>>>>>>>>>>>>", false);
        try {
            database.execSQL(sql);
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage(), e);
        }
        Long endTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + " query(sql,selectionArgs) method execute time " + (endTime - startTime) + " ms",
                false);
        Logger.d(TAG, getClass().getSimpleName() + " execute  query method end >>>>>>>>>>>>>>>>", false);
    }

    /**
     * Counts rows under the same condition rules as query, so a null entity counts the whole
     * table. Returns 0 when the database is not ready or the query fails.
     */
    @Override
    public Long queryCount(T entity) {
        if (!isDatabaseReady()) {
            Logger.e(TAG, "queryCount data error entity:" + entity + ",because database status error.");
            return 0L;
        }

        Long startTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + "  execute queryCount start >>>>>>>>>>>>>>>>", false);
        int count = 0;
        String tableName = getTableName();
        Map<String, String> map = getValues(entity);
        Cursor cursor = null;
        try {
            Condition condition = new Condition(map);
            Logger.d(TAG, getClass().getSimpleName() + "  condition:" + condition, false);
            // The count is aliased so that it can be read by column name.
            cursor = database.query(tableName, new String[] { "count(*) as recordCount" }, condition.getWhereClause(), condition.getWhereArgs(),
                    null, null, null, null);
            if (cursor.moveToFirst())
                count = cursor.getInt(cursor.getColumnIndex("recordCount"));
        } catch (Exception e) {
            Logger.e(TAG, e.getLocalizedMessage(), e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        Long endTime = System.currentTimeMillis();
        Logger.d(TAG, getClass().getSimpleName() + " queryCount(entity) method execute time " + (endTime - startTime) + " ms", false);
        Logger.d(TAG, getClass().getSimpleName() + " execute queryCount end >>>>>>>>>>>>>>>>", false);
        return Long.valueOf(count);
    }

    /**
     * 将entity对象转换成map对象
     *
     * @param entity 实体对象
     * @return map 集合
     */
    protected Map<String, String> getValues(T entity) {
        Map<String, String> map = new HashMap<>();

        // A null entity gives an empty map. Condition then matches every row, and toContentValues
        // produces no values.
        if (entity == null) {
            Logger.d(TAG, getClass().getSimpleName() + "  entity to map result:" + map, false);
            return map;
        }

        Set<Entry<String, EntityResultConstructor>> entrys = resultConstructors.entrySet();
        for (Entry<String, EntityResultConstructor> property : entrys) {
            try {
                EntityResultConstructor entityResultConstructor = property.getValue();
                // Having a getter is what includes a column, but the value is read straight from
                // the field and the getter is never invoked. Entries with no matching field also
                // have a null getter, so they are skipped here.
                if (entityResultConstructor.getGetMethod() == null) {
                    continue;
                }

                Field field = entityResultConstructor.getField();
                String fieldName = field.getAnnotation(DbFields.class) == null ? field.getName() : field.getAnnotation(DbFields.class)
                        .columnName() == null ? field.getName() : field.getAnnotation(DbFields.class).columnName();
                // Values are turned into strings with toString, so Long 42 becomes "42" and
                // Boolean true becomes "true". Null is kept as null, so later steps can drop it.
                // The key recomputed here is the same column name that initColumns matched.
                map.put(fieldName, field.get(entity) == null ? null : field.get(entity).toString());
            } catch (IllegalArgumentException e) {
                Logger.e(TAG, getClass().getSimpleName() + "  对象反射成map对象时出错.");
                Logger.e(TAG, e.getLocalizedMessage(), e);
            } catch (IllegalAccessException e) {
                Logger.e(TAG, getClass().getSimpleName() + "  对象反射成map对象时出错.");
                Logger.e(TAG, e.getLocalizedMessage(), e);
            }
        }
        Logger.d(TAG, getClass().getSimpleName() + "  entity to map result:" + map, false);
        return map;
    }

    /**
     * 获取数据库操作对象
     *
     * @return 数据库操作对象
     */
    public SQLiteDatabase getDatabase() {
        // The null case is logged, and null is still returned to the caller.
        if (database == null)
            Logger.e(TAG, getClass().getSimpleName() + "  数据库对象为空,请确保传入有效的数据库对象.");
        return database;
    }

    /**
     * 将map转换成ContentValues对象
     *
     * @param map 数据对象
     * @return ContentValues对象
     */
    private ContentValues toContentValues(Map<String, String> map) {
        ContentValues contentValues = new ContentValues();
        Set<String> colums = map.keySet();
        for (String clum : colums) {
            String value = map.get(clum);
            // Null values are left out rather than stored as NULL, so an insert or update through
            // an entity cannot set a column to NULL. Every value goes in as a string, and SQLite
            // column affinity decides the stored type.
            if (value != null) {
                contentValues.put(clum, value);
            }
        }
        return contentValues;
    }

    /**
     * 将数据转化为实体对象
     *
     * @param cursor     数据库查询结果集合
     * @param resultType 实体对象的class类型
     * @return 实体对象列表
     * @throws Exception
     */
    protected List<T> getResult(Cursor cursor, Class<T> resultType) throws Exception {
        List<T> result = new ArrayList<>();
        Collection<EntityResultConstructor> entityResultConstructors = resultConstructors.values();
        // Falls back to the class given to init when resultType is null. newInstance needs an
        // accessible no-argument constructor.
        Class<T> entityClass = resultType == null ? this.entityClass : resultType;
        while (cursor.moveToNext()) {
            T entity = entityClass.newInstance();
            for (EntityResultConstructor entityResultConstructor : entityResultConstructors) {
                String columnName = entityResultConstructor.getColumnName();
                Field field = entityResultConstructor.getField();
                Method setMethod = entityResultConstructor.getSetMethod();
                // Skips columns that have no matching field or no setter.
                if (setMethod == null || field == null) {
                    continue;
                }

                Class<?> fieldType = field.getType();
                // -1 means the column is not in this cursor, for example when raw SQL selects only
                // some columns.
                Integer valueColumnIndex = cursor.getColumnIndex(columnName);
                if (valueColumnIndex == -1) {
                    Logger.d(TAG, getClass().getSimpleName() + " 查询语句选择列表不包含此列  columnName:" + columnName, false);
                    continue;
                }

                if (fieldType == String.class) {
                    setMethod.invoke(entity, cursor.getString(valueColumnIndex));
                } else if (fieldType == Long.class || fieldType == long.class) {
                    // Wrapper fields receive null for SQL NULL. Primitive fields always receive
                    // the cursor's numeric read, because a primitive cannot hold null. The same
                    // pattern repeats for Integer, Float and Double.
                    setMethod.invoke(entity, fieldType == Long.class && cursor.isNull(valueColumnIndex) ? null : cursor.getLong(valueColumnIndex));
                } else if (fieldType == Integer.class || fieldType == int.class) {
                    setMethod.invoke(entity, fieldType == Integer.class && cursor.isNull(valueColumnIndex) ? null : cursor.getInt(valueColumnIndex));
                } else if (fieldType == Float.class || fieldType == float.class) {
                    setMethod.invoke(entity, fieldType == Float.class && cursor.isNull(valueColumnIndex) ? null : cursor.getFloat(valueColumnIndex));
                } else if (fieldType == Double.class || fieldType == double.class) {
                    setMethod.invoke(entity, fieldType == Double.class && cursor.isNull(valueColumnIndex) ? null : cursor.getDouble(valueColumnIndex));
                } else if (fieldType == byte[].class) {
                    // The byte array is wrapped in Object[] so that invoke passes it as one
                    // argument.
                    setMethod.invoke(entity, new Object[] { cursor.getBlob(valueColumnIndex) });
                } else {
                    // Any other field type, such as Boolean, is given the raw string. If its
                    // setter does not accept a String, invoke throws and the exception leaves
                    // getResult, and the query methods then return an empty list.
                    setMethod.invoke(entity, cursor.getString(valueColumnIndex));
                    Logger.e(TAG, getClass().getSimpleName() + " 实体类的类型和数据库字段类型不一致.");
                }
            }
            result.add(entity);
        }
        return result;
    }

    /**
     * 将查询结果转化为map列表
     *
     * @param cursor 数据库查询结果集合
     * @return 每行 列名-值 的map列表
     */
    private List<Map<String, Object>> getMapResult(Cursor cursor) {
        List<Map<String, Object>> result = new ArrayList<Map<String, Object>>();
        // Every value is read as a string, whatever its column type. Map keys are the result
        // column names, so aliases appear exactly as written.
        String[] columnNames = cursor.getColumnNames();
        while (cursor.moveToNext()) {
            Map<String, Object> map = new HashMap<String, Object>();
            if (columnNames == null) {
                Logger.d(TAG, getClass().getSimpleName() + "  选择列表为空.", true);
                continue;
            }
            for (String columnName : columnNames) {
                map.put(columnName, cursor.getString(cursor.getColumnIndex(columnName)));
            }
            result.add(map);
        }
        return result;
    }

    /**
     * 统计查询结果数量
     *
     * @param countName 统计结果列名称
     * @return 统计数量，无法解析时返回0
     */
    public int getCount(List<Map<String, Object>> list, String countName) {
        // Reads only the first row, which fits a "select count(*) as total" query. For example,
        // {"total":"42"} gives 42, while non-integer text such as "4.5" throws
        // NumberFormatException, which is logged, and 0 is returned.
        if (list == null || list.isEmpty()) {
            return 0;
        }
        Map<String, Object> map = list.get(0);
        if (map.get(countName) == null) {
            return 0;
        }
        try {
            int totalNum = Integer.parseInt("" + map.get(countName));
            return totalNum;
        } catch (NumberFormatException e) {
            Logger.e(TAG, e.getLocalizedMessage(), e);
        }
        return 0;
    }

    /**
     * 列是否模糊查询
     *
     * @param filedName 列名称
     * @return ture 模糊 false 精确
     */
    private boolean isFuzzyColumn(String filedName) {
        // True only when the column has a mapped field annotated with DbFieldProperty whose fuzzy
        // is true. Unmapped or unannotated columns are compared for exact equality.
        EntityResultConstructor entityResultConstructor = resultConstructors.get(filedName);
        return entityResultConstructor == null ? false : entityResultConstructor.getField() == null ? false : entityResultConstructor.getField()
                .getAnnotation(DbFieldProperty.class) == null ? false : entityResultConstructor.getField().getAnnotation(DbFieldProperty.class)
                .fuzzy() ? true : false;
    }

    /**
     * 判断Field是否存在set方法。
     *
     * @param field 实体属性字段
     * @param clz   实体对象class类型
     * @return 如果存在set方法则返回set方法，否则返回null。
     */
    protected Method hasSetMethod(Field field, Class<? extends Object> clz) {
        // For field "userName" this looks for "setUserName". Only methods declared on clz itself
        // are searched, by name alone, and the first match is returned whatever its parameters;
        // inherited setters are not found.
        Method[] methods = clz.getDeclaredMethods();
        String methodName = field.getName();
        methodName = "set" + methodName.substring(0, 1).toUpperCase(Locale.ROOT) + methodName.substring(1);
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                return method;
            }
        }
        return null;
    }

    /**
     * 判断Field是否存在get方法。
     *
     * @param field 实体属性字段
     * @param clz   实体对象class类型
     * @return 如果存在get方法则返回get方法，否则返回null。
     */
    protected Method hasGetMethod(Field field, Class<? extends Object> clz) {
        // Same rule with a "get" prefix. A field named "active" that has only isActive() has no
        // getter here, so getValues leaves it out.
        Method[] methods = clz.getDeclaredMethods();
        String methodName = field.getName();
        methodName = "get" + methodName.substring(0, 1).toUpperCase(Locale.ROOT) + methodName.substring(1);
        for (Method method : methods) {
            if (method.getName().equals(methodName)) {
                return method;
            }
        }
        return null;
    }

    /**
     * 实体类字段与数据库字段对应的反射获取set,get方法
     *
     */
    class EntityResultConstructor {
        /**
         * columnName is always set. field, setMethod and getMethod all stay null when no entity
         * field matched the column.
         */
        private String columnName;// 实体类字段对应的数据库列
        private Field field;// 实体类字段
        private Method setMethod;// 字段的set方法
        private Method getMethod;// 字段的get方法

        public Field getField() {
            return field;
        }

        public void setField(Field field) {
            this.field = field;
        }

        public String getColumnName() {
            return columnName;
        }

        public void setColumnName(String columnName) {
            this.columnName = columnName;
        }

        public Method getSetMethod() {
            return setMethod;
        }

        public void setSetMethod(Method setMethod) {
            this.setMethod = setMethod;
        }

        public Method getGetMethod() {
            return getMethod;
        }

        public void setGetMethod(Method getMethod) {
            this.getMethod = getMethod;
        }

        @Override
        public String toString() {
            return "EntityResultConstructor [columnName=" + columnName + ", field=" + field + ", setMethod=" + setMethod + ", getMethod="
                    + getMethod + "]";
        }
    }

    private boolean isDatabaseReady() {
        // The checks run in order: the init flag first, so a DAO whose init failed or never ran is
        // rejected before the database is touched; then a null database; then a closed one.
        if (!init) {
            Logger.w(TAG, "database " + getClass().getSimpleName() + " is not init.");
            return false;
        }

        if (database == null) {
            Logger.w(TAG, "database is null.");
            return false;
        }

        if (!database.isOpen()) {
            Logger.w(TAG, "database " + database.getPath() + " is close.");
            return false;
        }

        Logger.d(TAG, "database " + database.getPath() + " status is ok.", false);
        return true;
    }

    public boolean isInit() {
        return init;
    }

    public void setInit(boolean init) {
        // Setting false makes the next init() call repeat the whole setup, including createTable
        // and a new column map.
        this.init = init;
    }

    /**
     * <ol>
     * <li>sql where语句构建类</li>
     * </ol>
     */
    private class Condition {
        private String whereClause;// where 语句
        private String[] whereArgs;// where 语句填充参数内容

        /**
         * 构造方法
         *
         * @param values 表对应的where语句构造条件
         */
        public Condition(Map<String, String> values) {
            List<String> args = new ArrayList<>();
            StringBuilder whereClause = new StringBuilder("");
            // Starting with "1=1" lets each condition be appended with a leading "and". An empty
            // map leaves a clause that matches every row.
            whereClause.append(" 1=1 ");
            for (String columnName : values.keySet()) {
                String value = values.get(columnName);
                // Null values are skipped, so only non-null entity fields constrain the query.
                if (value == null) {
                    continue;
                }

                // A fuzzy column "name" with value "ab" adds " and name like ?" with arg "%ab%".
                // An exact column "id" with value "5" adds " and id = ?" with arg "5". Any % or _
                // inside a fuzzy value also acts as a LIKE wildcard.
                if (isFuzzyColumn(columnName)) {
                    whereClause.append(" and " + columnName + " like ?");
                    args.add("%" + value + "%");
                } else {
                    whereClause.append(" and " + columnName + " = ?");
                    args.add(value);
                }
            }

            this.whereClause = whereClause.toString();
            // Placeholders and args are added in the same loop, so their order matches whatever
            // order the HashMap iterates in.
            this.whereArgs = args.toArray(new String[args.size()]);
        }

        public String getWhereClause() {
            return whereClause;
        }

        public String[] getWhereArgs() {
            return whereArgs;
        }

        @Override
        public String toString() {
            return "Condition [whereClause=" + whereClause + ", whereArgs=" + Arrays.toString(whereArgs) + "]";
        }
    }
}
