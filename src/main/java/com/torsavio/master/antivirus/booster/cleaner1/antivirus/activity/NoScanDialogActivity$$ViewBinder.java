/*
 * Binds and releases the three views of NoScanDialogActivity. bind looks each view up by id in
 * source through the ButterKnife finder, which throws with the quoted field name if the id is
 * absent, then casts it into the matching field of target. unbind clears the same three fields so
 * target no longer holds the views.
 */
package com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.torsavio.master.antivirus.booster.cleaner1.R;

public class NoScanDialogActivity$$ViewBinder<T extends com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity.NoScanDialogActivity> implements ButterKnife.ViewBinder<T> {

  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_ok, "field 'mTvOk'");
    target.mTvOk = finder.castView(view, R.id.tv_ok, "field 'mTvOk'");
    view = finder.findRequiredView(source, R.id.iv_close, "field 'mIvClose'");
    target.mIvClose = finder.castView(view, R.id.iv_close, "field 'mIvClose'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'mTvMessage'");
    target.mTvMessage = finder.castView(view, R.id.tv_message, "field 'mTvMessage'");
  }

  @Override
  public void unbind(T target) {
    target.mTvOk = null;
    target.mIvClose = null;
    target.mTvMessage = null;
  }
}
