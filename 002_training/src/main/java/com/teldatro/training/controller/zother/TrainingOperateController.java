/*
 * Spring MVC endpoints under /training/operate for practical assessment checks. They cover saving,
 * validating, deleting, publishing and closing a check, paged listing, trainee, examiner and
 * detail analyses with downloads, student records with an Excel export, and a PDF export. Most
 * handlers first check their required ids and return the plain string "INVALID_PARAMETER" when one
 * is null. They then read the current user from Authenticator, mostly for its group id as the
 * enterprise scope, and delegate to TrainingOperateService. Handlers that get an object back wrap
 * it with JsonResult.success, while the others return the service's string unchanged.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.DetailAnalysisVo;
import com.teldatro.training.vo.ExaminerAnalysisReq;
import com.teldatro.training.vo.ExaminerAnalysisVo;
import com.teldatro.training.vo.OperateCheckVo;
import com.teldatro.training.vo.StudentOperateDetailVo;
import com.teldatro.training.vo.StudentOperateVo;
import com.teldatro.training.vo.TraineeAnalysisReq;
import com.teldatro.training.vo.TraineeAnalysisVo;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import lombok.extern.slf4j.Slf4j;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;

@Slf4j
@Controller
@RequestMapping("/training/operate")
public class TrainingOperateController {

    /**
     * Does all persistence and most response formatting; many handlers below return its string
     * result as the response body.
     */
    @Autowired
    private TrainingOperateService trainingOperateService;

    /**
     * Used only by exportStudentOperate, to resolve sheet, column and status labels in the current
     * client's locale.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * Before saving, the enterprise id, user id and display name on the posted body are
     * overwritten from the current user, so any such values sent by the client are replaced; the
     * user's group id serves as the enterprise id.
     */
    @RequestMapping("/saveOperateCheck")
    @ResponseBody
    public String saveOperateCheck(@RequestBody OperateCheckVo vo) {
        Users user = Authenticator.getInstance().getCurrentUser();
        vo.setEnterpriseId(user.getGroupId());
        vo.setUserId(user.getId());
        vo.setUserName(user.getShowName());
        return trainingOperateService.saveOperateCheck(vo);
    }

    @RequestMapping("/vaildOperateCheck")
    @ResponseBody
    public String vaildOperateCheck(Integer id, Integer jobId, String name, Integer source) {
        // StringUtils.isEmpty treats both null and "" as missing, so a blank name is rejected
        // before any lookup; id, jobId and source may still be null when passed on.
        if (StringUtils.isEmpty(name)) {
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        return trainingOperateService.vaildOperateCheck(user.getGroupId(), id, jobId, name, source);
    }

    /**
     * The current user is read before the null check, because its id, group and user name go into
     * the audit record.
     */
    @RequestMapping("/deleteOperateCheck")
    @ResponseBody
    public String deleteOperateCheck(HttpServletRequest req, Integer operateCheckId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (operateCheckId == null) {
            return "INVALID_PARAMETER";
        }
        // Audit record handed to the service with the id; it takes the login user name rather than
        // the display name used by saveOperateCheck, plus the remote address and a platform
        // derived from the request token.
        LogPojo pojo = new LogPojo();
        pojo.setUserId(user.getId());
        pojo.setOperation("practical_assessment_delete");
        pojo.setCreateTime(new Date());
        pojo.setRemoteIp(req.getRemoteAddr());
        pojo.setEnterpriseId(user.getGroupId());
        pojo.setUserName(user.getUserName());
        pojo.setI18nKey("operation.practical_assessment_delete.description");
        pojo.setPlatform(CommonUtil.getTerminalByToken(req));

        return trainingOperateService.deleteOperateCheck(operateCheckId, pojo);
    }

    @RequestMapping("/operateCheckPublish")
    @ResponseBody
    public String operateCheckPublish(Integer operateCheckId, Integer isPublic) {
        // Both values are required; isPublic is forwarded without any range check here.
        if (operateCheckId == null || isPublic == null) {
            return "INVALID_PARAMETER";
        }
        return trainingOperateService.operateCheckPublish(operateCheckId, isPublic);
    }

    @RequestMapping("/operateCheckClose")
    @ResponseBody
    public String operateCheckClose(Integer operateCheckId) {
        if (operateCheckId == null) {
            return "INVALID_PARAMETER";
        }
        return trainingOperateService.operateCheckClose(operateCheckId);
    }

    @RequestMapping("/getOperateCheckById")
    @ResponseBody
    public String getOperateCheckById(Integer operateCheckId) {
        if (operateCheckId == null) {
            return "INVALID_PARAMETER";
        }
        return trainingOperateService.getOperateCheckById(operateCheckId);
    }

    @RequestMapping("/getOperateCheckByPage")
    @ResponseBody
    public String getOperateCheckByPage(Page<OperateCheckVo> page, String checkName, Integer status) {
        Users user = Authenticator.getInstance().getCurrentUser();
        return trainingOperateService.getOperateCheckByPage(page, user.getGroupId(), checkName, status);
    }

    @RequestMapping("/getTraineeAnalysis")
    @ResponseBody
    public String getTraineeAnalysis(@RequestBody TraineeAnalysisReq req) {
        // Only operateCheckId is validated; the rest of the request body and the whole current
        // user are passed to the service.
        if (req.getOperateCheckId() == null) {
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        TraineeAnalysisVo vo = trainingOperateService.getTraineeAnalysis(req, user);
        return JsonResult.success(vo);
    }

    @RequestMapping("/getTraineeAnalysisDetail")
    @ResponseBody
    public String getTraineeAnalysisDetail(Integer operateCheckId, Integer userId) {
        if (operateCheckId == null || userId == null) {
            return "INVALID_PARAMETER";
        }
        return trainingOperateService.getTraineeAnalysisDetail(operateCheckId, userId);
    }

    @RequestMapping("/downTraineeAnalysis")
    @ResponseBody
    public String downTraineeAnalysis(@RequestBody TraineeAnalysisReq req, HttpServletResponse resp) {
        if (req.getOperateCheckId() == null) {
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        trainingOperateService.downTraineeAnalysis(user, req, resp);
        return JsonResult.success();
    }

    @RequestMapping("/getExaminerAnalysis")
    @ResponseBody
    public String getExaminerAnalysis(@RequestBody ExaminerAnalysisReq req) {
        if (req.getOperateCheckId() == null) {
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        ExaminerAnalysisVo vo = trainingOperateService.getExaminerAnalysis(req, user);
        return JsonResult.success(vo);
    }

    @RequestMapping("/getExaminerAnalysisDetail")
    @ResponseBody
    public String getExaminerAnalysisDetail(Integer operateCheckId, Integer userId) {
        if (operateCheckId == null || userId == null) {
            return "INVALID_PARAMETER";
        }
        return trainingOperateService.getExaminerAnalysisDetail(operateCheckId, userId);
    }

    @RequestMapping("/downExaminerAnalysis")
    @ResponseBody
    public String downExaminerAnalysis(@RequestBody ExaminerAnalysisReq req, HttpServletResponse resp) {
        if (req.getOperateCheckId() == null) {
            return "INVALID_PARAMETER";
        }
        Users user = Authenticator.getInstance().getCurrentUser();
        trainingOperateService.downExaminerAnalysis(user, req, resp);
        return JsonResult.success();
    }

    @RequestMapping("/getDetailAnalysis")
    @ResponseBody
    public String getDetailAnalysis(Integer operateCheckId, String detailName) {
        if (operateCheckId == null) {
            return "INVALID_PARAMETER";
        }
        List<DetailAnalysisVo> list = trainingOperateService.getDetailAnalysis(operateCheckId, detailName);
        return JsonResult.success(list);
    }

    @RequestMapping("/downDetailAnalysis")
    @ResponseBody
    public String downDetailAnalysis(Integer operateCheckId, String detailName, HttpServletResponse resp) {
        if (operateCheckId == null) {
            return "INVALID_PARAMETER";
        }
        trainingOperateService.downDetailAnalysis(operateCheckId, detailName, resp);
        return JsonResult.success();
    }

    @RequestMapping("/getOperateDetail")
    @ResponseBody
    public String getOperateDetail(Integer userOperateId) {
        if (userOperateId == null) {
            return "INVALID_PARAMETER";
        }
        return trainingOperateService.getOperateDetail(userOperateId);
    }

    @RequestMapping("/getStudentOperate")
    @ResponseBody
    public String getStudentOperate(Integer userId, String startDate, String endDate, String checkName, Integer status) {

        Date startTime = null;
        if (!StringUtils.isEmpty(startDate)) {
            // The start date is widened to the start of that day and the end date to the end of
            // its day, so sending the same yyyy-MM-dd value for both covers that whole day; an
            // empty parameter leaves its bound null.
            startTime = DateUtils.getStartTimeOfDay(startDate, "yyyy-MM-dd");
        }

        Date endTime = null;
        if (!StringUtils.isEmpty(endDate)) {
            endTime = DateUtils.getEndTimeOfDay(endDate, "yyyy-MM-dd");
        }

        StudentOperateVo result = trainingOperateService.getStudentOperate(startTime, endTime, checkName, status, userId);

        return JsonResult.success(result);
    }

    @RequestMapping("/getStudentOperateList")
    @ResponseBody
    public String getStudentOperateList(String checkName) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Unlike getStudentOperate, this one is tied to the current user and filters only by check
        // name.
        StudentOperateVo result = trainingOperateService.getStudentOperateList(checkName, user);

        return JsonResult.success(result);
    }

    @RequestMapping("/exportStudentOperate")
    @ResponseBody
    public void exportStudentOperate(HttpServletResponse response, Integer userId, String startDate, String endDate, String checkName, Integer status) {
        Date startTime = null;
        if (!StringUtils.isEmpty(startDate)) {
            startTime = DateUtils.getStartTimeOfDay(startDate, "yyyy-MM-dd");
        }
        Date endTime = null;
        if (!StringUtils.isEmpty(endDate)) {
            endTime = DateUtils.getEndTimeOfDay(endDate, "yyyy-MM-dd");
        }

        // All labels are resolved once before the row loop; `going` serves both as the progress
        // prefix for time status 1 and as the fallback pass-status text.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String passStatusName = messageSource.getMessage("training.shift.pass.status", null, locale);
        String passName = messageSource.getMessage("training.learn.pass", null, locale);
        String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);

        String going = messageSource.getMessage("training.job.status.going", null, locale);
        String completed = messageSource.getMessage("training.job.status.completed", null, locale);

        // XSSFWorkbook produces the .xlsx format that matches the content type set below.
        Workbook workbook = new XSSFWorkbook();
        Sheet sheet = workbook.createSheet(messageSource.getMessage("training.operate.record", null, locale));

        // Header row 0 has six columns: check name, start time, last time, duration, progress, and
        // pass status.
        Row row1 = sheet.createRow(0);

        Cell cell10 = row1.createCell(0);
        cell10.setCellValue(messageSource.getMessage("training.operate.name.detail", null, locale));

        Cell cell11 = row1.createCell(1);
        cell11.setCellValue(messageSource.getMessage("training.operate.start.time", null, locale));

        Cell cell12 = row1.createCell(2);
        cell12.setCellValue(messageSource.getMessage("training.operate.last.time", null, locale));

        Cell cell13 = row1.createCell(3);
        cell13.setCellValue(messageSource.getMessage("training.operate.duration", null, locale));

        Cell cell14 = row1.createCell(4);
        cell14.setCellValue(messageSource.getMessage("training.operate.schedule", null, locale));

        Cell cell15 = row1.createCell(5);
        cell15.setCellValue(passStatusName);


        // Data rows start at index 1, just below the header; the post-increment gives each record
        // its own row.
        int i = 1;
        StudentOperateVo result = trainingOperateService.getStudentOperate(startTime, endTime, checkName, status, userId);
        // When the data list is null or empty, the file holds only the header row.
        if (!CollectionUtils.isEmpty(result.getDataList())) {
            for (StudentOperateDetailVo vo : result.getDataList()) {
                Row row = sheet.createRow(i++);

                row.createCell(0).setCellValue(vo.getCheckName());
                // Time cells are left uncreated when the time is null, so those cells stay absent
                // instead of holding an empty string.
                if (vo.getStartOperateTime() != null) {
                    row.createCell(1).setCellValue(DateUtils.format(vo.getStartOperateTime(), "yyyy-MM-dd HH:mm"));
                }
                if (vo.getLastOperateTime() != null) {
                    row.createCell(2).setCellValue(DateUtils.format(vo.getLastOperateTime(), "yyyy-MM-dd HH:mm"));
                }
                // The numeric duration is concatenated with the localized minutes suffix; for
                // example, 45 yields "45" followed by that suffix.
                row.createCell(3).setCellValue(vo.getCheckDuration() + messageSource.getMessage("training.operate.minutes", null, locale));

                // Time status 1 adds the in-progress label and 2 adds the completed label, each
                // followed by two spaces; any other value adds nothing. The cell then reads user
                // count/total, so status 2 with 3 of 5 gives the completed label, two spaces and
                // "3/5".
                StringBuffer cellx4Str = new StringBuffer();
                if (vo.getTimeStatus().equals(1)) {
                    cellx4Str.append(going + "  ");
                } else if (vo.getTimeStatus().equals(2)) {
                    cellx4Str.append(completed + "  ");
                }
                row.createCell(4).setCellValue(cellx4Str.toString() + vo.getUserCheckNumber() + "/" + vo.getCheckNumber());
                // 通过状态
                if (vo.getStatus().equals(2)) {
                    // Status 2 maps to the pass label, 3 to the fail label, and any other value to
                    // the in-progress label.
                    row.createCell(5).setCellValue(passName);
                } else if (vo.getStatus().equals(3)) {
                    row.createCell(5).setCellValue(unPassName);
                } else {
                    row.createCell(5).setCellValue(going);
                }
            }
        }


        try {
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            // The file name is the user name, the localized record label, "_" and today's date as
            // yyyyMMdd. URLEncoder uses form encoding, which turns spaces into "+", so those are
            // replaced with %20 to keep spaces in the downloaded name.
            String fileName = result.getUserName() + messageSource.getMessage("training.operate.record", null, locale) + "_" + DateUtils.format(new Date(), "yyyyMMdd");
            response.setHeader("Content-Disposition", "attachment; filename=" +
                    URLEncoder.encode(fileName + ".xlsx", "UTF-8").replace("+", "%20"));

            // The workbook is written directly into the servlet output stream. An IOException here
            // is only printed, not rethrown, so this method still returns normally.
            OutputStream output = response.getOutputStream();
            workbook.write(output);
            output.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @RequestMapping("/getStudentOperateDetail")
    @ResponseBody
    public String getStudentOperateDetail(Integer operateCheckId, Integer userId) {
        // Both ids are required before the lookup.
        if (operateCheckId == null || userId == null) {
            return "INVALID_PARAMETER";
        }
        return trainingOperateService.getStudentOperateDetail(operateCheckId, userId);
    }

    /**
     * 实操
     * 根据userOperateId 导出pdf
     *
     * @param userOperateId
     * @param response
     */
    @RequestMapping(value = "/exportOperatePdf")
    @ResponseBody
    public void exportOperatePdf(@RequestParam("userOperateId") Integer userOperateId, HttpServletResponse response) {
        // @RequestParam makes userOperateId required, so Spring rejects a request without it
        // before this method runs; the service writes the PDF into the response.
        trainingOperateService.convertToPdf(userOperateId, response);

    }
}
