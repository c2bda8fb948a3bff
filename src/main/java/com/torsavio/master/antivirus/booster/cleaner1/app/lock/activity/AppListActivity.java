package com.torsavio.master.antivirus.booster.cleaner1.app.lock.activity;

/**
 * Only its simple name is used: it names the app list's refresh broadcast,
 * "AppListActivity.need_refresh".
 */
public final class AppListActivity {
}
