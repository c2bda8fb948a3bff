/*
 * Wires the views of a Main_Scan_Result screen to its fields once the layout is inflated, and
 * clears them again. bind looks up each view by id in source through the finder. It casts the view
 * to the field's type and stores it on the target. The quoted description is used in the error the
 * finder raises when an id is missing or the type does not match. unbind must mirror bind field
 * for field, so that no view reference outlives the screen.
 */
package com.torsavio.master.antivirus.booster.cleaner1.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsavio.master.antivirus.booster.cleaner1.R;

public class Main_Scan_Result$$ViewBinder<T extends Main_Scan_Result> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.tv_titile_main, "field 'tvTitileMain'");
    target.tvTitileMain = finder.castView(view, R.id.tv_titile_main, "field 'tvTitileMain'");
    view = finder.findRequiredView(source, R.id.iv_fullscan, "field 'ivFullscan'");
    target.ivFullscan = finder.castView(view, R.id.iv_fullscan, "field 'ivFullscan'");
    view = finder.findRequiredView(source, R.id.rl_tool, "field 'rlTool'");
    target.rlTool = finder.castView(view, R.id.rl_tool, "field 'rlTool'");
    view = finder.findRequiredView(source, R.id.iv_flag, "field 'ivFlag'");
    target.ivFlag = finder.castView(view, R.id.iv_flag, "field 'ivFlag'");
    view = finder.findRequiredView(source, R.id.tv_flag, "field 'tvFlag'");
    target.tvFlag = finder.castView(view, R.id.tv_flag, "field 'tvFlag'");
    view = finder.findRequiredView(source, R.id.rv, "field 'rv'");
    target.rv = finder.castView(view, R.id.rv, "field 'rv'");
    view = finder.findRequiredView(source, R.id.bt_removeall, "field 'btRemoveall'");
    target.btRemoveall = finder.castView(view, R.id.bt_removeall, "field 'btRemoveall'");
    view = finder.findRequiredView(source, R.id.cd_viruslist, "field 'cdViruslist'");
    target.cdViruslist = finder.castView(view, R.id.cd_viruslist, "field 'cdViruslist'");
    view = finder.findRequiredView(source, R.id.ad_daily_view, "field 'adDailyView'");
    target.adDailyView = finder.castView(view, R.id.ad_daily_view, "field 'adDailyView'");
    view = finder.findRequiredView(source, R.id.cd_daily_showadv, "field 'cdDailyShowadv'");
    target.cdDailyShowadv = finder.castView(view, R.id.cd_daily_showadv, "field 'cdDailyShowadv'");
    // This description names both the field and the click method because the same view also gets a
    // listener just below. A missing view is then reported for both bindings.
    view = finder.findRequiredView(source, R.id.cv_recomment_superclean, "field 'cvRecommentSuperclean' and method 'onViewClicked'");
    target.cvRecommentSuperclean = finder.castView(view, R.id.cv_recomment_superclean, "field 'cvRecommentSuperclean'");
    // DebouncingOnClickListener drops taps that arrive in quick succession, so onViewClicked runs
    // once per burst of taps rather than once for every tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.ll_sr_bottom, "field 'llSrBottom'");
    target.llSrBottom = finder.castView(view, R.id.ll_sr_bottom, "field 'llSrBottom'");
    view = finder.findRequiredView(source, R.id.view_sr_bottom, "field 'viewSrBottom'");
    // There is no castView here because the field is declared as plain View, so the found view is
    // assigned as it is.
    target.viewSrBottom = view;
  }

  /**
   * Nulls all fourteen fields that bind sets, and any field added to bind must be nulled here too.
   * The click listener set in bind stays attached to its view.
   */
  @Override public void unbind(T target) {
    target.ivBack = null;
    target.tvTitileMain = null;
    target.ivFullscan = null;
    target.rlTool = null;
    target.ivFlag = null;
    target.tvFlag = null;
    target.rv = null;
    target.btRemoveall = null;
    target.cdViruslist = null;
    target.adDailyView = null;
    target.cdDailyShowadv = null;
    target.cvRecommentSuperclean = null;
    target.llSrBottom = null;
    target.viewSrBottom = null;
  }
}
