// Stand-in for the cloud log service's SDK interface com.teldatro.cloud.log.sdk.LogApi: only the members this server calls.
package com.teldatro.cloud.log.sdk;

import com.teldatro.cloud.log.model.LogPojo;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * The operation log.
 */
@FeignClient(name = "teldatro-cloud-log", contextId = "cloudLogApi")
public interface LogApi {

    /** Appends an operation-log entry. */
    @PostMapping("/cloud-log/log/save")
    void save(@RequestBody LogPojo pojo);
}
