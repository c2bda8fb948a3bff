package com.torsavio.master.antivirus.booster.cleaner1.view;

import android.content.Context;
import android.widget.ImageView;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.util.ThemeDrawableUtils;
import com.torsavio.master.antivirus.booster.cleaner1.phone.lock.view.PasswordKeypadView;

import java.util.List;

/**
 * The PIN keypad in a theme's looks: images for the delete key, the entered-digit indicators and
 * the digit keys (in key order, 1 to 9, then 0), each with its pressed or selected image.
 */
public class ThemePasswordKeypadView extends PasswordKeypadView {

    public ThemePasswordKeypadView(Context context) {
        super(context);
    }

    public void setDeleteImage(ThemeDrawableUtils.DrawablePair pair) {
        ((ImageView) findViewById(R.id.touch_key_delete)).setImageDrawable(pair.toStateList());
    }

    public void setPasswordImages(List<ThemeDrawableUtils.DrawablePair> pairs) {
        for (int i = 0; i < pairs.size() && i < indicatorViews.size(); i++) {
            indicatorViews.get(i).setImageDrawable(pairs.get(i).toStateList());
        }
    }

    public void setNumberImages(List<ThemeDrawableUtils.DrawablePair> pairs) {
        for (int i = 0; i < pairs.size() && i < keyViews.size(); i++) {
            keyViews.get(i).setBackgroundDrawable(pairs.get(i).toStateList());
        }
    }
}
