package com.teldatro.training.service;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingFee;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingFeeVo;

import java.util.List;

/**
 * Training fee operations; the batch methods take fee entities and the acting user.
 */
public interface TrainingFeeService {

    /**
     * 保存计费
     * @param trainingFeeVo
     * @param user
     */
    void saveTrainingFee(TrainingFeeVo trainingFeeVo,Users user);

    /**
     * 查看计费详情
     * @param trainingFeeVo
     * @param user
     * @return
     */
    TrainingFeeVo selectTrainingFeeDetail(TrainingFeeVo trainingFeeVo, Users user);

    /**
     * 复制培训计费
     * @param trainingId
     * @param user
     * @return
     */
    Integer saveCopyTrainingFee(Integer trainingId, Users user);

    /**
     * 查询培训计费列表页
     * @param trainingFeeVo
     * @param user
     * @return
     */
    Page<TrainingFeeVo> selectTrainingFeeByPage(TrainingFeeVo trainingFeeVo,Users user);

    /**
     * Changes the status of several fees in one call.
     */
    void updateTrainingFeeStatus(List<TrainingFee> trainingFees, Users user);

    /**
     * 修改计费类型
     * @param trainingFees
     * @param user
     */
    void updateTrainingFeeType(List<TrainingFee> trainingFees, Users user);

    /**
     * 删除培训计费
     * @param trainingFees
     * @param user
     */
    void deleteTrainingFee(List<TrainingFee> trainingFees, Users user);

    /**
     * 检查是否有相同的名字
     * @param trainingFeeVo
     * @param user
     * @return
     */
    Boolean cheackSameTrainingName(TrainingFeeVo trainingFeeVo, Users user);
}
