/*
 * Checks the static DeviceInfo getters the game reads after start, each against values planted
 * through Robolectric shadows, qualifiers or JVM defaults. Most tests launch the app first,
 * because the getters take no context and rely on the one DeviceInfo keeps from AppActivity's
 * initialize. initialize(null) and finalize on destroy show what happens once that context is
 * gone. Locale and time zone are JVM-wide, so restore puts them back after each test.
 */
package com.norvavan.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.norvavan.AppStart;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.Locale;
import java.util.TimeZone;

/** Device facts, as the game reads them after the app's start. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    private final Locale savedLocale = Locale.getDefault();
    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restore() {
        Locale.setDefault(savedLocale);
        TimeZone.setDefault(savedZone);
    }

    private static Activity start(String qualifiers) throws Exception {
        // Qualifiers are set before launch so the new activity is created with that screen
        // configuration. Each call builds a fresh activity, which DeviceInfo then reads from.
        RuntimeEnvironment.setQualifiers(qualifiers);
        return AppStart.launch().get();
    }

    private static void grantPhoneState() {
        // Granting READ_PHONE_STATE is what switches the telephony-based answers below from their
        // no-permission results.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void idsAndHashes() throws Exception {
        // The digest is pinned as forty lowercase hex characters, the 160-bit hash of the input.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", DeviceInfo.SHA1("abc"));
        Activity activity = AppStart.launch().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The id is read back from Settings.Secure through the held context, and the hash getter
        // is SHA1 applied to that same string.
        assertEquals("9774d56d682e549c", DeviceInfo.getSystemIdString());
        assertEquals(DeviceInfo.SHA1("9774d56d682e549c"), DeviceInfo.getSystemIdSha1String());

        // Initializing with no context makes both id getters return an empty string instead of
        // failing.
        DeviceInfo.getInstance().initialize(null);
        assertEquals("", DeviceInfo.getSystemIdString());
        assertEquals("", DeviceInfo.getSystemIdSha1String());
    }

    @Test
    public void cpuFamilyComesFromTheEngineForThisMachine() throws Exception {
        AppStart.launch();
        // The expectation follows the JVM running the test. An ARM host ("aarch64" or "arm…")
        // expects family 1 with NEON; any other host expects family 2 and neither.
        boolean arm = System.getProperty("os.arch").matches("aarch64|arm.*");
        assertEquals(arm ? 1 : 2, DeviceInfo.getCpuFamily());
        assertEquals(arm, DeviceInfo.cpuFamilyIsArm());
        assertEquals(arm, DeviceInfo.isNeonSupported());
    }

    @Test
    public void screenSizeAndDensity() throws Exception {
        start("w360dp-h640dp-xxhdpi");
        // xxhdpi is 480 dpi and counts as HD; mdpi is the 160 dpi baseline and does not.
        assertTrue(DeviceInfo.isHDDevice());
        assertEquals(480, DeviceInfo.getScreenDensity());

        start("w480dp-h800dp-mdpi");
        assertFalse(DeviceInfo.isHDDevice());
        assertEquals(160, DeviceInfo.getScreenDensity());
    }

    @Test
    public void orientationIsKeptByFinalizeAndReadBackWithTheHdSwap() throws Exception {
        RuntimeEnvironment.setQualifiers("w480dp-h800dp-mdpi");
        ActivityController<Activity> app = AppStart.launch();
        // The portrait-shaped w480dp-h800dp screen starts at 1.
        assertEquals(1, DeviceInfo.getScreenOrientation());
        DeviceInfo.setScreenOrientation(0);
        // Destroy runs finalize, which keeps the value set above, so the next launch reads 0.
        app.pause().stop().destroy();
        app = AppStart.launch();
        assertEquals(0, DeviceInfo.getScreenOrientation());
        app.pause().stop().destroy();

        // on an HD screen a kept landscape starts as portrait, and portrait is asked as landscape
        start("w360dp-h640dp-xxhdpi");
        // The kept value is still 0 from the earlier launch and reads here as 1. Setting 1 then
        // reads back as 0.
        assertEquals(1, DeviceInfo.getScreenOrientation());
        DeviceInfo.setScreenOrientation(1);
        assertEquals(0, DeviceInfo.getScreenOrientation());
    }

    @Test
    public void tabletIsALargeScreenAtAPlainDensity() throws Exception {
        Activity activity = start("large-mdpi");
        // Large and xlarge screens count as tablets at mdpi and xhdpi, but xlarge at xxhdpi does
        // not, and a normal size does not. isPadDevice gives the same answer for the current
        // activity.
        assertTrue(DeviceInfo.isTabletDevice(activity));
        assertTrue(DeviceInfo.isPadDevice());
        assertTrue(DeviceInfo.isTabletDevice(start("xlarge-xhdpi")));
        assertFalse(DeviceInfo.isTabletDevice(start("xlarge-xxhdpi")));
        activity = start("normal-hdpi");
        assertFalse(DeviceInfo.isTabletDevice(activity));
        assertFalse(DeviceInfo.isPadDevice());
    }

    @Test
    public void tabletByPhoneType() throws Exception {
        Activity activity = AppStart.launch().get();
        // without READ_PHONE_STATE there is no telephony to ask
        assertTrue(DeviceInfo.isTablet(activity));
        grantPhoneState();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
        // Once granted, a GSM phone type marks a phone and PHONE_TYPE_NONE a tablet.
        assertFalse(DeviceInfo.isTablet(activity));
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
        assertTrue(DeviceInfo.isTablet(activity));
    }

    private static void battery(Activity activity, Intent intent) {
        activity.sendBroadcast(intent);
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void batteryFollowsBroadcastsUntilFinalize() throws Exception {
        ActivityController<Activity> app = AppStart.launch();
        Activity activity = app.get();
        battery(activity, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 3).putExtra(BatteryManager.EXTRA_SCALE, 5)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Level 3 of scale 5 gives 3 / 5 × 100 = 60 percent, and the charging status reads as
        // charging.
        assertEquals(60.0f, DeviceInfo.getBatteryLevel(), 0.001f);
        assertTrue(DeviceInfo.getBatteryIsCharging());

        battery(activity, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_SCALE, 5)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_FULL));
        // With no level extra the test expects 90 percent, and a full status still counts as
        // charging.
        assertEquals(90.0f, DeviceInfo.getBatteryLevel(), 0.001f);
        assertTrue(DeviceInfo.getBatteryIsCharging());

        app.pause().stop().destroy();
        // After destroy, no registered receiver listens for battery changes any more.
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers())
            assertFalse(receiver.getIntentFilter().hasAction(Intent.ACTION_BATTERY_CHANGED));
        battery(activity, new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 1).putExtra(BatteryManager.EXTRA_SCALE, 5)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_DISCHARGING));
        // So the discharging broadcast at 1 of 5 is ignored, and the last values stay.
        assertEquals(90.0f, DeviceInfo.getBatteryLevel(), 0.001f);
        assertTrue(DeviceInfo.getBatteryIsCharging());
    }

    @Test
    public void storageInWholeMegabytesByWhereTheAppLives() throws Exception {
        Activity activity = AppStart.launch().get();
        // The shadow takes counts in blocks of its fixed size, so megabytes are converted to
        // blocks.
        int blocksPerMb = 1024 * 1024 / ShadowStatFs.BLOCK_SIZE;
        // The data directory holds 1000 MB, with 300 MB plus 100 extra blocks free and 250 MB
        // available. The expected free figure of 300 shows the free count is used, truncated to
        // whole megabytes.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000 * blocksPerMb, 300 * blocksPerMb + 100, 250 * blocksPerMb);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2000 * blocksPerMb, 1500 * blocksPerMb, 1400 * blocksPerMb);

        assertEquals(1000, DeviceInfo.getTotalInternalMemory());
        assertEquals(300, DeviceInfo.getFreeInternalMemory());
        // Busy is total minus free: 1000 − 300 = 700 internally and 2000 − 1500 = 500 externally.
        assertEquals(700, DeviceInfo.getBusyInternalMemory());
        assertEquals(2000, DeviceInfo.getTotalExternalMemory());
        assertEquals(1500, DeviceInfo.getFreeExternalMemory());
        assertEquals(500, DeviceInfo.getBusyExternalMemory());

        assertFalse(DeviceInfo.getAppInExtStorage());
        assertEquals(300, DeviceInfo.getFreeMemory());
        // Setting the flag on the activity's own application info is enough for the no-argument
        // getter to see it. Free memory then follows the external figure.
        activity.getApplicationInfo().flags |= android.content.pm.ApplicationInfo.FLAG_EXTERNAL_STORAGE;
        assertTrue(DeviceInfo.getAppInExtStorage());
        assertEquals(1500, DeviceInfo.getFreeMemory());
    }

    @Test
    public void phoneIdsOnlyWithReadPhoneState() throws Exception {
        Activity activity = AppStart.launch().get();
        TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId("356938035643809");
        shadowOf(tm).setSubscriberId("310260000000000");
        // Without READ_PHONE_STATE both ids come back empty, even though telephony has values.
        assertEquals("", DeviceInfo.getIMEIString());
        assertEquals("", DeviceInfo.getIMSIString());

        grantPhoneState();
        assertEquals("356938035643809", DeviceInfo.getIMEIString());
        assertEquals("310260000000000", DeviceInfo.getIMSIString());

        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setMacAddress("02:1a:11:f0:35:7c");
        // The MAC is planted on the application context's Wi-Fi manager and comes back unchanged
        // in colon form.
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("02:1a:11:f0:35:7c", DeviceInfo.getWifiMacString());
    }

    @Test
    public void localeAndSystem() throws Exception {
        Locale.setDefault(new Locale("fr", "CA"));
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+08:00"));
        ShadowBuild.setManufacturer("Acme");
        ShadowBuild.setModel("Rocket 7");
        AppStart.launch();

        assertEquals("fr", DeviceInfo.getSystemLocaleString());
        assertEquals("CA", DeviceInfo.getSystemLocaleCountryString());
        // The offset is in seconds with its sign flipped: GMT+08:00 is 8 × 3600 = 28800 seconds
        // ahead and reads as −28800.
        assertEquals(-28800, DeviceInfo.getTimeZoneOffset());
        // The expected level is fixed at 35, so this check holds only while the runner uses that
        // SDK level.
        assertEquals(35, DeviceInfo.getSystemVersion());
        assertEquals(android.os.Build.VERSION.RELEASE, DeviceInfo.getSystemVersionString());
        // Manufacturer and model are joined with an underscore, and the space in the model is
        // kept.
        assertEquals("Acme_Rocket 7", DeviceInfo.getModelNameString());
        assertEquals(SystemClock.elapsedRealtime() / 1000, DeviceInfo.getSystemUptime());
        // Boot time is now minus uptime, each in whole seconds. Both are truncated separately, so
        // a one-second difference is allowed.
        assertEquals(System.currentTimeMillis() / 1000 - SystemClock.elapsedRealtime() / 1000,
                DeviceInfo.getSystemBootTime(), 1);
        DeviceInfo.setPlatform(3);
        assertEquals(3, DeviceInfo.getPlatform());
    }

    @Test
    public void totalRamIsMemTotalInMegabytes() throws Exception {
        AppStart.launch();
        // Reads the host's /proc/meminfo, so the test needs a host that has one. The MemTotal
        // value on its first line is in kilobytes and is divided by 1024 for megabytes.
        try (BufferedReader meminfo = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String[] memTotal = meminfo.readLine().split("\\s+");
            assertEquals("MemTotal:", memTotal[0]);
            assertEquals(Long.parseLong(memTotal[1]) / 1024, DeviceInfo.getTotalDeviceRAM());
        }
    }

    @Test
    public void onlineOnlyWithAConnectedNetwork() throws Exception {
        Activity activity = AppStart.launch().get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // An active network in the connected state counts as online; no active network reads as
        // offline.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(DeviceInfo.isOnline());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(DeviceInfo.isOnline());
    }
}
