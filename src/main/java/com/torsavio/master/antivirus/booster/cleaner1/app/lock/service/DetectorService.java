/*
 * Runs an Android service that watches which app is in the foreground and drives the app-lock
 * overlay. A MonitorThread polls every 100 ms and passes the current package and activity to a
 * LockControl. Depending on the API level, it finds them through usage events, running-process
 * importance or the top running task. Other components steer the service through intent extras
 * handled in handleIntent: show or hide the lock view, reset the relock timeout, stop polling, or
 * restart polling when no known extra is present. The lock view is a full-screen WindowManager
 * window, with LockScreenActivity as the fallback when overlays are not allowed or adding the
 * window fails.
 */
package com.torsavio.master.antivirus.booster.cleaner1.app.lock.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.activity.LockScreenActivity;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.core.DefaultLockControl;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.LockCompat;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.core.LockControl;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.receiver.StartupServiceReceiver;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.view.LockScreenView;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public class DetectorService extends Service {

    /**
     * Created on the first startMonitoring, restarted on later calls, and handed to each new
     * MonitorThread.
     */
    private LockControl lockControl;
    private BroadcastReceiver receiver;
    /**
     * Overlay created lazily on the first show request and reused; it is hidden with GONE and
     * removed only in onDestroy.
     */
    private LockScreenView lockView;
    /**
     * Either TYPE_TOAST or TYPE_SYSTEM_ALERT, chosen in onCreate through LockCompat and used in
     * the overlay's layout params.
     */
    private int windowType;

    private Thread monitorThread;

    // HOME所有包名
    private HashSet<String> homePackages = new HashSet<>();

    /**
     * Public and static: while it is true, onDestroy starts the service again; onCreate sets it
     * back to true.
     */
    public static boolean running = true;
    @Override
    public IBinder onBind(Intent intent) {

        // Binding is not supported; callers reach the service only through start intents.
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

        @Override
    public void onCreate() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);//亮屏
            filter.addAction(Intent.ACTION_SCREEN_OFF);//灭屏
            // Screen on/off broadcasts reach only receivers registered at runtime, so the receiver
            // is registered here and unregistered in onDestroy.
            receiver = new StartupServiceReceiver();
            registerReceiver(receiver, filter);
        if (LockCompat.useToastWindow()) {
            windowType = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        running = true;

        loadHomePackages();
    }

    /**
     *  获取所有HOME 包名
     */
    private void loadHomePackages() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // With flags 0, every activity handling the HOME intent is returned, so each installed
        // launcher is recorded.
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(intent, 0);
        if (resolveInfos != null) {
            for (ResolveInfo resolveInfo : resolveInfos) {
                homePackages.add(resolveInfo.activityInfo.packageName);
            }
        }
    }

    @Override
    public void onDestroy() {
        if (monitorThread != null) {
            // The interrupt ends the poll loop; release then destroys the LockControl held by the
            // thread.
            monitorThread.interrupt();
            ((MonitorThread)monitorThread).release();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (lockView != null) {
            ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).removeView(lockView);
            lockView = null;
        }
        // Unless running has been cleared elsewhere, destruction starts a fresh instance straight
        // away.
        if (running) {
            startService(new Intent(this, DetectorService.class));
        }
    }

    @Override
    public void onStart(Intent intent, int startId) {
        handleIntent(intent);
        System.out.println("DetectorService.onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handleIntent(intent);
        System.out.println("DetectorService.onStartCommand");
        // START_STICKY makes the system recreate the service after its process is killed and
        // deliver a null intent, which handleIntent treats as a restart.
        return START_STICKY;
    }

    private void handleIntent(Intent intent) {
        if (intent == null) { // The service is being restarted after it's process have been killed.
            startMonitoring();
            return;
        }
        // Extras are checked in a fixed order and only the first key present is acted on; an
        // intent with none of them restarts monitoring.
        if (intent.hasExtra("show_lock_screen")) {
            if (intent.getBooleanExtra("show_lock_screen", false)) {
                String packageName = intent.getStringExtra("locked package name");
                String activityName = intent.getStringExtra("locked activity name");
                String from = intent.getStringExtra("from");
                // Before API 23 the overlay needs no runtime grant; from 23 on, canDrawOverlays
                // must be true, otherwise the lock is shown as an activity.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)) {
                    // createLockView returns null when adding the window fails, after it has
                    // already opened the activity fallback, so the null check below skips the view
                    // setup.
                    if (lockView == null) {
                        lockView = createLockView(intent);
                    }
                    if (lockView != null) {
                        lockView.setLockedPackage(packageName, activityName);
                        lockView.setVisibility(View.VISIBLE);
                        lockView.setTag(R.id.applock_show_lock_view_from, from);
                    }
                } else {
                    showLockActivity(activityName, packageName, from);
                }
            } else if (lockView != null && lockView.isShown()) {
                if (intent.getBooleanExtra("hide_lock_screen_no_animation", false)) {
                    lockView.setVisibility(View.GONE);
                } else {
                    // The fade runs as a layout animation; when all of it has ended the listener
                    // hides the view and restores full alpha so the next showing is visible.
                    AnimationSet set = new AnimationSet(true);
                    set.setInterpolator(new AccelerateDecelerateInterpolator());
                    set.addAnimation(new AlphaAnimation(1, 0));
                    set.setDuration(500);
                    lockView.setLayoutAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            lockView.setVisibility(View.GONE);
                            lockView.setAlpha(1);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    final LayoutAnimationController controller = new LayoutAnimationController(set);
                    lockView.setLayoutAnimation(controller);
                    // Posting with a 0 delay starts the layout animation on the view's next
                    // message-queue pass rather than inside this call.
                    lockView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lockView.startLayoutAnimation();
                        }
                    }, 0);
                    lockView.invalidate();
                }
            }
        } else if (intent.hasExtra("reset_relock_timeout")) {
            if (intent.getBooleanExtra("reset_relock_timeout", false)) {
                if (lockControl != null) {
                    lockControl.resetRelockTimeout();
                }
            }
        } else if (intent.hasExtra("stop_thread")) {
            if (intent.getBooleanExtra("stop_thread", false)) {
                stopMonitoring();

                // relock_timeout is stored as a string; only "0" and "1000" reset the timeout when
                // the screen turns off, and other values leave it untouched.
                String relockTimeout = PreferenceManager.getDefaultSharedPreferences(this).getString("relock_timeout", "");
                if (relockTimeout.equals("1000") || relockTimeout.equals("0")) {
                    if (lockControl != null) {
                        lockControl.resetRelockTimeout();
                    }
                }
            }
        } else {
            startMonitoring();
        }
    }

    /**
     * 开始应用锁检测程序
     */
    private void startMonitoring() {
        // The previous thread is interrupted first, so it stops at its next sleep or loop check
        // before the new one takes over.
        if(monitorThread != null ){
            monitorThread.interrupt();
        }
        // The LockControl is reused across restarts; the cast to DefaultLockControl holds because
        // that is the only type ever assigned here.
        if (lockControl == null ){
            lockControl = new DefaultLockControl(this);
        } else {
            ((DefaultLockControl)lockControl).restart();
        }
        monitorThread = new MonitorThread(lockControl);
        monitorThread.start();
    }

    /**
     * 停止应用锁检测程序
     */
    private void stopMonitoring() {
        // Only the thread is stopped; lockControl is kept, so the next startMonitoring calls
        // restart on it.
        if (monitorThread != null) {
            monitorThread.interrupt();
            monitorThread = null;
        }
    }

    private LockScreenView createLockView(Intent intent) {
        // A window that fills and lays out over the whole screen and watches outside touches;
        // PixelFormat.TRANSPARENT lets it draw with transparency.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                windowType,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                PixelFormat.TRANSPARENT);

        lp.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        lp.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        LockScreenView lockScreenView = new LockScreenView(this);
        try {
            // If WindowManager rejects the window, null is returned and the lock activity is
            // opened instead, using the intent's extras.
            wm.addView(lockScreenView, lp);
        } catch (Exception e) {
            e.printStackTrace();
            lockScreenView = null;
            showLockActivity(intent.getStringExtra("locked activity name"), intent.getStringExtra("locked package name"),
                    intent.getStringExtra("from"));
        }
        return lockScreenView;
    }

    private void showLockActivity(String activityName, String packageName, String from) {
        Intent intent = new Intent(this, LockScreenActivity.class);
        // NEW_TASK is required to start an activity from a service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("locked activity name", activityName)
                .putExtra("locked package name", packageName).putExtra("from", from);
        startActivity(intent);
    }

    private class MonitorThread extends Thread {
        LockControl lockControl;
        final int pollLevel = 2;

        PackageManager packageManager;

        /**
         * Reflected handle to RunningAppProcessInfo's processState field; it stays null before API
         * 21 or when the field is missing, which turns off the process-list fallback.
         */
        Field processStateField = null;

        public MonitorThread(LockControl lockControl) {
            packageManager = getPackageManager();

            this.lockControl = lockControl;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                try {
                    processStateField = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            while (!isInterrupted()) {
                try {
                    // Polls every 100 ms; an interrupt during sleep throws InterruptedException,
                    // and the catch then ends the loop.
                    sleep(100L);
                    String packageName = null;
                    String activityName = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        UsageStatsManager usm = (UsageStatsManager) getSystemService(USAGE_STATS_SERVICE);
                        long time = System.currentTimeMillis();
                        // Queries the last 30 seconds (1000 * 30 = 30,000 ms) of usage events and
                        // keeps only ACTIVITY_RESUMED ones, keyed by timestamp.
                        UsageEvents usageEvents = usm.queryEvents(time - 1000 * 30, time);
                        SortedMap<Long, UsageEvents.Event> resumeEvents = new TreeMap<Long, UsageEvents.Event>();


                        if (usageEvents != null && usageEvents.hasNextEvent()) {
                            do{
                                // A new Event is created each time because the map keeps a
                                // reference to every stored event.
                                UsageEvents.Event event = new UsageEvents.Event();
                                usageEvents.getNextEvent(event);
                                if (UsageEvents.Event.ACTIVITY_RESUMED == event.getEventType()) {
                                    // Events with the same timestamp overwrite each other; the
                                    // TreeMap's last key is the latest resume.
                                    resumeEvents.put(event.getTimeStamp(), event);
                                }
                            } while (usageEvents.hasNextEvent());

                            if(!resumeEvents.isEmpty()){
                                UsageEvents.Event event = resumeEvents.get(resumeEvents.lastKey());
                                if (event != null) {
                                    packageName = event.getPackageName();
                                    activityName = event.getClassName();
                                }
                            }
                        } else {
                            // When the query returns no events at all, the running-process list is
                            // scanned instead, but only if the processState field was found.
                            try {
                                if(processStateField != null){
                                    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                                    List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                                    if (processes != null) {
                                        for (ActivityManager.RunningAppProcessInfo process : processes) {
                                            // A process qualifies at foreground importance or
                                            // higher, with no importance reason and a processState
                                            // of 2. The uid range test, a name without ":" and a
                                            // launch intent narrow it further, and the first match
                                            // wins.
                                            if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                                                    process.importanceReasonCode == ActivityManager.RunningAppProcessInfo.REASON_UNKNOWN &&
                                                    processStateField.getInt(process) == 2) {
                                                if (process.uid < 1000 || process.uid > 9999) {
                                                    if (!process.processName.contains(":")) {
                                                        try {
                                                            if (packageManager.getLaunchIntentForPackage(process.processName) != null) {
                                                                packageName = process.processName;
                                                                // The empty activity name lets the non-null check
                                                                // below pass when only the package is known.
                                                                activityName = "";
                                                                break;
                                                            }
                                                        } catch (Exception e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        ActivityManager am = (ActivityManager) getBaseContext().getSystemService(Context.ACTIVITY_SERVICE);
                        // Before API 21, the top activity of the single most recent running task
                        // gives both names.
                        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                        if (tasks != null && tasks.size() > 0) {
                            packageName = tasks.get(0).topActivity.getPackageName();
                            activityName = tasks.get(0).topActivity.getClassName().toString();
                        }
                    }
                    // Both names must be non-null; when nothing was found in this round, checkLock
                    // is skipped.
                    if(lockControl != null && packageName != null && activityName != null ){
                        lockControl.checkLock(packageName, activityName);
                        // Reaching a home package clears the static unlocked flag while an overlay
                        // view exists.
                        if (homePackages.contains(packageName) && lockView != null ) {
                            if (LockScreenView.unlocked) {
                                LockScreenView.unlocked = false;
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // 恢复中断标志
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }

        public void release() {
            // Called from onDestroy after the interrupt; it destroys the LockControl shared with
            // the service.
            lockControl.destroy();
        }
    }
}
