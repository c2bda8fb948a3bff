/*
 * Runs in one of two modes, chosen by the "data" extra. The picker mode lists every MediaStore
 * photo, newest first, in a three-column grid whose adapter is in edit mode. Its lock button
 * passes the checked paths to ImageFileHelper.hideFiles and closes. The viewer mode loads the
 * given file with Glide and shows delete and unlock buttons, each of which closes with its action
 * name and the same path.
 */
package com.torsavio.master.antivirus.booster.cleaner1.photo.lock.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.base.LockActivity;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.adapter.GalleryAdapter;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.storage.ImageFileHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Without a "data" path: the device's photos, to pick some and hide them in the vault (RESULT_OK).
 * With one: that vault photo, to delete it or move it out (RESULT_OK with "action" and "data").
 */
public class ImageGalleryActivity extends LockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_gallery);
        String path = getIntent().getStringExtra("data");
        if (path == null) {
            showGallery();
        } else {
            showPhoto(path);
        }
    }

    private void showGallery() {
        // Always in edit mode: a tap selects, so the adapter opens nothing and needs no fragment.
        final GalleryAdapter adapter = new GalleryAdapter(null, queryImages());
        adapter.setEditMode(true);
        RecyclerView grid = (RecyclerView) findViewById(R.id.gallery_grid);
        grid.setLayoutManager(new GridLayoutManager(this, 3));
        grid.setAdapter(adapter);
        grid.setVisibility(View.VISIBLE);
        View lock = findViewById(R.id.lock);
        lock.setVisibility(View.VISIBLE);
        lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> paths = new ArrayList<>();
                // getSelectedPositions is sorted ascending, so the paths keep the grid's
                // newest-first order; with nothing checked, an empty list is passed.
                for (int position : adapter.getSelectedPositions()) {
                    paths.add(adapter.getItems().get(position));
                }
                ImageFileHelper.hideFiles(ImageGalleryActivity.this, paths);
                // RESULT_OK is set whenever lock is pressed, even when nothing is selected.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    private void showPhoto(String path) {
        ImageView photo = (ImageView) findViewById(R.id.photo);
        photo.setVisibility(View.VISIBLE);
        Glide.with(this).load(new File(path)).into(photo);
        // Only these two buttons become visible in viewer mode; each finishes with its own action
        // string.
        returnOnClick(R.id.delete, "delete", path);
        returnOnClick(R.id.unlock, "unlock", path);
    }

    private void returnOnClick(int buttonId, final String action, final String path) {
        View button = findViewById(buttonId);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK,
                        new Intent().putExtra("action", action).putExtra("data", path));
                finish();
            }
        });
    }

    private List<String> queryImages() {
        List<String> paths = new ArrayList<>();
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_ADDED + " desc");
        // The resolver can return null; the list is then empty and the grid shows nothing.
        if (cursor != null) {
            int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            while (cursor.moveToNext()) {
                // DATA holds the file path that the adapter and Glide open as a File.
                paths.add(cursor.getString(dataColumn));
            }
            cursor.close();
        }
        return paths;
    }
}
