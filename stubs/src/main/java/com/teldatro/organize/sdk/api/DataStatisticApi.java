// Stand-in for the organize service's SDK interface com.teldatro.organize.sdk.api.DataStatisticApi: only the members this server calls.
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.DataStatisticMo;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * Daily platform statistics.
 */
@FeignClient(name = "teldatro-organize", contextId = "organizeDataStatisticApi")
public interface DataStatisticApi {

    /** Stores a module's counts of a day. */
    @PostMapping("/organize/dataStatistic/postData")
    BaseResult<Boolean> postData(@RequestBody DataStatisticMo mo);
}
