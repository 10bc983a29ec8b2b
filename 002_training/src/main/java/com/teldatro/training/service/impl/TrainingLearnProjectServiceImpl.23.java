package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingLearnProjectMapper;
import com.teldatro.training.mapper.TrainingLearnShiftMapper;
import com.teldatro.training.mapper.TrainingLearnShiftRecordMapper;
import com.teldatro.training.mapper.TrainingLearnUserMapper;
import com.teldatro.training.mapper.TrainingProjectDocumentMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingLearnProject;
import com.teldatro.training.model.TrainingLearnShift;
import com.teldatro.training.model.TrainingLearnShiftRecord;
import com.teldatro.training.model.TrainingLearnUser;
import com.teldatro.training.model.TrainingProjectDocument;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingLearnShiftRecordVo;
import com.teldatro.training.vo.TrainingLearnShiftVo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * <p>
 * 学习项目 服务实现类
 * </p>
 *
 */
@Service
public class TrainingLearnProjectServiceImpl implements TrainingLearnProjectService {

    @Autowired
    private TrainingLearnProjectMapper learnMapper;

    @Autowired
    private TrainingLearnShiftMapper shiftMapper;
    @Autowired
    private TrainingProjectDocumentMapper documentMapper;

    @Autowired
    private TrainingLearnUserMapper learnUserMapper;

    @Resource
    private UserUtilService userUtilService;

    @Autowired
    private TrainingLearnShiftRecordMapper trainingLearnShiftRecordMapper;

    @Autowired
    private MessageSource messageSource;


