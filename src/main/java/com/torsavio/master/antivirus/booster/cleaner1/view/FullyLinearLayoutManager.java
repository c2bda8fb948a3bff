package com.torsavio.master.antivirus.booster.cleaner1.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * A vertical list manager that lays out every row, for a RecyclerView inside a scrolling
 * screen: with a wrap_content height the support library's LinearLayoutManager measures all its
 * rows (auto-measure, on by default since 23.2).
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context) {
        super(context);
    }
}
