/*
 * Feeds one day's food entries to a list as small tiles. Each tile shows the entry's photo if it
 * has one, otherwise its note, plus its calories when known and its time of day. The rows read the
 * DayRecord's list directly, so changes to that list show up on the next refresh.
 */
package com.evnovel.tobethin.overview;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovel.tobethin.BaseFragment;
import com.evnovel.tobethin.BitmapUtils;
import com.evnovel.tobethin.records.DayRecord;
import com.evnovel.tobethin.records.FoodEntry;
import com.evnovel.yd.R;

import java.io.File;

public class FoodListAdapter extends BaseAdapter {
	private final DayRecord record;
	final BaseFragment owner;
	
	public FoodListAdapter(BaseFragment owner, DayRecord record){
		this.owner = owner;
		this.record = record;
	}
	@Override
	public int getCount() {
		return record.foodEntries.size();
	}

	@Override
	public Object getItem(int index) {
		return record.foodEntries.get(index);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		FoodEntry entry = (FoodEntry) getItem(pos);
		// A fresh row is inflated on every call and convertView is never reused, so no state from
		// another entry carries over.
		convertView = owner.getActivity().getLayoutInflater().inflate(R.layout.small_food_layout, null);
		ImageView imgView = (ImageView)convertView.findViewById(R.id.sfl_image);
		TextView textView = (TextView)convertView.findViewById(R.id.sfl_text);
		TextView cal = (TextView)convertView.findViewById(R.id.sfl_cal);
		
		// A photo takes priority over a note. When an entry has neither, both views keep the
		// visibility set in the layout.
		if(entry.photoPath != null){
			File file = new File(entry.photoPath); 
			Bitmap bitmap = BitmapUtils.decodeFile(file, 100, null);
			imgView.setImageBitmap(bitmap);
			imgView.setVisibility(View.VISIBLE);
			textView.setVisibility(View.INVISIBLE);
		}
		else if(entry.note != null){
			textView.setText(entry.note);
			imgView.setVisibility(View.INVISIBLE);
			textView.setVisibility(View.VISIBLE);
		}
		// A negative calorie value means unknown, so the label is hidden and left without text.
		cal.setVisibility(entry.calorie >= 0? View.VISIBLE : View.INVISIBLE);
		if(entry.calorie >= 0)
			cal.setText(String.format("%d%s", (int)entry.calorie, owner.getString(R.string.kcal)));
		
		TextView timeView = (TextView)convertView.findViewById(R.id.sfl_time);
		// dateTime must hold a space before the time, and the time must contain a colon. The last
		// colon and what follows are cut, so a time part of "08:30:15" shows as "08:30".
		String[] parts = entry.dateTime.split(" ");
		String time = parts[1];
		time = time.substring(0, time.lastIndexOf(":"));
		timeView.setText(time);
		
		return convertView;
	}

}
