/*
 * Shows the credits store, which sells credit packs through in-app billing, redeems treats in a
 * pet store, and offers free credits through Tapjoy and Flurry. onCreate binds a BillingService
 * and registers GetCreditsBillingListener in ObserverRegistry; onStart registers it again and
 * onStop clears it. Each onResume registers the broadcast receiver and requests both product
 * lists; the static process methods rebuild the lists from the replies. Each row's view id packs a
 * prefix with an index or product id, and onClick decodes it. A credit row stores selectedIndex
 * and opens a confirmation dialog, and requestPurchase later reads that index. A pet row starts a
 * server purchase.
 */
package com.obvolia.dawgs;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAgent;
import com.obvolia.dawgs.billing.BillingService;
import com.obvolia.dawgs.billing.ObserverRegistry;
import com.obvolia.dawgs.util.JsonResponse;
import com.obvolia.server.ServerGetCreditProducts;
import com.obvolia.server.ServerGetPetStoreProducts;
import com.obvolia.server.ServerGetPetStorePurchase;
import com.tapjoy.TapjoyConnect;

/**
* Activity for buying credits.
*/
public class ld_ActivityGetCreditsGoogle extends ActivityBase implements View.OnClickListener {
	private GetCreditsBillingListener billingObserver = null;
	private Handler handler = null;
	private BillingService billingService = null;

	/**
	 * A row id is prefix | value, and onClick masks with the prefix and takes the low byte. For
	 * example, credit row 3 gets 0x00CCE203: masking with 0x00CCE200 matches, and masking with
	 * 0x00CCE100 gives 0x00CCE000, which does not. This decoding holds only while the value fits
	 * in the low byte, 0 to 255.
	 */
	private final int petItemIdPrefix = 0x00CCE100;
	private final int creditItemIdPrefix = 0x00CCE200;
	
	/**
	 * These four arrays are filled by processCreditProducts at the row index, so they hold at most
	 * 25 credit products. requestPurchase and onClick read them through selectedIndex.
	 */
	protected String[] productNames = new String[25];
	protected String[] itemNames = new String[25];
	protected int[] productIds = new int[25];
	protected String[] itemCosts = new String[25];
	/**
	 * Set by a credit row click and read by requestPurchase, so a purchase always refers to the
	 * last row clicked.
	 */
	int selectedIndex = 0;
    int count = 0;

    LinearLayout purchasesLayout;
    LinearLayout treatsLayout;
    /**
     * Comes from the "autoscroll" extra; when it is true, each product list load posts
     * CreditsScrollTask to the scroll view.
     */
    boolean autoScroll = false;
    
	private BroadcastReceiver receiver;

