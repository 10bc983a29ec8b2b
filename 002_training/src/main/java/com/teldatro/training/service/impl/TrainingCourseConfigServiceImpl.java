/*
 * Keeps per-enterprise course settings, where course directors and course areas are stored as
 * comma-separated id strings, and turns a bound course stage task into an independent copy. Every
 * read and write on the settings table is filtered by the enterprise id of the current user or of
 * the passed user, so rows of another group are never matched. selectCourseDirectorConfig reads
 * those rows and adds display names fetched from the user service and the organize and department
 * APIs. updateIsBindingTraining copies the bound training or paper, points the task at the copy,
 * clears its binding flag and removes the task's per-user task rows.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.common.model.pojo.OrganizePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.DepartmentApi;
import com.teldatro.organize.sdk.api.OrganizeApi;
import com.teldatro.training.mapper.TrainingCourseConfigMapper;
import com.teldatro.training.mapper.TrainingCourseStageTaskMapper;
import com.teldatro.training.mapper.TrainingCourseUserTaskMapper;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingReviewAssignerMapper;
import com.teldatro.training.mapper.TrainingReviewConfigMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.CourseConfig;
import com.teldatro.training.model.ReviewHead;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingCourseConfig;
import com.teldatro.training.model.TrainingCourseStageTask;
import com.teldatro.training.model.TrainingCourseUserTask;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingReviewAssigner;
import com.teldatro.training.model.TrainingReviewHeadConfig;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCourseConfigService;
import com.teldatro.training.service.TrainingLearnProjectService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingCourseConfigVo;
import com.teldatro.training.vo.TrainingCourseStageTaskVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingCourseConfigServiceImpl implements TrainingCourseConfigService {

    private static final Logger log = LoggerFactory.getLogger(TrainingCourseConfigServiceImpl.class);

    @Autowired
    private TrainingCourseConfigMapper trainingCourseConfigMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private OrganizeApi organizeApi;

    @Autowired
    private DepartmentApi departmentApi;

    @Autowired
    private TrainingCourseStageTaskMapper courseStageTaskMapper;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingLearnProjectService learnProjectService;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingReviewConfigMapper trainingReviewConfigMapper;

    @Autowired
    private TrainingReviewAssignerMapper trainingReviewAssignerMapper;

    @Autowired
    private TrainingExaminerMapper trainingExaminerMapper;

    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;

    @Autowired
    private TrainingCourseUserTaskMapper courseUserTaskMapper;


    /**
     * Each element with an id becomes an update and each element without one becomes an insert
     * with both timestamps set. The enterprise id always comes from the current user, never from
     * the element.
     */
    @Override
    public void saveConfig(List<TrainingCourseConfigVo> list) {
        Users user = Authenticator.getInstance().getCurrentUser();
        for (TrainingCourseConfigVo configVo : list) {
            if (Objects.nonNull(configVo.getId())) {
                TrainingCourseConfig courseConfig = new TrainingCourseConfig();
                courseConfig.setId(configVo.getId());
                courseConfig.setEnterpriseId(user.getGroupId());
                courseConfig.setCourseDirectorId(configVo.getCourseDirector());
                courseConfig.setCourseAreaId(configVo.getCourseArea());
                courseConfig.setUpdateTime(new Date());
                LambdaUpdateWrapper<TrainingCourseConfig> updateWrapper = new LambdaUpdateWrapper<>();
                // Matching on the enterprise as well as the id means an id owned by another group
                // updates zero rows without any error.
                updateWrapper.eq(TrainingCourseConfig::getId, configVo.getId())
                        .eq(TrainingCourseConfig::getEnterpriseId, user.getGroupId());
                trainingCourseConfigMapper.update(courseConfig, updateWrapper);
            } else {
                TrainingCourseConfig courseConfig = new TrainingCourseConfig();
                courseConfig.setEnterpriseId(user.getGroupId());
                courseConfig.setCourseDirectorId(configVo.getCourseDirector());
                courseConfig.setCourseAreaId(configVo.getCourseArea());
                courseConfig.setCreateTime(new Date());
                courseConfig.setUpdateTime(new Date());
                trainingCourseConfigMapper.insert(courseConfig);
            }
        }
    }

    /**
     * The argument is a comma-separated id list. For example, "3,,7" deletes rows 3 and 7 of the
     * current group and skips the empty segment. A non-numeric segment makes parseInt throw, which
     * stops the loop after the earlier segments have already been deleted.
     */
    @Override
    public void deleteConfig(String id) {
        Users user = Authenticator.getInstance().getCurrentUser();
        String[] ids = id.split(",");
        for (String idStr : ids) {
            if (!StringUtils.isEmpty(idStr)) {
                LambdaQueryWrapper<TrainingCourseConfig> deleteWrapper = new LambdaQueryWrapper<>();
                deleteWrapper.eq(TrainingCourseConfig::getId, Integer.parseInt(idStr))
                        .eq(TrainingCourseConfig::getEnterpriseId, user.getGroupId());
                trainingCourseConfigMapper.delete(deleteWrapper);
            }
        }
    }


    /**
     * Only the update time is set here. Every other field, including the entity's own enterprise
     * id, is written as the caller supplied it, and the row must match both the id and the current
     * user's group.
     */
    @Override
    public void updateConfig(TrainingCourseConfig config) {
        Users user = Authenticator.getInstance().getCurrentUser();
        config.setUpdateTime(new Date());
        LambdaUpdateWrapper<TrainingCourseConfig> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.eq(TrainingCourseConfig::getId, config.getId())
                .eq(TrainingCourseConfig::getEnterpriseId, user.getGroupId());
        trainingCourseConfigMapper.update(config, updateWrapper);
    }

    /**
     * Loads all settings rows of the user's group and fills two display lists on each row. The
     * lists are left unset when the matching id string is empty.
     */
    @Override
    public List<TrainingCourseConfig> selectCourseDirectorConfig(Users users) {
        LambdaQueryWrapper<TrainingCourseConfig> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingCourseConfig::getEnterpriseId, users.getGroupId());
        List<TrainingCourseConfig> courseConfigs = trainingCourseConfigMapper.selectList(wrapper);
        for (TrainingCourseConfig config : courseConfigs) {
            if (!StringUtils.isEmpty(config.getCourseDirectorId())) {
                // For example, a director string of "5,9" gives [5, 9] for the user lookup. Blanks
                // or non-numeric parts make parseInt throw.
                List<Integer> list = Arrays.stream(config.getCourseDirectorId().split(",")).map(Integer::parseInt).collect(Collectors.toList());
                Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(list);
                // When none of the ids resolve to a user, userNameList stays unset. Otherwise it
                // holds only the ids found in the map, in their stored order.
                if (!CollectionUtils.isEmpty(userMap)) {
                    List<ReviewHead> reviewHeads = new ArrayList<>();
                    List<Integer> userIds = Arrays.stream(config.getCourseDirectorId().split(",")).map(Integer::parseInt).collect(Collectors.toList());
                    for (Integer id : userIds) {
                        ReviewHead reviewHead = new ReviewHead();
                        reviewHead.setUserId(id);
                        UsersPojo director = userMap.get(id);
                        if (director == null) {
                            continue;
                        }
                        reviewHead.setUserName(director.getShowName());
                        reviewHeads.add(reviewHead);
                    }
                    config.setUserNameList(reviewHeads);
                }
            }
            if (!StringUtils.isEmpty(config.getCourseAreaId())) {
                // area ids carry a prefix: "O_" for organizes, "S_" for departments
                String[] ids = config.getCourseAreaId().split(",");
                List<CourseConfig> courseConfigs1 = new ArrayList<>();
                for (String id : ids) {
                    CourseConfig courseConfig = new CourseConfig();
                    // The branch is chosen only by a leading "O"; every other id is treated as a
                    // department after "S_" is stripped. For example, "O_12" looks up organize 12
                    // and "S_4" looks up department 4.
                    if (id.startsWith("O")) {
                        BaseResult<OrganizePojo> baseResult = organizeApi.getOrganizeById(Integer.valueOf(id.replace("O_", "")));
                        if (!baseResult.getIsError()) {
                            courseConfig.setOrganizeId(id);
                            courseConfig.setAreaName(baseResult.getData().getName());
                        }
                    } else {
                        BaseResult<DepartmentPojo> baseResult = departmentApi.getDepartmentById(Integer.parseInt(id.replace("S_", "")));
                        if (!baseResult.getIsError()) {
                            courseConfig.setOrganizeId(id);
                            courseConfig.setAreaName(baseResult.getData().getName());
                        }
                    }
                    // The entry is added even when the lookup reported an error, with no id or
                    // name. This keeps the area list the same length as the stored id list.
                    courseConfigs1.add(courseConfig);
                }
                config.setAreaNameList(courseConfigs1);
            }
        }

        return courseConfigs;
    }

    /**
     * Sums the number of comma-separated segments in every non-empty director string of the group.
     * For example, rows "5,9" and "3" give 3, and "3,,4" counts as 3 because the empty middle
     * segment is still counted. A director listed in several rows is counted once per row.
     */
    @Override
    public int selectCourseDirectorCount(Users users) {
        LambdaQueryWrapper<TrainingCourseConfig> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(TrainingCourseConfig::getEnterpriseId, users.getGroupId());
        int count = 0;
        List<TrainingCourseConfig> courseConfigs = trainingCourseConfigMapper.selectList(wrapper);
        for (TrainingCourseConfig config : courseConfigs) {
            if (StringUtils.isEmpty(config.getCourseDirectorId())) {
                continue;
            }
            long directorCount = Arrays.stream(config.getCourseDirectorId().split(",")).count();
            count += directorCount;
        }
        return count;
    }

    /**
     * Returns the id of the new training or paper, or -1 when the bound training has source type
     * 2. It returns null when the task is missing or not bound. It also returns null for a bound
     * task of another type, which is still unbound and has its user tasks deleted.
     */
    @Override
    public Integer updateIsBindingTraining(TrainingCourseStageTaskVo courseStageTaskVo, Users user) {
        Date now = new Date();
        TrainingCourseStageTask courseStageTask = courseStageTaskMapper.selectById(courseStageTaskVo.getId());
        Integer id = null;
        if (!ObjectUtils.isEmpty(courseStageTask) && courseStageTask.getIsBinding() == 1) {
            if (courseStageTask.getTaskType() == 1) {
                Integer trainingOld = courseStageTask.getTrainingId();
                Training training = trainingMapper.selectById(courseStageTask.getTrainingId());
                // Returning here happens before any write, so the task stays bound and nothing is
                // copied.
                if (!ObjectUtils.isEmpty(training) && training.getSourceType() == 2) {
                    return -1;
                }
                // The original training id is kept on the task next to the new one.
                courseStageTask.setTrainingIdOld(trainingOld);
                training.setId(null);
                training.setProjectShow(4);
                training.setCreator(user.getId());
                training.setEnterpriseId(courseStageTask.getEnterpriseId());
                training.setStartTime(now);
                training.setUpdateTime(now);
                trainingMapper.insert(training);
                courseStageTask.setTrainingId(training.getId());
                id = training.getId();
                Integer trainingNew = courseStageTask.getTrainingId();
                // This is called only after the new id is known, passing the new id first and the
                // old id second.
                learnProjectService.saveNewTrainingByOld(trainingNew, trainingOld);
            } else if (courseStageTask.getTaskType() == 2) {
                TrainingPaper paper = trainingPaperMapper.selectById(courseStageTask.getPaperId());
                Integer oldPaperId = paper.getId();
                courseStageTask.setPaperIdOld(oldPaperId);
                TrainingReviewHeadConfig trainingReviewHeadConfig = new TrainingReviewHeadConfig();
                // The reviewer type defaults to 1 when the enterprise has no review head config.
                // Otherwise it comes from the config with the highest id, because the query orders
                // by id descending and takes the first row.
                Integer reviewer = 1;
                LambdaQueryWrapper<TrainingReviewHeadConfig> wrapper1 = new LambdaQueryWrapper<>();
                wrapper1.eq(TrainingReviewHeadConfig::getEnterpriseId, courseStageTask.getEnterpriseId())
                        .orderByDesc(TrainingReviewHeadConfig::getId);
                List<TrainingReviewHeadConfig> trainingReviewHeadConfigList = trainingReviewConfigMapper.selectList(wrapper1);
                if (!CollectionUtils.isEmpty(trainingReviewHeadConfigList)) {
                    trainingReviewHeadConfig = trainingReviewHeadConfigList.get(0);
                    reviewer = trainingReviewHeadConfig.getReviewUser();
                }
                paper.setId(null);
                paper.setPaperState(1);
                paper.setProjectShow(4);
                paper.setCreater(user.getId());
                paper.setCreateTime(now);
                paper.setEnterpriseId(courseStageTask.getEnterpriseId());
                paper.setReviewerType(reviewer);
                trainingPaperMapper.insert(paper);
                // With reviewer type 4, each assigner that has a non-null assigner under the
                // enterprise's chosen config becomes an examiner row on the new paper. The
                // configId condition is applied only when the config has an id.
                if (reviewer == 4) {
                    LambdaQueryWrapper<TrainingReviewAssigner> wrapper2 = new LambdaQueryWrapper<>();
                    wrapper2.eq(TrainingReviewAssigner::getEnterpriseId, courseStageTask.getEnterpriseId())
                            .eq(trainingReviewHeadConfig.getId() != null, TrainingReviewAssigner::getConfigId, trainingReviewHeadConfig.getId())
                            .isNotNull(TrainingReviewAssigner::getAssigner);
                    List<TrainingReviewAssigner> trainingReviewAssignerList = trainingReviewAssignerMapper.selectList(wrapper2);
                    if (!CollectionUtils.isEmpty(trainingReviewAssignerList)) {
                        List<TrainingExaminer> examList = new ArrayList<>();
                        for (TrainingReviewAssigner trainingReviewAssigner : trainingReviewAssignerList) {
                            TrainingExaminer exam = new TrainingExaminer();
                            exam.setTrainingPaperId(paper.getId());
                            exam.setUserId(trainingReviewAssigner.getAssigner());
                            exam.setEnterpriseId(paper.getEnterpriseId());
                            examList.add(exam);
                        }
                        // Examiners are inserted only after the paper insert, because each row
                        // needs the new paper id.
                        trainingExaminerMapper.insertList(examList);
                    }
                }
                // Each user attached to the old paper is re-inserted against the new paper with a
                // cleared id. These rows take the current user's group as enterprise, while the
                // paper itself takes the task's enterprise.
                LambdaQueryWrapper<TrainingPaperUser> paperUserWrapper = new LambdaQueryWrapper<>();
                paperUserWrapper.eq(TrainingPaperUser::getPaperId, oldPaperId);
                List<TrainingPaperUser> paperUserList = trainingPaperUserMapper.selectList(paperUserWrapper);
                if (!CollectionUtils.isEmpty(paperUserList)) {
                    List<TrainingPaperUser> paperUsers = new ArrayList<>();
                    for (TrainingPaperUser paperUser : paperUserList) {
                        paperUser.setId(null);
                        paperUser.setEnterpriseId(user.getGroupId());
                        paperUser.setPaperId(paper.getId());
                        paperUsers.add(paperUser);
                    }
                    trainingPaperUserMapper.insertList(paperUsers);
                }
                courseStageTask.setPaperId(paper.getId());
                id = paper.getId();
            }
            // This runs for every bound task that reaches here. The task is saved unbound with its
            // new training or paper id, then all user task rows whose task id equals this task are
            // deleted.
            courseStageTask.setIsBinding(0);
            courseStageTaskMapper.updateById(courseStageTask);
            LambdaUpdateWrapper<TrainingCourseUserTask> delWrapper = new LambdaUpdateWrapper<>();
            delWrapper.eq(TrainingCourseUserTask::getTaskId, courseStageTask.getId());
            courseUserTaskMapper.delete(delWrapper);
        }
        return id;
    }
}
