/*
 * Lazily builds one StorageServiceImpl on the first getStorageService call and returns that same
 * object afterwards; the method is synchronized, so concurrent first calls still create only one.
 */
package com.zalbera.service.sdcardspace;

import com.zalbera.service.sdcardspace.interfaces.IStorageService;
import com.zalbera.service.sdcardspace.service.StorageServiceImpl;

/** Hands out the one storage service. */
public class StorageServiceFactory {
    private static IStorageService storageService;

    public static synchronized IStorageService getStorageService() {
        if (storageService == null) {
            storageService = new StorageServiceImpl();
        }
        return storageService;
    }
}
