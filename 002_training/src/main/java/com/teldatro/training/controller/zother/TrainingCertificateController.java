/*
 * Spring MVC controller for training certificates under /training/certificate: creating and
 * editing certificate definitions, deleting one with an audit log entry, paging certificates and
 * their holders, exporting holders to an Excel sheet, batch issuing and editing holder records,
 * revoking and reissuing, and the app-side listing and visibility toggle. Most write handlers
 * first read the caller from Authenticator, then answer with a bare status string (INVALID_TOKEN,
 * EMPTY_COMMENTER, EXCEPTION) on failure and JsonResult.success() otherwise. Persistence and
 * business rules sit in TrainingCertificateService. The caller's group id serves as the enterprise
 * id that scopes inserts and queries.
 */
package com.teldatro.training.controller.zother;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingCertificate;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCertificateService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.vo.TrainingCertificateDetailVo;
import com.teldatro.training.vo.TrainingCertificateVo;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

@Controller
@RequestMapping("/training/certificate")
public class TrainingCertificateController {
	
	private static final Logger log = LoggerFactory.getLogger(TrainingCertificateController.class);
	
	@Autowired
	private TrainingCertificateService certificateService;
	
	/**
	 * Resolves the localized column headers and cell labels of the Excel export, using the current
	 * client's locale.
	 */
	@Autowired
	private MessageSource messageSource;
	
