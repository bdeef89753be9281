/*
 * Builds and refreshes the app's dialogs for the owning activity, chosen by an integer id and
 * filled from a Bundle of arguments. createDialog makes a CustomDialog for each id, with its
 * title, message and button listeners taken from owner resources or from the arguments.
 * updateDialog later rewrites the title or message of an already built dialog for the ids whose
 * text depends on arguments, and leaves its buttons alone. Both methods use defaultArgs when the
 * arguments are null. Plain one-button dialogs go through createResourceDialog and
 * createMessageDialog, and every button listener is given this factory.
 */
package com.obvolia.dawgs;

import android.app.Dialog;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;

import java.util.Locale;

import com.obvolia.dawgs.util.CustomDialog;

public final class DialogFactory {
	/**
	 * Used in place of a null Bundle by both createDialog and updateDialog. It starts empty, so
	 * keyed lookups on it give null strings and 0 ints unless a caller fills it first. It is
	 * public and shared by every call.
	 */
	public Bundle defaultArgs = new Bundle();
	/**
	 * Supplies the resources for every string lookup and is the context passed to each
	 * CustomDialog, so it must be set before any dialog is built.
	 */
	ActivityBase owner = null;
	
	public DialogFactory(ActivityBase owner) {
		this.owner = owner;
	}

	/**
	 * Replaces the placeholders %lang% and %region% with the default locale's language and country
	 * in lower case, for example "help?l=%lang%&r=%region%" becomes "help?l=en&r=us" under an
	 * en_US locale. A URL with neither placeholder is returned unchanged without reading the
	 * locale.
	 */
	private static String localizeUrl(String url) {
	    String outputUrl = url;
	    
	    // For each supported code, replace it in the URL
	    if (outputUrl.contains("%lang%") || outputUrl.contains("%region%")) {
	        Locale l = java.util.Locale.getDefault();
	        outputUrl = outputUrl.replace("%lang%", l.getLanguage().toLowerCase(l));
	        outputUrl = outputUrl.replace("%region%", l.getCountry().toLowerCase(l));
	    }
	    return outputUrl;
	}
	
    /**
     * Every message dialog built here gets a single OK button backed by CloseDialogListener.
     */
    private Dialog createMessageDialog(int titleId, String text) {
        CustomDialog cd = new CustomDialog(owner);
        // titleId is a string resource id resolved here, while text is shown exactly as given.
        cd.setTitle(owner.getResources().getString(titleId));
        cd.setMessage(text);
        cd.setPositiveButton(owner.getResources().getString(R.string.dlgBtnOK), new CloseDialogListener(this));
        return cd;
    }

    /**
     * Both title and text come from resources: textId is resolved to a string and then handed to
     * createMessageDialog.
     */
    private Dialog createResourceDialog(int titleId, int textId) {
        return createMessageDialog(titleId, owner.getResources().getString(textId));
    }

