/*
 * Row of the junk-clean screen for thumbnail files. scan keeps the CleanController's thumbnail
 * file list, updateSize shows the controller's thumbnail size and saves it as cleanSize, and clean
 * deletes the kept files while the row is checked. The list is null until scan runs.
 */
package com.torsavio.master.antivirus.booster.cleaner1.bean.apk;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.util.junk.CleanController;
import com.torsavio.master.antivirus.booster.cleaner1.util.junk.FileSizeFormatter;
import com.torsavio.master.antivirus.booster.cleaner1.view.cleanview.CleanBaseView;

import java.io.File;
import java.util.List;

public class ThumbnailCleanView extends CleanBaseView{

    private List<File> thumbnailFiles;

    public ThumbnailCleanView(Context context, CleanController controller) {
        super(context, controller);
    }

    @Override
    protected void initView() {
        titleView.setText(R.string.junk_thumbnail);
        selectedLabel.setText(context.getString(R.string.junk_selected, ""));
        sizeView.setText("0B");
        iconView.setImageResource(R.mipmap.junk_thumbnail);
        progressView.setVisibility(View.INVISIBLE);
        // Checked by default, and set on the box before the listener is attached.
        checked = true;
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Toggled on every change event; it stays equal to the box because both begin
                // true.
                checked = !checked;
            }
        });
    }

    @Override
    public void updateSize() {
        long size = 0;

        size += cleanController.getThumbnailSize();

        String formattedSize = FileSizeFormatter.formatSize(size);

        cleanSize = size;
        sizeView.setText(formattedSize);
    }

    @Override
    public void scan() {
        thumbnailFiles = cleanController.getThumbnailFiles();
    }

    @Override
    public void clean() {
        if (checked) {
            deleteFiles(thumbnailFiles);
        }
    }

    @Override
    public long getCleanSize() {
        // Returns 0 when unchecked, so an unchecked row adds nothing to a summed total.
        return checked ? cleanSize : 0;
    }
}
