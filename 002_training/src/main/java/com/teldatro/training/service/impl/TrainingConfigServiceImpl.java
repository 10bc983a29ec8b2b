/*
 * Reads the screen-recording flag from the enterprise's training configuration. It falls back to 0
 * when no configuration row or flag value exists.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.mapper.TrainingConfigMapper;
import com.teldatro.training.model.TrainingConfig;
import com.teldatro.training.service.TrainingConfigService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
public class TrainingConfigServiceImpl implements TrainingConfigService {

    private static final Logger log = LoggerFactory.getLogger(TrainingConfigServiceImpl.class);

    @Autowired
    private TrainingConfigMapper trainingConfigMapper;

    /**
     * 根据企业id获取配置的培训是否录屏的参数
     */
    @Override
    public Integer selectIsScreenByEnterpriseId(Integer enterpriseId) {
        // This default of 0 is returned when no row matches or the stored flag is null.
        Integer isScreen = 0;
        LambdaQueryWrapper<TrainingConfig> wrapper1 = new LambdaQueryWrapper<>();
        // A null enterprise id is matched with IS NULL, because an SQL equality test never matches
        // NULL.
        if(enterpriseId != null){
            wrapper1.eq(TrainingConfig::getEnterpriseId,enterpriseId);
        }else{
            wrapper1.isNull(TrainingConfig::getEnterpriseId);
        }
        List<TrainingConfig> trainingConfigList = trainingConfigMapper.selectList(wrapper1);
        // Only the first returned row is read. The query sets no order, so with several matching
        // rows the row used is not fixed.
        if(!CollectionUtils.isEmpty(trainingConfigList) && !ObjectUtils.isEmpty(trainingConfigList.get(0)) && trainingConfigList.get(0).getIsScreen() != null){
            isScreen = trainingConfigList.get(0).getIsScreen();
        }
        return isScreen;
    }
}
