// Stand-in for the message hub service's SDK class com.teldatro.module.shared.BaseResult: only the members this server calls.
package com.teldatro.module.shared;

import lombok.Data;

/**
 * Result envelope of the message hub service: {code, codename, result, data, isError}.
 * isError is never null.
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
}
