/*
 * Fills the six @Bind fields of a ScanResultActivity from its layout and nulls them again on
 * unbind; ScanResultActivity.onCreate triggers bind through ButterKnife.bind(this), after
 * setContentView.
 */
package com.torsavio.master.antivirus.booster.cleaner1.addsmallfunctioncx.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavio.master.antivirus.booster.cleaner1.R;

public class ScanResultActivity$$ViewBinder<T extends ScanResultActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description when the id is absent, and castView
    // converts the found view to the field's declared type.
    view = finder.findRequiredView(source, R.id.tv_scan_small, "field 'mTv_scan_small'");
    target.mTv_scan_small = finder.castView(view, R.id.tv_scan_small, "field 'mTv_scan_small'");
    view = finder.findRequiredView(source, R.id.tv_scan_big, "field 'mTv_scan_big'");
    target.mTv_scan_big = finder.castView(view, R.id.tv_scan_big, "field 'mTv_scan_big'");
    view = finder.findRequiredView(source, R.id.contentLayout, "field 'mContent'");
    // mContent and mScanFinishLayout are declared as plain View, so no cast is needed.
    target.mContent = view;
    view = finder.findRequiredView(source, R.id.scan_finish_layout, "field 'mScanFinishLayout'");
    target.mScanFinishLayout = view;
    view = finder.findRequiredView(source, R.id.adView, "field 'mAdLayout'");
    target.mAdLayout = finder.castView(view, R.id.adView, "field 'mAdLayout'");
    view = finder.findRequiredView(source, R.id.bt_full_scan, "field 'mFullScan'");
    target.mFullScan = finder.castView(view, R.id.bt_full_scan, "field 'mFullScan'");
  }

  @Override
  public void unbind(T target) {
    // Clears every reference that bind set, in the same six fields.
    target.mTv_scan_small = null;
    target.mTv_scan_big = null;
    target.mContent = null;
    target.mScanFinishLayout = null;
    target.mAdLayout = null;
    target.mFullScan = null;
  }
}
