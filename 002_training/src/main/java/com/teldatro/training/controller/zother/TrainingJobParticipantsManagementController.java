/*
 * Spring REST endpoints under /training/jobStudent that manage the trainees of a training job.
 * They list participants and candidates, add and remove trainees, report per-job statistics, read
 * and record approval decisions, and export the statistics as an Excel file. Unlike the other
 * controllers here, the group id arrives as a request parameter; the current client is used only
 * for the export locale. Each handler passes its parameters to
 * TrainingJobParticipantsManagementService and wraps the result with JsonResult. The export
 * instead builds an XLSX workbook with Apache POI and writes it straight into the servlet
 * response, with labels looked up through MessageSource.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.StudentCountNumber;
import com.teldatro.training.model.TrainingJobExamine;
import com.teldatro.training.model.UsersDutiesPojo;
import com.teldatro.training.service.TrainingJobParticipantsManagementService;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.util.CollectionUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/training/jobStudent")
public class TrainingJobParticipantsManagementController {

    /**
     * All queries and changes in this controller go through this service.
     */
    @Autowired
    private TrainingJobParticipantsManagementService trainingJobParticipantsService;

    /**
     * Supplies the localized header labels, status words, sheet name and file name used only by
     * the export.
     */
    @Autowired
    private MessageSource messageSource;

    /**
     * @Description APP端-培训管理-参训人员
     * @param groupId
     * @param jobId
     * @param shiftTaskId
     * @param state
     * @param jobOrName
     * @param pageNumber
     * @param pageSize
     * @return
     */
    @GetMapping(value = "queryStudent",  produces = "text/html;charset=UTF-8")
    public String queryStudent(@RequestParam(value = "groupId", required = true) Integer groupId,
                               @RequestParam(value = "jobId", required = true) Integer jobId,
                               @RequestParam(value = "shiftTaskId", required = true) Integer shiftTaskId,
                               @RequestParam(value = "deptId", required = false) List<String> deptId,
                               @RequestParam(value = "state", defaultValue = "-1") Integer state,
                               @RequestParam(value = "jobOrName", required = false) String jobOrName,
                               @RequestParam(value = "pageNumber", defaultValue = "1") Integer pageNumber,
                               @RequestParam(value = "pageSize", defaultValue = "20") Integer pageSize){

        // When omitted, state defaults to -1, pageNumber to 1 and pageSize to 20; deptId may be
        // absent or a list. All values go to the service unchanged.
        Page<UsersDutiesPojo> usersDutiesPojoPage = trainingJobParticipantsService.queryStudent(groupId,jobId,shiftTaskId,deptId,state,jobOrName,pageNumber,pageSize);

        return JsonResult.success(usersDutiesPojoPage);
    }


    /**
     * @Description APP端-培训管理-查询可选组件
     * @param jobId
     * @param dutiesId
     * @param jobOrName
     * @param groupId
     * @param pageNumber
     * @param pageSize
     * @return
     */
    @GetMapping(value = "candidateComponents",  produces = "text/html;charset=UTF-8")
    public String candidateComponents(@RequestParam(value = "jobId", required = true) Integer jobId,
                                                @RequestParam(value = "dutiesId", required = true) Integer dutiesId,
                                                @RequestParam(value = "jobOrName", required = false) String jobOrName,
                                                @RequestParam(value = "groupId", required = true) Integer groupId,
                                                @RequestParam(value = "pageNumber", defaultValue = "1") Integer pageNumber,
                                                @RequestParam(value = "pageSize", defaultValue = "20") Integer pageSize){

        // Returns a page of users who may be added for the given duty, using the same default
        // paging as queryStudent.
        Page<UsersDutiesPojo> usersDutiesPojoPage = trainingJobParticipantsService.candidateComponents(jobId,dutiesId,jobOrName,groupId,pageNumber,pageSize);

        return JsonResult.success(usersDutiesPojoPage);
    }


    /**
     * @Description APP端-培训管理-剔除学员
     * @param jobId
     * @param shiftTaskId
     * @param studentList
     * @return
     */
    @GetMapping("removeStudent")
    public String removeStudent(@RequestParam(value = "jobId", required = true) Integer jobId,
                                       @RequestParam(value = "shiftTaskId", required = true) Integer shiftTaskId,
                                       @RequestParam(value = "studentList", required = true) List<Integer> studentList){

        // The service returns a status number that decides which of two success responses is sent.
        Integer integer = trainingJobParticipantsService.removeStudent(jobId, shiftTaskId,studentList);


        // A result of 1 is still reported as success, but with code "555" and a message asking to
        // keep the last trainee. Any other value gets a plain success.
        if (integer == 1){
            return JsonResult.success("555","请保留最后一位学员");
        }
        return JsonResult.success();
    }


    /**
     * @Description APP端-培训管理-添加候选者
     * @param groupId
     * @param jobId
     * @param stageTaskId
     * @param shiftTaskId
     * @param studentList
     * @return
     */
    @GetMapping("addStudent")
    public String addStudent(@RequestParam(value = "groupId", required = true) Integer groupId,
                                        @RequestParam(value = "jobId", required = true) Integer jobId,
                                        @RequestParam(value = "stageTaskId", required = true) Integer stageTaskId,
                                        @RequestParam(value = "shiftTaskId", required = true) Integer shiftTaskId,
                                        @RequestParam(value = "studentList", required = true) List<Integer> studentList){

        // The service result is not inspected, so the response is success unless the call throws.
        trainingJobParticipantsService.addStudent(groupId,jobId,stageTaskId,shiftTaskId,studentList);


        return JsonResult.success();
    }


    /**
     * @Description APP端-培训管理-查询职位单个统计
     * @param groupId
     * @param jobId
     * @param deptId
     * @param jobOrName
     * @param learnStatus
     * @param passStatus
     * @param isFrozen
     * @param pageNumber
     * @param pageSize
     * @return
     */
    @GetMapping(value = "studenTanalyse",  produces = "text/html;charset=UTF-8")
    public String studenTanalyse(@RequestParam(value = "groupId", required = true) Integer groupId,
                               @RequestParam(value = "jobId", required = true) Integer jobId,
                                 @RequestParam(value = "deptId", required = false) List<String> deptId,
                               @RequestParam(value = "jobOrName", required = false) String jobOrName,
                               @RequestParam(value = "learnStatus", required = false) Integer learnStatus,
                               @RequestParam(value = "passStatus", required = false) Integer passStatus,
                               @RequestParam(value = "isFrozen", required = false) Integer isFrozen,
                               @RequestParam(value = "pageNumber", defaultValue = "1") Integer pageNumber,
                               @RequestParam(value = "pageSize", defaultValue = "20") Integer pageSize){



        // The list honours every filter and the paging values, while the counts call gets only the
        // group and job, with its two trailing arguments null. So the totals do not follow the
        // department, name, learn, pass or frozen filters.
        Page<UsersDutiesPojo> usersDutiesPojoPage = trainingJobParticipantsService.studentAnalyse(groupId,jobId,deptId,jobOrName,learnStatus,passStatus,isFrozen,pageNumber,pageSize);

        StudentCountNumber studentCountNumber = trainingJobParticipantsService.countStudentAnalyse(groupId,jobId,null,null);

        // These map keys, "page" and "countStudenTanalyse", become the JSON field names clients
        // read.
        HashMap<String, Object> map = new HashMap<>();
        map.put("page",usersDutiesPojoPage);
        map.put("countStudenTanalyse",studentCountNumber);

        return JsonResult.success(map);
    }


    /**
     * @Description APP端-培训管理-学员审批
     * @param jobId
     * @param stageTaskId
     * @param shiftTaskId
     * @param userId
     * @return
     */
    @GetMapping(value = "studenApproval",  produces = "text/html;charset=UTF-8")
    public String studenApproval(@RequestParam(value = "jobId", required = true) Integer jobId,
                                 @RequestParam(value = "stageTaskId", required = false) Integer stageTaskId,
                                 @RequestParam(value = "shiftTaskId", required = false) Integer shiftTaskId,
                                 @RequestParam(value = "userId", required = true) Integer userId){


        // Stage task and shift task ids are optional here; the service receives them as null when
        // absent.
        List<TrainingJobExamine> trainingJobExamines = trainingJobParticipantsService.studentApproval(jobId,stageTaskId,shiftTaskId,userId);

        return JsonResult.success(trainingJobExamines);
    }

    /**
     * @Description APP端-培训管理-学员审批流程
     * @param jobId
     * @param stageTaskId
     * @param shiftTaskId
     * @param userId
     * @param passStatus
     * @param remark
     * @return
     */
    @GetMapping(value = "studenApprovalProcess",  produces = "text/html;charset=UTF-8")
    public String studentApprovalProcess(@RequestParam(value = "jobId", required = true) Integer jobId,
                                         @RequestParam(value = "stageTaskId", required = false) Integer stageTaskId,
                                         @RequestParam(value = "shiftTaskId", required = false) Integer shiftTaskId,
                                         @RequestParam(value = "userId", required = true) Integer userId,
                                         @RequestParam(value = "passStatus", required = true) Integer passStatus,
                                         @RequestParam(value = "remark", required = true) String remark){


        // passStatus and remark are required, so a decision cannot be recorded without both.
        trainingJobParticipantsService.studentApprovalProcess(jobId,stageTaskId,shiftTaskId,userId,passStatus,remark);

        return JsonResult.success();
    }




    /**
     * @Description 导出职位单项分析数据
     * @param request
     * @param response
     * @param groupId
     * @param jobId
     * @param deptId
     * @param jobOrName
     * @param learnStatus
     * @param passStatus
     * @param isFrozen
     * @param pageNumber
     * @param pageSize
     */
    @GetMapping(value = "studenTanalyseExport",  produces = "text/html;charset=UTF-8")
    public void studentAnalyseExport(HttpServletRequest request, HttpServletResponse response,
                               @RequestParam(value = "groupId", required = true) Integer groupId,
                               @RequestParam(value = "jobId", required = true) Integer jobId,
                               @RequestParam(value = "deptId", required = false) List<String> deptId,
                               @RequestParam(value = "jobOrName", required = false) String jobOrName,
                               @RequestParam(value = "learnStatus", required = false) Integer learnStatus,
                               @RequestParam(value = "passStatus", required = false) Integer passStatus,
                               @RequestParam(value = "isFrozen", required = false) Integer isFrozen,
                               @RequestParam(value = "pageNumber", defaultValue = "1") Integer pageNumber,
                               @RequestParam(value = "pageSize", defaultValue = "20") Integer pageSize){


        // The paging parameters are ignored; the export always asks for page 1 with size 9999, so
        // at most 9999 rows are written.
        Page<UsersDutiesPojo> usersDutiesPojoPage = trainingJobParticipantsService.studentAnalyse(groupId,jobId,deptId,jobOrName,learnStatus,passStatus,isFrozen,1,9999);

        List<UsersDutiesPojo> content = usersDutiesPojoPage.getContent();

        // The client locale drives every label lookup below, including the sheet name and the
        // downloaded file name.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();


        // XSSFWorkbook produces the .xlsx format, which matches the content type set on the
        // response.
        Workbook workbook = new XSSFWorkbook();

        //设置名称
        String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
        // The labels are resolved once before the row loop and reused for every data row.
        String postName = messageSource.getMessage("training.job.post.name", null, locale);
        String department = messageSource.getMessage("training.course.analysis.department", null, locale);
        String studyStatus = messageSource.getMessage("training.course.analysis.study.status", null, locale);
        String passStatusName =messageSource.getMessage("training.shift.pass.status", null, locale);
        String passName =  messageSource.getMessage("training.learn.pass", null, locale);
        String unPassName =  messageSource.getMessage("training.learn.unpass", null, locale);
        String unStart =  messageSource.getMessage("training.course.status.unstart", null, locale);
        String going =  messageSource.getMessage("training.job.status.going", null, locale);
        String completed =  messageSource.getMessage("training.job.status.completed", null, locale);
        // Reset to an empty string at the start of each row and then built up for the study status
        // column.
        String calculatedValue;

        //表格名称
        Sheet sheet = workbook.createSheet(messageSource.getMessage("training.job.statistics.table", null, locale));
        //创建第一行
        Row row1 = sheet.createRow(0);
        // Row 0 is the header with nine columns: name, employee number, post, department, start
        // time, end time, study status, pass status and certificate. The data rows use the same
        // column order.
        Cell cell10 = row1.createCell(0);
        cell10.setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
        Cell cell12 = row1.createCell(1);
        cell12.setCellValue(employeeNumber);
        // POI column widths are in 1/256 of a character, so 4024 is roughly 15.7 characters wide.
        sheet.setColumnWidth(1,4024);
        Cell cell13 = row1.createCell(2);
        cell13.setCellValue(postName);
        Cell cell14 = row1.createCell(3);
        cell14.setCellValue(department);
        sheet.setColumnWidth(2,4024);
        Cell cell15 = row1.createCell(4);
        cell15.setCellValue(messageSource.getMessage("training.course.analysis.starttime", null, locale));
        Cell cell16 = row1.createCell(5);
        cell16.setCellValue(messageSource.getMessage("training.course.analysis.endtime", null, locale));
        Cell cell17 = row1.createCell(6);
        cell17.setCellValue(studyStatus);
        Cell cell18 = row1.createCell(7);
        cell18.setCellValue(passStatusName);
        Cell cell19 = row1.createCell(8);
        cell19.setCellValue(messageSource.getMessage("training.job.certificate", null, locale));

        cell19.setCellValue(messageSource.getMessage("training.job.certificate", null, locale));

        // A new formatter per request, producing text such as "2020-01-31 08:05:00" for the time
        // columns.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");


        // Data starts at row 1 because row 0 holds the header; each trainee takes the next row
        // index.
        int i = 1;
        // A null or empty result leaves a workbook with only the header row, which is still sent.
        if (!CollectionUtils.isEmpty(content)){
            for (UsersDutiesPojo usersDutiesPojo : content) {
                //创建数据行
                row1 = sheet.createRow(i++);
                Cell cell0 = row1.createCell(0);
                cell0.setCellValue(usersDutiesPojo.getShowName());
                Cell cell2 = row1.createCell(1);
                cell2.setCellValue(usersDutiesPojo.getEmployeeNumber());
                Cell cell3 = row1.createCell(2);
                cell3.setCellValue(usersDutiesPojo.getDutiesName());
                Cell cell4 = row1.createCell(3);
                cell4.setCellValue(usersDutiesPojo.getOrganizeName());
                Cell cell5 = row1.createCell(4);
                // A missing start or end time is shown as "- -" instead of leaving the cell empty.
                if (usersDutiesPojo.getStartTime() == null) {
                    cell5.setCellValue("- -");
                } else{
                    String jobStartTime = sdf.format(usersDutiesPojo.getStartTime());
                    cell5.setCellValue(jobStartTime);
                }

                Cell cell6 = row1.createCell(5);
                if (usersDutiesPojo.getEndTime() == null) {
                    cell6.setCellValue("- -");
                } else{
                    String jobEndTime = sdf.format(usersDutiesPojo.getEndTime());
                    cell6.setCellValue(jobEndTime);
                }

                Cell cell7 = row1.createCell(6);
                calculatedValue = "";
                Integer state = usersDutiesPojo.getState();

                // State null or 1 selects the not-started label, 2 the in-progress label and 3 the
                // completed label, each followed by a full-width colon. Any other state adds no
                // prefix.
                if (state == null || state == 1){
                    calculatedValue += unStart + "：";
                }else if (state == 2){
                    calculatedValue += going + "：";
                }else if (state == 3){
                    calculatedValue += completed + "：";
                }


                // The counts follow as completed/total; for example, state 2 with 3 of 5 done
                // gives the in-progress label, then "：3/5". A null count prints as the text
                // "null".
                calculatedValue += usersDutiesPojo.getCompleteNumber() + "/" + usersDutiesPojo.getTotalNumber();
                cell7.setCellValue(calculatedValue);
                Cell cell8 = row1.createCell(7);


                Integer passStatus1 = usersDutiesPojo.getPassStatus();
                // Pass status null or 0 gives "- -", 1 the awaiting-approval label, 2 the
                // not-passed label and 3 the passed label. Any other value leaves the cell empty.
                if (passStatus1 == null || passStatus1 == 0){
                    cell8.setCellValue("- -");
                }else if (passStatus1 == 1){
                    cell8.setCellValue(messageSource.getMessage("training.job.unapprove", null, locale));
                }else if (passStatus1 == 2){
                    cell8.setCellValue(unPassName);
                }else if (passStatus1 == 3){
                    cell8.setCellValue(passName);
                }
                Cell cell9 = row1.createCell(8);
                String url = usersDutiesPojo.getUrl();
                // The certificate column shows the stored URL text, or "- -" when there is none.
                if (url == null) {
                    cell9.setCellValue("- -");
                } else {
                    cell9.setCellValue(url);
                }
            }
        }


        try {
            // Headers must be set before the body is written to the output stream.
            response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            // URLEncoder turns spaces into "+", so they are replaced with "%20". The encoded name
            // is sent both as filename and as the RFC 5987 filename* parameter, so localized names
            // survive the download.
            String fileName = URLEncoder.encode(messageSource.getMessage("training.job.statistics.table", null, locale) + ".xlsx", "UTF-8").replace("+", "%20");
            response.setHeader("Content-Disposition",
                    "attachment; filename=\"" + fileName + "\"; filename*=UTF-8''" + fileName);
            OutputStream outputStream = response.getOutputStream();
            // The whole workbook is serialized into the response and the stream is closed. An
            // IOException is only printed to standard error, and the method returns normally.
            workbook.write(outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }
}
