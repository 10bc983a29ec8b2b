/*
 * Collects a result string, then builds a Result from it.
 */
package com.teldatro.training.enhancer.subject.resp;

public class RespBuilder<T> {
    private String result;
    private T data;
    private boolean error;

    public RespBuilder(){}

    public void result(String result) {
        this.result = result;
    }

    public Result<T> build() {
        // With no setters for data and error, build always passes null and false for them, with -1
        // first.
        return new Result<T>(-1, result, data, error);
    }
}
