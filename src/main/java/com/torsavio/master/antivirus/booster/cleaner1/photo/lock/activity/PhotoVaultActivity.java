package com.torsavio.master.antivirus.booster.cleaner1.photo.lock.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.base.LockActivity;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.fragment.HomeFragment;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.fragment.RecentFragment;

/**
 * The photo vault behind the app lock: the hidden photos and the recent photos to lock, in two
 * tabs. The tabs report through handler: 1 = recent photos were locked (the vault reloads), 2 =
 * photos left or entered the vault (the recent photos reload). The new-photo popup opens it on
 * the recent photos ("from" = "from_new_photo").
 */
public class PhotoVaultActivity extends LockActivity {
    private final HomeFragment home = new HomeFragment();
    private final RecentFragment recent = new RecentFragment();

    public final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                home.refreshImages();
            } else if (msg.what == 2) {
                recent.refresh();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_vault);
        Bundle arguments = new Bundle();
        arguments.putInt("flag", 0);
        home.setArguments(arguments);
        final int[] titles = {R.string.main_private_image, R.string.imagelock_recent};
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? home : recent;
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(pager);
        if ("from_new_photo".equals(getIntent().getStringExtra("from"))) {
            pager.setCurrentItem(1);
        }
    }
}
