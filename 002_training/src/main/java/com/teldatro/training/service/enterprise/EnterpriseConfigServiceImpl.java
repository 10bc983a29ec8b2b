/*
 * Reads and upserts per-enterprise key/value settings, matching rows by the caller's group id plus
 * the config key. getEnterpriseConfig returns a stored row, and for the TYPE_STYLE key alone it
 * creates a default through saveEnterpriseConfig when none exists. saveEnterpriseConfig inserts
 * when no row matches, and otherwise updates the matching row while keeping its id, enterprise,
 * creator and creation time.
 */
package com.teldatro.training.service.enterprise;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.mapper.enterprise.EnterpriseConfigMapper;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.domain.EnterpriseConfigDo;
import com.teldatro.training.model.param.EnterpriseConfigParam;

import java.util.Date;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class EnterpriseConfigServiceImpl implements EnterpriseConfigService {

    @Autowired
    private EnterpriseConfigMapper enterpriseConfigMapper;

    @Override
    public EnterpriseConfigDo getEnterpriseConfig(EnterpriseConfigParam enterpriseConfigParam, Users users) {
        // A null param or empty key returns null before users is read, so users may be null only
        // on this path.
        if(ObjectUtils.isEmpty(enterpriseConfigParam) || StringUtils.isEmpty(enterpriseConfigParam.getConfigKey())){
            return null;
        }
        String configKey = enterpriseConfigParam.getConfigKey();
        LambdaQueryWrapper<EnterpriseConfigDo> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(EnterpriseConfigDo::getEnterpriseId, users.getGroupId())
                .eq(EnterpriseConfigDo::getConfigKey, configKey);
        // selectOne expects at most one row per group id and key, the same pair
        // saveEnterpriseConfig uses to choose between insert and update.
        EnterpriseConfigDo enterpriseConfigsDo = enterpriseConfigMapper.selectOne(wrapper);
        if(!ObjectUtils.isEmpty(enterpriseConfigsDo)){
            return enterpriseConfigsDo;
        }
        // Only TYPE_STYLE gets a default: a missing row is stored with value "1" under the
        // caller's group, so later calls return that stored row instead.
        if(configKey.equals("TYPE_STYLE")){
            EnterpriseConfigDo enterpriseConfigDo = new EnterpriseConfigDo();
            enterpriseConfigDo.setConfigKey("TYPE_STYLE");
            enterpriseConfigDo.setConfigValue("1");
            return saveEnterpriseConfig(enterpriseConfigDo, users);
        }
        return null;
    }

    @Override
    public EnterpriseConfigDo saveEnterpriseConfig(EnterpriseConfigDo enterpriseConfigDo,Users users) {
        // One timestamp serves both createTime and updateTime, so a fresh row has equal values.
        Date now = new Date();
        if(ObjectUtils.isEmpty(enterpriseConfigDo)){
            return enterpriseConfigDo;
        }
        LambdaQueryWrapper<EnterpriseConfigDo> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(EnterpriseConfigDo::getEnterpriseId, users.getGroupId())
                .eq(EnterpriseConfigDo::getConfigKey, enterpriseConfigDo.getConfigKey());
        EnterpriseConfigDo enterpriseConfigsDo = enterpriseConfigMapper.selectOne(wrapper);
        // No existing row: the caller becomes both creator and updater, and the row is tied to the
        // caller's group whatever enterpriseId was passed in.
        if(ObjectUtils.isEmpty(enterpriseConfigsDo)){
            enterpriseConfigDo.setEnterpriseId(users.getGroupId());
            enterpriseConfigDo.setCreator(users.getId());
            enterpriseConfigDo.setCreateTime(now);
            enterpriseConfigDo.setUpdater(users.getId());
            enterpriseConfigDo.setUpdateTime(now);
            enterpriseConfigMapper.insert(enterpriseConfigDo);
        }else {
            // Existing row: copying its id makes updateById hit that row, and enterprise id,
            // creator and create time are copied from it, so the caller's values for these are
            // overwritten.
            enterpriseConfigDo.setId(enterpriseConfigsDo.getId());
            enterpriseConfigDo.setEnterpriseId(enterpriseConfigsDo.getEnterpriseId());
            enterpriseConfigDo.setCreator(enterpriseConfigsDo.getCreator());
            enterpriseConfigDo.setCreateTime(enterpriseConfigsDo.getCreateTime());
            enterpriseConfigDo.setUpdater(users.getId());
            enterpriseConfigDo.setUpdateTime(now);
            enterpriseConfigMapper.updateById(enterpriseConfigDo);
        }
        // Returns the caller's own object, now carrying the row id and audit fields set above.
        return enterpriseConfigDo;
    }
}
