/*
 * Looks up training material rows and turns a learner's accumulated view time into a finish rate
 * and a study status. getMaterialStudyStatus takes the first view-time record for a material and
 * passes it to getMaterialFinishRate. That method compares the view time against a required time
 * from getFinishTime. The resulting rate maps to status 3 when it reaches 1, to 2 when it is above
 * zero, and otherwise the caller's status is kept. The only state is the injected mapper.
 */
package com.teldatro.training.service.material;

import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class MaterialServiceImpl implements MaterialService{
    @Autowired
    private TrainingMaterialMapper materialMapper;

    @Override
    public TrainingMaterial getById(Integer materialId) {
        // Filters on id alone; selectOne returns null when no row matches, so callers get null for
        // an unknown id.
        LambdaQueryWrapper<TrainingMaterial> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingMaterial::getId, materialId);
        return materialMapper.selectOne(wrapper);
    }

    @Override
    public BigDecimal getMaterialFinishRate(TrainingMaterial trainingMaterial, Integer viewTime) {
        //资料为空则完成率给零
        if(ObjectUtil.isEmpty(trainingMaterial)){
            return BigDecimal.ZERO;
        }
        //如果viewTime没返回则完成率给零
        if(viewTime == null){
            return BigDecimal.ZERO;
        }
        //获取完成时长
        BigDecimal finishTime = getFinishTime(trainingMaterial);
        //完成时长和观看时长进行对比
        if(finishTime.compareTo(new BigDecimal(viewTime)) <= 0){
            // A view time at or above the required time gives exactly 1, so the rate never exceeds
            // 1.
            return BigDecimal.ONE;
        }else{
            // Example: viewTime 45 against a required 60 gives 0.75; 59 against 60 gives 0.98
            // because ROUND_DOWN truncates to two places, so only the branch above yields 1.
            return new BigDecimal(viewTime).divide(finishTime, 2, BigDecimal.ROUND_DOWN);
        }
    }

    /**
     * 获取完成时长
     * @param trainingMaterial
     * @return
     */
    private BigDecimal getFinishTime(TrainingMaterial trainingMaterial) {
        //完成时长
        BigDecimal finishTime = new BigDecimal("30");
        //如果是视频且时长和完成率都有值
        if(trainingMaterial.getIsVideo() != null && trainingMaterial.getIsVideo() == 1
                && trainingMaterial.getDuration() != null && trainingMaterial.getFinishRate() != null){
            // Required time for a video is duration times finishRate percent, rounded up to a
            // whole number: duration 125 with finishRate 50 gives 62.5, which becomes 63. A
            // non-video, or a video lacking either value, uses the configured finishTime when set,
            // and otherwise keeps the default of 30.
            finishTime = new BigDecimal(trainingMaterial.getDuration()).multiply(trainingMaterial.getFinishRate()).divide(new BigDecimal(100), 0, BigDecimal.ROUND_UP);
        }else if(trainingMaterial.getFinishTime() != null){
            //否则使用配置的完成时长
            finishTime = new BigDecimal(trainingMaterial.getFinishTime());
        }
        return finishTime;
    }

    @Override
    public Integer getMaterialStudyStatus(Integer trainingMaterialId, Map<Integer, TrainingMaterial> trainingMaterialMap, Map<Integer, List<TrainingUserViewTimeVo>> trainingViewMap, Integer studyStatus) {
        // Either map may lack the id; a missing material reaches getMaterialFinishRate as null and
        // gives rate zero, so the status stays as passed in.
        TrainingMaterial trainingMaterial = trainingMaterialMap.get(trainingMaterialId);
        List<TrainingUserViewTimeVo> trainingUserViewTimeVos = trainingViewMap.get(trainingMaterialId);
        if(!CollectionUtils.isEmpty(trainingUserViewTimeVos)){
            // Only the first view-time entry is read; any later entries for the same material are
            // ignored.
            TrainingUserViewTimeVo trainingUserViewTimeVo = trainingUserViewTimeVos.get(0);
            Integer viewTimes = trainingUserViewTimeVo.getViewTimes();
            BigDecimal readRate = getMaterialFinishRate(trainingMaterial, viewTimes);
            if(readRate.compareTo(BigDecimal.ONE) >= 0){
                // A rate of zero changes neither status, so the incoming studyStatus is returned
                // unchanged, even when it is null.
                studyStatus = 3;
            }else if(readRate.compareTo(BigDecimal.ZERO) > 0){
                studyStatus = 2;
            }
        }
        return studyStatus;
    }
}
