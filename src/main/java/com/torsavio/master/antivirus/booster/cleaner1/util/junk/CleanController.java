package com.torsavio.master.antivirus.booster.cleaner1.util.junk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import android.os.SystemClock;

import com.torsavio.master.antivirus.booster.cleaner1.bean.apk.AppInfo;
import com.torsavio.master.antivirus.booster.cleaner1.bean.apk.JunkItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The junk scanner. A worker thread walks the external storage and sorts what it finds:
 * <ul>
 * <li>cache: files in the cache folders of installed apps (getCacheFiles, summed by
 * getCacheSize), this app's own internal cache (getCacheEntries, summed by getCacheEntrySize,
 * emptied by deleteCacheEntries) and temp and log files (getExtraFiles, summed by
 * getExtraSize);</li>
 * <li>thumbnails: files in .thumbnails folders (getThumbnailFiles, summed by
 * getThumbnailSize);</li>
 * <li>residual: folders under Android/data and Android/obb of packages no longer installed
 * (getResidualFiles, summed by getResidualSize);</li>
 * <li>APK files, parsed into JunkCache.</li>
 * </ul>
 * The listener hears onTick at most every 100 ms with the current path, onCancel when
 * stopScan ended the walk early, and onDone last in every case.
 */
public class CleanController {

    public interface ScanListener {
        void onTick();

        void onCancel();

        void onDone();
    }

    private static final long TICK_INTERVAL = 100;

    private final Context context;
    private ScanListener scanListener;
    private volatile boolean stopped;
    private volatile String currentPath = "";
    private long lastTick = -TICK_INTERVAL;
    private Set<String> installedPackages;
    private File dataDir;
    private File obbDir;

    private final List<File> cacheFiles = new ArrayList<>();
    private final List<JunkItem> cacheEntries = new ArrayList<>();
    private final List<File> extraFiles = new ArrayList<>();
    private final List<File> thumbnailFiles = new ArrayList<>();
    private final List<File> residualFiles = new ArrayList<>();
    private final List<AppInfo> apkList = new ArrayList<>();
    private volatile long cacheSize, entrySize, extraSize, thumbnailSize, residualSize, apkSize;

    public CleanController(Context context) {
        this.context = context;
        JunkCache.setApkList(new ArrayList<AppInfo>());
    }

    public void setScanListener(ScanListener listener) {
        scanListener = listener;
    }

    public void startScan() {
        stopped = false;
        new Thread() {
            @Override
            public void run() {
                scan();
            }
        }.start();
    }

    public void stopScan() {
        stopped = true;
    }

    public String getCurrentPath() {
        return currentPath;
    }

    public long getTotalSize() {
        return cacheSize + entrySize + extraSize + thumbnailSize + residualSize + apkSize;
    }

    private void scan() {
        installedPackages = new HashSet<>(PackageUtils.getInstalledPackageNames(context));
        File root = Environment.getExternalStorageDirectory();
        dataDir = new File(root, "Android/data");
        obbDir = new File(root, "Android/obb");
        File ownCache = context.getCacheDir();
        long ownCacheSize = FileSizeFormatter.sizeOf(ownCache);
        if (ownCacheSize > 0) {
            ApplicationInfo info = context.getApplicationInfo();
            cacheEntries.add(new JunkItem(info.loadLabel(context.getPackageManager()).toString(),
                    ownCache.getAbsolutePath(), info.loadIcon(context.getPackageManager()), ownCacheSize));
            entrySize = ownCacheSize;
        }
        walk(root);
        if (stopped) {
            scanListener.onCancel();
        }
        JunkCache.setApkList(apkList);
        scanListener.onDone();
    }

    private void walk(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File file : children) {
            currentPath = file.getAbsolutePath();
            tick();
            if (stopped) {
                return;
            }
            File parent = file.getParentFile();
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                if ((parent.equals(dataDir) || parent.equals(obbDir)) && !installedPackages.contains(file.getName())) {
                    residualFiles.add(file);
                    residualSize += FileSizeFormatter.sizeOf(file);
                } else {
                    walk(file);
                }
            } else if (isInAppCache(file)) {
                cacheFiles.add(file);
                cacheSize += file.length();
            } else if (name.endsWith(".apk")) {
                apkList.add(PackageUtils.parseApkInfo(context, file));
                apkSize += file.length();
            } else if (parent.getName().equals(".thumbnails")) {
                thumbnailFiles.add(file);
                thumbnailSize += file.length();
            } else if (name.endsWith(".tmp") || name.endsWith(".log")) {
                extraFiles.add(file);
                extraSize += file.length();
            }
        }
    }

    /** True for a file below Android/data/<package>/cache/. */
    private boolean isInAppCache(File file) {
        String prefix = dataDir.getAbsolutePath() + File.separator;
        String path = file.getAbsolutePath();
        if (!path.startsWith(prefix)) {
            return false;
        }
        String[] parts = path.substring(prefix.length()).split(File.separator);
        return parts.length > 2 && parts[1].equals("cache");
    }

    private void tick() {
        long now = SystemClock.uptimeMillis();
        if (now - lastTick >= TICK_INTERVAL) {
            lastTick = now;
            scanListener.onTick();
        }
    }

    /** Deletes the cache folders listed by getCacheEntries(); the app makes its cache folder again on demand. */
    public void deleteCacheEntries() {
        for (JunkItem item : cacheEntries) {
            FileSizeFormatter.deleteFile(new File(item.path));
        }
    }

    public long getCacheSize() {
        return cacheSize;
    }

    public long getCacheEntrySize() {
        return entrySize;
    }

    public long getExtraSize() {
        return extraSize;
    }

    public long getThumbnailSize() {
        return thumbnailSize;
    }

    public long getResidualSize() {
        return residualSize;
    }

    public List<File> getCacheFiles() {
        return cacheFiles;
    }

    public List<JunkItem> getCacheEntries() {
        return cacheEntries;
    }

    public List<File> getExtraFiles() {
        return extraFiles;
    }

    public List<File> getThumbnailFiles() {
        return thumbnailFiles;
    }

    public List<File> getResidualFiles() {
        return residualFiles;
    }
}
