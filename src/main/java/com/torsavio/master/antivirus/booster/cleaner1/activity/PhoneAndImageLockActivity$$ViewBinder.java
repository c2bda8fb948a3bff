/*
 * Binds the tab strip, pager and toolbar of a PhoneAndImageLockActivity to their fields by layout
 * id, and nulls the same three fields on unbind. A missing id or a wrong view type makes the
 * finder fail during bind.
 */
package com.torsavio.master.antivirus.booster.cleaner1.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.torsavio.master.antivirus.booster.cleaner1.R;

public class PhoneAndImageLockActivity$$ViewBinder<T extends PhoneAndImageLockActivity> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tl_apail_title, "field 'tlApailTitle'");
    target.tlApailTitle = finder.castView(view, R.id.tl_apail_title, "field 'tlApailTitle'");
    view = finder.findRequiredView(source, R.id.vp_apail, "field 'vpApail'");
    target.vpApail = finder.castView(view, R.id.vp_apail, "field 'vpApail'");
    view = finder.findRequiredView(source, R.id.toobar, "field 'toobar'");
    target.toobar = finder.castView(view, R.id.toobar, "field 'toobar'");
  }

  @Override public void unbind(T target) {
    target.tlApailTitle = null;
    target.vpApail = null;
    target.toobar = null;
  }
}
