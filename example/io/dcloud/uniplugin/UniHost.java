package io.dcloud.uniplugin;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.CallLog;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.android.providers.PhoneProvider;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: plays the uni-app host's part under Robolectric, the Android host. It reads the calls file named by
 * -Dcalls (default example/calls.txt), one `methodName {json options}` a line, calls RecordCheck's @UniJSMethod of
 * that name, and prints each payload that the page gets and each Activity that the call started.
 */
@RunWith(RobolectricTestRunner.class)
public class UniHost {

    /** A page's callback: keeps each payload it gets and prints it under the method's name. */
    public static class Page implements UniJSCallback {
        /**
         * One Page serves every callback parameter of a call, so all their payloads land in the
         * same list.
         */
        private final String method;
        public final List<JSONObject> got = new ArrayList<>();

        Page(String method) {
            this.method = method;
        }

        @Override
        public void invoke(Object data) {
            // Payloads must be JSONObjects: any other type throws ClassCastException here, before
            // anything is printed.
            got.add((JSONObject) data);
            // MapSortField sorts the keys, so a payload prints the same way from run to run.
            System.out.println(method + " -> " + JSON.toJSONString(data, SerializerFeature.MapSortField));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            // Kept-alive payloads are recorded like one-shot ones, so one Page collects every
            // event a callback sends.
            invoke(data);
        }
    }

    /** Gives the phone its external storage and content providers, and creates the module on the Activity. */
    public static RecordCheck join(Activity activity) {
        ShadowEnvironment.addExternalDir("sdcard");
        // Each registration is its own provider with its own in-memory database; PhoneProvider
        // picks the table by the authority.
        Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
        Robolectric.setupContentProvider(PhoneProvider.class, MediaStore.AUTHORITY);
        RecordCheck module = new RecordCheck();
        // The host sets this on creation; it must be in place before the first call.
        module.mUniSDKInstance = new UniSDKInstance(activity);
        return module;
    }

    /** Calls the module's @UniJSMethod of that name, handing it the options and/or a callback by its parameter types. */
    public static Page call(Object module, String method, JSONObject options) throws Exception {
        Page page = new Page(method);
        // getMethods sees public methods only, inherited ones included; the first of that name
        // carrying @UniJSMethod is used.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(method) && m.isAnnotationPresent(UniJSMethod.class)) {
                Class<?>[] types = m.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    // Every parameter that is not a JSONObject gets the same Page; options may be
                    // null.
                    args[i] = types[i] == JSONObject.class ? options : page;
                }
                // An exception thrown by the method arrives wrapped in InvocationTargetException.
                m.invoke(module, args);
                return page;
            }
        }
        throw new NoSuchMethodException(method);
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecordCheck module = join(activity);
        putOnPhone(activity);
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example/calls.txt")))) {
            // Limit 2 splits only at the first run of spaces, so the JSON options may hold spaces.
            String[] words = line.trim().split("\\s+", 2);
            // Blank lines and lines starting with # are skipped.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            // A line without options passes an empty object, never null.
            call(module, words[0], words.length > 1 ? JSON.parseObject(words[1]) : new JSONObject());
            // Takes one started Activity per call; a second one from the same call is printed
            // after the next line's call.
            Intent started = shadowOf(activity).getNextStartedActivity();
            if (started != null) {
                System.out.println(words[0] + " started " + started.toUri(0));
            }
        }
    }

    /** The example phone: three calls in its call log and one recording, of the call with 13800000001. */
    private static void putOnPhone(Activity activity) throws Exception {
        long now = System.currentTimeMillis();
        for (int i = 1; i <= 3; i++) {
            ContentValues call = new ContentValues();
            call.put(CallLog.Calls.NUMBER, "1380000000" + i);
            // Call i was i hours ago and lasted i*30 seconds: 13800000001 one hour ago for 30 s,
            // 13800000003 three hours ago for 90 s.
            call.put(CallLog.Calls.DATE, now - i * 3_600_000L);
            call.put(CallLog.Calls.DURATION, i * 30);
            activity.getContentResolver().insert(CallLog.Calls.CONTENT_URI, call);
        }
        File file = new File(activity.getExternalFilesDir(null), "13800000001.amr");
        Files.write(file.toPath(), "#!AMR recording".getBytes(StandardCharsets.US_ASCII));
        ContentValues audio = new ContentValues();
        audio.put(MediaStore.Audio.Media.DISPLAY_NAME, "13800000001");
        // Milliseconds: 30000 is the 30 s of the call with 13800000001.
        audio.put(MediaStore.Audio.Media.DURATION, 30000);
        audio.put(MediaStore.Audio.Media.SIZE, file.length());
        audio.put(MediaStore.Audio.Media.DATA, file.getPath());
        activity.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio);
        System.out.println("phone: 3 calls in the call log; recording 13800000001 at " + file);
    }
}
