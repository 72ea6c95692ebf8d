/*
 * Holds the device identity sent with every server request and adds it either as form pairs or as
 * multipart parts. The values are cached in static fields and built by initDeviceInfo the first
 * time any field is null or empty. The id is an account name picked from AccountManager, and the
 * hash is an MD5 hex digest over that id joined with fixed strings. getParamCount matches the five
 * pairs addDeviceParams adds, and callers use it to size their lists.
 */
package com.evnovel.tobethin.records;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;

public abstract class DeviceInfo {
	public static String getDeviceId(){
		return deviceId;
	}
	private static String deviceId,osType,osVersion,appHash;
	/**
	 * Returns the lowercase hex MD5 of message. Each byte is masked to 0–255 and printed as two
	 * digits, so byte -1 becomes "ff" and the 16-byte digest becomes 32 characters.
	 */
	private static String md5Hex (String message) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
        	e.printStackTrace();
        }
        md.update(message.getBytes(), 0 , message.length());
        byte[] digest=md.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i=0; i<digest.length; i++) {
            hexString.append(String.format("%02x",0xFF & digest[i]));
        }
        return hexString.toString();
    }
	public static void initDeviceInfo(Context context){
		deviceId=findAccountEmail(context);
		osType="Android";
		osVersion=Build.VERSION.RELEASE;
		
		appHash=md5Hex(deviceId+"1.0"+"fitapp.example");
	}
	public static boolean addDeviceEntities(Context context,MultipartEntity entity){
		// Rebuilds the cache whenever a field is empty. When no account is found the id is "", so
		// the rebuild runs again on every call.
		if(deviceId==null||deviceId.length()==0||osType==null||osType.length()==0||osVersion==null||osVersion.length()==0||appHash==null||appHash.length()==0)
			initDeviceInfo(context);
		try {
			entity.addPart("deviceId", new StringBody(deviceId,Charset.forName("UTF-8")));
			entity.addPart("osType", new StringBody(osType,Charset.forName("UTF-8")));
			entity.addPart("osVersion", new StringBody(osVersion,Charset.forName("UTF-8")));
			entity.addPart("hash", new StringBody(appHash,Charset.forName("UTF-8")));
			// The version is looked up on every call, not cached.
			entity.addPart("ver", new StringBody(getAppVersion(context),Charset.forName("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Appends exactly five pairs, the count getParamCount reports, and always returns true.
	 */
	public static boolean addDeviceParams(Context context,List<NameValuePair> entity){
		if(deviceId==null||deviceId.length()==0||osType==null||osType.length()==0||osVersion==null||osVersion.length()==0||appHash==null||appHash.length()==0)
			initDeviceInfo(context);
		entity.add(new BasicNameValuePair("deviceId", deviceId));
		entity.add(new BasicNameValuePair("osType", osType));
		entity.add(new BasicNameValuePair("osVersion", osVersion));
		entity.add(new BasicNameValuePair("hash", appHash));
		entity.add(new BasicNameValuePair("ver", getAppVersion(context)));
		return true;
	}
	public static int getParamCount(){
		return 5;
	}
	/**
	 * Returns the package versionName, or "1.0" if the package lookup throws.
	 */
	private static String getAppVersion(Context context){
		String version="1.0";
		try{
			PackageInfo info=context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			version=info.versionName;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return version;
	}
	/**
	 * Picks the identity in two passes over the device accounts. The first pass takes an
	 * email-shaped name containing a particular mail domain. The second takes the first account
	 * whose name is email-shaped or whose type is "com.google". It returns "" when neither pass
	 * finds one.
	 */
	private static String findAccountEmail(Context context){
		Pattern emailPattern = Patterns.EMAIL_ADDRESS; 
		Account[] accounts = AccountManager.get(context).getAccounts();
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				if(account.name.contains("gmail.com"))
					return account.name;
			}
		}
		for (Account account : accounts) {
			if (emailPattern.matcher(account.name).matches()) {
				return account.name;
			}
			if (account.type.equals("com.google")) {
				return account.name;
			}
		}
		return "";
	}
}
