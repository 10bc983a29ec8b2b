/*
 * Checks that a Base64 token sent in the authenticator header logs the caller in only when its
 * password matches. Each token is used to save an enterprise config entry, and the saved rows show
 * which calls got through.
 */
package com.teldatro.training.service2service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

class AuthenticatorJobsTest extends S2sSupport {

    @Test
    void legacyTokenLogsInAndWrongOrMissingPasswordIsRefused() {
        String good = "auth-good-" + System.nanoTime();
        String bad = "auth-bad-" + System.nanoTime();
        // The good token and the wrong-password token differ only in the password, and each is
        // saved under its own key.
        save(token("123456"), good);
        save(token("654321"), bad);
        // This padded token carries a user id but no password or expiry, and it is saved under the
        // same key as the refused call.
        save(Base64.getUrlEncoder().encodeToString("{\"userId\":5}".getBytes(StandardCharsets.UTF_8)), bad);
        String creator = "select creator from is_training_enterprise_config where config_key = ?";
        assertEquals(5, jdbc.queryForObject(creator, Integer.class, good));
        // Refused calls write nothing, so no row exists under the bad key, while the good key
        // records user 5 as creator.
        assertEquals(0, jdbc.queryForObject("select count(*) from is_training_enterprise_config where config_key = ?", Integer.class, bad));
    }

    private static String token(String password) {
        String json = "{\"userId\":5,\"userName\":\"east.clerk\",\"password\":\"" + password + "\",\"date\":" + System.currentTimeMillis()
                + ",\"expires\":3600000}";
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    private void save(String token, String key) {
        HttpHeaders headers = new HttpHeaders();
        // The token is followed by space-separated client fields in the same header value.
        headers.set("authenticator", token + " web 1.0 zh_CN +8");
        headers.setContentType(MediaType.APPLICATION_JSON);
        rest.exchange("/training/enterprise/config/saveEnterpriseConfig", HttpMethod.POST,
                new HttpEntity<>("{\"configKey\":\"" + key + "\",\"configValue\":\"v\"}", headers), String.class);
    }
}
