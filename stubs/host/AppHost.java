// The app host (the README's start), not a test: it runs the app under Robolectric as the
// device and the JS side would. Robolectric creates MainApplication from the manifest; the host starts
// MainActivity, then reads the calls file named by -Dcalls, echoes each line and prints what came back:
//   Module.method arg ...  JSON arguments, one per parameter before a trailing Promise or Callback;
//                          prints resolve <json>, reject <code> <message>, callback <json array> or
//                          return <json>, and event <name> <json> for each event sent to JS.
//   @word ...              the device's part, from the table in wireDevice().
//   # ...                  a comment.
// Run: mvn -q test -Dtest=AppHost -Dcalls=examples/app.calls
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.PlayServicesDevice;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.samsung.android.sdk.healthdata.HealthDataStore;

import cn.wind.smjce.jce.provider.SMProvider;

import keystore.AndroidKeyStoreProvider;

import tokenserver.TokenServer;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.Permission;
import java.security.Security;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

@RunWith(RobolectricTestRunner.class)
// The step counter's and the SDK's own System.currentTimeMillis() read the device's clock, which
// @clock advances (the SDK's PIN lock and session times, as in its tests).
@Config(shadows = {AppHost.ShadowJobSchedulerKeepingWork.class, AppHost.ShadowActivityManagerListingStarted.class},
        instrumentedPackages = {"com.renvevik.tss.StepCounter", "com.galtenex"})
public class AppHost {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    /** How long (in 20 ms steps) a call with a Promise or Callback is given to answer. */
    private static final int ANSWER_STEPS = 150;
    private static final int QUIET_STEPS = 10;

    /** One device action: the words of its @ line after the first. */
    private interface DeviceAction {
        void run(String[] words) throws Exception;
    }

    /** The run's output: the lines and what came back. */
    private final PrintStream out = System.out;
    private final Map<String, DeviceAction> device = new LinkedHashMap<>();
    private final List<String> output = new ArrayList<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<Notification> shownNotifications = new HashSet<>();
    private Application application;
    private Activity activity;
    private ReactContext reactContext;
    private ShadowActivity.PermissionsRequest answeredPermission;
    private int replies;
    private int startId;
    private long clockAdvance;
    private String launchLink;
    private Map<String, Object> lastKeys;
    private String token;

