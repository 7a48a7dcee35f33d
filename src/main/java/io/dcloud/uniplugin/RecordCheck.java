package io.dcloud.uniplugin;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class RecordCheck extends UniModule {


    String TAG = "RecordCheck";

    @UniJSMethod(uiThread = true)
    public void checkRecord(JSONObject options, UniJSCallback callBack) {

        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "200");
            jsonObject.put("result", checkHuaweiRecord() && checkOppoRecord() && checkXiaomiRecord());
            callBack.invoke(jsonObject);
        }

    }


    @UniJSMethod(uiThread = true)
    public void startRecord(JSONObject options, UniJSCallback callBack) {

        if (RomUtil.isMiui()) {
            startXiaomiRecord();
        } else if (RomUtil.isEmui()) {
            startHuaweiRecord();
        } else if (RomUtil.isOppo()) {
            startOppoRecord();
        } else {
            if (callBack != null) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", "500");
                jsonObject.put("result", "不支持的型号");
                callBack.invoke(jsonObject);
            }
            return;
        }
        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "200");
            jsonObject.put("result", "成功");
            callBack.invoke(jsonObject);
        }

    }

    @UniJSMethod(uiThread = true)
    public void startAllFileAccess() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//简单判断与处理
            Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
            mUniSDKInstance.getContext().startActivity(intent);
        }

    }

    @UniJSMethod(uiThread = true)
    public void checkAllFileAccess(JSONObject params, UniJSCallback callBack) {
        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", "200");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {//简单判断与处理
                jsonObject.put("result", Environment.isExternalStorageManager());
            } else {
                jsonObject.put("result", true);
            }
            callBack.invoke(jsonObject);
        }

    }


    @UniJSMethod(uiThread = true)
    public void getCallLog(JSONObject params, UniJSCallback callBack) {

        int pageNum = params.getInteger("pageNum");
        int pageSize = params.getInteger("pageSize");

        String[] projection = new String[]{
                CallLog.Calls.NUMBER,
                CallLog.Calls.DATE,
                CallLog.Calls.DURATION,
        };
        ContentResolver contentResolver = mUniSDKInstance.getContext().getContentResolver();
        Uri uri = CallLog.Calls.CONTENT_URI.buildUpon()
                .appendQueryParameter(CallLog.Calls.LIMIT_PARAM_KEY, String.valueOf(pageSize))
                .appendQueryParameter(CallLog.Calls.OFFSET_PARAM_KEY, String.valueOf((pageNum - 1) * pageSize))
                .build();
        Cursor cursor = contentResolver.query(uri, projection, null, null, "date DESC");

        List<CallLogBean> callLogs = new ArrayList<>();

        while (cursor.moveToNext()) {
            String number = cursor.getString(0);
            long date = cursor.getLong(1);
            long duration = cursor.getLong(2);

            CallLogBean callLogBean = new CallLogBean();
            callLogBean.setNumber(number);
            callLogBean.setDate(date);
            callLogBean.setDuration(duration);

            callLogs.add(callLogBean);

        }
        cursor.close();
        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", 200);
            jsonObject.put("result", JSONArray.toJSONString(callLogs));
            callBack.invoke(jsonObject);
        }

    }


    public void startXiaomiRecord() {

        ComponentName componentName = new ComponentName("com.android.phone",
                "com.android.phone.settings.CallRecordSetting");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mUniSDKInstance.getContext().startActivity(intent);
    }

    public void startHuaweiRecord() {

        ComponentName componentName = new ComponentName("com.android.phone",
                "com.android.phone.MSimCallFeaturesSetting");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mUniSDKInstance.getContext().startActivity(intent);
    }

    public void startOppoRecord() {

        ComponentName componentName = new ComponentName("com.android.phone",
                "com.android.phone.OppoCallFeaturesSetting");
        Intent intent = new Intent();
        intent.setComponent(componentName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mUniSDKInstance.getContext().startActivity(intent);
    }

    /**
     * 检测小米是否开启自动通话录音
     */
    public boolean checkXiaomiRecord() {
        try {
            int mode = Settings.System.getInt(mUniSDKInstance.getContext().getContentResolver(), "button_auto_record_call");
            if (mode == 0) {
                return false;
            }
        } catch (Settings.SettingNotFoundException e) {
            //没找到这个开关，视为已打开
            e.printStackTrace();
        }
        return true;
    }


    /**
     * 检测华为是否开启自动通话录音
     */
    public boolean checkHuaweiRecord() {
        try {
            int mode = Settings.Secure.getInt(mUniSDKInstance.getContext().getContentResolver(), "enable_record_auto_key");
            if (mode == 0) {
                return false;
            }
        } catch (Settings.SettingNotFoundException e) {
            //没找到这个开关，视为已打开
            e.printStackTrace();

        }
        return true;
    }

    /**
     * 检测Oppo是否开启自动通话录音
     */
    public boolean checkOppoRecord() {
        try {
            int mode = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                mode = Settings.Global.getInt(mUniSDKInstance.getContext().getContentResolver(), "oppo_all_call_audio_record");
            }
            if (mode == 0) {
                return false;
            }
        } catch (Settings.SettingNotFoundException e) {
            //没找到这个开关，视为已打开
            e.printStackTrace();
        }
        return true;
    }


    @UniJSMethod(uiThread = true)
    public void externalCheck(JSONObject params, UniJSCallback callBack) {
        if (callBack != null) {

            JSONObject jsonObject = new JSONObject();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                jsonObject.put("code", "200");
                jsonObject.put("result", Environment.isExternalStorageManager());
            } else {
                jsonObject.put("code", "500");
                jsonObject.put("result", "当前设备不支持");
            }
            callBack.invoke(jsonObject);
        }

    }

    @UniJSMethod(uiThread = true)
    public void startExternal(JSONObject params, UniJSCallback callBack) {
        String packageName = params.getString("package");
        Uri uri = Uri.parse("package:" + packageName);

        if (callBack != null) {
            JSONObject jsonObject = new JSONObject();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                jsonObject.put("code", "200");
                jsonObject.put("result", "成功");
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, uri);
                mUniSDKInstance.getContext().startActivity(intent);
            } else {
                jsonObject.put("code", "500");
                jsonObject.put("result", "当前设备不支持");

            }
            callBack.invoke(jsonObject);
        }

    }


    @UniJSMethod
    public void getFileBase64(JSONObject params, UniJSCallback callBack) {

        String path = params.getString("path");
        byte[] bytes = null;
        File file = new File(path);
        if (!file.exists()) {
            callBack.invoke(Result.error("文件不存在"));
            return;
        }

        try {
            FileInputStream inputFile = new FileInputStream(file);
            bytes = new byte[(int) file.length()];
            inputFile.read(bytes);
            inputFile.close();
            String base64 = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            callBack.invoke(Result.ok(base64));

        } catch (Exception e) {
            callBack.invoke(Result.error(e.getMessage()));

        }
    }


    @UniJSMethod
    public void getAudio(JSONObject params, UniJSCallback callBack) {

        ContentResolver contentResolver = mUniSDKInstance.getContext().getContentResolver();

        Cursor cursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                , new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.SIZE
                },
                null,
                null,
                null);

        int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
        int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);
        int durationColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
        int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE);

        if (cursor.getCount() == 0) {
            cursor.close();
            callBack.invoke(Result.error("没有查询到任何文件"));
            return;
        }
        while (cursor.moveToNext()) {
            // 获取音频文件信息
            long id = cursor.getLong(idColumn);
            String name = cursor.getString(displayNameColumn);
            int duration = cursor.getInt(durationColumn);
            int size = cursor.getInt(sizeColumn);

            Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);

            String phoneNumber = params.getString("phoneNumber");

            if (name.equals(phoneNumber)) {
                //读取文件内容
                // 打开输入流
                try (InputStream inputStream = contentResolver.openInputStream(contentUri)) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        byteArrayOutputStream.write(buffer, 0, bytesRead);
                    }
                    // 获取音频的base64
                    String base64 = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);

                    JSONObject res = new JSONObject();
                    res.put("file", name);
                    res.put("duration", duration);
                    res.put("size", size);
                    res.put("base64", base64);

                    callBack.invoke(Result.ok(res));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    callBack.invoke(Result.error("指定文件不存在"));
                } catch (IOException e) {
                    e.printStackTrace();
                    callBack.invoke(Result.error("数据读取异常"));
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.invoke(Result.error("未知错误"));
                }
                cursor.close();
                return;
            }
        }
        cursor.close();
        callBack.invoke(Result.ok("查询不到指定的文件"));

    }


    @UniJSMethod
    public void copyAudio(JSONObject params, UniJSCallback callBack) {

        ContentResolver contentResolver = mUniSDKInstance.getContext().getContentResolver();

        Cursor cursor = contentResolver.query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                , new String[]{
                        MediaStore.Audio.Media._ID,
                        MediaStore.Audio.Media.DISPLAY_NAME,
                        MediaStore.Audio.Media.DURATION,
                        MediaStore.Audio.Media.SIZE
                },
                null,
                null,
                null);

        int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID);
        int displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME);

        if (cursor.getCount() == 0) {
            cursor.close();
            callBack.invoke(Result.error("没有查询到任何文件"));
            return;
        }
        while (cursor.moveToNext()) {
            // 获取音频文件信息
            long id = cursor.getLong(idColumn);
            String name = cursor.getString(displayNameColumn);

            Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            String phoneNumber = params.getString("phoneNumber");
            String targetPath = params.getString("targetPath");
            if (name.equals(phoneNumber)) {
                //执行文件复制
                // 打开输入流
                try (InputStream inputStream = contentResolver.openInputStream(contentUri);
                     FileOutputStream fileOutputStream = new FileOutputStream(targetPath)) {
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, bytesRead);
                    }
                    callBack.invoke(Result.ok());
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    callBack.invoke(Result.error("指定文件不存在或权限不足"));
                } catch (IOException e) {
                    e.printStackTrace();
                    callBack.invoke(Result.error("数据读取异常"));
                } catch (Exception e) {
                    e.printStackTrace();
                    callBack.invoke(Result.error("未知错误"));
                }
                cursor.close();
                return;
            }
        }
        cursor.close();
        callBack.invoke(Result.ok("查询不到指定的文件"));


    }


    @UniJSMethod
    public void startService() {
        LinphoneCore.getInstance().start(mUniSDKInstance.getContext());
    }

    @UniJSMethod
    public void registerCallback(UniJSCallback callBack) {
        if (callBack == null) {
            return;
        }
        LinphoneCore.getInstance().addCallback(new LinphoneCore.LinphoneListener() {
            @Override
            public void onRegisterState(int state) {
                callBack.invokeAndKeepAlive(Result.ok(201, state));
            }

            @Override
            public void onCallState(int state) {
                callBack.invokeAndKeepAlive(Result.ok(202, state));
            }
        });
    }

    @UniJSMethod
    public void login(JSONObject options) {
        LinphoneCore.getInstance().login(options.getString("sipPhone"), options.getString("password"), options.getString("ipAddr"));
    }

    @UniJSMethod
    public void callTo(JSONObject options) {
        LinphoneCore.getInstance().outgoingCall(options.getString("callNumber"));
    }

    @UniJSMethod
    public void acceptCall() {
        LinphoneCore.getInstance().acceptCall();
    }

    @UniJSMethod
    public void hangUp() {
        LinphoneCore.getInstance().hangUp();
    }

    @UniJSMethod
    public void toggleSpeaker() {
        LinphoneCore.getInstance().toggleSpeaker();
    }

    @UniJSMethod
    public void getAudioDeviceType(UniJSCallback callBack) {
        if (callBack != null) {
            callBack.invoke(Result.ok(LinphoneCore.getInstance().getAudioDeviceType()));
        }
    }

}
