package com.zalbera.service.sdcardspace.service;

/** Which volume a path lies on. */
public enum StorageType {
    unkown, enternalStorage, internalStorage
}
