/*
 * Lists the food entries of the activity's day and opens EditPhotoFragment for a new or an
 * existing entry. A new entry comes from a typed note or from a camera photo saved to a file in
 * the app's external files directory, and it takes the day's date with the current time of day.
 * The editor is added above the list on the back stack, so back returns to the list.
 */
package com.evnovel.tobethin.input;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.evnovel.tobethin.BaseFragment;
import com.evnovel.tobethin.EditPhotoFragment;
import com.evnovel.tobethin.overview.FoodListAdapter;
import com.evnovel.tobethin.records.DayRecord;
import com.evnovel.tobethin.records.FoodEntry;
import com.evnovel.yd.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Calendar;

/**
 * The day's food entries. A note or a camera photo makes a new entry, which the editor adds to the
 * day on OK; a tap on a row opens the editor for it.
 */
public class InputListFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Request code that matches the camera result back to this fragment.
	 */
	static final int REQUEST_PHOTO = 1;
	public FoodListAdapter adapter;
	DayRecord day;
	EditText noteEdit;
	/**
	 * Set just before the camera starts and read when it returns; it is not kept in saved state,
	 * so after recreation it is null and the result is ignored.
	 */
	File photoFile;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.input_list, container, false);
		// The list and new entries always use the day held by the activity.
		day = ((InputActivity) getActivity()).dayRecord;
		adapter = new FoodListAdapter(this, day);
		ListView list = (ListView) view.findViewById(R.id.il_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
		noteEdit = (EditText) view.findViewById(R.id.il_note);
		view.findViewById(R.id.il_add_note).setOnClickListener(this);
		view.findViewById(R.id.il_add_photo).setOnClickListener(this);
		return view;
	}

	/**
	 * A new entry of the day at the time of day it is now; not stored, no calorie.
	 */
	private FoodEntry newEntry() {
		Calendar now = Calendar.getInstance();
		Calendar c = Calendar.getInstance();
		// Keeps the day's date and takes the current clock time; viewing some earlier day at
		// 14:32:10 gives that day at 14:32:10. Milliseconds come from day.date.
		c.setTime(day.date);
		c.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
		c.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
		c.set(Calendar.SECOND, now.get(Calendar.SECOND));
		FoodEntry entry = new FoodEntry();
		entry.setDate(c.getTime());
		// rowId -1 marks an entry not yet stored, and calorie -1 marks no calorie value.
		entry.rowId = -1;
		entry.calorie = -1;
		entry.dayRef = new WeakReference<DayRecord>(day);
		return entry;
	}

	private void openEditor(FoodEntry entry) {
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		// add, not replace, so the list stays beneath the editor.
		transaction.add(R.id.fragment_container, new EditPhotoFragment(entry));
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.il_add_note) {
			String note = noteEdit.getText().toString().trim();
			// A note that is empty or only spaces makes no entry.
			if (note.length() == 0)
				return;
			// The field is cleared before the editor opens, so the next note starts blank.
			noteEdit.setText("");
			FoodEntry entry = newEntry();
			entry.note = note;
			openEditor(entry);
		} else {
			// The camera writes the picture into the app's own file.
			photoFile = new File(getActivity().getExternalFilesDir(null), "food_" + System.currentTimeMillis() + ".jpg");
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(intent, REQUEST_PHOTO);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful capture that actually wrote the file makes an entry.
		if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && photoFile != null && photoFile.exists()) {
			FoodEntry entry = newEntry();
			entry.hasPhoto = true;
			entry.photoPath = photoFile.getPath();
			openEditor(entry);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The stored entry itself goes to the editor, which then edits it.
		openEditor((FoodEntry) adapter.getItem(position));
	}
}
