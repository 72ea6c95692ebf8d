/*
 * Per-day view of local data, kept in a static list of DayRecord objects sorted newest first.
 * getRecordForDate finds or creates the record for a calendar day and reloads its food entries and
 * body, vital and activity measurements from the database each time. For a past day it first does
 * the same for every following day up to today. hasEntries tells whether any of the four lists is
 * non-empty. dateKey, the yyyy-MM-dd form of date, is set only by loadDayData and is what
 * getRecordForDateString matches on.
 */
package com.evnovel.tobethin.records;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class DayRecord implements Comparable{
	public String dateKey;
    public Date date;
    public boolean hasEntries;
    public String source;
    public List<Measurement> bodyEntries,vitalEntries,activityEntries;
    public List<FoodEntry> foodEntries;

    private DayRecord(Context context,Date aDate){
            this.database=DatabaseHelper.getInstance(context);
            this.date=aDate;
    }

    /**
     * Shared cache of loaded days, kept in descending date order by the sorts in getRecordForDate
     * and addRecord.
     */
    public static List<DayRecord> records=new LinkedList<DayRecord>();
    public static DayRecord getRecordAt(int pos){
        return records.get(pos);
    }
    /**
     * Matches on dateKey first; if no record matches, it parses the yyyy-MM-dd string and loads
     * through getRecordForDate. An unparsable string gives null.
     */
    public static DayRecord getRecordForDateString(Context context,String dateStr){
        for(DayRecord aRecord:records){
            if(aRecord.dateKey.equals(dateStr)){
                return aRecord;
            }
        }
        DateFormat fmt=new SimpleDateFormat("yyyy-MM-dd");
        try{
            Date myDate=fmt.parse(dateStr);
            return getRecordForDate(context,myDate);
        }
        catch(ParseException e){
        }
        return null;
    }
	/**
	 * For a day before today, it first recurses one day ahead until it reaches today's date
	 * string. A date two days back therefore creates or reloads the records for yesterday and
	 * today before its own. Matching compares formatted days, so the time of day does not matter.
	 */
	public static DayRecord getRecordForDate(Context context,Date date){
        Log.e("getRecord",""+date);
		DateFormat fmt=new SimpleDateFormat("yyyy-MM-dd");
        Date today=new Date();
        String todayStr=fmt.format(today);
        String dateStr=fmt.format(date);
        if(date.before(today)&&!todayStr.equals(dateStr)){
            Date newDate=(Date)date.clone();
            newDate.setTime(newDate.getTime()+DateUtils.DAY_IN_MILLIS);
            getRecordForDate(context,newDate);
        }
		for(DayRecord aRecord:records){
            String aRecordStr=fmt.format(aRecord.date);
			if(aRecordStr.equals(dateStr)){
                aRecord.loadDayData();
				return aRecord;
            }
		}
		DayRecord aRecord=new DayRecord(context,date);
        aRecord.loadDayData();
		records.add(aRecord);
        // Sorting after each insert keeps records newest first, since compareTo reverses the date
        // order.
        Collections.sort(records);
		return aRecord;
	}

    public static void addRecord(DayRecord aRecord){
        // contains uses equals, which DayRecord does not override, so only the same object counts
        // as present.
        if(!records.contains(aRecord))records.add(aRecord);
        Collections.sort(records);
    }
	
	DatabaseHelper database;
	
	/**
	 * Reloads all four lists for dateKey from the database. hasEntries starts false and becomes
	 * true as soon as any list is non-null and non-empty.
	 */
	public void loadDayData(){
		SQLiteDatabase db=database.getReadableDatabase();
        DateFormat fmt=new SimpleDateFormat("yyyy-MM-dd");
        dateKey=fmt.format(date);
        this.hasEntries=false;
        foodEntries=FoodEntry.loadFoodEntries(this, dateKey,db);
		this.hasEntries=this.hasEntries||foodEntries!=null&&foodEntries.size()!=0;
        bodyEntries=Measurement.loadMeasurements(this,Measurement.bodyType, dateKey,db);
        this.hasEntries=this.hasEntries||bodyEntries!=null&&bodyEntries.size()!=0;
        vitalEntries=Measurement.loadMeasurements(this,Measurement.vitalType, dateKey,db);
        this.hasEntries=this.hasEntries||vitalEntries!=null&&vitalEntries.size()!=0;
        activityEntries=Measurement.loadMeasurements(this,Measurement.activityType, dateKey,db);
        this.hasEntries=this.hasEntries||activityEntries!=null&&activityEntries.size()!=0;
	}

    /**
     * Arguments are reversed, so a later date sorts first: Tuesday before Monday.
     */
    public int compareDate(DayRecord another){
        return another.date.compareTo(this.date);
    }

    @Override
    public int compareTo(Object another) {
        return compareDate((DayRecord) another);
    }

    @Override
    public String toString() {
        return ""+date;
    }
}
