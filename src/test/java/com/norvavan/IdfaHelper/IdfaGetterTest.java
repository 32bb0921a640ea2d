/*
 * Checks how the advertising id depends on Google Play Services being installed. With its package
 * present, IdfaGetter and DeviceInfo all return one id in UUID form. Without it, both IdfaGetter
 * calls return null and DeviceInfo returns an empty string.
 */
package com.norvavan.IdfaHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.norvavan.AppStart;
import com.norvavan.utils.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** The advertising id. */
@RunWith(RobolectricTestRunner.class)
public class IdfaGetterTest {

    @Test
    public void advertisingIdComesFromPlayServicesAndStaysTheSame() throws Exception {
        Activity activity = AppStart.launch().get();
        // Play Services is faked by registering a bare package record under its package name with
        // the shadow package manager.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        shadowOf(activity.getPackageManager()).installPackage(playServices);

        GoogleAdvertisingInfo info = IdfaGetter.getGoogleAdvertisingInfo(activity);
        String id = info.getAdvertisingId();
        // Parsing the id through UUID and printing it again only gives the same string if it is a
        // well-formed UUID in canonical lowercase form.
        assertEquals(id, UUID.fromString(id).toString());
        assertFalse(info.getLimitAdTrackingEnabled());
        assertEquals(id, IdfaGetter.getIdfaStr(activity));
        assertEquals(id, DeviceInfo.getIdfaString());
        // Asked twice so the test sees the same id each time, not a fresh one per call.
        assertEquals(id, DeviceInfo.getIdfaString());
    }

    @Test
    public void noAdvertisingIdWithoutPlayServices() throws Exception {
        Activity activity = AppStart.launch().get();
        assertNull(IdfaGetter.getGoogleAdvertisingInfo(activity));
        assertNull(IdfaGetter.getIdfaStr(activity));
        assertEquals("", DeviceInfo.getIdfaString());
    }
}
