/*
 * Base class for the coach application pages. It inflates a shared layout with three status tabs,
 * a content area and a button area, highlights the tab that getPageType names, and then lets the
 * subclass fill the content through populateView. Form values live in prefCache, a static map
 * shared by every coach fragment and by SaveRecordTask; the Context constructor fills it from
 * saved preferences. bindField prefills fields from that cache, and validateAndSave writes each
 * value to both the preference file and the cache.
 */
package com.evnovel.tobethin.coach;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovel.tobethin.BaseFragment;
import com.evnovel.yd.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BaseCoachFragment extends BaseFragment {
	/**
	 * Only the Context constructor creates this map, so bindField and validateAndSave need such a
	 * fragment to have been built first.
	 */
	static Map prefCache;
	/**
	 * RelieveTask and SaveRecordTask set this dialog before their background work and dismiss it
	 * afterwards.
	 */
	ProgressDialog progressDialog;
	
	abstract int getPageType();
	
	Intent intentFor(CoachPage pageType) {
		Intent intent = new Intent(getActivity(), CoachActivity.class);
		// The page travels as its ordinal and CoachActivity turns it back with values(), so
		// reordering CoachPage changes which page an intent opens.
		intent.putExtra(CoachActivity.intentTypeExtra, pageType.ordinal());
		return intent;
	}
	
	private void bindTabs(View fragmentView) {
		TextView[] labels = new TextView[] {(TextView) fragmentView.findViewById(R.id.cca_left_tv),
			(TextView) fragmentView.findViewById(R.id.cca_center_tv),
			(TextView) fragmentView.findViewById(R.id.cca_right_tv)};
		ImageView[] iconViews = new ImageView[] { (ImageView) fragmentView.findViewById(R.id.cca_left_iv),
			(ImageView) fragmentView.findViewById(R.id.cca_center_iv),
			(ImageView) fragmentView.findViewById(R.id.cca_right_iv)};
		labels[1].setText(getTitle());
		int currTab = getPageType();
		// getPageType must return 0 to 2 for a tab to be highlighted. The active tab gets the
		// active colour and icon, and the others get the inactive ones.
		for (int i=0; i<=2; ++i) {
			labels[i].setTextColor(getResources().getColor(
					(i==currTab ? R.color.cca_nav_active : R.color.cca_nav_inactive )));
			iconViews[i].setImageResource(i == currTab ? R.drawable.onlinecoach_status_btn_i :
				R.drawable.onlinecoach_status_btn_o);
		}
	}
	
	String getTitle() {
		return getString(R.string.cca_receive); 
	}
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View fragmentView = inflater.inflate(R.layout.coach_apply, container, false);
		bindTabs(fragmentView);
		populateView(inflater, fragmentView);
		return fragmentView;
	}
	
	abstract void populateView(LayoutInflater inflater, View fragmentView);
	
	public BaseCoachFragment() { }
	
	public BaseCoachFragment(Context ctx) {
		if (prefCache == null) {
			prefCache = new HashMap();
		}
		loadPreferences(ctx);
	}
	
	void loadPreferences(Context ctx) {
		SharedPreferences prefs = ctx.getSharedPreferences("per_info.pref", Context.MODE_PRIVATE);
		Iterator it = prefs.getAll().entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry entry = (Map.Entry) it.next();
			// Every stored value is cached as a string through toString, whatever type it was
			// saved as.
			prefCache.put(entry.getKey(), entry.getValue().toString());
		}
		if (!prefCache.containsKey("weight")) {
			SharedPreferences dataPrefs = ctx.getSharedPreferences("data.pref", Context.MODE_PRIVATE);
			// If no target_kg is saved, the -1 default is cached as "-1.0".
			float w = dataPrefs.getFloat("target_kg", -1);
			prefCache.put("weight", String.format("%.1f",w));
		}
		
	}
	
	TextWatcher textWatcher = new FieldTextWatcher(this);
	
	void bindField(EditText field, String shortKey) {
		field.addTextChangedListener(textWatcher);
		if (prefCache.containsKey(shortKey))
			field.setText((CharSequence) prefCache.get(shortKey));
	}
	
	void setTextFromMap(TextView field, Map map, String key) {
		if (map.get(key) == null) {
			field.setText("");
		} else {
			field.setText((CharSequence) map.get(key));
		}
	}
	
	void showError (String error) {
		new AlertDialog.Builder(getActivity()).setTitle(R.string.cae_error_title)
			.setMessage(getString(R.string.cae_error_msg, error))
			.setPositiveButton(R.string.ok, null)
			.show();
	}
	
	/**
	 * Returns false only for an empty required field, after showing errorMsg. An empty optional
	 * field passes without saving. Any other text is committed to per_info.pref and copied into
	 * prefCache.
	 */
	boolean validateAndSave(EditText field, String key, String errorMsg, boolean necessary) {
		boolean success = true;
		if (field.getText().length() == 0) {
			if (necessary) {
				showError(errorMsg);
				success = false;
			}
		} else {
			getActivity().getSharedPreferences("per_info.pref", Context.MODE_PRIVATE).edit().putString(key, field.getText().toString()).commit();
			prefCache.put(key, field.getText().toString());
		}
		return success;
	}
	
	void showMessage(String message) {
		new AlertDialog.Builder(getActivity())
			.setTitle(R.string.err_title)
			.setMessage(message)
			.setPositiveButton(R.string.ok, null)
			.show();
	}
}
