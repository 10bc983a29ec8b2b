/*
 * Builds the uniform response envelope: a code, a codename, a result text, an optional data
 * payload and an isError flag. The static factories fill these from fixed literals and either
 * return the object or serialize it with fastjson into a JSON string. The nested constant holders
 * name the code and message values that the factories write.
 */
package com.teldatro.training.export.bo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.teldatro.training.bo.JsonResult;

/**
 * 基础返回结果类
 */
public class BaseResult<T> {

    private static final long serialVersionUID = 1L;
    // 操作成功
    public final static String RESULT_SUCCESS = "操作成功";
    // 操作失败
    public final static String RESULT_FAILED = "操作失败";
    // Token非法
    public final static String RESULT_INVALID_TOKEN = "INVALID_TOKEN";
    // 无效的电话号码
    public final static String RESULT_INVALID_PHONE_FORMAT = "INVALID_PHONE_FORMAT";
    // 非法参数
    public final static String RESULT_INVALID_PARAMETER = "INVALID_PARAMETER";
    // 组织不存在
    public final static String RESULT_ORGANIZE_NOT_EXIST = "ORGANIZE_NOT_EXIST";
    // 不属于任何公司
    public final static String RESULT_NOT_BELONG_TO_ANY_COMPANY = "NOT_BELONG_TO_ANY_COMPANY";
    // 用户未登录
    public static final String RESULT_NOT_LOGIN = "LOGIN_OUT";
    // 任务不存在
    public static final String RESULT_TASK_NOT_EXIST = "TASK_NOT_EXIST";


    /**
     * SUCCESS, ERROR, PARAM_ERROR and INVALID_TOKEN equal the code literals used by success,
     * errorObject, paramError and invalidToken.
     */
    public abstract class CommonCode {
        public static final String SUCCESS = "0";
        public static final String ERROR = "1";
        public static final String RESULT_ORGANIZE_NOT_EXIST = "20000";
        public static final String INVALID_TOKEN = "200001";
        public static final String PARAM_ERROR = "20002";
        public static final String NO_DATA = "20002";
    }

    public abstract class CommonMessage {
        public static final String SUCCESS = "SUCCESS";
        public static final String ERROR = "请求数据失败";
        public static final String IS_EXIST = "记录已存在";
        public static final String INVALID_TOKEN = "无效的token";
        public static final String PARAM_ERROR = "请求参数传递错误";
        public static final String DELETE_FAILE = "删除失败";
        public static final String TIME_OVER_ERROR = "TIME_OVER_ERROR";
        public static final String RESULT_NO_DATA = "NO_DATA";
        public static final String RESULT_DUPLICATE = "DUPLICATE";
        public static final String POINT_EXCEED_LIMIT = "EXCEED_LIMIT";
    }


    private String result;
    private String codename;
    private String code;
    private T data;
    private Boolean isError;

    public BaseResult() {
    }

    /**
     * Takes code, codename and result in that order, which is the reverse of the field order, and
     * stores every argument without checks.
     */
    public BaseResult(String code, String codename, String result, T data, Boolean isError) {
        this.code = code;
        this.codename = codename;
        this.result = result;
        this.data = data;
        this.isError = isError;
    }

    /**
     * Returns a raw BaseResult, so getData on the returned object yields Object.
     */
    public static BaseResult newInstance(String code, String codename, String result, Object data, Boolean isError) {
        return new BaseResult<>(code, codename, result, data, isError);
    }


    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public Boolean getIsError() {
        return isError;
    }

    public void setIsError(Boolean isError) {
        this.isError = isError;
    }

    /**
     * Writes code 0, codename SUCCESS, result RESULT_SUCCESS and isError false; fastjson drops
     * null fields by default, so the JSON has no data key.
     */
    public static String success() {
        return JSONObject.toJSONString(newInstance("0", "SUCCESS", "操作成功", null, false));
    }

    /**
     * DisableCircularReferenceDetect makes fastjson write an object that appears twice in data in
     * full both times instead of as a $ref marker, so data must contain no reference cycle.
     */
    public static String success(Object data) {
        return JSONObject.toJSONString(newInstance("0", "SUCCESS", "操作成功", data, false), new SerializerFeature[]{SerializerFeature.DisableCircularReferenceDetect});
    }

    /**
     * Same values as success() but unserialized, so the setters can still change them before the
     * caller serializes.
     */
    public static BaseResult successObject() {
        return newInstance("0", "SUCCESS", "操作成功", null, false);
    }

    /**
     * Uses CommonCode.ERROR, CommonMessage.ERROR and RESULT_FAILED with isError true.
     */
    public static BaseResult errorObject() {
        return newInstance("1", "请求数据失败", "操作失败", null, true);
    }

    /**
     * Puts RESULT_INVALID_PARAMETER in codename, not in result, which stays RESULT_FAILED.
     */
    public static String paramError() {
        return JSONObject.toJSONString(newInstance("20002", "INVALID_PARAMETER", "操作失败", null, true));
    }

    public static String invalidToken() {
        return JSONObject.toJSONString(newInstance("200001", "INVALID_TOKEN", "操作失败", null, true));
    }

    public String getCodename() {
        return this.codename;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Prints a JsonResult serialized alone and then nested as data inside the success envelope.
     */
    public static void main(String[] args) {
        JsonResult t = new JsonResult();
        t.setIsError(false);
        t.setResult(null);
        System.out.println(JSON.toJSONString(t));
        System.out.println(success(t));
    }
}
