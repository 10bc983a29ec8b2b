/*
 * Sends exam-related notifications on a background thread pool. One method wraps circle-article
 * fields and a creation timestamp into an "ADD" message and hands it to the Kafka producer
 * service. The other builds an exam time-range text from the paper's optional start and end times.
 * For each target user it then sends a WebSocket message and, when the paper asks for it, a push
 * notification. Both run through Spring's @Async on the "createExamThreadPool" executor, so
 * callers going through the Spring proxy return at once and do not receive exceptions thrown here.
 */
package com.teldatro.training.service.exam.impl;

import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSONObject;
import com.teldatro.training.mo.KaFKaWorkCircleArticleAddMo;
import com.teldatro.training.mo.KaFKaWorkCircleArticleMo;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.KafkaProducerService;
import com.teldatro.training.service.exam.IMessagePushService;
import com.teldatro.training.util.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
public class MessagePushServiceImpl implements IMessagePushService {

    private static final Logger log = LoggerFactory.getLogger(MessagePushServiceImpl.class);

    @Resource
    private JPushService jPushService;

    @Resource
    private KafkaProducerService kafkaProducerService;

    /**
     * The fields are copied into the message as given, and only createAt is filled in by this
     * method.
     */
    @Override
    @Async(value = "createExamThreadPool")
    public void sendAddKafkaWorkCircleArticleAddMo(String title, String childModuleName, Integer circleId, Integer createBy, Integer groupId, Integer publicFlag, Integer sourceId, List<Integer> canSeeUserList) {
        KaFKaWorkCircleArticleMo kaFKaWorkCircleArticleMo = new KaFKaWorkCircleArticleMo();
        KaFKaWorkCircleArticleAddMo addMo = new KaFKaWorkCircleArticleAddMo();
        addMo.setTitle(title);
        addMo.setChildModuleName(childModuleName);
        addMo.setCircleId(circleId);
        // createAt records when this pool thread builds the message, which can be later than the
        // caller's request because the method runs asynchronously.
        addMo.setCreateAt(DateUtils.format(new Date(), DateUtils.FORMAT_LONG));
        addMo.setCreateBy(createBy);
        addMo.setGroupId(groupId);
        addMo.setPublicFlag(publicFlag);
        addMo.setSourceId(sourceId);
        addMo.setCanSeeUserList(canSeeUserList);
        kaFKaWorkCircleArticleMo.setAddMo(addMo);
        // The wrapper carries the payload in addMo and marks it with type "ADD" before it is
        // handed to the producer.
        kaFKaWorkCircleArticleMo.setType("ADD");
        kafkaProducerService.sndMesForTemplate(kaFKaWorkCircleArticleMo);
    }

    @Override
    @Async(value = "createExamThreadPool")
    public void sendPaperMessage(List<Integer> allUsers, TrainingPaper trainingPaper) {
        // The time text is built once per call and is appended only to the push-notification body,
        // never to the WebSocket message.
        StringBuffer s = new StringBuffer("考试时间：");
        // A new SimpleDateFormat is created on each call because that class is not thread-safe and
        // this method can run on several pool threads at once.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // There are four cases on the two nullable times: both set gives "start至end", only start
        // gives "start开考", only end gives "end截止", and neither gives "不限". Each time is formatted
        // as yyyy-MM-dd HH:mm.
        if (Objects.nonNull(trainingPaper.getStartTime()) && Objects.nonNull(trainingPaper.getEndTime())) {
            s.append(df.format(trainingPaper.getStartTime()));
            s.append("至");
            s.append(df.format(trainingPaper.getEndTime()));
        } else if (Objects.nonNull(trainingPaper.getStartTime()) && Objects.isNull(trainingPaper.getEndTime())) {
            s.append(df.format(trainingPaper.getStartTime()));
            s.append("开考");
        } else if (Objects.isNull(trainingPaper.getStartTime()) && Objects.nonNull(trainingPaper.getEndTime())) {
            s.append(df.format(trainingPaper.getEndTime()));
            s.append("截止");
        } else {
            s.append("不限");
        }
        // One body, type 64 with the whole paper serialized as JSON, is shared by every user's
        // notification.
        TaskMessageBody body = new TaskMessageBody();
        body.setType(64);
        body.setTaskJson(JSONObject.toJSONString(trainingPaper));
        for (Integer id : allUsers) {
            // Each user has a separate try block, so a failure for one user is logged and the loop
            // continues with the rest.
            try {
                jPushService.sendWebSocket(
                        trainingPaper.getTitle(),
                        "您有一个新考试【"+trainingPaper.getTitle()+"】，点击查看~",
                        id,
                        trainingPaper.getEnterpriseId(),
                        trainingPaper.getId(),
                        "TYPE_PAPER_SYSTEM",
                        JSONObject.toJSONString(trainingPaper),
                        trainingPaper.getEndTime(),
                        1,
                        1,
                        "training.paper.new.push",
                        trainingPaper.getTitle()
                );
                // The push notification goes out only when isSendMessage is exactly 1. A null or
                // any other value sends the WebSocket message alone.
                if (Objects.nonNull(trainingPaper.getIsSendMessage()) && trainingPaper.getIsSendMessage() == 1) {

                    jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY,
                            "TYPE_PAPER_SYSTEM",
                            id,
                            trainingPaper.getTitle(),
                            "您有一个新考试，点击查看~\n" + s,
                            body
                    );
                }
            } catch (Exception e) {
                // The exception is serialized to JSON for the log message instead of being passed
                // as the throwable argument.
                log.error("推送考试信息失败。错误堆栈为：{}", JSONUtil.toJsonStr(e));
            }
        }
    }
}
