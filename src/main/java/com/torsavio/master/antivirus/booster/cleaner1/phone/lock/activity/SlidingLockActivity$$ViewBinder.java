/*
 * Connects SlidingLockActivity's annotated fields to their views in ButterKnife's ViewBinder form.
 * bind looks up each id through the Finder in source and assigns the cast view to the matching
 * field, and unbind clears the same fields. Ids and field names must match the @Bind annotations
 * in SlidingLockActivity, and because the fields are assigned directly they cannot be private.
 */
package com.torsavio.master.antivirus.booster.cleaner1.phone.lock.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.view.ColorfulRingProgressView;
import com.torsavio.master.antivirus.booster.cleaner1.view.SildingFinishLayout;

/**
 * Generic over T, so the same binder also serves subclasses of SlidingLockActivity.
 */
public class SlidingLockActivity$$ViewBinder<T extends SlidingLockActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup; each id and field pair is independent, so the
        // order does not matter.
        View view;
        // findRequiredView fails when the id is missing from source and uses the quoted field
        // description in its error; castView then casts to the field's type, so a wrong view type
        // also fails here rather than later.
        view = finder.findRequiredView(source, R.id.iv_setting_lock, "field 'mIvSettingLock'");
        target.mIvSettingLock = finder.castView(view, R.id.iv_setting_lock, "field 'mIvSettingLock'");
        view = finder.findRequiredView(source, R.id.tv_time_lock, "field 'mTvTimeLock'");
        target.mTvTimeLock = finder.castView(view, R.id.tv_time_lock, "field 'mTvTimeLock'");
        view = finder.findRequiredView(source, R.id.tv_data_lock, "field 'mTvDataLock'");
        target.mTvDataLock = finder.castView(view, R.id.tv_data_lock, "field 'mTvDataLock'");
        view = finder.findRequiredView(source, R.id.crpv_ram_lock, "field 'mCrpvRamLock'");
        target.mCrpvRamLock = finder.castView(view, R.id.crpv_ram_lock, "field 'mCrpvRamLock'");
        view = finder.findRequiredView(source, R.id.fl_activity_screen_ram_lock, "field 'mFlActivityScreenRamLock'");
        target.mFlActivityScreenRamLock = finder.castView(view, R.id.fl_activity_screen_ram_lock, "field 'mFlActivityScreenRamLock'");
        view = finder.findRequiredView(source, R.id.battery_lock, "field 'mBattery_view'");
        target.mBattery_view = finder.castView(view, R.id.battery_lock, "field 'mBattery_view'");
        view = finder.findRequiredView(source, R.id.tv_battery_lock, "field 'mTvBatteryLock'");
        target.mTvBatteryLock = finder.castView(view, R.id.tv_battery_lock, "field 'mTvBatteryLock'");
        view = finder.findRequiredView(source, R.id.fl_activity_screen_elec_lock, "field 'mFlActivityScreenElecLock'");
        target.mFlActivityScreenElecLock = finder.castView(view, R.id.fl_activity_screen_elec_lock, "field 'mFlActivityScreenElecLock'");
        view = finder.findRequiredView(source, R.id.crpv_storage_lock, "field 'mCrpvStorageLock'");
        target.mCrpvStorageLock = finder.castView(view, R.id.crpv_storage_lock, "field 'mCrpvStorageLock'");
        view = finder.findRequiredView(source, R.id.fl_activity_screen_stor_lock, "field 'mFlActivityScreenStorLock'");
        target.mFlActivityScreenStorLock = finder.castView(view, R.id.fl_activity_screen_stor_lock, "field 'mFlActivityScreenStorLock'");
        // The ad container is bound here as well, although onResume looks it up again by the same
        // id.
        view = finder.findRequiredView(source, R.id.adView_lock, "field 'mAdViewLock'");
        target.mAdViewLock = finder.castView(view, R.id.adView_lock, "field 'mAdViewLock'");
        view = finder.findRequiredView(source, R.id.ll_activity_screen_lock, "field 'mLlActivityScreenLock'");
        target.mLlActivityScreenLock = finder.castView(view, R.id.ll_activity_screen_lock, "field 'mLlActivityScreenLock'");
        // bindListeners later attaches the swipe listener to this layout, so it must be bound
        // before initViews runs.
        view = finder.findRequiredView(source, R.id.sildingFinishLayout_lock, "field 'mSildingFinishLayoutLock'");
        target.mSildingFinishLayoutLock = finder.castView(view, R.id.sildingFinishLayout_lock, "field 'mSildingFinishLayoutLock'");
    }

    @Override
    public void unbind(T target) {
        // Nulls every field that bind set, so the activity holds no view references after
        // unbinding.
        target.mIvSettingLock = null;
        target.mTvTimeLock = null;
        target.mTvDataLock = null;
        target.mCrpvRamLock = null;
        target.mFlActivityScreenRamLock = null;
        target.mBattery_view = null;
        target.mTvBatteryLock = null;
        target.mFlActivityScreenElecLock = null;
        target.mCrpvStorageLock = null;
        target.mFlActivityScreenStorLock = null;
        target.mAdViewLock = null;
        target.mLlActivityScreenLock = null;
        target.mSildingFinishLayoutLock = null;
    }
}
