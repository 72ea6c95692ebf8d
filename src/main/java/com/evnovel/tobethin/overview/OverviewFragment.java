/*
 * Builds the scrolling history of days and fills each day's summary row. On creation it ensures at
 * least today exists in the shared DayRecord list and tops the list up to ten days. It then adds
 * ten older days whenever the list is scrolled to its end. The list runs newest first, so a later
 * index is an older day. Tapping a day opens the input screen at that index. Each row gets its
 * weight trend, water, body fat, defecation, calories, score, weight and food strip.
 */
package com.evnovel.tobethin.overview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evnovel.tobethin.BaseFragment;
import com.evnovel.tobethin.HorizontalListView;
import com.evnovel.tobethin.NumberRounder;
import com.evnovel.tobethin.input.InputActivity;
import com.evnovel.tobethin.records.DayRecord;
import com.evnovel.tobethin.records.FoodEntry;
import com.evnovel.tobethin.records.Measurement;
import com.evnovel.yd.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OverviewFragment extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener{

	public static String TAG = "OverviewFragment";
	public HistoryAdapter adapter;
	Date currentDate;
	ListView listView;
	final String takenWaterKey = "takenWater";
	final String bodyFatKey = "bodyFat";
	final String weightKey = "weight";
	/**
	 * Kilograms to pounds.
	 */
	final float kgToLbFactor = 2.2046225f;
	
	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.overview_view, container, false);
		listView = (ListView)view.findViewById(R.id.ov_list);
		
		// The last record is the oldest loaded day, and loading continues backwards from its date.
		if(DayRecord.records.size() != 0)
			currentDate = DayRecord.records.get(DayRecord.records.size()-1).date;
		else {
			DayRecord todayRecord = DayRecord.getRecordForDate(getActivity(), new Date());
			DayRecord.addRecord(todayRecord);
			currentDate = DayRecord.records.get(0).date;
		}
		
		int existingCount = DayRecord.records.size();
		// Tops the list up to ten days: 3 existing days load 7 more, while 10 or more load none.
		// loadMoreDays still runs with 0, so the adapter is created in every case.
		int loadCount = existingCount > 10? 0 : 10 - existingCount;
		loadMoreDays(loadCount);
		
		return view;
	}
	
	private void loadMoreDays(int count){
		for(int i=0; i<count; i++){
			// Each step goes back 24 hours: 1000*3600*24 = 86,400,000 ms, which fits in an int.
			currentDate = new Date(currentDate.getTime()-1000*3600*24);
			DayRecord dr = DayRecord.getRecordForDate(getActivity(), currentDate);
			DayRecord.addRecord(dr);		
		}
		
		// Only the first call creates the adapter and attaches the click and scroll listeners;
		// later calls only ask the list to redraw.
		if(adapter == null){
			adapter = new HistoryAdapter(this);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			listView.setOnScrollListener(this);
		}
		else{
			adapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Returns the first measurement with the key, checking body entries before activity entries,
	 * or null when the day has none.
	 */
	private Measurement findRecord(DayRecord record, String key){
		for(Measurement r : record.bodyEntries){
			if(r.key.equals(key))
				return r;
		}
		for(Measurement r : record.activityEntries){
			if(r.key.equals(key))
				return r;
		}
		return null;
	}
	
	/**
	 * Looks only in activity entries and returns 0 when no water measurement exists.
	 */
	private int getWaterCount(DayRecord record){
		
		for(Measurement r : record.activityEntries){
			if(r.key.equals(takenWaterKey))
				return (int)r.value;
		}
		return 0;
	}
	
	private String getDefecationLabel(DayRecord record){
		for(Measurement r : record.activityEntries){
			if(r.key.equals("defecationTimes"))
				return getNumberLabel((int)r.value);
		}
		return "--";
	}
	
	// Weight difference to the next older day that has a weight; MAX_VALUE if none exists
	private float getWeightChange(DayRecord record){
		int index = DayRecord.records.indexOf(record)+1;
		for(int i=index; i<DayRecord.records.size(); i++){
			DayRecord prevRecord = DayRecord.records.get(i);
			Measurement r = findRecord(prevRecord, weightKey);
			if(r != null){
				Measurement currentR = findRecord(record, weightKey);
				// The current day must have a weight, which fillDayView checks before calling. For
				// example, 70.5 today against 71.0 on the nearest older day gives -0.5.
				return currentR.value - r.value;
			}
		}
		return Float.MAX_VALUE;
	}
	
	private String getNumberLabel(int index){
		String[] digits = getResources().getStringArray(R.array.number);
		// Counts beyond the array show its last label, so all large counts share one label.
		if(index >= digits.length)
			return digits[digits.length-1];
		
		return digits[index];
	}
	
	/**
	 * Plan is worth 40 and water, diet and sleep 20 each, counted only when their value is
	 * positive. With each key present once the maximum is 100; plan and water alone give 60.
	 */
	private int calculateScore(DayRecord record){
		int score = 0;
		for(Measurement r : record.activityEntries){
			if(r.key.equals("scorePlan") && r.value > 0)
				score += 40;
			else if(r.key.equals("scoreWater") && r.value > 0)
				score += 20;
			else if(r.key.equals("scoreDiet") && r.value > 0)
				score += 20;
			else if(r.key.equals("scoreSleep") && r.value > 0)
				score += 20;
		}
		return score;
	}
	
	void fillDayView(DayRecord record, View view){
		DateFormat format = new SimpleDateFormat("MM/dd");
		TextView tv = (TextView)view.findViewById(R.id.hd_trend);
		int drawable = 0;
		boolean trendInvalid = false;
		
		Measurement currentR = findRecord(record, weightKey);
		if(currentR != null){
			float weightDiff = getWeightChange(record);
			if(weightDiff == Float.MAX_VALUE){
				tv.setText("--");
				tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				trendInvalid = true;
			}
			else{
				// A change of at most 0.1 in either direction picks the steady icon, a gain picks
				// overview_icon_2 and a loss picks overview_icon_1.
				drawable = Math.abs(weightDiff) <= 0.1f? R.drawable.overview_icon_0 :
							weightDiff > 0? R.drawable.overview_icon_2 :
								R.drawable.overview_icon_1;
			}

			if(!trendInvalid){
				// The text shows only the size of the change; its direction comes from the icon.
				float roundedWeightDiff = Math.abs(weightDiff);
				roundedWeightDiff = NumberRounder.round(roundedWeightDiff,NumberRounder.getDecimalPlaces(getActivity()));
				tv.setText(String.format(NumberRounder.getFormat(getActivity()),roundedWeightDiff));
				tv.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0);
			}
		}
		else{
			tv.setText("--");
			tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		
		Calendar c = Calendar.getInstance();
		c.setTime(record.date);
		int weekDay = c.get(Calendar.DAY_OF_WEEK);
		String[] weekDays = getResources().getStringArray(R.array.week_day);
		((TextView)view.findViewById(R.id.hd_date)).setText(format.format(record.date));
		((TextView)view.findViewById(R.id.hd_week)).setText("("+weekDays[weekDay-1]+")");
		
		((TextView)view.findViewById(R.id.hd_drink_val)).setText(""+getWaterCount(record));
		Measurement tw = findRecord(record, takenWaterKey);
		ImageView drink1 = (ImageView)view.findViewById(R.id.hd_drink_overview1);
		ImageView drink2 = (ImageView)view.findViewById(R.id.hd_drink_overview_2);
		ImageView drink3 = (ImageView)view.findViewById(R.id.hd_drink_overview_3);
		// A recycled row may show another day's icons, so all start hidden.
		drink1.setVisibility(View.GONE);
		drink2.setVisibility(View.GONE);
		drink3.setVisibility(View.GONE);
		if(tw != null){
			int waterRecord = (int)tw.value;
			// The thresholds are exclusive bands: 3000 or more shows only the third icon, 2000 to
			// 2999 the first two, 1000 to 1999 the first, and below 1000 none.
			if(waterRecord >= 3000){
				drink3.setVisibility(View.VISIBLE);
			}
			else if(waterRecord >= 2000){
				drink2.setVisibility(View.VISIBLE);
				drink1.setVisibility(View.VISIBLE);
			}
			else if(waterRecord >= 1000){
				drink1.setVisibility(View.VISIBLE);
			}
		}
		

		tv = (TextView)view.findViewById(R.id.hd_fat_value);
		Measurement tempRecord = findRecord(record, bodyFatKey);
		// Body fat is shown with one decimal, e.g. 23.46 as "23.5".
		tv.setText(tempRecord == null? "--" : String.format("%.01f", tempRecord.value));
		
		((TextView)view.findViewById(R.id.hd_pupu_val)).setText(getDefecationLabel(record));
		Measurement pupuRecord = findRecord(record, "defecationTimes");
		ImageView imageView = (ImageView)view.findViewById(R.id.hd_pupu_overview);
		Measurement typeRecord = findRecord(record, "defecationType");
		// A missing type is treated as type 0.
		if (typeRecord == null) {
			typeRecord = new Measurement();
			typeRecord.value = 0;
		}
		// The good icon needs one or two occurrences and type 0; no record, zero, three or more,
		// or another type all show the bad icon.
		if(pupuRecord != null && typeRecord.value == 0 && pupuRecord.value <= 2 && pupuRecord.value > 0)
			imageView.setImageResource(R.drawable.overview_icon_good);
		else
			imageView.setImageResource(R.drawable.overview_icon_bad);
		
		tv = (TextView)view.findViewById(R.id.hd_total_cal);
		// -1 means no entry has a known calorie value yet. The first non-negative entry resets it
		// to 0, so entries of -1, 300 and 250 total 550, while all-unknown entries show "--".
		float totalCal = -1.0f;
		if(record.foodEntries != null){
			for(FoodEntry entry : record.foodEntries){
				if(entry.calorie >= 0){
					if(totalCal < 0)
						totalCal = 0;
					totalCal+=entry.calorie;
				}
			}
		}
		tv.setText(totalCal < 0? "--" : (int)totalCal+"");
		
		tv = (TextView)view.findViewById(R.id.hd_total_score);
		tv.setText(""+calculateScore(record));

		setWeightText(findRecord(record, weightKey),(TextView)view.findViewById(R.id.hd_weight_value),
		(TextView)view.findViewById(R.id.hd_weight_unit));

		HorizontalListView foodList = (HorizontalListView)view.findViewById(R.id.hd_foodlist);
		// A new listener and adapter are attached on every bind, so a recycled row always shows
		// this record's food.
		foodList.setOnItemClickListener(new FoodItemClickListener(this));
		foodList.setAdapter(new FoodListAdapter(this,record));
	}
	
	private void setWeightText(Measurement weight,TextView text, TextView unitText){
		SharedPreferences pref = getActivity().getSharedPreferences("data.pref", Context.MODE_PRIVATE);
		boolean useKgUnit = pref.getBoolean("use_kg_unit", true);
		// The stored value is treated as kilograms and converted only for display, so 70 becomes
		// about 154.3 when pounds are selected.
		float weightValue = weight == null? 0 : weight.value*(useKgUnit? 1:kgToLbFactor);
		weightValue = NumberRounder.round(weightValue,NumberRounder.getDecimalPlaces(getActivity()));
		text.setText(weight == null? "--" : String.format(NumberRounder.getFormat(getActivity()),weightValue));
		unitText.setText(useKgUnit? getActivity().getString(R.string.kg) : getActivity().getString(R.string.lb));
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// Reaching the end of the list loads older days
		if(firstVisibleItem + visibleItemCount == totalItemCount){
			listView.smoothScrollBy(0, 0);
			loadMoreDays(10);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), InputActivity.class);
		// The list position is the index into DayRecord.records, because HistoryAdapter maps
		// positions to that list one to one.
		intent.putExtra("daily_index", position);
		startActivity(intent);
	}
}
