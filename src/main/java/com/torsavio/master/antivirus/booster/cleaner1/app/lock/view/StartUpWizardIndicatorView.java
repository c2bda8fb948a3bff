/*
 * Draws a row of step indicators for a startup wizard by inflating a layout into itself and
 * tinting the background of every TextView child. Steps up to and including the current step get
 * the selected color, and later steps get the unselected color. The step and both colors come from
 * XML attributes, with app colors as defaults. setCurrentStep re-tints the row immediately.
 */
package com.torsavio.master.antivirus.booster.cleaner1.app.lock.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavio.master.antivirus.booster.cleaner1.R;

import java.util.ArrayList;
import java.util.List;

public class StartUpWizardIndicatorView extends LinearLayout {

    private int currentStep;

    private int selectedColor;
    private int unselectedColor;

    public StartUpWizardIndicatorView(Context context) {
        super(context);
        initialize(null, 0);
    }

    public StartUpWizardIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs, 0);
    }

    public StartUpWizardIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs, defStyle);
    }

    private void initialize(AttributeSet attrs, int defStyle){
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.StartUpWizardIndicator, defStyle, 0);

        // styleable indices: 0 = current step, 1 = selected color, 2 = unselected color
        currentStep = a.getInteger(0, 0);

        selectedColor =  a.getColor(1
                , getResources().getColor(R.color.colorPrimaryDark));
        unselectedColor =  a.getColor(2
                , getResources().getColor(R.color.applock_startupWizardUnselectGray));
        a.recycle();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);

        // Inflating with attachToRoot true adds the layout's children directly to this
        // LinearLayout, so updateIndicators can find them through getChildAt.
        inflater.inflate(R.layout.startup_wizard_step_indicator_layout, this, true);
        updateIndicators();
    }

    private void updateIndicators() {
        List<TextView> indicators = new ArrayList<>();
        for(int i=0; i<getChildCount(); ++i){
            final View child = getChildAt(i);
            if(child instanceof TextView){
                indicators.add((TextView) child);
            }
        }
        // An out-of-range step leaves every indicator as it was; for example, step 3 with three
        // TextViews returns without tinting anything.
        if(currentStep < 0 || currentStep >= indicators.size()) {
            return;
        }

        for(int i=0; i<indicators.size(); ++i){
            TextView tv = indicators.get(i);

            // Example: with currentStep 1 and three indicators, indices 0 and 1 get selectedColor
            // and index 2 gets unselectedColor.
            int color = (i <= currentStep) ? selectedColor : unselectedColor;
            Drawable circle = tv.getBackground();
            // SRC_ATOP keeps the background's shape and alpha but replaces its color, so each
            // TextView child needs a background drawable here.
            circle.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            tv.setBackgroundDrawable(circle);
        }
    }

    public void setCurrentStep(int step) {
        currentStep = step;
        updateIndicators();
    }

    public int getCurrentStep() {
        return currentStep;
    }
}
