package com.torsavio.master.antivirus.booster.cleaner1.app.lock.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import java.io.File;

/**
 * A lock screen theme's images: files in the app's files folder under theme/(theme id)/.
 */
public class ThemeDrawableUtils {

    /** An image with its pressed or selected counterpart. */
    public static class DrawablePair {
        private final Drawable normal;
        private final Drawable selected;

        DrawablePair(Drawable normal, Drawable selected) {
            this.normal = normal;
            this.selected = selected;
        }

        public StateListDrawable toStateList() {
            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, selected);
            states.addState(new int[]{android.R.attr.state_selected}, selected);
            states.addState(new int[0], normal);
            return states;
        }
    }

    /** @return the theme's image at path, or null when it is missing or unreadable */
    public static Drawable loadDrawable(Context context, String themeId, String path) {
        File file = new File(context.getFilesDir(), "theme/" + themeId + "/" + path);
        return file.isFile() ? Drawable.createFromPath(file.getPath()) : null;
    }

    public static DrawablePair createPair(Drawable normal, Drawable selected) {
        return new DrawablePair(normal, selected);
    }
}
