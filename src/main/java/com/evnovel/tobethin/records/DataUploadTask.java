/*
 * Runs one DataUploader pass under the receiver's lock; tryLock does not wait, so a run that
 * starts while another pass holds the lock simply returns.
 */
package com.evnovel.tobethin.records;

import android.content.Context;

class DataUploadTask implements Runnable{ 
	DataUploadTask(DataTransRecevier receiver,Context context){
        this.receiver=receiver;
        this.context=context;
    }
    final DataTransRecevier receiver; 
	private final Context context;
    @Override 
    public void run(){
        if(!receiver.lock.tryLock())return;
        try{
        	new DataUploader(this.context).uploadAll();
	    } finally{
	        receiver.lock.unlock();
	    }
    } 

}
