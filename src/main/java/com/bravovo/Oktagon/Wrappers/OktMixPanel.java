/*
 * Static wrapper over the Mixpanel library. Init stores the context and fetches the MixpanelAPI
 * instance for an API key, and every other call goes through that shared instance. Each method
 * checks the manager first and, if Init has not run, only logs an error. JSON strings are parsed
 * before sending, and a parse failure prints the trace and drops that call.
 */
package com.bravovo.Oktagon.Wrappers;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class OktMixPanel {
	
	public static MixpanelAPI m_pManager;
	public static Context _context;
	
	public static void Init(String apiKey, Context context)
	{
		_context = context;
		// Calling Init again replaces both the stored context and the manager.
		m_pManager = MixpanelAPI.getInstance(_context,  apiKey);
	}
	/**
	 * The filter value is ignored, and the method has no effect.
	 */
	public static void SetMixpanelSampling(int selectedFilter)
	{
		// sampling is not applied on Android
	}
    public static void LogEvent(String eventName)
    {
    	if( m_pManager!=null )
    	{
        	// Tracks the event with no extra properties of its own.
        	m_pManager.track(eventName, null);
    	}
    	else{
    		Log.e("OktMixPanel","Manager not initialized");
    	}
    }
    public static void LogEvent(String eventName, String jsonParams)
    {
    	if( m_pManager!=null )
    	{
    		try {
				JSONObject params = new JSONObject(jsonParams);
	        	m_pManager.track(eventName, params);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	else{
    		Log.e("OktMixPanel","Manager not initialized");
    	}
    }
    public static void ClearSuperProperties()
    {
    	if( m_pManager!=null )
    	{
    		m_pManager.clearSuperProperties();
    	}
    	else{
    		Log.e("OktMixPanel","Manager not initialized");
    	}
    }
    public static void RegisterSuperProperties(String jsonParams)
    {
    	if( m_pManager!=null )
    	{
    		try {
				JSONObject params = new JSONObject(jsonParams);
				m_pManager.registerSuperProperties(params);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	else{
    		Log.e("OktMixPanel","Manager not initialized");
    	}
    }
    
    public static void RegisterSuperPropertiesOnce(String jsonParams)
    {
    	if( m_pManager!=null )
    	{
    		try {
				JSONObject params = new JSONObject(jsonParams);
				// Unlike RegisterSuperProperties, keys that are already registered keep their
				// current values.
				m_pManager.registerSuperPropertiesOnce(params);
			} catch (JSONException e) {
				e.printStackTrace();
			}
    	}
    	else{
    		Log.e("OktMixPanel","Manager not initialized");
    	}
    }

    public static void FlushMixpanel()
    {
    	if( m_pManager!=null )
    	{
    		// With no connected network the flush is simply skipped.
    		if(isNetworkAvailable())
    		{
    			m_pManager.flush();
    		}
    		
    	}
    	else{
    		Log.e("OktMixPanel","Manager not initialized");
    	}
    }
	/**
	 * Returns false when Init has not supplied a context, and otherwise returns true only if an
	 * active network is connected.
	 */
	private static boolean isNetworkAvailable() {
		boolean networkAvailable = false;
		
		if(_context != null)
		{
			ConnectivityManager connectivityManager = (ConnectivityManager)_context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
			networkAvailable = activeNetworkInfo != null && activeNetworkInfo.isConnected();
		}
		
	    return networkAvailable;
	}
}
