/*
 * Contract for turning users, tags, roles, organizations and constants of an enterprise into
 * stored units with numeric ids. It also covers reading units back as display views, or as the
 * user ids they cover.
 */
package com.teldatro.training.service.permission;

import com.teldatro.training.domain.UnitDO;
import com.teldatro.training.model.TrainingMaterialPowerUser;
import com.teldatro.training.model.material.UnitGroup;
import com.teldatro.training.vo.unit.UnitShowVo;

import java.util.List;
import java.util.Map;

public interface UnitService {
    List<UnitDO> insertByUnitGroup(Integer enterpriseId, UnitGroup unitGroup);

    UnitDO insertByPowerUser(TrainingMaterialPowerUser powerUser);

    /**
     * In the shown implementation this creates the unit when none exists, so it returns an id
     * rather than null.
     */
    Long getIdByBizIdAndType(String bizId, int type, Integer groupId);

    List<Long> getIdListByUserId(int userId);

    List<UnitDO> getListById(List<Long> unitIdList);

    List<UnitShowVo> getShowListByUnitList(List<UnitDO> unitList);

    UnitDO insertByUnit(UnitDO unitDO);

    Long getUnitIdByUserId(Integer userId, Integer enterpriseId);

    Map<Long, UnitShowVo> getShowMap(List<Long> unitIdList);

    List<Integer> getAllUserIdByUnitIdList(List<Long> unitIdList, Integer groupId);

    long getUnitIdByConstantBiz(String constantBiz, Integer enterpriseId);
}
