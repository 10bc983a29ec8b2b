package com.teldatro.training.util;

import com.alibaba.fastjson.JSON;
import com.teldatro.training.bo.TokenBo;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

/**
 * Token and task helpers.
 *
 * A legacy token (the first part of the "authenticator" header, or the "ticket" parameter) is the
 * Base64 text (URL-safe alphabet, padding optional; the standard alphabet is read too) of a JSON
 * object with the TokenBo fields: {"userId":N,"userName":"...","password":"...","date":millis,
 * "expires":millis}. userId and password are needed (the password is checked against the user's
 * stored one); another field left out is not checked. For user 5 of the stand-in:
 * base64url('{"userId":5,"password":"123456"}') = eyJ1c2VySWQiOjUsInBhc3N3b3JkIjoiMTIzNDU2In0
 */
public class CommonUtil {

    private static final Logger log = LoggerFactory.getLogger(CommonUtil.class);

    /** Reads a legacy token; a token that cannot be read, or carries no password, gives an empty TokenBo (no userId). */
    public static TokenBo decodeToken(String token) {
        if (StringUtils.isEmpty(token)) {
            return new TokenBo();
        }
        try {
            // a '+' of the standard alphabet arrives as a space when the token came in a URL
            String urlSafe = token.trim().replace(' ', '-').replace('+', '-').replace('/', '_').replace("=", "");
            String json = new String(Base64.getUrlDecoder().decode(urlSafe), StandardCharsets.UTF_8);
            TokenBo tokenBo = JSON.parseObject(json, TokenBo.class);
            return tokenBo == null || StringUtils.isEmpty(tokenBo.getPassword()) ? new TokenBo() : tokenBo;
        } catch (RuntimeException e) {
            log.info("undecodable token: {}", e.getMessage());
            return new TokenBo();
        }
    }

    /**
     * The client terminal of the request (android, ios, web...): the second part of the
     * "Ovo-Authorization" or "authenticator" header ("token client version lang timezone").
     */
    public static String getTerminalByToken(HttpServletRequest request) {
        String header = request.getHeader("Ovo-Authorization");
        if (StringUtils.isEmpty(header)) {
            header = request.getHeader("authenticator");
        }
        if (StringUtils.isEmpty(header)) {
            return null;
        }
        String[] auths = header.trim().split(" ");
        return auths.length > 1 ? auths[1] : null;
    }

    /** Runs the task on the shared pool; the caller does not wait, a failure is logged. */
    public static void handleTask(Runnable task) {
        ThreadPoolUtil.getInstance().execute(() -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                log.error("task failed", e);
            }
        });
    }
}
