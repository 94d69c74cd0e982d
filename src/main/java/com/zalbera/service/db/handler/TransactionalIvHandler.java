/*
 * Dynamic-proxy handler that runs methods annotated with DbTransactional inside a SQLite
 * transaction on the database of the DaoManager cached for a path, and passes other methods
 * straight to the target. The database is fetched once, at construction. Exceptions from the
 * target are logged rather than rethrown, and orDefault turns a missing result into a zero for
 * primitive return types.
 */
package com.zalbera.service.db.handler;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabaseLockedException;

import com.zalbera.service.db.DaoManagerFactory;
import com.zalbera.service.db.annotations.DbTransactional;
import com.zalbera.service.db.manager.DaoManager;
import com.zalbera.service.log.Logger;
import com.zalbera.service.pool.ThreadUtil;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class TransactionalIvHandler implements InvocationHandler {

	private Object target;
	private SQLiteDatabase database;

	private static final String TAG = TransactionalIvHandler.class.getName();

	public TransactionalIvHandler(Object target, String databasePath) {
		this.target = target;
		DaoManager daoManager = DaoManagerFactory.getDaoManger(databasePath);
		// When this returns null, every later call returns a default without invoking the target.
		database = daoManager.getDatabase();
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

		Object result = null;

		if (database == null) {
			Logger.e(TAG, "database is null");
			return orDefault(result, method);
		}

		method.getAnnotations();

		boolean isDbTransactionalMethod = method.isAnnotationPresent(DbTransactional.class);

		if (isDbTransactionalMethod) {

			try {
				database.beginTransaction();
				result = method.invoke(target, args);
				// Reached only when the target returns normally; otherwise endTransaction below
				// rolls the transaction back.
				database.setTransactionSuccessful();
				
			} catch (SQLiteDatabaseLockedException e) {
				Logger.e(TAG, "database is locked.", e);
			} catch (Exception e) {
				// Target exceptions arrive wrapped, are logged, not rethrown; the caller gets
				// null (or a primitive's zero).
				Logger.e(TAG, e.getLocalizedMessage(), e);
			} finally {

				try {
					database.endTransaction();
				} catch (SQLiteDatabaseLockedException e) {
					// The method waits 50 ms and then returns without calling endTransaction
					// again.
					Logger.e(TAG, "database is locked.", e);
					// 等待50毫秒即释放锁
					ThreadUtil.sleepCurrentThread(50);
				}
			}

		} else {
			try {
				result = method.invoke(target, args);
			} catch (Exception e) {
				Logger.e(TAG, e.getLocalizedMessage(), e);
			}
		}

		return orDefault(result, method);
	}

	/** A call that gave no value returns the zero of a primitive return type, not null. */
	private static Object orDefault(Object result, Method method) {
		Class<?> type = method.getReturnType();
		// A new one-element array of a primitive type is zero-filled, so element 0 is the boxed
		// zero, for example 0 for int and false for boolean; void is excluded because no void
		// array can be created.
		return result != null || !type.isPrimitive() || type == void.class ? result : Array.get(Array.newInstance(type, 1), 0);
	}
}
