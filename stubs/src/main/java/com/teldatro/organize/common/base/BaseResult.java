// Stand-in for the organize service's SDK class com.teldatro.organize.common.base.BaseResult: only the members this server calls.
package com.teldatro.organize.common.base;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;

/**
 * Result envelope of the organize service: {code, codename, result, data, isError}.
 * isError is never null.
 */
@Data
public class BaseResult<T> {

    public static final String SUCCESS_CODE = "0";
    public static final String PARAM_ERROR_CODE = "20002";
    public static final String INVALID_TOKEN_CODE = "200001";

    private String code;
    private String codename;
    private String result;
    private T data;
    private Boolean isError = false;

    public BaseResult() {
    }

    public BaseResult(String code, String codename, String result, T data, Boolean isError) {
        this.code = code;
        this.codename = codename;
        this.result = result;
        this.data = data;
        this.isError = isError != null && isError;
    }

    public void setIsError(Boolean isError) {
        this.isError = isError != null && isError;
    }

    /** The human-readable text of the result. */
    @JsonIgnore
    @JSONField(serialize = false)
    public String getMessage() {
        return result;
    }

    public static <T> BaseResult<T> success() {
        return new BaseResult<>(SUCCESS_CODE, "SUCCESS", "操作成功", null, false);
    }

    public static <T> BaseResult<T> success(T data) {
        return new BaseResult<>(SUCCESS_CODE, "SUCCESS", "操作成功", data, false);
    }

    public static <T> BaseResult<T> paramError() {
        return new BaseResult<>(PARAM_ERROR_CODE, "INVALID_PARAMETER", "操作失败", null, true);
    }

    public static <T> BaseResult<T> invalidToken() {
        return new BaseResult<>(INVALID_TOKEN_CODE, "INVALID_TOKEN", "操作失败", null, true);
    }
}
