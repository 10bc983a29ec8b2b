package com.teldatro.training.api;

import com.teldatro.training.bo.BaseResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingsVo;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;

/**
 * Methods taking several undeclared parameters are not annotated with RequestBody or RequestParam,
 * so Feign's default contract must decide how each argument is sent.
 */
@FeignClient(value = "teldatro-training", contextId = "TrainingConfigApi")
public interface TrainingConfigApi {

    /**
     * @description : 更新课程开课状态通过主键id
     * @param trainingId:
     **/
    @PostMapping(value = "/training/config/feign/updateTrainingStatusById")
    BaseResult<String> updateTrainingStatusById(Integer trainingId);

    /**
     * @description : 更新课程收藏
     * @param trainingId: 课程id
     **/
    @PostMapping(value = "/training/config/feign/updateCollect")
    BaseResult<String> updateCollect(Integer trainingId);

    /**
     * @description : 获取收藏信息
     * @param page:
     **/
    @PostMapping(value = "/training/config/feign/getCollect")
    BaseResult<Page<TrainingsVo>> getCollect(Page<TrainingsVo> page);

    /**
     * @description : 获取课程分配的试卷
     * @param page, trainingId, chapterId, paperId:
     **/
    @PostMapping(value = "/training/config/feign/getPaperByTrainingIdByPage")
    BaseResult<Page<TrainingPaperVo>> getPaperByTrainingIdByPage(Page<TrainingPaperVo> page, Integer trainingId, Integer chapterId, Integer paperId);

    /**
     * @description : 更新练习试卷的最高成绩，答题次数
     **/
    @PostMapping(value = "/training/config/feign/updateUserChapterPaper")
    BaseResult<String> updateUserChapterPaper(Integer trainingId,Integer chapterId,Double score);

    /**
     * @description: 获取收藏状态
     */
    @PostMapping(value = "/training/config/feign//getTrainingCollectState")
    BaseResult<Boolean> getTrainingCollectState(Integer trainingId);

}