	public ld_ActivityGetCreditsGoogle() {
		receiver = new GoogleCreditsReceiver(this);
	}
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.ld_getcredits);

        ((TextView) this.findViewById(R.id.header)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.title1)).setTypeface(typeface);
        ((TextView) this.findViewById(R.id.scg_infobox_title)).setTypeface(typeface);

		// The handler is given to the billing listener, and the listener is set in
		// ObserverRegistry before billing support is checked.
		handler = new Handler();
		billingObserver = new GetCreditsBillingListener(this, handler);
		billingService = new BillingService();
		billingService.attachToContext(this);
		ObserverRegistry.setObserver(billingObserver);

		// Check if billing is supported.
		if (!billingService.checkBillingSupported()) {
			// If billing is unsupported, dialog 11 is shown but the activity stays open, and the
			// free offers and pet store still load.
			showMyDialog(11);
		}

		Intent intent = this.getIntent();
		autoScroll = intent.getBooleanExtra("autoscroll", false);

		try {
	        // Tags Tapjoy offers with the session username; a failure is only logged.
	        TapjoyConnect.getTapjoyConnectInstance().setUserID(settings.session.username);
	        Log.v("tapjoy-setuserid", settings.session.username);
		} catch (Exception e) {
	        Log.e("tapjoy-setuserid", e.toString());
		}
	}

	public void onClickTapjoy(View v) {
		Log.v("purchase", "free credit tapjoy");
		try {
            TapjoyConnect.getTapjoyConnectInstance().showOffers();
		} catch (Exception e) {
			Log.e("purchase", e.toString());
		}
	}
	public void onClickVideoTapjoy(View v) {
		Log.v("purchase", "free credit tapjoy");
		try {
            TapjoyConnect.getTapjoyConnectInstance().getFullScreenAd( new CreditsTapjoyListener(this));
		} catch (Exception e) {
			Log.e("purchase", e.toString());
		}
	}
	
	public void onClickFlurry(View v) {
		Log.v("purchase", "free credit flurry");
		try {
			FrameLayout fl = new FrameLayout(this);
	        int tries = 0;
	        boolean result = false;
	        // Asks Flurry for a full-screen ad in a new, unattached frame, up to three times, and
	        // stops at the first success. If all three attempts fail, it shows dialog 1 with a "no
	        // offers" text.
	        while (tries < 3 && result == false) {
		        result = FlurryAgent.getAd(this, "Dawgs-Catalog", fl, 
		        		FlurryAdSize.FULLSCREEN, 1000  );
	        	tries = tries + 1;
	        }
	        if (result == false) {
				Bundle opt = new Bundle();
		        opt.putInt("titleid", R.string.app_name);
		        opt.putString("textstr", "No Credit Offers, please try again later!");	
		        showMyDialog(1, opt);
	        }
		} catch (Exception e) {
			Log.e("purchase", e.toString());
		}
	}

	final void requestPurchase() {
		// Uses the product name stored for the last clicked credit row, including any "2" suffix
		// added in processCreditProducts, along with the current username. Dialog 12 is shown only
		// when verifyPurchase returns false.
		Log.v("purchase", "requestPurchase() product="+itemNames[selectedIndex]);
		if (!billingService.verifyPurchase(productNames[selectedIndex], settings.session.username))
			showMyDialog(12);
	}
	
    public void onClick(View v) {
        // The low byte is the row index for credit rows and the product id for pet rows. Rows with
        // neither prefix are ignored.
        int tag = v.getId() & 0x000000ff;
        if (creditItemIdPrefix == (v.getId() & creditItemIdPrefix)) {
        	selectedIndex = tag;
	        Bundle opt = new Bundle();
	        opt.putString("name", itemNames[selectedIndex]);
	        opt.putString("cost", itemCosts[selectedIndex]);
	        showMyDialog(13, opt);
        } else if (petItemIdPrefix == (v.getId() & petItemIdPrefix)) {
        	// Passes the decoded low byte as the pet store product id.
        	ServerGetPetStorePurchase.startPurchase(this, tag);
        }
    }
    
    public void click_PetStore(View v) {
    	showMyDialog(3);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

	@Override
	protected void onResume() {
		super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("android.intent.action.VIEW"));
        // Both lists are requested again on every resume. Each process method removes the old rows
        // first, so the lists are rebuilt rather than duplicated.
        if (!settings.unlocked)
			showInitializing();
		ServerGetPetStoreProducts.start(this);
		ServerGetCreditProducts.start(this);
    }

    /** Called when the activity is running. */
	@Override
	protected void onStart() {
		super.onStart();
		// Set again here because onStop clears the observer, and onCreate does not run again when
		// the activity restarts.
		ObserverRegistry.setObserver(billingObserver);
		
        try {
	        // Prefetches a full-screen Flurry ad into the layout's ad frame; a failure is only
	        // logged.
	        FlurryAgent.fetchAd(this, "Dawgs-Catalog", 
	        		(FrameLayout) this.findViewById(R.id.lds_adframe), FlurryAdSize.FULLSCREEN);
        } catch (Exception e) {
	        Log.e("ActivityBuyCredits", "Failed to activate flurry ads: " + e.toString());
        }
	}

	@Override
	protected void onStop() {
		super.onStop();
    	ObserverRegistry.clearObserver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (billingService != null) {
			// Unbinds the billing service bound in onCreate; the null check covers an onCreate
			// that failed before creating it.
			this.billingService.unbindMarketService();
		}
	}

	/**
	 * On code 0, builds exactly four treat rows from products 0 to 3, with bone images chosen by
	 * position, then shows the treat and credit balances. Any other code shows dialog 4.
	 */
	static void processPetStoreProducts(ld_ActivityGetCreditsGoogle activity, Intent intent) {
		String data = intent.getStringExtra("DATA");
		JsonResponse response = new JsonResponse(data);
		switch (response.getCode()) {
		case 0: {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
			String descFmt = activity.getResources().getString(R.string.buyPetStoreCreditsFmt);
			activity.treatsLayout = (LinearLayout) activity.findViewById(R.id.ldc_treats);
			activity.treatsLayout.removeAllViews();
			for (int i = 0; i < 4; i++) {
				View row = inflater.inflate(R.layout.scg_buycredit_list_row, null);
				TextView title = (TextView) row.findViewById(R.id.item_title);
				TextView description = (TextView) row.findViewById(R.id.item_description);
				TextView price = (TextView) row.findViewById(R.id.item_price);
				ImageView image = (ImageView) row.findViewById(R.id.item_image);
				int imageResId;
				switch (i) {
				case 0:
					imageResId = R.drawable.item_bone1;
					break;
				case 1:
					imageResId = R.drawable.item_bone2;
					break;
				case 2:
					imageResId = R.drawable.item_bone3;
					break;
				default:
					imageResId = R.drawable.item_bone4;
					break;
				}
				image.setBackgroundResource(imageResId);
				title.setText("Redeem Dawg Treats");
				description.setText(Html.fromHtml(String.format(descFmt,
						response.getNestedString("products", i, "credits"))));
				price.setText(response.getNestedString("products", i, "cost"));
				// The server's product id becomes the row's low byte, and onClick sends it back as
				// the purchase id.
				row.setId(activity.petItemIdPrefix | response.getNestedInt("products", i, "id"));
				row.setOnClickListener(activity);
				activity.treatsLayout.addView(row, i);
			}
			String treatFmt = activity.getResources().getString(R.string.TreatBalanceFmt);
			String creditFmt = activity.getResources().getString(R.string.TreatCreditBalanceFmt);
			TextView creditsView = (TextView) activity.findViewById(R.id.ldc_credits);
			TextView fppsView = (TextView) activity.findViewById(R.id.ldc_fpps);
			// settings.currencyFormat is shared. Treats are shown with up to 2 decimals, then the
			// method leaves the limit at 0 for credits and for later callers.
			activity.settings.currencyFormat.setMaximumFractionDigits(2);
			fppsView.setText(Html.fromHtml(String.format(treatFmt,
					activity.settings.currencyFormat.format(response.getDataDouble("fpps")))));
			// A credits value of 0 or less leaves session.credits unchanged, but that value is
			// still shown on screen.
			Integer credits = response.getDataInt("credits");
			if (credits.intValue() > 0)
				activity.settings.session.credits = credits;
			activity.settings.currencyFormat.setMaximumFractionDigits(0);
			creditsView.setText(Html.fromHtml(String.format(creditFmt, activity.settings.currencyFormat.format(credits))));
			if (activity.autoScroll)
				((ScrollView) activity.findViewById(R.id.td_landingsv2)).post(new CreditsScrollTask(activity));
			break;
		}
		default:
			activity.showMyDialog(4);
			break;
		}
	}

	/**
	 * On code 0, makes one row for each element of the reply's "data" array and stores its name,
	 * product name, product id and cost at the row's index. Any other code shows dialog 4.
	 */
	static void processCreditProducts(ld_ActivityGetCreditsGoogle activity, Intent intent) {
		String data = intent.getStringExtra("DATA");
		JsonResponse response = new JsonResponse(data);
		switch (response.getCode()) {
		case 0: {
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(LAYOUT_INFLATER_SERVICE);
			String descFmt = activity.getResources().getString(R.string.buyPetStoreCreditsFmt);
			activity.purchasesLayout = (LinearLayout) activity.findViewById(R.id.ldc_purchases);
			activity.purchasesLayout.removeAllViews();
			int length = response.getArray("data").length;
			for (int i = 0; i < length; i++) {
				View row = inflater.inflate(R.layout.scg_buycredit_list_row, null);
				TextView title = (TextView) row.findViewById(R.id.item_title);
				TextView description = (TextView) row.findViewById(R.id.item_description);
				TextView price = (TextView) row.findViewById(R.id.item_price);
				row.findViewById(R.id.item_button).setBackgroundResource(R.drawable.button_green);
				activity.itemNames[i] = response.getArrayItemString(i, "name");
				activity.productNames[i] = response.getArrayItemString(i, "prodname");
				// A product name ending in "poodle" gets a "2" appended; only this adjusted name
				// reaches billing through requestPurchase, while the shown title stays the
				// original.
				if (activity.productNames[i].endsWith("poodle"))
					activity.productNames[i] = activity.productNames[i] + "2";
				ImageView image = (ImageView) row.findViewById(R.id.item_image);
				String name = activity.itemNames[i];
				// Picks the image by item name; any name not among the six listed gets the St
				// Bernard image.
				image.setBackgroundResource(name.equals("Chihuahua") ? R.drawable.item_chihuahua
						: name.equals("Poodle") ? R.drawable.item_poodle
						: name.equals("Bulldog") ? R.drawable.item_bulldog
						: name.equals("Husky") ? R.drawable.item_husky
						: name.equals("Rottweiler") ? R.drawable.item_rottweiler
						: name.equals("Boxer") ? R.drawable.item_boxer : R.drawable.item_stbernard);
				activity.productIds[i] = response.getArrayItemInt(i, "prodid");
				activity.itemCosts[i] = response.getArrayItemString(i, "cost");
				title.setText(response.getArrayItemString(i, "name"));
				description.setText(Html.fromHtml(String.format(descFmt, response.getArrayItemString(i, "credits"))));
				price.setText(response.getArrayItemString(i, "cost"));
				// The id holds the row index, not the product id, because requestPurchase looks
				// products up by index.
				row.setId(activity.creditItemIdPrefix | i);
				row.setOnClickListener(activity);
				activity.purchasesLayout.addView(row, i);
			}
			if (activity.autoScroll)
				((ScrollView) activity.findViewById(R.id.td_landingsv2)).post(new CreditsScrollTask(activity));
			break;
		}
		default:
			activity.showMyDialog(4);
			break;
		}
	}

	/**
	 * Code 0 stores the new treat and credit balances in the session, refreshes both balance views
	 * and shows the purchase message in dialog 1. Codes 7 and 8 show invalid-request messages for
	 * the user or the product, code 9 shows dialog 2, and any other code is logged and shows
	 * dialog 4.
	 */
	static void processPetStorePurchase(ld_ActivityGetCreditsGoogle activity, Intent intent) {
		String data = intent.getStringExtra("DATA");
		JsonResponse response = new JsonResponse(data);
		Bundle opt = new Bundle();
		switch (response.getCode()) {
		case 0: {
			String msg = String.format(activity.getResources().getString(R.string.dlgPetStorePurchaseFmt),
					response.getDataString("user"), response.getDataString("creditsadd"), response.getDataString("cost"));
			activity.settings.session.fpps = response.getDataDouble("fpps");
			activity.settings.session.credits = response.getDataInt("credits");
			// Formatted with whatever fraction-digit limit currencyFormat last had, which is 0 after
			// processPetStoreProducts.
			String fppsText = activity.settings.currencyFormat.format(activity.settings.session.fpps);
			String creditsText = activity.settings.currencyFormat.format(activity.settings.session.credits);
			String treatFmt = activity.getResources().getString(R.string.TreatBalanceFmt);
			String creditFmt = activity.getResources().getString(R.string.TreatCreditBalanceFmt);
			TextView creditsView = (TextView) activity.findViewById(R.id.ldc_credits);
			((TextView) activity.findViewById(R.id.ldc_fpps)).setText(Html.fromHtml(String.format(treatFmt, fppsText)));
			creditsView.setText(Html.fromHtml(String.format(creditFmt, creditsText)));
			opt.putInt("titleid", R.string.app_name);
			opt.putString("textstr", msg);
			activity.showMyDialog(1, opt);
			break;
		}
		case 7: {
			String fmt = activity.getResources().getString(R.string.dlgUserNotFoundFmt);
			String user = response.getDataString("user");
			opt.putInt("titleid", R.string.dlgInvalidRequestTitle);
			opt.putString("textstr", String.format(fmt, user));
			activity.showMyDialog(1, opt);
			break;
		}
		case 8: {
			String fmt = activity.getResources().getString(R.string.dlgProductNotFoundFmt);
			String product = response.getDataString("product");
			opt.putInt("titleid", R.string.dlgInvalidRequestTitle);
			opt.putString("textstr", String.format(fmt, product));
			activity.showMyDialog(1, opt);
			break;
		}
		case 9:
			activity.showMyDialog(2);
			break;
		default:
			Log.e("ActivityGetCreditsGoogle", "code=" + response.getCode());
			activity.showMyDialog(4);
			break;
		}
	}
	
	private final String TAG = "ActivityBuyCredits";

}
