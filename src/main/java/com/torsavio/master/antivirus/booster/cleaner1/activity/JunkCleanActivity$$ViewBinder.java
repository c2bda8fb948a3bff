/*
 * Copies views from the activity's layout into the fields of a JunkCleanActivity, and clears those
 * fields again. bind looks up each view by resource id through the ButterKnife Finder, casts it to
 * the field's declared type and stores it on the target. unbind sets each of the same fields back
 * to null. For the one view that also has a click handler, bind attaches a debouncing listener
 * that forwards taps to the target's onViewClicked. bind must run before any of these fields are
 * read, and after unbind they are null.
 */
package com.torsavio.master.antivirus.booster.cleaner1.activity;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.clean.memory.view.WaveView;
import com.torsavio.master.antivirus.booster.cleaner1.view.cleanview.CheckView;
import com.torsavio.master.antivirus.booster.cleaner1.view.cleanview.countview.CounterView;

/**
 * The type is generic over T, so the same binder serves JunkCleanActivity and any subclass of it.
 * The ButterKnife runtime finds this class from the $$ViewBinder suffix on the target's class
 * name.
 */
public class JunkCleanActivity$$ViewBinder<T extends JunkCleanActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local variable holds each found view between lookup and cast. Every pair of lines
        // below repeats that find-then-cast step for one field.
        View view;
        // findRequiredView throws if source has no view with this id, and its message uses the
        // description passed here. A layout that lacks any of these ids therefore fails inside
        // bind instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.iv_back, "field 'ivBack'");
        // castView casts to the field's declared type, ImageView here. A view of some other class
        // under this id makes it throw, again naming the field.
        target.ivBack = finder.castView(view, R.id.iv_back, "field 'ivBack'");
        view = finder.findRequiredView(source, R.id.tv_titile_main, "field 'tvTitileMain'");
        target.tvTitileMain = finder.castView(view, R.id.tv_titile_main, "field 'tvTitileMain'");
        view = finder.findRequiredView(source, R.id.rl_tool, "field 'rlTool'");
        target.rlTool = finder.castView(view, R.id.rl_tool, "field 'rlTool'");
        view = finder.findRequiredView(source, R.id.tv_clean_size, "field 'tvCleanSize'");
        target.tvCleanSize = finder.castView(view, R.id.tv_clean_size, "field 'tvCleanSize'");
        view = finder.findRequiredView(source, R.id.tv_clean_size_type, "field 'tvCleanSizeType'");
        target.tvCleanSizeType = finder.castView(view, R.id.tv_clean_size_type, "field 'tvCleanSizeType'");
        // The field is declared as a RelativeLayout, so the cast follows that type and not the
        // prefix of the id.
        view = finder.findRequiredView(source, R.id.flyt_cleanable_size, "field 'flytCleanableSize'");
        target.flytCleanableSize = finder.castView(view, R.id.flyt_cleanable_size, "field 'flytCleanableSize'");
        view = finder.findRequiredView(source, R.id.tv_scan_dir, "field 'tvScanDir'");
        target.tvScanDir = finder.castView(view, R.id.tv_scan_dir, "field 'tvScanDir'");
        view = finder.findRequiredView(source, R.id.rlyt_clean_junk_size_header, "field 'rlytCleanJunkSizeHeader'");
        target.rlytCleanJunkSizeHeader = finder.castView(view, R.id.rlyt_clean_junk_size_header, "field 'rlytCleanJunkSizeHeader'");
        view = finder.findRequiredView(source, R.id.rlyt_clean_junk_header, "field 'rlytCleanJunkHeader'");
        target.rlytCleanJunkHeader = finder.castView(view, R.id.rlyt_clean_junk_header, "field 'rlytCleanJunkHeader'");
        view = finder.findRequiredView(source, R.id.llyt_clean_item, "field 'llytCleanItem'");
        target.llytCleanItem = finder.castView(view, R.id.llyt_clean_item, "field 'llytCleanItem'");
        view = finder.findRequiredView(source, R.id.sv_clean_item, "field 'svCleanItem'");
        target.svCleanItem = finder.castView(view, R.id.sv_clean_item, "field 'svCleanItem'");
        view = finder.findRequiredView(source, R.id.fl_junk_content_part, "field 'flJunkContentPart'");
        target.flJunkContentPart = finder.castView(view, R.id.fl_junk_content_part, "field 'flJunkContentPart'");
        view = finder.findRequiredView(source, R.id.ll_content, "field 'llContent'");
        target.llContent = finder.castView(view, R.id.ll_content, "field 'llContent'");
        view = finder.findRequiredView(source, R.id.btn_junk_clean, "field 'btnJunkClean'");
        target.btnJunkClean = finder.castView(view, R.id.btn_junk_clean, "field 'btnJunkClean'");
        view = finder.findRequiredView(source, R.id.btn_junk_clean_comp, "field 'btnJunkCleanComp'");
        target.btnJunkCleanComp = finder.castView(view, R.id.btn_junk_clean_comp, "field 'btnJunkCleanComp'");
        view = finder.findRequiredView(source, R.id.btn_junk_scan_stop, "field 'btnJunkScanStop'");
        target.btnJunkScanStop = finder.castView(view, R.id.btn_junk_scan_stop, "field 'btnJunkScanStop'");
        view = finder.findRequiredView(source, R.id.rlBtnBg, "field 'rlBtnBg'");
        target.rlBtnBg = finder.castView(view, R.id.rlBtnBg, "field 'rlBtnBg'");
        view = finder.findRequiredView(source, R.id.rl_content, "field 'rlContent'");
        target.rlContent = finder.castView(view, R.id.rl_content, "field 'rlContent'");
        view = finder.findRequiredView(source, R.id.tv_clean_finish_size2, "field 'tvCleanFinishSize2'");
        target.tvCleanFinishSize2 = finder.castView(view, R.id.tv_clean_finish_size2, "field 'tvCleanFinishSize2'");
        view = finder.findRequiredView(source, R.id.tv_clean_finish_size, "field 'tvCleanFinishSize'");
        target.tvCleanFinishSize = finder.castView(view, R.id.tv_clean_finish_size, "field 'tvCleanFinishSize'");
        view = finder.findRequiredView(source, R.id.ll_custom_dialog, "field 'llCustomDialog'");
        target.llCustomDialog = finder.castView(view, R.id.ll_custom_dialog, "field 'llCustomDialog'");
        view = finder.findRequiredView(source, R.id.iv_clean_finish_cir, "field 'ivCleanFinishCir'");
        target.ivCleanFinishCir = finder.castView(view, R.id.iv_clean_finish_cir, "field 'ivCleanFinishCir'");
        view = finder.findRequiredView(source, R.id.iv_clean_finish_ok, "field 'ivCleanFinishOk'");
        target.ivCleanFinishOk = finder.castView(view, R.id.iv_clean_finish_ok, "field 'ivCleanFinishOk'");
        // CheckView is a custom view class, so the layout must hold that exact class, or a
        // subclass of it, under check_view.
        view = finder.findRequiredView(source, R.id.check_view, "field 'checkView'");
        target.checkView = finder.castView(view, R.id.check_view, "field 'checkView'");
        view = finder.findRequiredView(source, R.id.ll_clean_bootom_finish_new, "field 'llCleanBootomFinishNew'");
        target.llCleanBootomFinishNew = finder.castView(view, R.id.ll_clean_bootom_finish_new, "field 'llCleanBootomFinishNew'");
        // flJunkFinish is declared as a LinearLayout, so the view under fl_junk_finish must be a
        // LinearLayout or a subclass of it.
        view = finder.findRequiredView(source, R.id.fl_junk_finish, "field 'flJunkFinish'");
        target.flJunkFinish = finder.castView(view, R.id.fl_junk_finish, "field 'flJunkFinish'");
        view = finder.findRequiredView(source, R.id.fl_google_mar10, "field 'flGoogleMar10'");
        target.flGoogleMar10 = finder.castView(view, R.id.fl_google_mar10, "field 'flGoogleMar10'");
        view = finder.findRequiredView(source, R.id.wv_clean, "field 'wvClean'");
        target.wvClean = finder.castView(view, R.id.wv_clean, "field 'wvClean'");
        // The description names both the field and the method because this one view feeds both. A
        // missing view is reported for both at once.
        view = finder.findRequiredView(source, R.id.cv_recomment_superclean, "field 'cvRecommentSuperclean' and method 'onViewClicked'");
        target.cvRecommentSuperclean = finder.castView(view, R.id.cv_recomment_superclean, "field 'cvRecommentSuperclean'");
        // DebouncingOnClickListener ignores further clicks until the main thread has processed the
        // current one. This stops a quick double tap from calling onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // target is final so the anonymous listener can capture it. The clicked view p0 is
                // not passed on, because onViewClicked takes no arguments.
                target.onViewClicked();
            }
        });
        view = finder.findRequiredView(source, R.id.ll_cf_topcolor, "field 'llCfTopcolor'");
        target.llCfTopcolor = finder.castView(view, R.id.ll_cf_topcolor, "field 'llCfTopcolor'");
    }

    /**
     * Clears every field that bind set, in the same order, so the target stops holding references
     * to the views.
     */
    @Override
    public void unbind(T target) {
        target.ivBack = null;
        target.tvTitileMain = null;
        target.rlTool = null;
        target.tvCleanSize = null;
        target.tvCleanSizeType = null;
        target.flytCleanableSize = null;
        target.tvScanDir = null;
        target.rlytCleanJunkSizeHeader = null;
        target.rlytCleanJunkHeader = null;
        target.llytCleanItem = null;
        target.svCleanItem = null;
        target.flJunkContentPart = null;
        target.llContent = null;
        target.btnJunkClean = null;
        target.btnJunkCleanComp = null;
        target.btnJunkScanStop = null;
        target.rlBtnBg = null;
        target.rlContent = null;
        target.tvCleanFinishSize2 = null;
        target.tvCleanFinishSize = null;
        target.llCustomDialog = null;
        target.ivCleanFinishCir = null;
        target.ivCleanFinishOk = null;
        target.checkView = null;
        target.llCleanBootomFinishNew = null;
        target.flJunkFinish = null;
        target.flGoogleMar10 = null;
        target.wvClean = null;
        // Only the field reference is dropped here. The click listener attached in bind stays on
        // the view itself.
        target.cvRecommentSuperclean = null;
        target.llCfTopcolor = null;
    }
}
