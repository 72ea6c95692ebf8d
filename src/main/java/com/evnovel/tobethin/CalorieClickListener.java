/*
 * Handles the three calorie controls of the photo editor. The up and down buttons step the entry's
 * calorie by 10 and redraw the value button, and each step marks the entry dirty so the fragment's
 * onPause saves it. The value button instead opens the number picker through the owning fragment.
 */
package com.evnovel.tobethin;

import android.view.View;
import android.widget.Button;

import com.evnovel.yd.R;

/**
 * One instance serves all three buttons and tells them apart by view id.
 */
class CalorieClickListener implements View.OnClickListener {
    final EditPhotoFragment owner;
    private final Button calorieButton;

    CalorieClickListener(EditPhotoFragment owner, Button button) {
        this.owner = owner;
        this.calorieButton = button;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.epd_up: {
                // A negative calorie is shown as "---", so it is clamped to 0 first; without this,
                // -1 + 10 would give 9 instead of 10.
                if(owner.entry.calorie < 0){
                    owner.entry.calorie = 0;
                }
                owner.entry.calorie += 10;
                if(owner.entry.calorie < 0){
                    owner.entry.calorie = 0;
                }
                owner.entry.dirty = true;
                calorieButton.setText(
                        String.format("%d%s", (int) owner.entry.calorie, owner.getString(R.string.kcal))
                );
            }
            break;
            case R.id.epd_down: {
                // Clamped before and after the step, so 5 goes to -5 and then back to 0, and the
                // value never drops below zero.
                if(owner.entry.calorie < 0){
                    owner.entry.calorie = 0;
                }
                owner.entry.calorie -= 10;
                if(owner.entry.calorie < 0){
                    owner.entry.calorie = 0;
                }
                owner.entry.dirty = true;
                calorieButton.setText(
                        String.format("%d%s", (int) owner.entry.calorie, owner.getString(R.string.kcal))
                );
            }
            break;
            // Hands over the clicked button so the picker's result can be written back into it.
            case R.id.epd_val:{
                owner.showCalorieDialog((Button) v);
            }
            break;
        }
    }
}
