package com.braderen.mm;

import android.os.Looper;

import com.braderen.mm.utils.AppManager;
import com.braderen.mm.utils.CacheUtils;
import com.braderen.mm.widget.Api;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the app's tests: the stand-in backend (stubs/server) runs once per JVM on a free port,
 * the app reaches it through the api.url setting, and each test starts logged out.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    private static final File LOG = new File("target/api-server.log");

    @Before
    public void startServerAndReset() throws Exception {
        if (System.getProperty("api.url") == null) {
            Process server = new ProcessBuilder("java", "stubs/server/ApiServer.java", "0")
                    .redirectErrorStream(true).redirectOutput(LOG).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            Matcher m;
            long end = System.currentTimeMillis() + 60000;
            while (!(m = Pattern.compile("http://127.0.0.1:\\d+/").matcher(log())).find()) {
                assertTrue("server did not start", System.currentTimeMillis() < end && server.isAlive());
                Thread.sleep(100);
            }
            System.setProperty("api.url", m.group());
        }
        set(Api.class, null, "instance", null);
        set(CacheUtils.class, null, "sp", null);
        Field stack = AppManager.class.getDeclaredField("activityStack");
        stack.setAccessible(true);
        ((java.util.Stack<?>) stack.get(AppManager.getInstance())).clear();
        GlobalConstant.USER_ID = "";
        GlobalConstant.USERNAME = "";
    }

    protected static String log() throws Exception {
        return LOG.exists() ? new String(Files.readAllBytes(LOG.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** The SMS code the server last sent to that phone. */
    protected static String smsCode(String phone) throws Exception {
        Matcher m = Pattern.compile("SMS code for " + phone + ": (\\d{6})").matcher(log());
        String code = null;
        while (m.find()) {
            code = m.group(1);
        }
        return code;
    }

    /** Runs the main looper until the condition holds (network replies arrive on it). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets pending network calls finish and their callbacks run. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    protected static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
