package com.teldatro.training.enhancer.subject.resp;

public class ResultUtils {

    /**
     * Applied to every Result these factory methods create; null leaves the Result as built.
     */
    private static volatile IResultWrapper resultWrapper;

    /**
     * Affects every later Result on all threads; volatile makes a new wrapper visible at once.
     */
    public static void setResultWrapper(IResultWrapper wrapper) {
        resultWrapper = wrapper;
    }

    public static <T> Result<T> success(T data) {
        return createResp("", data, false);
    }

    public static <T> Result<T> success() {
        return createResp("", null, false);
    }

    public static <T> Result<T> fail() {
        return createResp("fail", null, true);
    }

    /**
     * The message is passed through unchanged, so a null message yields a failed Result with a null
     * result.
     */
    public static <T> Result<T> fail(String message) {
        return createResp(message, null, true);
    }

    /**
     * All factory methods pass -1 as the first Result argument; success uses an empty message, fail
     * defaults to "fail".
     */
    private static <T> Result<T> createResp(String message, T data, boolean fail) {
        Result<T> result = new Result<>(-1, message, data, fail);
        // The volatile field is read once, so a concurrent setResultWrapper(null) cannot clear it
        // between the check and the wrap call.
        IResultWrapper wrapper = resultWrapper;
        return wrapper == null ? result : wrapper.wrap(result);
    }
}
