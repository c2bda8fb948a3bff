package com.torsavio.master.antivirus.booster.cleaner1.photo.lock.adapter;

import android.support.v4.app.Fragment;

import java.util.List;

/**
 * The recent photos' grid: the gallery grid, always selectable (a tap selects the photo to lock).
 */
public class RecentAdapter extends GalleryAdapter {

    public RecentAdapter(Fragment fragment, List<String> items) {
        super(fragment, items);
        setEditMode(true);
    }
}
