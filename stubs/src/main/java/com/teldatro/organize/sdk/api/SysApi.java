// Stand-in for the organize service's SDK interface com.teldatro.organize.sdk.api.SysApi: only the members this server calls.
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.SysParamsPojo;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;

/**
 * Global system parameters.
 */
@FeignClient(name = "teldatro-organize", contextId = "organizeSysApi")
public interface SysApi {

    /** The system parameters. */
    @GetMapping("/organize/sys/getSysParam")
    BaseResult<SysParamsPojo> getSysParam();
}
