package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.OperateCheckTemplateDetailDataMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailMapper;
import com.teldatro.training.mapper.OperateCheckTemplateMapper;
import com.teldatro.training.mapper.UserOperateDetailDataMapper;
import com.teldatro.training.mapper.UserOperateDetailMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.OperateCheckTemplate;
import com.teldatro.training.model.OperateCheckTemplateDetail;
import com.teldatro.training.model.OperateCheckTemplateDetailData;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.model.UserOperateDetail;
import com.teldatro.training.model.UserOperateDetailData;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.DetailAnalysisDataVo;
import com.teldatro.training.vo.DetailAnalysisVo;
import com.teldatro.training.vo.ExaminerAnalysisReq;
import com.teldatro.training.vo.ExaminerAnalysisUserVo;
import com.teldatro.training.vo.ExaminerAnalysisVo;
import com.teldatro.training.vo.TraineeAnalysisReq;
import com.teldatro.training.vo.TraineeAnalysisUserVo;
import com.teldatro.training.vo.TraineeAnalysisVo;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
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
import org.springframework.util.StringUtils;

@Service
public class TrainingOperateServiceImpl implements TrainingOperateService {
    @Autowired
    private OperateCheckTemplateMapper operateCheckTemplateMapper;
    @Autowired
    private OperateCheckTemplateDetailMapper operateCheckTemplateDetailMapper;
    @Autowired
    private OperateCheckTemplateDetailDataMapper operateCheckTemplateDetailDataMapper;
    @Autowired
    private UserApi userApi;
    @Autowired
    private UserOperateMapper userOperateMapper;
    @Autowired
    private UserOperateDetailMapper userOperateDetailMapper;
    @Autowired
    private UserOperateDetailDataMapper userOperateDetailDataMapper;
    @Autowired
    private UserOrganizeApi userOrganizeApi;
    @Autowired
    private MessageSource messageSource;

