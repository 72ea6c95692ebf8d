/*
 * Uploads rows queued in the local TempData table to measure.php in one pass. The constructor
 * reads the last uploaded _id from data.pref. loadPendingRows then reads every newer row, sorts it
 * by type into measurement, note and food lists, and records the highest _id seen in maxId.
 * uploadAll sends notes one per request, measurements one request per date, and food entries one
 * multipart request each, deleting measurement and food rows when their posts succeed. maxId is
 * saved as the new last_id only when all three succeed, so rows still in the table are read again
 * on the next pass.
 */
package com.evnovel.tobethin.records;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class DataUploader {
	Context context;
	/**
	 * Rows with _id at or below this value are treated as already sent; loadPendingRows only reads
	 * rows above it.
	 */
	int lastUploadedId;
	/**
	 * Highest _id among the rows loaded in this pass, across all types; it bounds the delete in
	 * deleteUploadedRows and becomes the new last_id.
	 */
	int maxId;
	final String tableName="TempData";
	public DataUploader(Context context){
		this.context=context;
		SharedPreferences pref=context.getSharedPreferences("data.pref", Context.MODE_PRIVATE);
		lastUploadedId=pref.getInt("last_id", 0);
		maxId=0;
	}
	/**
	 * Values of the _type column; loadPendingRows treats any value other than typeMeasure and
	 * typeNote as a food entry.
	 */
	int typeMeasure=0,typePicture=1,typeCategory=2,typeNote=3;
	/**
	 * Posts one date's measurements as a single form: device pairs, "date", then one pair per
	 * record with its key as the name. Values are formatted to one decimal place, so 72.34 is sent
	 * as "72.3".
	 */
	private boolean uploadMeasures(List<Measurement> measureGroup){
		List<NameValuePair> params=new ArrayList<NameValuePair>(measureGroup.size()+DeviceInfo.getParamCount());
        DeviceInfo.addDeviceParams(context,params);
        params.add(new BasicNameValuePair("date",measureGroup.get(0).date));
		for(Measurement record:measureGroup){
			params.add(new BasicNameValuePair(record.key,String.format("%.01f", record.value)));
		}
		HttpEntity entity;
		try{
			entity = new UrlEncodedFormEntity(params, "UTF-8");
			if(postEntity(entity)){
				// Every record in the group shares the first record's date, because
				// uploadMeasureGroups splits groups on date changes.
				deleteUploadedRows(measureGroup.get(0).date);
				return true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Deletes all rows of the uploaded date whose _id is at most maxId.
	 */
	private void deleteUploadedRows(String uploadedDate){
		DatabaseHelper dbHelper=DatabaseHelper.getInstance(context);
		SQLiteDatabase db=dbHelper.getWritableDatabase();
        String where="_id<=? and _date=?";
        String[] whereArgs = {"" + maxId,uploadedDate};
		db.delete(tableName, where,whereArgs);
	}
	private void loadPendingRows(List<Measurement> uploadMeasures,List<FoodEntry> uploadFoodRecords,List<NoteRecord> uploadNotes){
		SQLiteDatabase db=DatabaseHelper.getInstance(context).getReadableDatabase();
		// Rows come back ordered by _date, which lets uploadMeasureGroups put each date's
		// measurements into one group.
		Cursor cursor=db.query(tableName, null, "_id>?", new String[]{""+lastUploadedId}, null, null, "_date");
		if(cursor.getCount()==0){
			cursor.close();
			return;
		}
		
		int idIdx = cursor.getColumnIndex("_id");
        int nameIdx = cursor.getColumnIndex("_name");
        int valueIdx = cursor.getColumnIndex("_value");
        int dateIdx = cursor.getColumnIndex("_date");
        int typeIdx=cursor.getColumnIndex("_type");
        int idxUniqueId=cursor.getColumnIndex("_uniqueid");
        while(cursor.moveToNext()){
            int type=cursor.getInt(typeIdx);
            if(type==typeMeasure){
            	Measurement record=new Measurement();
            	record.id = cursor.getInt(idIdx);
                record.key = cursor.getString(nameIdx);
                record.value = cursor.getFloat(valueIdx);
                record.date = cursor.getString(dateIdx);

                // Keeps the running maximum; the same update appears in each branch so maxId
                // covers every row type.
                maxId=maxId>record.id?maxId:record.id;
                uploadMeasures.add(record);
            }
            else if(type==typeNote){
            	NoteRecord record=new NoteRecord();
            	record.id=cursor.getInt(idIdx);
                record.datetime=cursor.getString(dateIdx);
            	record.name=cursor.getString(nameIdx);
            	record.value=cursor.getString(valueIdx);
                maxId=maxId>record.id?maxId:record.id;
            	uploadNotes.add(record);
            }
            else {
            	FoodEntry record=new FoodEntry();
            	
            	record.id=cursor.getInt(idIdx);
            	record.uniqueId=cursor.getLong(idxUniqueId);
            	// A picture row keeps its file path in _name; any other food row keeps its note
            	// text there.
            	if(type==typePicture){
                	record.photoPath=cursor.getString(nameIdx);
                	record.hasPhoto=true;
                }
                else{
                	record.note=cursor.getString(nameIdx);
                	record.hasPhoto=false;
                }
            	// A NULL value becomes -1, which uploadFoodEntries sends as "-1.0".
            	if(!cursor.isNull(valueIdx)){
            		record.calorie=cursor.getFloat(valueIdx);
            	}
            	else{
            		record.calorie=-1;
            	}
                record.dateTime=cursor.getString(dateIdx);
                Log.e("Fr",""+record.uniqueId+","+record.note+","+record.dateTime);
                maxId=maxId>record.id?maxId:record.id;
	        	uploadFoodRecords.add(record);
            }
        }
        cursor.close();
	}
	private boolean uploadNote(NoteRecord noteRecord){
        boolean success=false;
        List<NameValuePair> params=new ArrayList<NameValuePair>(1+DeviceInfo.getParamCount());
        DeviceInfo.addDeviceParams(context,params);
        params.add(new BasicNameValuePair("date", noteRecord.datetime));
        params.add(new BasicNameValuePair(noteRecord.name, noteRecord.value));
        try {
            HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            success=postEntity(entity);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        return success;
    }
	/**
	 * Sends notes one at a time and stops at the first failure. Notes are never deleted from the
	 * table; only the last_id advance keeps them from being read again.
	 */
	private boolean uploadNotes(List<NoteRecord> uploadNotes){
		if(uploadNotes==null||uploadNotes.size()==0)return true;
		for(NoteRecord record:uploadNotes){
			if(!uploadNote(record))return false;
		}
		return true;
	}
	/**
	 * Splits the date-ordered measurements into runs with the same date and uploads each run. For
	 * example, records dated A, A, B give one request for A and one for B. The first failed run
	 * stops the loop, and later dates stay in the table.
	 */
	private boolean uploadMeasureGroups(List<Measurement> allMeasures){
		if(allMeasures==null||allMeasures.size()==0)return true;
		String curDate=null;
		List<Measurement> measureGroup=new LinkedList<Measurement>();
		for(Measurement record:allMeasures){
			if(curDate==null)curDate=record.date;
			if(!curDate.equals(record.date)){
				if(!uploadMeasures(measureGroup))return false;
				measureGroup.clear();
				curDate=record.date;
			}
			measureGroup.add(record);
		}
		return uploadMeasures(measureGroup);
	}
	/**
	 * All three kinds are attempted even when an earlier kind fails; ret records whether any of
	 * them failed.
	 */
	public void uploadAll(){
		List<FoodEntry> foodRecords=new LinkedList<FoodEntry>();
		List<Measurement> measures=new LinkedList<Measurement>();
		List<NoteRecord> notes=new LinkedList<NoteRecord>();
		loadPendingRows(measures, foodRecords,notes);
		
		boolean ret=true;
		if(!uploadNotes(notes))ret=false;
		if(!uploadMeasureGroups(measures))ret=false;
		if(!uploadFoodEntries(foodRecords))ret=false;
		// With nothing pending, maxId stays 0 and ret stays true, so last_id is written back as 0.
		if(ret){
			SharedPreferences pref=context.getSharedPreferences("data.pref", Context.MODE_PRIVATE);
			pref.edit().putInt("last_id", maxId).commit();
		}
	}
	/**
	 * Sends each food entry as its own multipart request, carrying either the photo file or the
	 * food name, plus id, calorie and datetime. Each successful entry's row is deleted at once.
	 * The first failure, including a missing photo file, stops the loop and returns false.
	 */
	private boolean uploadFoodEntries(List<FoodEntry> foodRecords){
		if(foodRecords==null||foodRecords.size()==0)return true;
		for(FoodEntry foodEntry:foodRecords){
			try {
				MultipartEntity entity=new MultipartEntity();
		        DeviceInfo.addDeviceEntities(context, entity);
				if(foodEntry.hasPhoto){
	        		FileInputStream fis=new FileInputStream(foodEntry.photoPath); 
		    		InputStreamBody imageBody=new InputStreamBody(fis, "image/jpeg",foodEntry.photoPath);
		    		entity.addPart("picFile",imageBody);
	        	}
	        	else{
	        		entity.addPart("foodName", new StringBody(""+foodEntry.note ,Charset.forName("UTF-8")));
	        	}
				entity.addPart("foodId", new StringBody(""+foodEntry.uniqueId, Charset.forName("UTF-8")));
				entity.addPart("foodCalorie", new StringBody(String.format("%.01f",foodEntry.calorie),Charset.forName("UTF-8")));
	    		entity.addPart("foodDatetime", new StringBody(foodEntry.dateTime,Charset.forName("UTF-8")));
				if(postEntity(entity)){
		            deleteRow(""+foodEntry.id);
		        }else return false;
	        } catch (IOException ex) {
	            ex.printStackTrace();
	            return false;
	        }
		}
		return true;
	}
	/**
	 * Posts to measure.php on a new client and treats only status 200 as success; IO errors go to
	 * the caller.
	 */
	private boolean postEntity(HttpEntity entity) throws IOException{
		HttpClient httpClient = new DefaultHttpClient();
        HttpPost req = new HttpPost(AdvisorApi.server()+"measure.php?");
        req.setEntity(entity);
        return httpClient.execute(req).getStatusLine().getStatusCode() == HttpStatus.SC_OK;
	}
	private void deleteRow(String tid){
        DatabaseHelper dbHelper=DatabaseHelper.getInstance(context);
        SQLiteDatabase db=dbHelper.getWritableDatabase();
        
        String where="_id=?";
        String[] whereArgs = {""+tid};
        db.delete(tableName, where, whereArgs);
    }
}
