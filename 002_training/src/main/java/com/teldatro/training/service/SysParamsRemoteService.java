/*
 * Declares a single argument-free read that returns one SysParams object.
 */
package com.teldatro.training.service;

import com.teldatro.training.model.SysParams;

public interface SysParamsRemoteService {
    SysParams getSysParams();
}