    @Test
    @SuppressWarnings("removal")
    public void run() throws Exception {
        String calls = System.getProperty("calls");
        if (calls == null) {
            throw new IllegalArgumentException("Name the calls file: -Dcalls=FILE");
        }
        List<String> lines = Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8);
        // What the app and Robolectric print (stack traces, logs, debug lines) goes to a file.
        PrintStream log = new PrintStream(new FileOutputStream("target/app-host.log"), true, "UTF-8");
        System.setErr(log);
        System.setOut(log);
        application = RuntimeEnvironment.getApplication();
        setUpDevice();
        wireDevice();
        // A first line "@link URI" launches MainActivity with that link, as opening it does.
        String link = null;
        for (String line : lines) {
            if (!line.trim().isEmpty() && !line.trim().startsWith("#")) {
                link = line.trim().startsWith("@link ") ? line.trim().substring(6).trim() : null;
                break;
            }
        }
        launchLink = link;
        Class<? extends Activity> main = Class.forName("com.velleto.MainActivity").asSubclass(Activity.class);
        activity = (link == null ? Robolectric.buildActivity(main)
                : Robolectric.buildActivity(main, new Intent(Intent.ACTION_VIEW, Uri.parse(link)))).setup().get();
        reactContext = ((ReactApplication) application).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext();
        settle(-1);
        flush();
        // The app may end its process (Runtime.exit): that ends the run (Java 17; later Javas need
        // -Djava.security.manager=allow for this).
        try {
            System.setSecurityManager(new SecurityManager() {
                @Override
                public void checkPermission(Permission permission) {
                }

                @Override
                public void checkExit(int status) {
                    throw new Exit(status);
                }
            });
        } catch (UnsupportedOperationException e) {
            answer("error " + e);
            flush();
        }
        try {
            for (String line : lines) {
                out.println(line);
                if (!line.trim().isEmpty() && !line.trim().startsWith("#") && !runLine(expand(line.trim()))) {
                    break;
                }
            }
        } finally {
            if (System.getSecurityManager() != null) {
                System.setSecurityManager(null);
            }
        }
    }

    /** Runs one line and prints what came back; false once the app's process has ended. */
    private boolean runLine(String text) throws Exception {
        try {
            if (text.startsWith("@")) {
                String[] words = text.split("\\s+");
                DeviceAction action = device.get(words[0]);
                if (action == null) {
                    throw new IllegalArgumentException("no device line " + words[0] + " (known: " + device.keySet() + ")");
                }
                action.run(Arrays.copyOfRange(words, 1, words.length));
                settle(-1);
            } else {
                int before = replies();
                settle(call(text) ? before : -1);
            }
        } catch (Throwable e) {
            Throwable cause = e instanceof InvocationTargetException ? e.getCause() : e;
            if (cause instanceof Exit) {
                answer("exit " + ((Exit) cause).status);
                flush();
                return false;
            }
            answer("error " + cause);
        }
        flush();
        return true;
    }

    /** The device as the app finds it before it starts. */
    private void setUpDevice() {
        // A fingerprint sensor with one enrolled finger.
        ShadowFingerprintManager fingerprints = Shadow.extract(application.getSystemService(FingerprintManager.class));
        fingerprints.setIsHardwareDetected(true);
        fingerprints.setDefaultFingerprints(1);
        // The device keystore, the SM crypto provider and an Android ID, as a device has them.
        AndroidKeyStoreProvider.install();
        Security.addProvider(new SMProvider());
        Settings.Secure.putString(application.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // The device's clock shows the real time; a step-counter sensor.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        shadowOf(application.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER));
        PlayServicesDevice.reset();
        HealthDataStore.reset();
    }

    /** The @ lines: what the device does when the run asks. */
    private void wireDevice() {
        // @link URI, as the first line: the app was launched by that link (see run()).
        device.put("@link", words -> {
            if (!words[0].equals(launchLink)) {
                throw new IllegalStateException("@link comes first: it launches the app");
            }
            launchLink = null;
        });
        // @installed PACKAGE: another app, with a launcher activity, is installed on the device.
        device.put("@installed", words -> {
            ComponentName launcher = new ComponentName(words[0], words[0] + ".MainActivity");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(application.getPackageManager()).addActivityIfNotPresent(launcher);
            shadowOf(application.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        });
        // @permission grant|deny: answers the last permission request MainActivity made.
        device.put("@permission", words -> {
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (request == null || request == answeredPermission) {
                throw new IllegalStateException("no pending permission request");
            }
            answeredPermission = request;
            boolean grant = "grant".equals(words[0]);
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            if (grant) {
                shadowOf(application).grantPermissions(request.requestedPermissions);
            } else {
                shadowOf(application).denyPermissions(request.requestedPermissions);
            }
            // As the system answers: through dispatchActivityResult, which also ends the request.
            Intent answer = new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
            shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode,
                    Activity.RESULT_OK, answer);
        });
        // @result ok|cancel: answers the last activity MainActivity started for a result.
        device.put("@result", words -> {
            ShadowActivity.IntentForResult last = null;
            // Latest first. Permission requests go out this way too; @permission answers those.
            for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                if (last == null && started.requestCode >= 0
                        && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(started.intent.getAction())) {
                    last = started;
                }
            }
            if (last == null) {
                throw new IllegalStateException("no activity started for a result");
            }
            shadowOf(activity).callOnActivityResult(last.requestCode,
                    "ok".equals(words[0]) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, new Intent());
        });
        // @services: runs the services started since the last time (and those they start).
        device.put("@services", words -> {
            for (Intent intent; (intent = shadowOf(application).getNextStartedService()) != null; ) {
                String name = intent.getComponent().getClassName();
                ServiceController<? extends Service> service = services.get(name);
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                    services.put(name, service);
                    ShadowActivityManagerListingStarted.RAN.add(intent.getComponent());
                }
                service.withIntent(intent).startCommand(0, ++startId);
                answer("service " + name);
                idle();
            }
        });
        // @work: runs the JobIntentService work enqueued since the last time.
        device.put("@work", words -> {
            while (!ShadowJobSchedulerKeepingWork.WORK.isEmpty()) {
                Object[] work = ShadowJobSchedulerKeepingWork.WORK.remove(0);
                String name = ((JobInfo) work[0]).getService().getClassName();
                Service service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create().get();
                Method onHandleWork = findMethod(service.getClass(), "onHandleWork", false);
                onHandleWork.setAccessible(true);
                onHandleWork.invoke(service, ((JobWorkItem) work[1]).getIntent());
                answer("work " + name);
                idle();
            }
        });
        // @alarms: fires the alarms that are due (a repeating one is set again for its next time).
        device.put("@alarms", words -> {
            ShadowAlarmManager alarms = shadowOf((AlarmManager) application.getSystemService(Context.ALARM_SERVICE));
            for (ShadowAlarmManager.ScheduledAlarm alarm : new ArrayList<>(alarms.getScheduledAlarms())) {
                boolean wallClock = alarm.type == AlarmManager.RTC || alarm.type == AlarmManager.RTC_WAKEUP;
                long now = wallClock ? System.currentTimeMillis() + clockAdvance : SystemClock.elapsedRealtime();
                if (alarm.triggerAtTime <= now) {
                    alarms.fireAlarm(alarm);
                    Intent sent = alarm.operation != null ? shadowOf(alarm.operation).getSavedIntent() : null;
                    answer("alarm " + (sent == null ? alarm.getTag()
                            : sent.getComponent() != null ? sent.getComponent().getClassName() : sent.getAction()));
                    idle();
                }
            }
        });
        // @clock +SECONDS: advances the device's clock, running what falls due on the main thread.
        // (The JVM's wall clock runs on; alarms set by it count the advance too. The step counter
        // reads the device's clock.)
        device.put("@clock", words -> {
            Duration advance = Duration.ofSeconds(Long.parseLong(words[0].replace("+", "")));
            clockAdvance += advance.toMillis();
            shadowOf(Looper.getMainLooper()).idleFor(advance);
        });
        // @fingerprint match|nomatch: a finger on the sensor while the app listens.
        device.put("@fingerprint", words -> {
            ShadowFingerprintManager fingerprints = Shadow.extract(application.getSystemService(FingerprintManager.class));
            if ("match".equals(words[0])) {
                fingerprints.authenticationSucceeds();
            } else {
                fingerprints.authenticationFails();
            }
        });
        // @cordova-login USER PASSWORD: the login the app's Cordova version left on the device: the
        // user id and its fingerprint token (USER:PASSWORD encrypted with a keystore key).
        device.put("@cordova-login", words -> {
            String clientId = "iDirectApp";
            KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            generator.init(new KeyGenParameterSpec.Builder(clientId, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
            generator.generateKey();
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) keyStore.getKey(clientId, null));
            String token = Base64.encodeToString(cipher.doFinal((clientId + words[0] + ":" + words[1])
                    .getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            application.getSharedPreferences(clientId + words[0], Context.MODE_PRIVATE).edit()
                    .putString("aes_iv", Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP)).commit();
            PreferenceManager.getDefaultSharedPreferences(application).edit()
                    .putString("login.login_user_id", words[0]).putString("login.touch_id_token", token).commit();
        });
        // @signin ID EMAIL SCOPE...: a Google account signs in to Play services, granting the scopes.
        device.put("@signin", words -> PlayServicesDevice.signIn(words[0], words[1], Arrays.copyOfRange(words, 2, words.length)));
        // @consent grant|deny: the user answers the Google consent screen the app opened.
        device.put("@consent", words -> {
            for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
                if (PlayServicesDevice.ACTION_CONSENT.equals(started.intent.getAction())) {
                    int code = PlayServicesDevice.answerConsent(started.intent, "grant".equals(words[0]));
                    shadowOf(activity).receiveResult(started.intent, code, null);
                    return;
                }
            }
            throw new IllegalStateException("no consent screen open");
        });
        // @fit-point TYPE START END SOURCE VALUE...: a Google Fit data point (times in ms, e.g. $now-1d).
        device.put("@fit-point", words -> {
            double[] values = new double[words.length - 4];
            for (int i = 0; i < values.length; i++) {
                values[i] = Double.parseDouble(words[i + 4]);
            }
            PlayServicesDevice.addDataPoint(words[0], Long.parseLong(words[1]), Long.parseLong(words[2]), words[3], values);
        });
        // @fit-session ID NAME ACTIVITY APP START END: a Google Fit session.
        device.put("@fit-session", words -> PlayServicesDevice.addSession(words[0], words[1], words[2], words[3],
                Long.parseLong(words[4]), Long.parseLong(words[5])));
        // @location LAT LNG: the device moves there (a GPS fix now); geofences it enters fire.
        device.put("@location", words -> {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(words[0]));
            location.setLongitude(Double.parseDouble(words[1]));
            location.setAccuracy(5);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(application.getSystemService(LocationManager.class)).simulateLocation(location);
        });
        // @samsung-error CODE true|false: Samsung Health connections fail with CODE (0: they connect).
        device.put("@samsung-error", words -> HealthDataStore.setConnectionError(Integer.parseInt(words[0]),
                Boolean.parseBoolean(words[1])));
        // @samsung-allow TYPE...: what the user allows when Samsung Health's permission dialog opens.
        device.put("@samsung-allow", words -> HealthDataStore.setPermissionAnswer(words));
        // @samsung-record TYPE JSON: a record in Samsung Health (times in ms, e.g. $now-1d).
        device.put("@samsung-record", words -> HealthDataStore.addRecord(words[0],
                String.join(" ", Arrays.copyOfRange(words, 1, words.length))));
        // @steps TOTAL: the step-counter sensor reports its running total.
        device.put("@steps", words -> {
            SensorManager sensors = application.getSystemService(SensorManager.class);
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(sensors.getDefaultSensor(Sensor.TYPE_STEP_COUNTER))
                    .setValues(new float[] {Float.parseFloat(words[0])}).setTimestamp(SystemClock.elapsedRealtimeNanos()).build());
        });
        // @server PORT [STATUS]: a server on this machine (http://127.0.0.1:PORT/) answering STATUS
        // (200) with {}; each request it gets prints as "request METHOD PATH BODY".
        device.put("@server", words -> startServer(null, Integer.parseInt(words[0]), new MockResponse()
                .setResponseCode(words.length > 1 ? Integer.parseInt(words[1]) : 200).setBody("{}")));
        // @case-list FILE: serves FILE at the case-list URL fixed in the code (its host is this machine,
        // by the hosts file in the JVM's jdk.net.hosts.file; TLS with a certificate the run trusts).
        device.put("@case-list", words -> {
            HeldCertificate root = new HeldCertificate.Builder().certificateAuthority(0).build();
            HeldCertificate site = new HeldCertificate.Builder().addSubjectAlternativeName("casemap.example")
                    .signedBy(root).build();
            KeyStore trusted = KeyStore.getInstance("PKCS12");
            trusted.load(null, null);
            trusted.setCertificateEntry("root", root.certificate());
            File trustStore = File.createTempFile("casemap", ".p12");
            trustStore.deleteOnExit();
            try (FileOutputStream out = new FileOutputStream(trustStore)) {
                trusted.store(out, "changeit".toCharArray());
            }
            System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            startServer(new HandshakeCertificates.Builder().heldCertificate(site).build(), 443,
                    new MockResponse().setBody(new String(Files.readAllBytes(Paths.get(words[0])), StandardCharsets.UTF_8)));
        });
        // @token ACTIVATIONCODE APPID SEEDHEX SUITE: the token server issues a token for the key pair
        // the last preTokenActivation returned; later lines may name its JSON as $token.
        device.put("@token", words -> {
            if (lastKeys == null) {
                throw new IllegalStateException("no preTokenActivation answer yet");
            }
            token = TokenServer.issueToken((String) lastKeys.get("keyID"), (String) lastKeys.get("publicKey"),
                    words[0], words[1], words[2], words[3]);
            answer("token " + token);
        });
    }

    /** A server on this machine whose every request prints after the line that caused it. */
    private void startServer(HandshakeCertificates tls, int port, MockResponse response) throws Exception {
        MockWebServer server = new MockWebServer();
        if (tls != null) {
            server.useHttps(tls.sslSocketFactory(), false);
        }
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                answer("request " + request.getMethod() + " " + request.getPath() + " " + request.getBody().readUtf8());
                return response;
            }
        });
        server.start(InetAddress.getByName(tls != null ? "casemap.example" : "127.0.0.1"), port);
    }

    /** $now, $now-1d, $now+2h30m (epoch ms) and $token in a line, replaced before it runs. */
    private String expand(String line) {
        Matcher now = Pattern.compile("\\$now((?:[+-](?:\\d+[dhms])+)*)").matcher(line);
        StringBuffer out = new StringBuffer();
        while (now.find()) {
            long time = System.currentTimeMillis() + clockAdvance;
            // A sign holds for the terms after it up to the next sign: +2h30m is +2h +30m.
            Matcher term = Pattern.compile("([+-]?)(\\d+)([dhms])").matcher(now.group(1));
            int sign = 1;
            while (term.find()) {
                sign = term.group(1).isEmpty() ? sign : "-".equals(term.group(1)) ? -1 : 1;
                long unit = "d".equals(term.group(3)) ? 86400000L : "h".equals(term.group(3)) ? 3600000L
                        : "m".equals(term.group(3)) ? 60000L : 1000L;
                time += sign * Long.parseLong(term.group(2)) * unit;
            }
            now.appendReplacement(out, Long.toString(time));
        }
        now.appendTail(out);
        String expanded = out.toString();
        return token == null ? expanded : expanded.replace("$token", JSONObject.quote(token));
    }

    /** Calls Module.method with its JSON arguments; returns whether an answer is awaited. */
    private boolean call(String text) throws Exception {
        int space = text.indexOf(' ');
        String target = space < 0 ? text : text.substring(0, space);
        int dot = target.indexOf('.');
        NativeModule module = reactContext.getNativeModule(target.substring(0, dot));
        if (module == null) {
            throw new IllegalArgumentException("no module " + target.substring(0, dot));
        }
        Method method = findMethod(module.getClass(), target.substring(dot + 1), true);
        List<Object> json = new ArrayList<>();
        if (space >= 0) {
            JSONTokener tokener = new JSONTokener(text.substring(space + 1));
            while (tokener.more()) {
                json.add(tokener.nextValue());
            }
        }
        Class<?>[] types = method.getParameterTypes();
        Object[] args = new Object[types.length];
        int given = 0;
        boolean awaited = false;
        for (int i = 0; i < types.length; i++) {
            if (types[i] == Promise.class) {
                args[i] = new HostPromise();
                awaited = true;
            } else if (types[i] == Callback.class) {
                args[i] = (Callback) values -> reply("callback " + json(Arrays.asList(values)));
                awaited = true;
            } else {
                args[i] = given < json.size() ? argument(types[i], toJava(json.get(given))) : null;
                given++;
            }
        }
        if (given != json.size()) {
            throw new IllegalArgumentException(method.getName() + " takes " + given + " JSON arguments");
        }
        method.setAccessible(true);
        Object returned = method.invoke(module, args);
        if (method.getReturnType() != void.class) {
            answer("return " + json(returned));
        }
        return awaited;
    }

    private static Method findMethod(Class<?> type, String name, boolean reactMethod) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && (!reactMethod || method.isAnnotationPresent(ReactMethod.class))) {
                    return method;
                }
            }
        }
        throw new IllegalArgumentException("no method " + type.getSimpleName() + "." + name);
    }

    @SuppressWarnings("unchecked")
    private static Object argument(Class<?> type, Object value) {
        if (value == null) {
            return null;
        } else if (type == ReadableMap.class) {
            return Arguments.makeNativeMap((Map<String, Object>) value);
        } else if (type == ReadableArray.class) {
            return Arguments.fromList((List<?>) value);
        } else if (type == String.class) {
            return value.toString();
        } else if (type == int.class || type == Integer.class) {
            return ((Number) value).intValue();
        } else if (type == long.class || type == Long.class) {
            return ((Number) value).longValue();
        } else if (type == double.class || type == Double.class) {
            return ((Number) value).doubleValue();
        } else if (type == float.class || type == Float.class) {
            return ((Number) value).floatValue();
        }
        return value instanceof Number ? Arguments.fromJava(value) : value;
    }

    /** org.json values as Java maps, lists and scalars. */
    private static Object toJava(Object value) throws Exception {
        if (value == JSONObject.NULL) {
            return null;
        } else if (value instanceof JSONObject) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (Iterator<String> keys = ((JSONObject) value).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, toJava(((JSONObject) value).get(key)));
            }
            return map;
        } else if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                list.add(toJava(((JSONArray) value).get(i)));
            }
            return list;
        }
        return value;
    }

    /** A value as JS sees it, in JSON: map keys sorted, whole numbers without a fraction. */
    private static String json(Object value) {
        if (value instanceof ReadableMap) {
            value = ((ReadableMap) value).toHashMap();
        } else if (value instanceof ReadableArray) {
            value = ((ReadableArray) value).toArrayList();
        } else if (value instanceof Object[]) {
            value = Arrays.asList((Object[]) value);
        }
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            for (Map.Entry<?, ?> entry : new TreeMap<>((Map<?, ?>) value).entrySet()) {
                out.append(out.length() > 1 ? "," : "").append(GSON.toJson(String.valueOf(entry.getKey())))
                        .append(':').append(json(entry.getValue()));
            }
            return out.append('}').toString();
        } else if (value instanceof Collection) {
            StringBuilder out = new StringBuilder("[");
            for (Object item : (Collection<?>) value) {
                out.append(out.length() > 1 ? "," : "").append(json(item));
            }
            return out.append(']').toString();
        } else if (value instanceof Number && ((Number) value).doubleValue() == Math.rint(((Number) value).doubleValue())
                && Math.abs(((Number) value).doubleValue()) < 1e15) {
            return Long.toString(((Number) value).longValue());
        }
        return GSON.toJson(value);
    }

    private synchronized void answer(String line) {
        output.add(line);
    }

    /** A Promise's or Callback's answer. */
    private synchronized void reply(String line) {
        output.add(line);
        replies++;
    }

    private synchronized int replies() {
        return replies;
    }

    private synchronized void flush() {
        for (String line : output) {
            out.println(line);
        }
        output.clear();
    }

    /** Runs what is due on the main thread and hands on what went to JS. */
    private void idle() {
        try {
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable e) {
            answer("error " + e);
        }
        // The screens the app opened, latest first from Robolectric (permission requests aside:
        // @permission answers those).
        List<Intent> opened = new ArrayList<>();
        for (Intent started; (started = shadowOf(application).getNextStartedActivity()) != null; ) {
            if (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(started.getAction())) {
                opened.add(0, started);
            }
        }
        for (Intent started : opened) {
            answer("activity " + started.toUri(0));
        }
        // The notifications the app posted.
        for (Notification posted : shadowOf(application.getSystemService(NotificationManager.class)).getAllNotifications()) {
            if (shownNotifications.add(posted)) {
                answer("notification " + json(String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TITLE)))
                        + " " + json(String.valueOf(posted.extras.getCharSequence(Notification.EXTRA_TEXT))));
            }
        }
        if (reactContext != null) {
            for (Map.Entry<String, Object> event : reactContext.takeEmittedEvents()) {
                answer("event " + event.getKey() + " " + json(event.getValue()));
            }
        }
    }

    /**
     * Lets the main thread and the app's own threads (executors, network) finish: until the answer
     * awaited after the given count of replies has come (none awaited: -1), then a quiet while.
     */
    private void settle(int repliesBefore) throws InterruptedException {
        int quiet = 0;
        for (int step = 0; step < ANSWER_STEPS && quiet < QUIET_STEPS; step++) {
            idle();
            quiet = replies() == repliesBefore ? 0 : quiet + 1;
            Thread.sleep(20);
        }
        idle();
    }

    /** Settles once, as React Native's promise does: later answers to the same call are dropped. */
    private final class HostPromise implements Promise {
        private boolean settled;

        @Override
        public synchronized void resolve(Object value) {
            if (settled) {
                return;
            }
            settled = true;
            if (value instanceof ReadableMap && ((ReadableMap) value).hasKey("publicKey")) {
                lastKeys = ((ReadableMap) value).toHashMap();
            }
            // From activateToken on, $token is the activated token (its seeds under this device's key).
            if (value instanceof ReadableMap && ((ReadableMap) value).hasKey("tokenJSON")) {
                token = ((ReadableMap) value).getString("tokenJSON");
            }
            reply("resolve " + json(value));
        }

        @Override
        public synchronized void reject(String code, String message) {
            if (!settled) {
                reply("reject " + code + " " + message);
            }
            settled = true;
        }

        @Override
        public void reject(String code, Throwable throwable) {
            reject(code, throwable.getMessage());
        }

        @Override
        public void reject(Throwable throwable) {
            reject("EUNSPECIFIED", throwable.getMessage());
        }
    }

    /** Runtime.exit called by the app. */
    private static final class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            this.status = status;
        }
    }

    /**
     * The device lists a service as running from its start on (before @services runs it), as a
     * device does, so an app that asks first starts it once.
     */
    @Implements(ActivityManager.class)
    public static class ShadowActivityManagerListingStarted extends ShadowActivityManager {
        static final Set<ComponentName> RAN = Collections.synchronizedSet(new LinkedHashSet<>());

        @Implementation
        @Override
        protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
            Set<ComponentName> names = new LinkedHashSet<>(RAN);
            for (Intent started : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
                names.add(started.getComponent());
            }
            List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
            for (ComponentName name : names) {
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = name;
                running.add(info);
            }
            return running;
        }
    }

    /** Robolectric's job scheduler, keeping the work that JobIntentService enqueues for @work. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class ShadowJobSchedulerKeepingWork extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Object[]> WORK = Collections.synchronizedList(new ArrayList<>());

        @Implementation
        @Override
        public int enqueue(JobInfo job, JobWorkItem work) {
            WORK.add(new Object[] {job, work});
            return super.enqueue(job, work);
        }
    }
}