    /**
     * Builds one row per template detail for an operate check, with checked and passed counts and
     * a pass rate. Returns an empty list when no template exists for the check id or no detail
     * matches.
     */
    @Override
    public List<DetailAnalysisVo> getDetailAnalysis(Integer operateCheckId, String detailName) {
        List<DetailAnalysisVo> voList = new ArrayList<>();

        //查询点检表
        LambdaQueryWrapper<OperateCheckTemplate> operateCheckTemplateWrapper = new LambdaQueryWrapper<>();
        operateCheckTemplateWrapper.eq(OperateCheckTemplate::getOperateCheckId, operateCheckId);
        // selectOne expects at most one template per check id. No template means the method
        // returns an empty list.
        OperateCheckTemplate operateCheckTemplate = operateCheckTemplateMapper.selectOne(operateCheckTemplateWrapper);
        if (operateCheckTemplate != null) {
            //查询状态为3的点检人员
            LambdaQueryWrapper<UserOperate> userOperateDetailWrapper = new LambdaQueryWrapper<>();
            userOperateDetailWrapper.eq(UserOperate::getOperateCheckId, operateCheckId);
            // Only operator records with status 3 feed the counts. Records in any other status are
            // left out of every figure below.
            userOperateDetailWrapper.eq(UserOperate::getStatus, 3);
            List<UserOperate> userOperateList = userOperateMapper.selectList(userOperateDetailWrapper);
            List<Integer> userOperateIdList = userOperateList.stream().map(UserOperate::getId).collect(Collectors.toList());

            LambdaQueryWrapper<OperateCheckTemplateDetail> operateCheckTemplateDetailWrapper = new LambdaQueryWrapper<>();
            operateCheckTemplateDetailWrapper.eq(OperateCheckTemplateDetail::getOperateCheckTemplateId, operateCheckTemplate.getId());
            // A blank or null detailName leaves out the name filter, so every detail of the
            // template is returned.
            if (!StringUtils.isEmpty(detailName)) {
                //查询细则名称不为空，则模糊搜索
                operateCheckTemplateDetailWrapper.like(OperateCheckTemplateDetail::getDetailName, detailName);
            }
            List<OperateCheckTemplateDetail> operateCheckTemplateDetailList = operateCheckTemplateDetailMapper.selectList(operateCheckTemplateDetailWrapper);
            if (!CollectionUtils.isEmpty(operateCheckTemplateDetailList)) {
                for (OperateCheckTemplateDetail operateCheckTemplateDetail : operateCheckTemplateDetailList) {
                    DetailAnalysisVo vo = new DetailAnalysisVo();
                    vo.setDetailName(operateCheckTemplateDetail.getDetailName());
                    vo.setDetailType(operateCheckTemplateDetail.getDetailType());
                    vo.setCategoryName(operateCheckTemplateDetail.getCategoryName());
                    // Details of type 2 are broken down into their data options, each with its own
                    // counts. Every other type is counted on the detail itself.
                    if (operateCheckTemplateDetail.getDetailType().equals(2)) {
                        vo.setDetailUrl(operateCheckTemplateDetail.getDetailUrl());
                        LambdaQueryWrapper<OperateCheckTemplateDetailData> operateCheckTemplateDetailDataWrapper = new LambdaQueryWrapper<>();
                        operateCheckTemplateDetailDataWrapper.eq(OperateCheckTemplateDetailData::getOperateCheckTemplateId, operateCheckTemplate.getId());
                        operateCheckTemplateDetailDataWrapper.eq(OperateCheckTemplateDetailData::getOperateCheckTemplateDetailId, operateCheckTemplateDetail.getId());
                        List<OperateCheckTemplateDetailData> operateCheckTemplateDetailDataList = operateCheckTemplateDetailDataMapper.selectList(operateCheckTemplateDetailDataWrapper);
                        if (!CollectionUtils.isEmpty(operateCheckTemplateDetailDataList)) {
                            List<DetailAnalysisDataVo> dataList = new ArrayList<>();
                            for (OperateCheckTemplateDetailData detailData : operateCheckTemplateDetailDataList) {
                                DetailAnalysisDataVo detailDataVo = new DetailAnalysisDataVo();
                                detailDataVo.setDetailName(detailData.getDataName());
                                // This guard keeps an empty id list out of the IN condition. When
                                // there are no status-3 records, the counts stay at whatever the
                                // VO starts with.
                                if (!CollectionUtils.isEmpty(userOperateIdList)) {
                                    LambdaQueryWrapper<UserOperateDetail> userOperateDetailCheckNumWrapper = new LambdaQueryWrapper<>();
                                    userOperateDetailCheckNumWrapper.in(UserOperateDetail::getUserOperateId, userOperateIdList);
                                    // Operator details are tied to the template detail by category
                                    // name and detail name, not by id. Renaming either one in the
                                    // template stops older records from matching.
                                    userOperateDetailCheckNumWrapper.eq(UserOperateDetail::getCategoryName, operateCheckTemplateDetail.getCategoryName());
                                    userOperateDetailCheckNumWrapper.eq(UserOperateDetail::getDetailName, operateCheckTemplateDetail.getDetailName());
                                    // Rows with isRight of -1 are left out, so they count neither
                                    // as checked nor as passed.
                                    userOperateDetailCheckNumWrapper.ne(UserOperateDetail::getIsRight, -1);
                                    List<UserOperateDetail> userOperateDetailList = userOperateDetailMapper.selectList(userOperateDetailCheckNumWrapper);
                                    List<Integer> userOperateDetailIdList = userOperateDetailList.stream().map(UserOperateDetail::getId).collect(Collectors.toList());
                                    // When no operator detail matches, the data option gets no
                                    // counts and no pass rate.
                                    if (!CollectionUtils.isEmpty(userOperateDetailIdList)) {
                                        LambdaQueryWrapper<UserOperateDetailData> userOperateDetailDataCheckNumWrapper = new LambdaQueryWrapper<>();
                                        userOperateDetailDataCheckNumWrapper.in(UserOperateDetailData::getUserOperateDetailId, userOperateDetailIdList);
                                        // Data rows are matched by data name within the matched
                                        // details. Two options with the same name would be counted
                                        // together.
                                        userOperateDetailDataCheckNumWrapper.eq(UserOperateDetailData::getDataName, detailData.getDataName());
                                        List<UserOperateDetailData> userOperateDetailDataList = userOperateDetailDataMapper.selectList(userOperateDetailDataCheckNumWrapper);
                                        // The checked count is the number of matching data rows,
                                        // whatever their isRight value.
                                        detailDataVo.setCheckNum(userOperateDetailDataList.size());

                                        userOperateDetailDataCheckNumWrapper = new LambdaQueryWrapper<>();
                                        userOperateDetailDataCheckNumWrapper.in(UserOperateDetailData::getUserOperateDetailId, userOperateDetailIdList);
                                        userOperateDetailDataCheckNumWrapper.eq(UserOperateDetailData::getDataName, detailData.getDataName());
                                        userOperateDetailDataCheckNumWrapper.eq(UserOperateDetailData::getIsRight, 1);
                                        List<UserOperateDetailData> userOperateDetailDataRightList = userOperateDetailDataMapper.selectList(userOperateDetailDataCheckNumWrapper);
                                        // Passed means isRight equals 1. Any other value counts
                                        // only toward the checked total.
                                        detailDataVo.setPassNum(userOperateDetailDataRightList.size());
                                    }
                                }
                                if (detailDataVo.getCheckNum() > 0) {
                                    // The pass rate is passNum*100/checkNum, truncated to 5
                                    // decimals. For example, 2 passed of 3 gives 66.66666. The
                                    // checkNum > 0 test prevents a division by zero, and the rate
                                    // stays unset when nothing was checked.
                                    detailDataVo.setPassRate(new BigDecimal(detailDataVo.getPassNum() * 100).divide(new BigDecimal(detailDataVo.getCheckNum()), 5, BigDecimal.ROUND_DOWN).floatValue());
                                }
                                dataList.add(detailDataVo);
                            }
                            vo.setDataList(dataList);
                        }
                    } else {
                        if (!CollectionUtils.isEmpty(userOperateIdList)) {
                            LambdaQueryWrapper<UserOperateDetail> userOperateDetailCheckNumWrapper = new LambdaQueryWrapper<>();
                            userOperateDetailCheckNumWrapper.in(UserOperateDetail::getUserOperateId, userOperateIdList);
                            userOperateDetailCheckNumWrapper.eq(UserOperateDetail::getCategoryName, operateCheckTemplateDetail.getCategoryName());
                            userOperateDetailCheckNumWrapper.eq(UserOperateDetail::getDetailName, operateCheckTemplateDetail.getDetailName());
                            // The same isRight of -1 exclusion applies here, at the detail level,
                            // for non-type-2 details.
                            userOperateDetailCheckNumWrapper.ne(UserOperateDetail::getIsRight, -1);
                            List<UserOperateDetail> userOperateDetailList = userOperateDetailMapper.selectList(userOperateDetailCheckNumWrapper);
                            vo.setCheckNum(userOperateDetailList.size());

                            userOperateDetailCheckNumWrapper = new LambdaQueryWrapper<>();
                            userOperateDetailCheckNumWrapper.in(UserOperateDetail::getUserOperateId, userOperateIdList);
                            userOperateDetailCheckNumWrapper.eq(UserOperateDetail::getCategoryName, operateCheckTemplateDetail.getCategoryName());
                            userOperateDetailCheckNumWrapper.eq(UserOperateDetail::getDetailName, operateCheckTemplateDetail.getDetailName());
                            userOperateDetailCheckNumWrapper.eq(UserOperateDetail::getIsRight, 1);
                            List<UserOperateDetail> userOperateDetailRightList = userOperateDetailMapper.selectList(userOperateDetailCheckNumWrapper);
                            vo.setPassNum(userOperateDetailRightList.size());
                        }
                        if (vo.getCheckNum() > 0) {
                            // This rate is truncated to 1 decimal, unlike the 5 used for data
                            // options. For example, 2 of 3 gives 66.6.
                            vo.setPassRate(new BigDecimal(vo.getPassNum() * 100).divide(new BigDecimal(vo.getCheckNum()), 1, BigDecimal.ROUND_DOWN).floatValue());
                        }
                    }
                    voList.add(vo);
                }
            }
        }
        return voList;
    }

