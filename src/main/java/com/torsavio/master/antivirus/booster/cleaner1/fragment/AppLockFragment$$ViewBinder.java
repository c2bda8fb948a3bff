/*
 * Connects AppLockFragment's rVappList field to the view with id app_list: bind looks that view up
 * in the source, failing if it is absent, and casts it into the field; unbind sets the field back
 * to null.
 */
package com.torsavio.master.antivirus.booster.cleaner1.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.torsavio.master.antivirus.booster.cleaner1.R;

public class AppLockFragment$$ViewBinder<T extends AppLockFragment> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_list, "field 'rVappList'");
    target.rVappList = finder.castView(view, R.id.app_list, "field 'rVappList'");
  }

  @Override public void unbind(T target) {
    target.rVappList = null;
  }
}
