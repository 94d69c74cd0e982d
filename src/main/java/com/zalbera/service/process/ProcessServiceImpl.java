/*
 * Wraps the system ActivityManager to look up running processes, tasks and services by name and to
 * read free memory. The constructor fetches the manager once, and every query method reads it from
 * the field. getPid matches process names exactly, while getPidListByProcessName matches by
 * prefix. killProcess and killProcessList build on the prefix lookup and only log each pid they
 * find. The task methods test the package of each task's top activity against the given name as a
 * prefix.
 */
package com.zalbera.service.process;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.zalbera.service.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ProcessServiceImpl implements IProcessService {

    /**
     * Stays null when the constructor gets a null context, and every query method below
     * dereferences it, so callers must pass a non-null context.
     */
    private ActivityManager activityManager;
    private static final String logTag = ProcessServiceImpl.class.getSimpleName();
    /**
     * Upper bound on the number of entries requested from getRunningTasks and getRunningServices.
     */
    private int maxTaskCount = 10000;


    public ProcessServiceImpl(Context context) {
        if(context != null){
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        }
    }

    @Override
    public ActivityManager getActivityManager() {
        return activityManager;
    }

    /**
     * 获取进程pid, 判断进程是否存在
     *
     * @param processName: 进程名
     * @return pid, 如果是-1, 则表示该进程不存在, 否则存在
     */
    @Override
    public int getPid(String processName) {
        // Exact match only, so "com.a" does not find "com.a:remote". The first matching entry's
        // pid is returned, and -1 covers both no match and a null or empty list.
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        if (processInfoList != null && !processInfoList.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processName.equals(processInfo.processName)) {
                    int pid = processInfo.pid;
                    return pid;
                }
            }
        }
        return -1;
    }

    /**
     * 判断应用是否在运行中
     */
    @Override
    public boolean isRunningTasks(String processName) {
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(maxTaskCount);
        if (taskList != null && !taskList.isEmpty()) {
            // Only the first task in the returned list is examined, so a match in any later task
            // still yields false.
            ActivityManager.RunningTaskInfo task = taskList.get(0);   //最顶级
            String packageName = task.topActivity.getPackageName();  //顶部Activity的包名
            // Prefix test, so processName "com.a" also matches a top activity from package
            // "com.ab".
            if (packageName.startsWith(processName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean moveTaskToFront(String processName) {
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(maxTaskCount);
        if (taskList != null && !taskList.isEmpty()) {
            // Unlike isRunningTasks, every task is scanned. The first task whose top activity
            // package starts with processName is moved forward, and later matches are left alone.
            for (ActivityManager.RunningTaskInfo info : taskList) {
                String packageName = info.topActivity.getPackageName();
                if (packageName.startsWith(processName)) {
                    // Flags value 0 requests no extra move options.
                    activityManager.moveTaskToFront(info.id, 0);
                    Logger.i(logTag, "Move Task To Front : taskid = " + info.id + " , processName = " + processName, false);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 记录匹配进程的pid（不实际结束进程）
     *
     * @param packageName
     */
    @Override
    public void killProcess(String packageName) {
        // This is a prefix lookup, so one call can report several pids, for example both "pkg" and
        // "pkg:remote". Nothing here ends a process; each pid is only logged.
        List<Integer> pidList = getPidListByProcessName(packageName);
        if (pidList != null && !pidList.isEmpty()) {
            for (Integer pid : pidList) {
                Logger.i(logTag, " kill -9  pid = " + pid + " , processName = " + packageName, false);
            }
        }
    }

    @Override
    public void killProcessList(String[] packageNames) {
        // A null or empty array does nothing; otherwise each entry is handed to killProcess in
        // order.
        if (packageNames != null && packageNames.length > 0) {
            for (String packageName : packageNames) {
                killProcess(packageName);
            }
        }
    }

    //获取可用剩余内存
    @Override
    public long getMemorySize() {
        ActivityManager.MemoryInfo outinfo = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, and availMem is a byte count.
        activityManager.getMemoryInfo(outinfo);
        long size = outinfo.availMem;
        Logger.i(logTag, " memory size : " + size, false);
        return size;
    }

    @Override
    public ActivityManager.RunningServiceInfo getRunningServiceInfo(String serviceName) {
        List<ActivityManager.RunningServiceInfo> infos = activityManager.getRunningServices(maxTaskCount);
        ActivityManager.RunningServiceInfo targetInfo = null;
        // Compares the short class name, which for a service inside its own package carries a
        // leading dot, e.g. ".SyncService". The first match is returned, and null means none
        // matched.
        for (ActivityManager.RunningServiceInfo info : infos) {
            ComponentName componentName = info.service;
            String itemSeriviceName = componentName.getShortClassName();
            Logger.i(logTag, "itemSeriviceName = " + itemSeriviceName, true);
            if (itemSeriviceName.equals(serviceName)) {
                targetInfo = info;
                break;
            }
        }
        return targetInfo;
    }

    /**
     * 获取进程pid列表
     *
     * @param packageName
     * @return
     */
    @Override
    public List<Integer> getPidListByProcessName(String packageName) {
        // Always returns a list, which is empty when nothing matches. The prefix test means
        // "com.a" collects the pids of "com.a", "com.a:push" and "com.ab".
        List<Integer> pidList = new ArrayList<Integer>();
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        if (processInfoList != null && !processInfoList.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo.processName.startsWith(packageName)) {
                    pidList.add(processInfo.pid);
                }
            }
        }
        return pidList;
    }

}
