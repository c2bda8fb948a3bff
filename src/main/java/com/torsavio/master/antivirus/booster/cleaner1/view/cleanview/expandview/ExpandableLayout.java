/*
 * Needs at least two children after inflation: it hides the second at once and makes a click on
 * the first toggle it. The listener hears onHeaderClicked on every header click, before the
 * toggle. It then hears onOpened when the click shows the content, or onClosed from collapse,
 * which also fires when collapse is called directly.
 */
package com.torsavio.master.antivirus.booster.cleaner1.view.cleanview.expandview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout whose first child is a header and whose second child is a content part that
 * a click on the header shows or hides.
 */
public class ExpandableLayout extends LinearLayout {

    public interface OnHeaderClickedListener {
        void onHeaderClicked();

        void onOpened();

        void onClosed();
    }

    private View content;
    private OnHeaderClickedListener listener;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content's visibility is the only open-or-closed state; isExpanded reads it back.
        content = getChildAt(1);
        content.setVisibility(GONE);
        getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onHeaderClicked();
                }
                if (isExpanded()) {
                    collapse();
                } else {
                    content.setVisibility(VISIBLE);
                    if (listener != null) {
                        listener.onOpened();
                    }
                }
            }
        });
    }

    public void setOnHeaderClickedListener(OnHeaderClickedListener listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return content.getVisibility() == VISIBLE;
    }

    public void collapse() {
        content.setVisibility(GONE);
        if (listener != null) {
            listener.onClosed();
        }
    }
}
