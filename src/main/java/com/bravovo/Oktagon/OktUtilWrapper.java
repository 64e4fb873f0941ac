/*
 * Static helpers shared by the activities: debug-gated logging, string messages to Unity game
 * objects through UnityPlayer.UnitySendMessage, JSON payload building, date conversion and
 * resource lookup. StartUtil sets the tags, the target object and the debug flag that the other
 * methods read, and calls made before it use the defaults. The browser and resource helpers go
 * through OktagonActivity.GetInstance, so they need that activity to have been created.
 */
package com.bravovo.Oktagon;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class OktUtilWrapper {
	
	private static String sTag = "UniDroidActivity";
	private static String sMessageTag= "Message";
	private static String sObjectConnector = "Connector";
	
	/**
	 * All logging helpers in this class stay silent unless this is true.
	 */
	public static boolean bDebug = false;

	//---------------- GENERAL USE  --------------------
	public static void Warn(String sText){ if( bDebug ) Log.w(sTag, "java: "+sText ); }
	public static void Error(String sText){ if( bDebug ) Log.e(sTag, "java: "+sText ); }
	public static void Info(String sText) { if( bDebug ) Log.i(sTag, "java: "+sText ); }
	public static void Log(String sText) { if( bDebug ) Log.i(sTag, "java: "+sText );	}
	public static void Message(String sText) { if( bDebug ) Log.i(sMessageTag,sText); }
	
	/**
	 * The parameters sMessageTag and bDebug shadow the fields, hence the class-qualified
	 * assignments. Call this before SendMessage so messages reach the intended Unity object.
	 */
	public static void StartUtil(String sObjConnectorName,String sDebugTag,String sMessageTag,boolean bDebug )
	{
		OktUtilWrapper.sTag = sDebugTag;
		OktUtilWrapper.sMessageTag = sMessageTag;		
		OktUtilWrapper.sObjectConnector = sObjConnectorName;
		OktUtilWrapper.bDebug = bDebug;
		// Logged after bDebug is assigned, so it only appears when debug is switched on.
		Log( "OktUtilWrapper.StartUtil("+sObjConnectorName+", "+sDebugTag+", "+sMessageTag+", "+bDebug+")" );
	}
	
	public static void OpenLinkInBrowser(String sLink)
	{		
		Intent updateIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(sLink));
		// Uses request code 0, and the result comes back through the activity's onActivityResult.
		OktagonActivity.GetInstance().startActivityForResult(updateIntent,0);
		Log( "OpenLinkInBrowser("+sLink+")" );
	}

	/**
	 * Unlike the one-argument Log, this uses the caller's tag and adds no "java: " prefix.
	 */
	public static void Log( String sTag,String sText ) {if(bDebug) android.util.Log.i(sTag, sText );}

	
	//------------ U N I T Y    R E L A T E D --------------
	
	public static void SendMessageToObj(String sObjName,String sMethod,String sMessage)
	{
    	UnityPlayer.UnitySendMessage(sObjName, sMethod, sMessage);
    	Message(">> SendMessage to:"+sObjName+"Method: " + sMethod + "  Message"+ sMessage);
	}
	
	public static void SendMessage(String sMethod,String sMessage)
	{
		// Targets the object named in StartUtil, which is "Connector" until then.
		SendMessageToObj( sObjectConnector,sMethod,sMessage);
	}
	
	public static void SendMessage(String sMethod)
	{
		SendMessageToObj( sObjectConnector,sMethod,"");
	}
	
	public static void SendJsonMessage(String sMethod,JSONObject pJson)
	{
		SendMessage(sMethod,pJson.toString() );
	}
	
	//==============================================
	
	public static JSONObject InfoToJsonObject( String name, String avatarUrl, String sId,int sfId )
	{
		JSONObject Json  = new JSONObject();
		
		try {
			Json.accumulate("name",name);
			Json.accumulate("avatarUrl",avatarUrl);
			Json.accumulate("id",sId);
			Json.accumulate("sfid",sfId);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}		

		return Json;
	}
	
	/**
	 * Reads the arguments as value-then-key pairs: ("5","score","Ann","name") gives
	 * {"score":"5","name":"Ann"}. A trailing unpaired value is dropped, and a repeated key makes
	 * accumulate merge its values into a JSON array.
	 */
	public static JSONObject MakeJsonObj( String... sParams )
	{
		JSONObject Json  = new JSONObject();
		String sObj=null;
		for( String sTemp:sParams )
		{
			if( sObj==null )
			{
				sObj = sTemp;
			}
			else
			{
				try {
					Json.accumulate(sTemp,sObj);
					sObj = null;
				} catch (JSONException e) {
					e.printStackTrace();
				}		
			}
		}
		return Json;
	}
	
	// ============== TIMES
	public static long DateToTicks(  Date date )
	{
		// Milliseconds times 10000 gives 100-nanosecond ticks, added to a fixed offset, so a Date
		// at the Unix epoch yields exactly 621355968000000000.
		return 621355968000000000L +  date.getTime()*10000L;
	}
	
	public static long DateToUnixTime( Date date )
	{
		// Integer division truncates: 1999 ms gives 1.
		long unixTime = date.getTime()/1000L; 
		return unixTime;
	}
	
	// ============== RESOURCES
	@SuppressLint("NewApi")
	public static int GetRIndex(String sDefType,String sName)
	{
		Resources res = OktagonActivity.GetInstance().getResources();
		// getIdentifier returns 0 when no resource of that name and type exists.
		return res.getIdentifier(sName, sDefType, OktagonActivity.GetInstance().getPackageName());
	}
	
	public static String GetRString(String sDefType,String sName)
	{
		Resources res = OktagonActivity.GetInstance().getResources();
		// An unknown name gives id 0, and getString then throws Resources.NotFoundException.
		return res.getString(res.getIdentifier(sName, sDefType, OktagonActivity.GetInstance().getPackageName()));
	}
	
}
