package com.torsavio.master.antivirus.booster.cleaner1.view.cleanview;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.util.ListViewUtils;
import com.torsavio.master.antivirus.booster.cleaner1.util.junk.CleanController;
import com.torsavio.master.antivirus.booster.cleaner1.util.junk.FileSizeFormatter;
import com.torsavio.master.antivirus.booster.cleaner1.view.cleanview.expandview.ExpandableLayout;

import java.io.File;
import java.util.List;

/**
 * One junk card of the junk clean screen: a header (icon, title, selected label, size, progress,
 * check box, arrow) that opens a list below it. The file cards (cache, thumbnails, residual)
 * and the APK card name the same parts differently; each pair of names holds the same view.
 * The screen drives every card through reset, onScanFinished, getSize and deleteFiles.
 */
public abstract class CleanBaseView {
    public View rootView;
    public ExpandableLayout expander, expandableLayout;
    public ImageView arrowView, arrowIcon;
    protected Context context;
    protected CleanController cleanController;
    protected long cleanSize, totalSize;
    protected boolean checked;
    protected TextView titleView, titleText, selectedLabel, selectedText, sizeView, totalSizeText;
    protected ImageView iconView, headerIcon;
    protected View progressView, loadingView, contentView;
    protected CheckBox checkBox, allCheckBox;

    public CleanBaseView(Context context, CleanController controller) {
        this.context = context;
        cleanController = controller;
        rootView = View.inflate(context, R.layout.view_clean_item, null);
        expander = expandableLayout = (ExpandableLayout) rootView;
        arrowView = arrowIcon = rootView.findViewById(R.id.iv_item_arrow);
        titleView = titleText = rootView.findViewById(R.id.tv_item_title);
        selectedLabel = selectedText = rootView.findViewById(R.id.tv_item_selected);
        sizeView = totalSizeText = rootView.findViewById(R.id.tv_item_size);
        iconView = headerIcon = rootView.findViewById(R.id.iv_item_icon);
        progressView = loadingView = rootView.findViewById(R.id.pb_item);
        checkBox = allCheckBox = rootView.findViewById(R.id.cb_item);
        contentView = rootView.findViewById(R.id.lv_junk_details);
        initView();
    }

    protected abstract void initView();

    public void scan() {
    }

    public void updateSize() {
    }

    public void clean() {
    }

    public long getCleanSize() {
        return 0;
    }

    public void onDataChanged() {
    }

    public void refreshData() {
    }

    public long getSelectedTotal() {
        return 0;
    }

    public void deleteSelectedApks() {
    }

    /** Called on every scan tick: shows the sizes found so far. */
    public void reset() {
        updateSize();
        refreshData();
    }

    /** Takes the scan's lists and sizes; the list grows to show all its rows. */
    public void onScanFinished() {
        scan();
        updateSize();
        onDataChanged();
        ListViewUtils.setListViewHeightByChildren((ListView) contentView);
    }

    /** The size that cleaning will free. */
    public long getSize() {
        return getCleanSize() + getSelectedTotal();
    }

    /** Deletes the chosen files; runs on a worker thread. */
    public void deleteFiles() {
        clean();
        deleteSelectedApks();
    }

    protected void deleteFiles(List<File> files) {
        for (File file : files) {
            FileSizeFormatter.deleteFile(file);
        }
    }
}
