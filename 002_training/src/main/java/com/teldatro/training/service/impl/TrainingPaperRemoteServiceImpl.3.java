package com.teldatro.training.service.impl;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.mo.EnterpriseGroupMo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.training.bo.Page;
import com.teldatro.training.bo.UserBo;
import com.teldatro.training.example.TrainingPaperQuestionExample;
import com.teldatro.training.example.TrainingUserPaperExample;
import com.teldatro.training.mapper.TrainingChapterAttachMapper;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperQuestionMapper;
import com.teldatro.training.mapper.TrainingPaperRandomMapper;
import com.teldatro.training.mapper.TrainingPaperRandomTypeMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mo.KaFKaWorkCircleArticleAddMo;
import com.teldatro.training.mo.KaFKaWorkCircleArticleDelMo;
import com.teldatro.training.mo.KaFKaWorkCircleArticleMo;
import com.teldatro.training.mo.KaFKaWorkCircleArticleUpdSeeUsersMo;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingChapterAttach;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingNav;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperRandom;
import com.teldatro.training.model.TrainingPaperRandomType;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.KafkaProducerService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.TrainingRemoteService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.TrainingPaperVo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.stream.Collectors;
import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperRemoteServiceImpl implements TrainingPaperRemoteService {

    private static final Logger log = LoggerFactory.getLogger(TrainingPaperRemoteServiceImpl.class);

    @Autowired
    private TrainingPaperMapper paperMapper;

    @Autowired
    private TrainingRemoteService trainingService;

    @Autowired
    private TrainingPaperQuestionMapper paperQuestionMapper;

    @Autowired
    private TrainingUserPaperMapper userPaperMapper;

    @Autowired
    private TrainingExaminerMapper trainingExaminerMapper;

    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;

    @Autowired
    private TrainingPaperRandomMapper trainingPaperRandomMapper;

    @Autowired
    private KafkaProducerService kafkaProducerService;

    @Autowired
    private TrainingChapterAttachMapper chapterAttachMapper;

    @Autowired
    private TrainingPaperRandomTypeMapper trainingPaperRandomTypeMapper;

    @Autowired
    private JPushService jPushService;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private EnterpriseGroupsApi enterpriseGroupsApi;

    @Resource(name="oldCommon")
    private Executor cachedThreadPool;

    /**
     * Runs on a separate task via CommonUtil.handleTask, so the caller returns before any push is
     * sent. Send failures are never seen by the caller.
     */
    public void sendPaperMessage(List<Integer> allUsers, TrainingPaper paper) {
        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {
                StringBuffer s = new StringBuffer();
                s.append("考试时间：");
                // A new SimpleDateFormat is built on each run because that class is not
                // thread-safe and this code runs off the caller's thread.
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                // The exam-time text has four cases. With both times it reads as "start至end", for
                // example "2024-01-01 09:00至2024-01-01 10:00". With only a start it is "start开考",
                // with only an end "end截止", and with neither it is "不限".
                if(Objects.nonNull(paper.getStartTime()) && Objects.nonNull(paper.getEndTime())) {
                    s.append(df.format(paper.getStartTime()));
                    s.append("至");
                    s.append(df.format(paper.getEndTime()));
                } else if(Objects.nonNull(paper.getStartTime()) && Objects.isNull(paper.getEndTime())){
                    s.append(df.format(paper.getStartTime()));
                    s.append("开考");
                }else if(Objects.isNull(paper.getStartTime()) && Objects.nonNull(paper.getEndTime())){
                    s.append(df.format(paper.getEndTime()));
                    s.append("截止");
                }else{
                    s.append("不限");
                }
                // Type 64 tags this message body as a paper notice. The full paper is serialized
                // into taskJson so the receiver can show it without another lookup.
                TaskMessageBody body = new TaskMessageBody();
                body.setType(64);
                body.setTaskJson(JSONObject.toJSONString(paper));

                // Each user is tried on their own. An exception for one id is logged and the loop
                // goes on, so one bad recipient does not stop the rest.
                for(Integer id : allUsers) {
                    try {
                        jPushService.sendWebSocket(paper.getTitle(), "您有一个新考试【"+paper.getTitle()+"】，点击查看~", id
                                , paper.getEnterpriseId(), paper.getId(), "TYPE_PAPER_SYSTEM",
                                JSONObject.toJSONString(paper),paper.getEndTime(), 1, 1, "training.paper.new.push",paper.getTitle());
                        // The WebSocket message always goes out. The mobile notification is sent
                        // only when isSendMessage is exactly 1, and a null flag counts as off.
                        if(Objects.nonNull(paper.getIsSendMessage()) && paper.getIsSendMessage() == 1) {
                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_PAPER_SYSTEM", id, paper.getTitle(), "您有一个新考试，点击查看~\n" + s, body);
                        }
                    } catch (Exception e) {
                        log.error("",e);
                    }
                }
            }
        });
    }

    /**
     * Expects a comma-separated list of class ids and inserts one random-type row per id under the
     * given paper. The same entity instance is refilled and inserted on each pass.
     */
    private void saveQuestionClass(Integer paperId, String questionClass) {
        List<Integer> classIds = StringsUtils.StringToList(questionClass, ",");
        TrainingPaperRandomType trainingPaperRandomType = new TrainingPaperRandomType();
        for (Integer id : classIds) {
            trainingPaperRandomType.setPaperId(paperId);
            trainingPaperRandomType.setTypeId(id);
            trainingPaperRandomTypeMapper.insert(trainingPaperRandomType);
        }
    }

    /**
     * Builds an "ADD" work-circle article event and publishes it on the oldCommon executor. The
     * caller never waits for the send, and Kafka send errors are only logged.
     */
    private void sendAddKaFKaWorkCircleArticleAddMo(String title, String childModuleName, Integer circleId, Integer createBy, Integer groupId, Integer publicFlag, Integer sourceId, List<Integer> canSeeUserList){
        KaFKaWorkCircleArticleMo kaFKaWorkCircleArticleMo = new KaFKaWorkCircleArticleMo();
        KaFKaWorkCircleArticleAddMo addMo = new KaFKaWorkCircleArticleAddMo();
        addMo.setTitle(title);
        addMo.setChildModuleName(childModuleName);
        addMo.setCircleId(circleId);
        // The creation time is stamped when the event is built, not when it is sent.
        addMo.setCreateAt(DateUtils.format(new Date(),DateUtils.FORMAT_LONG));
        addMo.setCreateBy(createBy);
        addMo.setGroupId(groupId);
        addMo.setPublicFlag(publicFlag);
        addMo.setSourceId(sourceId);
        addMo.setCanSeeUserList(canSeeUserList);
        kaFKaWorkCircleArticleMo.setAddMo(addMo);
        kaFKaWorkCircleArticleMo.setType("ADD");
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    kafkaProducerService.sndMesForTemplate(kaFKaWorkCircleArticleMo);
                }catch (Exception e){
                    log.error("",e);
                }
            }
        });
    }
    /**
     * Publishes a "DEL" event for the article keyed by module, circle, group and source id. Like
     * the add event, it is sent asynchronously and send errors are only logged.
     */
    private void delKaFKaWorkCircleArticleMo(String childModuleName, Integer circleId, Integer groupId, Integer sourceId){
        KaFKaWorkCircleArticleMo kaFKaWorkCircleArticleMo = new KaFKaWorkCircleArticleMo();
        KaFKaWorkCircleArticleDelMo delMo = new KaFKaWorkCircleArticleDelMo();
        delMo.setChildModuleName(childModuleName);
        delMo.setCircleId(circleId);
        delMo.setGroupId(groupId);
        delMo.setSourceId(sourceId);
        kaFKaWorkCircleArticleMo.setDelMo(delMo);
        kaFKaWorkCircleArticleMo.setType("DEL");
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    kafkaProducerService.sndMesForTemplate(kaFKaWorkCircleArticleMo);
                }catch (Exception e){
                    log.error("",e);
                }
            }
        });
    }
    /**
     * Publishes an "UPD_SEE_USERS" event that replaces the public flag and visible-user list of an
     * existing article. It is sent asynchronously the same way.
     */
    private void updateKaFKaWorkCircleArticleMo(String childModuleName, Integer circleId, Integer groupId, Integer sourceId, Integer publicFlag, List<Integer> canSeeUserList){
        KaFKaWorkCircleArticleMo kaFKaWorkCircleArticleMo = new KaFKaWorkCircleArticleMo();
        KaFKaWorkCircleArticleUpdSeeUsersMo updMo = new KaFKaWorkCircleArticleUpdSeeUsersMo();
        updMo.setChildModuleName(childModuleName);
        updMo.setCircleId(circleId);
        updMo.setGroupId(groupId);
        updMo.setSourceId(sourceId);
        updMo.setPublicFlag(publicFlag);
        updMo.setCanSeeUserList(canSeeUserList);
        kaFKaWorkCircleArticleMo.setUpdSeeUsersMo(updMo);
        kaFKaWorkCircleArticleMo.setType("UPD_SEE_USERS");
        cachedThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    kafkaProducerService.sndMesForTemplate(kaFKaWorkCircleArticleMo);
                }catch (Exception e){
                    log.error("",e);
                }
            }
        });
    }

    /**
     * Builds one page of paper views and enriches them in bulk. Related rows are loaded once for
     * all paper ids on the page and grouped by paper id, instead of being queried per paper.
     */
    @Override
    public Page<TrainingPaperVo> getPaperDetailByPage(Page<TrainingPaperVo> page, Integer userId, Integer enterpriseId, String paperName, Integer navId,Integer isTraining,Integer isExam) {
        List<TrainingNav> navList=new ArrayList<>();
        // With no navId, the papers come from every nav the user can reach in the enterprise.
        // Otherwise a stub nav carrying only the id limits the query to that nav.
        if (navId == null){
            navList = trainingService.getTrainingNavByGroupId(userId, enterpriseId);
        }else {
            TrainingNav nav = new TrainingNav();
            nav.setId(navId);
            navList.add(nav);
        }
        List<TrainingPaperVo> paperVoList = paperMapper.selectVoByNavIdsByPage(page, navList, paperName, userId, enterpriseId,null,1, isTraining, isExam);
        // An empty page skips all lookups, which also keeps IN clauses from being built with an
        // empty id list.
        if (!CollectionUtils.isEmpty(paperVoList)) {
            List<Integer> paperIdList = paperVoList.stream().map(TrainingPaperVo::getId).distinct().collect(Collectors.toList());
            //查询出培训id
            LambdaQueryWrapper<TrainingChapterAttach> wrapper1 = new LambdaQueryWrapper<>();
            // Only attachments that are linked to a chapter and not deleted count. A paper with at
            // least one such attachment is marked as belonging to a training.
            wrapper1.in(TrainingChapterAttach::getPaperId, paperIdList).isNotNull(TrainingChapterAttach::getChapterId).eq(TrainingChapterAttach::getIsDel, 0);
            List<TrainingChapterAttach> attachList = chapterAttachMapper.selectList(wrapper1);
            Map<Integer, List<TrainingChapterAttach>> attachMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(attachList)) {
                attachMap = attachList.stream().collect(Collectors.groupingBy(TrainingChapterAttach::getPaperId));
            }
            //考试可见人
            LambdaQueryWrapper<TrainingPaperUser> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.in(TrainingPaperUser::getPaperId, paperIdList);
            List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(wrapper2);
            Map<Integer, List<TrainingPaperUser>> paperUserMap = new HashMap<>();
            Map<Integer, UsersPojo> userMap = new HashMap<>();
            Map<Integer, List<String>> userOrganizeMap=new HashMap<>();
            if (!CollectionUtils.isEmpty(paperUserList)) {
                paperUserMap = paperUserList.stream().collect(Collectors.groupingBy(TrainingPaperUser::getPaperId));
                // User names and organizations are fetched once for the distinct set of visible
                // users across the whole page.
                List<Integer> userIdList = paperUserList.stream().map(TrainingPaperUser::getUserId).distinct().collect(Collectors.toList());
                userMap = userUtilService.selectUserMap(userIdList);
                userOrganizeMap = userUtilService.selectOrganizeMap(userIdList, enterpriseId);
            }

            // The enterprise name is looked up once and copied onto every paper, since all papers
            // on the page share the enterprise.
            String enterpriseName = ((EnterpriseGroupMo) enterpriseGroupsApi.getEnterpriseByGroupIdApi(enterpriseId).getData()).getName();
            //审核人
            LambdaQueryWrapper<TrainingExaminer> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.in(TrainingExaminer::getTrainingPaperId, paperIdList);
            List<TrainingExaminer> trainingExaminerList = trainingExaminerMapper.selectList(queryWrapper);
            Map<Integer, List<TrainingExaminer>> trainingExaminerMap = new HashMap<>();
            Map<Integer, UsersPojo> userMap1 = new HashMap<>();
            Map<Integer, List<String>> userOrganizeMap1=new HashMap<>();
            if (!CollectionUtils.isEmpty(trainingExaminerList)) {
                trainingExaminerMap = trainingExaminerList.stream().collect(Collectors.groupingBy(TrainingExaminer::getTrainingPaperId));
                // Examiner users get their own maps, separate from the visible-user maps, even
                // when the same user appears in both roles.
                List<Integer> userIdList = trainingExaminerList.stream().map(TrainingExaminer::getUserId).distinct().collect(Collectors.toList());
                userMap1 = userUtilService.selectUserMap(userIdList);
                userOrganizeMap1 = userUtilService.selectOrganizeMap(userIdList,enterpriseId);

            }

            //随机抽题范围
            LambdaQueryWrapper<TrainingPaperRandom> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.in(TrainingPaperRandom::getPaperId, paperIdList);
            List<TrainingPaperRandom> trainingPaperRandomList = trainingPaperRandomMapper.selectList(wrapper3);
            Map<Integer, List<TrainingPaperRandom>> trainingPaperRandomMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(trainingPaperRandomList)) {
                trainingPaperRandomMap = trainingPaperRandomList.stream().collect(Collectors.groupingBy(TrainingPaperRandom::getPaperId));
            }

            for(TrainingPaperVo paperVo : paperVoList) {
                List<TrainingPaperUser> whoCanSeeList = paperUserMap.get(paperVo.getId());
                if(!CollectionUtils.isEmpty(whoCanSeeList)) {
                    // Null user ids are dropped before building the visible-user list.
                    List<Integer> userIdList = whoCanSeeList.stream().map(TrainingPaperUser::getUserId).filter(Objects::nonNull).collect(Collectors.toList());
                    List<UserBo> list = new ArrayList<>();
                    if (!CollectionUtils.isEmpty(userIdList)) {
                        for (Integer id : userIdList) {
                            UserBo userBo = new UserBo();
                            UsersPojo usersPojo = userMap.get(id);
                            userBo.setId(id);
                            // A user missing from the user map still appears, but with only the id
                            // set. The name fields stay unset.
                            if (!ObjectUtils.isEmpty(usersPojo)) {
                                userBo.setUserName(usersPojo.getUserName());
                                userBo.setShowName(usersPojo.getShowName());
                            }
                            List<String> organizeStr = userOrganizeMap.get(id);
                            // Only the first organization is shown, and a user with no
                            // organization gets "".
                            userBo.setOrganizes(CollectionUtils.isEmpty(organizeStr) ? "" : organizeStr.get(0));
                            list.add(userBo);
                        }
                    }
                    // whoCanSeeList is set only when the paper has visible-user rows. Otherwise
                    // the field keeps whatever the query left.
                    paperVo.setWhoCanSeeList(list);
                }
                paperVo.setEnterpriseName(enterpriseName);

                List<UserBo> userList = new ArrayList<>();
                List<TrainingExaminer> examinerList = trainingExaminerMap.get(paperVo.getId());
                if (!CollectionUtils.isEmpty(examinerList)) {
                    List<Integer> userIdList = examinerList.stream().map(TrainingExaminer::getUserId).collect(Collectors.toList());
                    for (int id : userIdList) {
                        UserBo userBo = new UserBo();
                        UsersPojo usersPojo = userMap1.get(id);
                        userBo.setId(id);
                        if (!ObjectUtils.isEmpty(usersPojo)) {
                            userBo.setShowName(usersPojo.getShowName());
                            userBo.setUserName(usersPojo.getUserName());
                        }
                        List<String> organizeStr = userOrganizeMap1.get(id);
                        userBo.setOrganizes(CollectionUtils.isEmpty(organizeStr)?"":organizeStr.get(0));
                        userList.add(userBo);
                    }
                    // userList is likewise set only when the paper has examiners.
                    paperVo.setUserList(userList);
                }
                if (!CollectionUtils.isEmpty(attachMap.get(paperVo.getId()))) {
                    paperVo.setIsTrainId("1");
                }
                List<TrainingPaperRandom> trainingPaperRandoms = trainingPaperRandomMap.get(paperVo.getId());
                // Papers with no random-range rows get a null paperRandoms.
                paperVo.setPaperRandoms(trainingPaperRandoms);
            }
        }

        page.setContent(paperVoList);
        return page;
    }

    @Override
    public void deleteTrainingPaper(Integer paperId) {
        // The paper is read before its rows are deleted so that its enterprise id is still
        // available for the work-circle delete event below.
        TrainingPaper trainingPaper = paperMapper.selectById(paperId);
        TrainingPaperQuestionExample example = new TrainingPaperQuestionExample();
        TrainingPaperQuestionExample.Criteria criteria = example.createCriteria();
        criteria.andPaperIdEqualTo(paperId);
        // Question links are removed first, then the paper, then the users' paper records.
        paperQuestionMapper.deleteByExample(example);
        paperMapper.deleteById(paperId);
        TrainingUserPaperExample trainingUserPaperExample = new TrainingUserPaperExample();
        TrainingUserPaperExample.Criteria createCriteria = trainingUserPaperExample.createCriteria();
        createCriteria.andTrainingPaperIdEqualTo(paperId);
        userPaperMapper.deleteByExample(trainingUserPaperExample);
        // If no paper with this id existed, the enterprise lookup throws inside this try. That is
        // only logged at info level, and the push cleanup below still runs.
        try {
            delKaFKaWorkCircleArticleMo("TEXT_PAPER", KaFKaWorkCircleArticleAddMo.circle_training, trainingPaper.getEnterpriseId(), paperId);
        }catch (Exception e){
            log.info("deleteTrainingPaper",e);
        }

        // For an Integer, this check is false only when paperId is null.
        if(!StringUtils.isEmpty(paperId)) {
            try {
                jPushService.deleteMessages(paperId, "TYPE_PAPER_SYSTEM", null, null, 1);
            } catch (Exception e) {
                log.error("删除推送信息", e);
            }
        }

    }

    @Override
    public void deleteTrainingQuestion(String questionIds, Integer paperId) {
        // Each id in the comma-separated list removes that question from this paper only. A
        // non-numeric entry throws NumberFormatException partway through, after the earlier
        // deletions have run.
        for (String questionId : questionIds.split(",")) {
            TrainingPaperQuestionExample example = new TrainingPaperQuestionExample();
            TrainingPaperQuestionExample.Criteria criteria = example.createCriteria();
            criteria.andQuestionIdEqualTo(Integer.parseInt(questionId));
            criteria.andPaperIdEqualTo(paperId);
            paperQuestionMapper.deleteByExample(example);
        }
        // The paper score is recalculated once, after all listed questions are removed.
        updatePaperScore(paperId);
    }

}
