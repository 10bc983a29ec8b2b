/*
 * Runs an exam flow for users who sign in with a phone number. It sends and caches SMS
 * verification codes, records the taker's login details, and lets them open a paper, start or
 * resume an attempt, submit answers and view results. Starting an attempt resumes the newest
 * in-progress TrainingUserPaper row or inserts a new one. When the attempt has no question rows
 * yet, it builds TrainingUserQuestion rows from either the exam's fixed questions or randomly
 * drawn bank questions, storing each question's options as JSON in optionsData. Submitting reads
 * those rows back, restores correct-answer flags from the option tables, scores each question by
 * its type and sums the attempt score, then assigns reviewers when the attempt is flagged for
 * review. The result and history methods derive pass status through the shared passScore helper
 * and fall back to 999 attempts, a pass line of 60 and a total of 100 when the paper or exam
 * leaves these unset.
 */
package com.teldatro.training.service.impl;

import cn.hutool.extra.servlet.ServletUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.teldatro.api.RedisBaseApi;
import com.teldatro.api.SendSmsApi;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.pojo.BaseResult;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingExamMapper;
import com.teldatro.training.mapper.TrainingExamOptionsMapper;
import com.teldatro.training.mapper.TrainingExamQuestionMapper;
import com.teldatro.training.mapper.TrainingExaminerMapper;
import com.teldatro.training.mapper.TrainingLoginUserLogMapper;
import com.teldatro.training.mapper.TrainingLoginUserMapper;
import com.teldatro.training.mapper.TrainingOptionsMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperRandomMapper;
import com.teldatro.training.mapper.TrainingPaperReviewerMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.mapper.TrainingUserQuestionAttaMapper;
import com.teldatro.training.mapper.TrainingUserQuestionMapper;
import com.teldatro.training.mapper.TrainingUserQuestionPictureMapper;
import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.model.TrainingExamOptions;
import com.teldatro.training.model.TrainingExamQuestion;
import com.teldatro.training.model.TrainingExaminer;
import com.teldatro.training.model.TrainingLoginUser;
import com.teldatro.training.model.TrainingLoginUserLog;
import com.teldatro.training.model.TrainingOptions;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperRandom;
import com.teldatro.training.model.TrainingPaperReviewer;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.TrainingUserQuestion;
import com.teldatro.training.model.TrainingUserQuestionAtta;
import com.teldatro.training.model.TrainingUserQuestionPicture;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingPaperVisitorService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.service.paperChannel.PaperUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.LocaleUtil;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.PaperScreenNumVo;
import com.teldatro.training.vo.TrainingLoginUserVo;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingQuestionVo;
import com.teldatro.training.vo.TrainingUserPaperVo;
import com.teldatro.training.vo.TrainingUserQuestionVo;

import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

/**
 * Spring singleton whose only fields are injected mappers, APIs and configuration values, so all
 * per-request data lives in method locals; persistence goes through MyBatis-Plus mappers driven by
 * lambda query and update wrappers.
 */
@Service
public class TrainingPaperVisitorServiceImpl implements TrainingPaperVisitorService {

    private static final Logger log = LoggerFactory.getLogger(TrainingPaperVisitorServiceImpl.class);

    @Autowired
    private TrainingLoginUserMapper trainingLoginUserMapper;

    @Autowired
    private RedisBaseApi redisBaseApi;

    @Autowired
    private SendSmsApi sendSmsApi;

    @Autowired
    private TrainingLoginUserLogMapper trainingLoginUserLogMapper;

    @Autowired
    private TrainingPaperMapper trainingPaperMapper;

    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    @Autowired
    private TrainingExamMapper trainingExamMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingUserQuestionMapper trainingUserQuestionMapper;

    @Autowired
    private TrainingUserQuestionPictureMapper trainingUserQuestionPictureMapper;

    @Autowired
    private TrainingExamQuestionMapper trainingExamQuestionMapper;

    @Autowired
    private TrainingExamOptionsMapper trainingExamOptionsMapper;

    @Autowired
    private TrainingPaperRandomMapper trainingPaperRandomMapper;

    @Autowired
    private TrainingQuestionMapper trainingQuestionMapper;

    @Autowired
    private TrainingOptionsMapper trainingOptionsMapper;

    @Autowired
    private TrainingUserQuestionAttaMapper trainingUserQuestionAttaMapper;

    /**
     * Passed unchanged as the second argument of sendSms next to the generated code, so the
     * outgoing SMS request depends on this property's value.
     */
    @Value("${training.visitor.paper.verification}")
    private String visitorVerification;

    @Autowired
    private MessageSource messageSource;

    @Value("${training.visitor.paper.encrypt}")
    private String encrypt;

    @Autowired
    private TrainingPaperReviewerMapper trainingPaperReviewerMapper;

    @Autowired
    private TrainingExaminerMapper trainingExaminerMapper;

    /**
     * 游客考试验证码
     *
     * @param mobilePhone
     * @return
     */
    @Override
    public String selectVisitorLoginVerificationCode(String mobilePhone, String language) {
        // Resolved first so that every error branch, including the catch block, can return a
        // message localized through messageSource.
        Locale locale = LocaleUtil.getLocale(language);
        // A blank or whitespace-only number returns the localized phone error without touching the
        // cache or the SMS service; mobilePhone itself must not be null, because trim is called on
        // it here, outside the try block.
        if (StringUtils.isEmpty(mobilePhone.trim())) {
            String visitorPhone = messageSource.getMessage("training.paper.visitor.phone", null, locale);
            return JsonResult.error(visitorPhone, "");
        }
        try {
            String phone = mobilePhone.trim();
            // The Training_VisitorTime_ key acts as a resend throttle: while it still holds a
            // value, no new code is generated or sent and the localized verification message is
            // returned instead.
            BaseResult<String> baseResult = redisBaseApi.get("Training_VisitorTime_" + phone);
            if (baseResult != null && !StringUtils.isEmpty(baseResult.getData())) {
                String visitorVerification = messageSource.getMessage("training.paper.visitor.verification", null, locale);
                return JsonResult.error(visitorVerification, "");
            }
            // nextInt(9999) yields 0 to 9998 and %04d zero-pads to four digits, so a draw of 37
            // becomes "0037"; 9999 itself is never produced.
            String verificationCode = String.format("%04d", new SecureRandom().nextInt(9999));
            BaseResult<String> baseResultSms = sendSmsApi.sendSms(phone, visitorVerification, verificationCode);
            // A null result or one flagged as an error stops before anything is cached, so a
            // failed send neither starts the throttle nor stores a code.
            if (baseResultSms == null || baseResultSms.getIsError()) {
                log.error("游客考试验证码发送失败", phone + JSON.toJSONString(baseResultSms));
                String visitorMessage = messageSource.getMessage("training.paper.visitor.message", null, locale);
                return JsonResult.error(visitorMessage, "");
            }
            // Both keys hold the same code but with different lifetimes: the throttle key gets 65
            // and the code key 15*60+10 = 910, in whatever unit setExpire uses. They are written
            // only after a successful send.
            redisBaseApi.setExpire("Training_VisitorTime_" + phone, verificationCode, 65);
            redisBaseApi.setExpire("Training_Visitor_" + phone, verificationCode, 15 * 60 + 10);
        } catch (Exception e) {
            // Any exception from the cache or SMS calls is logged together with the number and
            // turned into the localized service error, so nothing propagates to the caller.
            log.error("游客考试验证码失败"+mobilePhone, e);
            String visitorService = messageSource.getMessage("training.paper.visitor.service", null, locale);
            return JsonResult.error(visitorService, "");
        }
        // Reached only when the code was sent and both cache keys were written.
        return JsonResult.success();
    }


    /**
     * 获取当前设置mac地址
     */
    public String getMacAddress() {
        String macAddress = "";
        try {
            // Looks up the interface bound to the local host address. If none matches,
            // getByInetAddress returns null, and the resulting NullPointerException is caught
            // below, which leaves the empty string.
            InetAddress ipAddress = InetAddress.getLocalHost();
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(ipAddress);
            byte[] macAddressBytes = networkInterface.getHardwareAddress();
            StringBuilder macAddressBuilder = new StringBuilder();
            for (int i = 0; i < macAddressBytes.length; i++) {
                // Each byte becomes two upper-case hex digits, with a hyphen between bytes and
                // none after the last. For example {0x0A, 0x1B, (byte) 0xFF} gives "0A-1B-FF",
                // since %X prints a negative Byte as its unsigned value.
                macAddressBuilder.append(String.format("%02X%s", macAddressBytes[i], (i < macAddressBytes.length - 1) ? "-" : ""));
            }
            macAddress = macAddressBuilder.toString();
        } catch (Exception e) {
            log.error("获取mac异常", e);
        }
        // Returns the empty string on any failure and never returns null.
        return macAddress;
    }

    /**
     * 游客保存用户登录信息
     *
     * @param trainingLoginUserVo
     * @return
     */
    @Override
    public String saveVisitorLoginInformation(HttpServletRequest request, TrainingLoginUserVo trainingLoginUserVo, Users user) {
        // One timestamp is shared by the login row and its log entry, so both record the same
        // instant.
        Date now = new Date();
        LambdaQueryWrapper<TrainingLoginUser> wrapper1 = new LambdaQueryWrapper<>();
        // Matches on phone number plus owning user id among rows not marked deleted. If several
        // rows match, only the first one returned is updated.
        wrapper1.eq(TrainingLoginUser::getMobilePhone, trainingLoginUserVo.getMobilePhone())
                .eq(TrainingLoginUser::getUserId, user.getId())
                .eq(TrainingLoginUser::getIsDel, 0);
        List<TrainingLoginUser> trainingLoginUserList = trainingLoginUserMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(trainingLoginUserList)) {
            TrainingLoginUser trainingLoginUser = trainingLoginUserList.get(0);
            // Copying the stored id onto the incoming object makes updateById rewrite that
            // existing row instead of creating another.
            trainingLoginUserVo.setId(trainingLoginUser.getId());
            trainingLoginUserVo.setUpdateTime(now);
            trainingLoginUserVo.setUserId(user.getId());
            // A blank employee number, department or post name in the request is replaced with the
            // stored value. A resubmission that omits these fields therefore writes the previous
            // values back rather than sending blanks.
            if (StringUtils.isEmpty(trainingLoginUserVo.getEmployeeNumber()) && !StringUtils.isEmpty(trainingLoginUser.getEmployeeNumber())) {
                trainingLoginUserVo.setEmployeeNumber(trainingLoginUser.getEmployeeNumber());
            }
            if (StringUtils.isEmpty(trainingLoginUserVo.getDepartment()) && !StringUtils.isEmpty(trainingLoginUser.getDepartment())) {
                trainingLoginUserVo.setDepartment(trainingLoginUser.getDepartment());
            }
            if (StringUtils.isEmpty(trainingLoginUserVo.getPostName()) && !StringUtils.isEmpty(trainingLoginUser.getPostName())) {
                trainingLoginUserVo.setPostName(trainingLoginUser.getPostName());
            }
            trainingLoginUserMapper.updateById(trainingLoginUserVo);
        } else {
            // With no match, a new row is created with both timestamps set to now and owned by the
            // current user.
            trainingLoginUserVo.setCreateTime(now);
            trainingLoginUserVo.setUpdateTime(now);
            trainingLoginUserVo.setUserId(user.getId());
            trainingLoginUserMapper.insert(trainingLoginUserVo);
        }
        // A log row is appended on every call, whether the login row was updated or inserted. Its
        // login user id comes from the matched row or from the row just inserted.
        TrainingLoginUserLog trainingLoginUserLog = new TrainingLoginUserLog();
        trainingLoginUserLog.setLoginUserId(trainingLoginUserVo.getId());
        trainingLoginUserLog.setShowName(trainingLoginUserVo.getShowName());
        trainingLoginUserLog.setMobilePhone(trainingLoginUserVo.getMobilePhone());
        // Hutool's getClientIP derives the client address from the servlet request; it is stored
        // with the phone and display name.
        trainingLoginUserLog.setIp(ServletUtil.getClientIP(request));
        trainingLoginUserLog.setCreateTime(now);
        trainingLoginUserLogMapper.insert(trainingLoginUserLog);

