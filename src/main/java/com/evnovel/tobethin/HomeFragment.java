/*
 * Home page of the day screens: it shows one weight figure chosen by the "main_show" preference
 * and routes each button either to a fragment or to another activity. Every click first reloads
 * the activity's shared DayRecord, so the opened screen starts from stored data. Food, body and
 * daily screens replace this fragment on the back stack; overview and coach start new activities;
 * the profile button swaps in FirstPageFragment without a back-stack entry.
 */
package com.evnovel.tobethin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnovel.tobethin.coach.CoachActivity;
import com.evnovel.tobethin.input.BodyFragment;
import com.evnovel.tobethin.input.InputActivity;
import com.evnovel.tobethin.input.InputListFragment;
import com.evnovel.tobethin.input.InputScreen;
import com.evnovel.tobethin.overview.OverviewActivity;
import com.evnovel.tobethin.records.MetricStore;
import com.evnovel.yd.R;

import java.lang.ref.WeakReference;

/**
 * Home page: the weight figure the profile asks for (main_show), and the ways to every screen for
 * the day InputActivity holds.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    public HomeFragment() {}

    /**
     * main_show 0 shows the current weight less the target, 1 the current weight, 2 the target;
     * "--" when a value it needs is not known.
     */
    private void showWeight(View view) {
        // A stored value of -1 is the default that marks "not known".
        MetricStore store = MetricStore.getInstance(getActivity());
        float current = store.lookup("weight", -1);
        float target = store.getFloat("target_kg", -1);
        int mainShow = getActivity().getSharedPreferences("per_info.pref", Context.MODE_PRIVATE).getInt("main_show", 0);
        String[] titles = getResources().getStringArray(R.array.main_show);
        // With main_show 0, a current weight of 70.5 and a target of 65, the value is 5.5.
        float value = mainShow == 0 ? current - target : mainShow == 1 ? current : target;
        // Requires the current weight unless only the target is shown, and the target unless only
        // the current weight is shown; main_show 0 with no stored target therefore shows "--".
        boolean known = (mainShow == 2 || current >= 0) && (mainShow == 1 || target >= 0);
        ((TextView) view.findViewById(R.id.home_title)).setText(titles[mainShow]);
        ((TextView) view.findViewById(R.id.home_value)).setText(!known ? "--" :
                String.format(NumberRounder.getFormat(getActivity()),
                        NumberRounder.round(value, NumberRounder.getDecimalPlaces(getActivity())))
                        + getString(R.string.kg));
    }

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.home_view, container, false);
        showWeight(view);
        // home_profile is wired here too and reaches onClick's default branch.
        int[] buttons = {R.id.home_food, R.id.home_body, R.id.home_daily, R.id.home_overview,
                R.id.home_coach, R.id.home_profile};
        for (int id : buttons) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    /**
     * Replaces this fragment under its class-name tag and records the step, so back returns to
     * home.
     */
    private void open(BaseFragment fragment) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, fragment.getFragmentTag());
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // The day's screens start from what is stored now.
        ((InputActivity) getActivity()).dayRecord.loadDayData();
        switch (v.getId()) {
            case R.id.home_food:
                open(new InputListFragment());
                break;
            case R.id.home_body:
                // Hands BodyFragment only a weak reference to the activity's day.
                open(new BodyFragment(new WeakReference(((InputActivity) getActivity()).dayRecord)));
                break;
            case R.id.home_daily:
                open(new InputScreen());
                break;
            case R.id.home_overview:
                startActivity(new Intent(getActivity(), OverviewActivity.class));
                break;
            case R.id.home_coach:
                startActivity(new Intent(getActivity(), CoachActivity.class));
                break;
            // Every id not matched above ends here, which among the wired buttons is only
            // home_profile.
            default:
                // No back-stack entry: the profile page's own submit replaces it with a new home.
                getFragmentManager().beginTransaction()
                        .replace(R.id.fragment_container, new FirstPageFragment()).commit();
        }
    }
}
