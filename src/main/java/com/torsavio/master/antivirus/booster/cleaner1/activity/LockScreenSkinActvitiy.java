/*
 * Runs the screen where the user turns the home lock screen on or off and picks a theme from a
 * two-column grid. Each resume reads the saved switch flag, shows the theme list cached in a local
 * JSON file, then requests the list from the theme server. A non-empty reply overwrites the cache
 * and replaces the grid. Pull-to-refresh repeats only the request, and each path out of the
 * request stops the spinner. The views must be bound in onCreate before onResume uses them.
 */
package com.torsavio.master.antivirus.booster.cleaner1.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.bestgo.adsplugin.ads.AdManager;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.torsavio.master.antivirus.booster.cleaner1.MainActivity;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.a.AdHelper;
import com.torsavio.master.antivirus.booster.cleaner1.adapter.RvLockAdapter;
import com.torsavio.master.antivirus.booster.cleaner1.bean.ScreenThemeEntity;
import com.torsavio.master.antivirus.booster.cleaner1.common.AntiVirusApplication;
import com.torsavio.master.antivirus.booster.cleaner1.common.BaseActivity;
import com.torsavio.master.antivirus.booster.cleaner1.theme.LocalThemeFile;
import com.torsavio.master.antivirus.booster.cleaner1.theme.ThemeDownloader;
import com.torsavio.master.antivirus.booster.cleaner1.util.ActionBarHelper;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;
import com.torsavio.master.antivirus.booster.cleaner1.util.ToastUtils;
import com.torsavio.master.antivirus.booster.cleaner1.util.ToolbarHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class LockScreenSkinActvitiy extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.sw_enable_lockscreen)
    SwitchCompat swEnableLockscreen;
    @Bind(R.id.tv_switch)
    TextView tvSwitch;
    @Bind(R.id.fl_google_mar10)
    FrameLayout flGoogleMar10;
    @Bind(R.id.rv_lock)
    RecyclerView rvLock;
    @Bind(R.id.srl)
    SwipeRefreshLayout srl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_screen_actvitiy);
        // Binding must come right after setContentView, since the toolbar setup below and every
        // later method use the bound fields.
        ButterKnife.bind(this);

        ToolbarHelper.setup(getString(R.string.lock_screen), toolbar, this);
        ActionBarHelper.setBackground(this,getResources().getDrawable(R.drawable.actionbar_background));

        EventTracker.getInstance(this).trackEvent("锁屏设置界面","页面开启");

        AdManager.getInstance(AntiVirusApplication.context).loadAd(0);

        AdHelper.showBannerWithTag(flGoogleMar10,"非充电锁屏主题选择页面",0);
    }

    /**
     * Runs from onResume rather than onCreate, so the switch, the cached grid and the server
     * request are all refreshed each time the screen comes back into view.
     */
    private void initSwitch() {
        boolean isLockScreenOn = ConfigPrefs.getBoolean("isHomeScreenLock",false);

        swEnableLockscreen.setChecked(isLockScreenOn);
        tvSwitch.setText(isLockScreenOn ? R.string.on : R.string.off);

        // The listener decides from the stored flag, not from the switch's own checked state. Both
        // were aligned just above, so a click flips the flag and the label in step with the
        // switch.
        swEnableLockscreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read with the same default as initSwitch, so the first click turns it on.
                if(!ConfigPrefs.getBoolean("isHomeScreenLock",false)){
                    EventTracker.getInstance(AntiVirusApplication.context).trackEvent("主页锁屏被打开","点击");
                    ConfigPrefs.putBoolean("isHomeScreenLock",true);
                    tvSwitch.setText(R.string.on);
                }else{
                    ConfigPrefs.putBoolean("isHomeScreenLock",false);
                    EventTracker.getInstance(AntiVirusApplication.context).trackEvent("主页锁屏被关闭","点击");
                    tvSwitch.setText(R.string.off);
                }
            }
        });

        // Cache first, then network: the grid shows the last saved list at once, and the request
        // may replace it later.
        loadCachedThemes();
        fetchThemeList();
        setupRefresh();
    }


    /**
     * Reads the cached JSON array of themes and shows it. If no cache file exists yet, it shows a
     * no-network toast instead, while the request that follows may still fill the grid.
     */
    private void loadCachedThemes() {
        File localThemeFile = LocalThemeFile.getLocalThemeFile();

        if (localThemeFile.exists()) {
            Gson gson = new Gson();
            // A malformed cache (e.g. a write cut short) shows nothing; the fetch that follows
            // replaces it.
            try (JsonReader reader = new JsonReader(new FileReader(localThemeFile))) {
                Type type = new TypeToken<ArrayList<ScreenThemeEntity>>() {
                }.getType();
                ArrayList<ScreenThemeEntity> themeEntityList = gson.fromJson(reader, type);
                showThemes(themeEntityList);
            } catch (IOException | JsonParseException e) {
            }

        } else {
            ToastUtils.showToast(getString(R.string.network_noavailable));
        }

    }

    /**
     * Builds a new adapter on each call instead of updating the old one, so a list passed here
     * fully replaces whatever the grid showed.
     */
    private void showThemes(ArrayList<ScreenThemeEntity> themeEntityList) {

        GridLayoutManager lm = new GridLayoutManager(AntiVirusApplication.context, 2);
        rvLock.setLayoutManager(lm);

        RvLockAdapter lockAdapter = new RvLockAdapter(this, themeEntityList);

        rvLock.setAdapter(lockAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        initSwitch();
    }





    /**
     * A pull calls onRefresh, which re-runs fetchThemeList; the spinner cycles through the four
     * colours.
     */
    private void setupRefresh() {
        srl.setOnRefreshListener(this);
        srl.setColorSchemeColors(getResources().getColor(android.R.color.holo_green_dark),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_orange_light),
                getResources().getColor(android.R.color.holo_red_light));
    }

    /**
     * Requests the theme list asynchronously. OkHttp runs both callbacks off the main thread,
     * which is why every view change is posted with runOnUiThread.
     */
    public void fetchThemeList() {
        final String url = ThemeDownloader.getThemeListUrl();
        // With no theme server set there is nothing to fetch; the cached list stays.
        if (url == null) {
            srl.setRefreshing(false);
            return;
        }
        OkHttpClient okHttpClient = new OkHttpClient();
         Request request = new Request.Builder().url(url).build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        srl.setRefreshing(false);
                    }
                });

            }

            @Override
            public void onResponse(Response response) throws IOException {
                // Reads the whole body as text. The response code is not checked, so parseThemes
                // and the non-empty test decide what counts as a usable list.
                String json = response.body().string();
                if (json != null) {
                    final ArrayList<ScreenThemeEntity> themeEntityList = parseThemes(json);
                    final boolean hasThemes = themeEntityList != null && themeEntityList.size() > 0;
                    // Cache the list locally only when it holds themes
                    if (hasThemes) {
                        File file = LocalThemeFile.getLocalThemeFile();
                        // The raw reply text is saved as is, so loadCachedThemes later parses
                        // exactly what was received.
                        try (FileOutputStream fos = new FileOutputStream(file)) {
                            fos.write(json.getBytes());
                            fos.flush();
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            srl.setRefreshing(false);
                            // Only a list with themes (the one cached above) replaces what the
                            // cache showed; an error page or an empty reply leaves it.
                            if (hasThemes) {
                                showThemes(themeEntityList);
                            }
                        }
                    });
                }
            }
        });

    }

    /**
     * Turns a JSON array into theme entries. Any parse failure is caught, and the empty list
     * created first is returned, so malformed input gives size 0. For example, an HTML error page
     * fails to parse, yields an empty list, and fetchThemeList neither caches nor shows it.
     */
    public ArrayList<ScreenThemeEntity> parseThemes(String json) {
        ArrayList<ScreenThemeEntity> list = new ArrayList<>();
        Gson gson = new Gson();
        try {
            Type type = new TypeToken<ArrayList<ScreenThemeEntity>>() {
            }.getType();
            list= gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Called by the bound SwipeRefreshLayout on a pull; it only re-requests and does not reload
     * the cache.
     */
    @Override
    public void onRefresh() {
        fetchThemeList();
    }

    /**
     * Does not call the superclass, so back does not finish this screen by itself; it opens the
     * exit dialog from MainActivity.
     */
    @Override
    public void onBackPressed() {
        MainActivity.showExitDialog(this);
    }
}
