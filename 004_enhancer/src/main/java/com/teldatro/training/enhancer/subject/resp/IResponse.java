/*
 * Read-only view of a response: two integer codes, result text, typed data, error flag, request
 * id.
 */
package com.teldatro.training.enhancer.subject.resp;

public interface IResponse<T> {
    int getBiz();

    int getCode();

    String getResult();

    T getData();

    boolean isError();

    String getRequestId();
}
