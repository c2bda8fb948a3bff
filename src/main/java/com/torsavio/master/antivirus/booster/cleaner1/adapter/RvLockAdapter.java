/*
 * Shows the lock screen themes as a grid, with Glide loading each preview from its URL. A mark
 * shows on the theme whose id matches the stored SELECTED_THEME_ID. A tap stores that id, sets
 * sp_random_lock to false and redraws the grid.
 */
package com.torsavio.master.antivirus.booster.cleaner1.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.bean.ScreenThemeEntity;
import com.torsavio.master.antivirus.booster.cleaner1.util.ConfigPrefs;

import java.util.ArrayList;

/**
 * The theme grid of the skins screen. A tap picks the theme for the not-charging lock screen
 * ("SELECTED_THEME_ID") and turns the hourly random theme off, which would replace it.
 */
public class RvLockAdapter extends RecyclerView.Adapter<RvLockAdapter.ThemeHolder> {
    private final Activity activity;
    private final ArrayList<ScreenThemeEntity> themes;

    public RvLockAdapter(Activity activity, ArrayList<ScreenThemeEntity> themes) {
        this.activity = activity;
        this.themes = themes;
    }

    @Override
    public ThemeHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ThemeHolder(LayoutInflater.from(activity)
                .inflate(R.layout.item_lock_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(ThemeHolder holder, int position) {
        final ScreenThemeEntity theme = themes.get(position);
        // Glide ties the load to the activity's lifecycle and replaces any earlier load into a
        // recycled preview, so a reused cell does not show the old image.
        Glide.with(activity).load(theme.getImgUrl()).centerCrop().into(holder.preview);
        // getThemeId must not be null, because equals is called on it.
        holder.selected.setVisibility(theme.getThemeId()
                .equals(ConfigPrefs.getString("SELECTED_THEME_ID", "")) ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfigPrefs.putString("SELECTED_THEME_ID", theme.getThemeId());
                ConfigPrefs.putBoolean("sp_random_lock", false);
                // The whole grid is redrawn because the mark has to leave the previously selected
                // theme, whose row is not known here.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return themes.size();
    }

    static class ThemeHolder extends RecyclerView.ViewHolder {
        final ImageView preview;
        final ImageView selected;

        ThemeHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.iv_theme);
            selected = itemView.findViewById(R.id.iv_theme_selected);
        }
    }
}
