/*
 * Declares process queries and actions keyed by name: pid lookups, running checks, moving a task
 * to the front, killing one or several packages, a memory size and a running service's info.
 */
package com.zalbera.service.process;

import android.app.ActivityManager;

import java.util.List;

/** Looks up and manages the device's processes. */
public interface IProcessService {
    ActivityManager getActivityManager();

    int getPid(String processName);

    boolean isRunningTasks(String processName);

    boolean moveTaskToFront(String processName);

    void killProcess(String packageName);

    void killProcessList(String[] packageNames);

    long getMemorySize();

    ActivityManager.RunningServiceInfo getRunningServiceInfo(String serviceName);

    List<Integer> getPidListByProcessName(String packageName);
}
