package com.teldatro.training.util;

import com.teldatro.organize.common.base.BaseResult;

/**
 * Checks on results of the organize service.
 */
public class ResultCheckUtils {

    /** True when the call answered, without error, and with data. */
    public static boolean okOrganizeWithData(BaseResult<?> result) {
        // A null isError counts as no error. Null data fails the check even when the call
        // succeeded.
        return result != null && !Boolean.TRUE.equals(result.getIsError()) && result.getData() != null;
    }
}
