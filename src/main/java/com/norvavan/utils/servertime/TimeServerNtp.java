package com.norvavan.utils.servertime;

import android.os.AsyncTask;
import android.util.Log;

import com.norvavan.utils.DeviceInfo;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

import java.io.IOException;
import java.net.InetAddress;

/**
 * Asks an NTP server for the current time in the background and hands it, in seconds since 1970,
 * to DeviceInfo.onUpdateServerTime. The server is the system properties servertime.ntp.host and
 * servertime.ntp.port, by default pool.ntp.org on port 123. On failure it logs and hands nothing on.
 */
public class TimeServerNtp extends AsyncTask<Void, Void, Long> {
    private static final String TAG = "TimeServerNtp";
    public static final String HOST_PROPERTY = "servertime.ntp.host";
    public static final String PORT_PROPERTY = "servertime.ntp.port";
    private static final int TIMEOUT_MILLIS = 5000;

    @Override
    protected Long doInBackground(Void... params) {
        String host = System.getProperty(HOST_PROPERTY, "pool.ntp.org");
        int port = Integer.getInteger(PORT_PROPERTY, NTPUDPClient.DEFAULT_PORT);
        NTPUDPClient client = new NTPUDPClient();
        client.setDefaultTimeout(TIMEOUT_MILLIS);
        try {
            client.open();
            TimeInfo info = client.getTime(InetAddress.getByName(host), port);
            return info.getMessage().getTransmitTimeStamp().getTime() / 1000;
        } catch (IOException e) {
            Log.e(TAG, "no time from " + host + ":" + port + ": " + e);
            return null;
        } finally {
            client.close();
        }
    }

    @Override
    protected void onPostExecute(Long seconds) {
        if (seconds != null)
            DeviceInfo.getInstance().onUpdateServerTime(seconds);
    }
}
