/*
 * Tests DeviceInfo.requestServerTime against NTP on a loopback port: one test starts a real
 * chronyd and expects a time near the wall clock, the other queries an unused port and expects
 * nothing stored. Both read DeviceInfo's private static fields through reflection. Host and port
 * go in as system properties, which clearSetting removes after each test.
 */
package com.norvavan.utils.servertime;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;

import com.norvavan.AppStart;
import com.norvavan.utils.DeviceInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

/** The server time, from a local NTP server (Debian's chronyd). */
@RunWith(RobolectricTestRunner.class)
public class TimeServerNtpTest {

    /**
     * Opens a private field of DeviceInfo for reading and writing; callers pass null as the
     * instance, so only static fields work here.
     */
    private static Field field(String name) throws Exception {
        Field f = DeviceInfo.class.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * Binding to port 0 lets the OS choose an unused UDP port; the socket closes on return, so the
     * port is free for chronyd or left silent.
     */
    private static int freePort() throws Exception {
        try (DatagramSocket socket = new DatagramSocket(0, InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** Asks for the server time as the game does and waits for the task to end. */
    private static long requestServerTime(int port) throws Exception {
        System.setProperty(TimeServerNtp.HOST_PROPERTY, "127.0.0.1");
        System.setProperty(TimeServerNtp.PORT_PROPERTY, String.valueOf(port));
        DeviceInfo.requestServerTime();
        AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) field("m_timeGetterTask").get(null);
        // Polls for up to 15 s. Idling the Robolectric main looper runs the AsyncTask's completion
        // step, which posts to the main thread; without it the status would never reach FINISHED.
        long deadline = System.currentTimeMillis() + 15000;
        while (task.getStatus() != AsyncTask.Status.FINISHED && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
        return field("m_serverTime").getLong(null);
    }

    @Before
    public void start() throws Exception {
        AppStart.launch();
        // Zero is the "nothing received" value that noAnswerHandsNothingOn checks for.
        field("m_serverTime").setLong(null, 0);
    }

    @After
    public void clearSetting() {
        System.clearProperty(TimeServerNtp.HOST_PROPERTY);
        System.clearProperty(TimeServerNtp.PORT_PROPERTY);
    }

    @Test
    public void serverTimeComesFromTheNtpServer() throws Exception {
        File dir = new File("target/chrony").getAbsoluteFile();
        dir.mkdirs();
        // Removes an old pid file so the wait below only sees the one this chronyd writes.
        new File(dir, "chronyd.pid").delete();
        int port = freePort();
        File conf = new File(dir, "chrony.conf");
        // local stratum 8 lets chronyd answer from its own clock with no upstream source; cmdport
        // 0 turns off its command port.
        Files.write(conf.toPath(), ("port " + port + "\nbindaddress 127.0.0.1\nallow 127.0.0.1\n"
                + "local stratum 8\ncmdport 0\npidfile " + dir + "/chronyd.pid\ndriftfile " + dir + "/drift\n").getBytes());
        // -n keeps chronyd in the foreground so this Process owns it; -x stops it from setting the
        // system clock.
        Process chronyd = new ProcessBuilder("/usr/sbin/chronyd", "-x", "-n", "-f", conf.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "chronyd.log")).start();
        try {
            File pid = new File(dir, "chronyd.pid");
            // Waits at most 100 × 50 ms = 5 s for the pid file, then 200 ms more for the socket,
            // and does not fail if the file never appears.
            for (int i = 0; i < 100 && !pid.exists(); i++)
                Thread.sleep(50);
            Thread.sleep(200);
            long serverTime = requestServerTime(port);
            // The stored time is in seconds and may differ from the wall clock by up to 5 s.
            assertEquals(System.currentTimeMillis() / 1000, serverTime, 5);
        } finally {
            chronyd.destroy();
            chronyd.waitFor(5, TimeUnit.SECONDS);
        }
    }

    @Test
    public void noAnswerHandsNothingOn() throws Exception {
        // Nothing listens on the new port, so the field keeps the 0 set in start.
        assertEquals(0, requestServerTime(freePort()));
    }
}
