/*
 * Presents a two-page screen, with tabs for app lock and for private images over a ViewPager,
 * beneath a toolbar. onCreate inflates the layout, binds the views, sets up the toolbar and then
 * builds the pager. The tabs take their labels from the pager adapter through setupWithViewPager.
 * Selecting a page logs an event, and leaving the screen may first show a full-screen ad,
 * depending on a stored flag.
 */
package com.torsavio.master.antivirus.booster.cleaner1.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.a.AdHelper;
import com.torsavio.master.antivirus.booster.cleaner1.adapter.PrivatePagerAdapter;
import com.torsavio.master.antivirus.booster.cleaner1.base.LockActivity;
import com.torsavio.master.antivirus.booster.cleaner1.util.EventTracker;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;
import com.torsavio.master.antivirus.booster.cleaner1.util.ActionBarHelper;
import com.torsavio.master.antivirus.booster.cleaner1.util.ToolbarHelper;

import java.util.ArrayList;

public class PhoneAndImageLockActivity extends LockActivity {


    @Bind(R.id.tl_apail_title)
    TabLayout tlApailTitle;
    @Bind(R.id.vp_apail)
    ViewPager vpApail;
    @Bind(R.id.toobar)
    Toolbar toobar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_and_image_lock);
        ButterKnife.bind(this);
        ToolbarHelper.setup("", toobar, this);
        ActionBarHelper.setActionBarBackground(this, getResources().getDrawable(R.drawable.actionbar_background));
        setupViews();

    }

    /**
     * Home finishes the screen. The method returns false for every item, including home after it
     * has been handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    private void setupViews() {
        //初始化pager的适配器
        setupPager();

    }

    private void setupPager() {
        // The order of the titles sets the page order: index 0 is app lock and index 1 is private
        // images. The switch in onPageSelected relies on this order when it names the logged
        // event.
        ArrayList<String> titles = new ArrayList<>();
        titles.add(getResources().getString(R.string.main_app_lock));
        titles.add(getResources().getString(R.string.main_private_image));
        PrivatePagerAdapter pagerAdapter = new PrivatePagerAdapter(getSupportFragmentManager(), titles);
        vpApail.setAdapter(pagerAdapter);
        tlApailTitle.setupWithViewPager(vpApail);
        //检测当前滑动到那个页面，来收集数据
        vpApail.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        EventTracker.trackEvent("隐私页面切换到applock");
                        break;
                    case 1:
                        EventTracker.trackEvent("隐私页面切换到privateImage");
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * When "islockAppUnlock" is true, it is reset to false before the ad is shown, so the ad
     * appears once for each time the flag is set. The screen then finishes without calling super.
     */
    @Override
    public void onBackPressed() {
        if (ConfigPrefs.getBoolean("islockAppUnlock", false)) {
            ConfigPrefs.putBoolean("islockAppUnlock", false);
            AdHelper.showFullScreenAd("解锁应用全屏", 1);
        }
        finish();
    }
}
