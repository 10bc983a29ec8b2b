package com.teldatro.training.enhancer.subject.resp;

public class RespUtils {

    public static <T> Resp<T> success(T data) {
        return createResp("", data, false);
    }

    public static <T> Resp<T> success() {
        return createResp("", null, false);
    }

    public static <T> Resp<T> fail() {
        return createResp("fail", null, true);
    }

    /**
     * The message is passed through unchanged, so a null message yields a failed Resp with a null
     * result.
     */
    public static <T> Resp<T> fail(String message) {
        return createResp(message, null, true);
    }

    /**
     * All factory methods pass -1 as the first Resp argument; success uses an empty message, fail
     * defaults to "fail".
     */
    private static <T> Resp<T> createResp(String message, T data, boolean fail) {
        return new Resp<>(-1, message, data, fail);
    }
}
