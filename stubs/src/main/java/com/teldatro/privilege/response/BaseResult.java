// Stand-in for the privilege service's SDK class com.teldatro.privilege.response.BaseResult: only the members this server calls.
package com.teldatro.privilege.response;

import lombok.Data;

/**
 * Result envelope of the privilege service: {code, codename, result, data, isError}.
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
