/*
 * Setup screen that collects age, height, current and target weight, gender and display options,
 * and stores them in the per_info.pref preferences. When the view is built, the fields and radios
 * are refilled from the same preferences. On next, the radio choices are queued first, then age,
 * height and weight are checked in that order. The first empty or non-numeric value shows an error
 * and stops, leaving nothing committed. On success the weight is also saved as today's
 * measurement, a valid target goes to data.pref as target_kg, and the screen is replaced by the
 * home screen.
 */
package com.evnovel.tobethin;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioGroup;

import com.evnovel.tobethin.records.DayRecord;
import com.evnovel.tobethin.records.Measurement;
import com.evnovel.tobethin.store.StoreSupport;
import com.evnovel.yd.R;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.Iterator;

public class FirstPageFragment extends BaseFragment implements View.OnClickListener{

    EditText ageEdit;
    EditText heightEdit;
    EditText weightEdit;
    EditText targetWeightEdit;
    Button helpButton;

    RadioGroup mainRadio;
    RadioGroup sexRadio;
    RadioGroup weightRecordRadio;
    RadioGroup bmrRadio;


    public FirstPageFragment(){}

    /**
     * Updates today's weight measurement if the day already has one. Otherwise it builds a new
     * number measurement with the default unit. Either way the measurement is saved.
     */
    private void saveWeight(float weight){
        DayRecord dayRecord = DayRecord.getRecordForDate(getActivity(), new Date());
        Measurement ms = null;
        Iterator<Measurement> it = dayRecord.bodyEntries.iterator();
        while (it.hasNext()){
            Measurement m = it.next();
            if(m.key.equals("weight")){
                ms = m;
                break;
            }
        }
        if(ms == null){
            ms = new Measurement();
            ms.date = dayRecord.dateKey;
            ms.kind = Measurement.KIND_NUMBER;
            ms.key = "weight";
            ms.dayRef = new WeakReference<>(dayRecord);
            ms.unit = Measurement.DEFAULT_UNIT;
        }
        ms.value = weight;

        ms.save(getActivity());
    }

    /**
     * Fills a field from a stored string; a missing key leaves the layout's own text.
     */
    private void restoreField(EditText editText, String key){
        SharedPreferences sp = getActivity().getSharedPreferences("per_info.pref", Context.MODE_PRIVATE);

        if(sp.contains(key)){
            editText.setText(sp.getString(key, ""));
        }
    }

    private void showErrorDialog(String msg){
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.cae_error_title)
                .setMessage(
                        getString(R.string.cae_error_msg, msg)
                )
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    /**
     * True only for non-empty text that Float.parseFloat accepts. For example, "62.5" passes while
     * "" and "abc" fail; the parse exception is swallowed.
     */
    private boolean isValidNumber(EditText editText){
        try{
            if(editText.getText().toString().length() != 0){
                Float.parseFloat(editText.getText().toString());
                return true;
            }
        }catch (Exception ex){

        }
        return false;
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.first_page, container,false);
        ageEdit = (EditText) mainView.findViewById(R.id.f_age);
        restoreField(ageEdit, "age");

        heightEdit = (EditText) mainView.findViewById(R.id.f_height);
        restoreField(heightEdit, "height");

        weightEdit = (EditText) mainView.findViewById(R.id.f_weight);
        restoreField(weightEdit, "weight");


        targetWeightEdit = (EditText) mainView.findViewById(R.id.f_target_weight);
        restoreField(targetWeightEdit, "targetWeight");

        helpButton = (Button) mainView.findViewById(R.id.f_weight_htlp);

        // INVISIBLE rather than GONE, so the hidden help button still takes up its space in the
        // layout.
        if(!StoreSupport.isAvailable(getActivity())) {
            helpButton.setVisibility(View.INVISIBLE);
        }else{
            helpButton.setVisibility(View.VISIBLE);
        }

        helpButton.setOnClickListener(new WeightHelpClickListener(this));

