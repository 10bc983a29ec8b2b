// Stand-in for the common service's SDK class com.teldatro.pojo.BaseResult: only the members this server calls.
package com.teldatro.pojo;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;

/**
 * Result envelope of the common service (redis, gold, sms, check items) and of the sign-in
 * service: {code, codename, result, data, isError}. isError is never null.
 */
@Data
public class BaseResult<T> {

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

    public static <T> BaseResult<T> error(String codename, String code, String result) {
        return new BaseResult<>(code, codename, result, null, true);
    }
}
