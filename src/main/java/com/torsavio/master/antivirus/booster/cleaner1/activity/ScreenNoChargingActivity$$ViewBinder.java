/*
 * Binds the layout's views to the activity's fields and routes four clickable views to
 * onViewClicked; the activity runs bind through ButterKnife.bind in onCreate, before any field is
 * used. findRequiredView throws when an ID is missing from the inflated layout, so every field
 * bound here is non-null after bind. unbind sets the same eleven fields back to null.
 */
package com.torsavio.master.antivirus.booster.cleaner1.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsavio.master.antivirus.booster.cleaner1.R;

public class ScreenNoChargingActivity$$ViewBinder<T extends ScreenNoChargingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The same view reference serves both as the field value and as the click source; view is
    // reused for each clickable view that follows.
    view = finder.findRequiredView(source, R.id.iv_asnc_setting, "field 'ivAsncSetting' and method 'onViewClicked'");
    target.ivAsncSetting = finder.castView(view, R.id.iv_asnc_setting, "field 'ivAsncSetting'");
    // DebouncingOnClickListener drops clicks that arrive in quick succession, so a double tap
    // cannot start two target screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click binding are found and cast in a single expression, with no listener
    // attached.
    target.tvAsncTimeH1 = finder.castView(finder.findRequiredView(source, R.id.tv_asnc_time_h1, "field 'tvAsncTimeH1'"), R.id.tv_asnc_time_h1, "field 'tvAsncTimeH1'");
    target.tvAsncTimeOther1 = finder.castView(finder.findRequiredView(source, R.id.tv_asnc_time_other1, "field 'tvAsncTimeOther1'"), R.id.tv_asnc_time_other1, "field 'tvAsncTimeOther1'");
    target.tvAsncTimeOther2 = finder.castView(finder.findRequiredView(source, R.id.tv_asnc_time_other2, "field 'tvAsncTimeOther2'"), R.id.tv_asnc_time_other2, "field 'tvAsncTimeOther2'");
    target.flGoogleMar10 = finder.castView(finder.findRequiredView(source, R.id.fl_google_mar10, "field 'flGoogleMar10'"), R.id.fl_google_mar10, "field 'flGoogleMar10'");
    target.slideFinshLayout = finder.castView(finder.findRequiredView(source, R.id.slide_finsh_layout, "field 'slideFinshLayout'"), R.id.slide_finsh_layout, "field 'slideFinshLayout'");
    view = finder.findRequiredView(source, R.id.ll_asnc_antivirus, "field 'llAsncAntivirus' and method 'onViewClicked'");
    target.llAsncAntivirus = finder.castView(view, R.id.ll_asnc_antivirus, "field 'llAsncAntivirus'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_asnc_junkclean, "field 'llAsncJunkclean' and method 'onViewClicked'");
    target.llAsncJunkclean = finder.castView(view, R.id.ll_asnc_junkclean, "field 'llAsncJunkclean'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.imageView4 = finder.castView(finder.findRequiredView(source, R.id.imageView4, "field 'imageView4'"), R.id.imageView4, "field 'imageView4'");
    view = finder.findRequiredView(source, R.id.ll_asnc_boost, "field 'llAsncBoost' and method 'onViewClicked'");
    target.llAsncBoost = finder.castView(view, R.id.ll_asnc_boost, "field 'llAsncBoost'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.scSrceenToggle = finder.castView(finder.findRequiredView(source, R.id.sc_srceen_toggle, "field 'scSrceenToggle'"), R.id.sc_srceen_toggle, "field 'scSrceenToggle'");
  }

  @Override
  public void unbind(T target) {
    // Clears every field that bind set, including the clickable views whose listeners were
    // attached.
    target.ivAsncSetting = null;
    target.tvAsncTimeH1 = null;
    target.tvAsncTimeOther1 = null;
    target.tvAsncTimeOther2 = null;
    target.flGoogleMar10 = null;
    target.slideFinshLayout = null;
    target.llAsncAntivirus = null;
    target.llAsncJunkclean = null;
    target.imageView4 = null;
    target.llAsncBoost = null;
    target.scSrceenToggle = null;
  }
}
