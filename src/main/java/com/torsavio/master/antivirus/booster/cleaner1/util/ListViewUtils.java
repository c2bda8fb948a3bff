package com.torsavio.master.antivirus.booster.cleaner1.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ListViewUtils {

    /**
     * Sizes the list to the full height of all its rows so it can sit inside a scrolling parent
     * without its own scrolling. Does nothing when no adapter is set.
     */
    public static void setListViewHeightByChildren(ListView lv) {
        ListAdapter listAdapter = lv.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int count = listAdapter.getCount();
            for (int i = 0; i < count; i++) {//listAdapter.getCount 返回数据项的数目
                View listItem = listAdapter.getView(i, null, lv);
                // A zero spec is UNSPECIFIED for both axes, so each row reports its natural
                // height.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();//统计所有子项的总高度
            }
            ViewGroup.LayoutParams params = lv.getLayoutParams();
            // Dividers sit only between rows: 3 rows of 40px with a 2px divider give 120 + 2*2 =
            // 124. An empty adapter gives 0.
            params.height = totalHeight + (lv.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));// listAdapter.getCount()返回数据项的数目
            lv.setLayoutParams(params);
        }
    }
}
