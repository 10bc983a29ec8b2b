package com.teldatro.training.bo;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import lombok.Data;

/**
 * The server's answer: {result, data, status, isError}. result is "ok" on success, otherwise a
 * status name such as INVALID_TOKEN or the caller's message; data is the payload; status is a second
 * value some answers carry (left out when null). The static helpers answer the JSON text that the
 * controllers return.
 */
@Data
public class JsonResult {

    /**
     * Error answers set isError true, and success answers set it false, whatever text result
     * holds.
     */
    public static final String RESULT_OK = "ok";
    public static final String RESULT_ERROR = "error";
    /**
     * The parameter and token codes come from BaseResult; these two codes are defined here.
     */
    public static final String RESULT_INVALID_PRIVILEGE = "INVALID_PRIVILEGE";
    public static final String RESULT_INVALID_ACCESS_TOKEN = "INVALID_ACCESS_TOKEN";

    private String result;

    private Object data;

    private Object status;

    private Boolean isError;

    public JsonResult() {
    }

    public JsonResult(String result, Object data, Boolean isError) {
        this.result = result;
        this.data = data;
        this.isError = isError;
    }

    public static JsonResult newInstance(String result, Object data, Boolean isError) {
        return new JsonResult(result, data, isError);
    }

    public static String success() {
        // With toJson's settings, null fields are left out of the text, so this answer has no data
        // or status key.
        return toJson(newInstance(RESULT_OK, null, false));
    }

    public static String success(Object data) {
        return toJson(newInstance(RESULT_OK, data, false));
    }

    /** A success carrying the data and a second value, status. */
    public static String success(Object data, Object status) {
        JsonResult jsonResult = newInstance(RESULT_OK, data, false);
        jsonResult.setStatus(status);
        return toJson(jsonResult);
    }

    /** Like success(data), but keeps the payload's null fields in the JSON. */
    public static String successMapNullValue(Object data) {
        // WriteMapNullValue applies to the whole answer, so a null status is written too.
        return JSONObject.toJSONString(newInstance(RESULT_OK, data, false),
                SerializerFeature.DisableCircularReferenceDetect, SerializerFeature.WriteMapNullValue);
    }

    /** A success whose result is the given code instead of "ok". */
    public static String getSuccess(String result, Object data) {
        // isError stays false even though result is not "ok".
        return toJson(newInstance(result, data, false));
    }

    public static String error() {
        return toJson(newInstance(RESULT_ERROR, null, true));
    }

    public static String error(String result, Object data) {
        return toJson(newInstance(result, data, true));
    }

    public static String paramError() {
        return toJson(newInstance(BaseResult.RESULT_INVALID_PARAMETER, null, true));
    }

    public static String invalidToken() {
        return toJson(newInstance(BaseResult.RESULT_INVALID_TOKEN, null, true));
    }

    public static String invalidAccessToken() {
        return toJson(newInstance(RESULT_INVALID_ACCESS_TOKEN, null, true));
    }

    public static String invalidPrivilege() {
        return toJson(newInstance(RESULT_INVALID_PRIVILEGE, null, true));
    }

    private static String toJson(JsonResult jsonResult) {
        // Without circular-reference detection, a payload object that appears twice is written in
        // full both times rather than as a $ref pointer.
        return JSONObject.toJSONString(jsonResult, SerializerFeature.DisableCircularReferenceDetect);
    }
}
