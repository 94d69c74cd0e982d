/*
 * Finds storage volumes from environment variables whose names contain EXTERNAL_STORAGE or
 * SECONDARY_STORAGE, then answers path and capacity questions about them. getVolumePaths splits
 * those variables into a cached list of candidate paths. getStoragePathList keeps only the
 * candidates where a probe directory exists or can be created. getExternalStorageMountPath picks
 * the first kept path that differs from the internal path, which is the EXTERNAL_STORAGE value
 * plus a slash. Path conversion, root and type lookups compare strings by prefix against these two
 * paths, and size queries multiply StatFs block counts by block size.
 */
package com.zalbera.service.sdcardspace.service;

import android.os.StatFs;

import com.zalbera.service.log.Logger;
import com.zalbera.service.sdcardspace.interfaces.IStorageService;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StorageServiceImpl implements IStorageService {

    private static final String logTag = StorageServiceImpl.class.getSimpleName();
    /**
     * Snapshot of the process environment, taken once in the constructor; later changes to the
     * environment are not seen.
     */
    private final Map<String, String> envMap;
    /**
     * Lazily filled cache of candidate volume paths, guarded by its own lock.
     */
    private final List<String> sdcardPathList;


    public StorageServiceImpl() {
        envMap = System.getenv();
        sdcardPathList = Collections.synchronizedList(new ArrayList<String>());
        Logger.i(logTag, " envMap = " + envMap, true);
    }


    @Override
    public boolean checkExternalStorageExisted() {
        // Returns true as soon as any mounted volume differs from the internal path. Getting the
        // list probes every volume and creates probe directories as a side effect.
        List<String> storagePahList = getStoragePathList();
        for (String storagePath : storagePahList) {
            if (!storagePath.equals(getInternalStoragePath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getExternalStoragePath() {
        return getExternalStorageMountPath();
    }

    @Override
    public List<String> getStoragePathList() {
        List<String> storagePathList = new ArrayList<String>();
        List<String> volumePaths = getVolumePaths();
        for (String itemPath : volumePaths) {
            String storagePath = itemPath;
            // The trailing slash makes entries comparable with getInternalStoragePath, which also
            // ends in one; for example, "/mnt/external_sd" becomes "/mnt/external_sd/".
            if (!storagePath.endsWith("/")) {
                storagePath += "/";
            }
            // The probe path sits under the volume, e.g.
            // "/mnt/external_sd/aischool/check_storage". A volume is kept only if that path exists
            // or mkdirs succeeds, so volumes where it cannot be created drop out.
            String testPath = new File(storagePath, "/aischool/check_storage").getPath();
            boolean mounted = checkMountPath(testPath);
            if (mounted) {
                Logger.i(logTag, "getStoragePathList storagePath= " + storagePath + ";mounted=" + mounted, true);
                storagePathList.add(storagePath);
            }
        }
        return storagePathList;
    }


    /**
     * 获取所有可能的存储卡路径
     * @return
     */
    private List<String> getVolumePaths() {
        // Fast path: once the cache is filled, it is returned without rescanning the environment.
        synchronized (sdcardPathList) {
            if (!sdcardPathList.isEmpty()) {
                return sdcardPathList;
            }
        }

        Set<String> keys = envMap.keySet();
        Logger.i(logTag, "getVolumePaths envMap=" + envMap, true);
        // The emptiness check is repeated under the lock, so two threads that both saw an empty
        // list fill it only once.
        synchronized (sdcardPathList) {
            if (!sdcardPathList.isEmpty()) {
                return sdcardPathList;
            }
            for (String key : keys) {
                // The contains test also accepts longer names that hold these words. The list
                // order follows the environment map's key iteration, and that order decides which
                // volume is reported as external.
                if (key.contains("EXTERNAL_STORAGE") || key.contains("SECONDARY_STORAGE")) {   //二种途径包含外置存储 return /mnt/external_sd:/mnt/emmc
                    String value = envMap.get(key);
                    if (value != null) {
                        // A value like "/mnt/external_sd:/mnt/emmc" yields two candidates. If no
                        // variable matches, the list stays empty and every call scans the
                        // environment again.
                        String[] values = value.split(":");
                        if (values != null && values.length > 0) {
                            sdcardPathList.addAll(Arrays.asList(values));
                        }
                    }
                }
            }
        }
        Logger.i(logTag, "sdcardPathList = " + sdcardPathList, true);
        return sdcardPathList;
    }

    private boolean checkMountPath(String dir){
        Logger.i(logTag, "checkMountPath = " + dir, true);
        // Returns true when anything exists at the path, even a plain file, because only existence
        // is checked before mkdirs.
        File f = new File(dir);
        boolean ret = true;
        if (!f.exists()) {
            ret = f.mkdirs(); // mkdirs实现多级目录创建
            Logger.i(logTag, "checkMountPath-->dir=" + dir + " ;ret = " + ret, true);
        }
        return ret;
    }

    @Override
    public String getInternalStoragePath() {
        // String concatenation always produces a string, so this never returns null.
        String path = envMap.get("EXTERNAL_STORAGE") + "/";
        return path;
    }

    /**
     * 将外部存储路径转换成内部存储路径
     * @param externalPath
     * @return
     */
    @Override
    public  String changeExternalPathToInternalPath(String externalPath){
        String internalPath=null;
        if(externalPath==null){
            Logger.w(logTag," path is null,not allow to change.");
            return internalPath;
        }

        // This is null when no volume other than the internal one is mounted, and the method then
        // returns null.
        String endPath = getExternalStoragePath();
        String internalStorage = getInternalStoragePath();

        if(endPath==null||internalStorage==null){
            return internalPath;
        }

        // The internal prefix is tested first, so a path already on internal storage comes back
        // unchanged. With internal "/sdcard/" and external "/mnt/external_sd/",
        // "/mnt/external_sd/a/b.txt" becomes "/sdcard/a/b.txt", and any other path yields null.
        if(externalPath.indexOf(internalStorage)==0){
            internalPath=externalPath;
        }else if(externalPath.indexOf(endPath)==0) {
            internalPath= internalStorage + externalPath.substring(endPath.length());
        }else{
            Logger.w(logTag," path is not external path.");
        }
        return internalPath;
    }

    /**
     * 将内部存储路径转换成外部存储路径
     * @param internalPath
     * @return
     */
    @Override
    public String changeInternalPathToExternalPath(String internalPath){
        String externalPath=null;
        if(internalPath==null){
            Logger.w(logTag," path is null,not allow to change.");
            return externalPath;
        }

        String endPath = getExternalStoragePath();
        String internalStorage = getInternalStoragePath();

        if(endPath==null||internalStorage==null){
            return externalPath;
        }

        // Mirrors the method above with the external prefix tested first, so "/sdcard/a/b.txt"
        // becomes "/mnt/external_sd/a/b.txt".
        if(internalPath.indexOf(endPath)==0){
            externalPath=internalPath;
        }else if(internalPath.indexOf(internalStorage)==0) {
            externalPath= endPath + internalPath.substring(internalStorage.length());
        }else{
            Logger.w(logTag," path is not external path.");
        }
        return externalPath;
    }

    @Override
    public String getRootPath(String path){
        String rootPath=null;
        if(path==null){
            Logger.w(logTag," path is null.");
            return rootPath;
        }
        String externalStoragePath = getExternalStoragePath();
        // External is checked before internal, so when one root is a prefix of the other, the
        // external root wins.
        if(externalStoragePath!=null&&path.indexOf(externalStoragePath)==0){
            rootPath=externalStoragePath;
            return rootPath;
        }
        String internalStoragePath = getInternalStoragePath();
        if (internalStoragePath!=null&&path.indexOf(internalStoragePath) == 0) {
            rootPath=internalStoragePath;
            return rootPath;
        }
        return rootPath;
    }


    /**
     * 调用前最好进行空指针检查
     * @return
     */
    @Override
    public long getTotalSpaceSize(String path) {
        Logger.i(logTag, "getTotalSpaceSize = " + path, true);
        long size = -1;

        // checkMountPath creates the directory when it is missing, so this call can leave a new
        // directory behind. A result of -1 means the directory could neither be found nor created.
        if(!checkMountPath(path)){
            return size;
        }

        StatFs statFs = new StatFs(path);
        // Both factors are held as long before multiplying, so 1,000,000 blocks of 4096 bytes give
        // 4,096,000,000 without int overflow.
        long blockSizeLong = statFs.getBlockSize();
        long blockCountLong = statFs.getBlockCount();
        size = blockCountLong * blockSizeLong;
        return size;
    }


    @Override
    public long getExternalTotalSpaceSize() {
        // The result stays -1 when no external volume is mounted.
        long size = -1;
        //获取外置存储路径
        String path = getExternalStorageMountPath();
        Logger.i(logTag, "getExternalTotalSpaceSize path= " + path, true);
        if (path != null) {
            StatFs statFs = new StatFs(path);
            long blockSizeLong = statFs.getBlockSize();
            long blockCountLong = statFs.getBlockCount();
            size = blockCountLong * blockSizeLong;
        }
        return size;
    }


    //返回第一个不是内部存储的挂载路径，没有则返回null
    private String getExternalStorageMountPath() {
        // Each call probes all volumes again and reads the internal path again; only the candidate
        // list is cached.
        List<String> storagePahList = getStoragePathList();
        for (String storagePath : storagePahList) {
            Logger.i(logTag, "getExternalStorageMountPath storagePath= " + storagePath, true);
            if (!storagePath.equals(getInternalStoragePath())) {
                Logger.i(logTag, "getExternalStorageMountPath getInternalStoragePath= " + getInternalStoragePath(), true);
                return storagePath;
            }
        }
        return null;
    }


    @Override
    public StorageType getStorageType(String path) {
        StorageType type= StorageType.unkown;
        if(path==null){
            Logger.w(logTag," path is null.");
            return type;
        }
        String externalStoragePath = getExternalStoragePath();
        // External is tested first, as in getRootPath.
        if(externalStoragePath!=null&&path.indexOf(externalStoragePath)==0){
            type=StorageType.enternalStorage;
            return type;
        }
        String internalStoragePath = getInternalStoragePath();
        if(internalStoragePath!=null&&path.indexOf(internalStoragePath)==0){
            type=StorageType.internalStorage;
            return type;
        }
        return type;
    }


    @Override
    public long getExternalAvaliableBSpaceSize(){
        // The result is -1 when no external volume is found, which makes
        // checkExternalCapacityEnough false for any non-negative need.
        long size = getAvailableSpace(getExternalStorageMountPath());
        return size;
    }

    /**
     * 判断存储空间是否足够
     */
    @Override
    public boolean checkExternalCapacityEnough(long needLength) {
        long leftSize = getExternalAvaliableBSpaceSize();
        // The test is strictly greater than: with 1000 bytes free, a need of 1000 fails and a need
        // of 999 passes.
        if ((leftSize - needLength) > 0) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * 判断存储空间是否足够
     */
    @Override
    public boolean checkInternalCapacityEnough(long needLength) {
        // The internal path comes straight from the environment and is not probed first.
        long leftSize = getAvailableSpace(getInternalStoragePath());
        if ((leftSize - needLength) > 0) {
            return true;
        }else{
            return false;
        }
    }

    /**
     * 计算存储卡的剩余空间
     *
     * @return
     */
    private long getAvailableSpace(String rootPath) {
        long size = -1;
        if(rootPath!=null) {
            StatFs statFs = new StatFs(rootPath);
            long blockSizeLong = statFs.getBlockSize();
            // Counts only blocks available to applications, multiplied as long in the same way as
            // the total size. A null root gives -1.
            long blocksAvailableLong = statFs.getAvailableBlocks();
            size = blocksAvailableLong * blockSizeLong;
        }
        return size;
    }
}
