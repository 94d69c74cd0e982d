/*
 * Handles SQLite corruption callbacks by logging the event and asking the owning DaoManager to
 * reopen its database.
 */
package com.zalbera.service.db.handler;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.zalbera.service.db.exception.DaoException;
import com.zalbera.service.db.manager.DaoManager;
import com.zalbera.service.exception.ServiceExceptionCode;
import com.zalbera.service.log.Logger;

public class DefaultDbErrorHandler implements DatabaseErrorHandler {

	private static final String TAG = DefaultDbErrorHandler.class.getName();
	private DaoManager daoManager;

	public DefaultDbErrorHandler(DaoManager daoManager) {
		// Rejecting null here lets onCorruption call the manager without a check.
		if (daoManager == null) {
			throw new DaoException(ServiceExceptionCode.objectNullCode.getCodeValue(),
					"daoManager is null.");
		}
		this.daoManager = daoManager;
	}

	@Override
	public void onCorruption(SQLiteDatabase dbObj) {
		// Locks on the database object passed in, so only one thread at a time reopens through
		// this handler for that object.
		synchronized (dbObj) {
			Logger.e(TAG, "database corruption.");
			daoManager.reOpenDatabase();
		}
	}

}
