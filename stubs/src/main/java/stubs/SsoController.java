// Stand-in for the SSO sign-in service: GET /teldatro-sso/token/parseToken?token=T answers the
// user whose id is T (an existing, not resigned user of is_training_users) in the {code, codename, result,
// data, isError} shape AuthenticatorInterceptor parses into BaseResult<TokenValueResp>, and an
// error result for any other token.
package stubs;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class SsoController {

    private final JdbcTemplate jdbc;

    public SsoController(JdbcTemplate jdbc) {
        this.jdbc = jdbc;
    }

    @GetMapping("/teldatro-sso/token/parseToken")
    public Map<String, Object> parseToken(@RequestParam(value = "token", required = false) String token) {
        Integer userId = null;
        if (token != null && token.trim().matches("\\d{1,9}")) {
            List<Integer> ids = jdbc.queryForList("SELECT id FROM is_training_users WHERE id = ? AND is_del = 0",
                    Integer.class, Integer.valueOf(token.trim()));
            userId = ids.isEmpty() ? null : ids.get(0);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        if (userId == null) {
            reply.put("code", "9990001");
            reply.put("codename", "INVALID_TOKEN");
            reply.put("result", "INVALID_TOKEN");
            reply.put("data", null);
            reply.put("isError", true);
            return reply;
        }
        long now = System.currentTimeMillis();
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("userId", userId);
        data.put("loginType", 1);
        data.put("token", token.trim());
        data.put("createAtTimestamp", now);
        data.put("tokenExpirationTimestamp", now + 24L * 3600 * 1000);
        data.put("refreshExpirationTimestamp", now + 7L * 24 * 3600 * 1000);
        reply.put("code", "0");
        reply.put("codename", "SUCCESS");
        reply.put("result", "SUCCESS");
        reply.put("data", data);
        reply.put("isError", false);
        return reply;
    }
}
