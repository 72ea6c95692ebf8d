/*
 * Client for the advisor endpoint. Each public method builds a form POST to advisor.php with an
 * action value plus the device parameters from DeviceInfo, runs it synchronously on a new client,
 * and turns the HTTP status or JSON body into a return value. The shared state is the coach.pref
 * preferences file: refreshCoachStatus writes the server's status and advisor details there, and
 * loadCoachPreferences and needsAdvisorSetup read them back. Each request that changes the advisor
 * relationship calls refreshCoachStatus after a 200 reply, so the stored status follows the
 * server. Network and parse failures are swallowed and come back as null or false.
 */
package com.evnovel.tobethin.records;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdvisorApi {
	/**
	 * Values sent in the "action" form field, one per server operation; statusKey is sent the same
	 * way by refreshCoachStatus.
	 */
	static String relieveAdvisorAction="relieveAdvisor";
	static String assignAdvisorAction="assignAdvisor";
	static String appointAdvisorAction="appointAdvisor";
	static String statusKey="status";
	static String validateAdvisorAction="validateAdvisor";
	static String assignAvailableAction="assignAvailable";
    /**
     * Sends the validateAdvisor action for advisorId and returns the "lastname" field of the JSON
     * reply. It returns null on a non-200 status, an IOException, or a body that is not JSON or
     * lacks that field.
     */
    public static String getAdvisorLastname(Context context,String advisorId){
        String result = null;
        HttpClient httpClient = newHttpClient();
        HttpPost req = new HttpPost(
                server()+"advisor.php?");

        // Capacity covers this method's own pairs plus the device pairs appended below.
        List<NameValuePair> params = new ArrayList<NameValuePair>(
                2+DeviceInfo.getParamCount());
        params.add(new BasicNameValuePair("action", validateAdvisorAction));
        if (!DeviceInfo.addDeviceParams(context, params)) {
            return null;
        }
        params.add(new BasicNameValuePair("advisorId", advisorId));
        HttpEntity entity = null;
        try {
            entity = new UrlEncodedFormEntity(params, "UTF-8");
            req.setEntity(entity);
            HttpResponse resp = httpClient.execute(req);
            int status = resp.getStatusLine().getStatusCode();
            if (status == HttpStatus.SC_OK) {
                String data = EntityUtils.toString(resp.getEntity(), "UTF-8");
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(data);
                    // getString throws JSONException when "lastname" is missing, and the empty
                    // catch turns that into the null result below.
                    return jsonObj.getString("lastname");
                } catch (JSONException e) {
                }
            }
        } catch (IOException ee) {
        }
        // result is never reassigned, so every path other than a successful parse returns null.
        return result;
    }

