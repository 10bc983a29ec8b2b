package com.teldatro.training.api;

import com.teldatro.training.bo.BaseResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingsVo;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * Each argument goes as a request parameter under the name TrainingConfigFeign binds; the current
 * user comes from the Ovo-Authorization header, and the answers are JSON sent as text/html.
 */
@FeignClient(value = "teldatro-training", contextId = "TrainingConfigApi")
public interface TrainingConfigApi {

    /**
     * @description : 更新课程开课状态通过主键id
     * @param trainingId:
     **/
    @PostMapping(value = "/training/config/feign/updateTrainingStatusById")
    BaseResult<String> updateTrainingStatusById(@RequestParam("id") Integer trainingId);

    /**
     * @description : 更新课程收藏
     * @param trainingId: 课程id
     **/
    @PostMapping(value = "/training/config/feign/updateCollect")
    BaseResult<String> updateCollect(@RequestParam("trainingId") Integer trainingId);

    /**
     * @description : 获取收藏信息
     * @param pageNumber, pageSize:
     **/
    @PostMapping(value = "/training/config/feign/getCollect")
    BaseResult<Page<TrainingsVo>> getCollect(@RequestParam("pageNumber") Integer pageNumber, @RequestParam("pageSize") Integer pageSize);

    /**
     * @description : 获取课程分配的试卷
     * @param pageNumber, pageSize, trainingId, enterpriseId, showOptions:
     **/
    @PostMapping(value = "/training/config/feign/getPaperByTrainingIdByPage")
    BaseResult<Page<TrainingPaperVo>> getPaperByTrainingIdByPage(@RequestParam("pageNumber") Integer pageNumber, @RequestParam("pageSize") Integer pageSize,
            @RequestParam("trainingId") Integer trainingId, @RequestParam("enterpriseId") Integer enterpriseId, @RequestParam("showOptions") Integer showOptions);

    /**
     * @description : 更新练习试卷的最高成绩，答题次数
     **/
    @PostMapping(value = "/training/config/feign/updateUserChapterPaper")
    BaseResult<String> updateUserChapterPaper(@RequestParam("trainingId") Integer trainingId, @RequestParam("paperId") Integer paperId, @RequestParam("score") Double score);

    /**
     * @description: 获取收藏状态
     */
    @PostMapping(value = "/training/config/feign//getTrainingCollectState")
    BaseResult<Boolean> getTrainingCollectState(@RequestParam("trainingId") Integer trainingId);

}
