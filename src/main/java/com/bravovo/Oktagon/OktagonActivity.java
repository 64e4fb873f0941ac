/*
 * The app's concrete Unity activity. It publishes itself as a static instance, which
 * OktUtilWrapper uses for resources and intents. It tells the Unity connector object when it
 * stops, and it reads values from the manifest meta-data.
 */
package com.bravovo.Oktagon;

import android.annotation.SuppressLint;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

@SuppressLint("NewApi")
public class OktagonActivity extends OktUnityPlayerNativeActivity {

	
	public static OktagonActivity pSelf = null;	

	public static OktagonActivity GetInstance ()
	{
		return pSelf;
	}

	// ================================

	// ================== LIFE CICLE ===================

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		OktUtilWrapper.Error("AEEE Criou OktActivity");

		// Set before super.onCreate, so code run during the base class setup can already reach
		// GetInstance.
		pSelf = this;

		super.onCreate(savedInstanceState);

		OktUtilWrapper.Error("OktagonActivity.onCreate" );
	}

	@Override
	protected void onStart(){
		super.onStart();

	}
	@Override
	protected void onStop(){
		super.onStop();	
		// Sends "OnActivityStop" with an empty message after the base class has stopped
		// OktKiwiAndroid.
		OktUtilWrapper.SendMessage("OnActivityStop" );
	}

	// ================================
	@SuppressLint("NewApi")
	public String GetMetadataValue( String sDataName )
	{
		String sDataValue;
		try {
			ApplicationInfo ai = getPackageManager().getApplicationInfo( this.getPackageName(), PackageManager.GET_META_DATA);
			// getString returns null for a key that is missing from the meta-data. Only a
			// package-not-found error yields "".
			sDataValue = ai.metaData.getString( sDataName );
			OktUtilWrapper.Log("sDataValue["+sDataValue+"]");			
		}catch (PackageManager.NameNotFoundException e) { 
			e.printStackTrace();
			OktUtilWrapper.Error("Could not load Metadata["+sDataName+"]. Please put it in AndroidManifest.xml" );		
			sDataValue = "";
		}
		return sDataValue;
	}

}
