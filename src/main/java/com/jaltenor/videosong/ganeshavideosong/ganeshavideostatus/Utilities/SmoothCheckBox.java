/*
 * Narrows CheckBox's change callback so that listeners receive the SmoothCheckBox itself rather
 * than a CompoundButton. setOnCheckedChangeListener installs a platform listener that forwards
 * each change to the given one.
 */
package com.jaltenor.videosong.ganeshavideosong.ganeshavideostatus.Utilities;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;
import android.widget.CompoundButton;

/**
 * Check box of the Downloads screen's rows; its listener is told of each change with this view.
 */
public class SmoothCheckBox extends CheckBox {

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * This overloads rather than overrides the base method, because the parameter type differs.
     * Each call replaces the platform listener that was set before.
     */
    public void setOnCheckedChangeListener(final OnCheckedChangeListener listener) {
        super.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(SmoothCheckBox.this, isChecked);
            }
        });
    }
}