    /**
     * Every branch below assigns a dialog, and an unknown id falls to a server-error dialog whose
     * message is "id=" plus the id, so the result is never null. Id 14 has no case here, so it is
     * built by that default branch, and updateDialog later replaces its message.
     */
    public final Dialog createDialog(int dialogId, Bundle args) {
		Dialog  dialog = null;
		CustomDialog	cd = null;
		String		textStr = "";
		
		if (args == null) args = this.defaultArgs;
		switch (dialogId) {
			case 5:
				cd = new CustomDialog(owner);
				dialog = cd;
				cd.setTitle(owner.getResources().getString(R.string.dlgNewUserTitle));
				cd.setMessage(owner.getResources().getString(R.string.dlgNewUserText));
				// Id 5 has two actions: the positive button goes to NewUserDialogListener and the
				// negative one to FacebookFindListener.
				cd.setPositiveButton(owner.getResources().getString(R.string.dlgBtnNoFacebook), new NewUserDialogListener(this));
				cd.setNegativeButton(owner.getResources().getString(R.string.dlgBtnUseFacebook), new FacebookFindListener(this));
				break;
			case 6:
				cd = new CustomDialog(owner);
				dialog = cd;
				cd.setTitle(owner.getResources().getString(R.string.dlgNoCreditsTitle));
				// Id 6 sets a title and buttons but no message.
				cd.setPositiveButton(owner.getString(R.string.dlgBtnOK), new CloseDialogListener(this));
				cd.setNegativeButton(owner.getString(R.string.dlgBtnBuyCredits), new CreditsGoogleListener(this));
				break;
			case 13:
				cd = new CustomDialog(owner);
				dialog = cd;
				cd.setTitle(owner.getResources().getString(R.string.dlgPurchaseConfirmTitle));
				// The name and cost strings come from args. A missing key passes null into the
				// format.
				textStr = String.format(owner.getResources().getString(R.string.dlgPurchaseConfirmFmt), args.getString("name"), args.getString("cost"));
				cd.setMessage(textStr);
				cd.setPositiveButton(owner.getResources().getString(R.string.dlgButtonCancel), new CloseDialogListener(this));
				// This negative button uses CreditsGoogleDialogListener, while id 6 uses
				// CreditsGoogleListener.
				cd.setNegativeButton(owner.getResources().getString(R.string.dlgBtnBuyCredits), new CreditsGoogleDialogListener(this));
				break;
			case 3:
				dialog = createResourceDialog(R.string.dlgDogTreatTitle, R.string.dlgDogTreatText);
				break;
			case 2:
				dialog = createResourceDialog(R.string.dlgPurchaseFailedTitle, R.string.dlgTreatsTooLowText);
				break;
			case 11:
                // The help link is read from resources and localized before parsing. Ids 11 and 12
                // differ only in their message text.
                Uri helpUri = Uri.parse(localizeUrl(owner.getResources().getString(R.string.dlgBillingHelpURL)));
                
                cd = new CustomDialog(owner);
				dialog = cd;
				cd.setTitle(owner.getResources().getString(R.string.dlgNoBillingTitle));
				cd.setMessage(owner.getResources().getString(R.string.dlgNoBillingText));
				cd.setPositiveButton(owner.getResources().getString(R.string.dlgBtnClose), new CloseDialogListener(this));
				cd.setNegativeButton(owner.getResources().getString(R.string.dlgBtnPurchaseHelp), new OpenUriClickListener(this, helpUri));
				break;
			case 12:
                // Switch cases share one scope, so this assigns the helpUri declared in case 11
                // even when that case did not run.
                helpUri = Uri.parse(localizeUrl(owner.getResources().getString(R.string.dlgBillingHelpURL)));
                
                cd = new CustomDialog(owner);
				dialog = cd;
				cd.setTitle(owner.getResources().getString(R.string.dlgNoBillingTitle));
				cd.setMessage(owner.getResources().getString(R.string.dlgBillingNotSupportedText));
				cd.setPositiveButton(owner.getResources().getString(R.string.dlgBtnClose), new CloseDialogListener(this));
				cd.setNegativeButton(owner.getResources().getString(R.string.dlgBtnPurchaseHelp), new OpenUriClickListener(this, helpUri));
				break;
			case 4:
				// Id 4 shows the textstr argument under the server-error title. It is null if the
				// key is missing.
				textStr = args.getString("textstr");
				dialog = createMessageDialog(R.string.dlgServerError, textStr);
				break;
			case 7:
				cd = new CustomDialog(owner);
				dialog = cd;
				cd.setTitle(owner.getResources().getString(R.string.dlgNoNetworkTitle));
				cd.setMessage(owner.getResources().getString(R.string.dlgNoNetworkText));
				cd.setPositiveButton(owner.getResources().getString(R.string.dlgBtnClose), new CloseDialogListener(this));
				break;
			case 15:
		        dialog = createResourceDialog(R.string.app_name, R.string.dlgInvalidDeviceText);
				break;
			case 1:
	            // Callers must supply titleid as a resource id. When both textstr and textid are
	            // present, textstr takes precedence and textid is not read.
	            int titleId = args.getInt("titleid");
	            textStr = args.containsKey("textstr") ? args.getString("textstr")
	                                                  : owner.getResources().getString(args.getInt("textid"));
	            
	            dialog = createMessageDialog(titleId, textStr);
				break;
			case 8:
				cd = new CustomDialog(owner);
				dialog = cd;
				// Unlike id 1, creation here reads only textstr. textid is honoured only by
				// updateDialog.
				cd.setTitle(owner.getResources().getString(args.getInt("titleid")));
				cd.setMessage(args.getString("textstr"));
				cd.setPositiveButton(owner.getResources().getString(R.string.dlgBtnOK), new CloseDialogListener(this));
				break;
			case 9:
				cd = new CustomDialog(owner);
				dialog = cd;
				// If titleid is absent, the title falls back to dlgUserNameTitle.
				cd.setTitle(owner.getResources().getString(args.getInt("titleid", R.string.dlgUserNameTitle)));
				cd.setMessage(args.getString("textstr"));
				cd.setPositiveButton(owner.getResources().getString(R.string.dlgBtnOK), new CloseDialogListener(this));
				break;
			case 10:
			    cd = new CustomDialog(owner);
                dialog = cd;
                cd.setTitle(owner.getResources().getString(R.string.dlgDailyBonusTitle));
                cd.setMessage(String.format(owner.getResources().getString(R.string.dlgDailyBonusText), args.getString("bonus")));
                cd.setPositiveButton(owner.getResources().getString(R.string.dlgBtnOK), new CloseDialogListener(this));
                break;
            case 16:
                dialog = createResourceDialog(R.string.app_name, R.string.dlgFacebookInvalidAccount);
                break;
            case 19:
                cd = new CustomDialog(owner);
                dialog = cd;
                cd.setTitle(owner.getResources().getString(R.string.app_name));
                cd.setMessage(owner.getResources().getString(R.string.dlgExitConfirm));
                // The positive button, labelled for exiting, goes to FinishDialogListener. Keep
                // playing only closes the dialog.
                cd.setPositiveButton(owner.getResources().getString(R.string.dlgBtnExitGame), new FinishDialogListener(this));
                cd.setNegativeButton(owner.getResources().getString(R.string.dlgBtnKeepPlaying), new CloseDialogListener(this));
                break;
			case 17:
			    dialog = createResourceDialog(R.string.dlgPurchaseTitle, R.string.dlgPurchaseDuplicate);
				break;
			case 18:
                cd = new CustomDialog(owner);
                dialog = cd;
                // Id 18 takes both title and text as ready-made strings from args, not as resource
                // ids.
                cd.setTitle(args.getString("titlestr"));
                cd.setMessage(args.getString("textstr"));
                cd.setPositiveButton(owner.getResources().getString(R.string.dlgBtnOK), new CloseDialogListener(this));
                break;
            default:
				dialog = createMessageDialog(R.string.dlgServerError, "id=" + dialogId);
				break;
		}
        // Every dialog has its volume keys set to the music stream. No null check is needed
        // because every branch above assigns dialog.
        dialog.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		return dialog;
	}
	
