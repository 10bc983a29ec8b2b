package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.example.TrainingPaperQuestionExample;
import com.teldatro.training.mapper.TrainingAttachMapper;
import com.teldatro.training.mapper.TrainingAttachUserMapper;
import com.teldatro.training.mapper.TrainingCertificateDetailMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperQuestionMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingUserProgressMapper;
import com.teldatro.training.mapper.TrainingUserViewMapper;
import com.teldatro.training.mapper.TrainingVideoMapper;
import com.teldatro.training.mapper.TrainingVideoSizeMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingAttach;
import com.teldatro.training.model.TrainingAttachUser;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingPaperQuestion;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingUserProgress;
import com.teldatro.training.model.TrainingUserView;
import com.teldatro.training.model.TrainingVideo;
import com.teldatro.training.model.TrainingVideoSize;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingQuestionVo;
import com.teldatro.training.vo.TrainingUserViewTimeVo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperRemoteServiceImpl implements TrainingPaperRemoteService {
    @Autowired
    private TrainingQuestionMapper questionMapper;

    @Autowired
    private TrainingPaperQuestionMapper paperQuestionMapper;

    @Autowired
    private TrainingUserProgressMapper trainingUserProgressMapper;

    @Autowired
    private TrainingAttachMapper trainingAttachMapper;

    @Autowired
    private TrainingAttachUserMapper trainingAttachUserMapper;

    @Autowired
    private TrainingVideoMapper trainingVideoMapper;

    @Autowired
    private TrainingVideoSizeMapper trainingVideoSizeMapper;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private TrainingMapper trainingMapper;

    @Autowired
    private TrainingCertificateDetailMapper certificateDetailMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingUserViewMapper trainingUserViewMapper;

    @Override
    public String randomPaper(TrainingPaperVo paperVo, Integer typeId) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        //校验
        List<TrainingQuestionVo> questionList = paperVo.getQuestionList();
        for (TrainingQuestionVo questionVo : questionList) {
            List<TrainingQuestion> qList = questionMapper.selectByQuestionTypeSize(questionVo.getQuestionType(), paperVo.getEnterpriseId(), typeId);
            // A type that asks for zero questions passes even when it has none. Any type passes
            // only if the bank holds at least as many questions as requested, so the random pick
            // below cannot come up short.
            if ((questionVo.getQuestionSize()>0 && CollectionUtils.isEmpty(qList)) || (qList.size() < questionVo.getQuestionSize())){
                return JsonResult.error("获取数据失败!", messageSource.getMessage("training.question.type.not.content", null, locale));
            }
        }

        //根据试卷id删除试卷问题表中数据
        TrainingPaperQuestionExample example = new TrainingPaperQuestionExample();
        TrainingPaperQuestionExample.Criteria criteria = example.createCriteria();
        criteria.andPaperIdEqualTo(paperVo.getPaperId());
        // Existing questions of the paper are deleted only after every type has passed the check,
        // so a failed check leaves the old paper intact.
        paperQuestionMapper.deleteByExample(example);

        for (TrainingQuestionVo questionVo : questionList) {
            // Every question drawn for a type gets that type's per-question score.
            List<TrainingQuestion> qList = questionMapper.selectRandByQuestionType(questionVo.getQuestionType(), paperVo.getEnterpriseId(), questionVo.getQuestionSize(), typeId);

            for (TrainingQuestion question : qList) {
                TrainingPaperQuestion pq = new TrainingPaperQuestion();
                pq.setPaperId(paperVo.getPaperId());
                pq.setQuestionId(question.getId());
                // The score goes through double, so the BigDecimal carries the binary value of the
                // double rather than its decimal text.
                pq.setScore(new BigDecimal(questionVo.getScore().doubleValue()));
                paperQuestionMapper.insertSelective(pq);
            }
        }
        return JsonResult.success();
    }

    public String randomPaperByUser(TrainingPaperVo paperVo, Integer typeId) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        //校验
        List<TrainingQuestionVo> questionList = paperVo.getQuestionList();
        for (TrainingQuestionVo questionVo : questionList) {
            List<TrainingQuestion> qList = questionMapper.selectByQuestionTypeSize(questionVo.getQuestionType(), paperVo.getEnterpriseId(), typeId);
            // Unlike randomPaper, this check also rejects a type with no questions even when zero
            // are requested.
            if (CollectionUtils.isEmpty(qList) || qList.size() < questionVo.getQuestionSize()) {
                return JsonResult.error("获取数据失败!", messageSource.getMessage("training.question.type.not.content", null, locale));
            }
        }

        //根据试卷id删除试卷问题表中数据
        TrainingPaperQuestionExample example = new TrainingPaperQuestionExample();
        TrainingPaperQuestionExample.Criteria criteria = example.createCriteria();
        criteria.andPaperIdEqualTo(paperVo.getPaperId());
        paperQuestionMapper.deleteByExample(example);

        for (TrainingQuestionVo questionVo : questionList) {
            List<TrainingQuestion> qList = questionMapper.selectRandByQuestionType(questionVo.getQuestionType(),
                    paperVo.getEnterpriseId(), questionVo.getQuestionSize(), typeId);

            for (TrainingQuestion question : qList) {
                TrainingPaperQuestion pq = new TrainingPaperQuestion();
                pq.setPaperId(paperVo.getPaperId());
                pq.setQuestionId(question.getId());
                pq.setScore(new BigDecimal(questionVo.getScore().doubleValue()));
                paperQuestionMapper.insertSelective(pq);
            }
        }
        return JsonResult.success();
    }

    @Override
    public List<TrainingQuestionVo> getQuestionCount(Integer enterpriseId, String typeIds) {
        List<TrainingQuestionVo> trainingQuestionVos = new ArrayList<>();
        TrainingQuestionVo trainingQuestionVo = new TrainingQuestionVo();
        trainingQuestionVo.setQuestionType(0);
        // Counts are returned for question types 0 to 4 in that fixed order, filtered by the
        // comma-separated typeIds.
        trainingQuestionVo.setQuestionSize(questionMapper.selectByQuestionTypeSizes(0, enterpriseId,StringsUtils.StringToList(typeIds,",")).size());
        TrainingQuestionVo trainingQuestionVo1 = new TrainingQuestionVo();
        trainingQuestionVo1.setQuestionType(1);
        trainingQuestionVo1.setQuestionSize(questionMapper.selectByQuestionTypeSizes(1, enterpriseId,StringsUtils.StringToList(typeIds,",")).size());
        TrainingQuestionVo trainingQuestionVo2 = new TrainingQuestionVo();
        trainingQuestionVo2.setQuestionType(2);
        trainingQuestionVo2.setQuestionSize(questionMapper.selectByQuestionTypeSizes(2, enterpriseId,StringsUtils.StringToList(typeIds,",")).size());
        TrainingQuestionVo trainingQuestionVo3 = new TrainingQuestionVo();
        trainingQuestionVo3.setQuestionType(3);
        trainingQuestionVo3.setQuestionSize(questionMapper.selectByQuestionTypeSizes(3, enterpriseId,StringsUtils.StringToList(typeIds,",")).size());
        TrainingQuestionVo trainingQuestionVo4 = new TrainingQuestionVo();
        trainingQuestionVo4.setQuestionType(4);
        trainingQuestionVo4.setQuestionSize(questionMapper.selectByQuestionTypeSizes(4, enterpriseId,StringsUtils.StringToList(typeIds,",")).size());
        trainingQuestionVos.add(trainingQuestionVo);
        trainingQuestionVos.add(trainingQuestionVo1);
        trainingQuestionVos.add(trainingQuestionVo2);
        trainingQuestionVos.add(trainingQuestionVo3);
        trainingQuestionVos.add(trainingQuestionVo4);
        return trainingQuestionVos;
    }

    @Override
    public void updateProgress(Integer videoSize, Integer id, Integer trainingId, Integer userId) {
        UsersPojo users = userUtilService.selectUser(userId);
        // A missing progress row means this is the user's first activity in the training, so the
        // totals are computed and a new row is inserted. Otherwise the stored totals are reused
        // and the row is updated.
        TrainingUserProgress trainingUserProgress = trainingUserProgressMapper.selectByUserIdTrainingId(trainingId, userId);
        // The per-user total watch time, kept across all trainings, is updated before the
        // per-training progress. When a row is missing, it is created with the first videoSize as
        // its total.
        TrainingVideoSize trainingVideoSizes = trainingVideoSizeMapper.selectByUserId(userId);
        if (videoSize != null) {
            if (trainingVideoSizes != null) {
                Integer videoSizes = 0;
                if (trainingVideoSizes.getVideoTime() != null) {
                    videoSizes = trainingVideoSizes.getVideoTime();
                }
                trainingVideoSizes.setVideoTime(videoSizes + videoSize);
                trainingVideoSizeMapper.updateByPrimaryKey(trainingVideoSizes);
            } else {
                trainingVideoSizes = new TrainingVideoSize();
                trainingVideoSizes.setEnterpriseId(users.getGroupId());
                trainingVideoSizes.setUserId(userId);
                trainingVideoSizes.setVideoTime(videoSize);
                trainingVideoSizeMapper.insert(trainingVideoSizes);
            }
        }
        if (trainingUserProgress == null) {
            Integer trainingAttachCount = 0;
            Integer trainingCount = 0;
            Integer trainingVideoSize = 0;
            List<TrainingAttach> trainingAttach = trainingAttachMapper.selectByTrainingId(trainingId);
            List<TrainingVideo> trainingVideo = trainingVideoMapper.selectByTrainingId(trainingId);
            // The id list built here starts as every attachment of the training. Ids are removed
            // as each attachment is opened, so the list always holds the ones not yet opened.
            StringBuffer sb = new StringBuffer();
            if (trainingAttach != null) {
                trainingAttachCount = trainingAttach.size();
                if (trainingAttach.size() > 0) {
                    for (TrainingAttach trainingVideo2 : trainingAttach) {
                        sb.append(trainingVideo2.getId()).append(",");
                    }
                    // Drops the trailing comma left by the loop above.
                    sb.deleteCharAt(sb.length() - 1);
                }
            }
            if (trainingVideo != null) {
                trainingCount = trainingAttachCount + trainingVideo.size();
                if (trainingVideo.size() > 0) {
                    for (TrainingVideo trainingVideo2 : trainingVideo) {
                        if (trainingVideo2.getDuration() != null) {
                            trainingVideoSize = trainingVideoSize + trainingVideo2.getDuration();
                        }
                    }
                }
            }
            trainingUserProgress = new TrainingUserProgress();
            trainingUserProgress.setCreateTime(new Date());
            trainingUserProgress.setEnterpriseId(users.getGroupId());
            trainingUserProgress.setTrainingAttachCount(trainingAttachCount);
            trainingUserProgress.setTrainingCount(trainingCount);
            trainingUserProgress.setTrainingId(trainingId);
            if (videoSize == null) {
                trainingUserProgress.setTrainingUserVideoSize(0);
            } else {
                trainingUserProgress.setTrainingUserVideoSize(videoSize);
            }
            trainingUserProgress.setUserId(userId);
            trainingUserProgress.setTrainingVideoSize(trainingVideoSize);
            if (sb.length() > 0) {
                trainingUserProgress.setTrainingAttachIds(sb.toString());
            }
            Integer videoCount = trainingCount - trainingAttachCount;
            if (videoSize == null) {
                // A call without videoSize counts as opening one attachment, so a first-time
                // record starts at one item out of trainingCount. Example: 4 items gives (int)25.0
                // = 25.
                Integer progress = (int) ((1 / trainingCount.doubleValue()) * 100);
                trainingUserProgress.setTrainingProgress(progress);
                String ids = trainingUserProgress.getTrainingAttachIds();

                if (!StringUtils.isEmpty(ids)) {

                    // The id is removed from the comma list of unopened attachments. The first,
                    // last and middle positions each need their own pattern so that no leading,
                    // trailing or doubled comma is left, and so that, for example, id 1 does not
                    // match inside 11.
                    String[] idss = ids.split(",");
                    String idsss = "";
                    if (idss[0].equals(id.toString())) {
                        if (idss.length > 1) {
                            idsss = ids.replace(idss[0] + ",", "");
                        } else if (idss.length == 1) {
                            // When the only listed id is removed, the list becomes null rather
                            // than an empty string.
                            idsss = null;
                        }
                    } else if (idss[idss.length - 1].equals(id.toString())) {
                        idsss = ids.replace("," + idss[idss.length - 1], "");
                    } else {
                        idsss = ids.replace(("," + id + ","), ",");
                    }
                    trainingUserProgress.setTrainingAttachIds(idsss);
                }
            } else if (videoCount > 0 && trainingVideoSize > 0) {
                // The first recorded watch time is capped at the total duration before the ratio
                // is taken.
                if (videoSize > trainingVideoSize) {
                    videoSize = trainingVideoSize;
                }
                // The video share of the whole course is scaled by the watched fraction. Example:
                // 3 videos out of 4 items, 200 of 800 seconds watched: 3/4*200/800*100 = 18 after
                // truncation to int.
                Integer progress = (int) ((videoCount / trainingCount.doubleValue()) * (videoSize / trainingVideoSize.doubleValue()) * 100);
                trainingUserProgress.setTrainingProgress(progress);
            } else {
                trainingUserProgress.setTrainingProgress(0);
            }
            trainingUserProgress.setUpdateTime(new Date());
            trainingUserProgressMapper.insert(trainingUserProgress);
        } else {
            if (videoSize != null) {
                // The accumulated watch time is capped at the total video length, so the watched
                // fraction never exceeds 1.
                Integer size = trainingUserProgress.getTrainingUserVideoSize() + videoSize;
                if (trainingUserProgress.getTrainingUserVideoSize() + videoSize > trainingUserProgress.getTrainingVideoSize()) {
                    size = trainingUserProgress.getTrainingVideoSize();
                }
                trainingUserProgress.setTrainingUserVideoSize(size);
                trainingUserProgress.setUpdateTime(new Date());
                Integer videoCount = trainingUserProgress.getTrainingCount() - trainingUserProgress.getTrainingAttachCount();
                // With no videos, the stored progress is left as it was; only the watch time and
                // update time change.
                if (videoCount > 0) {
                    Integer progress = 0;
                    if (trainingUserProgress.getTrainingAttachCount() > 0) {
                        int trainingAttachIds = 0;
                        if (!StringUtils.isEmpty(trainingUserProgress.getTrainingAttachIds())) {
                            trainingAttachIds = trainingUserProgress.getTrainingAttachIds().split(",").length;
                        }
                        // Progress is the video share scaled by watched time plus the share of
                        // attachments already opened. Opened attachments are the attachment count
                        // minus the ids still listed. Example: 2 videos and 2 attachments (count
                        // 4), 300 of 600 seconds watched, 1 id left: (2/4*300/600 + (2-1)/4)*100 =
                        // 50.
                        progress = (int) ((((double) videoCount / (double) trainingUserProgress.getTrainingCount()) * ((double) trainingUserProgress.getTrainingUserVideoSize() / (double) trainingUserProgress.getTrainingVideoSize()) + (((double) (trainingUserProgress.getTrainingAttachCount() - trainingAttachIds) / (double) trainingUserProgress.getTrainingCount()))) * 100);
                    } else {
                        progress = (int) (((double) videoCount / (double) trainingUserProgress.getTrainingCount()) * ((double) trainingUserProgress.getTrainingUserVideoSize() / (double) trainingUserProgress.getTrainingVideoSize()) * 100);
                    }

                    trainingUserProgress.setTrainingProgress(progress);
                }
                trainingUserProgress.setUpdateTime(new Date());
                trainingUserProgressMapper.updateByPrimaryKey(trainingUserProgress);
            } else {
                trainingUserProgress.setUpdateTime(new Date());
                String ids = trainingUserProgress.getTrainingAttachIds();
                if (!StringUtils.isEmpty(trainingUserProgress.getTrainingAttachIds())) {
                    String[] idss = ids.split(",");
                    String idsss = "";
                    Integer idsLenth = 0;
                    // The list holds at least two ids here. After removal, the count of remaining
                    // ids feeds the attachment share below. If the id is not in the list, the
                    // middle-position replace leaves it unchanged.
                    if (ids.length() > 2 && idss.length > 1) {
                        if (idss[0].equals(id.toString())) {
                            idsss = ids.replace(idss[0] + ",", "");
                        } else if (idss[idss.length - 1].equals(id.toString())) {
                            idsss = ids.replace("," + idss[idss.length - 1], "");
                        } else {
                            idsss = ids.replace(("," + id + ","), ",");
                        }
                        idsLenth = idsss.split(",").length;
                    } else if (ids.length() > 0 && idss.length == 1) {
                        if (idss[0].equals(id.toString())) {
                            idsss = null;
                            idsLenth = 0;
                        } else {
                            idsss = ids;
                            idsLenth = idss.length;
                        }
                    }

                    trainingUserProgress.setTrainingAttachIds(idsss);
                    Integer videoCount = trainingUserProgress.getTrainingCount() - trainingUserProgress.getTrainingAttachCount();
                    Integer progress = 0;
                    if (trainingUserProgress.getTrainingUserVideoSize() != null && trainingUserProgress.getTrainingUserVideoSize() > 0) {
                        progress = (int) ((((double) videoCount / (double) trainingUserProgress.getTrainingCount()) *
                                ((double) trainingUserProgress.getTrainingUserVideoSize() / (double) trainingUserProgress.getTrainingVideoSize()) +
                                ((double) (trainingUserProgress.getTrainingAttachCount() - idsLenth) / (double) trainingUserProgress.getTrainingCount())) * 100);
                    } else {
                        // No video time has been recorded yet, so only opened attachments count.
                        // Example: 1 of 3 attachments opened out of 5 items gives (3-2)/5*100 =
                        // 20.
                        progress = (int) (((double) (trainingUserProgress.getTrainingAttachCount() - idsLenth) / (double) trainingUserProgress.getTrainingCount()) * 100);
                    }

                    trainingUserProgress.setTrainingProgress(progress);
                    trainingUserProgressMapper.updateByPrimaryKey(trainingUserProgress);
                }
            }
        }
    }

    @Override
    public TrainingUserProgress getUserProgressNew(Integer userId, Integer trainingId) {
        TrainingUserProgress trainingUserProgress = new TrainingUserProgress();

        Training training = trainingMapper.selectById(trainingId);

        // If the training is not found, an empty progress object is returned with no fields set.
        if (!StringUtils.isEmpty(training)) {

            //总 附件数量, 视频数量
            List<TrainingAttach> trainingChapterAttachs = trainingAttachMapper.selectByTrainingId(trainingId);
            List<TrainingVideo> trainingChapterVideos = trainingVideoMapper.selectByTrainingId(trainingId);
            int attachSize = CollectionUtils.isEmpty(trainingChapterAttachs) ? 0 : trainingChapterAttachs.size();
            int videoSize = CollectionUtils.isEmpty(trainingChapterVideos) ? 0 : trainingChapterVideos.size();
            int allSize = (attachSize + videoSize);

            int videoAllSize = 0;//视频时长
            if (videoSize > 0) {
                for (TrainingVideo trainingVideo : trainingChapterVideos) {
                    Integer duration = 0;
                    if (!(StringUtils.isEmpty(trainingVideo)) && !(StringUtils.isEmpty(trainingVideo.getDuration()))) {
                        duration = trainingVideo.getDuration();
                    }
                    videoAllSize += duration;
                }
            }

            trainingUserProgress.setIsPaper((training.getPaperId() == null) ? 0 : 1);
            trainingUserProgress.setTrainingProgress(0);//默认0

            //是否完课
            List<TrainingAttachUser> trainingAttachUsers = trainingAttachUserMapper.selectAttachIsFinish(null, userId, trainingId, null, null);
            // Returns early with progress 0 and isPaper already set, so the divisions by allSize
            // below never see zero.
            if (allSize == 0 || CollectionUtils.isEmpty(trainingAttachUsers)) {
                //总数为0或无完成记录则直接返回
                return trainingUserProgress;
            }

            //完成 附件数量, 视频数量
            int finishAttach = 0;
            int finishVideo = 0;//完成视频时长

            for (TrainingAttachUser trainingAttachUser : trainingAttachUsers) {

                // Video records add their played seconds; non-video records count as one finished
                // attachment each. A video record with a null playSize adds nothing.
                if (trainingAttachUser != null && trainingAttachUser.getIsVideo() == 1 && trainingAttachUser.getPlaySize() != null) {
                    finishVideo += trainingAttachUser.getPlaySize();
                } else if (trainingAttachUser != null && trainingAttachUser.getIsVideo() == 0) {
                    finishAttach++;
                }
            }

            //完成度信息
            int userProgress = 0;
            if (videoSize > 0) {
                // All integer arithmetic, truncating at each division. Once watch time reaches the
                // total duration, or no duration is known, the full video share is given. Example:
                // 2 videos of 600 seconds in total, 300 watched, 4 items: 2*300*100/600/4 = 25.
                int progre = (videoAllSize > 0 && finishVideo < videoAllSize) ? ((videoSize * finishVideo * 100) / videoAllSize / allSize) : (videoSize * 100 / allSize);
                // The attachment part truncates separately. Example: 1 of 4 items gives 25, so a
                // total of 50 with the video share above.
                userProgress = (finishAttach * 100 / allSize) + progre;
            } else {
                //只有附件
                userProgress = (finishAttach * 100) / allSize;
            }

            // Separate truncation of the two parts can leave a finished course at 99, so 99 is
            // reported as 100.
            int fin = userProgress == 99 ? 100 : userProgress;
            trainingUserProgress.setTrainingProgress(fin);//99的时候记为100
        }

        return trainingUserProgress;
    }

    @Override
    public TrainingUserViewTimeVo getVideoTotalTime(Integer userId, Integer enterpriseId) {
        TrainingUserViewTimeVo userViewTimeVo = new TrainingUserViewTimeVo();

        if (enterpriseId != null) {
            LambdaQueryWrapper<TrainingUserView> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(TrainingUserView::getEnterpriseId, enterpriseId);//按观看时长倒序排序
            wrapper.orderByDesc(TrainingUserView::getViewTimes);

            List<TrainingUserView> userViewList = trainingUserViewMapper.selectList(wrapper);
            if (!CollectionUtils.isEmpty(userViewList)) {

                // The list is sorted by viewTimes descending, so position i+1 is the user's rank
                // within the enterprise. Equal view times are ranked by the order the query
                // returns them in.
                for (int i = 0; i < userViewList.size(); i++) {
                    //查询用户已看时长
                    if (userViewList.get(i).getUserId().equals(userId)) {
                        TrainingUserView userView = userViewList.get(i);
                        userViewTimeVo.setUserId(userId);
                        userViewTimeVo.setViewTimes(userView.getViewTimes());
                        userViewTimeVo.setRanking(i + 1);
                        break;
                    }
                }

            }

            // If the user has no view row, readHour, ranking and viewTimes stay unset.
            if (!(StringUtils.isEmpty(userViewTimeVo)) && !(StringUtils.isEmpty(userViewTimeVo.getViewTimes()))) {
                // viewTimes is in seconds; readHour is hours rounded half-up to 2 decimals.
                // Example: 5400 gives 1.50.
                userViewTimeVo.setReadHour(new BigDecimal(userViewTimeVo.getViewTimes()).divide(new BigDecimal("3600"), 2, BigDecimal.ROUND_HALF_UP));
            }
        }

        //证书数量
        LambdaQueryWrapper<TrainingCertificateDetail> wrapper1 = new LambdaQueryWrapper<>();
        // The certificate count covers only visible certificates, regardless of whether
        // enterpriseId was given.
        wrapper1.eq(TrainingCertificateDetail::getUserId, userId).eq(TrainingCertificateDetail::getIsShow, 1);//是否可见:1(显示),0(隐藏)

        List<TrainingCertificateDetail> list = certificateDetailMapper.selectList(wrapper1);

        if (!CollectionUtils.isEmpty(list)) {
            userViewTimeVo.setCertificateCount(list.size());
        } else {
            userViewTimeVo.setCertificateCount(0);//证书数量
        }
        return userViewTimeVo;
    }

}
