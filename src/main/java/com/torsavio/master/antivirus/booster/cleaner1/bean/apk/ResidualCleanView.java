/*
 * Row of the junk-clean screen for residual files, using the same CleanBaseView and
 * CleanController as the other clean rows. scan stores the controller's residual file list and
 * logs each path with its formatted size. updateSize shows the controller's residual size, and
 * clean deletes the stored files only while the row is checked. clean relies on scan having run,
 * because the list is null before it.
 */
package com.torsavio.master.antivirus.booster.cleaner1.bean.apk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.util.junk.CleanController;
import com.torsavio.master.antivirus.booster.cleaner1.util.junk.FileSizeFormatter;
import com.torsavio.master.antivirus.booster.cleaner1.util.junk.PackageUtils;
import com.torsavio.master.antivirus.booster.cleaner1.view.cleanview.CleanBaseView;

import java.io.File;
import java.util.List;

public class ResidualCleanView extends CleanBaseView {

    private List<File> residualFiles;

    public ResidualCleanView(Context context, CleanController controller) {
        super(context, controller);


    }

    @Override
    protected void initView() {
        titleView.setText(R.string.junk_residual);
        selectedLabel.setText(context.getString(R.string.junk_selected, ""));
        sizeView.setText("0B");
        iconView.setImageResource(R.mipmap.junk_residual);
        progressView.setVisibility(View.INVISIBLE);
        // Starts checked; the box is set before its listener exists, so no toggle fires here.
        checked = true;
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips on each change event instead of reading isChecked; both start true, so
                // they stay matched.
                checked = !checked;
            }
        });
    }

    @Override
    public void updateSize() {
        long size = 0;
        size += cleanController.getResidualSize();

        String formattedSize = FileSizeFormatter.formatSize(size);

        // Kept for getCleanSize, which reports it only while the row is checked.
        cleanSize = size;
        sizeView.setText(formattedSize);

    }

    @Override
    public void scan() {
        residualFiles = cleanController.getResidualFiles();
        PackageUtils.getInstalledPackageNames(context);

        for (int i = 0; i < residualFiles.size(); i++) {
            Log.w("MyFotoLog", "Residual : " +
                    "--- : " + residualFiles.get(i).getAbsolutePath() + ":" + FileSizeFormatter.formatSize(residualFiles.get(i)));
        }
    }

    @Override
    public void clean() {
        if (checked) {
            deleteFiles(residualFiles);
        }
    }

    @Override
    public long getCleanSize() {
        // An unchecked row counts as 0 toward whatever total the caller forms.
        return checked ? cleanSize : 0;
    }

}
