/*
 * Serves the training-shift and student-report screens as paged JSON queries and as .xls downloads
 * built with Apache POI. Each handler takes the current user from Authenticator, passes the
 * request filters to TrainingShiftExeclService, and then either wraps the result with JsonResult
 * or writes an HSSFWorkbook straight to the servlet response. Column headers, sheet names and
 * status labels come from MessageSource in the current client's locale, so the export handlers
 * need both a current user and a current client. Every handler catches any exception itself and
 * answers with an error string instead of letting it reach Spring.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingShiftExeclService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.StudentReportCountVo;
import com.teldatro.training.vo.StudentReportRequestVo;
import com.teldatro.training.vo.StudentReportVo;
import com.teldatro.training.vo.TrainingLearnShiftVo;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/shiftExecl")
public class TrainingShiftExeclController {

    private static final Logger log = LoggerFactory.getLogger(TrainingShiftExeclController.class);

    @Autowired
    private TrainingShiftExeclService shiftExeclService;

    /**
     * Resolves every header, sheet name and status label; each lookup passes no message arguments
     * and uses the current client's locale.
     */
    @Autowired
    private MessageSource messageSource;


    /**
     * Binds page number and size plus the filters from request parameters; creaters is a
     * comma-separated list of creator IDs. Any failure, including a bad ID, is logged at info
     * level and answered with the plain text EXCEPTION rather than a JsonResult.
     */
    @RequestMapping(value = "/selectOpenShiftByPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectOpenShiftByPage(Page<TrainingLearnShiftVo> page, String creaters, String startTime, String endTime, Integer sourceId) {

        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            List<Integer> creater = null;
            // Null or empty creaters leaves creater null, so the service gets no creator filter.
            // "3,17" becomes [3, 17], while "3, 17" or "3,,17" makes parseInt throw, which the
            // catch turns into EXCEPTION.
            if (!StringUtils.isEmpty(creaters)){
                String[] createrStr = creaters.split(",");
                List<String> createrS = Arrays.asList(createrStr);
                creater = createrS.stream().map(Integer::parseInt).collect(Collectors.toList());
            }


            // The page the service returns replaces the bound one and is what gets serialized.
            page = shiftExeclService.selectOpenShiftByPage(page,user,creater,startTime,endTime,sourceId);
        } catch (Exception e) {
            log.info("selectOpenShiftByPage"+e);
            return "EXCEPTION";
        }
        return JsonResult.success(page);
    }


    /**
     * Export twin of selectOpenShiftByPage: it uses the same filters and the same creater parsing,
     * but asks for a single page of up to 9999 rows and streams them as an .xls file.
     */
    @RequestMapping(value = "/selectOpenShiftByExecl", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectLearnByExecl(HttpServletResponse response, String creaters, String startTime, String endTime, Integer sourceId) {

        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            Page<TrainingLearnShiftVo> page = new Page<>();
            page.setPageNumber(1);
            // Fixed first page of size 9999, so the export asks for at most that many shifts and
            // anything past them is not requested.
            page.setPageSize(9999);
            List<Integer> creater = null;
            if (!StringUtils.isEmpty(creaters)){
                String[] createrStr = creaters.split(",");
                List<String> createrS = Arrays.asList(createrStr);
                creater = createrS.stream().map(Integer::parseInt).collect(Collectors.toList());
            }


            page = shiftExeclService.selectOpenShiftByPage(page,user,creater,startTime,endTime,sourceId);
            List<TrainingLearnShiftVo> list = page.getContent();

            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            // This one label names both the sheet and the downloaded file.
            String openCount = messageSource.getMessage("training.shift.open.count",null,locale);

            HSSFWorkbook wb = new HSSFWorkbook();
            //建立新的sheet对象（excel的表单）
            HSSFSheet sheet = wb.createSheet(openCount);
            CellStyle titleSty = wb.createCellStyle();
            HSSFFont font = wb.createFont();

            // 创建标题样式
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            //在sheet里创建第一行，参数为行索引(excel的行)，可以是0～65535之间的任何一个
            HSSFRow row = sheet.createRow(0);
            // Header row 0 has nine columns, and the data cells below fill the same indices 0 to 8
            // in the same order, so adding a column means changing both blocks.
            String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber",null,locale);
            String draft = messageSource.getMessage("training.job.status.draft",null,locale);
            String doing = messageSource.getMessage("training.job.status.doing",null,locale);
            String pending = messageSource.getMessage("training.job.status.pending",null,locale);
            String shiftClosed = messageSource.getMessage("training.job.status.shift.closed",null,locale);
            row.createCell(0).setCellValue(employeeNumber);
            row.createCell(1).setCellValue(messageSource.getMessage("training.learn.class.founder",null,locale));
            row.createCell(2).setCellValue(messageSource.getMessage("training.learn.department",null,locale));
            row.createCell(3).setCellValue(messageSource.getMessage("training.learn.class.number",null,locale));
            row.createCell(4).setCellValue(draft);
            row.createCell(5).setCellValue(messageSource.getMessage("training.learn.wait.online",null,locale));
            row.createCell(6).setCellValue(doing);
            row.createCell(7).setCellValue(pending);
            row.createCell(8).setCellValue(shiftClosed);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // 写入实体数据
            for (int i = 0; i < list.size(); i++) {
                // Data starts at row 1 because row 0 holds the headers, so list index i goes to
                // row i + 1.
                row = sheet.createRow(i + 1);
                TrainingLearnShiftVo vo = list.get(i);

                //创建相应的单元格，并设置值
                row.createCell(0).setCellValue(vo.getUserName());
                row.createCell(1).setCellValue(vo.getCreatorName());
                row.createCell(2).setCellValue(vo.getOrganizeName());
                row.createCell(3).setCellValue(vo.getShiftNum());
                row.createCell(4).setCellValue(vo.getNotNum());
                row.createCell(5).setCellValue(vo.getWaitNum());
                row.createCell(6).setCellValue(vo.getGoingNum());
                row.createCell(7).setCellValue(vo.getClosingNum());
                row.createCell(8).setCellValue(vo.getFinishNum());

            }
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            // URLEncoder turns spaces into '+', so they are rewritten as %20, which decodes back
            // to a space; "Open count.xls" becomes Open%20count.xls.
            response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(openCount + ".xls", "UTF-8").replace("+", "%20"));

            //得到OutputStream对象，将workbook写入
            ServletOutputStream out = response.getOutputStream();
            // Writes the whole workbook to the response, then flushes and closes the stream and
            // releases the workbook.
            wb.write(out);
            out.flush();
            out.close();
            wb.close();

        }catch (Exception e){
            // On failure this handler answers JsonResult.error(), while the other handlers in this
            // class return the literal EXCEPTION.
            log.error("selectLearnByExecl"+e);
            return JsonResult.error();
        }
        return JsonResult.success();
    }

    /**
     * Takes filters and paging from a JSON body. enterpriseId is overwritten with the user's group
     * id, so any value the client sent is replaced and the query is scoped to that group.
     */
    @PostMapping(value = "/selectStudentReportByPage",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectStudentReportByPage(@RequestBody StudentReportRequestVo vo) {

        try {
            Users user = Authenticator.getInstance().getCurrentUser();

            Page<StudentReportVo> page = new Page<>();
            page.setPageNumber(vo.getPageNumber());
            page.setPageSize(vo.getPageSize());
            vo.setEnterpriseId(user.getGroupId());

            Page<StudentReportVo> studentReportVoPage = shiftExeclService.selectStudentReportByPage(page, vo,user);

            return JsonResult.success(studentReportVoPage);

        } catch (Exception e) {
            // Logs the full stack trace, then answers the literal EXCEPTION.
            log.error("studentReport error:", e);
            return "EXCEPTION";
        }
    }

    /**
     * Counts learners by learn status over the whole unpaged report list for the same filters,
     * with enterpriseId again forced to the user's group id.
     */
    @PostMapping(value = "/selectStudentReportCount",produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectStudentReportCount(@RequestBody StudentReportRequestVo vo) {

        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            vo.setEnterpriseId(user.getGroupId());
            List<StudentReportVo> list = shiftExeclService.selectStudentReport(vo,user);
            StudentReportCountVo countVo = new StudentReportCountVo();

            Integer noNum = 0;
            Integer ingNum = 0;
            Integer finishNum = 0;
            Integer total = 0;
            Integer passNum = 0;

            // A null or empty list leaves every count at 0.
            if (!CollectionUtils.isEmpty(list)) {
                // total counts every row, including rows with a null learn status or a code above
                // 3, so noNum + ingNum + finishNum can be less than total. Statuses [0, 1, 2, 3,
                // null] give noNum 2, ingNum 1, finishNum 1 and total 5.
                total = list.size();
                for (StudentReportVo reportVo : list) {
                    // 未开始：状态 0、1
                    if (reportVo.getLearnStatus() == null) {
                        // 状态为空不计入
                    } else if (reportVo.getLearnStatus() <= 1 ) {
                        // The test is <= 1, so codes 0 and 1, and any negative code, count as not
                        // started.
                        noNum++;
                    } else if (reportVo.getLearnStatus() == 2) {
                        // 进行中
                        ingNum++;
                    } else if (reportVo.getLearnStatus() == 3) {
                        // 已完成
                        finishNum++;
                    }
                    // Passing is counted on its own, whatever the learn status is; only passStatus
                    // 1 counts.
                    if (reportVo.getPassStatus() != null && reportVo.getPassStatus() == 1) {
                        passNum++;
                    }
                }
            }
            countVo.setFinishNum(finishNum);
            countVo.setNoNum(noNum);
            countVo.setIngNum(ingNum);
            countVo.setTotal(total);
            countVo.setPassNum(passNum);

            return JsonResult.success(countVo);
        } catch (Exception e) {
            log.error("selectStudentReportCount error:", e);
            return "EXCEPTION";
        }
    }

    /**
     * Exports every row of the student report for the posted filters as an .xls file with 19
     * columns, one row per learner record, with enterpriseId forced to the user's group id.
     */
    @RequestMapping(value = "/selectStudentReportByExecl", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectStudentReportByExecl(HttpServletResponse response,@RequestBody StudentReportRequestVo vo) {

        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            vo.setEnterpriseId(user.getGroupId());

            List<StudentReportVo> list = shiftExeclService.selectStudentReport(vo,user);

            // Today's date as yyyyMMdd, appended to both the sheet name and the file name.
            String nameStr = DateUtils.format(new Date(), "yyyyMMdd");
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            String learnName = messageSource.getMessage("training.learn.title",null,locale);
            String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber",null,locale);
            String postName = messageSource.getMessage("training.job.post.name",null,locale);
            String department = messageSource.getMessage("training.course.analysis.department",null,locale);
            String leader = messageSource.getMessage("training.course.analysis.superior",null,locale);
            String studyStatus = messageSource.getMessage("training.course.analysis.study.status",null,locale);
            String passStatusName = messageSource.getMessage("training.shift.pass.status",null,locale);
            // Labels for the shift, learn and pass status codes are fetched once here and reused
            // for every row.
            String draft = messageSource.getMessage("training.job.status.draft",null,locale);
            String waitOnline = messageSource.getMessage("training.job.status.wait.online",null,locale);
            String unStart = messageSource.getMessage("training.course.status.unstart",null,locale);
            String waitOpen = messageSource.getMessage("training.job.status.wait.open",null,locale);
            String doing = messageSource.getMessage("training.job.status.doing",null,locale);
            String going = messageSource.getMessage("training.job.status.going",null,locale);
            String pending = messageSource.getMessage("training.job.status.pending",null,locale);
            String shiftClosed = messageSource.getMessage("training.job.status.shift.closed",null,locale);
            String ended = messageSource.getMessage("training.job.status.ended",null,locale);
            String completed = messageSource.getMessage("training.job.status.completed",null,locale);
            String unpass = messageSource.getMessage("training.learn.unpass",null,locale);
            String pass = messageSource.getMessage("training.paper.pass",null,locale);

            HSSFWorkbook wb = new HSSFWorkbook();
            //建立新的sheet对象（excel的表单）

            String sheetName = messageSource.getMessage("training.learn.shift.student.report",null,locale) + "_" + nameStr;
            HSSFSheet sheet = wb.createSheet(sheetName);
            CellStyle titleSty = wb.createCellStyle();
            HSSFFont font = wb.createFont();

            // 创建标题样式
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            //在sheet里创建第一行，参数为行索引(excel的行)，可以是0～65535之间的任何一个
            HSSFRow row = sheet.createRow(0);
            // Header columns 0 to 18 line up with the cells written for each row below. Column 0
            // joins the localized learning title with fixed text, and column 4 joins two labels.
            row.createCell(0).setCellValue(learnName+"/"+"岗位认证名称");
            row.createCell(1).setCellValue(messageSource.getMessage("training.learn.classes.name",null,locale));
            row.createCell(2).setCellValue(messageSource.getMessage("training.learn.class.founder",null,locale));
            row.createCell(3).setCellValue(messageSource.getMessage("training.learn.class.time",null,locale));
            row.createCell(4).setCellValue(messageSource.getMessage("training.learn.classes.validity",null,locale)+"/"+messageSource.getMessage("training.learn.shift.off.activity.time",null,locale));
            row.createCell(5).setCellValue(messageSource.getMessage("training.learn.classes.status",null,locale));
            row.createCell(6).setCellValue(messageSource.getMessage("training.course.trainee.name",null,locale));
            row.createCell(7).setCellValue(employeeNumber);
            row.createCell(8).setCellValue(postName);
            row.createCell(9).setCellValue(department);
            row.createCell(10).setCellValue(leader);
            row.createCell(11).setCellValue(messageSource.getMessage("training.learn.arrival.time",null,locale));
            row.createCell(12).setCellValue(messageSource.getMessage("training.shift.start.time",null,locale));
            row.createCell(13).setCellValue(messageSource.getMessage("training.shift.end.time",null,locale));
            row.createCell(14).setCellValue(studyStatus);
            row.createCell(15).setCellValue(messageSource.getMessage("training.paper.total.score",null,locale));
            row.createCell(16).setCellValue(messageSource.getMessage("training.job.online.paper.avgscore",null,locale));
            row.createCell(17).setCellValue(messageSource.getMessage("training.job.offline.paper.avgscore",null,locale));
            row.createCell(18).setCellValue(passStatusName);



            // 写入实体数据
            for (int i = 0; i < list.size(); i++) {
                // Row 0 is the header, so record i goes to row i + 1.
                row = sheet.createRow(i + 1);
                // ==================岗位认证项目相关====================

                StudentReportVo reportVo = list.get(i);
                // 名称
                row.createCell(0).setCellValue(reportVo.getProjectName());
                // 课程名称
                row.createCell(1).setCellValue(reportVo.getShiftInfoDesc());
                // 创建人
                row.createCell(2).setCellValue(reportVo.getCreatorName());
                // 开课时间
                row.createCell(3).setCellValue(StudentReportVo.formatTime(reportVo.getShiftCreateTime()));
                // 班级有效期
                String shiftTermOfValidity = "-";
                // Validity reads "created -> end". Without a create time it stays "-". With
                // isNotimeLimit 1 the end is the localized indefinite label. Otherwise it needs an
                // end time, and without one it stays "-".
                if (reportVo.getShiftCreateTime() != null) {
                    if (reportVo.getIsNotimeLimit() != null && reportVo.getIsNotimeLimit() == 1) {
                        shiftTermOfValidity = StudentReportVo.formatTime(reportVo.getShiftCreateTime())+" -> "+messageSource.getMessage("training.learn.shift.indefinite",null,locale);
                    } else {
                        if (reportVo.getShiftEndTime() != null) {
                            shiftTermOfValidity = StudentReportVo.formatTime(reportVo.getShiftCreateTime())+" -> "+StudentReportVo.formatTime(reportVo.getShiftEndTime());
                        }
                    }
                }
                row.createCell(4).setCellValue(shiftTermOfValidity);

                // 状态
                String shiftStatusDesc = "-";
                // Shift status codes 0 to 7 map to labels, and null or any other code stays "-".
                // Code 5 shares the unstarted label with learn status 1, and code 6 shares the
                // going label with learn status 2.
                if (reportVo.getShiftStatus() != null) {
                    if (reportVo.getShiftStatus() == 0) {
                        shiftStatusDesc = draft;
                    } else if (reportVo.getShiftStatus() == 1) {
                        shiftStatusDesc = waitOpen;
                    } else if (reportVo.getShiftStatus() == 2) {
                        shiftStatusDesc = doing;
                    } else if (reportVo.getShiftStatus() == 3) {
                        shiftStatusDesc = pending;
                    } else if (reportVo.getShiftStatus() == 4) {
                        shiftStatusDesc = shiftClosed;
                    } else if (reportVo.getShiftStatus() == 5) {
                        shiftStatusDesc = unStart;
                    } else if (reportVo.getShiftStatus() == 6) {
                        shiftStatusDesc = going;
                    } else if (reportVo.getShiftStatus() == 7) {
                        shiftStatusDesc = ended;
                    }
                }
                row.createCell(5).setCellValue(shiftStatusDesc);

                // 学员名称    工号	岗位名称	部门	部门领导
                row.createCell(6).setCellValue(reportVo.getUserName());

                row.createCell(7).setCellValue(reportVo.getJobNumber());
                row.createCell(8).setCellValue(reportVo.getDutiesName());
                row.createCell(9).setCellValue(reportVo.getOrganizeName());
                row.createCell(10).setCellValue(reportVo.getParentName());
                // 到班时间	开始时间	结束时间
                row.createCell(11).setCellValue(StudentReportVo.formatTime(reportVo.getCreateTime()));
                row.createCell(12).setCellValue(StudentReportVo.formatTime(reportVo.getStartLearnTime()));
                row.createCell(13).setCellValue(StudentReportVo.formatTime(reportVo.getEndLearnTime()));

                // 学习状态
                String learnStatusDesc = "-";
                // Any non-null learn status gets a finished/total task suffix, with null counts
                // shown as 0. Status 2 with finishTask 3 and learnTask 5 gives "<going label>
                // 3/5"; an unmapped code such as 9 keeps "-" and still gets the suffix, giving "-
                // 3/5".
                if (reportVo.getLearnStatus() != null) {
                    if (reportVo.getLearnStatus() == 0) {
                        learnStatusDesc = waitOnline;
                    } else if (reportVo.getLearnStatus() == 1) {
                        learnStatusDesc = unStart;
                    } else if (reportVo.getLearnStatus() == 2) {
                        learnStatusDesc = going;
                    } else if (reportVo.getLearnStatus() == 3) {
                        learnStatusDesc = completed;
                    }
                    learnStatusDesc = learnStatusDesc+" " + (reportVo.getFinishTask() == null ? "0" : reportVo.getFinishTask()) + "/"+(reportVo.getLearnTask() == null ? "0" : reportVo.getLearnTask());
                }

                row.createCell(14).setCellValue(learnStatusDesc);

                // 考试总分
                row.createCell(15).setCellValue(reportVo.getScore() == null ? "-" : reportVo.getScore().toString());

                // Online and offline average scores, like the total score, show "-" when null and
                // the value's toString otherwise.
                row.createCell(16).setCellValue(reportVo.getXsScore() == null ? "-" : reportVo.getXsScore().toString());

                row.createCell(17).setCellValue(reportVo.getXxScore() == null ? "-" : reportVo.getXxScore().toString());

                // 是否通过
                String passStatusDesc = "-";
                // Only 0 and 1 map to the unpass and pass labels; null or any other code stays
                // "-".
                if (reportVo.getPassStatus() != null) {
                    if (reportVo.getPassStatus() == 0) {
                        passStatusDesc = unpass;
                    } else if (reportVo.getPassStatus() == 1) {
                        passStatusDesc = pass;
                    }
                }
                row.createCell(18).setCellValue(passStatusDesc);
            }
            // The download name is the report title, an underscore and the date, URL-encoded as
            // UTF-8.
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            response.setHeader("Content-Disposition",
                    "attachment; filename=" + URLEncoder.encode(messageSource.getMessage("training.learn.shift.student.report",null,locale)
                            + "_" + nameStr + ".xls", "UTF-8"));

            //得到OutputStream对象，将workbook写入
            ServletOutputStream out = response.getOutputStream();
            // Writes the finished workbook, then flushes and closes the stream and the workbook.
            wb.write(out);
            out.flush();
            out.close();
            wb.close();

        } catch (Exception e) {
            // Prints and logs the failure, then answers the literal EXCEPTION.
            e.printStackTrace();
            log.error("导出学员报表异常信息：{}", e);
            return "EXCEPTION";
        }
        return JsonResult.success();
    }

}
