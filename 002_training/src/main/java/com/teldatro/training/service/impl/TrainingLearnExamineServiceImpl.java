/*
 * Records an exam result for a training participant and lists a participant's past results. Saving
 * inserts the result, brings the participant's pass status into line with it, and may issue a
 * certificate through the certification service. It then tells the user the outcome by websocket
 * and by push notification, in the current client's language, naming the shift. Listing fills in
 * executor display names from a single batched user lookup.
 */
package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Maps;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.mapper.TrainingLearnExamineMapper;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingLearnExamine;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingLearnExamineService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingLearnExamineVo;

import java.text.MessageFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingLearnExamineServiceImpl implements TrainingLearnExamineService {

    private static final Logger log = LoggerFactory.getLogger(TrainingLearnExamineServiceImpl.class);

    @Autowired
    private TrainingLearnUserMapper trainingLearnUserMapper;

    @Autowired
    private TrainingLearnExamineMapper trainingLearnExamineMapper;

    @Autowired
    private TrainingLearnProjectMapper trainingLearnProjectMapper;

    @Autowired
    private TrainingJobCertificationService jobCertificationService;

    @Autowired
    private JPushService jPushService;
    @Resource
    private TrainingLearnShiftMapper shiftMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private MessageSource messageSource;


    /**
     * Returns the generated id of the new exam record. Returns 0 when the VO already had an id,
     * since then nothing is written, or when a BeansException was caught.
     */
    @Override
    public Integer saveTrainingLearnExamine(TrainingLearnExamineVo trainingLearnExamineVo) {
        Date date = new Date();
        // The create time is set on the VO before the insert so the stored row carries it. It is
        // set even when no insert follows.
        trainingLearnExamineVo.setCreateTime(date);
        Integer id = 0;
        try {
            if (trainingLearnExamineVo.getId() == null) {
                // The value stored in id is the generated id that the insert sets on the VO, and
                // the method returns it as is.
                trainingLearnExamineMapper.insert(trainingLearnExamineVo);
                id = trainingLearnExamineVo.getId();
                if (trainingLearnExamineVo != null) {
                    // The participant row is found through learnUserId. Its pass status is the one
                    // updated to match this exam.
                    TrainingLearnUser trainingLearnUser = trainingLearnUserMapper.selectById(trainingLearnExamineVo.getLearnUserId());
                    //修改培训人员状态
                    if (trainingLearnExamineVo.getPassStatus() != trainingLearnUser.getPassStatus()) {
                        trainingLearnUser.setPassStatus(trainingLearnExamineVo.getPassStatus());
                        trainingLearnUserMapper.updateById(trainingLearnUser);
                    }
                    // The project supplies the certificate settings and the certificate name. It
                    // also supplies the enterprise id that goes with each websocket message.
                    TrainingLearnProject trainingLearnProject = trainingLearnProjectMapper.selectById(trainingLearnExamineVo.getProjectId());
                    //保存证书
                    if (Objects.equals(trainingLearnExamineVo.getPassStatus(), 1) && !StringUtils.isEmpty(trainingLearnProject.getIsGet()) && trainingLearnProject.getIsGet() == 1) {
                        // A certificate detail is saved only on a pass, when the project has isGet
                        // equal to 1 and a certificate id. The argument 3 is passed through unchanged.
                        if (!StringUtils.isEmpty(trainingLearnProject.getCertificateId())) {
                            Integer certificateDetailId = jobCertificationService.saveCertificateDetail(trainingLearnProject.getCertificateId(), trainingLearnProject.getCertificatePath(), trainingLearnExamineVo.getUserId(), trainingLearnProject.getCreater(), 3, trainingLearnProject.getCertificateName());
                            trainingLearnUser.setCertificateId(certificateDetailId);
                            trainingLearnUserMapper.updateById(trainingLearnUser);
                        }

                    }
                    // The shift comes from the participant's shiftId, not from the VO. It gives
                    // the project id, the shift id and the parts of the shift name used in the
                    // messages.
                    TrainingLearnShift shift = shiftMapper.selectById(trainingLearnUser.getShiftId());

                    // The current client's locale picks the language for the title and for every
                    // message text below.
                    Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
                    String learnName = messageSource.getMessage("training.learn.title", null, locale);

                    TaskMessageBody body = new TaskMessageBody();
                    // The type value 95 goes into the push body unchanged.
                    body.setType(95);
                    Map<String, Object> msg = Maps.newHashMap();

                    String shiftName ;
                    // For example, shift "A" in group "G1" with no supplement name gives "A-G1".
                    // With supplement "S" it gives "A-G1-S".
                    if (StringUtils.isEmpty(shift.getSupplemenName())){
                        shiftName = MessageFormat.format("{0}-{1}",shift.getShiftName(),shift.getGroupName());
                    }else {
                        shiftName = MessageFormat.format("{0}-{1}-{2}",shift.getShiftName(),shift.getGroupName(),shift.getSupplemenName());
                    }
                    // This JSON holds projectId, shiftId and title. It becomes both the push
                    // body's task JSON and the websocket payload.
                    msg.put("projectId",shift.getProjectId());
                    msg.put("shiftId", shift.getId());
                    msg.put("title", learnName);
                    body.setTaskJson(JSONObject.toJSONString(msg));
                    // There are three outcomes: a pass without a certificate name, a pass with
                    // one, and a failure. Each one sends the same text by websocket and by push
                    // notification.
                    if (trainingLearnExamineVo.getPassStatus() == 1) {
                        // The certificate name becomes part of the pass message only when it is
                        // non-empty. Otherwise the plain pass message key is used.
                        String title = Objects.nonNull(trainingLearnProject) ? trainingLearnProject.getCertificateName() : "";
                        if (StringUtils.isEmpty(title)) {
                            jPushService.sendWebSocket(learnName, messageSource.getMessage("training.learn.pass.exam", new Object[]{shiftName}, locale),
                                    trainingLearnExamineVo.getUserId(), trainingLearnProject.getEnterpriseId(), shift.getId(), "TYPE_TRAINING_PASS_TYPE",
                                    JSONObject.toJSONString(msg), null, 1, 0, "training.learn.pass.exam", shiftName);
                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_TRAINING_PASS_TYPE",
                                    trainingLearnExamineVo.getUserId(), learnName, messageSource.getMessage("training.learn.pass.exam", new Object[]{shiftName},locale),
                                    body);
                        } else {
                            // Along with the rendered text, the websocket call gets the message
                            // key and its arguments joined by a comma. For example, shift "A-G1"
                            // and certificate "Safety" give "A-G1,Safety".
                            jPushService.sendWebSocket(learnName, messageSource.getMessage("training.learn.pass.exam.cert", new Object[]{shiftName,title}, locale),
                                    trainingLearnExamineVo.getUserId(), trainingLearnProject.getEnterpriseId(), shift.getId(), "TYPE_TRAINING_PASS_TYPE",
                                    JSONObject.toJSONString(msg), null, 1, 0, "training.learn.pass.exam.cert", shiftName+","+title);
                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_TRAINING_PASS_TYPE",
                                    trainingLearnExamineVo.getUserId(), learnName, messageSource.getMessage("training.learn.pass.exam.cert", new Object[]{shiftName,title}, locale),
                                    body);


                        }
                    } else {
                        jPushService.sendWebSocket(learnName, messageSource.getMessage("training.course.unpass", new Object[]{shiftName}, locale),
                                trainingLearnExamineVo.getUserId(), trainingLearnProject.getEnterpriseId(), shift.getId(), "TYPE_TRAINING_PASS_TYPE",
                                JSONObject.toJSONString(msg), null, 1, 0, "training.course.unpass", shiftName);
                        jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_TRAINING_PASS_TYPE",
                                trainingLearnExamineVo.getUserId(), learnName, messageSource.getMessage("training.course.unpass", new Object[]{shiftName}, locale),
                                body);


                    }

                }

            }
        } catch (BeansException e) {
            log.error("", e);

        }
        return id;
    }

    @Override
    public void deleteLearnExamine(Integer examineId) {

    }

    /**
     * Returns the mapper's result list for the participant, with executorName filled in where the
     * executor user can be found.
     */
    @Override
    public List<TrainingLearnExamineVo> selectTrainingLearnExamine(Integer learnUserId) {
        List<TrainingLearnExamineVo> trainingLearnExamineVo = trainingLearnExamineMapper.selectTrainingLearnExamine(learnUserId);

        if (!CollectionUtils.isEmpty(trainingLearnExamineVo)){
            // Distinct, non-null executor ids let every executor's user record be fetched in one
            // call instead of one call per row.
            List<Integer> userIds = trainingLearnExamineVo.stream().map(TrainingLearnExamine::getExecutorId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIds);
            for (TrainingLearnExamineVo vo : trainingLearnExamineVo) {
                UsersPojo usersPojo = usersPojoMap.get(vo.getExecutorId());
                // Rows whose executor is missing from the map keep executorName unset.
                if (!ObjectUtils.isEmpty(usersPojo)){
                    vo.setExecutorName(usersPojo.getShowName());
                }
            }
        }
        return trainingLearnExamineVo;
    }
}
