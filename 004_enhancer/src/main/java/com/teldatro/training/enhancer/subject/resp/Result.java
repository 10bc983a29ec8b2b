/*
 * Carries a response's status numbers, message text, payload, error flag and request id; Jackson
 * writes out its properties except isSuccess.
 */
package com.teldatro.training.enhancer.subject.resp;

import com.fasterxml.jackson.annotation.JsonIgnore;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The response body controllers and services answer, made by ResultUtils and RespBuilder.
 */
@Data
@NoArgsConstructor
public class Result<T> implements IResponse<T> {

    private int biz;

    private int code;

    private String result;

    private T data;

    private boolean error;

    private String requestId;

    /**
     * Sets biz but leaves code at 0 and requestId null.
     */
    public Result(int biz, String result, T data, boolean error) {
        this.biz = biz;
        this.result = result;
        this.data = data;
        this.error = error;
    }

    /**
     * JsonIgnore keeps this derived flag, the inverse of error, out of the serialized body.
     */
    @JsonIgnore
    public boolean isSuccess() {
        return !error;
    }
}
