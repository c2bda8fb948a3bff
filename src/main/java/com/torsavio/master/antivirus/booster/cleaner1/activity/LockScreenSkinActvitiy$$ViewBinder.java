/*
 * Connects the lock screen theme activity's annotated view fields to the views in its layout. bind
 * looks up each resource id in the given source and casts the view to the field's type, and unbind
 * clears the same six fields. bind must run after the layout is set, since every lookup is
 * required.
 */
package com.torsavio.master.antivirus.booster.cleaner1.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torsavio.master.antivirus.booster.cleaner1.R;

public class LockScreenSkinActvitiy$$ViewBinder<T extends LockScreenSkinActvitiy> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // A required lookup fails with an error naming the field when the id is missing from the
    // source, rather than leaving the field null.
    view = finder.findRequiredView(source, R.id.toolbar, "field 'toolbar'");
    target.toolbar = finder.castView(view, R.id.toolbar, "field 'toolbar'");
    view = finder.findRequiredView(source, R.id.sw_enable_lockscreen, "field 'swEnableLockscreen'");
    target.swEnableLockscreen = finder.castView(view, R.id.sw_enable_lockscreen, "field 'swEnableLockscreen'");
    view = finder.findRequiredView(source, R.id.tv_switch, "field 'tvSwitch'");
    target.tvSwitch = finder.castView(view, R.id.tv_switch, "field 'tvSwitch'");
    view = finder.findRequiredView(source, R.id.fl_google_mar10, "field 'flGoogleMar10'");
    target.flGoogleMar10 = finder.castView(view, R.id.fl_google_mar10, "field 'flGoogleMar10'");
    view = finder.findRequiredView(source, R.id.rv_lock, "field 'rvLock'");
    target.rvLock = finder.castView(view, R.id.rv_lock, "field 'rvLock'");
    view = finder.findRequiredView(source, R.id.srl, "field 'srl'");
    target.srl = finder.castView(view, R.id.srl, "field 'srl'");
  }

  @Override public void unbind(T target) {
    target.toolbar = null;
    target.swEnableLockscreen = null;
    target.tvSwitch = null;
    target.flGoogleMar10 = null;
    target.rvLock = null;
    target.srl = null;
  }
}
