/*
 * Serializable holder for a token with its user id, login type and three Long timestamps for
 * creation, token expiry and refresh expiry. Each setter returns this, so a response can be built
 * in one chain such as new TokenValueResp().setUserId(1).setToken(t). No field is validated or
 * derived from another.
 */
package com.teldatro.training.export.model;

import java.io.Serializable;

public class TokenValueResp implements Serializable {
    private static final long serialVersionUID = -3609898030503404872L;

    /**
     * 用户Id
     */
    private Integer userId;

    /**
     * 终端类型
     */
    private Integer loginType;

    /**
     * token失效时间戳
     */
    private Long tokenExpirationTimestamp;

    /**
     * 刷新token失效时间戳
     */
    private Long refreshExpirationTimestamp;

    /**
     * 创建token时的时间戳
     */
    private Long createAtTimestamp;

    /**
     * token
     */
    private String token;

    public Integer getUserId() {
        return userId;
    }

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

    /**
     * Expiry and creation values are stored exactly as given; nothing here checks that creation
     * comes before expiry or that the refresh expiry outlasts the token expiry.
     */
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

    public TokenValueResp setToken(String token) {
        this.token = token;
        return this;
    }
}