	/**
	 * Only ids listed below are changed; any other id, including 5, leaves the dialog as it is.
	 * The cast to CustomDialog requires the dialog to have come from createDialog.
	 */
	public final void updateDialog(int dialogId, Dialog dialog, Bundle args) {
		String		textStr = "";
		CustomDialog	cd = null;
		
		if (args == null) args = this.defaultArgs;
		switch (dialogId) {
			case 5:
				break;
            case 1:
                cd = (CustomDialog)dialog;
                // Passes the resource id straight to setTitle, whereas createDialog resolves it to
                // a string first.
                cd.setTitle(args.getInt("titleid"));
                textStr = args.containsKey("textstr") ? args.getString("textstr")
                                                      : owner.getResources().getString(args.getInt("textid"));
                // Unlike createDialog, this case parses the text as HTML before setting it.
                cd.setMessage(Html.fromHtml(textStr));
                break;
			case 8:
				cd = (CustomDialog)dialog;
				cd.setTitle(args.getInt("titleid"));
				// textstr is used when present, otherwise textid is resolved from resources.
				if (args.containsKey("textstr")) {
					cd.setMessage(args.getString("textstr"));
				} else {
					cd.setMessage(owner.getResources().getString(args.getInt("textid")));
				}
				break;
			case 13:
				cd = (CustomDialog)dialog;
				// Only the message is refreshed. The title and buttons set at creation stay.
				textStr = String.format(owner.getResources().getString(R.string.dlgPurchaseConfirmFmt), args.getString("name"), args.getString("cost"));
				cd.setMessage(textStr);
				break;
			case 9:
				cd = (CustomDialog)dialog;
				cd.setTitle(owner.getResources().getString(args.getInt("titleid", R.string.dlgUserNameTitle)));
				cd.setMessage(args.getString("textstr"));
				break;
			case 10:
			    cd = (CustomDialog)dialog;
                cd.setMessage(String.format(owner.getResources().getString(R.string.dlgDailyBonusText), args.getString("bonus")));
                break;
            case 14:
                cd = (CustomDialog)dialog;
                // The name argument is formatted into the already-linked message.
                cd.setMessage(String.format(owner.getResources().getString(R.string.dlgFacebookAlreadyLinkedFmt), args.getString("name")));
                break;
            case 18:
                cd = (CustomDialog)dialog;
                // Title and message are replaced together from raw strings, as at creation.
                cd.setTitle(args.getString("titlestr"));
                cd.setMessage(args.getString("textstr"));
                break;
            default:
				break;
		}
	}
}
