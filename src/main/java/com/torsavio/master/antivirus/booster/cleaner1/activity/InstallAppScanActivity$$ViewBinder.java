/*
 * Binds InstallAppScanActivity's seven view fields to their layout ids and clears them again. bind
 * must run after the layout is set, because every lookup goes through the finder on source. unbind
 * undoes it field by field.
 */
package com.torsavio.master.antivirus.booster.cleaner1.activity;

import butterknife.ButterKnife;

import com.torsavio.master.antivirus.booster.cleaner1.R;

public class InstallAppScanActivity$$ViewBinder<T extends InstallAppScanActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each view is found with findRequiredView, whose description string names the field when
        // the id is absent, and castView then casts it to the field's declared type.
        target.mAppIcon = finder.castView(finder.findRequiredView(source, R.id.app_icon, "field 'mAppIcon'"), R.id.app_icon, "field 'mAppIcon'");
        target.mAppName = finder.castView(finder.findRequiredView(source, R.id.app_name, "field 'mAppName'"), R.id.app_name, "field 'mAppName'");
        target.mProgress = finder.castView(finder.findRequiredView(source, R.id.progress, "field 'mProgress'"), R.id.progress, "field 'mProgress'");
        target.mOkBtn = finder.castView(finder.findRequiredView(source, R.id.ok_btn, "field 'mOkBtn'"), R.id.ok_btn, "field 'mOkBtn'");
        target.mBtnLayout = finder.castView(finder.findRequiredView(source, R.id.btn_layout, "field 'mBtnLayout'"), R.id.btn_layout, "field 'mBtnLayout'");
        target.mResultText = finder.castView(finder.findRequiredView(source, R.id.result_text, "field 'mResultText'"), R.id.result_text, "field 'mResultText'");
        target.rootContainer = finder.castView(finder.findRequiredView(source, R.id.rootContainer, "field 'rootContainer'"), R.id.rootContainer, "field 'rootContainer'");
    }

    @Override
    public void unbind(T target) {
        // Nulls every bound field so the activity no longer holds its views; code that touches
        // them afterwards sees null.
        target.mAppIcon = null;
        target.mAppName = null;
        target.mProgress = null;
        target.mOkBtn = null;
        target.mBtnLayout = null;
        target.mResultText = null;
        target.rootContainer = null;
    }
}
