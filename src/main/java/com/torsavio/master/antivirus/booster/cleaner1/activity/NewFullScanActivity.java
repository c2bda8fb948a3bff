/*
 * Reuses MD5Activity's scan for files instead of apps. collectEntities walks external storage on
 * the worker thread and hashes each file, and the inherited lookup runs one MD5 at a time.
 * onScanFinished then fills the list of risky paths instead of opening the result screen. The list
 * and the file picker both hand a path to openFileScan.
 */
package com.torsavio.master.antivirus.booster.cleaner1.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.Md5Calculator;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity.MD5Activity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.activity.MnualActivity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity.MD5Entity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.parser.UriPathUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The full scan: every file in the external storage is looked up by its MD5 as MD5Activity looks
 * up the apps, and the files at risk are listed. A tap on one, or a file chosen with the picker,
 * opens the manual scan of that file (MnualActivity), which can delete it.
 */
public class NewFullScanActivity extends MD5Activity {

    /**
     * Request code that lets onActivityResult pick out the file picker's answer.
     */
    private static final int PICK_FILE = 1000;
    /**
     * Backing list of the adapter; it is filled on the UI thread once the scan ends.
     */
    private final List<String> riskyPaths = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate sets this layout via getLayoutId and starts the scan. The adapter is set
        // here, before the scan can finish, because the results come back through runOnUiThread
        // after onCreate returns.
        super.onCreate(savedInstanceState);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, riskyPaths);
        ListView list = (ListView) findViewById(R.id.lv_scan_files);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFileScan(riskyPaths.get(position));
            }
        });
        findViewById(R.id.bt_choose_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with any MIME type and CATEGORY_OPENABLE limits the picker to
                // files that can be opened as streams.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*")
                        .addCategory(Intent.CATEGORY_OPENABLE), PICK_FILE);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_full_scan;
    }

    @Override
    protected List<MD5Entity> collectEntities() {
        List<MD5Entity> list = new ArrayList<>();
        collectFiles(Environment.getExternalStorageDirectory(), list);
        return list;
    }

    /**
     * Recurses depth first. listFiles gives an array for a readable directory and null otherwise,
     * so an empty directory adds nothing and every other entry is hashed. An entry whose MD5 comes
     * back null, such as an unreadable file, is left out. For example, /sdcard/Download/a.pdf is
     * reached after two levels of recursion and is added with its path as apkFile.
     */
    private void collectFiles(File file, List<MD5Entity> list) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                collectFiles(child, list);
            }
            return;
        }
        String md5 = Md5Calculator.getFileMd5(file);
        if (md5 != null) {
            MD5Entity entity = new MD5Entity();
            entity.setApkFile(file.getPath());
            entity.setMD5(md5);
            list.add(entity);
        }
    }

    /**
     * Replaces MD5Activity's ending, which opens the result screen and finishes, so this screen
     * stays open with the list. scanNext has already saved the scan time before this call. An
     * empty atRisk shows the all-safe text and an empty list.
     */
    @Override
    protected void onScanFinished(ArrayList<MD5Entity> atRisk) {
        findViewById(R.id.pb_scan).setVisibility(View.GONE);
        mTvState.setText(atRisk.isEmpty() ? R.string.all_safe : R.string.at_risk);
        for (MD5Entity entity : atRisk) {
            riskyPaths.add(entity.getApkFile());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only on a picked file; a cancelled picker gives RESULT_CANCELED or no data.
        if (requestCode == PICK_FILE && resultCode == RESULT_OK && data != null) {
            String path = UriPathUtil.getPathFromUri(this, data.getData());
            // The path may be null, and a path that no longer exists is dropped, so MnualActivity
            // only gets files that are on disk.
            if (path != null && new File(path).exists()) {
                openFileScan(path);
            }
        }
    }

    private void openFileScan(String path) {
        startActivity(new Intent(this, MnualActivity.class).putExtra("path", path));
    }
}
