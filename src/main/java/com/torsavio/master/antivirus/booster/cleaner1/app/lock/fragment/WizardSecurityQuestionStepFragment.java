/*
 * One recovery e-mail page whose role depends on stepIndex. Left at -1, it is the reset page: it
 * hides the indicator and hands the trimmed e-mail to the host's EmailEntryListener. Set to 0 or
 * more, it shows the step, and Next tells the host's LockEventCallback that the wizard is
 * finished, without reading the field.
 */
package com.torsavio.master.antivirus.booster.cleaner1.app.lock.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.torsavio.master.antivirus.booster.cleaner1.R;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.listener.EmailEntryListener;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.listener.LockEventCallback;
import com.torsavio.master.antivirus.booster.cleaner1.app.lock.view.StartUpWizardIndicatorView;

/**
 * The pager wizard's recovery e-mail page. A setup page carries a step index and ends the wizard;
 * the reset page has none and checks the e-mail against the stored one instead.
 */
public class WizardSecurityQuestionStepFragment extends Fragment {
    /**
     * -1 marks the reset role. The setup role needs setStepIndex to be called before the view is
     * built, so the indicator shows the step.
     */
    private int stepIndex = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_wizard_security_question_step, container,
                false);
        StartUpWizardIndicatorView indicator =
                v.findViewById(R.id.step_indicator);
        indicator.setCurrentStep(stepIndex);
        // Any negative index hides the indicator.
        indicator.setVisibility(stepIndex < 0 ? View.GONE : View.VISIBLE);
        final EditText email = v.findViewById(R.id.security_email);
        // The host must implement whichever listener the current role casts to.
        v.findViewById(R.id.wizard_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checked at each click, so the role follows the current stepIndex. For example,
                // at -1 an entry of "  name  " is sent as "name".
                if (stepIndex < 0) {
                    ((EmailEntryListener) getActivity())
                            .onSecurityEmailEntered(email.getText().toString().trim());
                } else {
                    ((LockEventCallback) getActivity())
                            .onWizardFinished(WizardSecurityQuestionStepFragment.this);
                }
            }
        });
        return v;
    }

    public void setStepIndex(int stepIndex) {
        this.stepIndex = stepIndex;
    }
}