/**
     * @return coach status's name, likes appointRequested, hasAdvisor...
     */
    public static String loadCoachPreferences(Context context,Map<String,String> map){
        // Both this reader and refreshCoachStatus use the same file name, "coach.pref"; they must
        // stay in step.
        SharedPreferences preferences=context.getSharedPreferences("coach.pref", Context.MODE_PRIVATE);
        String status=null;
        // Scans every stored entry: the coach_status value becomes the return value and all other
        // entries are copied into map, so a null map means only the status is wanted.
        Map<String,?> preferenceMap=preferences.getAll();
        for(Map.Entry<String,?> entry:preferenceMap.entrySet()){
            if(entry.getKey().equals("coach_status")){
                // toString lets entries of any stored type come back as strings; a missing
                // coach_status leaves the result null.
                status=entry.getValue().toString();
            }
            else if(map!=null)map.put(entry.getKey(), entry.getValue().toString());
        }
        return status;
    }

    /**
     * Status names as the server returns them in "status"; refreshCoachStatus stores that value
     * under coach_status and the checks below compare against these strings.
     */
    static String noAdvisorStatus="noAdvisor";
    
    static String assignRequestedStatus="assignRequested";
    static String appointRequestedStatus="appointRequested";
    static String formFilledStatus="formFilled";

    static String hasAdvisorStatus="hasAdvisor";
    
    static String relieveRequestedStatus="relieveRequested";
    
    
    /**
     * The server's base URL, from the system property fitapp.server.
     */
    static String server() {
        return System.getProperty("fitapp.server", "https://www.fitapp.example/");
    }
    private static HttpClient newHttpClient() {
        return new DefaultHttpClient();
    }
    /**
     * True when setup is still pending. With no stored status it is true; with "appointRequested"
     * it is true; only "hasAdvisor" or "noAdvisor" give false.
     */
    public static boolean needsAdvisorSetup(Context context){
    	String coachStatus=AdvisorApi.loadCoachPreferences(context,null);
        if(coachStatus==null)return true;
        if(!coachStatus.equals(hasAdvisorStatus)&&!coachStatus.equals(noAdvisorStatus))return true;
        return false;
    }
    /**
     * Copies only keys present in param, in paramKeys order, so absent fields are left out of the
     * request instead of being sent empty.
     */
    private static void addMappedParams(String[] paramKeys,Map<String,String> param,List<NameValuePair> referParams){
        for(String aKey:paramKeys)if(param.containsKey(aKey)){
            referParams.add(new BasicNameValuePair(aKey, param.get(aKey)));
        }
    }
    /**
     * Sends the appointAdvisor action with whichever appointment fields param holds. reset is an
     * out-parameter and must have at least one slot; an empty array throws inside the try and the
     * method returns false.
     */
    public static boolean submitAppointment(Context context,Map<String,String> param,boolean[] reset){
        try{
            // Only these keys are forwarded from param; any other entries are ignored.
            String[] paramKeys={"advisorId","lineId","skypeId","email","lastname","firstname"};
            HttpClient httpClient = newHttpClient();
            HttpPost req = new HttpPost(
                    server()+"advisor.php?");

            List<NameValuePair> params = new ArrayList<NameValuePair>(
                    paramKeys.length + DeviceInfo.getParamCount());
            params.add(new BasicNameValuePair("action", appointAdvisorAction));
            // The boolean result is not checked here, unlike in getAdvisorLastname.
            DeviceInfo.addDeviceParams(context, params);
            addMappedParams(paramKeys,param,params);
            HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            req.setEntity(entity);

            HttpResponse resp = httpClient.execute(req);
            int status = resp.getStatusLine().getStatusCode();
            boolean success = status == HttpStatus.SC_OK;
            if(!success) {
	            // A failed reply whose body contains the text "reason" sets reset[0] to true;
	            // otherwise reset is left untouched, so callers should clear it beforehand.
	            if (EntityUtils.toString(resp.getEntity()).contains("reason")) {
	                reset[0]=true;
	            }
            }
            if(success){
            	// A second blocking request that updates coach.pref with the status the server now
            	// reports.
            	refreshCoachStatus(context);
            }
            return success;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Sends the assignAvailable action and reads "available" from the JSON reply. It returns the
     * announcement text when that field is "no", an empty string when it is "yes", and null for
     * any other value or any failure, so null and "" mean different things.
     */
    public static String fetchAnnouncement(Context context){
        HttpClient httpClient = newHttpClient();
        HttpPost req = new HttpPost(
                server()+"advisor.php?");

        List<NameValuePair> params = new ArrayList<NameValuePair>(
                1+DeviceInfo.getParamCount());
        params.add(new BasicNameValuePair("action", assignAvailableAction));
        if (!DeviceInfo.addDeviceParams(
                context, params)) {
            return null;
        }
        HttpEntity entity = null;
        HttpResponse resp = null;
        try {
            entity = new UrlEncodedFormEntity(params, "UTF-8");
            req.setEntity(entity);
            resp = httpClient.execute(req);
        } catch (Exception ee) {
            // Any failure while encoding or sending ends the call with null.
            return null;
        }
        if (resp != null
                && resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            String data = null;
            try {
                data = EntityUtils.toString(resp
                        .getEntity(), "UTF-8");
                Log.e("Ret",""+data);
                JSONObject jsonObj = new JSONObject(data);
                String availableSt=jsonObj.getString("available");
                String announcementStr="";
                // The comparison ignores case, so "No" and "YES" are also accepted.
                if(availableSt.equalsIgnoreCase("no")){
                    announcementStr=jsonObj.getString("announcement");
                }
                else if(availableSt.equalsIgnoreCase("yes")){
                	announcementStr="";
                }
                else return null;
                return announcementStr;
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Sends the assignAdvisor action with the profile fields present in param. It returns true
     * only on a 200 reply, after which the stored coach status is refreshed.
     */
    public static boolean submitAssignment(Context context,Map<String,String> param){
        try{
            String[] paramKeys={"mobile","lineId","skypeId","email","country","city","lastname","firstname","gender","birthday","height","weight"};
            HttpClient httpClient = newHttpClient();
            HttpPost req = new HttpPost(
                    server()+"advisor.php?");

            List<NameValuePair> params = new ArrayList<NameValuePair>(
                    paramKeys.length + DeviceInfo.getParamCount());
            params.add(new BasicNameValuePair("action", assignAdvisorAction));
            DeviceInfo.addDeviceParams(context, params);
            addMappedParams(paramKeys,param,params);
            HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
            req.setEntity(entity);

            HttpResponse resp = httpClient.execute(req);
            int status = resp.getStatusLine().getStatusCode();
            boolean success= status == HttpStatus.SC_OK;
            if(success){
            	refreshCoachStatus(context);
            }
            return success;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Fetches the current status from the server and stores it in coach.pref under coach_status.
     * Nothing is returned; every failure is printed and leaves the stored values as they were.
     */
    public static void refreshCoachStatus(Context context){
        try{
            HttpClient httpClient = newHttpClient();
            HttpPost req = new HttpPost(
                    server()+"advisor.php?");

            List<NameValuePair> params = new ArrayList<NameValuePair>(
                    1+ DeviceInfo.getParamCount());
            params.add(new BasicNameValuePair("action", statusKey));
            if (!DeviceInfo.addDeviceParams(
                    context, params)) {
                return ;
            }
            HttpEntity entity = null;
            HttpResponse resp = null;
            try {
                entity = new UrlEncodedFormEntity(params, "UTF-8");
                req.setEntity(entity);
                resp = httpClient.execute(req);
            } catch (Exception ee) {
                ee.printStackTrace();
                return ;
            }
            // The reply is read only on 200; other statuses are ignored silently.
            if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String data = null;
                try {
                    data = EntityUtils.toString(resp
                            .getEntity(), "UTF-8");
                    JSONObject jsonObj = new JSONObject(data);
                    SharedPreferences preferences = context.getSharedPreferences("coach.pref",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor=preferences.edit();
                    String coach_status=jsonObj.getString("status");
                    editor.putString("coach_status",coach_status);
                    // Advisor details are stored only for hasAdvisor and appointRequested. For
                    // other statuses the earlier advisorId and coach_* entries stay in the file.
                    if(coach_status.equals(hasAdvisorStatus)||coach_status.equals(appointRequestedStatus)){
                        // If any of these fields is missing, getString throws before commit, so
                        // none of the edits, including coach_status, is saved.
                        editor.putString("advisorId",jsonObj.getString("id"));
                        editor.putString("coach_name",jsonObj.getString("name"));
                        editor.putString("coach_phone",jsonObj.getString("mobile"));
                        editor.putString("coach_mail",jsonObj.getString("email"));
                    }
                    editor.commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Sends the relieveAdvisor action and returns true only on a 200 reply, refreshing the stored
     * status in that case.
     */
    public static boolean requestRelieve(Context context){
        try{
            HttpClient httpClient = newHttpClient();
            HttpPost req = new HttpPost(
                    server()+"advisor.php?");

            List<NameValuePair> params = new ArrayList<NameValuePair>(
                    1+DeviceInfo.getParamCount());
            params.add(new BasicNameValuePair("action", relieveAdvisorAction));
            if (!DeviceInfo.addDeviceParams(
                    context, params)) {
                return false;
            }
            HttpEntity entity = null;
            HttpResponse resp = null;
            try {
                entity = new UrlEncodedFormEntity(params, "UTF-8");
                req.setEntity(entity);
                resp = httpClient.execute(req);
            } catch (Exception ee) {
                ee.printStackTrace();
                return false;
            }
            boolean success=false;
            if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                success=true;
            }
            if(success){
            	refreshCoachStatus(context);
            }
            return success;
        }
        catch(Exception e){
            e.printStackTrace();
        }
        return false;
    }

}
