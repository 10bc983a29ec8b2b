/*
 * Saves one config key twice, with values a then b, then reads it back as the clerk.
 */
package com.teldatro.training.stats;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.JobTestSupport;

class EnterpriseConfigJobsTest extends JobTestSupport {

    @Test
    void enterpriseConfigSavedThenRead() {
        String key = "cfg-" + System.nanoTime();
        JSONObject config = new JSONObject();
        config.put("configKey", key);
        config.put("configValue", "a");
        post(ADMIN, "/training/enterprise/config/saveEnterpriseConfig", config);
        config.put("configValue", "b");
        post(ADMIN, "/training/enterprise/config/saveEnterpriseConfig", config);
        // The clerk reads what the admin saved, and the row reports enterprise 1.
        JSONObject read = post(CLERK, "/training/enterprise/config/getEnterpriseConfig", Collections.singletonMap("configKey", key)).getJSONObject("data");
        assertEquals("b", read.getString("configValue"));
        assertEquals(1, read.getIntValue("enterpriseId"));
        // One row with this key: the second save replaces the value instead of adding a row.
        assertEquals(1, jdbc.queryForObject("select count(*) from is_training_enterprise_config where config_key = ?", Integer.class, key));
    }
}
