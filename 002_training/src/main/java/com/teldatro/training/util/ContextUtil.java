package com.teldatro.training.util;

import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;

/**
 * The current request's user and enterprise, per thread, as AuthenticatorInterceptor sets them.
 */
public class ContextUtil {

    /**
     * A value stays on the thread until it is set again. On pooled request threads, each request
     * needs both ids set before they are read, or it sees an earlier request's ids.
     */
    private static final ThreadLocal<Integer> USER_ID = new ThreadLocal<>();

    private static final ThreadLocal<Integer> ENTERPRISE_ID = new ThreadLocal<>();

    /** The signed-in user that AuthenticatorInterceptor put into Authenticator. */
    public static Users getUser() {
        // This comes from Authenticator, not from the thread-locals below, so the two can
        // disagree.
        return Authenticator.getInstance().getCurrentUser();
    }

    public static Integer getUserId() {
        return USER_ID.get();
    }

    public static void setUserId(Integer userId) {
        USER_ID.set(userId);
    }

    public static Integer getEnterpriseId() {
        return ENTERPRISE_ID.get();
    }

    public static void setEnterpriseId(Integer enterpriseId) {
        ENTERPRISE_ID.set(enterpriseId);
    }
}
