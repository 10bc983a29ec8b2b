/*
 * Serves job-post training data under /training/jobExecl: paged queries of student, organization
 * and certification details, and an .xls export of student details. It also offers five upload
 * endpoints that pass a spreadsheet file and an enterprise id to TrainingJobExcelService and
 * return its list of maps. The export resolves every label through MessageSource in the current
 * client's locale and builds an HSSF workbook with one header row and one row per record. It
 * streams that workbook straight to the servlet response. Handlers that use try/catch log the
 * error and return the plain text EXCEPTION, while the rest let exceptions propagate to Spring.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingJobExcelService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.vo.TrainingJobCertificationVo;
import com.teldatro.training.vo.TrainingJobStageTaskVo;
import com.teldatro.training.vo.TrainingJobStudentAnalyseVo;
import com.teldatro.training.vo.TrainingJobUserTaskVo;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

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
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

/**
 * @ClassName TrainingJobExcelController
 * @Description 岗位首页明细导出api接口
 */
@Controller
@RequestMapping(value = "/training/jobExecl")
public class TrainingJobExcelController {
  private static final Logger log = LoggerFactory.getLogger(TrainingJobExcelController.class);

  @Autowired
  private TrainingJobExcelService jobExcelService;
  /**
   * Resolves the localized labels used for the export's sheet name, file name, column headers and
   * status texts.
   */
  @Autowired
  private MessageSource messageSource;

  @PostMapping(value = "/selectJobStudentDetailByPage")
  @ResponseBody
  public String selectJobStudentDetailByPage(@RequestBody TrainingJobStudentAnalyseVo vo) {
    try {
      Users user = Authenticator.getInstance().getCurrentUser();
      Page<TrainingJobStudentAnalyseVo> list = jobExcelService.selectJobStudentDetailByPage(vo, user);
      return JsonResult.success(list);
    } catch (Exception e) {
      log.error("selectJobStudentDetail", e);
      return "EXCEPTION";
    }
  }

