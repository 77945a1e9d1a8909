package com.braderen.mm;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.braderen.mm.activity.login.RegisterActivity;
import com.braderen.mm.utils.AppManager;
import com.braderen.mm.utils.CacheUtils;
import com.braderen.mm.utils.SecretUtils;
import com.braderen.mm.view.X5WebView;
import com.braderen.mm.widget.Api;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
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
    protected static final String PASSWORD = "pass123";
    private static final File LOG = new File("target/api-server.log");
    private static String backend;
    private HttpServer own;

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

    /** Points the app at a local server of the test's own answering every request with 200 and body (null: a closed port), until the test ends. */
    protected void answer(String body) throws Exception {
        answer(200, body);
    }

    /** The same, answering with the given HTTP status. */
    protected void answer(int code, String body) throws Exception {
        if (own != null) {
            own.stop(0);
        }
        backend = backend == null ? System.getProperty("api.url") : backend;
        own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/", ex -> {
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        own.start();
        System.setProperty("api.url", "http://127.0.0.1:" + own.getAddress().getPort() + "/");
        if (body == null) {
            own.stop(0);
        }
        set(Api.class, null, "instance", null);
    }

    @After
    public void restoreBackend() throws Exception {
        if (own != null) {
            own.stop(0);
            System.setProperty("api.url", backend);
            set(Api.class, null, "instance", null);
        }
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

    /** A phone number no test has used yet. */
    protected static String newPhone() {
        return "139" + (10000000 + new Random().nextInt(90000000));
    }

    /** Fills the password form (RegisterActivity, FindPasswordActiviy): phone, code, password, repeated password. */
    protected static void fillForm(Activity a, String... values) {
        int[] ids = {R.id.et_reg_username, R.id.et_reg_sms, R.id.et_reg_pwd, R.id.et_sure_pwd};
        for (int i = 0; i < values.length; i++) {
            ((EditText) a.findViewById(ids[i])).setText(values[i]);
        }
    }

    /** Registers a new phone with password PASSWORD through RegisterActivity (code, then register), which logs it in. */
    protected static String loginNewUser() throws Exception {
        String phone = newPhone();
        RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        fillForm(a, phone);
        TextView send = a.findViewById(R.id.tv_send_sms);
        send.performClick();
        waitFor(() -> send.getText().toString().endsWith("s"));
        fillForm(a, phone, smsCode(phone), PASSWORD, PASSWORD);
        a.findViewById(R.id.btn_reg).performClick();
        waitFor(a::isFinishing);
        return phone;
    }

    /** Posts a signed request as the logged-in user through the app's Api (type 1 and the given key/value pairs). */
    protected static String post(String name, String... kv) throws Exception {
        Map<String, String> map = new HashMap<>(Map.of("uid", GlobalConstant.USER_ID, "username", GlobalConstant.USERNAME, "type", "1"));
        for (int i = 0; i < kv.length; i += 2) {
            map.put(kv[i], kv[i + 1]);
        }
        return Api.getInstance().service.call("api", name, SecretUtils.mapSort(map)).execute().body();
    }

    /** Lays the list out and returns row i. */
    protected static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The shadow of the system web view inside an X5WebView: loaded URL, registered bridge. */
    protected static ShadowWebView web(View x5) {
        return shadowOf((android.webkit.WebView) ((X5WebView) x5).getView());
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
