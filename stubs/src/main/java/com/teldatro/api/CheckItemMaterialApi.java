// Stand-in for the common service's SDK interface com.teldatro.api.CheckItemMaterialApi: only the members this server calls.
package com.teldatro.api;

import com.teldatro.check.Vo.MeterialDbviewVO;
import com.teldatro.check.Vo.MeterialPojo;
import com.teldatro.pojo.BaseResult;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

import java.util.List;

/**
 * Shop-inspection items linked to training materials.
 */
@FeignClient(name = "teldatro-common", contextId = "commonCheckItemMaterialApi")
public interface CheckItemMaterialApi {

    /** The shop-inspection views linked to the materials (ids) of the given type. */
    @PostMapping("/common/checkItemMaterial/getRelateDbshopView")
    BaseResult<List<MeterialDbviewVO>> getRelateDbshopView(@RequestBody MeterialPojo meterialPojo);
}
