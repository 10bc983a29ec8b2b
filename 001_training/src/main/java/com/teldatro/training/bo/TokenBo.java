package com.teldatro.training.bo;

import java.util.Date;

import lombok.Data;

/**
 * What a legacy token (the authenticator header's first part, or the ticket parameter) carries;
 * CommonUtil.decodeToken reads it and refuses one without a password. Another field left null is
 * not checked by AuthenticatorInterceptor.
 */
@Data
public class TokenBo {

    private Integer userId;

    private String userName;

    private String password;

    /** when the token was issued */
    private Date date;

    /** lifetime in milliseconds, counted from date */
    private Long expires;
}
