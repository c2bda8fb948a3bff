/*
 * Feeds a RecyclerView of apps for the lock. Each row shows the entry's name and icon, and its
 * check mirrors entry.selected. A tap flips that flag, saves it through AppLockManager under the
 * package name, and starts the lock services when an app becomes locked. The entries are changed
 * in place, so the caller's list sees the new flags.
 */
package com.torsavio.master.antivirus.booster.cleaner1.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.AppLockManager;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.LockServiceHelper;
import com.torsavio.master.antivirus.booster.cleaner1.bean.SortableEntry;

import java.util.Collections;
import java.util.List;

/**
 * The app lock's list: icon, label and a lock check per launcher app. A tap locks or unlocks the
 * app's package, which the entry holds in description.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Holder> {
    private final Context context;
    /**
     * Empty until setItems, so a list shown before loading has zero rows.
     */
    private List<SortableEntry> items = Collections.emptyList();

    public AppListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the caller's list itself and does not notify; the caller must call
     * notifyDataSetChanged for the rows to appear.
     */
    public void setItems(List<SortableEntry> items) {
        this.items = items;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context)
                .inflate(R.layout.item_app_lock, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        final SortableEntry entry = items.get(position);
        holder.name.setText(entry.name);
        holder.locked.setChecked(entry.selected);
        // An app uninstalled since the list was built throws NameNotFoundException. The row then
        // shows no icon, and clearing the drawable keeps a recycled row from showing another app's
        // icon.
        try {
            holder.icon.setImageDrawable(
                    context.getPackageManager().getApplicationIcon(entry.description));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageDrawable(null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                entry.selected = !entry.selected;
                AppLockManager.getInstance(context).setLocked(entry.description, entry.selected);
                // Services are started only when an app is locked; unlocking leaves them as they
                // are.
                if (entry.selected) {
                    LockServiceHelper.startLockServices(context);
                }
                // The position is read at click time, so it stays correct after rows move;
                // rebinding redraws the check.
                notifyItemChanged(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final CheckBox locked;

        Holder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.app_icon);
            name = itemView.findViewById(R.id.app_name);
            locked = itemView.findViewById(R.id.app_locked);
        }
    }
}
