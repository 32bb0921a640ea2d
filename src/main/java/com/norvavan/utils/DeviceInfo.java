/*
 * Collects device facts for a Cocos2d-x game: screen size and orientation, battery state, storage
 * and RAM sizes, network reachability, CPU family, identifiers, locale and clock values, and a
 * server time stamp. The instance side (getInstance, initialize, finalize) holds the battery
 * receiver and the online-checking thread, and writes into static fields that the static getters
 * then read. initialize must run first with an Activity context, because the screen, orientation
 * and density values rely on it, and finalize saves the orientation and clears the singleton.
 * Storage getters go through a StatFs helper and report megabytes, or -1 when the volume can't be
 * read.
 */
package com.norvavan.utils;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.norvavan.IdfaHelper.IdfaGetter;
import com.norvavan.utils.servertime.TimeServerNtp;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DeviceInfo{
    
    /**
     * Starts true, so isPadDevice reports a tablet until initialize replaces it, or if
     * isTabletDevice throws.
     */
    private static boolean                      mIsTablet           = true;
    private        Thread                       mCheckThread        = null;
    /**
     * Forwards each ACTION_BATTERY_CHANGED broadcast to the current singleton, and drops it once
     * finalize has set mDevInfo to null.
     */
    private        BroadcastReceiver            mBatInfoReceiver    = new BroadcastReceiver () {
                       @Override
                       public void onReceive(Context context, Intent intent) {
                           if (DeviceInfo.mDevInfo != null)
                               DeviceInfo.mDevInfo.updateBatteryInfo(intent);
                       }
                   };
    
    private static DeviceInfo mDevInfo = null;
    
    /**
     * Hashes the ISO-8859-1 bytes of text and returns lowercase hex. Each char encodes to one byte
     * in that charset, so text.length() matches the byte count. A null text throws
     * NullPointerException.
     */
    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("SHA-1");
        byte[] shabytes = text.getBytes("iso-8859-1");
        int     len     = text.length();
        md.update(shabytes, 0, len);
        return convertToHex(md.digest());
    }
    
    /**
     * Writes two lowercase hex chars per byte. For example 0xA3 gives high nibble 10 → 'a' and low
     * nibble 3 → '3', so "a3". A 20-byte SHA-1 digest becomes 40 chars.
     */
    private static String convertToHex(byte[] buf) {
        StringBuilder sb = new StringBuilder();
        for (byte b : buf) {
            int  i     = 0;
            // The mask removes the sign-extended bits, so a negative byte still yields its true
            // high nibble.
            int  halfByte = (b >>> 4) & 0x0F;
            char c;
            // high nibble first, then low nibble
            do {
                // Values 0–9 map to '0'..'9' (48 is '0'), and 10–15 map to 'a'..'f' (97 is 'a').
                if (0 <= halfByte && halfByte <= 9)
                    c = (char)(halfByte + 48);
                else
                    c = (char)(halfByte - 10 + 97);
                sb.append(c);
                halfByte = b & 0x0F;
            } while (i++ < 1);
        }
        return sb.toString();
    }

    public enum HttpResultType {
        OK,
        HTTP_ERROR,
        NETWORK_ERROR,
        UNEXPECTED_ERROR
    }

    /**
     * The numbers match the ints returned by nativeAndroid_getCpuFamily, so getCpuFamily results
     * can be compared against value().
     */
    private enum CpuFamily
    {
        ANDROID_CPU_FAMILY_UNKNOWN  (0),
        ANDROID_CPU_FAMILY_ARM      (1),
        ANDROID_CPU_FAMILY_X86      (2),
        ANDROID_CPU_FAMILY_MIPS     (3),
        ANDROID_CPU_FAMILY_MAX      (4);

        private final int value;

        private CpuFamily(int value)
        {
            this.value = value;
        }

        public int value() {
            return this.value;
        }
    }

    public static boolean cpuFamilyIsArm()
    {
        // Below API 20, getCpuFamily always reports ARM, so this branch always returns true.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            if (getCpuFamily() == CpuFamily.ANDROID_CPU_FAMILY_ARM.value())
                return true;
            return false;
        }
        boolean ret = false;
        try {
            // If the native call throws an Exception, the method returns false.
            ret = nativeCpuFamilyIsArm();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;

    }
    
    private static final String TAG    = "DeviceInfo";

    /**
     * 1536 px. If either screen side reaches this, isHDDevice is true and the orientation getters
     * and setters flip their choice.
     */
    public static final int HD_SCREEN_START_VALUE       = 768 * 2;

    private static final int SCREEN_ORIENTATION_ANY         = -1;
    private static final int SCREEN_ORIENTATION_LANDSCAPE   = 0;
    private static final int SCREEN_ORIENTATION_PORTRAIT    = 1;
    private static final String SCREEN_ORIENTATION_PREF     = "app_screen_orientation";

    private static Context  mContext    = null;
    private static boolean  mIsOnline   = false;
    private static boolean  mIsCharging = false;
    private static float    mCurBatLevel= 90.0f;
    private static int      mCurPlatformType;
    /**
     * Uses the private SCREEN_ORIENTATION_* codes: -1 until initialize loads the saved preference,
     * then 0 for landscape or 1 for portrait.
     */
    private static int      mCurScreenOri = SCREEN_ORIENTATION_ANY;
    private static int      mScreenWidth    = 0;
    private static int      mScreenHeight   = 0;
    
    private static TimeServerNtp	m_timeGetterTask	= null;
    /**
     * Read and written only through the synchronized accessors, so the store and the native
     * callback see a consistent value across threads.
     */
    private static long				m_serverTime		= 0;

    private static final long		oneMegaByte	= 1024*1024;
    
    /**
     * Lazily creates the singleton without locking, so it is meant to be called from one thread.
     * After finalize it builds a fresh instance.
     */
    public static DeviceInfo getInstance() {
        if (mDevInfo == null)
            mDevInfo = new DeviceInfo();
        return mDevInfo;
    }
    
    public void initialize(Context context) {
        mContext        = context;
        if (context != null) {
            // Registers this instance's receiver, and finalize must unregister it with the same
            // context.
            context.registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            try {
                mIsTablet       = DeviceInfo.isTabletDevice(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DisplayMetrics  metrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            mScreenWidth            = metrics.widthPixels;
            mScreenHeight           = metrics.heightPixels;
            Activity    activity    = (Activity)context;
            SharedPreferences   pref    = activity.getPreferences(Activity.MODE_PRIVATE);
            // With no saved value the default is portrait. A saved landscape on an HD screen (for
            // example 2048×1536) is switched to portrait.
            mCurScreenOri           = pref.getInt(SCREEN_ORIENTATION_PREF, SCREEN_ORIENTATION_PORTRAIT);
            if (mCurScreenOri == SCREEN_ORIENTATION_LANDSCAPE
                && (mScreenWidth >= HD_SCREEN_START_VALUE ||  mScreenHeight >= HD_SCREEN_START_VALUE)) {
                mCurScreenOri   = SCREEN_ORIENTATION_PORTRAIT;
            }
        }
        // Reset here and only changed by the thread started in isOnlineCheckingThreadStart.
        mIsOnline           = false;
    }
    
    /**
     * An overload taking a Context, not Object.finalize, so it runs only when called explicitly
     * and with the same Activity passed to initialize. It saves the orientation for the next
     * initialize and clears the singleton.
     */
    public void finalize(Context context) {
        try {
            SharedPreferences.Editor editor = ((Activity)context).getPreferences(Activity.MODE_PRIVATE).edit();
            editor.putInt(SCREEN_ORIENTATION_PREF, mCurScreenOri);
            // commit writes synchronously, so the orientation is stored before the receiver is
            // removed.
            editor.commit();
            context.unregisterReceiver(mBatInfoReceiver);
            if ((mCheckThread != null) && mCheckThread.isAlive()) {
                mCheckThread.interrupt();
                mCheckThread = null;
            }
        } catch (Exception e) {
            // Any failure here, such as a non-Activity context or a receiver already unregistered,
            // skips the remaining steps, but the singleton is still cleared below.
            e.printStackTrace();
        }
        mDevInfo    = null;
    }
    
    /**
     * <p>
     * 检测网络状况的线程
     * </p>
     */
    private void isOnlineCheckingThreadStart() {
        new Thread() {
            @Override
            public void run() {
                // Polls about once per second. interrupted() clears the flag, and an interrupt
                // during sleep exits through the catch.
                while (!Thread.interrupted())
                    try {
                        mIsOnline = DeviceInfo.this.executeIsOnlineCheckingImpl();
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        break;
                    }
            }
        }.start();
    }
    
    /**
     * Returns true only when the active network is WIFI or MOBILE, is connected or connecting and
     * available, and a HEAD request to google answers 2xx or 3xx within the 2-second connect and
     * read timeouts. Any IOException counts as offline.
     */
    private boolean executeIsOnlineCheckingImpl() {
        if (mContext == null)
            return false;
        boolean result      = false;
        ConnectivityManager connectMgr  = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info    = connectMgr.getActiveNetworkInfo();
        if (info != null
                && (info.getTypeName().equalsIgnoreCase("WIFI")
                || info.getTypeName().equalsIgnoreCase("MOBILE"))) {
            if (info.isConnectedOrConnecting() && info.isAvailable()) {
                URL url = null;
                try {
                    url = new URL("http://www.google.com/");
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setConnectTimeout(2000);
                    connection.setReadTimeout (2000);
                    connection.setRequestMethod("HEAD");
                    int returnCode = connection.getResponseCode();
                    // A redirect such as 301 counts as reachable, while 404 or 500 does not.
                    result = (200 <= returnCode && returnCode <= 399);
                } catch (IOException e) {
                    result = false;
                }
            } else {
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }
    
    public static boolean getAppInExtStorage() {
        return  ApplicationInfo.getAppInExtStorage(mContext);
    }
    
    public static boolean getBatteryIsCharging() {
        return mIsCharging;
    }
    
    public static float getBatteryLevel() {
        return mCurBatLevel;
    }
    
    public static long getBusyExternalMemory() {
        StatFs  ext_fs = DeviceInfo.getExternalStatFs();
        return  getBusyMemory(ext_fs);
    }
    
    public static long getBusyInternalMemory() {
        StatFs  int_fs = DeviceInfo.getInternalStatFs();
        return  getBusyMemory(int_fs);
    }
    
    /**
     * Returns used space in MB as total minus free, for example 32000 − 12000 = 20000. Returns -1
     * if the volume couldn't be opened.
     */
    private static long getBusyMemory(StatFs fs) {
        if (fs != null) {
            long    totalMem    = getTotalMemory(fs);
            long    freeMem     = getFreeMemory(fs);
            return  (totalMem - freeMem);
        } else {
            return  -1;
        }
    }

    /**
     * Below API 20 this is fixed to ARM (1). Otherwise it asks native code, and returns 0, the
     * UNKNOWN value, if the call throws.
     */
    public static int getCpuFamily()
    {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return CpuFamily.ANDROID_CPU_FAMILY_ARM.value();
        } else {
            int ret = 0;
            try {
                ret = nativeAndroid_getCpuFamily();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret;
        }
    }
    
    private static StatFs getExternalStatFs() {
        String          ext_dir_path    = Environment.getExternalStorageDirectory().getAbsolutePath();
        StatFs          ext_fs          = null;
        
        try {
            // StatFs throws IllegalArgumentException for a path it can't stat, and that becomes
            // null, which the size helpers report as -1.
            ext_fs          = new StatFs(ext_dir_path);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
            return  null;
        }
        return  ext_fs;
    }
    
    public static long getFreeExternalMemory() {
        StatFs  ext_fs = DeviceInfo.getExternalStatFs();
        return  getFreeMemory(ext_fs);
    }
    
    public static long getFreeInternalMemory() {
        StatFs  int_fs = DeviceInfo.getInternalStatFs();
        return  getFreeMemory(int_fs);
    }
    
    /**
     * Reports free MB on whichever volume getAppInExtStorage says holds the app.
     */
    public static long getFreeMemory() {
        if (DeviceInfo.getAppInExtStorage()) {
            return getFreeExternalMemory();
        } else {
            return getFreeInternalMemory();
        }
    }
    
    /**
     * Returns "" when there is no Cocos2dx context, READ_PHONE_STATE is not granted, or the device
     * id is null.
     */
    public static String getIMEIString() {
        if(Cocos2dxActivity.getContext() != null)
        {
            TelephonyManager tm = getTelephonyManager();
            if(tm != null)
            {
                String s = tm.getDeviceId();
                if(s != null)
                    return s;
            }
        }
        return "";
    }
    
    public static String getIMSIString() {
        if(Cocos2dxActivity.getContext() != null)
        {
            TelephonyManager tm = getTelephonyManager();
            if(tm != null)
            {
                String s = tm.getSubscriberId();
                if(s != null)
                    return s;
            }
        }
        return "";
    }

    public static String getIdfaString() {
        // Falls back to "" when the helper returns null.
        String idfa =IdfaGetter.getIdfaStr(mContext);
        Log.i(TAG, "getIdfaString. idfa = " + idfa);
        if (idfa != null)
            return idfa;
        else
            return "";
    }
    
    private static StatFs getInternalStatFs() {
        String          int_dir_path    = Environment.getDataDirectory().getAbsolutePath();
        StatFs          int_fs          = null;
        
        try {
            int_fs          = new StatFs(int_dir_path);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
            return  null;
        }
        return  int_fs;
    }

    private static synchronized long getLastServerTime() {
    	return	m_serverTime;
    }
    
    public static String getModelNameString() {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }

    public static int getPlatform(){
        return mCurPlatformType;
    }

    /**
     * Reads densityDpi from the default display. Returns 0 before initialize, and throws if
     * mContext is not an Activity.
     */
    public static int getScreenDensity()
    {
        if (null == mContext)
        {
            return 0;
        }

        DisplayMetrics outMetrics = new DisplayMetrics();
        Activity activity = (Activity) mContext;
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        return  outMetrics.densityDpi;
    }
    
    public static int getScreenOrientation() {
        return  mCurScreenOri;
    }

    /**
     * Get the boot timestamp of system which is the number of seconds since January 1, 1970 to
     * quick deduce the real boot time of system which is the number of seconds since January 1,
     * 1970 minus getTickCount()/1000
     * <p>
     * <p>
     * Since getTickCount(), the number of milliseconds since boot, may not include time the device
     * was asleep, ElapsedRealTime() get more exact time the device was asleep,
     * so we has deduced the formula:
     * </p>
     * <p>
     * real boot timestamp = background timestamp - up time(ElapsedRealTime())
     * </p>
     *
     * @return the boot timestamp of system
     */
    public static long getSystemBootTime() {
        // Current wall-clock time minus time since boot (sleep included), in seconds. For example
        // 1,700,000,000,000 ms − 3,600,000 ms gives 1,699,996,400.
        return (System.currentTimeMillis() - SystemClock.elapsedRealtime()) / 1000;
    }

    /**
     * Returns the SHA1 hex of ANDROID_ID, or "" if there is no context or any step throws, for
     * example when ANDROID_ID is null.
     */
    public static String getSystemIdSha1String() {
        String  result  = "";
        if (mContext != null)
        {
            try {
                result          = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
                result          = SHA1(result);
            } catch (Exception e) {
            }

        }
        return result;
    }
    
    public static String getSystemIdString() {
        String  result  = "";
        if (mContext != null)
        {
            // Can return null if the setting is absent, unlike the hashed variant.
            result          = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return result;
    }
    
    public static String getSystemLocaleCountryString() {
        String  s   = Locale.getDefault().getCountry();
        if (s != null)
            return s;
        else
            return "";
    }
    
    public static String getSystemLocaleString() {
        String  s   = Locale.getDefault().getLanguage();
        if (s != null)
            return s;
        else
            return "";
    }

    /**
     * Get the uptime.
     *
     * @return uptime in second
     */
    public static long getSystemUptime() {
        return SystemClock.elapsedRealtime() / 1000;
    }

    /**
     * Get the OS version of the running device.
     *
     * @return OS version of the running device.
     */
    public static int getSystemVersion() {
        return Build.VERSION.SDK_INT;
    }
    
    public static String getSystemVersionString() {
        String  s   = Build.VERSION.RELEASE;
        if (s != null)
            return s;
        else
            return "";
    }

    /**
     * Uses the Cocos2dx activity context rather than mContext, and returns null, with a debug log,
     * when READ_PHONE_STATE is not granted.
     */
    private static TelephonyManager getTelephonyManager() {
        Context tContext=Cocos2dxActivity.getContext();
        if(tContext==null)
            return null;
        if(ContextCompat.checkSelfPermission(tContext, Manifest.permission.READ_PHONE_STATE) ==PackageManager.PERMISSION_GRANTED)
        {
            return (TelephonyManager)tContext.getSystemService(Context.TELEPHONY_SERVICE);
        }else{
            Log.d(TAG, "need READ_PHONE_STATE permission");
        }
        return null;
    }
    
    public static int getTimeZoneOffset() {
        // getOffset gives milliseconds east of UTC at the current instant, so daylight saving is
        // included.
        int offset = TimeZone.getDefault().getOffset((new Date()).getTime());
        // Negated and in seconds, so UTC+8 (28,800,000 ms) returns -28800 and UTC−5 returns 18000.
        offset = -offset/1000;
        return  offset;
    }

    /**
     * Returns total RAM in MB from the first line of /proc/meminfo, or 0 if reading or parsing
     * fails.
     */
    public static int getTotalDeviceRAM() {
        int ret = 0;
        try{
            FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader br = new BufferedReader(fr, 8192);
            String memTotalLine = br.readLine();
            
            // For "MemTotal:  2048000 kB" the split gives ["MemTotal:", "2048000", "kB"], so
            // fields[1] / 1024 = 2000 MB.
            String[] fields = memTotalLine.split("\\s+");
            for (String num : fields) {
                Log.i(memTotalLine, num + "\t");
            }
            
            ret = Integer.valueOf(fields[1]).intValue() / 1024; // total Memory
            
            br.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        Log.e("DEVICE_INFO", "TotalRAM: " + ret);
        
        return ret;
    }
    
    public static long getTotalExternalMemory() {
        StatFs  ext_fs = DeviceInfo.getExternalStatFs();
        return  getTotalMemory(ext_fs);
    }
    
    public static long getTotalInternalMemory() {
        StatFs  int_fs = DeviceInfo.getInternalStatFs();
        return  getTotalMemory(int_fs);
    }
    
    /**
     * Returns the volume's total size in MB, or -1 for a null StatFs.
     */
    private static long getTotalMemory(StatFs fs) {
        if (fs != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // The int block count and size are widened before multiplying, so 1,000,000 blocks
                // of 4096 bytes give 3906 MB and not an int overflow.
                return (long)fs.getBlockCount() * (long)fs.getBlockSize() / oneMegaByte;
            }
            else {                    
                return fs.getTotalBytes() / oneMegaByte;
            }
        } else {            
            return  -1;
        }
    }


    /**
     * see the MAC address of the wifi adapter.
     */
    public static String getWifiMacString() {
        String  s   = "";
        if (mContext != null)
        {
            try {
                // Any exception, such as a missing service, leaves s as "". A null MAC also
                // becomes "".
                WifiManager wifi    = (WifiManager)(mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
                WifiInfo    info    = wifi.getConnectionInfo();
                s                   = info.getMacAddress();
            } catch (Exception e) {
            }
        }

        if (s != null)
            return s;
        else
            return "";
    }
    
    public static boolean isHDDevice() {
        return  (mScreenWidth >= HD_SCREEN_START_VALUE || mScreenHeight >= HD_SCREEN_START_VALUE);
    }
    
    public static boolean isNeonSupported()
    {
        // Below API 20 this reports no NEON without calling native code. A thrown Exception also
        // gives false.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            return false;
        }
        boolean ret = false;
        try {
            ret = nativeIsNeonSupported();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;

    }

    /**
     * <p>
     * 网络状态
     * </p>
     * 
     */
    public static boolean isOnline() {
        // Checks only the active network's state, with no HTTP probe, and ignores mIsOnline. It
        // returns false when the Cocos2dx context is null.
        Context tContext = Cocos2dxActivity.getContext();
        if (tContext != null) {
            ConnectivityManager cm = (ConnectivityManager) tContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            return (info != null && info.isConnectedOrConnecting() && info
                    .isAvailable());
        } else
            return false;
    }
    
    public static boolean isPadDevice() {
        return  mIsTablet;
    }
    
  //判斷是不是平板
    public static boolean isTablet(Context context) {
        // Returns true when there is no telephony manager (no context or no permission), otherwise
        // true only for PHONE_TYPE_NONE.
        TelephonyManager manager=getTelephonyManager();
        if(manager==null){
            return true;
        }
        return manager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
    }
    /**
     * True only for a large or xlarge screen layout whose densityDpi is exactly 160, 240 or 320.
     * For example a large screen at 480 dpi returns false, and normal or small layouts always
     * return false.
     */
    public static boolean isTabletDevice(Context context) {
        boolean is_large_screen = ((context.getResources().getConfiguration().screenLayout 
                & Configuration.SCREENLAYOUT_SIZE_MASK) == 
                Configuration.SCREENLAYOUT_SIZE_LARGE);
        
        boolean is_xlarge_screen    = ((context.getResources().getConfiguration().screenLayout 
                & Configuration.SCREENLAYOUT_SIZE_MASK) == 
                Configuration.SCREENLAYOUT_SIZE_XLARGE);
        
        
        boolean result      = false;
        int     density     = 0;
        if (is_large_screen || is_xlarge_screen) {
            DisplayMetrics  metrics = new DisplayMetrics();
            ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
            density         = metrics.densityDpi;
            result          = (density == DisplayMetrics.DENSITY_DEFAULT)
                                || (density == DisplayMetrics.DENSITY_HIGH)
                                || (density == DisplayMetrics.DENSITY_MEDIUM)
                                || (density == DisplayMetrics.DENSITY_XHIGH);
            return  result;
        } else {
            return  false;
        }
    }
    
    /**
     * 獲取server當前時間
     */
 public static long requestServerTime(){
	 // Starts a new TimeServerNtp task on each call and returns 0 immediately. The fetched time is
	 // not returned here.
	 m_timeGetterTask = new TimeServerNtp();
	 m_timeGetterTask.execute();
	 return 0;
 }
    
    private static native boolean nativeCpuFamilyIsArm();

	private static native int	nativeAndroid_getCpuFamily();

    private static native boolean nativeIsNeonSupported();

	private static native void nativeOnUpdateServerTime(long timeStamp);
    
    public static void setPlatform(int type){
        mCurPlatformType    = type;
    }
    
    /**
     * Choosing portrait on an HD screen stores landscape instead. On smaller screens the value is
     * stored as given, including -1.
     */
    public static void setScreenOrientation(int ori) {
        mCurScreenOri   = ori;
        if (SCREEN_ORIENTATION_PORTRAIT == ori
            && (mScreenWidth >= HD_SCREEN_START_VALUE || mScreenHeight >= HD_SCREEN_START_VALUE)) {
            mCurScreenOri   = SCREEN_ORIENTATION_LANDSCAPE;
        }
    }
    
    /**
     * Reads charging state and level from an ACTION_BATTERY_CHANGED intent. Both charging and full
     * count as charging.
     */
    public void updateBatteryInfo(Intent intent) {
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        mIsCharging = (status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL);
        if (ApplicationInfo.getAppIsDebugging())
            Log.d("BatteryInfo", "isCharging = " + mIsCharging);
        int  level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int  scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level != -1 && scale != -1)
            mCurBatLevel    = ((float)level / (float)scale) * 100.0f;
        else
            mCurBatLevel    = 90;
        if (ApplicationInfo.getAppIsDebugging())
            Log.d("BatteryInfo", "Current level = " + mCurBatLevel);
    }
    
    /**
     * Returns free MB for the volume, or -1 for null. getFreeBytes includes blocks reserved from
     * ordinary apps, as getAvailableBlocks does not.
     */
    private static long getFreeMemory(StatFs fs) {
        if (fs != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                return (long)fs.getAvailableBlocks() * (long)fs.getBlockSize() / oneMegaByte;
            } else {                    
                return fs.getFreeBytes() / oneMegaByte;
            }
        } else {            
            return  -1;
        }
    }

	/**
	 * Stores the stamp under the class lock, then passes the stored value to native code, so
	 * native code sees the same value a concurrent getLastServerTime would.
	 */
	public void onUpdateServerTime(long timeStamp) {
        Cocos2dxActivity mActivity = (Cocos2dxActivity) mContext;
    	setLastServerTime(timeStamp);
    	nativeOnUpdateServerTime(getLastServerTime());
	}
	
	private static synchronized void setLastServerTime(long t){
		m_serverTime = t;
	}
}
