package io.dcloud.uniplugin;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Process;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.provider.Settings;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordCheckTest {

    private Activity activity;
    private ContentResolver resolver;
    private RecordCheck module;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        resolver = activity.getContentResolver();
        module = UniHost.join(activity);
    }

    /**
     * Fails unless the call answers the page exactly once.
     */
    private JSONObject call(String method, String options) throws Exception {
        List<JSONObject> got = UniHost.call(module, method, JSON.parseObject(options)).got;
        assertEquals(1, got.size());
        return got.get(0);
    }

    /** The files this process holds open, to see that a call closes what it opens. */
    private static int openFiles() {
        // Reads /proc/self/fd, so these counts need Linux; equal counts before and after a call
        // show it left no descriptor open.
        return new File("/proc/self/fd").list().length;
    }

    private Intent started() {
        // Consumes the intent; null when nothing was started since the last look.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void checkRecordIsFalseWhenAnAutoRecordSwitchIsOff() throws Exception {
        // With no switch stored the result is true; button_auto_record_call at 1 keeps it true,
        // and oppo_all_call_audio_record at 0 turns it false.
        assertEquals(true, call("checkRecord", "{}").get("result"));
        Settings.System.putInt(resolver, "button_auto_record_call", 1);
        assertEquals(true, call("checkRecord", "{}").get("result"));
        Settings.Global.putInt(resolver, "oppo_all_call_audio_record", 0);
        assertEquals(false, call("checkRecord", "{}").get("result"));
    }

    @Test
    public void startRecordOpensTheCallRecordingSettingsOfTheMake() throws Exception {
        // Robolectric's default manufacturer is none of the three makes: code "500", and no screen
        // opens.
        assertEquals("500", call("startRecord", "{}").get("code"));
        assertNull(started());
        String[][] screens = {{"Xiaomi", "com.android.phone.settings.CallRecordSetting"},
                {"HUAWEI", "com.android.phone.MSimCallFeaturesSetting"},
                {"OPPO", "com.android.phone.OppoCallFeaturesSetting"}};
        for (String[] screen : screens) {
            ShadowBuild.setManufacturer(screen[0]);
            assertEquals("成功", call("startRecord", "{}").get("result"));
            assertEquals(screen[1], started().getComponent().getClassName());
        }
    }

    @Test
    public void startAllFileAccessAndStartExternalOpenTheirScreens() throws Exception {
        // Options are null here, and the payload count is not checked.
        UniHost.call(module, "startAllFileAccess", null);
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, started().getAction());
        assertEquals("200", call("startExternal", "{\"package\":\"com.example.app\"}").get("code"));
        Intent intent = started();
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, intent.getAction());
        assertEquals("package:com.example.app", intent.getDataString());
    }

    @Test
    public void allFileAccessFollowsTheAppOp() throws Exception {
        assertEquals(true, call("checkAllFileAccess", "{}").get("result"));
        assertEquals(true, call("externalCheck", "{}").get("result"));
        // With the app op set to ignored both checks turn false; externalCheck still answers with
        // code 200.
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_IGNORED);
        assertEquals(false, call("checkAllFileAccess", "{}").get("result"));
        JSONObject external = call("externalCheck", "{}");
        assertEquals("200", external.get("code"));
        assertEquals(false, external.get("result"));
    }

    @Test
    public void getCallLogPagesNewestFirst() throws Exception {
        // Rows of {number, date, duration}, stored out of date order; 1003 is the newest.
        long[][] calls = {{1001, 1_000, 10}, {1003, 3_000, 30}, {1002, 2_000, 20}};
        for (long[] c : calls) {
            ContentValues values = new ContentValues();
            values.put(CallLog.Calls.NUMBER, String.valueOf(c[0]));
            values.put(CallLog.Calls.DATE, c[1]);
            values.put(CallLog.Calls.DURATION, c[2]);
            resolver.insert(CallLog.Calls.CONTENT_URI, values);
        }
        // result is a JSON string, parsed again. With pageSize 2, page 1 holds 1003 and 1002, page
        // 2 only 1001.
        JSONArray page1 = JSON.parseArray(call("getCallLog", "{\"pageNum\":1,\"pageSize\":2}").getString("result"));
        assertEquals(2, page1.size());
        assertEquals("1003", page1.getJSONObject(0).getString("number"));
        assertEquals(3_000, page1.getJSONObject(0).getLongValue("date"));
        assertEquals(30, page1.getJSONObject(0).getLongValue("duration"));
        assertEquals("1002", page1.getJSONObject(1).getString("number"));
        JSONArray page2 = JSON.parseArray(call("getCallLog", "{\"pageNum\":2,\"pageSize\":2}").getString("result"));
        assertEquals(1, page2.size());
        assertEquals("1001", page2.getJSONObject(0).getString("number"));
    }

    @Test
    public void getFileBase64IsUrlSafeWithoutPadding() throws Exception {
        File file = File.createTempFile("record", ".amr");
        // 0xfb 0xff is "+/8=" in standard Base64; the URL-safe alphabet without padding gives
        // "-_8".
        Files.write(file.toPath(), new byte[]{(byte) 0xfb, (byte) 0xff});
        assertEquals("-_8", call("getFileBase64", "{\"path\":\"" + file + "\"}").get("data"));
        JSONObject missing = call("getFileBase64", "{\"path\":\"/no/such/file\"}");
        // Here the code is the number 500, while startRecord answers with the string "500".
        assertEquals(500, missing.get("code"));
        assertEquals("文件不存在", missing.get("message"));
    }

    /**
     * A recording named after the number, lasting 42000 ms, its size the byte count.
     */
    private File addRecording(String name, byte[] bytes) throws Exception {
        File file = File.createTempFile(name, ".amr");
        Files.write(file.toPath(), bytes);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Audio.Media.DURATION, 42_000);
        values.put(MediaStore.Audio.Media.SIZE, bytes.length);
        values.put(MediaStore.Audio.Media.DATA, file.getPath());
        resolver.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        return file;
    }

    @Test
    public void getAudioGivesTheRecordingOfTheNumber() throws Exception {
        // With no recordings at all this message comes back; with recordings but none for the
        // number, the answer sits in data instead.
        assertEquals("没有查询到任何文件", call("getAudio", "{\"phoneNumber\":\"13800000001\"}").get("message"));
        addRecording("13800000002", new byte[]{9});
        addRecording("13800000001", new byte[]{(byte) 0xfb, (byte) 0xff});
        int open = openFiles();
        JSONObject audio = call("getAudio", "{\"phoneNumber\":\"13800000001\",\"date\":\"\"}").getJSONObject("data");
        assertEquals("13800000001", audio.get("file"));
        assertEquals("-_8", audio.get("base64"));
        // size and duration come from the media row: 2 bytes, 42000 ms.
        assertEquals(2, audio.get("size"));
        assertEquals(42_000, audio.get("duration"));
        // The same count as before: getAudio closes the file it read.
        assertEquals(open, openFiles());
        assertEquals("查询不到指定的文件", call("getAudio", "{\"phoneNumber\":\"13900000000\"}").get("data"));
    }

    @Test
    public void copyAudioCopiesTheRecordingOfTheNumber() throws Exception {
        addRecording("13800000001", new byte[]{1, 2, 3});
        File target = new File(activity.getCacheDir(), "copy.amr");
        int open = openFiles();
        JSONObject result = call("copyAudio", "{\"phoneNumber\":\"13800000001\",\"targetPath\":\"" + target + "\"}");
        assertEquals(200, result.get("code"));
        assertEquals(open, openFiles());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void fileUtilsCopyCopiesInChunks() throws Exception {
        File src = File.createTempFile("src", ".bin");
        File dest = new File(src.getPath() + ".copy");
        Files.write(src.toPath(), new byte[]{1, 2, 3, 4, 5});
        int open = openFiles();
        // A chunk of 2 for 5 bytes means reads of 2, 2 and 1, so the short last chunk is covered.
        FileUtils.copy(src.getPath(), dest.getPath(), 2);
        assertEquals(open, openFiles());
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, Files.readAllBytes(dest.toPath()));
    }
}
