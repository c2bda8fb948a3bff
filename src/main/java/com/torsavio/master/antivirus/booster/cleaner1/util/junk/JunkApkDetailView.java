/*
 * Shows the APK files found by a junk scan as an expandable card holding a list. It tracks which
 * files are selected and their combined size, and deletes the selected files on request. The list
 * reference comes from JunkCache. Selection lives in a static map from list position to Boolean
 * that is shared by all instances; the row checkboxes toggle it and deleteSelectedApks reads it.
 * Because selection is keyed by position, it follows the index rather than the file if the list
 * changes.
 */
package com.torsavio.master.antivirus.booster.cleaner1.util.junk;

import android.content.Context;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.bean.apk.AppInfo;
import com.torsavio.master.antivirus.booster.cleaner1.view.cleanview.CleanBaseView;
import com.torsavio.master.antivirus.booster.cleaner1.view.cleanview.expandview.ExpandableLayout;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class JunkApkDetailView extends CleanBaseView {
    private ListView listView;
    private List<AppInfo> apkList;
    private JunkApkAdapter adapter;
    /**
     * Keys are list positions. Every read treats a missing key as not selected.
     */
    private static HashMap<Integer, Boolean> selectedMap = new HashMap<Integer, Boolean>();
    /**
     * Cleared after the first non-empty count, so the select-all in updateSelectedSize runs at
     * most once per instance.
     */
    boolean firstLoad = true;
    /**
     * Sum in bytes of the selected APK sizes. The select-all adds to it, each checkbox click
     * adjusts it, and getSelectedTotal reports it.
     */
    private long selectedSize = 0;

    @Override
    public void onDataChanged() {
        // The cache list is re-read before notifying, so getCount and getView index the current
        // list.
        apkList = JunkCache.getApkList();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // With no APK found, the card shows an unchecked box and no arrow.
        if (apkList.isEmpty()) {
            allCheckBox.setVisibility(View.VISIBLE);
            allCheckBox.setChecked(false);
            arrowIcon.setVisibility(View.INVISIBLE);
        }
    }

    public JunkApkDetailView(Context context, CleanController controller) {
        super(context, controller);
        apkList = JunkCache.getApkList();
    }

    /**
     * Selects every APK. It clears the map, then for each index adds that file's size to
     * selectedSize and marks the index true. The sum builds on the current selectedSize instead of
     * starting from zero. The header texts are rewritten on each pass and end with the full total.
     * Example: sizes of 2 MB and 3 MB, starting from 0, end at 5 MB.
     */
    private void updateSelectedSize() {
        selectedMap.clear();
        for (int i = 0; i < apkList.size(); i++) {
            selectedSize += apkList.get(i).size;
            String selectSize = Formatter.formatFileSize(context, selectedSize);
            String selectText = String.format(context.getResources().getString(R.string.junk_selected), Formatter.formatFileSize(context, selectedSize));
            selectedText.setText(selectText);
            totalSizeText.setText(selectSize);
            getSelectedMap().put(i, true);
        }
    }

    public static HashMap<Integer, Boolean> getSelectedMap() {
        return selectedMap;
    }

    public static void setSelectedMap(HashMap<Integer, Boolean> selectedMap) {
        JunkApkDetailView.selectedMap = selectedMap;
    }

    @Override
    protected void initView() {
        loadingView.setVisibility(View.GONE);
        selectedText.setVisibility(View.VISIBLE);
        titleText.setText(R.string.junk_apk);
        // The header starts at zero bytes with the select-all box hidden. onDataChanged shows that
        // box only when the list is empty.
        String selectText = String.format(context.getResources().getString(R.string.junk_selected), "0B");
        selectedText.setText(selectText);
        totalSizeText.setText("0B");
        allCheckBox.setVisibility(View.INVISIBLE);
        headerIcon.setImageResource(R.mipmap.jun_apk);
        arrowIcon.setVisibility(View.VISIBLE);
        listView = contentView.findViewById(R.id.lv_junk_details);
        // The adapter keeps this view so a checkbox click can call refreshData on it.
        adapter = new JunkApkAdapter(this);
        listView.setAdapter(adapter);

        // Only the arrow icon reacts when the card opens or closes. A header click triggers
        // nothing here.
        expandableLayout.setOnHeaderClickedListener(new ExpandableLayout.OnHeaderClickedListener() {
            @Override
            public void onHeaderClicked() {

            }

            @Override
            public void onOpened() {
                arrowIcon.setImageResource(R.mipmap.junk_details_close);
            }

            @Override
            public void onClosed() {
                arrowIcon.setImageResource(R.mipmap.junk_details_open);
            }
        });
    }

    @Override
    public void refreshData() {
        // With a non-empty list, this only resets totalSize to zero. A null or empty list is
        // reloaded from JunkCache and pushed to the adapter, and any exception is printed and
        // dropped.
        if (null != apkList && apkList.size() > 0) {
            totalSize = 0;
            for (int i = 0; i < apkList.size(); i++) {
                if (apkList.get(i).isSelected) {
                }
            }
        } else {
            try {
                apkList = JunkCache.getApkList();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public long getSelectedTotal() {
        // Returns the running selectedSize kept by the select-all and the clicks, not a fresh sum
        // over the map.
        totalSize = 0;
        totalSize = selectedSize;
        return totalSize;
    }

    @Override
    public void deleteSelectedApks() {
        if (apkList != null && apkList.size() != 0) {
            for (int i = 0; i < apkList.size(); i++) {
                // A missing map entry counts as unselected. Each file is deleted in its own try,
                // so a failure is printed and the remaining files are still tried. The list and
                // the map are left unchanged.
                boolean isSelected = Boolean.TRUE.equals(selectedMap.get(i));
                if (isSelected) {
                    try {
                        FileSizeFormatter.deleteFile(new File(apkList.get(i).apkPath));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private class JunkApkAdapter extends BaseAdapter {
        private CleanBaseView baseView;

        public JunkApkAdapter(CleanBaseView baseView) {
            this.baseView = baseView;
        }

        @Override
        public int getCount() {
            int size = 0;
            if (apkList != null) {
                size = apkList.size();
                // The first call that sees a non-empty list runs the select-all. An empty first
                // read therefore does not use up the one-time selection.
                if (firstLoad) {
                    if (size != 0) {
                        firstLoad = false;
                        updateSelectedSize();
                    }
                }
            }
            return size;
        }

        @Override
        public Object getItem(int position) {
            // The item is the position itself, and every row reports id 0.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row reuses the holder stored in its tag instead of looking its views up
            // again.
            if (convertView == null) {
                convertView = View.inflate(parent.getContext(), R.layout.view_item_junk_details, null);
                holder = new ViewHolder();
                holder.checkBox = convertView.findViewById(R.id.cb_junk_details);
                holder.sizeText = convertView.findViewById(R.id.tv_junk_details_size);
                holder.nameText = convertView.findViewById(R.id.tv_junk_details_name);
                holder.iconView = convertView.findViewById(R.id.iv_junk_details_icon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // PackageUtils gives a damaged archive no name or icon, so a fixed label and image are
            // shown for it.
            if (!apkList.get(position).isDamaged) {
                holder.nameText.setText(apkList.get(position).appName);
                holder.iconView.setImageDrawable(apkList.get(position).icon);
            } else {
                holder.nameText.setText(parent.getContext().getResources().getString(R.string.damaged_apk));
                holder.iconView.setImageResource(R.mipmap.junk_damaged_apk);
            }
            // The checkbox shows selectedMap, which clicks toggle and deletion reads; a row without
            // an entry there is not chosen.
            holder.checkBox.setChecked(Boolean.TRUE.equals(selectedMap.get(position)));
            holder.sizeText.setText("" + FileSizeFormatter.formatSize(apkList.get(position).size));

            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clicks change the selection only once the map has entries, which happens
                    // after the select-all. The row's size is then subtracted or added and its
                    // entry flipped.
                    if (selectedMap != null && selectedMap.size() > 0) {
                        if (Boolean.TRUE.equals(selectedMap.get(position))) {
                            // Example: with 5 MB selected, unchecking a 2 MB APK leaves 3 MB, and
                            // checking it again restores 5 MB.
                            selectedSize = selectedSize - apkList.get(position).size;
                            String selectSize = Formatter.formatFileSize(context, selectedSize);
                            String selectText = String.format(context.getResources().getString(R.string.junk_selected), Formatter.formatFileSize(context, selectedSize));
                            selectedText.setText(selectText);
                            totalSizeText.setText(selectSize);
                            selectedMap.put(position, false);
                            setSelectedMap(selectedMap);
                        } else {
                            selectedSize = selectedSize + apkList.get(position).size;
                            String selectSize = Formatter.formatFileSize(context, selectedSize);
                            String selectText = String.format(context.getResources().getString(R.string.junk_selected), Formatter.formatFileSize(context, selectedSize));
                            selectedText.setText(selectText);
                            totalSizeText.setText(selectSize);
                            selectedMap.put(position, true);
                            setSelectedMap(selectedMap);
                        }
                        // The owning view's refreshData then resets its totalSize, but
                        // getSelectedTotal still reads selectedSize.
                        baseView.refreshData();
                    }
                }
            });
            return convertView;
        }

        class ViewHolder {
            CheckBox checkBox;
            TextView sizeText;
            TextView nameText;
            ImageView iconView;
        }
    }
}
