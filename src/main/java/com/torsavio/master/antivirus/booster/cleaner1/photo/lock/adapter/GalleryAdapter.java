/*
 * Binds a list of file paths to grid cells, loads each with Glide and tracks which cells are
 * checked. Selection lives in selectionMap, keyed by position in items. It is read back through
 * getSelectedPositions and changed with markSelected, selectAll and clearSelection. In edit mode
 * each cell shows a checkbox and a tap toggles it. Otherwise a tap starts ImageGalleryActivity
 * with the path through the fragment, so the fragment must be non-null outside edit mode.
 */
package com.torsavio.master.antivirus.booster.cleaner1.photo.lock.adapter;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.photo.lock.activity.ImageGalleryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of image files. In edit mode a tap selects; otherwise a tap opens the photo in
 * ImageGalleryActivity for the fragment's request 111 (to delete it or move it out).
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.Holder> {
    private final Fragment fragment;
    private List<String> items;
    private boolean editMode;
    /**
     * Maps a position to its checked flag; a missing key and false both count as unchecked.
     */
    private final HashMap<Integer, Boolean> selectionMap = new HashMap<>();

    public GalleryAdapter(Fragment fragment, List<String> items) {
        this.fragment = fragment;
        this.items = items;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public List<String> getItems() {
        return items;
    }

    public void removeItems(List<String> paths) {
        // Builds a new list, so the list passed in earlier is not changed; removeAll drops every
        // copy of each path.
        List<String> kept = new ArrayList<>(items);
        kept.removeAll(paths);
        items = kept;
    }

    public HashMap<Integer, Boolean> getSelectionMap() {
        return selectionMap;
    }

    public List<Integer> getSelectedPositions() {
        // For example, {2:true, 0:true, 1:false} gives [0, 2].
        List<Integer> positions = new ArrayList<>();
        for (Map.Entry<Integer, Boolean> entry : selectionMap.entrySet()) {
            if (entry.getValue()) {
                positions.add(entry.getKey());
            }
        }
        Collections.sort(positions);
        return positions;
    }

    public void markSelected(String path) {
        // indexOf marks only the first copy of the path; a path not in items is ignored.
        int position = items.indexOf(path);
        if (position >= 0) {
            selectionMap.put(position, true);
        }
    }

    public void selectAll() {
        for (int i = 0; i < items.size(); i++) {
            selectionMap.put(i, true);
        }
    }

    public void clearSelection() {
        selectionMap.clear();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gallery, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final String path = items.get(position);
        Glide.with(holder.image.getContext()).load(new File(path)).centerCrop().into(holder.image);
        holder.check.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // The checkbox is set on every bind because a recycled holder keeps the previous cell's
        // state.
        holder.check.setChecked(Boolean.TRUE.equals(selectionMap.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder's position at click time, because the position captured at bind
                // time may be stale.
                int pos = holder.getAdapterPosition();
                if (editMode) {
                    // A tap on an unchecked or never-touched cell checks it, and a second tap
                    // unchecks it. notifyItemChanged rebinds the cell so its checkbox shows the
                    // new state.
                    selectionMap.put(pos, !Boolean.TRUE.equals(selectionMap.get(pos)));
                    notifyItemChanged(pos);
                } else {
                    // Started through the fragment, so the fragment's onActivityResult receives
                    // request 111 with the chosen action and path.
                    fragment.startActivityForResult(
                            new Intent(v.getContext(), ImageGalleryActivity.class)
                                    .putExtra("data", path), 111);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final CheckBox check;

        Holder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            check = itemView.findViewById(R.id.check);
        }
    }
}