        SharedPreferences sp = getActivity().getSharedPreferences("per_info.pref", Context.MODE_PRIVATE);
        mainRadio = (RadioGroup) mainView.findViewById(R.id.f_main);
        // Codes 0, 1 and 2 select diff, now and target; any other stored value checks nothing
        // here.
        switch (sp.getInt("main_show", 0)){
            case 0:mainRadio.check(R.id.f_diff);break;
            case 1:mainRadio.check(R.id.f_now);break;
            case 2:mainRadio.check(R.id.f_target);break;
        }

        sexRadio = (RadioGroup) mainView.findViewById(R.id.f_sex);
        // A gender is checked only when the stored value is exactly "male" or "female".
        if(sp.contains("gender")){
            String gender =  sp.getString("gender","");
            if(gender.equals("male")) sexRadio.check(R.id.f_male);
            else if(gender.equals("female")) sexRadio.check(R.id.f_female);
        }

        weightRecordRadio = (RadioGroup) mainView.findViewById(R.id.f_weight_record);
        // Defaults are one-digit weight and automatic BMR on.
        weightRecordRadio.check(sp.getBoolean("weight_two_digit", false) ? R.id.f_two_digit : R.id.f_one_digit);

        bmrRadio = (RadioGroup) mainView.findViewById(R.id.f_bmr);
        bmrRadio.check(sp.getBoolean("auto_bmr", true) ? R.id.f_bmr_open : R.id.f_bmr_close);

        ((ImageButton)mainView.findViewById(R.id.f_next)).setOnClickListener(this);

        return mainView;
    }



    @Override
    public void onClick(View v) {

        SharedPreferences sp = getActivity().getSharedPreferences("per_info.pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Uses the same code mapping that createContentView reads back.
        switch (mainRadio.getCheckedRadioButtonId()){
            case R.id.f_diff: editor.putInt("main_show", 0);break;
            case R.id.f_now: editor.putInt("main_show", 1);break;
            case R.id.f_target: editor.putInt("main_show", 2);break;
        }


        switch (sexRadio.getCheckedRadioButtonId()){
            case R.id.f_male: editor.putString("gender", "male");break;
            case R.id.f_female: editor.putString("gender", "female");break;
            // Gender is required. With none checked the error shows and the method returns before
            // commit, so none of the queued values are stored.
            default:showErrorDialog(getString(R.string.f_sex));return;
        }

        editor.putBoolean("weight_two_digit",
                weightRecordRadio.getCheckedRadioButtonId() == R.id.f_two_digit);

        editor.putBoolean("auto_bmr", bmrRadio.getCheckedRadioButtonId() == R.id.f_bmr_open);

        // Each failing check shows its error and skips the rest, including the commit at the end.
        if(!isValidNumber(ageEdit)){
            showErrorDialog(getString(R.string.f_age));
        }else{
            editor.putString("age", ageEdit.getText().toString());
            if(!isValidNumber(heightEdit)){
                showErrorDialog(getString(R.string.f_height));
            }else{
                editor.putString("height", heightEdit.getText().toString());

                if(!isValidNumber(weightEdit)){
                    showErrorDialog(getString(R.string.f_weight));
                }else{
                    editor.putString("weight", weightEdit.getText().toString());
                    // Today's weight measurement is saved here, before the preferences are
                    // committed.
                    saveWeight(Float.parseFloat(weightEdit.getText().toString()));
                    // The target is optional: an invalid value is skipped, and any exception while
                    // storing it is ignored. A valid target is also committed at once to data.pref
                    // as a float.
                    try{
                        if(isValidNumber(targetWeightEdit)){
                            editor.putString("targetWeight", targetWeightEdit.getText().toString());
                            getActivity().getSharedPreferences("data.pref", Context.MODE_PRIVATE)
                                    .edit()
                                    .putFloat("target_kg", Float.parseFloat(targetWeightEdit.getText().toString()))
                                    .commit();
                        }
                    }catch (Exception ex){
                    }

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    //强制隐藏Android输入法窗口
                    imm.hideSoftInputFromWindow(ageEdit.getWindowToken(), 0);
                    // done marks setup as finished and is committed together with every other
                    // queued value.
                    editor.putBoolean("done", true);
                    editor.commit();

                    // Not added to the back stack, so back does not return to this setup screen.
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.remove(this);
                    fragmentTransaction.add(R.id.fragment_container, new HomeFragment());
                    fragmentTransaction.commit();

                }
            }
        }

    }
}