    @Override
    public String getMyPrivilegeUser(Integer groupId, Integer id) {
        BaseResult<List<Integer>> baseResult = userOrganizeApi.getUserIdsByPrivilegeUserId(groupId, id);
        if (!baseResult.getIsError()) {
            List<Integer> idList = baseResult.getData();
            // The id list is passed on as received, with no check for emptiness here.
            BaseResult<List<UsersPojo>> result = userApi.getUserByIdList(idList);
            if (!result.getIsError() && !CollectionUtils.isEmpty(result.getData())) {
                List<Users> usersList = new ArrayList<>();
                for (UsersPojo usersPojo : result.getData()) {
                    Users user = new Users();
                    user.setId(usersPojo.getId());
                    user.setShowName(usersPojo.getShowName());
                    user.setGroupId(usersPojo.getGroupId());
                    usersList.add(user);
                }
                return JsonResult.success(usersList);
            }
        }
        return JsonResult.success();
    }

    @Override
    public String addExaminerRemark(Integer userOperateId, String examinerRemark) {
        UserOperate userOperate = userOperateMapper.selectById(userOperateId);
        if (userOperate != null) {
            userOperate.setExaminerRemark(examinerRemark);
            userOperateMapper.updateById(userOperate);
        }
        return JsonResult.success();
    }