  @PostMapping(value="/selectJobStudentDetailByExecl")
  @ResponseBody
  public String selectJobStudentDetailByExecl(HttpServletResponse  response, @RequestBody TrainingJobStudentAnalyseVo vo){
    try{
      Users user = Authenticator.getInstance().getCurrentUser();
      List<TrainingJobStudentAnalyseVo> list = jobExcelService.selectJobStudentDetail(vo, user);
      // Labels follow the locale of the current client. MessageSource.getMessage without a default
      // throws when a key is missing, which ends in the catch below.
      Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
      String employeeNumber = messageSource.getMessage("training.user.details.employeeNumber", null,locale);
      String postName = messageSource.getMessage("training.job.post.name", null,locale);
      String department = messageSource.getMessage("training.course.analysis.department", null,locale);
      String studyStatus = messageSource.getMessage("training.course.analysis.study.status", null,locale);
      String passStatusNames = messageSource.getMessage("training.shift.pass.status", null,locale);
      String unStart =  messageSource.getMessage("training.course.status.unstart", null,locale);
      String going = messageSource.getMessage("training.job.status.going", null,locale);
      String completed = messageSource.getMessage("training.job.status.completed",null,locale);
      String passName = messageSource.getMessage("training.learn.pass",null,locale);
      String unPassName = messageSource.getMessage("training.learn.unpass",null,locale);
      String unapproveName = messageSource.getMessage("training.job.unapprove",null,locale);

      HSSFWorkbook wb = new HSSFWorkbook();
      // The yyyyMMdd stamp appears in both the sheet name and the download file name, so both end
      // in an underscore followed by eight digits.
      String nameStr = DateUtils.format(new Date(), "yyyyMMdd");
      HSSFSheet sheet = wb.createSheet(messageSource.getMessage("training.job.student.detail", null,locale)+"_" + nameStr);
      //设置标题格式
      CellStyle titleSty = wb.createCellStyle();
      HSSFFont font = wb.createFont();
      font.setFontHeightInPoints((short) 16);
      titleSty.setFont(font);
      //设置单元格
      HSSFRow row = sheet.createRow( 0);
      row.createCell(0).setCellValue(messageSource.getMessage("training.course.trainee.name", null,locale));
      row.createCell(1).setCellValue(employeeNumber);
      row.createCell(2).setCellValue(postName);
      row.createCell(3).setCellValue(department);
      row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.starttime", null,locale));
      row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.endtime", null,locale));
      row.createCell(6).setCellValue(studyStatus);
      row.createCell(7).setCellValue(messageSource.getMessage("training.job.online.paper.avgscore", null,locale));
      row.createCell(8).setCellValue(messageSource.getMessage("training.job.offline.paper.avgscore", null,locale));
      row.createCell(9).setCellValue(passStatusNames);
      row.createCell(10).setCellValue(messageSource.getMessage("training.job.auth.name", null,locale));
      row.createCell(11).setCellValue(messageSource.getMessage("training.job.map", null,locale));
      TrainingJobStudentAnalyseVo vos;
      // A local formatter is not shared between requests, which matters because SimpleDateFormat
      // is not thread-safe.
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      for (int i = 0; i < list.size(); i++) {
        // Data rows start at index 1 so that record i lands under the header. An empty list yields
        // a file with only the header row.
        row = sheet.createRow(i + 1);
        vos = list.get(i);
        row.createCell(0).setCellValue( vos.getUserName());
        row.createCell(1).setCellValue( vos.getEmployeeNumber());
        row.createCell(2).setCellValue( vos.getDutiesName());
        row.createCell(3).setCellValue( vos.getOrganizeName());
        // A missing start time leaves the cell empty, while a missing end time on the next line
        // shows a dash.
        row.createCell(4).setCellValue( vos.getStartTime()==null?"":format.format(vos.getStartTime()));
        row.createCell(5).setCellValue( vos.getEndTime()==null?"-":format.format(vos.getEndTime()));
        // The learn-status text joins a localized state to finished/total task counts. For
        // example, status 2 with 3 of 5 tasks done gives the going label, a space and 3/5. Status
        // 1 joins its label to the counts with no space, and any value other than 1 to 4 keeps the
        // dash.
        String learnStatusName = "-";
        // Spring's StringUtils.isEmpty is true for null or an empty string, so a missing status
        // skips the comparisons and stays a dash.
        if (!StringUtils.isEmpty(vos.getLearnStatus())) {
          if(vos.getLearnStatus()==1){
            learnStatusName=unStart+vos.getFinishTask()+"/"+vos.getLearnTask();
          }else if(vos.getLearnStatus()==2){
            learnStatusName=going+" "+vos.getFinishTask()+"/"+vos.getLearnTask();
          }else if(vos.getLearnStatus()==3){
            learnStatusName=completed+" "+vos.getFinishTask()+"/"+vos.getLearnTask();
          }else if(vos.getLearnStatus()==4){
            learnStatusName=unapproveName+" "+vos.getFinishTask()+"/"+vos.getLearnTask();
          }
        }
        row.createCell(6).setCellValue(learnStatusName);
        // Online and offline average scores fall back to a dash when null; otherwise they use the
        // value's toString.
        row.createCell(7).setCellValue(vos.getXsScore()==null?"-":vos.getXsScore().toString());
        row.createCell(8).setCellValue(vos.getXxScore()==null?"-":vos.getXxScore().toString());
        String passStatusName = "-";
        if (!StringUtils.isEmpty(vos.getPassStatus())) {
          // Pass status 1 maps to the unapproved label, 2 to not passed and 3 to passed with a
          // trailing space. Any other non-null value maps to a dash.
          if(vos.getPassStatus()==1){
            passStatusName=messageSource.getMessage("training.job.unapprove", null,locale);
          }else if(vos.getPassStatus()==2){
            passStatusName=unPassName;
          }else if(vos.getPassStatus()==3){
            passStatusName=passName+" ";
          }else{
            passStatusName="-";
          }
        }
        row.createCell(9).setCellValue(passStatusName);
        row.createCell(10).setCellValue(vos.getCertificationName());
        // An empty map name is shown as a dash, while the certification name is written as
        // returned.
        row.createCell(11).setCellValue(StringUtils.isEmpty(vos.getMapName())?"-":vos.getMapName());
      }
      // The content type and the attachment Content-Disposition header make the client download an
      // .xls file. URLEncoder percent-encodes non-ASCII label text as UTF-8 and turns spaces into
      // plus signs.
      response.setContentType("application/vnd.ms-excel; charset=utf-8");
      response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(messageSource.getMessage("training.job.student.detail", null,locale)+"_" + nameStr + ".xls", "UTF-8"));
      // The workbook is serialized directly into the response output stream. The stream is then
      // flushed and closed, and the workbook is closed after it.
      ServletOutputStream out = response.getOutputStream();
      wb.write(out);
      out.flush();
      out.close();
      wb.close();
      return JsonResult.success();
    }catch (Exception e){
      log.error("selectJobStudentDetailByExecl",e);
      return "EXCEPTION";
    }
  }

  @PostMapping(value = "/selectJobList")
  @ResponseBody
  public String selectJobList(Integer type){
    try{
      Users user = Authenticator.getInstance().getCurrentUser();
      List list = jobExcelService.selectJobList(type,user);
      return JsonResult.success(list);
    }catch (Exception e){
      log.error("selectJobList",e);
      return "EXCEPTION";
    }
  }

  @PostMapping(value = "/selectJobOrganizeStudentByPage")
  @ResponseBody
  public String selectJobOrganizeStudentByPage(Page<TrainingJobStageTaskVo> page,Integer mapId,Integer certificationId,Integer taskId){
    try{
      Users user = Authenticator.getInstance().getCurrentUser();
      Page<TrainingJobStageTaskVo> list = jobExcelService.selectJobOrganizeStudentByPage(page,user,mapId,certificationId,taskId);
      return JsonResult.success(list);
    }catch (Exception e){
      log.error("selectJobOrganizeStudentByPage",e);
      return "EXCEPTION";
    }
  }

  @PostMapping(value = "/selectOrganizeStudentByPage")
  @ResponseBody
  public String selectOrganizeStudentByPage(Page<TrainingJobUserTaskVo> page,Integer jobId,String userName,Integer id){
    try{
      Users user = Authenticator.getInstance().getCurrentUser();
      Page<TrainingJobUserTaskVo> list = jobExcelService.selectOrganizeStudentByPage(page,user,jobId,userName,id);
      return JsonResult.success(list);
    }catch (Exception e){
      log.error("selectOrganizeStudentByPage",e);
      return "EXCEPTION";
    }
  }

  @PostMapping(value = "/importJobMainData")
  @ResponseBody
  public String importJobMainData(@RequestParam("file") MultipartFile file,Integer enterpriseId) throws Exception {
    List<Map> result=jobExcelService.importJobMainData(file,enterpriseId);
    return JsonResult.success(result);
  }

  @PostMapping(value = "/importJobMaterialData")
  @ResponseBody
  public String importJobMaterialData(@RequestParam("file") MultipartFile file,Integer enterpriseId) throws Exception {
    // This endpoint has the same upload contract as importJobMainData and differs only in the
    // service method called.
    List<Map> result=jobExcelService.importJobMaterialData(file,enterpriseId);
    return JsonResult.success(result);
  }

  @PostMapping(value = "/importJobPaperData")
  @ResponseBody
  public String importJobPaperData(@RequestParam("file") MultipartFile file,Integer enterpriseId) throws Exception {
    List<Map> result=jobExcelService.importJobPaperData(file,enterpriseId);
    return JsonResult.success(result);
  }

  @PostMapping(value = "/importJobShiftData")
  @ResponseBody
  public String importJobShiftData(@RequestParam("file") MultipartFile file,Integer enterpriseId) throws Exception {
    List<Map> result=jobExcelService.importJobShiftData(file,enterpriseId);
    return JsonResult.success(result);
  }

  @PostMapping(value = "/importJobDataPush")
  @ResponseBody
  public String importJobDataPush(@RequestParam("file") MultipartFile file,Integer enterpriseId) throws Exception {
    List<Map> result=jobExcelService.importJobDataPush(file,enterpriseId);
    return JsonResult.success(result);
  }

  @PostMapping(value = "/selectJobByPage")
  @ResponseBody
  public String selectJobByPage(Page<TrainingJobCertificationVo> page, String certificationName) {
    // This handler and the next have no try/catch, so failures propagate instead of producing the
    // EXCEPTION string.
    Users user = Authenticator.getInstance().getCurrentUser();
    return JsonResult.success(jobExcelService.selectJobByPage(page, certificationName,user));
  }

  @PostMapping(value = "/selectUserJobDetailByPage")
  @ResponseBody
  public String selectUserJobDetailByPage(@RequestBody TrainingJobStudentAnalyseVo vo) {
    // The filter arrives as a JSON body, unlike the parameter-bound paging handlers above, and the
    // service's Page is returned as the payload.
    Users user = Authenticator.getInstance().getCurrentUser();
    Page<TrainingJobStudentAnalyseVo> list = jobExcelService.selectUserJobDetailByPage(vo, user);
    return JsonResult.success(list);
  }
}
