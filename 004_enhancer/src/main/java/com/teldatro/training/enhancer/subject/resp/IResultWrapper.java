package com.teldatro.training.enhancer.subject.resp;

/**
 * Post-processes each Result that ResultUtils creates (set through ResultUtils.setResultWrapper).
 */
public interface IResultWrapper {

    <T> Result<T> wrap(Result<T> result);
}