    @Override
    public void downTraineeAnalysis(Users users, TraineeAnalysisReq req, HttpServletResponse resp) {
        TraineeAnalysisVo vo = getTraineeAnalysis(req, users);
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String number = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
        String department = messageSource.getMessage("training.course.analysis.department", null, locale);
        String pass = messageSource.getMessage("training.shift.pass.status", null, locale);
        String unstarted = messageSource.getMessage("training.course.status.unstart", null, locale);
        String going = messageSource.getMessage("training.job.status.going", null, locale);
        String end = messageSource.getMessage("training.job.status.completed", null, locale);
        String passName = messageSource.getMessage("training.learn.pass", null, locale);
        String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);

        Workbook writeWorkbook = new XSSFWorkbook();
        Sheet sheet = writeWorkbook.createSheet(messageSource.getMessage("training.student.execl", null, locale));
        Row row = sheet.createRow(0);

        Cell nameCell = row.createCell(0);
        nameCell.setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
        Cell numberCell = row.createCell(1);
        numberCell.setCellValue(number);
        Cell departmentCell = row.createCell(2);
        departmentCell.setCellValue(department);
        Cell starttimeCell = row.createCell(3);
        starttimeCell.setCellValue(messageSource.getMessage("training.course.analysis.starttime", null, locale));
        Cell endtimeCell = row.createCell(4);
        endtimeCell.setCellValue(messageSource.getMessage("training.course.analysis.endtime", null, locale));
        Cell progressCell = row.createCell(5);
        progressCell.setCellValue(messageSource.getMessage("training.task.complete.schedule", null, locale));
        Cell passCell = row.createCell(6);
        passCell.setCellValue(pass);