    @Override
    public List<TrainingLearnShiftRecordVo> selectLearnShiftReviewRecord(TrainingLearnShiftVo trainingLearnShiftVo, Users user) {
        List<TrainingLearnShiftRecordVo> trainingLearnShiftRecordVoList = new ArrayList<>();
        LambdaQueryWrapper<TrainingLearnShiftRecord> wrapper2 = new LambdaQueryWrapper<>();
        wrapper2.eq(TrainingLearnShiftRecord::getShiftId, trainingLearnShiftVo.getId())
                .orderByDesc(TrainingLearnShiftRecord::getCreateTime);
        List<TrainingLearnShiftRecord> trainingLearnShiftRecordList = trainingLearnShiftRecordMapper.selectList(wrapper2);
        if (!CollectionUtils.isEmpty(trainingLearnShiftRecordList)) {
            List<Integer> userIdList = new ArrayList<>();
            List<Integer> userIds1 = trainingLearnShiftRecordList.stream().map(TrainingLearnShiftRecord::getCreater)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());
            List<Integer> userIds2 = trainingLearnShiftRecordList.stream().map(TrainingLearnShiftRecord::getReviewer)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());
            userIdList.addAll(userIds1);
            userIdList.addAll(userIds2);
            Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIdList);
            List<Integer> trainingLearnShiftRecordIdList = trainingLearnShiftRecordList.stream().map(TrainingLearnShiftRecord::getId).collect(Collectors.toList());
            LambdaQueryWrapper<TrainingProjectDocument> wrapper3 = new LambdaQueryWrapper<>();
            wrapper3.in(TrainingProjectDocument::getProjectId, trainingLearnShiftRecordIdList)
                    .eq(TrainingProjectDocument::getType, 5);
            List<TrainingProjectDocument> trainingProjectDocumentList = documentMapper.selectList(wrapper3);
            Map<Integer, List<TrainingProjectDocument>> documentMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(trainingProjectDocumentList))  {
                documentMap = trainingProjectDocumentList.stream().collect(Collectors.groupingBy(TrainingProjectDocument::getProjectId));
            }
            TrainingLearnShiftRecordVo learnShiftRecordVo = null;
            for (TrainingLearnShiftRecord learnShiftRecord : trainingLearnShiftRecordList) {
                learnShiftRecordVo = new TrainingLearnShiftRecordVo();
                BeanUtils.copyProperties(learnShiftRecord, learnShiftRecordVo);
                if (learnShiftRecord.getCreater() != null) {
                    UsersPojo usersPojo = usersPojoMap.get(learnShiftRecord.getCreater());
                    if (!ObjectUtils.isEmpty(usersPojo)) {
                        learnShiftRecordVo.setCreaterName(usersPojo.getShowName());
                    }
                }
                if (learnShiftRecord.getReviewer() != null) {
                    UsersPojo usersPojo = usersPojoMap.get(learnShiftRecord.getReviewer());
                    if (!ObjectUtils.isEmpty(usersPojo)) {
                        learnShiftRecordVo.setReviewerName(usersPojo.getShowName());
                    }
                }
                learnShiftRecordVo.setDocumentList(documentMap.get(learnShiftRecord.getId()));
                trainingLearnShiftRecordVoList.add(learnShiftRecordVo);
            }
        }
        return trainingLearnShiftRecordVoList;
    }


    @Override
    public void saveLearnShiftReviewRecord(TrainingLearnShiftVo trainingLearnShiftVo, Users user) {
        Date now = new Date();
        TrainingLearnShift trainingLearnShift = shiftMapper.selectById(trainingLearnShiftVo.getId());
        TrainingLearnProject trainingLearnProject = learnMapper.selectById(trainingLearnShift.getProjectId());
        if (trainingLearnShift.getStatus() == 4) {
            TrainingLearnShiftRecord trainingLearnShiftRecord = new TrainingLearnShiftRecord();
            trainingLearnShiftRecord.setCreater(user.getId());
            trainingLearnShiftRecord.setCreateTime(now);
            trainingLearnShiftRecord.setShiftId(trainingLearnShift.getId());
            trainingLearnShiftRecord.setProjectId(trainingLearnShift.getProjectId());
            trainingLearnShiftRecord.setStatus(4);
            trainingLearnShiftRecord.setIsLast(0);
            trainingLearnShiftRecord.setEnterpriseId(trainingLearnProject.getEnterpriseId());
            trainingLearnShiftRecord.setFinishDocument(trainingLearnShiftVo.getFinishDocument());
            trainingLearnShiftRecordMapper.insert(trainingLearnShiftRecord);
            if (!CollectionUtils.isEmpty(trainingLearnShiftVo.getDocumentList())) {
                List<TrainingProjectDocument> trainingProjectDocumentList = new ArrayList<>();
                for (TrainingProjectDocument document : trainingLearnShiftVo.getDocumentList()) {
                    document.setProjectId(trainingLearnShiftRecord.getId());
                    document.setType(5);
                    document.setCreater(user.getId());
                    document.setCreateTime(now);
                    trainingProjectDocumentList.add(document);
                }
                documentMapper.insertList(trainingProjectDocumentList);
            }
            shiftMapper.updateById(trainingLearnShiftVo);


                LambdaUpdateWrapper<TrainingProjectDocument> wrapper = new LambdaUpdateWrapper<>();
                wrapper.eq(TrainingProjectDocument::getProjectId, trainingLearnShiftVo.getId())
                        .eq(TrainingProjectDocument::getType, 3);
                documentMapper.delete(wrapper);

            if (!CollectionUtils.isEmpty(trainingLearnShiftVo.getDocumentList())) {
                List<TrainingProjectDocument> trainingProjectDocumentList = new ArrayList<>();
                for (TrainingProjectDocument document : trainingLearnShiftVo.getDocumentList()) {
                    document.setProjectId(trainingLearnShiftVo.getId());
                    document.setType(3);
                    document.setCreater(user.getId());
                    document.setCreateTime(now);
                    trainingProjectDocumentList.add(document);
                }
                documentMapper.insertList(trainingProjectDocumentList);
            }
        }
    }

    @Override
    public Page<TrainingLearnShiftRecordVo> selectLearnShiftRecordByPage(Page<TrainingLearnShiftRecordVo> page, Users user, String shiftName, Integer status, String createrName, String startTime, String endTime, Integer sortStatus) {
        List<TrainingLearnShiftRecordVo> trainingLearnShiftRecordVoList = new ArrayList<>();
        List<Integer> userIdList = new ArrayList<>();
        if (!StringUtils.isEmpty(createrName)) {
            Map<String, Object> userMap = userUtilService.getCheckParameters(createrName, null, null, user);
            userIdList = (List<Integer>) userMap.get("userList");
            if (CollectionUtils.isEmpty(userIdList)) {
                return page;
            }
        }
        trainingLearnShiftRecordVoList = trainingLearnShiftRecordMapper.selectLearnShiftRecordByPage(page, user.getId(), userIdList, status, shiftName, startTime, endTime, sortStatus);
        if (!CollectionUtils.isEmpty(trainingLearnShiftRecordVoList)) {
            List<Integer> userIds = new ArrayList<>();
            List<Integer> createrIds = trainingLearnShiftRecordVoList.stream().map(TrainingLearnShiftRecord::getCreater)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());
            List<Integer> reviewerIds = trainingLearnShiftRecordVoList.stream().map(TrainingLearnShiftRecord::getReviewer)
                    .filter(Objects::nonNull).distinct().collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(createrIds)) {
                userIds.addAll(createrIds);
            }
            if (!CollectionUtils.isEmpty(reviewerIds)) {
                userIds.addAll(reviewerIds);
            }
            if (!CollectionUtils.isEmpty(userIds)) {
                Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
                String systemName = messageSource.getMessage("training.paper.task.system", null, locale);
                Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIds);
                for (TrainingLearnShiftRecordVo trainingLearnShiftRecordVo : trainingLearnShiftRecordVoList) {
                    if (trainingLearnShiftRecordVo.getCreater() != null) {
                        UsersPojo usersPojo = userMap.get(trainingLearnShiftRecordVo.getCreater());
                        if (!ObjectUtils.isEmpty(usersPojo)) {
                            trainingLearnShiftRecordVo.setCreaterName(usersPojo.getShowName());
                        }
                    }
                    if (trainingLearnShiftRecordVo.getReviewer() != null) {
                        UsersPojo usersPojo = userMap.get(trainingLearnShiftRecordVo.getReviewer());
                        if (!ObjectUtils.isEmpty(usersPojo)) {
                            trainingLearnShiftRecordVo.setReviewerName(usersPojo.getShowName());
                        }
                    }
                    if (status == 2 && StringUtils.isEmpty(trainingLearnShiftRecordVo.getReviewerName())) {
                        trainingLearnShiftRecordVo.setReviewerName(systemName);
                        trainingLearnShiftRecordVo.setReviewTime(trainingLearnShiftRecordVo.getCreateTime());
                    }
                }
            }
        }
        page.setContent(trainingLearnShiftRecordVoList);
        return page;
    }


    @Override
    public TrainingLearnShiftVo selectShiftReviewRecord(TrainingLearnShiftRecordVo trainingLearnShiftRecordVo, Users user) {
        TrainingLearnShiftVo trainingLearnShiftVo = new TrainingLearnShiftVo();
        TrainingLearnShiftRecord trainingLearnShiftRecord = trainingLearnShiftRecordMapper.selectById(trainingLearnShiftRecordVo.getId());
        if (!ObjectUtils.isEmpty(trainingLearnShiftRecord)) {
            TrainingLearnShift trainingLearnShift = shiftMapper.selectById(trainingLearnShiftRecord.getShiftId());
            if (!ObjectUtils.isEmpty(trainingLearnShift)) {
                BeanUtils.copyProperties(trainingLearnShift, trainingLearnShiftVo);
                TrainingLearnProject trainingLearnProject = learnMapper.selectById(trainingLearnShift.getProjectId());
                trainingLearnShiftVo.setProjectName(trainingLearnProject.getProjectName());
                trainingLearnShiftVo.setShiftName(trainingLearnShiftVo.getShiftName() + (StringUtils.isEmpty(trainingLearnShiftVo.getGroupName())?"" :"-"+ trainingLearnShiftVo.getGroupName())+ (StringUtils.isEmpty(trainingLearnShiftVo.getSupplemenName())?"": "-" + trainingLearnShiftVo.getSupplemenName()));

                Integer classNum = 0;
                Integer finishNum = 0;
                Integer passNum = 0;
                LambdaQueryWrapper<TrainingLearnUser> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingLearnUser::getShiftId, trainingLearnShift.getId())
                        .eq(TrainingLearnUser::getIsDelete, 0);
                List<TrainingLearnUser> trainingLearnUserList = learnUserMapper.selectList(wrapper1);

                if (!CollectionUtils.isEmpty(trainingLearnUserList)) {
                    for (TrainingLearnUser trainingLearnUser : trainingLearnUserList) {
                        if (trainingLearnUser.getLearnStatus() != null && trainingLearnUser.getLearnStatus() == 3) {
                            finishNum ++;
                            if (trainingLearnUser.getPassStatus() != null && trainingLearnUser.getPassStatus() == 1) {
                                passNum ++;
                            }
                        }
                        classNum++;
                    }
                }
                trainingLearnShiftVo.setClassNum(classNum);
                trainingLearnShiftVo.setFinishCount(finishNum);
                trainingLearnShiftVo.setPassNum(passNum);

                List<TrainingLearnShiftRecordVo> trainingLearnShiftRecordVoList = new ArrayList<>();
                LambdaQueryWrapper<TrainingLearnShiftRecord> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingLearnShiftRecord::getShiftId, trainingLearnShift.getId())
                        .orderByAsc(TrainingLearnShiftRecord::getCreateTime);
                List<TrainingLearnShiftRecord> trainingLearnShiftRecordList = trainingLearnShiftRecordMapper.selectList(wrapper2);
                if (!CollectionUtils.isEmpty(trainingLearnShiftRecordList)) {
                    List<Integer> userIdList = new ArrayList<>();
                    List<Integer> userIds1 = trainingLearnShiftRecordList.stream().map(TrainingLearnShiftRecord::getCreater)
                            .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    List<Integer> userIds2 = trainingLearnShiftRecordList.stream().map(TrainingLearnShiftRecord::getReviewer)
                            .filter(Objects::nonNull).distinct().collect(Collectors.toList());
                    userIdList.addAll(userIds1);
                    userIdList.addAll(userIds2);
                    Map<Integer, UsersPojo> usersPojoMap = userUtilService.selectUserMap(userIdList);

                    List<Integer> trainingLearnShiftRecordIdList = trainingLearnShiftRecordList.stream().map(TrainingLearnShiftRecord::getId).collect(Collectors.toList());
                    LambdaQueryWrapper<TrainingProjectDocument> wrapper3 = new LambdaQueryWrapper<>();
                    wrapper3.in(TrainingProjectDocument::getProjectId, trainingLearnShiftRecordIdList)
                            .eq(TrainingProjectDocument::getType, 5);
                    List<TrainingProjectDocument> trainingProjectDocumentList = documentMapper.selectList(wrapper3);
                    Map<Integer, List<TrainingProjectDocument>> documentMap = new HashMap<>();
                    if (!CollectionUtils.isEmpty(trainingProjectDocumentList))  {
                        documentMap = trainingProjectDocumentList.stream().collect(Collectors.groupingBy(TrainingProjectDocument::getProjectId));
                    }
                    TrainingLearnShiftRecordVo learnShiftRecordVo = null;
                    for (TrainingLearnShiftRecord learnShiftRecord : trainingLearnShiftRecordList) {
                        learnShiftRecordVo = new TrainingLearnShiftRecordVo();
                        BeanUtils.copyProperties(learnShiftRecord, learnShiftRecordVo);
                        if (learnShiftRecord.getCreater() != null) {
                            UsersPojo usersPojo = usersPojoMap.get(learnShiftRecord.getCreater());
                            if (!ObjectUtils.isEmpty(usersPojo)) {
                                learnShiftRecordVo.setCreaterName(usersPojo.getShowName());
                            }
                        }
                        if (learnShiftRecord.getReviewer() != null) {
                            UsersPojo usersPojo = usersPojoMap.get(learnShiftRecord.getReviewer());
                            if (!ObjectUtils.isEmpty(usersPojo)) {
                                learnShiftRecordVo.setReviewerName(usersPojo.getShowName());
                            }
                        }
                        learnShiftRecordVo.setDocumentList(documentMap.get(learnShiftRecord.getId()));
                        trainingLearnShiftRecordVoList.add(learnShiftRecordVo);
                    }
                }
                trainingLearnShiftVo.setTrainingLearnShiftRecordVoList(trainingLearnShiftRecordVoList);

                Integer reviewNum = 0;
                Boolean isHave = true;
                List<Integer> userIdList = new ArrayList<>();
                if (!StringUtils.isEmpty(trainingLearnShiftRecordVo.getCreaterName())){
                    Map<String, Object> userMap = userUtilService.getCheckParameters(trainingLearnShiftRecordVo.getCreaterName(), null, null, user);
                    userIdList = (List<Integer>) userMap.get("userList");
                    if (CollectionUtils.isEmpty(userIdList)) {
                        isHave = false;
                    }
                }
                List<TrainingLearnShiftRecordVo>  trainingLearnShiftRecordVos = new ArrayList<>();
                if (isHave) {
                     trainingLearnShiftRecordVos = trainingLearnShiftRecordMapper.selectLearnShiftRecordList(user.getId(), userIdList, trainingLearnShiftRecordVo.getShiftName(), trainingLearnShiftRecordVo.getStartTime(), trainingLearnShiftRecordVo.getEndTime());
                }
                trainingLearnShiftVo.setReviewNum(trainingLearnShiftRecordVos.size() > 1 ? trainingLearnShiftRecordVos.size() -1 : 0);
            }
        }
        return trainingLearnShiftVo;
    }


}
