// Stand-in for the common service's SDK interface com.teldatro.api.GoldApi: only the members this server calls.
package com.teldatro.api;

import com.teldatro.model.GoldModuleEnterpriseDetail;
import com.teldatro.pojo.BaseResult;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import java.util.List;

/**
 * Coins (gold) granted to users.
 */
@FeignClient(name = "teldatro-common", contextId = "commonGoldApi")
public interface GoldApi {

    /** Grants gold coins to each of userIds (csv) for a business object (type, typeId). */
    @PostMapping("/common/gold/addUserGoldWithTypeId")
    BaseResult<String> addUserGoldWithTypeId(@RequestParam(value = "groupId", required = false) Integer groupId,
                                             @RequestParam(value = "gold", required = false) Integer gold,
                                             @RequestParam(value = "description", required = false) String description,
                                             @RequestParam(value = "userIds", required = false) String userIds,
                                             @RequestParam(value = "type", required = false) Integer type,
                                             @RequestParam(value = "typeId", required = false) Integer typeId);

    /** The coin rules of a module in the enterprise. */
    @GetMapping("/common/gold/getMoudleDetail")
    BaseResult<List<GoldModuleEnterpriseDetail>> getMoudleDetail(@RequestParam(value = "groupId", required = false) Integer groupId,
                                                                 @RequestParam(value = "moduleCode", required = false) String moduleCode);

    /** Coins for an exam: userPaperId is the exam record, paperId the paper and score the result. */
    @PostMapping("/common/gold/updateGold")
    BaseResult<String> updateGold(@RequestParam(value = "userPaperId", required = false) Integer userPaperId,
                                  @RequestParam(value = "type", required = false) Integer type,
                                  @RequestParam(value = "userId", required = false) Integer userId,
                                  @RequestParam(value = "paperId", required = false) String paperId,
                                  @RequestParam(value = "score", required = false) String score);

    /** Coins of a rule type for a user (typeId, objectId, score and groupId are optional). */
    @PostMapping("/common/gold/updateGoldByType")
    BaseResult<String> updateGoldByType(@RequestParam(value = "typeId", required = false) Integer typeId,
                                        @RequestParam(value = "type", required = false) Integer type,
                                        @RequestParam(value = "userId", required = false) Integer userId,
                                        @RequestParam(value = "objectId", required = false) String objectId,
                                        @RequestParam(value = "score", required = false) String score,
                                        @RequestParam(value = "groupId", required = false) Integer groupId);
}
