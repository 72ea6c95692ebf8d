/*
 * A TextView that acts as an on/off switch: a tap flips its state, changes its background colour
 * and then notifies the listener, if one is set.
 */
package com.evnovel.tobethin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evnovel.yd.R;

/**
 * A two-state switch: a tap flips it and tells the listener. Its colour shows the state.
 */
public class SwitchView extends TextView implements View.OnClickListener {
    private boolean open;
    private SwitchListener listener;

    public SwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        // Every switch starts closed.
        setOpen(false);
    }

    /**
     * Setting the state in code does not call the listener; only taps do.
     */
    public void setOpen(boolean open) {
        this.open = open;
        setBackgroundResource(open ? R.color.switch_open : R.color.switch_closed);
    }

    public void setOnValueChangedListener(SwitchListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The state flips before the listener runs, so the listener receives the new state.
        setOpen(!open);
        if (listener != null) {
            listener.onValueChanged(this, open);
        }
    }
}