        if (!CollectionUtils.isEmpty(vo.getUserList())) {
            List<TraineeAnalysisUserVo> userList = vo.getUserList();
            for (int i = 0; i < userList.size(); i++) {
                TraineeAnalysisUserVo userVo = userList.get(i);
                // Body rows start at 1 because row 0 holds the header.
                Row rowBody = sheet.createRow(i + 1);
                Cell showNameCell = rowBody.createCell(0);
                showNameCell.setCellValue(userVo.getShowName());
                Cell employeeNumberCell = rowBody.createCell(1);
                employeeNumberCell.setCellValue(userVo.getEmployeeNumber());
                Cell orgCell = rowBody.createCell(2);
                orgCell.setCellValue(userVo.getOrganizes());
                Cell startCell = rowBody.createCell(3);
                // Start and finish times show only month, day and time, without the year.
                startCell.setCellValue(DateUtils.format(userVo.getStartTime(), "MM/dd HH:mm"));
                Cell endCell = rowBody.createCell(4);
                endCell.setCellValue(DateUtils.format(userVo.getFinishTime(), "MM/dd HH:mm"));
                Cell studyCell = rowBody.createCell(5);
                // Status 2 is shown as in progress and 3 as completed. Any other value, including
                // null, is shown as not started. Each status is followed by
                // checkNum/checkTotalNum.
                if (userVo.getStatus() != null && userVo.getStatus().equals(2)) {
                    studyCell.setCellValue(going + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                } else if (userVo.getStatus() != null && userVo.getStatus().equals(3)) {
                    studyCell.setCellValue(end + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                } else {
                    studyCell.setCellValue(unstarted + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                }
                // When isPass is null, the pass cell is not created and the column stays blank.
                // Only a value of 1 reads as passed.
                if (userVo.getIsPass() != null) {
                    Cell isPassCell = rowBody.createCell(6);
                    if (userVo.getIsPass().equals(1)) {
                        isPassCell.setCellValue(passName);
                    } else {
                        isPassCell.setCellValue(unPassName);
                    }
                }
            }
        }

        try {
            resp.setContentType("application/vnd.ms-excel; charset=utf-8");
            // The download name is the localized sheet title with an .xls extension. The title is
            // put in the header without any encoding.
            resp.setHeader("Content-Disposition", "attachment; filename=" + messageSource.getMessage("training.student.execl", null, locale) + ".xls");
            OutputStream outputStream = resp.getOutputStream();
            writeWorkbook.write(outputStream);
            // An IOException while writing is only printed, so the client may get a partial file.
            // The finally block closes the workbook whether or not the write succeeded.
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                writeWorkbook.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void downExaminerAnalysis(Users users, ExaminerAnalysisReq req, HttpServletResponse resp) {
        ExaminerAnalysisVo vo = getExaminerAnalysis(req, users);
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String number = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
        String department = messageSource.getMessage("training.course.analysis.department", null, locale);
        String unStarted = messageSource.getMessage("training.course.status.unstart", null, locale);
        String going = messageSource.getMessage("training.job.status.going", null, locale);
        String end = messageSource.getMessage("training.job.status.completed", null, locale);
        String notMark = messageSource.getMessage("training.operate.not.mark", null, locale);

        Workbook writeWorkbook = new XSSFWorkbook();
        Sheet sheet = writeWorkbook.createSheet(messageSource.getMessage("training.operate.analysis.execl", null, locale));
        Row row = sheet.createRow(0);

        Cell nameCell = row.createCell(0);
        String check = messageSource.getMessage("training.operate.checker", null, locale);
        nameCell.setCellValue(check);
        Cell numberCell = row.createCell(1);
        numberCell.setCellValue(number);
        Cell departmentCell = row.createCell(2);
        departmentCell.setCellValue(department);
        Cell totalCount = row.createCell(3);
        String total = messageSource.getMessage("training.operate.people.count", null, locale);
        // The header of the count column combines the completed label and the people-count label,
        // for example "completed/people".
        totalCount.setCellValue(end + "/" + total);
        Cell progressCell = row.createCell(4);
        progressCell.setCellValue(messageSource.getMessage("training.operate.schedule", null, locale) + "(" + messageSource.getMessage("training.operate.order.number", null, locale) + ")");

        if (!CollectionUtils.isEmpty(vo.getUserList())) {
            List<ExaminerAnalysisUserVo> userList = vo.getUserList();
            for (int i = 0; i < userList.size(); i++) {
                ExaminerAnalysisUserVo userVo = userList.get(i);
                Row rowBody = sheet.createRow(i + 1);
                Cell showNameCell = rowBody.createCell(0);
                showNameCell.setCellValue(userVo.getShowName());
                Cell employeeNumberCell = rowBody.createCell(1);
                employeeNumberCell.setCellValue(userVo.getEmployeeNumber());
                Cell orgCell = rowBody.createCell(2);
                orgCell.setCellValue(userVo.getOrganizes());
                Cell countCell = rowBody.createCell(3);
                // When an examiner has no assigned people, the count cell shows "-" instead of
                // 0/0.
                if (userVo.getUserTotalNum() > 0) {
                    countCell.setCellValue(userVo.getUserNum() + "/" + userVo.getUserTotalNum());
                } else {
                    countCell.setCellValue("-");
                }
                Cell studyCell = rowBody.createCell(4);
                // Status 0 means not marked, 1 not started, 2 in progress and 3 completed. Any
                // other value leaves the progress cell empty.
                if (userVo.getStatus().equals(0)) {
                    studyCell.setCellValue(notMark);
                } else if (userVo.getStatus().equals(1)) {
                    // A not-started examiner with no people gets the label alone, without check
                    // counts.
                    if (userVo.getUserTotalNum() > 0) {
                        studyCell.setCellValue(unStarted + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                    } else {
                        studyCell.setCellValue(unStarted + " ");
                    }
                } else if (userVo.getStatus().equals(2)) {
                    studyCell.setCellValue(going + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                } else if (userVo.getStatus().equals(3)) {
                    studyCell.setCellValue(end + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                }
            }
        }

        try {
            resp.setContentType("application/vnd.ms-excel; charset=utf-8");
            resp.setHeader("Content-Disposition", "attachment; filename=" + messageSource.getMessage("training.operate.analysis.execl", null, locale) + ".xls");
            OutputStream outputStream = resp.getOutputStream();
            writeWorkbook.write(outputStream);
            // The output stream is closed here after the write. The workbook itself is closed in
            // the finally block below.
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                writeWorkbook.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
