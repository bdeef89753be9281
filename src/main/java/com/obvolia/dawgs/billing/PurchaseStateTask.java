/*
 * Background task that verifies a signed purchase with ProductApi.verifyPurchase and handles the
 * result on the UI thread. The worker thread only fetches and publishes the response;
 * onProgressUpdate reports failures to ACRA's ErrorReporter, forwards the response through
 * ObserverRegistry and confirms any notification ids SecurityNonces holds for the signed data. If
 * verification throws, nothing is published, so nothing is reported, posted or confirmed.
 */
package com.obvolia.dawgs.billing;

import android.os.AsyncTask;

import com.obvolia.dawgs.ProductApi;
import com.obvolia.dawgs.util.DawgsApplication;
import com.obvolia.dawgs.util.JsonResponse;

import java.util.ArrayList;
import java.util.Iterator;

import org.acra.ErrorReporter;

final class PurchaseStateTask extends AsyncTask{

	/**
	 * Runs fetchPurchase on the worker thread; the outcome travels through publishProgress, so the
	 * returned value is always null.
	 */
	@Override
	protected Object doInBackground(Object... params)
	{
		Void v = fetchPurchase();
		return v;
	}
	
	 protected final void onProgressUpdate(Object... values)
	    {
	        // fetchPurchase publishes a one-element JsonResponse array, so the cast and index 0
	        // hold; the element is null when verifyPurchase returned null.
	        JsonResponse jsonResp[] = (JsonResponse[])values;
	        super.onProgressUpdate(jsonResp);
	        JsonResponse jsonResponse = jsonResp[0];
            
	        DawgsApplication app = DawgsApplication.getInstance();
            
            // A null response is reported as an exception carrying the user, start id and the raw
            // signed data and signature.
            if(jsonResponse == null){
            	String msg = new String();
                msg = msg + "purchase error1: ";
                msg = msg + "user=[ " + app.session.username + " ],";
                msg = msg + "startId=[ " + startId + " ],";
                msg = msg + "signed data=[ " + signedData + " ],";
                msg = msg + "signature=[ " + signature + " ]";
                
                Exception e = new Exception(msg);
            	ErrorReporter reporter = ErrorReporter.getInstance();
            	reporter.handleException(e);
            }
            else
            {
            	String msg = new String();
            	// Codes -1, 6, 7, 8 and 99 are reported, but processing goes on for every code:
            	// the state is still posted and notifications confirmed.
            	switch(jsonResponse.getCode()){
            	case -1:
            	case 6:
            	case 7:
            	case 8:
            	case 99:
            		msg = "purchase error2: user=[" + app.session.username + 
            				"], startId=[ " + startId + " ], " + jsonResponse.toString();
            		{
            		Exception e = new Exception(msg);
            		ErrorReporter reporter = ErrorReporter.getInstance();
            		reporter.handleException(e);
            		}
            		break;
            	}
            	
            	// Posting goes through a new thread, so this UI-thread method does not wait on the
            	// registry lock.
            	ObserverRegistry.postPurchaseState(jsonResponse);
            	// takeNotices gives the notices tied to this signed data, or null; ids that are
            	// null are skipped and confirmation runs only if one remains, e.g. ids a, null, b
            	// confirm [a, b].
            	ArrayList arraylist = SecurityNonces.takeNotices(signedData);
            	if(arraylist != null)
            	{
            		ArrayList arraylist1 = new ArrayList();
            		PurchaseNotice purchasenotice;
            		for(Iterator iterator = arraylist.iterator(); iterator.hasNext();)
            		{
            			purchasenotice = (PurchaseNotice)iterator.next();
            			if(purchasenotice.notificationId != null)
            				arraylist1.add(purchasenotice.notificationId);
            		}
            		if(!arraylist1.isEmpty())
            		{
            			String as[] = new String[arraylist1.size()];
            			arraylist1.toArray(as);
            			// startId ties the confirmation to the intent that started this
            			// verification.
            			service.confirmNotifications(startId, as);
            		}
            	}
            }
            return;
	    }

	 public PurchaseStateTask(BillingService billingservice, int i, String s, String s1)
	    {
	        service = billingservice;
	        startId = i;
	        signedData = s;
	        signature = s1;
	    }
	 
	 /**
	  * Any exception from verification is swallowed, so onProgressUpdate is never called for that
	  * run.
	  */
	 private Void fetchPurchase()
	 {
		 try 
		 {
			 DawgsApplication app = DawgsApplication.getInstance();
			 JsonResponse response = ProductApi.verifyPurchase(app, signedData, signature);
			 publishProgress(new JsonResponse[]{response});
		 } 
		 catch(Exception e)
		 {
			 
		 }
		 
		 
		 
		 return null;
	 }
	 
	final BillingService service;
    int startId;
    String signedData;
    String signature;
}
