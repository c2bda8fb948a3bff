/*
 * Both scans first group process ids by package in a LinkedHashMap of sets, then describe turns
 * each group into one ProcessInfo. The map keeps packages in first-seen order, and each set counts
 * a pid once even when one process hosts several services. describe drops unresolvable, system and
 * own packages, then sums the PSS of the group's processes.
 */
package com.torsavio.master.antivirus.booster.cleaner1.clean.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;

import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.model.ProcessInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads the apps running in the background from the system's ActivityManager: one ProcessInfo a
 * package, with the memory (PSS) of all its processes. This app and system apps are left out.
 * From Lollipop on other apps' processes are hidden, so their running services are read instead.
 */
public class MemoryProcessScanner {

    public static List<ProcessInfo> scanProcessesLollipop(Context context) {
        Map<String, Set<Integer>> pids = new LinkedHashMap<>();
        // Integer.MAX_VALUE asks for every running service instead of a capped number.
        List<ActivityManager.RunningServiceInfo> services = manager(context).getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo service : services) {
            add(pids, service.service.getPackageName(), service.pid);
        }
        return describe(context, pids);
    }

    public static List<ProcessInfo> scanProcessesLegacy(Context context) {
        Map<String, Set<Integer>> pids = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = manager(context).getRunningAppProcesses();
        // getRunningAppProcesses may return null; the map then stays empty and the result is an
        // empty list.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // A process that carries several packages is credited to each of them, so its
                // memory can appear in more than one entry.
                for (String packageName : process.pkgList) {
                    add(pids, packageName, process.pid);
                }
            }
        }
        return describe(context, pids);
    }

    private static ActivityManager manager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static void add(Map<String, Set<Integer>> pids, String packageName, int pid) {
        // The set is created on a package's first pid; later pids join it, and a repeated pid is
        // ignored.
        if (!pids.containsKey(packageName)) {
            pids.put(packageName, new LinkedHashSet<Integer>());
        }
        pids.get(packageName).add(pid);
    }

    private static List<ProcessInfo> describe(Context context, Map<String, Set<Integer>> pids) {
        PackageManager packageManager = context.getPackageManager();
        List<ProcessInfo> list = new ArrayList<>();
        for (Map.Entry<String, Set<Integer>> entry : pids.entrySet()) {
            ApplicationInfo app;
            try {
                app = packageManager.getApplicationInfo(entry.getKey(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            boolean system = (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
            if (system || entry.getKey().equals(context.getPackageName())) {
                continue;
            }
            // The set is copied into the int array that getProcessMemoryInfo takes, which returns
            // one MemoryInfo per pid.
            int[] ids = new int[entry.getValue().size()];
            int i = 0;
            for (int pid : entry.getValue()) {
                ids[i++] = pid;
            }
            long bytes = 0;
            for (Debug.MemoryInfo memory : manager(context).getProcessMemoryInfo(ids)) {
                // getTotalPss is in kilobytes; the long multiplier turns it into bytes without int
                // overflow, so two processes of 2048 kB sum to 4,194,304 bytes.
                bytes += memory.getTotalPss() * 1024L;
            }
            list.add(new ProcessInfo(entry.getKey(), packageManager.getApplicationLabel(app).toString(),
                    packageManager.getApplicationIcon(app), bytes));
        }
        return list;
    }
}
