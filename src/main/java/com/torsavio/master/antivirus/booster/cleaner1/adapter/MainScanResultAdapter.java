/*
 * Binds the at-risk entities to rows. Icon and label come from each entity's ApplicationInfo and
 * the risk line from its VirusResponse, so every entity must carry both or binding fails. Row
 * clicks are passed with their current position to the listener the screen sets, if there is one.
 */
package com.torsavio.master.antivirus.booster.cleaner1.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity.MD5Entity;
import com.torsavio.master.antivirus.booster.cleaner1.antivirus.entity.VirusResponse;

import java.util.List;

/**
 * The rows of the scan result list: each app at risk with its icon, its name and the engines
 * that detect it.
 */
public class MainScanResultAdapter extends RecyclerView.Adapter<MainScanResultAdapter.Holder> {

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * The caller's list, kept by reference; the caller must notify after changing it.
     */
    private final List<MD5Entity> entities;
    private final Context context;
    private OnItemClickListener listener;

    public MainScanResultAdapter(List<MD5Entity> entities, Context context) {
        this.entities = entities;
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_scan_result, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        MD5Entity entity = entities.get(position);
        PackageManager pm = context.getPackageManager();
        holder.icon.setImageDrawable(entity.getApplicationInfo().loadIcon(pm));
        holder.name.setText(entity.getApplicationInfo().loadLabel(pm));
        VirusResponse response = entity.getResponse();
        // For a response with 3 positives out of 60 engines, detected_by receives 3, 60 and the
        // engines' names.
        holder.risk.setText(context.getString(R.string.detected_by, response.getPositives(),
                response.getTotal(), response.getDetectionNames()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps are ignored.
                if (listener != null) {
                    // getAdapterPosition is read at click time, so it follows moved rows. It is
                    // RecyclerView.NO_POSITION (-1) while the row is being removed, and the
                    // listener must allow for that.
                    listener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return entities.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView risk;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_app_icon);
            name = view.findViewById(R.id.tv_app_name);
            risk = view.findViewById(R.id.tv_app_risk);
        }
    }
}
