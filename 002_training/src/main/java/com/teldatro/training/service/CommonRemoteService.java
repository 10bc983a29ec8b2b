/*
 * Declares two per-user checks, each returning a boxed Boolean rather than a primitive.
 */
package com.teldatro.training.service;

public interface CommonRemoteService {
    Boolean isSuper(Integer userId);

    Boolean isRoot(Integer userId);
}