	/**
	 * 新增证书
	 * @param certificate
	 * @return
	 */
	@RequestMapping(value="/insertCertificate",produces="application/json;charset=UTF-8")
	@ResponseBody
	public String insertCertificate(@RequestBody TrainingCertificateVo certificate) {
		Users user = null;
		try {
			// The lookup sits inside the try, so a failure there is logged and answered with
			// EXCEPTION rather than escaping the handler.
			user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			if(certificate == null) {
				return "EMPTY_COMMENTER";
			}
			// Creator, creation time and enterprise id are set on the server from the current
			// user, replacing any values sent in the body, so the certificate belongs to the
			// caller's group.
			certificate.setCreater(user.getId());
			certificate.setCreateTime(new Date());
			certificate.setEnterpriseId(user.getGroupId());
			certificateService.insertCertificate(certificate);
		} catch (Exception e) {
			log.error("", e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	}
	
	/**
	 * 修改证书
	 * @param certificate
	 * @return
	 */
	@RequestMapping(value="/updateCertificate",produces="application/json;charset=UTF-8")
	@ResponseBody
	public String updateCertificate(@RequestBody TrainingCertificateVo certificate) {
		Users user = null;
		try {
			user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			if(certificate == null) {
				return "EMPTY_COMMENTER";
			}
			// Unlike insert, nothing is stamped from the user here; the body reaches the service
			// exactly as received.
			certificateService.updateCertificate(certificate);
		} catch (Exception e) {
			log.error("", e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	}
	
	@RequestMapping(value="/deleteCertificate",produces="text/html;charset=UTF-8")
    @ResponseBody
	public String deleteCertificate(HttpServletRequest req,Integer id) {
		Users user = null;
		try {
			user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			// Builds the audit record (user, client IP, enterprise, platform from the token, i18n
			// key of the delete action) that the service receives together with the id.
			LogPojo pojo = new LogPojo();
			pojo.setUserId(user.getId());
			pojo.setOperation("certificate_delete");
			pojo.setCreateTime(new Date());
			pojo.setRemoteIp(req.getRemoteAddr());
			pojo.setEnterpriseId(user.getGroupId());
			pojo.setUserName(user.getUserName());
			pojo.setI18nKey("operation.certificate_delete.description");
			pojo.setPlatform(CommonUtil.getTerminalByToken(req));
			// The service's own result string becomes the response body on success.
			return certificateService.deleteCertificate(id, pojo);
		} catch (Exception e) {
			log.error("", e);
		}
		// Reached only after an exception was caught, because the try block returns on every other
		// path.
		return "EXCEPTION";
	}
	
	
	/***
	 * 分页查询
	 * @param page
	 * @return
	 */
	@RequestMapping(value="/selectCertificateByPage",produces="text/html;charset=UTF-8")
    @ResponseBody
    public String selectCertificateByPage(Page<TrainingCertificateVo> page,TrainingCertificate certificate) {
		Users user = Authenticator.getInstance().getCurrentUser();
		// The enterprise filter is overwritten with the caller's group, so any enterprise id bound
		// from request parameters has no effect.
		certificate.setEnterpriseId(user.getGroupId());
	    return JsonResult.success(certificateService.selectCertificateByPage(page,certificate));	
    }
	
	
	/**
	 * 查询证书详情
	 * @param page
	 * @param userId
	 * @param userName
	 * @param status
	 * @param certificateId
	 * @return
	 */
	@RequestMapping(value="/getCertificateDetailByPage",produces="text/html;charset=UTF-8")
    @ResponseBody
	public String getCertificateDetailByPage(Page<TrainingCertificateDetailVo> page,String userId,String userName,Integer status,Integer certificateId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		List<Integer> userIds = null;
		// userId is a comma-separated id list, e.g. "3,17" becomes [3, 17]; null means no user
		// filter. A non-numeric part throws NumberFormatException, which is not caught in this
		// method.
		if (userId != null) {
			String[] userIdParts = userId.split(",");
			List<String> userIdList = Arrays.asList(userIdParts);
			userIds = userIdList.stream().map(Integer::parseInt).collect(Collectors.toList());
		}
		// The map returned by selectDetailNum for this certificate is reused as the response
		// object, with the requested holder page added under the key "list".
		Map map = certificateService.selectDetailNum(certificateId);
		map.put("list", certificateService.getCertificateDetailByPage(page,user.getGroupId(),userIds,userName,status,certificateId));
	    return JsonResult.success(map);	
    }
	
	/**
	 * 导出证书详情
	 * @param response
	 * @param userId
	 * @param userName
	 * @param status
	 * @param certificateId
	 * @return
	 * @throws IOException
	 */
	@RequestMapping(value="/getCertificateDetailByExecl",produces="text/html;charset=UTF-8")
    @ResponseBody
	public String getCertificateDetailByExecl(HttpServletResponse response,String userId,String userName,Integer status,Integer certificateId) throws IOException {
		Users user = Authenticator.getInstance().getCurrentUser();
		Page<TrainingCertificateDetailVo> page = new Page<>();
		// One page of up to 9999 rows is requested, so the export contains at most 9999 holders.
		page.setPageSize(9999);
		page.setPageNumber(1);
		List<Integer> userIds = null;
		if (userId != null) {
			String[] userIdParts = userId.split(",");
			List<String> userIdList = Arrays.asList(userIdParts);
			userIds = userIdList.stream().map(Integer::parseInt).collect(Collectors.toList());
		}
		page = certificateService.getCertificateDetailByPage(page,user.getGroupId(),userIds,userName,status,certificateId);
		List<TrainingCertificateDetailVo> list = page.getContent();
		
		// This locale drives every message lookup below, so headers and labels follow the client's
		// language.
		Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
    	String employeeNumber=this.messageSource.getMessage("training.user.details.employeeNumber", null, locale);
    	String department=this.messageSource.getMessage("training.course.analysis.department", null, locale);
    	String statusNames=this.messageSource.getMessage("training.paper.status",null,locale);
    	String jobName=this.messageSource.getMessage("training.job.job.name",null,locale);
    	String learnName=this.messageSource.getMessage("training.learn.title",null,locale);
    	String courseName=this.messageSource.getMessage("training.job.course.name",null,locale);
    	String trainName=this.messageSource.getMessage("training.job.train.name",null,locale);
    	
    	// HSSFWorkbook produces the binary .xls format, matching the .xls file name and ms-excel
    	// content type set at the end.
    	HSSFWorkbook wb = new HSSFWorkbook();
        String details=this.messageSource.getMessage("training.certificate.detail", null, locale);
        HSSFSheet sheet = wb.createSheet(details);
        CellStyle titleSty = wb.createCellStyle();
        HSSFFont font = wb.createFont();
        font.setFontHeightInPoints((short) 16);
        titleSty.setFont(font);
        // Row 0 is the header with ten columns, 0 to 9; each data row fills the same columns in
        // the same order.
        HSSFRow row = sheet.createRow(0);
        String holder=this.messageSource.getMessage("training.certificate.holder", null, locale);
        row.createCell(0).setCellValue(holder);
        row.createCell(1).setCellValue(employeeNumber);
        row.createCell(2).setCellValue(department);
        String number=this.messageSource.getMessage("training.certificate.number", null, locale);
        row.createCell(3).setCellValue(number);
        row.createCell(4).setCellValue(this.messageSource.getMessage("training.shift.orgin", null, locale));
        row.createCell(5).setCellValue(this.messageSource.getMessage("training.task.name", null, locale));
        String issuer=this.messageSource.getMessage("training.certificate.issuer", null, locale);
        row.createCell(6).setCellValue(issuer);
        String issueTime=this.messageSource.getMessage("training.certificate.issue.time", null, locale);
        row.createCell(7).setCellValue(issueTime);
        String certValidity=this.messageSource.getMessage("training.certificate.validity", null, locale);
        row.createCell(8).setCellValue(certValidity);
        row.createCell(9).setCellValue(statusNames);
        
        // Shared yyyy/MM/dd format for both the issue date in column 7 and the computed expiry
        // date in column 8.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        for (int i = 0; i < list.size(); i++) {
        	// Data rows start at index 1 below the header, so list element i lands in sheet row i
        	// + 1.
        	row = sheet.createRow(i + 1);
        	TrainingCertificateDetailVo vo = list.get(i);
        	row.createCell(0).setCellValue(vo.getUserName());
        	row.createCell(1).setCellValue(vo.getEmployeeNumber());
        	row.createCell(2).setCellValue(vo.getOrganizeName());
        	row.createCell(3).setCellValue(vo.getCertificateNumber());
        	String originName = "";
        	// Origin codes 1 to 6 map to a label; code 2 writes a fixed literal instead of a
        	// localized message, and any other code leaves the cell empty.
        	if (vo.getOrigin()==1) {
        		String auto=this.messageSource.getMessage("training.certificate.auto", null, locale);
        		originName = auto;
			}else if (vo.getOrigin()==2) {
				originName = "手动";
			}else if (vo.getOrigin()==3) {
				originName = learnName;
			}else if (vo.getOrigin()==4) {
				originName = jobName;
			}else if (vo.getOrigin()==5) {
				originName = courseName;
			}else if (vo.getOrigin()==6) {
				originName = trainName;
			}
        	row.createCell(4).setCellValue(originName);
        	row.createCell(5).setCellValue(vo.getTaskName());
        	row.createCell(6).setCellValue(vo.getCreateName());
        	row.createCell(7).setCellValue(format.format(vo.getCreateTime()));
        	String validity = "";
        	// isAlways == 1 means no expiry and writes the perpetual label. Otherwise the expiry
        	// is the issue time plus getValidity() months; Calendar clamps the day, so an issue on
        	// the 31st plus 1 month into a 30-day month yields day 30.
        	if (vo.getIsAlways()==1) {
        		String perpetual=this.messageSource.getMessage("training.certificate.perpetual", null, locale);
        		validity = perpetual ;
			}else {
				Calendar cal = Calendar.getInstance();
				cal.setTime(vo.getCreateTime());
				cal.add(Calendar.MONTH, vo.getValidity());
				validity = format.format(cal.getTime());
			}
        	row.createCell(8).setCellValue(validity);
        	String statusName = "";
        	// Status 1, 2 and 3 map to effective, expired and recovered; any other value leaves
        	// the cell empty.
        	if (vo.getStatus().intValue()==1) {
        		String effective=this.messageSource.getMessage("training.certificate.effective", null, locale);
            	statusName = effective;
			}else if (vo.getStatus().intValue()==2) {
				String expired=this.messageSource.getMessage("training.certificate.expired", null, locale);
            	statusName = expired;
			}else if (vo.getStatus().intValue()==3) {
				String recovered=this.messageSource.getMessage("training.certificate.recovered", null, locale);
            	statusName = recovered;
			}
        	row.createCell(9).setCellValue(statusName);
		}
        
        response.setContentType("application/vnd.ms-excel; charset=utf-8");
        String detail=this.messageSource.getMessage("training.certificate.detail", null, locale);
        // The file name is the localized detail label plus ".xls", URL-encoded as UTF-8. '+' is
        // then replaced by %20 because URLEncoder encodes spaces as '+', which would otherwise
        // appear literally in the downloaded name.
        response.setHeader("Content-Disposition", "attachment; filename="+URLEncoder.encode(detail+".xls", "UTF-8").replace("+", "%20"));
        ServletOutputStream out = response.getOutputStream();
        // The workbook is written straight to the servlet output stream, which is then flushed and
        // closed before the workbook itself is closed.
        wb.write(out);
        out.flush();
        out.close();
        wb.close();
        
	    return JsonResult.success();	
    }
	
	/**
	 * 批量增加证书人员
	 * @param certificateDetail
	 * @return
	 */
	@RequestMapping(value="/insertCertificateDetail",produces="application/json;charset=UTF-8")
	@ResponseBody
	public String insertCertificateDetail(@RequestBody List<TrainingCertificateDetailVo> certificateDetail) {
		Users user = null;
		try {
			user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			// A null or empty list is rejected before the service is called; the whole user object
			// is passed along with the records.
			if(certificateDetail == null || certificateDetail.size()<= 0) {
				return "EMPTY_COMMENTER";
			}
			certificateService.insertCertificateDetail(certificateDetail,user);
		} catch (Exception e) {
			log.error("", e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	}
	
	/**
	 * 修改人员证书信息
	 * @param certificateDetail
	 * @return
	 */
	@RequestMapping(value="/updateCertificateDetail",produces="application/json;charset=UTF-8")
	@ResponseBody
	public String updateCertificateDetail(@RequestBody List<TrainingCertificateDetailVo> certificateDetail) {
		Users user = null;
		try {
			user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			if(certificateDetail == null || certificateDetail.size()<= 0) {
				return "EMPTY_COMMENTER";
			}
			// Unlike the batch insert, only the records are passed; the user is used just for the
			// token check above.
			certificateService.updateCertificateDetail(certificateDetail);
		} catch (Exception e) {
			log.error("", e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	}
	
	
	/**
	 * 撤回证书
	 * @param certificateDetail
	 * @return
	 */
	@RequestMapping(value="/updateDetailBack",produces="application/json;charset=UTF-8")
	@ResponseBody
	public String updateDetailBack(@RequestBody TrainingCertificateDetailVo certificateDetail) {
		try {
			Authenticator.getInstance().getCurrentUser();
			// The user lookup and the service call share this try, so a failure in either is
			// logged and answered with EXCEPTION.
			certificateService.updateDetailBack(certificateDetail);
		} catch (Exception e) {
			log.error("", e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	}
	
	/**
	 * 重新发放
	 * @param certificateDetail
	 * @return
	 */
	@RequestMapping(value="/updateDetailReissue",produces="application/json;charset=UTF-8")
	@ResponseBody
	public String updateDetailReissue(@RequestBody TrainingCertificateDetailVo certificateDetail) {
		// This lookup sits outside the try, so an exception from it propagates out of the handler
		// instead of becoming EXCEPTION.
		Authenticator.getInstance().getCurrentUser();
		try {
			certificateService.updateDetailReissue(certificateDetail);
		} catch (Exception e) {
			log.error("", e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	}
	
	/**
	 * app查询我的证书
	 * @param page
	 * @return
	 */
	@RequestMapping(value="/selectMyAppCertificateByPage",produces="text/html;charset=UTF-8")
    @ResponseBody
    public String selectMyAppCertificateByPage(Page<TrainingCertificateDetailVo> page) {
	    try {
	    	Users user = Authenticator.getInstance().getCurrentUser();
	    	if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			// The service receives the current user, so the page holds that user's own
			// certificates.
			return JsonResult.success(certificateService.selectMyAppCertificateByPage(page,user));
		} catch (Exception e) {
			// Failures are logged at info level with only the exception's toString, with no stack
			// trace, and the method falls through to JsonResult.error().
			log.info("selectMyAppCertificateByPage: "+e);
		}
	    return JsonResult.error();	
    }
	
	
	/**
	 * app修改证书隐藏
	 * @param certificateDetail
	 * @return
	 */
	@RequestMapping(value="/updateAppDetailShow",produces="application/json;charset=UTF-8")
	@ResponseBody
	public String updateAppDetailShow(@RequestBody TrainingCertificateDetail certificateDetail) {
		Users user = null;
		try {
			user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			// The record is passed on as received; no field is set from the current user before
			// the service call.
			certificateService.updateAppDetailShow(certificateDetail);
		} catch (Exception e) {
			log.error("", e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	}
	
}
