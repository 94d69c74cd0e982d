/*
 * Wraps a target in a proxy from DefaultProxyFactory whose calls go through a
 * TransactionalIvHandler built from the target and a default database path.
 */
package com.zalbera.service.db.proxy;

import com.zalbera.service.base.DefaultProxyFactory;
import com.zalbera.service.db.handler.TransactionalIvHandler;

public class TransactionlProxy {
    public static <T> T createTransactionlProxy(T target, String defaultDatabasePath) {
        return DefaultProxyFactory.createProxy(target,
                new TransactionalIvHandler(target, defaultDatabasePath));
    }
}
