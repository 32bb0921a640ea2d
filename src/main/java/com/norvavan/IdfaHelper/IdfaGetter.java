/*
 * Reads the Google Play services advertising ID for a context. Both static methods first require
 * Play services to report SUCCESS, then make the blocking AdvertisingIdClient call.
 * getGoogleAdvertisingInfo returns the ID with its limit-ad-tracking flag, or null on any failure.
 * getIdfaStr returns only the ID and substitutes the device's ANDROID_ID when the lookup throws an
 * I/O or not-available error. On a repairable error both show the Play services error dialog and
 * return null.
 */
package com.norvavan.IdfaHelper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

public class IdfaGetter {

    private static final String TAG = "IdfaGetter";
    public static GoogleAdvertisingInfo getGoogleAdvertisingInfo(Context ctx) {

        // Any status other than SUCCESS ends the call with null before the ID client is touched;
        // no fallback ID is used here.
        int googlePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
        if (googlePlayServicesAvailable != ConnectionResult.SUCCESS) {
            return null;
        }

        GoogleAdvertisingInfo adInfo = null;
        try {
            // Blocking call into Play services, not meant to run on the main thread.
            AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
            if (info == null)
            {
                return null;
            }
            adInfo = new GoogleAdvertisingInfo(info.getId(), info.isLimitAdTrackingEnabled());
        } catch (IOException e) {
            Log.i(TAG,"GoogleAdvertisingInfo IOException");
        } catch (GooglePlayServicesNotAvailableException e) {
            Log.i(TAG,"GoogleAdvertisingInfo GooglePlayServicesNotAvailableException");
        }
        catch (GooglePlayServicesRepairableException e) {
            int errorCode = e.getConnectionStatusCode();
            // The cast requires ctx to be an Activity; 9 is passed as the dialog's request code.
            Dialog errDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, (Activity) ctx, 9);
            errDialog.setCancelable(true);
            errDialog.show();
            Log.i(TAG,"GoogleAdvertisingInfo GooglePlayServicesRepairableException. ErrCode = "+Integer.toString(errorCode));
        }
        return adInfo;
    }


    public static String getIdfaStr(Context ctx) {

        String ret = null;
        int googlePlayServicesAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(ctx);
        if (googlePlayServicesAvailable != ConnectionResult.SUCCESS) {
            return null;
        } else {
            try {
                AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
                ret = info.getId();
            } catch (IOException e) {
                Log.i(TAG,"getIdfaString IOException. taking ANDROID_ID as idfa");
                // Falls back to the device's ANDROID_ID, so in this case the returned string is
                // not an advertising ID.
                ret = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (GooglePlayServicesNotAvailableException e) {
                Log.i(TAG,"getIdfaString GooglePlayServicesNotAvailableException. taking ANDROID_ID as idfa");
                ret = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (GooglePlayServicesRepairableException e) {
                // ret is still null here, so a repairable error returns null after the dialog is
                // shown.
                int errorCode = e.getConnectionStatusCode();
                Dialog errDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, (Activity) ctx, 9);
                errDialog.setCancelable(true);
                errDialog.show();
                Log.i(TAG,"getIdfaString GooglePlayServicesRepairableException. ErrCode = "+Integer.toString(errorCode));
            }
        }
        return ret;
    }



}
