package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.OperateCheckUserMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.OperateCheckUser;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.DetailAnalysisDataVo;
import com.teldatro.training.vo.DetailAnalysisVo;
import com.teldatro.training.vo.ExaminerAnalysisDetailUserVo;
import com.teldatro.training.vo.ExaminerAnalysisDetailVo;
import com.teldatro.training.vo.TraineeAnalysisDetailVo;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class TrainingOperateServiceImpl implements TrainingOperateService {

    @Autowired
    private OperateCheckMapper operateCheckMapper;

    @Autowired
    private OperateCheckUserMapper operateCheckUserMapper;

    @Autowired
    private UserApi userApi;

    @Autowired
    private UserOperateMapper userOperateMapper;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private MessageSource messageSource;

    @Override
    public void downDetailAnalysis(Integer operateCheckId, String detailName, HttpServletResponse resp) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        List<DetailAnalysisVo> list = this.getDetailAnalysis(operateCheckId, detailName);
        // 第一步，创建一个webbook，对应一个Excel文件
        Workbook workbook = new XSSFWorkbook();
        // 第二步，在webbook中添加一个sheet,对应Excel文件中的sheet
        Sheet sheet = workbook.createSheet(messageSource.getMessage("training.operate.execl", null, locale));
        // 第三步，创建标题
        Row row1 = sheet.createRow(0);
        Cell cell0 = row1.createCell(0);
        cell0.setCellValue(messageSource.getMessage("training.operate.project.content", null, locale));

        Cell cell1 = row1.createCell(1);
        String category = messageSource.getMessage("training.operate.category", null, locale);
        cell1.setCellValue(category);

        Cell cell2 = row1.createCell(2);
        cell2.setCellValue(messageSource.getMessage("training.operate.count", null, locale));

        Cell cell3 = row1.createCell(3);
        cell3.setCellValue(messageSource.getMessage("training.job.status.pass.num", null, locale));

        Cell cell4 = row1.createCell(4);
        cell4.setCellValue(messageSource.getMessage("training.job.task.pass.rate", null, locale));
        // 第四步，写入数据
        int i = 1;
        if (!CollectionUtils.isEmpty(list)) {
            for (DetailAnalysisVo userVo : list) {
                Row row = sheet.createRow(i);
                Cell c0 = row.createCell(0);
                c0.setCellValue(userVo.getDetailName());
                Cell c1 = row.createCell(1);
                c1.setCellValue(userVo.getCategoryName());
                // Only rows with detailType 1 get count, pass and rate cells; other rows carry
                // just the name and category. equals is called on the boxed value, so a null
                // detailType throws.
                if (userVo.getDetailType().equals(1)) {
                    Cell c2 = row.createCell(2);
                    c2.setCellValue(userVo.getCheckNum());
                    Cell c3 = row.createCell(3);
                    c3.setCellValue(userVo.getPassNum());
                    Cell c4 = row.createCell(4);
                    if (userVo.getCheckNum() > 0) {
                        // Rate is passNum*100/checkNum with one decimal, rounding mode 5
                        // (HALF_DOWN); e.g. 2 passes of 3 checks gives 66.7%. The checkNum > 0
                        // guard avoids division by zero, so an unchecked row shows 0%.
                        c4.setCellValue(new BigDecimal(userVo.getPassNum()*100).divide(new BigDecimal(userVo.getCheckNum()), 1, 5) + "%");
                    } else {
                        c4.setCellValue("0%");
                    }
                }
                // The row index advances before the child rows, so each parent row is followed
                // directly by its own data rows in the sheet.
                i++;
                if (!CollectionUtils.isEmpty(userVo.getDataList())) {
                    for (DetailAnalysisDataVo userVo1 : userVo.getDataList()) {
                        Row rrow = sheet.createRow(i);
                        Cell cc0 = rrow.createCell(0);
                        cc0.setCellValue(userVo1.getDetailName());
                        // Child rows skip column 1, leaving the category blank under the parent
                        // row's category.
                        Cell cc2 = rrow.createCell(2);
                        cc2.setCellValue(userVo1.getCheckNum());
                        Cell cc3 = rrow.createCell(3);
                        cc3.setCellValue(userVo1.getPassNum());
                        Cell cc4 = rrow.createCell(4);
                        if (userVo1.getCheckNum() > 0) {
                            // Same rate rule as the parent rows: one decimal, HALF_DOWN, and 0%
                            // when checkNum is 0.
                            cc4.setCellValue(new BigDecimal(userVo1.getPassNum()*100).divide(new BigDecimal(userVo1.getCheckNum()), 1, 5) + "%");
                        } else {
                            cc4.setCellValue("0%");
                        }
                        i++;
                    }
                }
            }
        }
        // 第五步，将文件写入响应输出流
        try {
            // The workbook is XSSF (xlsx format) even though the content type and file extension
            // name the older xls format.
            resp.setContentType("application/vnd.ms-excel; charset=utf-8");
            // The file name comes from the localized message and is placed in the header
            // unencoded, so it follows the client locale.
            resp.setHeader("Content-Disposition", "attachment; filename=" + messageSource.getMessage("training.operate.execl", null, locale) + ".xls");
            OutputStream output = resp.getOutputStream();
            workbook.write(output);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                // The workbook is closed in finally so it is released whether or not writing the
                // response fails.
                workbook.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getTraineeAnalysisDetail(Integer operateCheckId, Integer userId) {
        List<TraineeAnalysisDetailVo> result = new ArrayList<>();
        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
        operateWrapper.eq(UserOperate::getUserId, userId);
        operateWrapper.eq(UserOperate::getOperateCheckId, operateCheckId);
        List<Integer> statusList = new ArrayList<>();
        statusList.add(2);
        statusList.add(3);
        // Only attempts with status 2 or 3 are returned, in creation order, oldest first.
        operateWrapper.in(UserOperate::getStatus, statusList);
        operateWrapper.orderByAsc(UserOperate::getCreateTime);
        List<UserOperate> list = userOperateMapper.selectList(operateWrapper);

        if (!CollectionUtils.isEmpty(list)) {
            // The check is loaded once, and only when there are attempts; a missing check row
            // makes getCheckDuration throw.
            OperateCheck check = operateCheckMapper.selectById(operateCheckId);
            for (UserOperate userOperate : list) {
                TraineeAnalysisDetailVo vo = new TraineeAnalysisDetailVo();
                vo.setUserOperateId(userOperate.getId());
                vo.setFinishTime(userOperate.getFinishTime());
                // Used time is the check duration in minutes converted to milliseconds minus the
                // remaining milliseconds; e.g. 30 min with "600000" remaining gives 1200000.
                // remainingTime must be a numeric string, otherwise parseLong throws.
                vo.setUseTime((check.getCheckDuration() * 60000) - Long.parseLong(userOperate.getRemainingTime()));
                vo.setScore(userOperate.getScore());
                vo.setIsPass(userOperate.getIsPass());
                result.add(vo);
            }
        }

        return JsonResult.success(result);
    }

    @Override
    public String getExaminerAnalysisDetail(Integer operateCheckId, Integer userId) {
        ExaminerAnalysisDetailVo result = new ExaminerAnalysisDetailVo();
        int finishNum = 0;
        int passNum = 0;
        List<ExaminerAnalysisDetailUserVo> userVoList = new ArrayList<>();
        LambdaQueryWrapper<OperateCheckUser> userWrapper = new LambdaQueryWrapper<>();
        userWrapper.eq(OperateCheckUser::getOperateCheckId, operateCheckId);
        userWrapper.eq(OperateCheckUser::getExaminerId, userId);
        List<OperateCheckUser> userList = operateCheckUserMapper.selectList(userWrapper);
        List<Integer> userIds = userList.stream().map(OperateCheckUser::getUserId).collect(Collectors.toList());
        // Trainees assigned to this examiner for this check are resolved through the user API; on
        // an error result no users are listed and both rates stay unset.
        BaseResult<List<UsersPojo>> userResult = userApi.getUserByIdList(userIds);
        if (!userResult.getIsError()) {
            for (UsersPojo userPojo : userResult.getData()) {
                ExaminerAnalysisDetailUserVo user = new ExaminerAnalysisDetailUserVo();
                user.setShowName(userPojo.getShowName());
                user.setEmployeeNumber(userPojo.getEmployeeNumber());
                List<Integer> userIdList = new ArrayList<>();
                userIdList.add(userPojo.getId());
                Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
                if (!CollectionUtils.isEmpty(organizeMap)) {
                    List<String> list = organizeMap.get(userPojo.getId());
                    // Only the first organize entry of the user is shown; organizeMap.get returns
                    // null when this id is absent, which would throw here.
                    user.setOrganizes(list.get(0));
                }

                // The check is reloaded for every user inside the loop; its values do not change
                // between iterations.
                OperateCheck check = operateCheckMapper.selectById(operateCheckId);
                LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
                // Attempts are matched by getUserId of the pojo, while the organize lookup above
                // uses getId.
                operateWrapper.eq(UserOperate::getUserId, userPojo.getUserId());
                operateWrapper.eq(UserOperate::getEnterpriseId, check.getEnterpriseId());
                operateWrapper.eq(UserOperate::getOperateCheckId, check.getId());
                List<Integer> statusList = new ArrayList<>();
                statusList.add(2);
                statusList.add(3);
                operateWrapper.in(UserOperate::getStatus, statusList);
                operateWrapper.orderByAsc(UserOperate::getCreateTime);
                List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);

                if (!CollectionUtils.isEmpty(operateList)) {
                    // Score choice "0" keeps the highest score, and on ties the later attempt wins
                    // because of <=. This compares against user.getScore(), so that must be
                    // non-null initially or unboxing throws.
                    if (check.getCheckScoreChoice().equals("0")) {
                        for (UserOperate userOperate : operateList) {
                            if (userOperate.getScore() != null && (user.getScore() <= userOperate.getScore())) {
                                user.setScore(userOperate.getScore());
                                user.setIsPass(userOperate.getIsPass());
                            }
                        }
                    } else if (check.getCheckScoreChoice().equals("1")) {
                        // Score choice "1" walks from the newest attempt back and takes the first
                        // one that has both a score and a pass flag.
                        for (int i = operateList.size() - 1; i >= 0; i--) {
                            UserOperate operate = operateList.get(i);
                            if (operate.getScore() != null && operate.getIsPass() != null) {
                                user.setScore(operate.getScore());
                                user.setIsPass(operate.getIsPass());
                                break;
                            }
                        }
                    }
                    // Check type 0 counts a user as finished only after at least checkNumber
                    // attempts; type 1 counts any attempt. Users without attempts are never
                    // counted.
                    if (check.getCheckType().equals(0)) {
                        if (operateList.size() >= check.getCheckNumber()) {
                            finishNum ++;
                        }
                    } else if (check.getCheckType().equals(1)) {
                        finishNum ++;
                    }
                    // A pass counts only when the chosen attempt's isPass is 1.
                    if (user.getIsPass() != null && user.getIsPass().equals(1)) {
                        passNum ++;
                    }

                    List<TraineeAnalysisDetailVo> operateVoList = new ArrayList<>();
                    for (UserOperate userOperate : operateList) {
                        TraineeAnalysisDetailVo vo = new TraineeAnalysisDetailVo();
                        vo.setUserOperateId(userOperate.getId());
                        vo.setFinishTime(userOperate.getFinishTime());
                        vo.setUseTime((check.getCheckDuration() * 60000) - Long.parseLong(userOperate.getRemainingTime()));
                        vo.setScore(userOperate.getScore());
                        vo.setIsPass(userOperate.getIsPass());
                        operateVoList.add(vo);
                    }
                    user.setOperateList(operateVoList);
                }

                // Every returned user is added, even one with no attempts, so such users still
                // count in the rate denominators.
                userVoList.add(user);
            }
        }

        if (!CollectionUtils.isEmpty(userVoList)) {
            // Rates are over all listed users with one decimal, HALF_DOWN; e.g. 2 finished of 3
            // gives 66.7. The empty-list guard avoids division by zero and leaves the rates unset.
            result.setFinishRate(new BigDecimal(finishNum*100).divide(new BigDecimal(userVoList.size()), 1, 5).floatValue());
            result.setPassRate(new BigDecimal(passNum*100).divide(new BigDecimal(userVoList.size()), 1, 5).floatValue());
        }

        result.setUserList(userVoList);
        return JsonResult.success(result);
    }

    @Override
    public String getOperateDetail(Integer userOperateId) {
        return JsonResult.success(this.getOperateDetailVo(userOperateId));
    }
}
