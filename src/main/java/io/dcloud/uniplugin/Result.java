package io.dcloud.uniplugin;

import com.alibaba.fastjson.JSONObject;

public class Result {

    private int code;
    private String message;
    private Object data;

    public Result(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static JSONObject ok() {
        JSONObject j = new JSONObject();
        j.put("code", 200);
        j.put("message", "success");
        return j;
    }


    public static JSONObject ok(Object data) {
        JSONObject j = new JSONObject();
        j.put("code", 200);
        j.put("message", "success");
        j.put("data", data);
        return j;
    }

    public static JSONObject ok(int code) {
        JSONObject j = new JSONObject();
        j.put("code", code);
        j.put("message", "success");
        return j;
    }


    public static JSONObject ok(int code, Object data) {
        JSONObject j = new JSONObject();
        j.put("code", code);
        j.put("message", "success");
        j.put("data", data);
        return j;
    }


    public static JSONObject error(String message) {
        JSONObject j = new JSONObject();
        j.put("code", 500);
        j.put("message", message);
        return j;
    }


}
