/*
 * Carries the data for an issued token: user, login type, the token string and three timestamps.
 * Every setter returns this so that a response can be built in one chained expression.
 */
package com.teldatro.training.model;

import java.io.Serializable;

public class TokenValueResp implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after compatible changes to the
     * class.
     */
    private static final long serialVersionUID = -3609898030503404872L;
    private Integer userId;
    private Integer loginType;
    /**
     * Boxed Long fields stay null until set, so callers must check them before unboxing.
     */
    private Long tokenExpirationTimestamp;
    private Long refreshExpirationTimestamp;
    private Long createAtTimestamp;
    private String token;

    public Integer getUserId() {
        return userId;
    }

    /**
     * Returning this instead of void allows chaining, such as new
     * TokenValueResp().setUserId(1).setToken(t).
     */
    public TokenValueResp setUserId(Integer userId) {
        this.userId = userId;
        return this;
    }

    public Integer getLoginType() {
        return loginType;
    }

    public TokenValueResp setLoginType(Integer loginType) {
        this.loginType = loginType;
        return this;
    }

    public Long getTokenExpirationTimestamp() {
        return tokenExpirationTimestamp;
    }

    public TokenValueResp setTokenExpirationTimestamp(Long tokenExpirationTimestamp) {
        this.tokenExpirationTimestamp = tokenExpirationTimestamp;
        return this;
    }

    public Long getRefreshExpirationTimestamp() {
        return refreshExpirationTimestamp;
    }

    public TokenValueResp setRefreshExpirationTimestamp(Long refreshExpirationTimestamp) {
        this.refreshExpirationTimestamp = refreshExpirationTimestamp;
        return this;
    }

    public Long getCreateAtTimestamp() {
        return createAtTimestamp;
    }

    public TokenValueResp setCreateAtTimestamp(Long createAtTimestamp) {
        this.createAtTimestamp = createAtTimestamp;
        return this;
    }

    public String getToken() {
        return token;
    }

    /**
     * Ends a chain like the other setters. The token is stored as given, without any check.
     */
    public TokenValueResp setToken(String token) {
        this.token = token;
        return this;
    }
}
