package com.teldatro.training.service.exam;

import com.teldatro.training.model.TrainingPaper;

import java.util.List;

/**
 * Pushes paper and work-circle notifications; the implementation runs both methods asynchronously,
 * so callers get no result or exception back.
 */
public interface IMessagePushService {

    /**
    * @description 添加至发现消息表
    * @param title
    * @param childModuleName
    * @param circleId
    * @param createBy
    * @param groupId
    * @param publicFlag
    * @param sourceId
    * @param canSeeUserList
    * @return void
    */
    void sendAddKafkaWorkCircleArticleAddMo(String title, String childModuleName, Integer circleId, Integer createBy, Integer groupId, Integer publicFlag, Integer sourceId, List<Integer> canSeeUserList);

    /**
    * @description 向用户发送考试信息
    * @param allUsers
    * @param trainingPaper
    * @return void
    */
    void sendPaperMessage(List<Integer> allUsers, TrainingPaper trainingPaper);
}
