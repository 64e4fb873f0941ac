/*
 * Bridges a Unity game to two subscription SDKs: the Kiwi SDK for analytics, user info and Google
 * Play subscriptions, and the Hermes SDK for carrier-billed subscriptions by phone number or
 * pincode. The SDK handles, context, Hermes user and billing public key live in static fields, so
 * they are shared process-wide. Init must run before InitKiwiBilling, and InitHermes, reached
 * through Start, creates the Hermes handle that the carrier calls rely on. Results go back
 * asynchronously through UnityPlayer.UnitySendMessage to the named Unity object. Most are a Gson
 * JSON map whose "result" is "1" for success, "0" for failure or "-1" for a timeout, with a "msg"
 * code and an optional "data" JSON string built by SubscriptionToJson or
 * CarrierSubscriptionToJson.
 */
package com.bravovo.Oktagon.Wrappers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Pair;

import com.google.gson.Gson;
import com.drabeza.hermes.sdk.HermesSDKFactory;
import com.drabeza.hermes.sdk.IHermesSDK;
import com.drabeza.hermes.sdk.bean.InitObject;
import com.drabeza.hermes.sdk.bean.UserObject;
import com.drabeza.hermes.sdk.bean.request.CarrierSubscriptionCompleteFlowRequest;
import com.drabeza.hermes.sdk.bean.request.SubscribeByPincodeRequest;
import com.drabeza.hermes.sdk.bean.response.CarrierSubscriptionCompleteFlowResponse;
import com.drabeza.hermes.sdk.bean.response.CarrierSubscriptionInformation;
import com.drabeza.hermes.sdk.bean.response.ParsePhoneResponse;
import com.drabeza.hermes.sdk.enums.CarrierBillingCompleteFlowResultEnum;
import com.drabeza.hermes.sdk.impl.util.Callback;
import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.KiwiSDKBuilder;
import com.drabeza.kiwi.sdk.api.model.Event;
import com.drabeza.kiwi.sdk.api.model.FetchInformationListener;
import com.drabeza.kiwi.sdk.api.model.FetchSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.api.model.UserInfo;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.KiwiPurchaseGooglePlay;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.impl.KiwiPurchaseGooglePlayImpl;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.GooglePlayRestoreSubscriptionListener;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.GooglePlaySubscriptionFlowFinishedListener;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.SubscriptionResult;
import com.bravovo.Oktagon.OktFeedbackActivity;
import com.bravovo.Oktagon.OktUtilWrapper;
import com.unity3d.player.UnityPlayer;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observable;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OktKiwiAndroid {

	final  static String LOG_TAG = "OktDrabeza";
	
	/**
	 * Unity receives these exact strings in the "msg" field, so changing a value, including the
	 * ERROR_UNKOWN spelling, changes what the Unity side sees.
	 */
	final static String ERROR_NO_USER_ID = "NO_USER_ID";
	final static String ERROR_HERMES = "HERMES_UNAVAILABLE";
	final static String ERROR_KIWI = "KIWI_UNAVAILABLE";
	final static String ERROR_TIMEOUT = "TIMEOUT";
	final static String ERROR_UNKOWN = "UNKOWN_ERROR";
	final static String ERROR_INVALID_PIN = "INVALID_PIN";
	final static String SUCCESS_MESSAGE = "SUCCESS";
	final static String SUBSCRIPTION_NOT_FOUND = "SUBSCRIPTION_NOT_FOUND";
	
	static final String LAST_FETCH_TIME = "LAST_FETCH_TIME";
	
	/**
	 * Created by Init and cleared by Clear. Kiwi-based methods check it for null and then report
	 * KIWI_UNAVAILABLE, return false or null, send null, or skip the call, instead of calling
	 * through.
	 */
	static KiwiSDK m_pKiwiSDK;
	/**
	 * Google Play purchase handle created once by InitKiwiBilling. The StartPurchase listeners
	 * dispose its flow and run setupBilling on it again after each purchase, using m_sPublicKey.
	 */
	public static KiwiPurchaseGooglePlay m_pKiwiPurchase;
	/**
	 * Set only by Init. The background Hermes user lookups and StartFeedbackActivity use this
	 * context rather than the context or Activity passed to their own call.
	 */
	public static Context m_pContext;
	
	/**
	 * Written by the background threads in InitHermes and StartHermesPurchase. A null result from
	 * the SDK is replaced by a user with an empty id, so readers only need to test the id.
	 * StartHermesPurchase and RestoreSubscription start no carrier flow unless the id is
	 * non-empty.
	 */
	public static UserObject m_pUser;
	static IHermesSDK m_pHermesSDK;
	static boolean m_bIsHermesInitialized=false;
	/**
	 * Key given to setupBilling in InitKiwiBilling, kept so that the purchase listeners can set
	 * billing up again after disposing the flow.
	 */
	private static String m_sPublicKey = "";
	
	private ArrayList<Object> m_listCurrentSubscriptions;
	
	/**
	 * Builds the Kiwi SDK for the given context and stores the context first. A build failure is
	 * only printed and leaves m_pKiwiSDK null, so later Kiwi calls take their null paths.
	 * InitKiwiBilling needs both fields, so this must run before it.
	 */
	public static void Init(Context pContext)
	{
		OktUtilWrapper.Log(LOG_TAG, "Starting Kiwi");	
		m_pContext = pContext;
		
    	try 
    	{
    		m_pKiwiSDK = KiwiSDKBuilder.create()
		        .withContext(pContext)
		        .build();
    	}
    	catch(Exception ex)
		{
    		ex.printStackTrace();
		}
	}
	
	/**
	 * Does nothing once m_pHermesSDK exists, so repeated Start calls set Hermes up only once. On
	 * the first run it reads the Hermes application id and sender id from the manifest meta-data,
	 * initialises the SDK outside sandbox mode, and fetches the user in the background.
	 */
	public static void InitHermes(Context pContext)
	{
		if(m_pHermesSDK == null)
		{
			m_bIsHermesInitialized = false;
			if(pContext != null)
			{
				try
				{
					// GET_META_DATA is needed for ai.metaData to be filled. A
					// NameNotFoundException here comes before m_pHermesSDK is assigned, so the
					// handle stays null and the next Start tries again.
					ApplicationInfo ai = pContext.getPackageManager().getApplicationInfo(pContext.getPackageName(), PackageManager.GET_META_DATA);
					// Bundle.getInt returns 0 for a missing key, and that value would then be sent
					// on as the application id "0".
					final int iHermesAppId = ai.metaData.getInt("com.drabeza.HermesAppId");
					final String sSenderId = ai.metaData.getString("com.drabeza.kiwi.sdk.applicationSenderId");

					OktUtilWrapper.Log(LOG_TAG, "[hermes app id]:"+iHermesAppId);
					OktUtilWrapper.Log(LOG_TAG, "[sSenderId id]:"+sSenderId);
					
					// The handle is stored before the user fetch finishes, so a later InitHermes
					// call returns early even while that lookup is still running.
					m_pHermesSDK = HermesSDKFactory.getHermesSDK();
					InitObject initObject = new InitObject();
					initObject.setContext(pContext);
					initObject.setHermesApplicationId(""+iHermesAppId);
					initObject.setSandbox(false);
					m_pHermesSDK.init(initObject);
					
					// The user lookup runs off the calling thread, and m_pUser keeps its previous
					// value until it finishes. On a first start that value is null, so a
					// StartHermesPurchase issued right away answers HERMES_UNAVAILABLE.
					new Thread(new Runnable() {
						public void run() 
						{
							m_pUser = m_pHermesSDK.getUser(m_pContext);
							if(m_pUser == null)
							{
								m_pUser = new UserObject();
								m_pUser.setId("");
							}
							String userId = m_pUser.getId();
							if(StringUtils.isNotEmpty(userId))
							{
								OktUtilWrapper.Log(LOG_TAG, "userId:"+userId);
							}
							else
							{
								OktUtilWrapper.Log(LOG_TAG, "user is nulllll");
							}
						}
					}).start();
				} 
				catch (PackageManager.NameNotFoundException e)
				{
					OktUtilWrapper.Log(LOG_TAG, "HERMES_UNAVAILABLE");
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Returns false in every case, whether or not the Kiwi SDK exists.
	 */
	public static boolean IsCarrierBillingAvailable()
	{
		if(m_pKiwiSDK!=null){
		}
		return false;
	}
	
	/**
	 * With no purchase handle the answer is false; otherwise it is the handle's own setup-finished
	 * flag.
	 */
	public static boolean IsGoogleBillingAvailable()
	{
		return (m_pKiwiPurchase!=null)?m_pKiwiPurchase.isSetupFinished():false;
	}
	
	/**
	 * Opens the Kiwi analytics session, printing any exception, then makes sure Hermes exists
	 * before opening its session. It is meant to be paired with Stop on the same Activity. Because
	 * Hermes is created here rather than in Init, the carrier calls have no Hermes handle until
	 * the first Start.
	 */
	public static void Start(Activity pActivity)
	{
		if(m_pKiwiSDK!=null)
		{
			try 
			{
				m_pKiwiSDK.analytics().startSession(pActivity);
			} 
			catch (Exception e) 
			{
			
				e.printStackTrace();
			}
		}	
		
		InitHermes(pActivity);
		if(m_pHermesSDK!=null)
		{
			m_pHermesSDK.startSession(pActivity);
		}
	}
	
	/**
	 * Closes both sessions. Unlike in Start, an exception from the Kiwi stop is not caught here
	 * and reaches the caller.
	 */
	public static void Stop(Activity pActivity)
	{
		if(m_pKiwiSDK!=null)
		{
			m_pKiwiSDK.analytics().stopSession(pActivity);
		}
		if(m_pHermesSDK!=null)
		{
			m_pHermesSDK.stopSession(pActivity);
		}
	}
	
	/**
	 * Turns a flat JSON object into a Kiwi event payload. Each value is read with getString, which
	 * converts numbers and booleans to text, so {"level":3,"won":true} gives level="3" and
	 * won="true". Malformed JSON is printed and no event is tracked. With no Kiwi SDK the JSON is
	 * never parsed.
	 */
	public static void LogEvent(String eventName, String jsonParams)
	{
		try 
		{
			if(m_pKiwiSDK != null)
			{
				JSONObject jsonObj = new JSONObject(jsonParams);
				final Iterator<String> keyIt = jsonObj.keys();
				final Event kiwiEvent = Event.create(eventName);
				while(keyIt.hasNext())
				{
					final String key = keyIt.next();
					final String value = jsonObj.getString(key);
					kiwiEvent.addToPayload(key, value);
				}
				m_pKiwiSDK.analytics().track(kiwiEvent);
			}
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}
		
	/**
	 * Serialises the locally stored Kiwi user info with Gson. It returns null when there is no SDK
	 * or when the lookup throws, so callers must handle null as well as JSON.
	 */
	public static String GetLocalUserInfo()
	{
		if(m_pKiwiSDK != null)
		{
			try 
			{
				UserInfo pUser = m_pKiwiSDK.user().retrieveLocalInformation().get();
				final Gson gson = new Gson();
				return gson.toJson(pUser);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return null;
	}
	
	
	/**
	 * The JSON of the fetched user goes to OnGetKiwiUserInfo on sObjectName. An SDK error and a
	 * missing SDK both send null to the same method, so Unity handles every outcome through one
	 * callback name.
	 */
	public static void GetRemoteUserInfo(final String sObjectName)
	{
		if(m_pKiwiSDK != null)
		{
			m_pKiwiSDK.user().fetchInformation(new FetchInformationListener() 
			{
				public void onSuccess(UserInfo userInfo) 
				{
					Gson gson = new Gson();
					UnityPlayer.UnitySendMessage(sObjectName, "OnGetKiwiUserInfo", gson.toJson(userInfo));
				}

				public void onError() 
				{
					UnityPlayer.UnitySendMessage(sObjectName, "OnGetKiwiUserInfo", null);
				}

		    });
		}
		else
		{
			UnityPlayer.UnitySendMessage(sObjectName, "OnGetKiwiUserInfo", null);
		}
	}

	/**
	 * False when Init produced no SDK; otherwise the SDK's own answer.
	 */
	public static boolean IsUserInstalled()
	{
		return (m_pKiwiSDK != null)? m_pKiwiSDK.user().isInstalled(): false;
	}
	
	/**
	 * Disposes the purchase flow and drops both Kiwi handles. Afterwards Init must run again
	 * before InitKiwiBilling can succeed, because that method needs m_pKiwiSDK. The Hermes handle
	 * and user are kept.
	 */
	public static void Clear()
	{
		if(m_pKiwiPurchase != null)
		m_pKiwiPurchase.disposePurchaseFlow();
		m_pKiwiSDK = null;
		m_pKiwiPurchase = null;
	}
	
	/**
	 * Returns true only on the call that creates the purchase handle. A second call while a handle
	 * exists, or a call before Init, returns false and logs the same text as a thrown exception.
	 * The handle is built with m_pContext from Init, not with a context passed here.
	 */
	public static boolean InitKiwiBilling(String sPublicKey, final String sObjectName)
	{
		boolean bInitialized = false;
		try 
		{
			if(m_pKiwiPurchase == null && m_pKiwiSDK != null)
			{
				
				m_pKiwiPurchase = KiwiPurchaseGooglePlayImpl.getInstance(m_pContext, m_pKiwiSDK);
				m_pKiwiPurchase.setupBilling(sPublicKey);
				m_sPublicKey = sPublicKey;
				OktUtilWrapper.Log(LOG_TAG, "KiwiPurchase initialized");
				bInitialized = true;
			}
			else
			{
				OktUtilWrapper.Log(LOG_TAG, "An error has ocurred while trying to initialize KiwiPurchase");	
			}
		} 
		catch (Exception e) 
		{
			OktUtilWrapper.Log(LOG_TAG, "An error has ocurred while trying to initialize KiwiPurchase");	
			e.printStackTrace();
		}
		return bInitialized;
	}
	
	/**
	 * Fetches subscriptions from the server and sends one OnGetKiwiSubscriptions message per
	 * subscription, each with a single subscription in "data". An empty set sends no message at
	 * all. An SDK error sends result "0" with ERROR_UNKOWN, and a missing SDK sends result "0"
	 * with KIWI_UNAVAILABLE and no "data" key.
	 */
	public static void GetActiveSubscriptions(final String sObjectName)
	{
		// This map and Gson instance serve only the no-SDK branch; the listener methods build
		// their own.
		final Gson gson = new Gson();
		HashMap<String, String> dict = new HashMap<String, String>();
		OktUtilWrapper.Log(LOG_TAG, "START GetActiveSubscriptions");	
		if(m_pKiwiSDK != null)
		{
			m_pKiwiSDK.subscription().fetchSubscriptions(new FetchSubscriptionsListener()
			{

			        @Override
			        public void onSuccess(Set<Subscription> subscriptions) 
			        {
			        	OktUtilWrapper.Log(LOG_TAG, "fetchSubscriptions [SUCCESS]");	
			        	
			        	// A new map for each subscription keeps every message independent of the
			        	// ones sent before it.
			        	for(Subscription subscription : subscriptions)
			        	{
			        		final HashMap<String, String> dict = new HashMap<String, String>();
				        	final Gson gson = new Gson();
				        	dict.put("result", "1");
							dict.put("msg", SUCCESS_MESSAGE);
							dict.put("data", SubscriptionToJson(subscription));
							UnityPlayer.UnitySendMessage(sObjectName, "OnGetKiwiSubscriptions", gson.toJson(dict));
			        	}
			        }

			        @Override
			        public void onError() 
			        {
			        	OktUtilWrapper.Log(LOG_TAG, "fetchSubscriptions [ERROR]");	
			        	final Gson gson = new Gson();
	        			HashMap<String, String> dict = new HashMap<String, String>();
			        	dict.put("result", "0");
						dict.put("msg", ERROR_UNKOWN);
						dict.put("data", "");
						UnityPlayer.UnitySendMessage(sObjectName, "OnGetKiwiSubscriptions", gson.toJson(dict));
			        }

			});
		}
		else
		{
			dict.put("result", "0");
			dict.put("msg", ERROR_KIWI);
			UnityPlayer.UnitySendMessage(sObjectName, "OnGetKiwiSubscriptions", gson.toJson(dict));
		}
	}
	
	/**
	 * Uses the same message format as GetActiveSubscriptions but reads the local store
	 * synchronously, and logs the same start text. One map is reused, so each message overwrites
	 * result, msg and data with the current subscription. An empty local set again sends nothing.
	 */
	public static void GetActiveSubscriptionsLocally(final String sObjectName)
	{
		final Gson gson = new Gson();
		HashMap<String, String> dict = new HashMap<String, String>();
		OktUtilWrapper.Log(LOG_TAG, "START GetActiveSubscriptions");	
		if(m_pKiwiSDK != null)
		{
			Set<Subscription> subscriptions = m_pKiwiSDK.subscription().getLocalSubscriptions();
			for(Subscription subscription : subscriptions)
        	{
				dict.put("result", "1");
				dict.put("msg", SUCCESS_MESSAGE);
				dict.put("data", SubscriptionToJson(subscription));
				UnityPlayer.UnitySendMessage(sObjectName, "OnGetKiwiSubscriptions", gson.toJson(dict));
        	}
		}
		else
		{
			dict.put("result", "0");
			dict.put("msg", ERROR_KIWI);
			UnityPlayer.UnitySendMessage(sObjectName, "OnGetKiwiSubscriptions", gson.toJson(dict));
		}
	}
	
	/**
	 * Looks up the carrier for a phone number on a new thread and sends OnFindCarrierInfo. With
	 * bCompleteInfo the message is a JSON map of carrierId and areaCode, and Gson leaves out
	 * entries whose value is null. Otherwise it is just the carrier id as text, so an id of 12 is
	 * sent as "12". The method needs m_pHermesSDK from InitHermes.
	 */
	public static void FindCarrierInfo(final String sObjectName, final String sNumber, final boolean bCompleteInfo)
	{
		new Thread(new Runnable() 
		{
			public void run() 
			{
				final ParsePhoneResponse pInfo = m_pHermesSDK.findCarrier(sNumber);
				String sResult;
				if(bCompleteInfo)
				{
					final Gson gson = new Gson();
					final HashMap<String, Object> dict = new HashMap<String, Object>();
					dict.put("carrierId", pInfo.getCarrierId());
					dict.put("areaCode", pInfo.getAreaCode());
					sResult = gson.toJson(dict);
				}
				else
				{
					sResult = pInfo.getCarrierId().toString();
				}
				OktUtilWrapper.Log(LOG_TAG, "FindCarrierInfo:"+sResult);
				UnityPlayer.UnitySendMessage(sObjectName, "OnFindCarrierInfo", sResult);
			}
		}).start();
	}

	/**
	 * Flattens a Kiwi subscription into a JSON object string. The expiry appears under both
	 * "expireAt" and "expiresAt", and "updatedAt" and "type" are the fixed text "n/a". Gson omits
	 * null map values, so absent fields become missing keys. The status key is
	 * "subscriptionStatus", whereas CarrierSubscriptionToJson uses "status".
	 */
	public static String SubscriptionToJson(Subscription subscription) 
	{
		final Gson gson = new Gson();
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("id", subscription.getId());
		params.put("sku", subscription.getSku());
		params.put("externalTransactionId", subscription.getExternalTransactionId());
		params.put("expireAt", subscription.getExpiresAt());
		params.put("subscriptionPlatform", subscription.getSubscriptionPlatform());
		params.put("subscriptionStatus", subscription.getSubscriptionStatus());
		params.put("price", subscription.getPrice());
		params.put("currencyCode", subscription.getCurrencyCode());
		params.put("createdAsTrial", subscription.getCreatedAsTrial());
		params.put("createdAsTrial", subscription.getCreatedAsTrial());
		params.put("trialDurationInDays", subscription.getTrialDurationInDays());
		params.put("activatedAt", subscription.getActivatedAt());
		params.put("expiresAt", subscription.getExpiresAt());
		params.put("extraData", subscription.getExtraData());
		params.put("updatedAt", "n/a");
		params.put("type", "n/a");
		
		return gson.toJson(params);
	}
	
	/**
	 * Converts the three date strings of a carrier subscription into Unix times with
	 * OktUtilWrapper.DateToUnixTime and adds status, type and the external product id as "sku".
	 * Each date is parsed in its own try, so one bad or empty date turns only that field into "0"
	 * and the others keep their values.
	 */
	public static String CarrierSubscriptionToJson(CarrierSubscriptionInformation subscription) 
	{
		final Gson gson = new Gson();
		HashMap<String, Object> params = new HashMap<String, Object>();
		OktUtilWrapper.Log(LOG_TAG, "[SubscriptionsJson]:"+gson.toJson(subscription));
		// The quoted 'Z' is matched as a literal letter, so times are read in the device's default
		// time zone. Input with seconds, such as a time part of 10:15:30Z, fails at the literal
		// and leaves that field at "0".
		DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
		
		// 0 is the value sent for a date that is absent, empty or unparseable.
		long expireTime = 0;
		try
		{
			if(subscription.getExpirationDate() != null && !StringUtils.isEmpty(subscription.getExpirationDate()))
			{
				final Date d = formatter.parse(subscription.getExpirationDate());
				expireTime = OktUtilWrapper.DateToUnixTime(d);
			}
		}
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		long activatedAtTime = 0;
		try
		{
			if(subscription.getActivatedDate() != null && !StringUtils.isEmpty(subscription.getActivatedDate()))
			{
				final Date d = formatter.parse(subscription.getActivatedDate());
				activatedAtTime = OktUtilWrapper.DateToUnixTime(d);
			}
		}
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
		
		long updatedAtTime = 0;
		try
		{
			if(subscription.getUpdatedDate() != null && !StringUtils.isEmpty(subscription.getUpdatedDate()))
			{
				final Date d = formatter.parse(subscription.getUpdatedDate());
				updatedAtTime = OktUtilWrapper.DateToUnixTime(d);
			}
		}
		catch (ParseException e) 
		{
			e.printStackTrace();
		}
	
		// The times are put in as strings, so Unity receives quoted numbers, for example "0" for a
		// missing date.
		params.put("expiresAt", expireTime+"");
		params.put("activatedAt", activatedAtTime+"");
		params.put("updatedAt", updatedAtTime+"");
		params.put("status", subscription.getSubscriptionStatus());
		params.put("type", subscription.getSubscriptionType());
		params.put("sku", subscription.getExternalProductId());
		
		return gson.toJson(params);
	}
	
	/**
	 * Starts a carrier-billed subscription for sku on sPhone with the given carrier id and
	 * promotion days. It needs both the Hermes handle and a user with a non-empty id. The answer
	 * arrives later through the observer as OnHermesPurchaseResponse, so the closing log line is
	 * written before any result.
	 */
	public static void StartHermesPurchase(final String sku, final String sPhone, final int iPromotionDays, final long iCarrierID, final String sObjectName) 
	{
		OktUtilWrapper.Log(LOG_TAG, "[Starting Hermes Purchase]");
		final Gson gson = new Gson();
		final HashMap<String, String> dict = new HashMap<String, String>();
		// A null m_pUser, as right after the first Start while the user lookup runs, takes the
		// HERMES_UNAVAILABLE branch below rather than NO_USER_ID.
		if(m_pHermesSDK != null && m_pUser != null)
		{
			final String userId = m_pUser.getId();
			try
			{
				if(StringUtils.isNotEmpty(userId))
				{
					OktUtilWrapper.Log(LOG_TAG, "Trying Hermes Purchase with userId:"+userId);
					// Maps the flow result to the message. SUCCESS gives result "1" with the
					// converted subscription. FAILURE gives result "0", with reason, result and
					// status message in data, the status message under the key "subscription".
					// TIMEOUT gives result "-1". Any other result value sends nothing. A null
					// response, or an exception while casting or converting, sends result "0" with
					// ERROR_UNKOWN.
					final OktCarrierObserver observer = new OktCarrierObserver() 
					{	
						@Override
						public void update(Observable observable, Object hermesResponse)
						{

							try
							{
								CarrierSubscriptionCompleteFlowResponse response = (CarrierSubscriptionCompleteFlowResponse) hermesResponse;
								final HashMap<String, String> dict = new HashMap<String, String>();
								final Gson gson = new Gson();
								if(response != null)
								{
									switch (response.getResult()) 
									{
										case SUCCESS:
											OktUtilWrapper.Log(LOG_TAG, "[SUCCESS]");	
											CarrierSubscriptionInformation subscription = response.getSubscription();
											dict.put("result", "1");
											dict.put("msg", SUCCESS_MESSAGE);
											dict.put("data", CarrierSubscriptionToJson(subscription));
											UnityPlayer.UnitySendMessage(sObjectName, "OnHermesPurchaseResponse", gson.toJson(dict));
										break;
	
										case FAILURE:
											OktUtilWrapper.Log(LOG_TAG, "[FAILURE OBSERVER]");	
											final HashMap<String, Object> paramsFail = new HashMap<String, Object>();
											paramsFail.put("reason", response.getReason());
											paramsFail.put("result", response.getResult());
											paramsFail.put("subscription", response.getStatusMessage());
											dict.put("result", "0");
											dict.put("msg", ERROR_UNKOWN);
											dict.put("data", gson.toJson(paramsFail));
											UnityPlayer.UnitySendMessage(sObjectName, "OnHermesPurchaseResponse", gson.toJson(dict));
										break;
										
										case TIMEOUT:
											OktUtilWrapper.Log(LOG_TAG, "[TIMEOUT]");	
											dict.put("result", "-1");
											dict.put("msg", ERROR_TIMEOUT);
											UnityPlayer.UnitySendMessage(sObjectName, "OnHermesPurchaseResponse", gson.toJson(dict));
										break;
	
										default:
										break;
									}
								}
								else
								{
									dict.put("result", "0");
									dict.put("msg", ERROR_UNKOWN);
									UnityPlayer.UnitySendMessage(sObjectName, "OnHermesPurchaseResponse", gson.toJson(dict));
								}
							}
							catch(Exception e)
							{
								e.printStackTrace();
								final HashMap<String, String> dict = new HashMap<String, String>();
								final Gson gson = new Gson();
								dict.put("result", "0");
								dict.put("msg", ERROR_UNKOWN);
								UnityPlayer.UnitySendMessage(sObjectName, "OnHermesPurchaseResponse", gson.toJson(dict));
							}
						}
					};
					
					// The request is built and sent inside an AsyncTask that is created and
					// executed on the UI thread, as AsyncTask requires, while the blocking SDK
					// call itself runs in the background.
					final Activity pContext = UnityPlayer.currentActivity;
					pContext.runOnUiThread(new Runnable() 
					{
						@Override
						public void run()
						{
							new AsyncTask<Void, Void, Void>() 
							{
								@Override
								protected Void doInBackground(Void... params)
								{
									CarrierSubscriptionCompleteFlowRequest request = new CarrierSubscriptionCompleteFlowRequest();
									request.setPhone(sPhone);
									request.setCarrierId(iCarrierID);
									request.setSku(sku);
									request.setUserId(userId);
									request.setRestore(false);
									request.setObserver(observer);
									request.setPromotionDays(iPromotionDays);
									m_pHermesSDK.carrierSubscriptionCompleteFlow(pContext, request);
									return null;
								}
								
							}.execute();
						}
					});
				}
				else
				{
					// Without a user id the call fails at once with NO_USER_ID and starts a fresh
					// user lookup, so a retry after the lookup completes can go ahead. This caller
					// is not told when the lookup finishes.
					OktUtilWrapper.Log(LOG_TAG, "No USER ID");	
					OktUtilWrapper.Log(LOG_TAG, "[FAILURE]");	
					dict.put("result", "0");
					dict.put("msg", ERROR_NO_USER_ID);
					
					OktUtilWrapper.Log(LOG_TAG, "Sending response to:"+sObjectName);	
					UnityPlayer.UnitySendMessage(sObjectName, "OnHermesPurchaseResponse", gson.toJson(dict));
										
					OktUtilWrapper.Log(LOG_TAG, "Trying To Fetch the user again:"+userId);
					new Thread(new Runnable() 
					{
						public void run() 
						{
							m_pUser = m_pHermesSDK.getUser(m_pContext);
							if(m_pUser == null)
							{
								m_pUser = new UserObject();
								m_pUser.setId("");
							}
							String userId = m_pUser.getId();
							if(StringUtils.isNotEmpty(userId))
							{
								OktUtilWrapper.Log(LOG_TAG, "userId:"+userId);
							}
							else
							{
								OktUtilWrapper.Log(LOG_TAG, "user is nulllll");
							}
						}
					}).start();
					
				}
			}
			catch(Exception e)
			{
				// Reached only by failures while building the observer or posting the task; errors
				// inside the background task are not routed here.
				e.printStackTrace();
				dict.put("result", "0");
				dict.put("msg", ERROR_UNKOWN);
				OktUtilWrapper.Log(LOG_TAG, "Sending response to:"+sObjectName);	
				UnityPlayer.UnitySendMessage(sObjectName, "OnHermesPurchaseResponse", gson.toJson(dict));
			}
		}
		else
		{
			OktUtilWrapper.Log(LOG_TAG, "Hermes Unavailable");	
			OktUtilWrapper.Log(LOG_TAG, "[FAILURE]");	
			dict.put("result", "0");
			dict.put("msg", ERROR_HERMES);
			
			OktUtilWrapper.Log(LOG_TAG, "Sending response to:"+sObjectName);	
			UnityPlayer.UnitySendMessage(sObjectName, "OnHermesPurchaseResponse", gson.toJson(dict));
		}
		OktUtilWrapper.Log(LOG_TAG, "[Ending Hermes Purchase]");
	}
	
	/**
	 * Completes a carrier subscription with a pincode and answers OnConfirmPincodeResponse. An
	 * empty or null pin fails at once with INVALID_PIN, and a missing Hermes handle fails with an
	 * empty "msg". Otherwise confirmPincode runs, and its callback sends result "1" with the
	 * converted subscription only for a SUCCESS response, and ERROR_UNKOWN in every other case.
	 */
	public static void SubscribeHermesByPincode(final String pinCode, final String sku, final String sPhone, final int iPromotionDays, final long iCarrierID,  final String sObjectName) 
	{
		OktUtilWrapper.Log(LOG_TAG, "[HermesSubscribeByPincode]");
		
		final Gson gson = new Gson();
		HashMap<String, String> dict = new HashMap<String, String>();
		
		if(StringUtils.isEmpty(pinCode)) 
		{
			dict.put("result", "0");
			dict.put("msg", ERROR_INVALID_PIN);
			UnityPlayer.UnitySendMessage(sObjectName, "OnConfirmPincodeResponse", gson.toJson(dict));
		}
		else
		{
	
			if(m_pHermesSDK != null)
			{
				try
				{
					// The new thread only fetches the current Activity and posts back to its UI
					// thread, where confirmPincode starts its AsyncTask.
					new Thread() 
					{
						public void run() 
						{
							final Activity pContext = UnityPlayer.currentActivity;
							pContext.runOnUiThread(new Runnable() {
								public void run() 
								{
									confirmPincode(pContext, sPhone, pinCode, iCarrierID, sku, iPromotionDays, new Callback<CarrierSubscriptionCompleteFlowResponse>() 
									{
										public void callback(CarrierSubscriptionCompleteFlowResponse pResponse, Throwable arg1) 
										{
											try
											{
												if(pResponse != null && pResponse.getResult() == CarrierBillingCompleteFlowResultEnum.SUCCESS) 
												{
													final CarrierSubscriptionInformation subscription = pResponse.getSubscription();
													final Gson gson = new Gson();
													final HashMap<String, String> dict = new HashMap<String, String>();
													dict.put("result", "1");
													dict.put("msg", SUCCESS_MESSAGE);
													dict.put("data", CarrierSubscriptionToJson(subscription));
													UnityPlayer.UnitySendMessage(sObjectName, "OnConfirmPincodeResponse", gson.toJson(dict));
												}
												else
												{
													final Gson gson = new Gson();
													HashMap<String, String> dict = new HashMap<String, String>();
													dict.put("result", "0");
													dict.put("msg", ERROR_UNKOWN);
													UnityPlayer.UnitySendMessage(sObjectName, "OnConfirmPincodeResponse", gson.toJson(dict));
												}
											}
											catch(Exception e)
											{
												e.printStackTrace();
												final Gson gson = new Gson();
												HashMap<String, String> dict = new HashMap<String, String>();
												dict.put("result", "0");
												dict.put("msg", ERROR_UNKOWN);
												UnityPlayer.UnitySendMessage(sObjectName, "OnConfirmPincodeResponse", gson.toJson(dict));
											}
										}
									});
								}
							});
						}
					}.start();
				}
					
				catch(Exception e)
				{
					// Covers only the start of the thread; exceptions in the posted work are not
					// caught here.
					e.printStackTrace();
					dict = new HashMap<String, String>();
					dict.put("result", "0");
					dict.put("msg", ERROR_UNKOWN);
					UnityPlayer.UnitySendMessage(sObjectName, "OnConfirmPincodeResponse", gson.toJson(dict));
				}
			}
			else
			{
				dict.put("result", "0");
				dict.put("msg", "");
				UnityPlayer.UnitySendMessage(sObjectName, "OnConfirmPincodeResponse", gson.toJson(dict));
			}
			OktUtilWrapper.Log(LOG_TAG, "[Ending HermesSubscribeByPincode]");
		}
	}
	
	/**
	 * Sends the pincode subscription request from an AsyncTask started on the UI thread.
	 * onPostExecute and onCancelled both end in onDestroy, so the callback runs on the UI thread
	 * whichever way the task finishes, or runs immediately on the calling thread when there is no
	 * stored user id.
	 */
	static void confirmPincode(final Activity context, final String number, final String pincode,
			final long carrierId, final String sku, final int trialDays, final Callback<CarrierSubscriptionCompleteFlowResponse> callback) 
	{
		// The user id comes from the "mypref" preferences, not from m_pUser. When it is absent or
		// empty, the callback gets (null, null) and the caller reports ERROR_UNKOWN.
		final String userId = context.getSharedPreferences("mypref", Context.MODE_PRIVATE).getString("userId", null);
		if(StringUtils.isNotEmpty(userId))
		{
			context.runOnUiThread(new Runnable() 
			{
				@Override
				public void run() 
				{
					new AsyncTask<Void, Void, Pair<CarrierSubscriptionCompleteFlowResponse, Exception>>() 
					{
						@Override
						protected void onPreExecute() 
						{
						}
	
						@Override
						protected Pair<CarrierSubscriptionCompleteFlowResponse, Exception> doInBackground(Void... params) 
						{
							SubscribeByPincodeRequest subscribeByPincodeRequest = new SubscribeByPincodeRequest();
							subscribeByPincodeRequest.setPhone(number);
							subscribeByPincodeRequest.setCarrierId(carrierId);
							subscribeByPincodeRequest.setPincode(pincode);
							subscribeByPincodeRequest.setPromotionDays(trialDays);
							
							subscribeByPincodeRequest.setSku(sku);
							subscribeByPincodeRequest.setUserId(userId);
							subscribeByPincodeRequest.setRestore(false);
	
							CarrierSubscriptionCompleteFlowResponse response = m_pHermesSDK.subscribeByPincode(context, subscribeByPincodeRequest);
							// The Exception half of the pair is always null here, because this is
							// the only place a pair is built.
							return new Pair<CarrierSubscriptionCompleteFlowResponse, Exception>(response, null);
						}
	
						@Override
						protected void onPostExecute(Pair<CarrierSubscriptionCompleteFlowResponse, Exception> pair) {
							onDestroy(pair);
						}
	
						@Override
						protected void onCancelled() 
						{
							// Cancellation reports (null, null), which the
							// SubscribeHermesByPincode callback treats like a failed response.
							onDestroy(null);
						}
	
						private void onDestroy(Pair<CarrierSubscriptionCompleteFlowResponse, Exception> pair) 
						{
							if (pair != null) 
							{
								callback.callback(pair.first, pair.second);
							} 
							else 
							{
								callback.callback(null, null);
							}
						}
					}.execute();
				}
			});
		}
		else
		{
			callback.callback(null, null);
		}
	}


	
	/**
	 * Launches the Google Play subscription flow from the current Unity Activity and passes
	 * requestCode and payLoad to the SDK unchanged. Each listener outcome sends
	 * OnKiwiPurchaseResponse, then disposes the flow and calls setupBilling again with
	 * m_sPublicKey so that the handle is ready for the next purchase. Without the purchase handle
	 * only a log line is written and Unity gets no message.
	 */
	public static void StartPurchase(String sku, int requestCode, String payLoad, 
			final String sObjectName)
	{
		if(m_pKiwiPurchase != null)
		{
			OktUtilWrapper.Log(LOG_TAG, "[StartPurchase]");
			final Activity pActivity = UnityPlayer.currentActivity;
			m_pKiwiPurchase.launchSubscriptionPurchaseFlow(pActivity, sku, requestCode, payLoad, new GooglePlaySubscriptionFlowFinishedListener(){

				@Override
				public void onSuccess(SubscriptionResult arg0) 
				{
					OktUtilWrapper.Log(LOG_TAG, "[StartPurchase] onSuccess");
					Subscription pSubscription = arg0.getSubscription();
		        	final Gson gson = new Gson();
					final HashMap<String, String> dict = new HashMap<String, String>();
					
					if(arg0 != null)
					{
						OktUtilWrapper.Log(LOG_TAG, "[StartPurchase] Restore: "+arg0.isRestored());
						OktUtilWrapper.Log(LOG_TAG, "[StartPurchase] Registered: "+arg0.isRegistered());
						OktUtilWrapper.Log(LOG_TAG, "[StartPurchase] ToString: "+arg0.toString());
					}
					// A success that carries no subscription object is reported as result "0" with
					// SUBSCRIPTION_NOT_FOUND.
					if(pSubscription != null)
					{
						OktUtilWrapper.Log(LOG_TAG, "[StartPurchase] onSuccess 1");
			        	dict.put("result", "1");
						dict.put("msg", SUCCESS_MESSAGE);
						dict.put("data", SubscriptionToJson(pSubscription));
					}
					else
					{
						OktUtilWrapper.Log(LOG_TAG, "[StartPurchase] onSuccess 2");
						dict.put("result", "0");
						dict.put("msg", SUBSCRIPTION_NOT_FOUND);
						dict.put("data", "");
					}
					OktUtilWrapper.Log(LOG_TAG, "[StartPurchase] onSuccess 3");
					UnityPlayer.UnitySendMessage(sObjectName, "OnKiwiPurchaseResponse", gson.toJson(dict));
					m_pKiwiPurchase.disposePurchaseFlow();
					m_pKiwiPurchase.setupBilling(m_sPublicKey);
				}

				@Override
				public void onInvalid(SubscriptionResult arg0) {
					OktUtilWrapper.Log(LOG_TAG, "[StartPurchase] onInvalid");
					final Gson gson = new Gson();
					final HashMap<String, String> dict = new HashMap<String, String>();
					dict.put("result", "0");
					dict.put("msg", "INVALID");
					dict.put("data", "");

					UnityPlayer.UnitySendMessage(sObjectName, "OnKiwiPurchaseResponse", gson.toJson(dict));
					m_pKiwiPurchase.disposePurchaseFlow();
					m_pKiwiPurchase.setupBilling(m_sPublicKey);
				}

				@Override
				public void onError() {
					OktUtilWrapper.Log(LOG_TAG, "[StartPurchase] onError");
					final Gson gson = new Gson();
					final HashMap<String, String> dict = new HashMap<String, String>();
					dict.put("result", "0");
					dict.put("msg", ERROR_UNKOWN);
					UnityPlayer.UnitySendMessage(sObjectName, "OnKiwiPurchaseResponse", gson.toJson(dict));
					m_pKiwiPurchase.disposePurchaseFlow();
					m_pKiwiPurchase.setupBilling(m_sPublicKey);
				}
				
			});
		}
		else
		{
			OktUtilWrapper.Log(LOG_TAG, "Billing not initialized yet");
		}
	}
	
	/**
	 * Restores sku through the Google Play purchase handle on the UI thread and answers
	 * OnSubscriptionRestoreResponse. The answer is result "1" with the subscription, or "0" with
	 * SUBSCRIPTION_NOT_FOUND, INVALID or ERROR_UNKOWN. It does not dispose or set up the flow
	 * again, and with no handle it sends nothing.
	 */
	public static void RestoreGoogleSubscription(final String sku, final String sObjectName)
	{
		if(m_pKiwiPurchase != null)
		{
			final Activity pContext = UnityPlayer.currentActivity;
			pContext.runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					OktUtilWrapper.Log(LOG_TAG, "[Start RestoreGoogleSubscription]");
					OktKiwiAndroid.m_pKiwiPurchase.restoreSubscription(sku, new GooglePlayRestoreSubscriptionListener() 
					{
						public void onSuccess(SubscriptionResult subscriptionResult) 
						{
							OktUtilWrapper.Log(LOG_TAG, "[SUCCESS RestoreGoogleSubscription]");
							if(subscriptionResult != null)
							{
								OktUtilWrapper.Log(LOG_TAG, "[StartPurchase] Restore: "+subscriptionResult.isRestored());
								OktUtilWrapper.Log(LOG_TAG, "[StartPurchase] Registered: "+subscriptionResult.isRegistered());
								OktUtilWrapper.Log(LOG_TAG, "[StartPurchase] ToString: "+subscriptionResult.toString());
							}
							final Gson gson = new Gson();
							final HashMap<String, String> dict = new HashMap<String, String>();
							if(subscriptionResult.getSubscription() != null)
							{
								dict.put("result", "1");
								dict.put("msg", SUCCESS_MESSAGE);
								dict.put("data", SubscriptionToJson(subscriptionResult.getSubscription()));
							}
							else
							{
								dict.put("result", "0");
								dict.put("msg", SUBSCRIPTION_NOT_FOUND);
								dict.put("data", "");
							}
							UnityPlayer.UnitySendMessage(sObjectName, "OnSubscriptionRestoreResponse", gson.toJson(dict));	
						}
						
						public void onInvalid(SubscriptionResult subscriptionResult) 
						{
							OktUtilWrapper.Log(LOG_TAG, "[INVALID RestoreGoogleSubscription]");
							final Gson gson = new Gson();
							final HashMap<String, String> dict = new HashMap<String, String>();
							dict.put("result", "0");
							dict.put("msg", "INVALID");
							dict.put("data", "");
							UnityPlayer.UnitySendMessage(sObjectName, "OnSubscriptionRestoreResponse", gson.toJson(dict));						
						}
						
						public void onError() 
						{
							OktUtilWrapper.Log(LOG_TAG, "[ERROR RestoreGoogleSubscription]");
							final Gson gson = new Gson();
							final HashMap<String, String> dict = new HashMap<String, String>();
							dict.put("result", "0");
							dict.put("msg", ERROR_UNKOWN);
							UnityPlayer.UnitySendMessage(sObjectName, "OnSubscriptionRestoreResponse", gson.toJson(dict));	
						}
					});
				}
			});
		}
	}
	
	/**
	 * Restores a carrier subscription through the observer-based complete flow and answers
	 * OnSubscriptionRestoreResponse. With no Hermes handle it sends nothing, and with no user id
	 * it sends HERMES_UNAVAILABLE even though Hermes exists.
	 */
	public static void RestoreSubscription(final String sku, final String sPhone, final long carrierId, final String sObjectName)
	{
		OktUtilWrapper.Log(LOG_TAG, "[Start RestoreSubscription]");
		final Gson gson = new Gson();
		HashMap<String, String> dict = new HashMap<String, String>();
		
		if(m_pHermesSDK != null)
		{
			final Activity pContext = UnityPlayer.currentActivity;
			// Runs on the calling thread. A user with a verified MSISDN first gets a plain restore
			// call with a null pincode, whose response is discarded, before the complete flow
			// below.
			UserObject pHermesUser = m_pHermesSDK.getUser(pContext);
			if(pHermesUser != null && pHermesUser.getVerifiedMsisdn() != null)
			{
				m_pHermesSDK.restoreCarrierSubscription(pContext, null, sPhone, carrierId, sku);
			}
			
			// The flow uses m_pUser's id, not the user fetched just above; a null m_pUser counts
			// as an empty id.
			UserObject pUser = m_pUser;
			if(pUser == null)
			{
				pUser = new UserObject();
				pUser.setId("");
			}
			
			String userId = pUser.getId();
			if(StringUtils.isNotEmpty(userId))
			{
				// Uses the same result mapping as the purchase observer, but FAILURE carries no
				// data and every message goes to OnSubscriptionRestoreResponse. Results other than
				// SUCCESS, FAILURE and TIMEOUT send nothing.
				final OktCarrierObserver observer = new OktCarrierObserver()
				{	
					@Override
					public void update(Observable observable, Object hermesResponse)
					{
						final CarrierSubscriptionCompleteFlowResponse response = (CarrierSubscriptionCompleteFlowResponse) hermesResponse;
						final HashMap<String, String> dict = new HashMap<String, String>();
						final Gson gson = new Gson();
						try
						{
							if(response!=null)
							{
								switch (response.getResult()) 
								{
									case SUCCESS:
										OktUtilWrapper.Log(LOG_TAG, "[SUCCESS]");	
										final CarrierSubscriptionInformation subscription = response.getSubscription();
										dict.put("result", "1");
										dict.put("msg", SUCCESS_MESSAGE);
										dict.put("data", CarrierSubscriptionToJson(subscription));
										UnityPlayer.UnitySendMessage(sObjectName, "OnSubscriptionRestoreResponse", gson.toJson(dict));
									break;
	
									case FAILURE:
										OktUtilWrapper.Log(LOG_TAG, "[FAILURE OBSERVER]");	
										dict.put("result", "0");
										dict.put("msg", ERROR_UNKOWN);
										UnityPlayer.UnitySendMessage(sObjectName, "OnSubscriptionRestoreResponse", gson.toJson(dict));
									break;
									
									case TIMEOUT:
										dict.put("result", "-1");
										dict.put("msg", ERROR_TIMEOUT);
										UnityPlayer.UnitySendMessage(sObjectName, "OnSubscriptionRestoreResponse", gson.toJson(dict));
									break;
	
									default:
									break;
								}
							}
							else
							{
								OktUtilWrapper.Log(LOG_TAG, "Failed with unknow error[2]");
								dict.put("result", "0");
								dict.put("msg", ERROR_UNKOWN);
								UnityPlayer.UnitySendMessage(sObjectName, "OnSubscriptionRestoreResponse", gson.toJson(dict));	
							}
						}
						catch(Exception e)
						{
							e.printStackTrace();
							dict.put("result", "0");
							dict.put("msg", ERROR_UNKOWN);
							UnityPlayer.UnitySendMessage(sObjectName, "OnSubscriptionRestoreResponse", gson.toJson(dict));
						}
					}
				};

				if(m_pHermesSDK != null)
				{
					pContext.runOnUiThread(new Runnable() 
					{
						@Override
						public void run() 
						{
							// As in StartHermesPurchase, the SDK call runs in an AsyncTask started
							// from the UI thread.
							new AsyncTask<Void, Void, Void>() 
							{
								@Override
								protected Void doInBackground(Void... params) 
								{
									m_pHermesSDK.restoreCarrierSubscriptionCompleteFlow(pContext, observer, sPhone,carrierId,sku);
									return null;
								}
							}.execute();
						}
					});
				}
			}
			else
			{
				OktUtilWrapper.Log(LOG_TAG, "Failed with unknow error");
				dict.put("result", "0");
				dict.put("msg", ERROR_HERMES);
				UnityPlayer.UnitySendMessage(sObjectName, "OnSubscriptionRestoreResponse", gson.toJson(dict));
			}
		} 
		
		
		OktUtilWrapper.Log(LOG_TAG, "[End RestoreSubscription]");
		
	}
	
	/**
	 * Restores with a pincode synchronously on the calling thread and answers
	 * OnSubscriptionRestoreResponse. Unlike the other carrier paths, the success data holds the
	 * raw date strings instead of Unix times and has no "sku". Any result other than SUCCESS gives
	 * ERROR_UNKOWN.
	 */
	public static void RestoreSubscriptionByPinCode(final String sPinCode, final String sku, final String sPhone, final long carrierId, final String sObjectName)
	{
		
		final Activity pContext = UnityPlayer.currentActivity;
		final Gson gson = new Gson();
		HashMap<String, String> dict = new HashMap<String, String>();		
		if(StringUtils.isEmpty(sPinCode))
		{
			dict.put("result", "0");
			dict.put("msg", ERROR_INVALID_PIN);
			UnityPlayer.UnitySendMessage(sObjectName, "OnSubscriptionRestoreResponse", gson.toJson(dict));
		}
		else if(m_pHermesSDK != null)
		{
			final CarrierSubscriptionCompleteFlowResponse pResponse = m_pHermesSDK.restoreCarrierSubscription(pContext, sPinCode, sPhone, carrierId, sku);
			if(pResponse.getResult() == CarrierBillingCompleteFlowResultEnum.SUCCESS)
			{
				CarrierSubscriptionInformation subscription = pResponse.getSubscription();
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("expireAt", subscription.getExpirationDate());
				params.put("activatedAt", subscription.getActivatedDate());
				params.put("updatedAt", subscription.getUpdatedDate());
				params.put("status", subscription.getSubscriptionStatus());
				params.put("type", subscription.getSubscriptionType());
				
				dict.put("result", "1");
				dict.put("msg", SUCCESS_MESSAGE);
				dict.put("data", gson.toJson(params));
				
				
				UnityPlayer.UnitySendMessage(sObjectName, "OnSubscriptionRestoreResponse", gson.toJson(dict));
			}
			else
			{
				dict.put("result", "0");
				dict.put("msg", ERROR_UNKOWN);
				UnityPlayer.UnitySendMessage(sObjectName, "OnSubscriptionRestoreResponse", gson.toJson(dict));
			}
		}
		else
		{
			dict.put("result", "0");
			dict.put("msg", ERROR_HERMES);
			UnityPlayer.UnitySendMessage(sObjectName, "OnSubscriptionRestoreResponse", gson.toJson(dict));
		}
	}
	
	public static boolean IsKiwiSubscriptionAvailable()
	{
		return false;
	}
	
	/**
	 * Opens OktFeedbackActivity from the context saved by Init; before Init only a log line is
	 * written.
	 */
	public static void StartFeedbackActivity()
	{
		if(m_pContext != null)
		{
			Intent intent = new Intent(m_pContext, OktFeedbackActivity.class);
			m_pContext.startActivity(intent);
		}
		else
		{
			OktUtilWrapper.Log(LOG_TAG, "Can't start feedback, Null Context");
		}
	}
	
	/**
	 * Sends a restore answer in the same format as the real carrier restore without calling any
	 * SDK. Success data comes from GetFakeSubscription through CarrierSubscriptionToJson, and
	 * failure is result "0" with ERROR_UNKOWN.
	 */
	public static void StartFakeHermesRestore(final boolean bSuccess, final String sObjectName)
	{
		HashMap<String, String> dict = new HashMap<String, String>();
		final Gson gson = new Gson();
		if(bSuccess)
		{
			OktUtilWrapper.Log(LOG_TAG, "[SUCCESS]");	
			dict.put("result", "1");
			dict.put("msg", SUCCESS_MESSAGE);
			dict.put("data", CarrierSubscriptionToJson(GetFakeSubscription()));
		}
		else
		{
			OktUtilWrapper.Log(LOG_TAG, "[FAIL]");	
			dict.put("result", "0");
			dict.put("msg", ERROR_UNKOWN);
		}
		OktUtilWrapper.Log(LOG_TAG, "Sending the response to unity");	
		UnityPlayer.UnitySendMessage(sObjectName, "OnSubscriptionRestoreResponse", gson.toJson(dict));
	}
	
	/**
	 * Purchase counterpart of StartFakeHermesRestore, answering OnHermesPurchaseResponse with the
	 * same two outcomes.
	 */
	public static void StartFakeHermesPurchase(final boolean bSuccess, final String sObjectName)
	{
		HashMap<String, String> dict = new HashMap<String, String>();
		final Gson gson = new Gson();
		if(bSuccess)
		{
			OktUtilWrapper.Log(LOG_TAG, "[SUCCESS]");	
			dict.put("result", "1");
			dict.put("msg", SUCCESS_MESSAGE);
			dict.put("data", CarrierSubscriptionToJson(GetFakeSubscription()));
		}
		else
		{
			OktUtilWrapper.Log(LOG_TAG, "[FAIL]");	
			dict.put("result", "0");
			dict.put("msg", ERROR_UNKOWN);
		}
		OktUtilWrapper.Log(LOG_TAG, "Sending the response to unity");	
		UnityPlayer.UnitySendMessage(sObjectName, "OnHermesPurchaseResponse", gson.toJson(dict));
	}
	
	/**
	 * Builds an ACTIVE auto-renewing carrier subscription from fixed literal values, with
	 * activation and update set to now and expiry seven calendar days later. The dates use the
	 * same pattern that CarrierSubscriptionToJson parses, so they convert back to non-zero times
	 * at minute precision. The seconds of now are dropped, so activatedAt can fall up to a minute
	 * before the call.
	 */
	private static CarrierSubscriptionInformation GetFakeSubscription()
	{
		CarrierSubscriptionInformation subscription = new CarrierSubscriptionInformation();
		final Date date = new Date();
		final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
		// DateUtils.addDays returns a new Date, so date itself stays the activation time used on
		// the next line.
		final String expire = formatter.format(DateUtils.addDays(date, 7));
		final String start = formatter.format(date);
		subscription.setExpirationDate(expire);
		subscription.setActivatedDate(start);
		subscription.setUpdatedDate(start);
		subscription.setExternalProductId("com.drabeza.vivoquiz.weekly.00299");
		subscription.setExternalTransactionId("82180AB0-BB7C-11E4-8EDB-6EB71435A5F7");
		subscription.setSubscriptionStatus("ACTIVE");
		subscription.setSubscriptionType("AUTORENEW");
		subscription.setSequentialIndex(0);
		subscription.setCurrency("BRL");
		subscription.setUserId("AD93E454-45E9-441D-883B-E6D22F672AE1");
		subscription.setSubscriptionPlatform("CARRIER");
		subscription.setReceiptData("{\"id\":\"82180AB0-BB7C-11E4-8EDB-6EB71435A5F7\",\"phone\":\"5500000000000\",\"price\":2.99,\"external_reference_id\":null,\"reference_id\":\"100010\",\"application_id\":415,\"carrier_id\":1,\"currency\":\"BRL\"}");
		subscription.setPrice(2.99);
		subscription.setTimestamp(1424453947031L);
		return subscription;
	}
}
