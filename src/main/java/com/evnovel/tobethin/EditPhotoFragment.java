/*
 * Edits one food entry, shown as either its note text or its photo, with controls for its time and
 * calorie and for saving, deleting and copying it. A picked date waits in pendingDate and
 * originalDayRef until ok applies it. Calorie edits change the entry at once and mark it dirty. Ok
 * and delete write through the entry and then redraw the input and overview lists and broadcast
 * DataTransRecevier.ACTION. onPause saves a dirty entry and sends only the broadcast. Copy swaps
 * in a new unsaved entry dated now, so every later action applies to the copy.
 */
package com.evnovel.tobethin;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evnovel.tobethin.input.InputListFragment;
import com.evnovel.tobethin.overview.OverviewFragment;
import com.evnovel.tobethin.records.DataTransRecevier;
import com.evnovel.tobethin.records.DayRecord;
import com.evnovel.tobethin.records.FoodEntry;
import com.evnovel.tobethin.records.MetricStore;
import com.evnovel.yd.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EditPhotoFragment extends BaseFragment implements View.OnClickListener{

    /**
     * File URI of the entry's photo; it is set only by the entry constructor, and only when the
     * entry has a photo.
     */
    Uri photoUri;
    WeakReference<DayRecord> dayRef;
    /**
     * showDate formats through this pattern and then pulls the date and time back out with a
     * regex, so the two must stay in step.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Date chosen in the picker but not yet applied; it is null when no pick is pending.
     */
    Date pendingDate;
    /**
     * Day the entry belonged to when the date was picked; ok compares its dateKey with the new
     * date's key.
     */
    WeakReference<DayRecord> originalDayRef;
    FoodEntry entry;
    public EditPhotoFragment(){}

    public EditPhotoFragment(FoodEntry entry){
        this.entry = entry;
        if(entry.hasPhoto){
            photoUri = Uri.fromFile(new File(this.entry.photoPath));
        }
    }

    /**
     * Finds the input list and overview fragments by their class-name tags and redraws each
     * adapter that exists. It then broadcasts DataTransRecevier.ACTION.
     */
    private void refreshLists() {
        Fragment fragment = getFragmentManager().findFragmentByTag(InputListFragment.class.getSimpleName());
        if(fragment != null && fragment instanceof InputListFragment){
            InputListFragment inputListFragment = (InputListFragment) fragment;
            if(inputListFragment.adapter != null) {
                inputListFragment.adapter.notifyDataSetChanged();
            }
        }

        Fragment fragment2 = getFragmentManager().findFragmentByTag(OverviewFragment.class.getSimpleName());
        if(fragment2 != null && fragment2 instanceof OverviewFragment){
            OverviewFragment overviewFragment = (OverviewFragment) fragment2;
            if(overviewFragment.adapter != null) {
                overviewFragment.adapter.notifyDataSetChanged();
            }
        }

        getActivity().sendBroadcast(new Intent(DataTransRecevier.ACTION));
    }

    /**
     * Group 1 takes MM-dd and group 2 takes HH:mm from the yyyy-MM-dd HH:mm:ss text, and the month
     * and day are shown with slashes. DAY_OF_WEEK runs from 1 (Sunday) to 7, so day - 1 indexes
     * the week_day array from 0.
     */
    final void showDate(View mainView, Date date){
        Calendar p = Calendar.getInstance();
        p.setTime(date);
        int day = p.get(Calendar.DAY_OF_WEEK);
        String[] days = getResources().getStringArray(R.array.week_day);
        Log.e("datedate", date + "," + dateFormat.format(date));
        Pattern pattern = Pattern.compile("\\d+-(\\d+-\\d+) (\\d+:\\d+):\\d+");
        Matcher matcher = pattern.matcher(dateFormat.format(date));
        if(matcher.find()) {
            ((TextView) mainView.findViewById(R.id.epd_date)).setText(matcher.group(1).replace("-","/"));
            ((TextView) mainView.findViewById(R.id.epd_time)).setText(matcher.group(2));
            ((TextView) mainView.findViewById(R.id.epd_week)).setText("(" + days[day - 1] + ")");
        }
    }

    final void showCalorieDialog(Button calorie){
        // A negative calorie means none is set, so the picker starts from the stored picCalorie
        // value, with 0 passed as its default.
        float t = entry.calorie < 0 ? MetricStore.getInstance(getActivity()).getFloat("picCalorie", 0) : entry.calorie;
        // Bounded 0 to 2000; the chosen value comes back through CalorieListener.
        NumberPickerFragment numberPickerFragment = new NumberPickerFragment(0, 2000,
                1, 0, getString(R.string.kcal), null, null, t,
                new CalorieListener(this, calorie));
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Added on top of the editor rather than replacing it, and pushed under its own tag, so
        // back returns to the editor.
        fragmentTransaction.add(R.id.fragment_container,numberPickerFragment
                , numberPickerFragment.getFragmentTag());

        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.addToBackStack(numberPickerFragment.getFragmentTag());

        fragmentTransaction.commit();

    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.edit_photo_dialog,container,false);
        RoundedImageView imageView = (RoundedImageView) mainView.findViewById(R.id.epd_preview_iv);


        TextView textView = (TextView) mainView.findViewById(R.id.epd_preview_tv);
        // A note takes the preview's place. Without a note the photo file is decoded, with 500
        // passed to decodeFile, and shown in the image view.
        if(entry.note != null) {
            textView.setVisibility(View.VISIBLE);
            imageView.setVisibility(View.INVISIBLE);
            textView.setText(entry.note);
        }else{
            textView.setVisibility(View.INVISIBLE);
            imageView.setVisibility(View.VISIBLE);

            imageView.setImageBitmap(BitmapUtils.decodeFile(new File(
                            photoUri.getPath())
                    , 500, null));
        }

        Button modifyTime = (Button) mainView.findViewById(R.id.epd_modify_time);
        modifyTime.setOnClickListener(new DateEditClickListener(this, mainView));

        CalorieClickListener listener = null;
        Button calorie = (Button) mainView.findViewById(R.id.epd_val);

        if(entry.calorie > 0){
            calorie.setText(
                    String.format("%d%s", (int) entry.calorie, getString(R.string.kcal))
            );
        }

        // One listener serves up, down and the value button itself.
        listener = new CalorieClickListener(this, calorie);
        ((ImageButton)mainView.findViewById(R.id.epd_up)).setOnClickListener(listener);
        ((ImageButton)mainView.findViewById(R.id.epd_down)).setOnClickListener(listener);
        calorie.setOnClickListener(listener);

        // A negative calorie shows "---" in place of a number.
        calorie.setText(entry.calorie < 0 ? "---":String.format("%d%s", (int) entry.calorie, getString(R.string.kcal)));

        ((ImageButton)mainView.findViewById(R.id.epd_back)).setOnClickListener(this);
        ((ImageButton)mainView.findViewById(R.id.epd_ok)).setOnClickListener(this);
        ((ImageButton)mainView.findViewById(R.id.epd_copy)).setOnClickListener(this);
        ((ImageButton)mainView.findViewById(R.id.epd_del)).setOnClickListener(this);

        // A date that was picked but not yet applied takes precedence over the entry's own date.
        showDate(mainView, pendingDate == null ? entry.date : pendingDate);

        return mainView;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.epd_back: {
                // Back saves nothing itself, but onPause still saves an entry marked dirty by
                // calorie edits.
                getFragmentManager().popBackStack();
            }
            break;
            case R.id.epd_ok:{
                getFragmentManager().popBackStack();
                // A picked date moves the entry: the date is applied and saved. If the day key
                // changed, both the old and new days reload. Otherwise the entry (a copy too) is
                // kept in the old day's list, which is re-sorted for the new time.
                if(originalDayRef != null && pendingDate != null) {
                    // Cloned so the entry does not share the Date object held in pendingDate.
                    entry.setDate((Date) pendingDate.clone());
                    // Key in yyyy-MM-dd form, compared below with the old day's dateKey.
                    String newDateKey = new SimpleDateFormat("yyyy-MM-dd").format(entry.date);
                    entry.save(getActivity());

                    if(!originalDayRef.get().dateKey.equals(newDateKey)){
                        originalDayRef.get().loadDayData();
                        DayRecord.getRecordForDateString(getActivity(), newDateKey).loadDayData();
                    }else{
                        if(!originalDayRef.get().foodEntries.contains(entry)){
                            originalDayRef.get().foodEntries.add(entry);
                        }
                        originalDayRef.get().hasEntries = true;
                        Collections.sort(originalDayRef.get().foodEntries);
                    }
                    // Clearing both ends the pending state, so the next ok takes the plain path.
                    originalDayRef = null;
                    pendingDate = null;
                }else{
                    // With no pending date, the entry joins its own day's list if missing, which
                    // is where a copy is first added, and is then saved.
                    if(!entry.dayRef.get().foodEntries.contains(entry)){
                        entry.dayRef.get().foodEntries.add(entry);
                    }
                    entry.dayRef.get().hasEntries = true;
                    entry.save(getActivity());
                }
                refreshLists();
            }

            break;
            case R.id.epd_del: {
                // Deletes the stored entry, drops it from its day's in-memory list and redraws the
                // lists before closing.
                entry.delete(getActivity());
                if(entry.dayRef.get().foodEntries.contains(entry)){
                    entry.dayRef.get().foodEntries.remove(entry);
                }
                refreshLists();
                getFragmentManager().popBackStack();
            }
            break;
            case R.id.epd_copy:
            {

                // The copy belongs to today's day record; its weak reference is also kept in the
                // dayRef field.
                dayRef = new WeakReference<DayRecord>(DayRecord.getRecordForDate(getActivity(), new Date()));
                FoodEntry copy = new FoodEntry();
                copy.setDate(new Date());
                copy.photoPath = entry.photoPath;
                // Since dirty is false, onPause will not save the copy unless a later edit marks
                // it dirty, so ok is what normally stores it.
                copy.rowId = -1;
                copy.dirty = false;
                copy.note = entry.note;
                copy.dayRef = dayRef;
                copy.calorie = entry.calorie;
                copy.hasPhoto = entry.hasPhoto;

                // From here ok, delete and calorie edits all act on the copy, and the original
                // entry is left as it was.
                entry = copy;
                // Hiding the copy button stops a second copy from this screen; the shadow view is
                // shown in its place.
                getView().findViewById(R.id.epd_copy).setVisibility(View.GONE);
                getView().findViewById(R.id.epd_shadow).setVisibility(View.VISIBLE);
                // Only the date display changes, to now; the calorie and preview already match the
                // original.
                showDate(getView(), entry.date);
            }
            break;
            default:
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Saves edits made without pressing ok, such as calorie steps, when leaving the screen.
        if(entry != null && entry.dirty) {
            entry.save(getActivity());
            getActivity().sendBroadcast(new Intent(DataTransRecevier.ACTION));
        }
    }
}
