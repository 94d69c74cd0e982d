/*
 * Keeps one DaoManager per database path in a static concurrent map shared by all callers.
 * getDaoManger creates and caches a manager on first request for a path, and destory closes that
 * manager's database and drops it from the cache. Both are synchronized on the class, so they
 * cannot interleave for the same path.
 */
package com.zalbera.service.db;

import com.zalbera.service.db.manager.DaoManager;
import com.zalbera.service.log.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class DaoManagerFactory {

	private static final String TAG = DaoManagerFactory.class.getSimpleName();

	private static ConcurrentMap<String, DaoManager> daoManagers = new ConcurrentHashMap<String, DaoManager>();

	public synchronized static DaoManager getDaoManger(String databasePath) {

		Logger.i(TAG, "execute getDaoManger method." + "databasePath = " + databasePath, false);

		DaoManager daoManager = daoManagers.get(databasePath);

		if (daoManager == null) {
			daoManager = new DaoManager(databasePath);
			// The method is synchronized, so the get above and this insert cannot race with
			// destory or another lookup.
			daoManagers.putIfAbsent(databasePath, daoManager);
		}

		return daoManager;
	}

	public synchronized static void destory(String databasePath) {
		DaoManager daoManager = daoManagers.get(databasePath);
		if (daoManager != null) {
			daoManager.closeDatabase();
			// After removal, the next getDaoManger call for this path builds a new manager.
			daoManagers.remove(databasePath);
		}
	}

	public static ConcurrentMap<String, DaoManager> getDaoManagerCache() {
		// Returns the live map itself, so changes made through it alter the cache directly.
		return DaoManagerFactory.daoManagers;
	}
}
