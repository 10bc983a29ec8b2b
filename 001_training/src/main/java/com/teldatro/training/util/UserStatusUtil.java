/*
 * Converts user status codes to and from the isFrozen and isDelete columns. buildQueryCondition
 * builds a filter that holds only is_delete values, and calculateAccountStatus reads both flags
 * back into one status, with frozen giving 1.
 */
package com.teldatro.training.util;

import com.google.common.collect.Lists;

import java.util.List;

/**
 * 用户状态工具
 *
 * 查询时用户状态 0/1/2/3 分别对应 is_delete 0/3/2/1
 */
public class UserStatusUtil {

    /**
     * Codes are checked in the order 0, 1, 2, 3, so the output follows that order: [3,0] gives
     * [0,1], and a repeated code adds its value once. Null, empty or unmatched input leaves
     * isDelete null.
     */
    public static QueryCondition buildQueryCondition(List<Integer> userStatus)
    {
        // Never assigned, so isFrozen in the result is always null.
        Integer isFrozen = null;

        List<Integer> isDelete = null;
        if (userStatus != null && !userStatus.isEmpty()) {
            if (userStatus.contains(0)) {
                isDelete = Lists.newArrayList();
                isDelete.add(0);
            }
            if (userStatus.contains(1)) {
                if (isDelete == null) {
                    isDelete = Lists.newArrayList();
                }
                isDelete.add(3);
            }

            if (userStatus.contains(2)) {
                if (isDelete == null) {
                    isDelete = Lists.newArrayList();
                }
                isDelete.add(2);
            }

            if (userStatus.contains(3)) {
                if (isDelete == null) {
                    isDelete = Lists.newArrayList();
                }
                isDelete.add(1);
            }
        }

        return new QueryCondition(isFrozen, isDelete);
    }

    public static class QueryCondition
    {
        private final Integer isFrozen;

        private final List<Integer> isDelete;

        public QueryCondition(Integer isFrozen,List<Integer> isDelete)
        {
            this.isFrozen   = isFrozen;

            this.isDelete   = isDelete;
        }

        public Integer getIsFrozen() {
            return isFrozen;
        }

        public List<Integer> getIsDelete() {
            return isDelete;
        }
    }

    /**
     * Frozen sets 1, then isDeleted 1 or 2 overrides that to 3 or 2. For example, frozen with
     * isDeleted 2 gives 2, and frozen with isDeleted 3 gives 1.
     */
    public static int calculateAccountStatus(Integer isFrozen, Integer isDeleted) {
        int status = 0;

        if (isFrozen != null && isFrozen == 1) {
            status = 1;
        }

        if (isDeleted != null && isDeleted != 0) {
            if (isDeleted == 1) {
                status = 3;
            } else if (isDeleted == 2) {
                status = 2;
            }
        }

        return status;
    }
}
