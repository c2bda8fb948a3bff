package com.torsavio.master.antivirus.booster.cleaner1.app.lock.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The pager of the lock wizard: only the wizard turns its pages, so a swipe cannot skip a step
 * (an unconfirmed password, the reset's e-mail check).
 */
public class WizardViewPager extends ViewPager {

    public WizardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
