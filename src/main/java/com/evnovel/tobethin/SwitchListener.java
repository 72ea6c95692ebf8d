package com.evnovel.tobethin;

/**
 * Callback that SwitchView calls after a tap has flipped it, passing the new state.
 */
public interface SwitchListener {
    void onValueChanged(SwitchView view, boolean isChecked);
}
