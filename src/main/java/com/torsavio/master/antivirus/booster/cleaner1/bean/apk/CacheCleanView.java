/*
 * One row of the junk-clean screen for cache data, built on CleanBaseView and fed by a shared
 * CleanController. scan takes the controller's cache files, cache entries and extra files and logs
 * each one. updateSize adds up the controller's three sizes and shows the total, and clean deletes
 * all three groups when the row is checked. The lists are null until scan runs, so scan must come
 * before clean.
 */
package com.torsavio.master.antivirus.booster.cleaner1.bean.apk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.util.junk.CleanController;
import com.torsavio.master.antivirus.booster.cleaner1.util.junk.FileSizeFormatter;
import com.torsavio.master.antivirus.booster.cleaner1.view.cleanview.CleanBaseView;

import java.io.File;
import java.util.List;

public class CacheCleanView extends CleanBaseView {

    private List<JunkItem> cacheEntries;
    private List<File> cacheFiles;
    private List<File> extraFiles;

    public CacheCleanView(Context context, CleanController controller) {
        super(context, controller);

    }

    @Override
    protected void initView() {
        titleView.setText(R.string.junk_cache);
        selectedLabel.setText(context.getString(R.string.junk_selected, ""));
        sizeView.setText("0B");
        iconView.setImageResource(R.mipmap.junk_cache);
        progressView.setVisibility(View.INVISIBLE);
        // The row starts checked, and setChecked runs before the listener is attached, so no
        // toggle fires here.
        checked = true;
        checkBox.setVisibility(View.VISIBLE);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each change event flips the flag; it stays in step with the box because both
                // start true.
                checked = !checked;
            }
        });
    }

    @Override
    public void updateSize() {
        long size = 0;

        size += cleanController.getCacheSize();
        size += cleanController.getCacheEntrySize();
        size += cleanController.getExtraSize();

        String formattedSize = FileSizeFormatter.formatSize(size);

        // Stored so getCleanSize can report it; with the box unchecked getCleanSize returns 0,
        // e.g. 3072 bytes while checked, 0 while unchecked.
        cleanSize = size;
        sizeView.setText(formattedSize);

    }

    @Override
    public void scan() {
        cacheFiles = cleanController.getCacheFiles();
        for (int i = 0; i < cacheFiles.size(); i++) {
            Log.w("MyFotoLog", cacheFiles.get(i).getAbsolutePath() + ":" + cacheFiles.get(i).length());
        }
        cacheEntries = cleanController.getCacheEntries();
        for (int i = 0; i < cacheEntries.size(); i++) {
            Log.w("MyFotoLog", cacheEntries.get(i).name + ":" + cacheEntries.get(i).size);
        }
        extraFiles = cleanController.getExtraFiles();
        for (int i = 0; i < extraFiles.size(); i++) {
            Log.w("MyFotoLog", extraFiles.get(i).getAbsolutePath() + ":" + extraFiles.get(i).length());
        }
    }

    @Override
    public void clean() {
        if (checked) {
            deleteFiles(cacheFiles);
            deleteFiles(extraFiles);
            // Cache entries are JunkItem records, not File objects, so the controller removes them
            // itself.
            cleanController.deleteCacheEntries();
        }
    }

    @Override
    public long getCleanSize() {
        return checked ? cleanSize : 0;
    }


}
