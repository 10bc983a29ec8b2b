package com.teldatro.training.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Locale;

/**
 * 当前请求的客户端信息(令牌、客户端、版本、语言、时区、当前用户), 由 Authenticator 按线程保存
 */
@Data
public class ClientInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private Users user;

    private String version;

    private String client;

    private String token;

    /**
     * lang and locale are separate fields; setting one does not change the other.
     */
    private String lang;

    /** The language of the default message bundle (messages.properties) unless the client names another. */
    private Locale locale = Locale.SIMPLIFIED_CHINESE;

    private String timeZone;

}
