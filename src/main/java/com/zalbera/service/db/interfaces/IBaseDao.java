package com.zalbera.service.db.interfaces;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * CRUD over one entity type. Non-null fields of an entity argument form the values or the
 * condition.
 */
public interface IBaseDao<T, ID extends Serializable> {

    Long insert(T entity);

    Integer batchInsert(List<T> entityList);

    int update(T entity, T where);

    int delete(T where);

    Integer batchDelete(List<T> whereList);

    List<T> query(T where, Class<T> clazz, String orderBy, Integer startIndex, Integer size);

    List<T> query(T where, Class<T> clazz);

    List<T> query(String sql, String[] selectionArgs, Class<T> clazz);

    List<Map<String, Object>> query(String sql, String[] selectionArgs);

    Long queryCount(T where);
}
