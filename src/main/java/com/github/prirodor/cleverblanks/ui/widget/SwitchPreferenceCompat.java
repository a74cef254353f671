/*
 * SwitchPreference whose binding accepts either a framework Switch or a support SwitchCompat in
 * the toggle slot. On each bind it detaches the old listener, shows the stored checked state,
 * copies the on/off texts and attaches one shared listener. That listener sends user flips through
 * callChangeListener before they are stored with setChecked. The summary is synced afterwards.
 */
package com.github.prirodor.cleverblanks.ui.widget;

import android.content.Context;
import android.support.v14.preference.SwitchPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.CompoundButton;
import android.widget.Switch;

public class SwitchPreferenceCompat extends SwitchPreference {
    /**
     * One listener per preference, reused across binds, so any recycled toggle view reports to the
     * preference it was last bound to.
     */
    private final CheckedChangeListener checkedListener = new CheckedChangeListener();

    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        final View checkableView = holder.findViewById(android.R.id.toggle);
        // A toggle that is missing or not Checkable skips straight to the summary sync.
        if (checkableView != null && checkableView instanceof Checkable) {
            // The listener is removed before the stored state is applied. Otherwise restoring the
            // state on a recycled view would fire onCheckedChanged and be handled as a user
            // change.
            if (checkableView instanceof Switch) {
                ((Switch) checkableView).setOnCheckedChangeListener(null);
            } else if (checkableView instanceof SwitchCompat) {
                ((SwitchCompat) checkableView).setOnCheckedChangeListener(null);
            }

            ((Checkable) checkableView).setChecked(isChecked());

            // The listener is attached only now, with the state already applied, so it sees only
            // later user toggles.
            if (checkableView instanceof Switch) {
                final Switch switchView = (Switch) checkableView;
                switchView.setTextOn(getSwitchTextOn());
                switchView.setTextOff(getSwitchTextOff());
                switchView.setOnCheckedChangeListener(checkedListener);
            } else if (checkableView instanceof SwitchCompat) {
                final SwitchCompat switchCompatView = (SwitchCompat) checkableView;
                switchCompatView.setTextOn(getSwitchTextOn());
                switchCompatView.setTextOff(getSwitchTextOff());
                switchCompatView.setOnCheckedChangeListener(checkedListener);
            }
        }

        // Runs even when no usable toggle view was found.
        syncSummaryView(holder);
    }

    /**
     * Non-static inner class so it can call the enclosing preference's callChangeListener and
     * setChecked.
     */
    private class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // If the change listener rejects the value, the widget is flipped back. For example,
            // turning it on while the listener returns false shows off again and leaves the stored
            // value unchanged. The flip back calls this method again with the previous value.
            if (!callChangeListener(isChecked)) {
                buttonView.setChecked(!isChecked);
            } else {
                setChecked(isChecked);
            }
        }
    }
}
