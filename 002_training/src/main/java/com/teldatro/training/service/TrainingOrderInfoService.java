/*
 * Declares one paged query that takes a Page, a TrainingOrderInfoVo filter and the acting Users,
 * and returns a Page of the same element type.
 */
package com.teldatro.training.service;

import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.TrainingOrderInfoVo;

public interface TrainingOrderInfoService {


    Page<TrainingOrderInfoVo> selectTrainingOrderInfoByPage(Page<TrainingOrderInfoVo> page, TrainingOrderInfoVo trainingOrderInfoVo, Users user);
}
