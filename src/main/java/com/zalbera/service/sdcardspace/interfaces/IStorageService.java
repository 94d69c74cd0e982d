/*
 * Declares the storage queries callers use: whether external storage exists, the external,
 * internal and listed volume paths, a path's root, conversion between external and internal paths,
 * total and available sizes, which StorageType a path lies on, and capacity checks against a
 * needed length.
 */
package com.zalbera.service.sdcardspace.interfaces;

import com.zalbera.service.sdcardspace.service.StorageType;

import java.util.List;

/** The device's storage volumes: their paths, sizes and free space. */
public interface IStorageService {
    boolean checkExternalStorageExisted();

    String getExternalStoragePath();

    List<String> getStoragePathList();

    String getInternalStoragePath();

    String getRootPath(String path);

    String changeExternalPathToInternalPath(String externalPath);

    String changeInternalPathToExternalPath(String internalPath);

    long getTotalSpaceSize(String path);

    long getExternalTotalSpaceSize();

    long getExternalAvaliableBSpaceSize();

    StorageType getStorageType(String path);

    boolean checkExternalCapacityEnough(long needLength);

    boolean checkInternalCapacityEnough(long needLength);
}
