/*
 * Plain holder for one queued TempData note row: its id, time, name and value.
 */
package com.evnovel.tobethin.records;

/**
 * A queued note row as DataUploader reads it from TempData.
 */
class NoteRecord {
	int id;
	String datetime;
	String name;
	String value;
}
