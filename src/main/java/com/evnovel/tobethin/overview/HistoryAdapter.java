/*
 * Supplies one row per day in the shared DayRecord list to the overview list. Days without entries
 * get a short layout with only the date and weekday. Days with data get a fuller layout, which the
 * owning OverviewFragment fills in. The two row kinds are told apart by a string tag on the root
 * view.
 */
package com.evnovel.tobethin.overview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnovel.tobethin.records.DayRecord;
import com.evnovel.yd.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HistoryAdapter extends BaseAdapter {

	public HistoryAdapter(OverviewFragment owner){
		this.owner = owner;
	}
	final OverviewFragment owner;
	/**
	 * These tags mark which of the two layouts a recycled view holds.
	 */
	final String nodataTag = "nodata";
	final String hasdataTag = "hasdata";
	@Override
	public int getCount() {
		return DayRecord.records.size();
	}
	@Override
	public Object getItem(int pos) {
		return DayRecord.records.get(pos);
	}
	@Override
	public long getItemId(int pos) {
		return pos;
	}
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view = convertView;
		DayRecord record = (DayRecord)getItem(pos);
		boolean noData = !record.hasEntries;
		
		//No data is present today
		if(noData){
			//Check if it's already created
			boolean validView = false;
			
			// A recycled view is reused only if its tag matches the layout needed here; otherwise
			// a new one is inflated and tagged. Each view this adapter inflates gets a tag, which
			// the cast relies on.
			if(view != null && ((String)view.getTag()).equalsIgnoreCase(nodataTag))
				validView = true;
			
			if(!validView){
				LayoutInflater inflater = LayoutInflater.from(owner.getActivity());
				view = inflater.inflate(R.layout.no_data_list_entry, null);
				view.setTag(nodataTag);
			}
			DateFormat format = new SimpleDateFormat("MM/dd");
			 
			Calendar c = Calendar.getInstance();
			c.setTime(record.date);
			// DAY_OF_WEEK counts from 1, so weekDay-1 indexes week_day, and that array needs seven
			// names in the Calendar order.
			int weekDay = c.get(Calendar.DAY_OF_WEEK); 
			String[] weekDays = owner.getResources().getStringArray(R.array.week_day);
			
			((TextView)view.findViewById(R.id.ndb_date)).setText(format.format(record.date));
			((TextView)view.findViewById(R.id.ndb_week)).setText("("+weekDays[weekDay-1]+")");
		}
		else{
			//Check if it's already created
			boolean validView = false;
			
			if(view != null && ((String)view.getTag()).equalsIgnoreCase(hasdataTag))
				validView = true;
			
			if(!validView){
				LayoutInflater inflater = LayoutInflater.from(owner.getActivity());
				view = inflater.inflate(R.layout.has_data_list_entry, null);
				view.setTag(hasdataTag);
			}
			// Filling the data row is left to the fragment, which holds the weight, water, food
			// and score logic.
			owner.fillDayView(record,view);
		}	
		return view;
	}
}