        return JsonResult.success();
    }

    /**
     * 游客考试分享页
     *
     * @param papersVo
     * @return
     */
    @Override
    public String selectPapersVoVisitor(TrainingPapersVo papersVo, Users user) {
        // The caller's id is set before the paper lookup. copyProperties below then copies the
        // paper's matching properties over papersVo.
        papersVo.setUserId(user.getId());
        TrainingPaper paper = trainingPaperMapper.selectById(papersVo.getId());
        if (!ObjectUtils.isEmpty(paper)) {
            // Copying the paper onto papersVo replaces the request's values for every property the
            // two share. Later reads such as getExamId and getPassLine therefore see the paper's
            // stored settings.
            BeanUtils.copyProperties(paper, papersVo);
            TrainingExam exam = trainingExamMapper.selectById(papersVo.getExamId());
            if (!ObjectUtils.isEmpty(exam)) {
                // Total score, pass score and question count come from the exam. If the exam row
                // is missing, these three fields keep whatever the copy left.
                papersVo.setTotalScore(exam.getScore());
                // The pass score is derived from the paper's pass-line settings against the exam's
                // full score through passScore.
                papersVo.setPassScore(passScore(paper, papersVo.getPassLine(), exam.getScore()));
                papersVo.setQuestionCount(exam.getCount());
            }
            // Defaults: score selection becomes 1 when unset, and the start time falls back to the
            // paper's update time.
            papersVo.setScoreSelect(papersVo.getScoreSelect() == null ? 1 : papersVo.getScoreSelect());
            papersVo.setStartTime(papersVo.getStartTime() == null ? papersVo.getUpdateTime() : papersVo.getStartTime());
            LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
            // Fetches all of this user's attempts at the paper, newest id first, so index 0 is the
            // latest attempt.
            wrapper1.eq(TrainingUserPaper::getTrainingPaperId, papersVo.getId())
                    .eq(TrainingUserPaper::getLoginUserId, user.getId())
                    .orderByDesc(TrainingUserPaper::getId);
            List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(wrapper1);
            Integer paperCount = 0;
            Integer isNotFinish = 0;
            if (!CollectionUtils.isEmpty(userPaperList)) {
                papersVo.setIsAutoRead(userPaperList.get(0).getIsAutoRead());
                paperCount = userPaperList.size();
                // An unsubmitted latest attempt is reported as unfinished and is not counted. For
                // example, three attempts whose newest has no submit time give paperCount 2 and
                // isNotFinish 1. Older unsubmitted attempts are still counted.
                if (userPaperList.get(0).getSubmitTime() == null) {
                    isNotFinish = 1;
                    paperCount--;
                }
            }
            papersVo.setPaperCount(paperCount);
            papersVo.setIsNotFinish(isNotFinish);
            String createName = "";
            // The creator name defaults to empty. It is looked up only when a creator id is
            // present, and stays empty if the user service finds nobody.
            if (Objects.nonNull(papersVo.getCreater())) {
                UsersPojo usersPojo = userUtilService.selectUser(paper.getCreater());
                if (Objects.nonNull(usersPojo)) {
                    createName = usersPojo.getShowName();
                }
            }
            papersVo.setCreaterName(createName);
        } else {
            // A missing paper returns the bare marker string PAPER_IS_DELETE rather than a
            // JsonResult, so callers must check for it before parsing the response as JSON.
            return "PAPER_IS_DELETE";
        }
        return JsonResult.success(papersVo);
    }

    /**
     * 游客考生信息
     *
     * @param userPaper
     * @param userPaperVo
     * @return
     */
    private TrainingUserPaper savePaperLoginUser(TrainingUserPaper userPaper, TrainingUserPaperVo userPaperVo) {
        // When the request carries no display name, the identity fields come from this user's
        // newest login record (highest id), and stay unset if there is none. Otherwise the three
        // request fields are copied as given, even when department or number are blank.
        if (StringUtils.isEmpty(userPaperVo.getLoginShowName())) {
            LambdaQueryWrapper<TrainingLoginUser> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingLoginUser::getUserId, userPaperVo.getUserId())
                    .orderByDesc(TrainingLoginUser::getId);
            List<TrainingLoginUser> trainingLoginUserList = trainingLoginUserMapper.selectList(wrapper1);
            if (!CollectionUtils.isEmpty(trainingLoginUserList)) {
                TrainingLoginUser trainingLoginUser = trainingLoginUserList.get(0);
                userPaper.setLoginShowName(trainingLoginUser.getShowName());
                userPaper.setLoginDepName(trainingLoginUser.getDepartment());
                userPaper.setLoginEmployeeNumber(trainingLoginUser.getEmployeeNumber());
            }
        } else {
            userPaper.setLoginShowName(userPaperVo.getLoginShowName());
            userPaper.setLoginDepName(userPaperVo.getLoginDepName());
            userPaper.setLoginEmployeeNumber(userPaperVo.getLoginEmployeeNumber());
        }
        // Returns the same instance it was given, mutated in place.
        return userPaper;
    }

    /**
     * 游客训练task开始答题查询题目
     *
     * @param userPaperVo
     * @return
     */
    @Override
    public String selectPaperQuestionsVisitor(TrainingUserPaperVo userPaperVo, Users user) {
        Date now = new Date();
        // The authenticated user's id overrides any user id in the request. Both question
        // generators read it back from userPaperVo for the rows they build.
        userPaperVo.setUserId(user.getId());
        TrainingPapersVo papersVo = new TrainingPapersVo();
        Integer isReview = 0;
        List<TrainingUserQuestionVo> userQuestionVoList = new ArrayList<>();
        TrainingPaper paper = trainingPaperMapper.selectById(userPaperVo.getTrainingPaperId());

        if (!ObjectUtils.isEmpty(paper)) {
            BeanUtils.copyProperties(paper, papersVo);
        }
        TrainingUserPaper userPaper = new TrainingUserPaper();
        LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
        // Only in-progress attempts (paperStatus 0) by this user for this paper are considered,
        // newest first, and the newest one is resumed.
        wrapper1.eq(TrainingUserPaper::getLoginUserId, user.getId())
                .eq(TrainingUserPaper::getTrainingPaperId, userPaperVo.getTrainingPaperId())
                .eq(TrainingUserPaper::getPaperStatus, 0)
                .orderByDesc(TrainingUserPaper::getId);
        List<TrainingUserPaper> userPapers = trainingUserPaperMapper.selectList(wrapper1);
        if (!CollectionUtils.isEmpty(userPapers)) {
            if (ObjectUtils.isEmpty(userPapers.get(0))) {
                userPaper = savePaperLoginUser(userPaper, userPaperVo);
                userPaper.setCreateTime(now);
                userPaper.setUpdateTime(now);
                userPaper.setTitle(papersVo.getTitle());
                userPaper.setPicUrl(papersVo.getPicUrl());
                userPaper.setTrainingPaperId(papersVo.getId());
                userPaper.setUserPaperType(1);
                userPaper.setLoginUserId(user.getId());
                userPaper.setScore(BigDecimal.ZERO);
                userPaper.setPaperStatus(0);
                userPaper.setPaperCreateTime(now);
                userPaper.setEnterpriseId(papersVo.getEnterpriseId());
                userPaper.setTrainingNavId(papersVo.getTrainingNavId());
                userPaper.setLookLevel(papersVo.getLookLevel());
                userPaper.setPaperCount(papersVo.getRepetitionNum() == null ? 999 : papersVo.getRepetitionNum());
                userPaper.setSourceType(2);
                userPaper.setSourceProjectId(papersVo.getId());
                trainingUserPaperMapper.insert(userPaper);
            } else {
                // Resuming reloads the stored question rows for this attempt, so the taker sees
                // the same questions and option order as before.
                userPaper = userPapers.get(0);
                LambdaQueryWrapper<TrainingUserQuestion> wrapper2 = new LambdaQueryWrapper<>();
                wrapper2.eq(TrainingUserQuestion::getUserPaperId, userPaper.getId())
                        .eq(TrainingUserQuestion::getPaperId, userPaperVo.getTrainingPaperId())
                        .eq(TrainingUserQuestion::getUserId, user.getId());
                List<TrainingUserQuestion> userQuestionList = trainingUserQuestionMapper.selectList(wrapper2);
                if (!CollectionUtils.isEmpty(userQuestionList)) {
                    Map<Integer, List<TrainingUserQuestionPicture>> picMap = new HashMap<>();
                    List<Integer> userQuestionIdList = new ArrayList<>();
                    for (TrainingUserQuestion userQuestion : userQuestionList) {
                        // Type 1 questions are the ones that can carry uploaded pictures, and any
                        // type 1 question marks the attempt as needing review.
                        if (userQuestion.getQuestionType() == 1) {
                            userQuestionIdList.add(userQuestion.getId());
                            isReview = 1;
                        }
                    }
                    if (!CollectionUtils.isEmpty(userQuestionIdList)) {
                        LambdaQueryWrapper<TrainingUserQuestionPicture> wrapper3 = new LambdaQueryWrapper<>();
                        // Only active pictures (pictureType 1, isDelete 0) are fetched, in one
                        // query for all type 1 rows. They are grouped by question id so the loop
                        // below can attach them without further queries.
                        wrapper3.in(TrainingUserQuestionPicture::getUserQuestionId, userQuestionIdList)
                                .eq(TrainingUserQuestionPicture::getPictureType, 1)
                                .eq(TrainingUserQuestionPicture::getIsDelete, 0);
                        List<TrainingUserQuestionPicture> userQuestionPictures = trainingUserQuestionPictureMapper.selectList(wrapper3);
                        if (!CollectionUtils.isEmpty(userQuestionPictures)) {
                            picMap = userQuestionPictures.stream().collect(Collectors.groupingBy(TrainingUserQuestionPicture::getUserQuestionId));
                        }
                    }
                    List<TrainingOptionsVo> optionsList = new ArrayList<>();
                    TrainingUserQuestionVo userQuestionVo = null;
                    for (TrainingUserQuestion userQuestion : userQuestionList) {
                        userQuestionVo = new TrainingUserQuestionVo();
                        BeanUtils.copyProperties(userQuestion, userQuestionVo);
                        if (!StringUtils.isEmpty(userQuestionVo.getOptionsData())) {
                            // optionsData is the JSON written when the question was generated or
                            // last submitted, and it is parsed back into option objects here.
                            optionsList = JSONObject.parseArray(userQuestionVo.getOptionsData(), TrainingOptionsVo.class);
                            if (userQuestion.getQuestionType() == 4) {

                            }
                        }
                        userQuestionVo.setOptionsVoList(optionsList);
                        // The raw JSON is cleared from the response because the same data now
                        // travels in optionsVoList.
                        userQuestionVo.setOptionsData(null);

                        if (userQuestion.getQuestionType() == 1) {
                            List<TrainingUserQuestionPicture> questionPictureList = picMap.get(userQuestion.getId());
                            userQuestionVo.setUserQuestionPictureList(questionPictureList);
                        }
                        userQuestionVoList.add(userQuestionVo);
                    }
                }
                // The Object overload of isEmpty is true only for null on a Date, so an existing
                // update time is kept. The history list later measures time taken as submit time
                // minus this value.
                if (StringUtils.isEmpty(userPaper.getUpdateTime())) {
                    userPaper.setUpdateTime(now);
                }
                // isReview is recomputed from the reloaded rows, and the source type and project
                // are set again before the resumed attempt is saved.
                userPaper.setIsReview(isReview);
                userPaper.setSourceType(2);
                userPaper.setSourceProjectId(papersVo.getId());
                trainingUserPaperMapper.updateById(userPaper);
            }
        } else {
            // With no in-progress attempt, a fresh row is inserted with score zero, status 0 and
            // source type 2. Its attempt limit is the paper's repetitionNum, or 999 when the paper
            // sets none.
            userPaper = savePaperLoginUser(userPaper, userPaperVo);
            userPaper.setCreateTime(now);
            userPaper.setUpdateTime(now);
            userPaper.setTitle(papersVo.getTitle());
            userPaper.setPicUrl(papersVo.getPicUrl());
            userPaper.setTrainingPaperId(papersVo.getId());
            userPaper.setUserPaperType(1);
            userPaper.setLoginUserId(user.getId());
            userPaper.setScore(BigDecimal.ZERO);
            userPaper.setPaperStatus(0);
            userPaper.setPaperCreateTime(now);
            userPaper.setEnterpriseId(papersVo.getEnterpriseId());
            userPaper.setTrainingNavId(papersVo.getTrainingNavId());
            userPaper.setLookLevel(papersVo.getLookLevel());
            userPaper.setPaperCount(papersVo.getRepetitionNum() == null ? 999 : papersVo.getRepetitionNum());
            userPaper.setSourceType(2);
            userPaper.setSourceProjectId(papersVo.getId());
            trainingUserPaperMapper.insert(userPaper);
        }
        // Questions are generated only when none were loaded, which covers both a new attempt and
        // a resumed attempt with no question rows yet. Exam class 1 uses the exam's fixed question
        // set; any other class draws random bank questions.
        if (CollectionUtils.isEmpty(userQuestionVoList)) {
            TrainingExam trainExam = trainingExamMapper.selectById(paper.getExamId());
            if (!ObjectUtils.isEmpty(trainExam)) {
                if (trainExam.getExamClass() == 1) {
                    userQuestionVoList.addAll(getFixedUserQuestionList(userPaperVo, paper, userPaper));
                } else {
                    userQuestionVoList.addAll(getRandomUserQuestionList(trainExam, userPaperVo, paper, userPaper));
                }
            }
            if (!CollectionUtils.isEmpty(userQuestionVoList)) {
                TrainingUserQuestion userQuestion = null;
                for (TrainingUserQuestionVo userQuestionVo : userQuestionVoList) {
                    userQuestion = new TrainingUserQuestion();
                    BeanUtils.copyProperties(userQuestionVo, userQuestion);
                    if (userQuestion.getQuestionType() == 1) {
                        isReview = 1;
                    }
                    // Each generated question is inserted one at a time and its new id is copied
                    // back onto the VO. The response therefore carries the row ids that a later
                    // submission must send back.
                    trainingUserQuestionMapper.insert(userQuestion);
                    userQuestionVo.setId(userQuestion.getId());
                }
                // The attempt row is updated again only when questions were generated, recording
                // whether any type 1 question is present.
                userPaper.setIsReview(isReview);
                trainingUserPaperMapper.updateById(userPaper);
            }
        }
        papersVo.setUserQuestionVoList(userQuestionVoList);
        return JsonResult.success(papersVo);
    }

    /**
     * 固定组卷：生成用户答题列表
     *
     * @param userPaperVo
     * @param paper
     * @param userPaper
     * @return
     */
    private List<TrainingUserQuestionVo> getFixedUserQuestionList(TrainingUserPaperVo userPaperVo, TrainingPaper paper, TrainingUserPaper userPaper) {
        Date now = new Date();
        List<TrainingUserQuestionVo> userQuestionVoList = new ArrayList<>();
        LambdaQueryWrapper<TrainingExamQuestion> wrapper3 = new LambdaQueryWrapper<>();
        // Loads every question attached to the paper's exam, in whatever order the database
        // returns them.
        wrapper3.eq(TrainingExamQuestion::getExamId, paper.getExamId());
        List<TrainingExamQuestion> examQuestions = trainingExamQuestionMapper.selectList(wrapper3);
        if (!CollectionUtils.isEmpty(examQuestions)) {
            List<TrainingExamQuestion> examQuestions1, examQuestions2;
            List<TrainingExamQuestion> singleList = new ArrayList<>();
            List<TrainingExamQuestion> essayList = new ArrayList<>();
            List<TrainingExamQuestion> fillList = new ArrayList<>();
            List<TrainingExamQuestion> multipleList = new ArrayList<>();
            List<TrainingExamQuestion> judgeList = new ArrayList<>();
            // Questions are bucketed by type 0 to 4; a question of any other type lands in no
            // bucket.
            for (TrainingExamQuestion trainingExamQuestion : examQuestions) {
                if (trainingExamQuestion.getQuestionType() == 0) {
                    singleList.add(trainingExamQuestion);
                } else if (trainingExamQuestion.getQuestionType() == 1) {
                    essayList.add(trainingExamQuestion);
                } else if (trainingExamQuestion.getQuestionType() == 2) {
                    fillList.add(trainingExamQuestion);
                } else if (trainingExamQuestion.getQuestionType() == 3) {
                    multipleList.add(trainingExamQuestion);
                } else if (trainingExamQuestion.getQuestionType() == 4) {
                    judgeList.add(trainingExamQuestion);
                }
            }
            examQuestions1 = new ArrayList<>();
            examQuestions2 = new ArrayList<>();
            // With isQuestion 1 the list is rebuilt in the type order 0, 3, 4, 2, 1, and each
            // bucket is shuffled separately. Types stay grouped while the order within a type
            // varies, and questions of any other type are dropped. Otherwise the database order is
            // kept as is.
            if (paper.getIsQuestion() != null && paper.getIsQuestion() == 1) {
                examQuestions = new ArrayList<>();
                if (!CollectionUtils.isEmpty(singleList)) {
                    Collections.shuffle(singleList);
                    examQuestions.addAll(singleList);
                    examQuestions1.addAll(singleList);
                }
                if (!CollectionUtils.isEmpty(multipleList)) {
                    Collections.shuffle(multipleList);
                    examQuestions.addAll(multipleList);
                    examQuestions1.addAll(multipleList);
                }
                if (!CollectionUtils.isEmpty(judgeList)) {
                    Collections.shuffle(judgeList);
                    examQuestions.addAll(judgeList);
                    examQuestions1.addAll(judgeList);
                }
                if (!CollectionUtils.isEmpty(fillList)) {
                    Collections.shuffle(fillList);
                    examQuestions.addAll(fillList);
                    examQuestions2.addAll(fillList);
                }
                if (!CollectionUtils.isEmpty(essayList)) {
                    Collections.shuffle(essayList);
                    examQuestions.addAll(essayList);
                    examQuestions2.addAll(essayList);
                }
            } else {
                // Without question shuffling, only the two id groups are filled, and examQuestions
                // keeps its original contents and order.
                if (!CollectionUtils.isEmpty(singleList)) {
                    examQuestions1.addAll(singleList);
                }
                if (!CollectionUtils.isEmpty(multipleList)) {
                    examQuestions1.addAll(multipleList);
                }
                if (!CollectionUtils.isEmpty(judgeList)) {
                    examQuestions1.addAll(judgeList);
                }
                if (!CollectionUtils.isEmpty(fillList)) {
                    examQuestions2.addAll(fillList);
                }
                if (!CollectionUtils.isEmpty(essayList)) {
                    examQuestions2.addAll(essayList);
                }
            }
            // Types 0, 3 and 4 form the first id group and types 2 and 1 the second. Their options
            // are loaded in separate queries, and only the first group's options may be shuffled.
            List<Integer> questionIds1 = examQuestions1.stream().map(TrainingExamQuestion::getId).collect(Collectors.toList());
            List<Integer> questionIds2 = examQuestions2.stream().map(TrainingExamQuestion::getId).collect(Collectors.toList());
            List<TrainingOptionsVo> optionList1 = new ArrayList<>();
            if (!CollectionUtils.isEmpty(questionIds1)) {
                LambdaQueryWrapper<TrainingExamOptions> wrapper4 = new LambdaQueryWrapper<>();
                wrapper4.in(TrainingExamOptions::getExamQuestionId, questionIds1);
                List<TrainingExamOptions> examOptionsList1 = trainingExamOptionsMapper.selectList(wrapper4);
                if (!CollectionUtils.isEmpty(examOptionsList1)) {
                    TrainingOptionsVo optionsVo = null;
                    // Each exam option is mapped into an option VO carrying its id, text, correct
                    // flag, owning question id and picture. The correct flag is therefore also
                    // written into optionsData.
                    for (TrainingExamOptions examOptions : examOptionsList1) {
                        optionsVo = new TrainingOptionsVo();
                        optionsVo.setId(examOptions.getId());
                        optionsVo.setOptionsName(examOptions.getContent());
                        optionsVo.setIsAnswer(examOptions.getIsAnswer());
                        optionsVo.setQuestionId(examOptions.getExamQuestionId());
                        optionsVo.setPicturePath(examOptions.getPicturePath());
                        optionList1.add(optionsVo);
                    }
                }
            }
            List<TrainingOptionsVo> optionList2 = new ArrayList<>();
            if (!CollectionUtils.isEmpty(questionIds2)) {
                LambdaQueryWrapper<TrainingExamOptions> wrapper5 = new LambdaQueryWrapper<>();
                wrapper5.in(TrainingExamOptions::getExamQuestionId, questionIds2);
                List<TrainingExamOptions> examOptionsList2 = trainingExamOptionsMapper.selectList(wrapper5);
                if (!CollectionUtils.isEmpty(examOptionsList2)) {
                    TrainingOptionsVo optionsVo = null;
                    for (TrainingExamOptions examOptions : examOptionsList2) {
                        optionsVo = new TrainingOptionsVo();
                        optionsVo.setId(examOptions.getId());
                        optionsVo.setOptionsName(examOptions.getContent());
                        optionsVo.setIsAnswer(examOptions.getIsAnswer());
                        optionsVo.setQuestionId(examOptions.getExamQuestionId());
                        optionsVo.setPicturePath(examOptions.getPicturePath());
                        optionList2.add(optionsVo);
                    }
                }
            }
            List<TrainingOptionsVo> optionList = new ArrayList<>();
            Map<Integer, List<TrainingOptionsVo>> optionMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(optionList1)) {
                // Shuffling the whole first-group list and then grouping by question id shuffles
                // each question's own options, because groupingBy keeps encounter order within a
                // group. For example, options A, B, C of one question may come out C, A, B.
                if (paper.getIsOption() != null && paper.getIsOption() == 1) {
                    Collections.shuffle(optionList1);
                }
                optionList.addAll(optionList1);
            }
            if (!CollectionUtils.isEmpty(optionList2)) {
                optionList.addAll(optionList2);
            }
            if (!CollectionUtils.isEmpty(optionList)) {
                optionMap = optionList.stream().collect(Collectors.groupingBy(TrainingOptionsVo::getQuestionId));
            }
            TrainingUserQuestionVo userQuestionVo = null;
            TrainingOptionsVo vos, vo = null;
            for (TrainingExamQuestion examQuestion : examQuestions) {
                userQuestionVo = new TrainingUserQuestionVo();
                userQuestionVo.setCreateTime(now);
                userQuestionVo.setUpdateTime(now);
                userQuestionVo.setName(examQuestion.getContent());
                userQuestionVo.setUserId(userPaperVo.getUserId());
                userQuestionVo.setQuestionId(examQuestion.getId());
                userQuestionVo.setPaperId(paper.getId());
                userQuestionVo.setUserPaperId(userPaper.getId());
                userQuestionVo.setIsCorrect(0);
                userQuestionVo.setEnterpriseId(paper.getEnterpriseId());
                userQuestionVo.setQuestionType(examQuestion.getQuestionType());
                userQuestionVo.setPicturePath(examQuestion.getPicturePath());
                userQuestionVo.setRemark(examQuestion.getRemark());
                userQuestionVo.setOriginScore(examQuestion.getScore());
                userQuestionVo.setIsEmpty(1);
                userQuestionVo.setScore(BigDecimal.ZERO);
                userQuestionVo.setIsUpload(examQuestion.getIsUpload());
                // A question with no options gets an empty list instead of null, so its
                // optionsData becomes "[]".
                List<TrainingOptionsVo> optionsList = optionMap.get(examQuestion.getId());
                if (CollectionUtils.isEmpty(optionsList)) {
                    optionsList = new ArrayList<>();
                }
                if (!StringUtils.isEmpty(examQuestion.getQuestionType())) {
                    // A type 4 question stored with exactly one option is completed with a
                    // synthetic opposite. The new option is named "0" when the stored name trims
                    // to "1" and "1" otherwise, has isAnswer 0 and no id. The stored option's name
                    // must not be null.
                    if (examQuestion.getQuestionType() == 4 && !CollectionUtils.isEmpty(optionsList) && optionsList.size() == 1) {
                        vos = optionsList.get(0);
                        vo = new TrainingOptionsVo();
                        vo.setIsAnswer(0);
                        vo.setQuestionId(vos.getQuestionId());
                        vo.setOptionsName(vos.getOptionsName().trim().equals("1") ? "0" : "1");
                        // The option named "1" ends up first: a stored "1" gets "0" appended after
                        // it, while any other stored name is placed after a synthetic "1". The
                        // pair is shuffled only when isOption is 1.
                        if (vos.getOptionsName().trim().equals("1")) {
                            optionsList.add(vo);
                        } else {
                            optionsList = new ArrayList<>();
                            optionsList.add(vo);
                            optionsList.add(vos);
                        }
                        if (paper.getIsOption() != null && paper.getIsOption() == 1) {
                            Collections.shuffle(optionsList);
                        }
                    }
                }
                userQuestionVo.setOptionsVoList(optionsList);
                // The options, correct flags included, are serialized into optionsData; the resume
                // and submit paths read this JSON back.
                userQuestionVo.setOptionsData(JSONArray.toJSONString(optionsList));
                userQuestionVoList.add(userQuestionVo);
            }
        }
        return userQuestionVoList;
    }

    /**
     * 随机抽题查询出所有题库
     *
     * @param trainExam
     * @param userPaperVo
     * @param paper
     * @param userPaper
     * @return
     */
    private List<TrainingUserQuestionVo> getRandomUserQuestionList(TrainingExam trainExam, TrainingUserPaperVo userPaperVo, TrainingPaper paper, TrainingUserPaper userPaper) {
        List<TrainingUserQuestionVo> userQuestionVoList = new ArrayList<>();
        Date now = new Date();
        List<Integer> trainingQuestionType = new ArrayList<>();
        // trainingQuestion is a comma-separated list of integers used as a filter for the random
        // draw, so "3,7" becomes [3, 7]. A non-numeric or empty segment, as in "3,,7", makes
        // parseInt throw. When trainingQuestion is null the filter list stays empty.
        if (trainExam.getTrainingQuestion() != null) {
            String[] quess = trainExam.getTrainingQuestion().split(",");
            trainingQuestionType = Arrays.asList(quess).stream().map(Integer::parseInt).collect(Collectors.toList());
        }
        LambdaQueryWrapper<TrainingPaperRandom> wrapper3 = new LambdaQueryWrapper<>();
        wrapper3.eq(TrainingPaperRandom::getExamId, trainExam.getId());
        // Each random rule row names a question type, how many questions of that type to draw, and
        // the score each drawn question is worth.
        List<TrainingPaperRandom> trainingPaperRandoms = trainingPaperRandomMapper.selectList(wrapper3);
        List<TrainingQuestionVo> questionVoList = new ArrayList<>();
        if (!CollectionUtils.isEmpty(trainingPaperRandoms)) {
            TrainingQuestionVo trainingQuestionVo = null;
            for (TrainingPaperRandom trainingPaperRandom : trainingPaperRandoms) {
                // The mapper draws the rule's count of questions of its type within the exam's
                // enterprise, filtered by the parsed list. Drawn questions keep the order of the
                // rules and then of each draw.
                List<TrainingQuestion> qList = trainingQuestionMapper.selectRandByQuestionTypes(trainingPaperRandom.getQuestionType(), trainExam.getEnterpriseId(), trainingPaperRandom.getQuestionTypeNum(), trainingQuestionType);
                for (TrainingQuestion trainingQuestion : qList) {
                    trainingQuestionVo = new TrainingQuestionVo();
                    trainingQuestionVo.setId(trainingQuestion.getId());
                    trainingQuestionVo.setQuestionName(trainingQuestion.getName());
                    trainingQuestionVo.setRemark(trainingQuestion.getRemark());
                    trainingQuestionVo.setQuestionType(trainingQuestion.getQuestionType());
                    // The rule's score is converted to a double through its string form, so 2.5
                    // stays 2.5; it becomes each question's origin score below.
                    trainingQuestionVo.setScore(Double.parseDouble(trainingPaperRandom.getQuestionScore() + ""));
                    trainingQuestionVo.setPicturePath(trainingQuestion.getPicturePath());
                    questionVoList.add(trainingQuestionVo);
                }
            }
        }
        List<Integer> questionIds = questionVoList.stream().map(TrainingQuestion::getId).collect(Collectors.toList());
        Map<Integer, TrainingQuestion> questionMap = new HashMap<>();
        Map<Integer, List<TrainingOptionsVo>> optionMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(questionIds)) {
            // Full question rows are reloaded in one batch and keyed by id; the loop above copied
            // only a few display fields from each draw.
            List<TrainingQuestion> questionList = trainingQuestionMapper.selectBatchIds(questionIds);
            questionMap = questionList.stream().collect(Collectors.toMap(TrainingQuestion::getId, Function.identity()));
            // Options for types 0, 3 and 4 are fetched, and optionally shuffled, separately from
            // those of other types, matching the fixed path.
            List<Integer> questionList1 = questionList.stream().filter(e -> e.getQuestionType() == 0 || e.getQuestionType() == 3 || e.getQuestionType() == 4).map(TrainingQuestion::getId).collect(Collectors.toList());
            List<Integer> questionList2 = new ArrayList<>(questionIds);
            questionList2.removeAll(questionList1);
            List<TrainingOptionsVo> optionList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(questionList1)) {
                List<TrainingOptionsVo> optionList1 = trainingOptionsMapper.selectOptionsByQuestionId(questionList1);
                if (paper.getIsOption() != null && paper.getIsOption() == 1) {
                    Collections.shuffle(optionList1);
                }
                optionList.addAll(optionList1);
            }
            if (!CollectionUtils.isEmpty(questionList2)) {
                List<TrainingOptionsVo> optionList2 = trainingOptionsMapper.selectOptionsByQuestionId(questionList2);
                optionList.addAll(optionList2);
            }
            if (!CollectionUtils.isEmpty(optionList)) {
                optionMap = optionList.stream().collect(Collectors.groupingBy(TrainingOptionsVo::getQuestionId));
            }
        }
        TrainingUserQuestionVo userQuestionVo = null;
        TrainingOptionsVo vo1, vo2 = null;
        for (TrainingQuestionVo questionVo : questionVoList) {
            // questionMap must contain every drawn id. The full row supplies the name, remark,
            // type, upload flag and the answer used for type 4.
            TrainingQuestion question = questionMap.get(questionVo.getId());
            userQuestionVo = new TrainingUserQuestionVo();
            userQuestionVo.setCreateTime(now);
            userQuestionVo.setUpdateTime(now);
            userQuestionVo.setName(question.getName());
            userQuestionVo.setUserId(userPaperVo.getUserId());
            userQuestionVo.setQuestionId(question.getId());
            userQuestionVo.setPaperId(paper.getId());
            userQuestionVo.setUserPaperId(userPaper.getId());
            userQuestionVo.setIsCorrect(0);
            userQuestionVo.setPicturePath(questionVo.getPicturePath());
            userQuestionVo.setRemark(question.getRemark());
            userQuestionVo.setEnterpriseId(paper.getEnterpriseId());
            userQuestionVo.setQuestionType(question.getQuestionType());
            // The origin score is built from the rule score, so 2.5 gives 2.5. The score starts at
            // zero and the question is marked empty until it is answered.
            userQuestionVo.setOriginScore(new BigDecimal(questionVo.getScore()));
            userQuestionVo.setScore(new BigDecimal(0));
            userQuestionVo.setIsEmpty(1);
            userQuestionVo.setIsUpload(question.getIsUpload());
            List<TrainingOptionsVo> optionsList = optionMap.get(questionVo.getId());
            if (CollectionUtils.isEmpty(optionsList)) {
                optionsList = new ArrayList<>();
            }
            if (!StringUtils.isEmpty(question.getQuestionType())) {
                // Type 4 options ignore any stored option rows and are rebuilt from the question's
                // isCorrect: one option named with that value and isAnswer 1, the other with the
                // opposite name and isAnswer 0. The "1" option is placed first, so isCorrect 0
                // gives ["1" wrong, "0" right] before the optional shuffle. getIsCorrect must not
                // be null here.
                if (question.getQuestionType() == 4) {
                    optionsList = new ArrayList<>();
                    vo1 = new TrainingOptionsVo();
                    vo1.setIsAnswer(1);
                    vo1.setOptionsName(question.getIsCorrect().toString());
                    vo1.setQuestionId(question.getId());
                    vo2 = new TrainingOptionsVo();
                    vo2.setIsAnswer(0);
                    vo2.setOptionsName(question.getIsCorrect() == 1 ? "0" : "1");
                    vo2.setQuestionId(question.getId());
                    if (question.getIsCorrect() == 1) {
                        optionsList.add(vo1);
                        optionsList.add(vo2);
                    } else {
                        optionsList.add(vo2);
                        optionsList.add(vo1);
                    }
                    if (paper.getIsOption() != null && paper.getIsOption() == 1) {
                        Collections.shuffle(optionsList);
                    }
                }
            }
            userQuestionVo.setOptionsVoList(optionsList);
            // Serialized the same way as on the fixed path, so resume and submit treat both kinds
            // of question identically.
            userQuestionVo.setOptionsData(JSONArray.toJSONString(optionsList));
            userQuestionVoList.add(userQuestionVo);
        }
        return userQuestionVoList;
    }

    /**
     * 游客保存用户答题信息
     *
     * @param userQuestionVoList
     * @return
     */
    @Override
    public TrainingUserPaper saveUserQuestionsVisitor(List<TrainingUserQuestionVo> userQuestionVoList, Users user) {
        Date now = new Date();
        TrainingUserPaper userPaper = new TrainingUserPaper();
        // All submitted questions are taken to belong to the attempt named by the first one. An
        // empty list or a null first element skips everything and returns a blank
        // TrainingUserPaper.
        if (!CollectionUtils.isEmpty(userQuestionVoList) && !ObjectUtils.isEmpty(userQuestionVoList.get(0))) {
            TrainingUserQuestionVo userQuestionVo = userQuestionVoList.get(0);
            userPaper = trainingUserPaperMapper.selectById(userQuestionVo.getUserPaperId());
            // An attempt owned by someone else yields a blank TrainingUserPaper and nothing is
            // saved. Its null isReview also skips reviewer assignment at the end.
            if (!Objects.equals(userPaper.getLoginUserId(), user.getId())) {
                return new TrainingUserPaper();
            }
            // The attempt starts as fully graded (status 2). Type 1 questions left for manual
            // marking, and fill-in questions when gap auto-marking is off, lower it to status 1
            // below.
            userPaper.setIsAutoRead(1);
            userPaper.setPaperStatus(2);
            BigDecimal totalScore = BigDecimal.ZERO;
            List<Integer> userQuestionIdList = new ArrayList<>();
            List<TrainingUserQuestionPicture> userQuestionPictureList = new ArrayList<>();
            // The paper and exam are loaded once before the loop; the exam class decides which
            // option table holds the correct flags for every question.
            TrainingPaper trainingPaper = trainingPaperMapper.selectById(userPaper.getTrainingPaperId());
            TrainingExam exam = null;
            if (!ObjectUtils.isEmpty(trainingPaper)) {
                if (trainingPaper.getExamId() != null) {
                    exam = trainingExamMapper.selectById(trainingPaper.getExamId());
                }
            }
            for (TrainingUserQuestionVo userQuestion : userQuestionVoList) {
                userQuestion.setUserId(userPaper.getLoginUserId());
                // Correctness and score are reset for every question, so only the grading below
                // can award points.
                userQuestion.setIsCorrect(0);
                userQuestion.setScore(new BigDecimal(0));
                TrainingUserQuestion storedQuestion = trainingUserQuestionMapper.selectById(userQuestion.getId());
                // The origin score comes from the stored row rather than the request, so the
                // points available per question are those fixed when the attempt was generated.
                userQuestion.setOriginScore(storedQuestion.getOriginScore());
                List<TrainingOptionsVo> optionsList = userQuestion.getOptionsVoList();
                if (CollectionUtils.isEmpty(optionsList)) {
                    optionsList = new ArrayList<>();
                } else {
                    if (!ObjectUtils.isEmpty(trainingPaper)) {
                        if (trainingPaper.getExamId() != null) {
                            // Questions of exam class 1 came from the exam's own option table, and
                            // others from the bank option table. Each submitted option's correct
                            // flag is overwritten from the table row with the same option id.
                            if (exam.getExamClass().equals(1)) {
                                LambdaQueryWrapper<TrainingExamOptions> optionsWrapper = new LambdaQueryWrapper<>();
                                optionsWrapper.eq(TrainingExamOptions::getExamQuestionId, userQuestion.getQuestionId());
                                List<TrainingExamOptions> list = trainingExamOptionsMapper.selectList(optionsWrapper);
                                if (!CollectionUtils.isEmpty(list)) {
                                    for (TrainingExamOptions options : list) {
                                        for (TrainingOptionsVo optionsVo : optionsList) {
                                            if (options.getId().equals(optionsVo.getId())) {
                                                optionsVo.setIsAnswer(options.getIsAnswer());
                                            }
                                        }
                                    }
                                }
                            } else {
                                LambdaQueryWrapper<TrainingOptions> optionsWrapper = new LambdaQueryWrapper<>();
                                optionsWrapper.eq(TrainingOptions::getTrainingQuestionId, userQuestion.getQuestionId());
                                List<TrainingOptions> list = trainingOptionsMapper.selectList(optionsWrapper);
                                if (!CollectionUtils.isEmpty(list)) {
                                    for (TrainingOptions options : list) {
                                        for (TrainingOptionsVo optionsVo : optionsList) {
                                            if (options.getId().equals(optionsVo.getId())) {
                                                optionsVo.setIsAnswer(options.getIsAnswer());
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            // A paper without an exam id also reads its correct flags from the
                            // bank option table.
                            LambdaQueryWrapper<TrainingOptions> optionsWrapper = new LambdaQueryWrapper<>();
                            optionsWrapper.eq(TrainingOptions::getTrainingQuestionId, userQuestion.getQuestionId());
                            List<TrainingOptions> list = trainingOptionsMapper.selectList(optionsWrapper);
                            if (!CollectionUtils.isEmpty(list)) {
                                for (TrainingOptions options : list) {
                                    for (TrainingOptionsVo optionsVo : optionsList) {
                                        if (options.getId().equals(optionsVo.getId())) {
                                            optionsVo.setIsAnswer(options.getIsAnswer());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Type 0: any option that is both selected and marked correct earns the full
                // origin score; nothing is deducted for other selections.
                if (!CollectionUtils.isEmpty(optionsList) && userQuestion.getQuestionType() == 0) {
                    for (TrainingOptionsVo vo : optionsList) {
                        if (!StringUtils.isEmpty(vo.getIsSelect()) && vo.getIsSelect() == 1 && !StringUtils.isEmpty(vo.getIsAnswer()) && vo.getIsAnswer() == 1) {
                            userQuestion.setIsCorrect(1);
                            userQuestion.setScore(userQuestion.getOriginScore());
                        }
                    }
                } else if (userQuestion.getQuestionType() == 1) {
                    // Type 1 always flags the attempt for review. Auto-marking runs only when the
                    // paper's isAutoRead is 1 and the options are not a single option with an
                    // empty name.
                    userPaper.setIsReview(1);
                    if (!ObjectUtils.isEmpty(trainingPaper) && trainingPaper.getIsAutoRead() != null && trainingPaper.getIsAutoRead().equals(1) && !CollectionUtils.isEmpty(optionsList) && (optionsList.size() != 1 || !StringUtils.isEmpty(optionsList.get(0).getOptionsName()))) {
                        int rightNum = 0;
                        // The taker's text is read from the first option only. Each option counts
                        // as right when any of its &-separated keywords occurs in that text.
                        String answer = optionsList.get(0).getAnswer();
                        for (TrainingOptionsVo vo : optionsList) {
                            if (!StringUtils.isEmpty(answer)) {
                                if (!StringUtils.isEmpty(vo.getOptionsName())) {
                                    List<String> optionsLists = StringsUtils.String2List(vo.getOptionsName(), "&");
                                    for (String option : optionsLists) {
                                        if (answer.contains(option)) {
                                            rightNum++;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        userQuestion.setIsReviewed(1);
                        // The score uses integer arithmetic: the origin score is truncated to an
                        // int, multiplied by the right count and divided by the option count with
                        // truncation. For example, origin 10 with 2 of 3 options matched gives 20
                        // / 3 = 6. isCorrect is set only when every option matched.
                        userQuestion.setScore(new BigDecimal((userQuestion.getOriginScore().intValue() * rightNum) / optionsList.size()));
                        if (rightNum == optionsList.size()) {
                            userQuestion.setIsCorrect(1);
                        }
                        userPaper.setMarkingTime(now);
                        userPaper.setIsAutoRead(1);
                    } else {
                        // On the manual path the attempt goes to status 1, and the question id is
                        // recorded so its earlier pictures are retired before the new ones are
                        // stored.
                        userPaper.setPaperStatus(1);
                        userQuestionIdList.add(userQuestion.getId());
                        if (!CollectionUtils.isEmpty(optionsList)) {
                            for (TrainingOptionsVo vo : optionsList) {
                                if (!StringUtils.isEmpty(vo.getAnswer())) {
                                    if (!StringUtils.isEmpty(vo.getOptionsName())) {
                                        List<String> optionsLists = StringsUtils.String2List(vo.getOptionsName(), "&");
                                        for (String option : optionsLists) {
                                            if (vo.getAnswer().contains(option)) {
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                } else if (!CollectionUtils.isEmpty(optionsList) && (userQuestion.getQuestionType() == 2)) {
                    // The option list to grade is rebuilt by PaperUtil from the stored optionsData
                    // together with the submitted options.
                    optionsList = PaperUtil.fillInAnswersOnStoredOptions(storedQuestion.getOptionsData(), optionsList);
                    // isGapAutoRead equal to 0 sends the question to manual marking and leaves it
                    // unscored; null or any other value auto-marks it.
                    if (!ObjectUtils.isEmpty(trainingPaper) && (trainingPaper.getIsGapAutoRead() != null && trainingPaper.getIsGapAutoRead().equals(0))) {
                        userPaper.setPaperStatus(1);
                        userPaper.setIsReview(1);
                        userQuestion.setIsReviewed(0);
                    } else {
                        userQuestion.setIsReviewed(1);
                        Integer correctNum = 0;
                        for (TrainingOptionsVo vo : optionsList) {
                            if (!StringUtils.isEmpty(vo.getAnswer())) {
                                if (!StringUtils.isEmpty(vo.getOptionsName())) {
                                    List<String> optionsLists = StringsUtils.String2List(vo.getOptionsName(), "&");
                                    // A blank counts as right when its trimmed answer exactly
                                    // equals one of the &-separated accepted answers. Unlike type
                                    // 1, containing a keyword is not enough.
                                    if (optionsLists.contains(vo.getAnswer().trim())) {
                                        correctNum++;
                                        vo.setIsAnswer(1);
                                    }
                                }
                            }
                        }
                        if (correctNum > 0) {
                            if (correctNum == optionsList.size()) {
                                userQuestion.setIsCorrect(1);
                            }
                            // Partial credit is proportional and rounded half-up to one decimal:
                            // origin 5 with 2 of 3 blanks right gives 10 / 3 = 3.3. isCorrect is
                            // set only when all blanks are right.
                            userQuestion.setScore(userQuestion.getOriginScore().multiply(new BigDecimal(correctNum)).divide(new BigDecimal(optionsList.size()), 1, BigDecimal.ROUND_HALF_UP));
                        }
                    }
                } else if (!CollectionUtils.isEmpty(optionsList) && userQuestion.getQuestionType() == 3) {
                    // Type 3: each selected correct option adds one and each selected wrong option
                    // subtracts one. Full score is given only when the net is positive and equals
                    // the number of correct options. For example, two correct options both
                    // selected plus one wrong selection gives 2 - 1 = 1, which scores zero.
                    Integer questionNum = 0;
                    Integer correctNum = 0;
                    for (TrainingOptionsVo vo : optionsList) {
                        if (!StringUtils.isEmpty(vo.getIsAnswer()) && vo.getIsAnswer() == 1) {
                            questionNum++;
                            if (!StringUtils.isEmpty(vo.getIsSelect()) && vo.getIsSelect() == 1) {
                                correctNum++;
                            }
                        } else {
                            if (!StringUtils.isEmpty(vo.getIsSelect()) && vo.getIsSelect() == 1) {
                                correctNum--;
                            }
                        }
                    }
                    if (correctNum > 0 && questionNum == correctNum) {
                        userQuestion.setIsCorrect(1);
                        userQuestion.setScore(userQuestion.getOriginScore());
                    }
                } else if (!CollectionUtils.isEmpty(optionsList) && userQuestion.getQuestionType() == 4) {
                    // Type 4 is scored like type 0: a selected option must carry the correct flag.
                    for (TrainingOptionsVo vo : optionsList) {
                        if (!StringUtils.isEmpty(vo.getIsSelect()) && vo.getIsSelect() == 1 && !StringUtils.isEmpty(vo.getIsAnswer()) && vo.getIsAnswer() == 1) {
                            userQuestion.setIsCorrect(1);
                            userQuestion.setScore(userQuestion.getOriginScore());
                        }
                    }
                }
                // The graded options, including any correct flags set above, replace the stored
                // optionsData.
                userQuestion.setOptionsData(JSONArray.toJSONString(optionsList));
                trainingUserQuestionMapper.updateById(userQuestion);
                // Submitted pictures are re-tagged to this question and the attempt's enterprise
                // as active type 1 pictures, then collected for one batch insert after the loop.
                if (!CollectionUtils.isEmpty(userQuestion.getUserQuestionPictureList())) {
                    for (TrainingUserQuestionPicture userQuestionPicture : userQuestion.getUserQuestionPictureList()) {
                        userQuestionPicture.setUserQuestionId(userQuestion.getId());
                        userQuestionPicture.setPictureType(1);
                        userQuestionPicture.setCreateTime(now);
                        userQuestionPicture.setEnterpriseId(userPaper.getEnterpriseId());
                        userQuestionPicture.setIsDelete(0);
                        userQuestionPictureList.add(userQuestionPicture);
                    }
                }
                // Every question's score, whether zero or awarded, is added to the attempt total.
                totalScore = totalScore.add(userQuestion.getScore());
            }
            // Active pictures of manually marked type 1 questions are soft-deleted (isDelete set
            // to 1) before the new set is inserted, so only the latest submission's pictures stay
            // active for those questions.
            if (!CollectionUtils.isEmpty(userQuestionIdList)) {
                LambdaUpdateWrapper<TrainingUserQuestionPicture> wrapper = new LambdaUpdateWrapper<>();
                wrapper.in(TrainingUserQuestionPicture::getUserQuestionId, userQuestionIdList)
                        .eq(TrainingUserQuestionPicture::getIsDelete, 0);
                TrainingUserQuestionPicture questionPicture = new TrainingUserQuestionPicture();
                questionPicture.setIsDelete(1);
                trainingUserQuestionPictureMapper.update(questionPicture, wrapper);
            }
            if (!CollectionUtils.isEmpty(userQuestionPictureList)) {
                trainingUserQuestionPictureMapper.insertList(userQuestionPictureList);
            }
            // Submit time and total score are written to the attempt before updatePassState is
            // called with its id.
            userPaper.setSubmitTime(now);
            userPaper.setScore(totalScore);
            trainingUserPaperMapper.updateById(userPaper);
            trainingUserPaperMapper.updatePassState(userPaper.getId());

        }
        // Reviewers are assigned whenever the attempt's isReview is 1, including a value stored
        // when its questions were generated, and whether the attempt was auto-marked or left for
        // manual marking.
        if (!StringUtils.isEmpty(userPaper.getIsReview()) && userPaper.getIsReview() == 1) {
            savePaperReviewer(userPaper);
        }
        return userPaper;
    }

    /**
     * 保存阅卷人员
     *
     * @param trainingUserPaper
     */
    public void savePaperReviewer(TrainingUserPaper trainingUserPaper) {
        // Needs an attempt with a paper id whose paper still exists; otherwise nothing is written.
        if (!ObjectUtils.isEmpty(trainingUserPaper) && trainingUserPaper.getTrainingPaperId() != null) {
            TrainingPaper trainingPaper = trainingPaperMapper.selectById(trainingUserPaper.getTrainingPaperId());
            if (!ObjectUtils.isEmpty(trainingPaper)) {
                Date now = new Date();
                List<TrainingPaperReviewer> trainingPaperReviewerList = new ArrayList<>();
                TrainingPaperReviewer trainingPaperReviewer = null;
                // Reviewer type 4 assigns every examiner registered for this paper within its
                // enterprise, one row each; reviewerType must not be null.
                if (trainingPaper.getReviewerType() == 4) {
                    LambdaQueryWrapper<TrainingExaminer> wrapper1 = new LambdaQueryWrapper<>();
                    wrapper1.eq(TrainingExaminer::getTrainingPaperId, trainingPaper.getId())
                            .eq(TrainingExaminer::getEnterpriseId, trainingPaper.getEnterpriseId());
                    List<TrainingExaminer> trainingExaminerList = trainingExaminerMapper.selectList(wrapper1);
                    if (!CollectionUtils.isEmpty(trainingExaminerList)) {
                        for (TrainingExaminer trainingExaminer : trainingExaminerList) {
                            trainingPaperReviewer = new TrainingPaperReviewer();
                            trainingPaperReviewer.setUserId(trainingExaminer.getUserId());
                            trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
                            trainingPaperReviewer.setEnterpriseId(trainingUserPaper.getEnterpriseId());
                            trainingPaperReviewer.setCreateTime(now);
                            trainingPaperReviewerList.add(trainingPaperReviewer);
                        }
                    }
                }
                // Any other reviewer type, or type 4 with no examiners, falls back to the paper's
                // creator as the sole reviewer.
                if (CollectionUtils.isEmpty(trainingPaperReviewerList)) {
                    trainingPaperReviewer = new TrainingPaperReviewer();
                    trainingPaperReviewer.setUserId(trainingPaper.getCreater());
                    trainingPaperReviewer.setUserPaperId(trainingUserPaper.getId());
                    trainingPaperReviewer.setEnterpriseId(trainingUserPaper.getEnterpriseId());
                    trainingPaperReviewer.setCreateTime(now);
                    trainingPaperReviewerList.add(trainingPaperReviewer);
                }
                // All reviewer rows go in one batch insert. The fallback above guarantees at least
                // one row by this point.
                if (!CollectionUtils.isEmpty(trainingPaperReviewerList)) {
                    trainingPaperReviewerMapper.insertList(trainingPaperReviewerList);
                }
            }
        }
    }

    /**
     * 游客用户分享考试完成页面
     *
     * @param userPaper
     * @return
     */
    @Override
    public TrainingUserPaperVo selectUserPaperResultVisitor(TrainingUserPaper userPaper, Users user) {
        TrainingUserPaperVo userPaperVo = new TrainingUserPaperVo();
        // The attempt is reloaded by id, so only the id of the argument matters; a missing attempt
        // returns an empty VO.
        userPaper = trainingUserPaperMapper.selectById(userPaper.getId());
        if (!ObjectUtils.isEmpty(userPaper)) {
            BeanUtils.copyProperties(userPaper, userPaperVo);
            TrainingPaper paper = trainingPaperMapper.selectById(userPaper.getTrainingPaperId());
            // isAutoRead is normalized to exactly 1 or 0 from the paper's setting.
            if (paper.getIsAutoRead() != null && paper.getIsAutoRead() == 1) {
                userPaperVo.setIsAutoRead(paper.getIsAutoRead());
            } else {
                userPaperVo.setIsAutoRead(0);
            }
            Integer paperCount = paper.getRepetitionNum() == null ? 999 : paper.getRepetitionNum();
            Integer scoreSelect = paper.getScoreSelect() == null ? 1 : paper.getScoreSelect();
            userPaperVo.setScoreSelect(scoreSelect);
            Integer passLine = paper.getPassLine() == null ? 60 : paper.getPassLine();
            BigDecimal totalScore = new BigDecimal(100);
            if (paper.getExamId() != null) {
                TrainingExam exam = trainingExamMapper.selectById(paper.getExamId());
                if (!ObjectUtils.isEmpty(exam)) {
                    totalScore = exam.getScore();
                }
            }
            LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingUserPaper::getLoginUserId, userPaper.getLoginUserId())
                    .eq(TrainingUserPaper::getTrainingPaperId, userPaper.getTrainingPaperId())
                    .orderByDesc(TrainingUserPaper::getId);
            List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(wrapper1);
            Integer paperNum = 0;
            BigDecimal actScore = new BigDecimal(0);
            if (!CollectionUtils.isEmpty(userPaperList)) {
                paperNum = userPaperList.size();
                // Remaining attempts are the limit minus every row for this user and paper,
                // submitted or not, so a limit of 3 with 2 rows leaves 1.
                paperCount = paperCount - paperNum;
                if (!CollectionUtils.isEmpty(userPaperList)) {
                    for (int i = 0; i < userPaperList.size(); i++) {
                        TrainingUserPaper up = userPaperList.get(i);
                        // Only graded attempts (status 2) count. With score selection 1 the newest
                        // such attempt's score is taken; otherwise the highest score among them is
                        // used.
                        if (up.getPaperStatus().equals(2)) {
                            if (scoreSelect == 1) {
                                actScore = up.getScore();
                                break;
                            } else {
                                if (up.getScore().doubleValue() > actScore.doubleValue()) {
                                    actScore = up.getScore();
                                }
                            }
                        }
                    }

                }
            }
            userPaperVo.setPaperCount(paperCount);
            userPaperVo.setActScore(actScore);
            userPaperVo.setPaperNum(paperNum);
            //通过状态 1 待阅卷 2 通过 3 未通过
            Integer passStatus = 2;
            // Status 1 on this attempt means it is waiting for marking. Otherwise the chosen score
            // across attempts is compared with the pass score: if passScore returns 60, a score of
            // 59.5 gives 3 and a score of 60 gives 2.
            if (userPaperVo.getPaperStatus() == 1) {
                passStatus = 1;
            } else {
                if (actScore.compareTo(passScore(paper, passLine, totalScore)) < 0) {
                    passStatus = 3;
                }
            }
            userPaperVo.setPassStatus(passStatus);
            LambdaQueryWrapper<TrainingUserPaper> wrapper2 = new LambdaQueryWrapper<>();
            // Any attempt by this user at this paper without a submit time marks the paper as
            // unfinished.
            wrapper2.eq(TrainingUserPaper::getLoginUserId, userPaper.getLoginUserId())
                    .eq(TrainingUserPaper::getTrainingPaperId, userPaper.getTrainingPaperId())
                    .isNull(TrainingUserPaper::getSubmitTime);
            List<TrainingUserPaper> list1 = trainingUserPaperMapper.selectList(wrapper2);
            if (!CollectionUtils.isEmpty(list1)) {
                userPaperVo.setIsNotFinish(1);
            } else {
                userPaperVo.setIsNotFinish(0);
            }
            // Join count and ranking are always cleared for this view.
            userPaperVo.setJoinNum(null);
            userPaperVo.setRankingNum(null);
            LambdaQueryWrapper<TrainingUserQuestion> questionWrapper = new LambdaQueryWrapper<>();
            // Review is still pending when any type 1 question of this attempt has isReviewed 0.
            questionWrapper.eq(TrainingUserQuestion::getUserPaperId, userPaper.getId())
                    .eq(TrainingUserQuestion::getIsReviewed, 0)
                    .eq(TrainingUserQuestion::getQuestionType, 1);
            List<TrainingUserQuestion> questionList = trainingUserQuestionMapper.selectList(questionWrapper);
            if (CollectionUtils.isEmpty(questionList)) {
                userPaperVo.setIsReview(0);
            } else {
                userPaperVo.setIsReview(1);
            }
        }
        return userPaperVo;
    }

    /**
     * 查询游客用户考试详情列表
     *
     * @param papersVo
     * @return
     */
    @Override
    public String selectUserPaperListVisitor(TrainingPapersVo papersVo, Users user) {
        Integer userId = user.getId();
        papersVo.setUserId(userId);
        TrainingPaper paper = trainingPaperMapper.selectById(papersVo.getId());
        if (!ObjectUtils.isEmpty(paper)) {
            BeanUtils.copyProperties(paper, papersVo);
            Integer scoreSelect = paper.getScoreSelect() == null ? 1 : paper.getScoreSelect();
            papersVo.setScoreSelect(scoreSelect);
            Integer passLine = paper.getPassLine() == null ? 60 : paper.getPassLine();
            BigDecimal totalScore = new BigDecimal(100);
            if (paper.getExamId() != null) {
                TrainingExam exam = trainingExamMapper.selectById(paper.getExamId());
                if (!StringUtils.isEmpty(exam)) {
                    totalScore = exam.getScore();
                }
            }
            BigDecimal actScore = new BigDecimal(0);
            LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingUserPaper::getLoginUserId, userId)
                    .eq(TrainingUserPaper::getTrainingPaperId, paper.getId());
            // With a source type given, rows of that type and rows with no source type both match;
            // without one, only rows with no source type match.
            if (!StringUtils.isEmpty(papersVo.getSourceType())) {
                wrapper1.and(wq -> {
                    wq.eq(TrainingUserPaper::getSourceType, papersVo.getSourceType())
                            .or().isNull(TrainingUserPaper::getSourceType);
                });
            } else {
                wrapper1.isNull(TrainingUserPaper::getSourceType);
            }
            // Project, task and shift filters apply only when they are given. Only submitted
            // attempts are listed, newest first.
            wrapper1.eq(!StringUtils.isEmpty(papersVo.getSourceProjectId()), TrainingUserPaper::getSourceProjectId, papersVo.getSourceProjectId())
                    .eq(!StringUtils.isEmpty(papersVo.getSourceTaskId()), TrainingUserPaper::getSourceTaskId, papersVo.getSourceTaskId())
                    .eq(!StringUtils.isEmpty(papersVo.getSourceShiftId()), TrainingUserPaper::getSourceShiftId, papersVo.getSourceShiftId())
                    .isNotNull(TrainingUserPaper::getSubmitTime)
                    .orderByDesc(TrainingUserPaper::getId);
            List<TrainingUserPaper> userPaperList = trainingUserPaperMapper.selectList(wrapper1);
            Integer paperNum = 0;
            if (!CollectionUtils.isEmpty(userPaperList)) {
                paperNum = userPaperList.size();
                // All question rows of the listed attempts are fetched in one query and grouped by
                // attempt id for the right and wrong counts.
                List<Integer> userPaperIdList = userPaperList.stream().map(TrainingUserPaper::getId).collect(Collectors.toList());
                LambdaQueryWrapper<TrainingUserQuestion> wrapper4 = new LambdaQueryWrapper<>();
                wrapper4.in(TrainingUserQuestion::getUserPaperId, userPaperIdList);
                List<TrainingUserQuestion> userQuestionList = trainingUserQuestionMapper.selectList(wrapper4);
                Map<Integer, List<TrainingUserQuestion>> userQuestionMap = new HashMap<>();
                if (!CollectionUtils.isEmpty(userQuestionList)) {
                    userQuestionMap = userQuestionList.stream().collect(Collectors.groupingBy(TrainingUserQuestion::getUserPaperId));
                }
                List<TrainingUserPaperVo> userPaperVoList = new ArrayList<>();
                int topScoreIndex = 0;
                Integer newScoreIndex = null;
                // The first pass finds, among graded attempts (status 2), the index of the highest
                // score and the index of the newest one. Because the comparison is strict, the
                // newest attempt wins a tie for the highest score.
                for (int i = 0; i < userPaperList.size(); i++) {
                    TrainingUserPaper up = userPaperList.get(i);
                    if (up.getPaperStatus() != 1 && up.getPaperStatus().equals(2)) {
                        if (up.getScore().compareTo(actScore) > 0) {
                            actScore = up.getScore();
                            topScoreIndex = i;
                        }
                        if (newScoreIndex == null) {
                            actScore = up.getScore();
                            newScoreIndex = i;
                        }
                    }
                }
                for (int i = 0; i < userPaperList.size(); i++) {
                    TrainingUserPaper userPaper = userPaperList.get(i);
                    TrainingUserPaperVo userPaperVo = new TrainingUserPaperVo();
                    BeanUtils.copyProperties(userPaper, userPaperVo);
                    if (userPaperVo.getSubmitTime() != null && userPaperVo.getUpdateTime() != null) {
                        // Time taken in seconds is submit time minus update time, so 10:00:00 to
                        // 10:05:30 gives 330, which is formatted by DateUtils.getUseTimeFormal.
                        Integer totalTime = (int) ((userPaper.getSubmitTime().getTime() - userPaper.getUpdateTime().getTime()) / 1000);
                        userPaperVo.setTimeStr(DateUtils.getUseTimeFormal(totalTime));
                    }
                    //状态：查阅试卷状态 1 待阅卷 2 考试通过 3 考试未通过 4 考试中断
                    if (userPaper.getPaperStatus() == 0) {
                        userPaperVo.setPassStatus(4);
                    } else {
                        if (userPaper.getPaperStatus() == 1) {
                            userPaperVo.setPassStatus(1);
                        } else {
                            // The score is compared with the pass score. isSelect then marks the
                            // one attempt that counts: the highest-scoring one with selection 0 or
                            // the newest one with selection 1.
                            if (userPaper.getScore().compareTo(passScore(paper, passLine, totalScore)) < 0) {
                                userPaperVo.setPassStatus(3);
                            } else {
                                userPaperVo.setPassStatus(2);
                            }
                            if (scoreSelect != null && scoreSelect == 0) {
                                if (topScoreIndex == i) {
                                    userPaperVo.setIsSelect(1);
                                    actScore = userPaper.getScore();
                                } else {
                                    userPaperVo.setIsSelect(0);
                                }
                            } else if (scoreSelect != null && scoreSelect == 1) {
                                if (i == newScoreIndex) {
                                    userPaperVo.setIsSelect(1);
                                    actScore = userPaper.getScore();
                                } else {
                                    userPaperVo.setIsSelect(0);
                                }
                            }
                            List<TrainingUserQuestion> questionList = userQuestionMap.get(userPaperVo.getId());
                            Integer rightNum = 0;
                            Integer errorNum = 0;
                            Integer totalNum = 0;
                            if (!CollectionUtils.isEmpty(questionList)) {
                                totalNum = questionList.size();
                                for (TrainingUserQuestion userQuestion : questionList) {
                                    // A question counts as right only when isCorrect is 1.
                                    // Anything else, including questions still awaiting marking,
                                    // counts as an error.
                                    if (userQuestion.getIsCorrect() == 1) {
                                        rightNum++;
                                    } else {
                                        errorNum++;
                                    }
                                }
                            }
                            userPaperVo.setTotalCount(totalNum);
                            userPaperVo.setRightCount(rightNum);
                            userPaperVo.setErrorCount(errorNum);
                        }
                        userPaperVoList.add(userPaperVo);
                    }
                }
                papersVo.setUserPaperVoList(userPaperVoList);
            }
            papersVo.setPaperNum(paperNum);
            papersVo.setJoinNum(null);
            papersVo.setRanking(null);
        }
        return JsonResult.success(papersVo);
    }

    /**
     * 游客查询已完成的考试题目
     *
     * @param userPaperVo
     * @return
     */
    @Override
    public TrainingPapersVo selectFinishPaperQuestionsVisitor(TrainingUserPaperVo userPaperVo, Users user) {
        TrainingPapersVo papersVo = new TrainingPapersVo();
        List<TrainingUserQuestionVo> userQuestionVoList = new ArrayList<>();
        TrainingUserPaper userPaper = trainingUserPaperMapper.selectById(userPaperVo.getId());
        // Attempts belonging to another user return an empty VO; the attempt must exist for this
        // check to run.
        if (!Objects.equals(userPaper.getLoginUserId(), user.getId())) {
            return papersVo;
        }
        TrainingPaper paper = trainingPaperMapper.selectById(userPaper.getTrainingPaperId());
        if (!ObjectUtils.isEmpty(paper)) {
            BeanUtils.copyProperties(paper, papersVo);
        }
        // The auto-read flag and status come from the attempt, not the paper, and overwrite the
        // copied paper values.
        papersVo.setIsAutoRead(userPaper.getIsAutoRead());
        papersVo.setStatus(userPaper.getPaperStatus());
        if (!ObjectUtils.isEmpty(userPaper)) {
            // The name and department shown are the ones saved onto the attempt when it was
            // created.
            papersVo.setUserName(userPaper.getLoginShowName());
            papersVo.setEnterpriseName(userPaper.getLoginDepName());
            LambdaQueryWrapper<TrainingUserQuestion> wrapper2 = new LambdaQueryWrapper<>();
            wrapper2.eq(TrainingUserQuestion::getUserId, userPaper.getLoginUserId())
                    .eq(TrainingUserQuestion::getPaperId, userPaper.getTrainingPaperId())
                    .eq(TrainingUserQuestion::getUserPaperId, userPaper.getId());
            List<TrainingUserQuestion> userQuestionList = trainingUserQuestionMapper.selectList(wrapper2);
            if (!CollectionUtils.isEmpty(userQuestionList)) {
                Map<Integer, List<TrainingUserQuestionPicture>> picMap = new HashMap<>();
                List<Integer> userQuestionIdList = new ArrayList<>();
                for (TrainingUserQuestion userQuestion : userQuestionList) {
                    if (userQuestion.getQuestionType() == 1) {
                        userQuestionIdList.add(userQuestion.getId());
                    }
                }
                if (!CollectionUtils.isEmpty(userQuestionIdList)) {
                    LambdaQueryWrapper<TrainingUserQuestionPicture> wrapper3 = new LambdaQueryWrapper<>();
                    wrapper3.in(TrainingUserQuestionPicture::getUserQuestionId, userQuestionIdList)
                            .eq(TrainingUserQuestionPicture::getPictureType, 1)
                            .eq(TrainingUserQuestionPicture::getIsDelete, 0);
                    List<TrainingUserQuestionPicture> userQuestionPictures = trainingUserQuestionPictureMapper.selectList(wrapper3);
                    if (!CollectionUtils.isEmpty(userQuestionPictures)) {
                        picMap = userQuestionPictures.stream().collect(Collectors.groupingBy(TrainingUserQuestionPicture::getUserQuestionId));
                    }
                }
                for (TrainingUserQuestion userQuestion : userQuestionList) {
                    TrainingUserQuestionVo userQuestionVo = new TrainingUserQuestionVo();
                    BeanUtils.copyProperties(userQuestion, userQuestionVo);
                    List<TrainingOptionsVo> optionsList = new ArrayList<>();
                    if (!StringUtils.isEmpty(userQuestionVo.getOptionsData())) {
                        optionsList = JSONObject.parseArray(userQuestionVo.getOptionsData(), TrainingOptionsVo.class);
                        // Fill-in blanks get a per-blank isCorrect: 1 when the trimmed answer
                        // equals one of the &-separated accepted answers, 0 when it differs or is
                        // blank, and 1 when the blank lists no accepted answers at all.
                        if (userQuestionVo.getQuestionType() == 2 && !CollectionUtils.isEmpty(optionsList)) {
                            for (TrainingOptionsVo vo : optionsList) {
                                List<String> optionsLists = StringsUtils.String2List(vo.getOptionsName(), "&");
                                if (!CollectionUtils.isEmpty(optionsLists)) {
                                    if (!StringUtils.isEmpty(vo.getAnswer())) {
                                        if (optionsLists.contains(vo.getAnswer().trim())) {
                                            vo.setIsCorrect(1);
                                        } else {
                                            vo.setIsCorrect(0);
                                        }
                                    } else {
                                        vo.setIsCorrect(0);
                                    }
                                } else {
                                    vo.setIsCorrect(1);
                                }
                            }
                        }
                    }
                    userQuestionVo.setOptionsVoList(optionsList);
                    // Type 1 questions also carry their active pictures and any attachment rows.
                    if (userQuestion.getQuestionType() == 1) {
                        List<TrainingUserQuestionPicture> questionPictureList = picMap.get(userQuestion.getId());
                        userQuestionVo.setUserQuestionPictureList(questionPictureList);
                        LambdaQueryWrapper<TrainingUserQuestionAtta> wrapper = new LambdaQueryWrapper<>();
                        wrapper.eq(TrainingUserQuestionAtta::getUserQuestionId, userQuestion.getId());
                        List<TrainingUserQuestionAtta> list = trainingUserQuestionAttaMapper.selectList(wrapper);
                        if (!CollectionUtils.isEmpty(list)) {
                            userQuestionVo.setAttaList(list);
                        }
                    }
                    userQuestionVoList.add(userQuestionVo);
                }
            }
        }
        papersVo.setUserQuestionVoList(userQuestionVoList);
        LambdaQueryWrapper<TrainingUserQuestion> questionWrapper = new LambdaQueryWrapper<>();
        // Pending review is recomputed from the stored question rows, independent of the attempt's
        // own isReview flag.
        questionWrapper.eq(TrainingUserQuestion::getUserPaperId, userPaperVo.getId())
                .eq(TrainingUserQuestion::getIsReviewed, 0)
                .eq(TrainingUserQuestion::getQuestionType, 1);
        List<TrainingUserQuestion> questionList = trainingUserQuestionMapper.selectList(questionWrapper);
        if (CollectionUtils.isEmpty(questionList)) {
            papersVo.setIsReview(0);
        } else {
            papersVo.setIsReview(1);
        }
        return papersVo;
    }

    /**
     * 游客累加考试屏幕次数并返回限制信息
     *
     * @param userPaperId
     * @return
     */
    @Override
    public String addPaperScreenNumVisitor(Integer userPaperId, Users user) {
        TrainingUserPaper userPaper = trainingUserPaperMapper.selectById(userPaperId);
        // The counter is incremented and saved before the limit is read, so the returned count
        // includes this call; screenNum must not be null.
        userPaper.setScreenNum(userPaper.getScreenNum() + 1);
        trainingUserPaperMapper.updateById(userPaper);
        TrainingPaper paper = trainingPaperMapper.selectById(userPaper.getTrainingPaperId());
        PaperScreenNumVo vo = new PaperScreenNumVo();
        // The paper's screen flag and limit default to 0 when the paper is missing, and the limit
        // also defaults to 0 when unset. Comparing the two counts is left to the caller.
        vo.setIsScreen(ObjectUtils.isEmpty(paper) ? 0 : paper.getIsScreen());
        vo.setScreenNum(ObjectUtils.isEmpty(paper) ? 0 : paper.getScreenNum() != null ? paper.getScreenNum() : 0);
        vo.setMyScreenNum(userPaper.getScreenNum());
        return JsonResult.success(vo);
    }


    @Override
    public Page<TrainingPapersVo> getVisitorPaperByPage(Page<TrainingPapersVo> page, Integer enterpriseId, String title, Users user) {
        // The mapper receives the page for its paging parameters and filters by enterprise and
        // title. The rows become the page content, and the same page object is returned.
        List<TrainingPapersVo> trainingPapersVoList = trainingPaperMapper.selectVisitorPaperByPage(page, enterpriseId, title);
        page.setContent(trainingPapersVoList);
        return page;
    }

    /** The paper's pass score out of the total: its fixed pass score or its pass line's percentage (PaperUtil.getPassScore). */
    private static BigDecimal passScore(TrainingPaper paper, Integer passLine, BigDecimal totalScore) {
        Integer fixScore = paper.getPassLineFixScore();
        // The fixed score column is an Integer widened to BigDecimal; a null stays null rather
        // than becoming zero.
        return PaperUtil.getPassScore(paper.getPassLineType(), passLine, fixScore == null ? null : new BigDecimal(fixScore), totalScore);
    }
}
