/*
 * Spring MVC controller under /training/exam that serves exams, exam types and question banks, and
 * replies with JSON strings built by JsonResult. Most handlers first read the current user from
 * the Authenticator singleton and answer with the bare string INVALID_TOKEN when there is none.
 * They then stamp the user's id or group id onto the request object and delegate to
 * TrainingExamService. Failures are caught and logged, then turned into the string EXCEPTION or an
 * empty success result, depending on the handler. selectQuestionsByExecl builds an Excel workbook
 * from the service's grouped question map, one sheet per question category, and streams it to the
 * HTTP response with localized names from MessageSource.
 */
package com.teldatro.training.controller.zother;

import com.alibaba.fastjson.JSON;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingExamType;
import com.teldatro.training.model.TrainingQuestionType;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingExamService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.vo.TrainingExamQuestionVo;
import com.teldatro.training.vo.TrainingExamVo;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPapersVo;
import com.teldatro.training.vo.TrainingQuestionVo;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.disk.DiskFileItem;
import org.apache.commons.io.FileUtils;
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
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.commons.CommonsMultipartFile;

/**
 * Handlers keep no request data in fields; the only shared members are the logger and the two
 * injected beans.
 */
@Controller
@RequestMapping ("/training/exam")
public class TrainingExamController {
	// Shared logger; most handlers log caught exceptions here with an empty message, so the stack
	// trace is the only context.
	private static final Logger log = LoggerFactory.getLogger(TrainingExamController.class);
	// Holds the persistence and business rules; the controller only fills in user-derived fields
	// and shapes the reply.
	@Autowired
	private TrainingExamService examService;

	// Resolves localized sheet names and column headers for the Excel export, using the locale of
	// the current client.
	@Autowired
	private MessageSource messageSource;

	/**
	 * 查询所有考试
	 * @param page
	 * @return
	 */
	@ResponseBody
	@RequestMapping (value = "/selectExamByPage", produces = "text/html;charset=UTF-8")
	public String selectExamByPage(Page<TrainingExamVo> page, Integer typeId, String name, String creaters,
								   String startTime, String endTime, Integer status) {
		// Returns the plain string INVALID_TOKEN, not a JsonResult, when no user or user id is
		// bound to the request, so callers must check for that raw string.
		Users user = Authenticator.getInstance().getCurrentUser();
		if (user == null || user.getId() == null) {
			return "INVALID_TOKEN";
		}
		// Stays null when creaters is empty, so the service receives no creator filter; otherwise
		// a value like "3,7" becomes [3, 7]. A non-numeric entry throws NumberFormatException,
		// which this method does not catch.
		List<Integer> creater = null;
		if (!StringUtils.isEmpty(creaters)) {
			String[] createrStr = creaters.split(",");
			List<String> createrS = Arrays.asList(createrStr);
			creater = createrS.stream().map(Integer::parseInt).collect(Collectors.toList());
		}
		// Results are scoped to the caller's group id taken from the session, not to any id sent
		// by the client.
		page = examService.selectExamByPage(page, user.getGroupId(), typeId, name, creater, startTime, endTime, status);
		return JsonResult.success(page);
	}

	/**
	 * 添加或修改考试/试卷
	 * @param exam
	 * @return
	 */
	@ResponseBody
	@RequestMapping (value = "/insertExam", produces = "application/json;charset=UTF-8")
	public String insertExam(@RequestBody TrainingExamVo exam) {
		// Stays 0 only if the service is never reached; auth failures and exceptions return
		// earlier with a plain string.
		Integer id = 0;
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			// A null id marks a new exam: only then are enterprise, creator and creation time
			// taken from the current user, so edits keep their stored owner and timestamp.
			if (exam.getId() == null) {
				exam.setEnterpriseId(user.getGroupId());
				exam.setCreater(user.getId());
				exam.setCreateTime(new Date());
			}
			// Runs on both insert and edit, so originalStatus mirrors the status sent in this
			// request.
			exam.setOriginalStatus(exam.getStatus());
			id = examService.insertExam(exam);
		} catch (Exception e) {
			log.error("", e);
			return "EXCEPTION";
		}
		// The success payload is the id the service returns for the saved exam.
		return JsonResult.success(id);
	}

	@ResponseBody
	@RequestMapping (value = "/selectRandomQuestion", produces = "application/json;charset=UTF-8")
	public String selectRandomQuestion(@RequestBody TrainingExamVo exam) {
		// The empty list is replaced by the service result; on failure the method returns
		// EXCEPTION instead of this list.
		List<TrainingQuestionVo> questionList = new ArrayList<TrainingQuestionVo>();
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			// Ownership fields are overwritten on each call, whatever the client sent, before the
			// service picks the random questions.
			exam.setEnterpriseId(user.getGroupId());
			exam.setCreater(user.getId());
			exam.setCreateTime(new Date());
			questionList = examService.selectRandomQuestion(exam);
		} catch (Exception e) {
			log.error("", e);
			return "EXCEPTION";
		}
		return JsonResult.success(questionList);
	}

	@ResponseBody
	@RequestMapping (value = "/updateExam", produces = "application/json;charset=UTF-8")
	public String updateExam(@RequestBody TrainingExamVo exam) {
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			// Status 2 records who archived the exam and when, and leaves originalStatus as
			// stored; any other status overwrites originalStatus with the new status, as
			// insertExam does.
			if (exam != null && exam.getStatus() == 2) {
				exam.setArchiverId(user.getId());
				exam.setArchiveTime(new Date());
			} else {
				exam.setOriginalStatus(exam.getStatus());
			}
			examService.updateExam(exam);
		} catch (Exception e) {
			log.error("", e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	}

	@ResponseBody
	@RequestMapping (value = "/selectPaperExam", produces = "text/html;charset=UTF-8")
	public String selectPaperExam(Integer examId) {
		// A raw map, because the paper structure the service returns is untyped here; it is
		// serialized as-is.
		Map paper = new HashMap();
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			paper = examService.selectPaperExam(examId);
		} catch (Exception e) {
			log.error("", e);
			return "EXCEPTION";
		}
		return JsonResult.success(paper);
	}

	@ResponseBody
	@RequestMapping (value = "/deleteExam", produces = "application/json;charset=UTF-8")
	public String deleteExam(HttpServletRequest req, @RequestBody TrainingExamVo exam) {
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			// Builds an audit record before the delete: user, group, client IP, the platform
			// derived from the request token, and the i18n key used to render the log text.
			LogPojo pojo = new LogPojo();
			pojo.setUserId(user.getId());
			pojo.setOperation("paper_delete");
			pojo.setCreateTime(new Date());
			pojo.setRemoteIp(req.getRemoteAddr());
			pojo.setEnterpriseId(user.getGroupId());
			pojo.setUserName(user.getUserName());
			pojo.setI18nKey("operation.paper_delete.description");
			pojo.setPlatform(CommonUtil.getTerminalByToken(req));
			// The service's string result is returned directly, so its format, not JsonResult,
			// decides what the client sees.
			return examService.deleteExam(exam.getId(), pojo);
		} catch (Exception e) {
			log.error("", e);
			return "EXCEPTION";
		}
	}

	@ResponseBody
	@RequestMapping (value = "/selectExamQuestion", produces = "application/json;charset=UTF-8")
	public String selectExamQuestion(@RequestBody TrainingExamVo exam) {
		// Starts empty, so a failed lookup still yields a success reply with an empty list;
		// exceptions here are logged and not reported as EXCEPTION.
		List<TrainingExamQuestionVo> questionList = new ArrayList<TrainingExamQuestionVo>();
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			// Unlike the write handlers, only a missing user is rejected; a user without an id
			// passes.
			if (user == null) {
				return "INVALID_TOKEN";
			}
			questionList = examService.selectExamQuestion(exam.getId());
		} catch (Exception e) {
			log.error("", e);
		}
		return JsonResult.success(questionList);
	}

	@ResponseBody
	@RequestMapping (value = "/selectRandomType", produces = "application/json;charset=UTF-8")
	public String selectRandomType(@RequestBody TrainingExamVo exam) {
		List<Map> list = new ArrayList<Map>();
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if (user == null) {
				return "INVALID_TOKEN";
			}
			// The whole user object goes to the service, which derives any scoping from it; a
			// failure leaves the list empty and still returns success.
			list = examService.selectRandomType(user, exam.getId());
		} catch (Exception e) {
			log.error("", e);
		}
		return JsonResult.success(list);
	}

	@ResponseBody
	@RequestMapping (value = "/selectQuestionTypeId", produces = "text/html;charset=UTF-8")
	public String selectQuestionTypeId(@RequestBody Map<String, Object> param) {
		List<Map> typeList = new ArrayList<>();
		// fastjson re-serializes the loosely typed questionTypes entry and parses it back as
		// TrainingQuestionType objects. This and the materialId cast run outside the try block, so
		// their failures are not caught here.
		List<TrainingQuestionType> questionTypes = JSON.parseArray(JSON.toJSONString(param.get("questionTypes")), TrainingQuestionType.class);

		Integer materialId = (Integer) param.get("materialId");
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			List<Integer> typeIds = null;
			String title = null;
			// Null ids are dropped so the service gets only real type ids, and only the first
			// entry's title becomes the title filter; with no types both filters stay null.
			if (!CollectionUtils.isEmpty(questionTypes)){
				typeIds = questionTypes.stream().map(TrainingQuestionType::getId).collect(Collectors.toList());
				typeIds.removeAll(Collections.singleton(null));
				title = questionTypes.get(0).getTitle();
			}

			// The user check comes after the input parsing, so malformed input can fail before a
			// missing user is detected.
			if (user == null) {
				return "INVALID_TOKEN";
			}
			typeList = examService.selectQuestionTypeId(user.getGroupId(), typeIds, title, materialId);
		} catch (Exception e) {
			log.error("", e);
		}
		return JsonResult.success(typeList);
	}

	@ResponseBody
	@RequestMapping (value = "/selectQuestionType", produces = "application/json;charset=UTF-8")
	public String selectQuestionType(@RequestBody List<TrainingQuestionType> questionTypes) {
		List<Map> typeList = new ArrayList<Map>();
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			List<Integer> typeIds = null;
			// Ids are passed through unfiltered, so a type without an id adds a null to the list,
			// unlike selectQuestionTypeId.
			if (!CollectionUtils.isEmpty(questionTypes)){
				typeIds = questionTypes.stream().map(TrainingQuestionType::getId).collect(Collectors.toList());
			}
			if (user == null) {
				return "INVALID_TOKEN";
			}
			typeList = examService.selectQuestionType(user.getGroupId(), typeIds);
		} catch (Exception e) {
			log.error("", e);
		}
		return JsonResult.success(typeList);
	}

	@ResponseBody
	@RequestMapping (value = "/selectQuestionListByPage", produces = "text/html;charset=UTF-8")
	public String selectQuestionListByPage(Page<TrainingQuestionVo> page, String typeId, String questionName,
										   String questionType, Integer isNotType) {
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			// Both filters accept comma-separated ids, e.g. typeId "4,9" becomes [4, 9]; an empty
			// or missing string leaves the filter null. A parse error is caught below, and the
			// page is returned as it was bound from the request.
			List<Integer> typeIds = null;
			if (typeId != null && !"".equals(typeId)) {
				String[] typeStr = typeId.split(",");
				List<String> types = Arrays.asList(typeStr);
				typeIds = types.stream().map(Integer::parseInt).collect(Collectors.toList());
			}
			List<Integer> questionTypes = null;
			if (questionType != null && !"".equals(questionType)) {
				String[] questionTypeStr = questionType.split(",");
				List<String> types = Arrays.asList(questionTypeStr);
				questionTypes = types.stream().map(Integer::parseInt).collect(Collectors.toList());
			}
			// The session's group id scopes the question search; isNotType is passed through
			// untouched.
			page = examService.selectQuestionListByPage(page, user.getGroupId(), typeIds, questionName, questionTypes,
					isNotType);
		} catch (Exception e) {
			log.error("", e);
		}
		return JsonResult.success(page);
	}

	@ResponseBody
	@RequestMapping (value = "/selectQuestionById", produces = "application/json;charset=UTF-8")
	public String selectQuestionById(@RequestBody List<TrainingQuestionVo> questionVo) {
		// Stays null if the service throws, so the client then gets a success reply wrapping null.
		List<TrainingQuestionVo> trainingQuestionVo = null;
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			trainingQuestionVo = examService.selectQuestionById(questionVo);
		} catch (Exception e) {
			log.error("", e);
		}
		return JsonResult.success(trainingQuestionVo);
	}

	/**
	 * 查询考试类型列表
	 * @param examType
	 * @return
	 */
	@ResponseBody
	@RequestMapping (value = "/selectExamType", produces = "text/html;charset=UTF-8")
	public String selectExamType(TrainingExamType examType) {
		List<TrainingExamType> examTypeList = null;
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			// Returns EMPTY_COMMENTER when no type object was bound; otherwise the caller's group
			// id replaces any enterprise id sent by the client.
			if (examType == null) {
				return "EMPTY_COMMENTER";
			}
			examType.setEnterpriseId(user.getGroupId());
			examTypeList = examService.selectExamType(examType);
		} catch (Exception e) {
			log.error("", e);
			return "EXCEPTION";
		}
		return JsonResult.success(examTypeList);
	}

	/**
	 * 新增试卷类型
	 * @param examType
	 * @return
	 */
	@ResponseBody
	@RequestMapping (value = "/insertExamType", produces = "text/html;charset=UTF-8")
	public String insertExamType(TrainingExamType examType) {
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			if (examType == null) {
				return "EMPTY_COMMENTER";
			}
			examType.setEnterpriseId(user.getGroupId());
			examType.setCreater(user.getId());
			examType.setCreateTime(new Date());
			// The service answers with a map: isNum "0" flags a type name that already exists, and
			// examType holds the saved type returned on success. A missing isNum key throws and is
			// reported as EXCEPTION.
			Map map = examService.insertExamType(examType);
			String isNum = map.get("isNum").toString();
			examType = (TrainingExamType) map.get("examType");
			// Duplicates come back through JsonResult.error with a message saying a type of the
			// same name exists.
			if ("0".equals(isNum)) {
				return JsonResult.error("存在相同类型名称", null);
			}
		} catch (Exception e) {
			log.error("", e);
			return "EXCEPTION";
		}
		return JsonResult.success(examType);
	}

	/**
	 * 删除试卷类型
	 * @param id
	 * @return
	 */
	@ResponseBody
	@RequestMapping (value = "/deleteExamType", produces = "text/html;charset=UTF-8")
	public String deleteExamType(Integer id) {
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			// Deletes by id alone; a null id is handed to the service as is.
			examService.deleteExamType(id);
		} catch (Exception e) {
			log.error("", e);
			return "EXCEPTION";
		}
		return JsonResult.success();
	}

	// Wraps a file on disk as a Spring MultipartFile. The DiskFileItem uses the file length as its
	// size threshold and the file's parent directory as its repository, and the whole file is
	// copied into the item. An IOException is only logged, and the wrapper is still returned.
	public MultipartFile getMultipartFile(File file) {
		DiskFileItem item = new DiskFileItem("file", "multipart/form-data", true, file.getName(), (int) file.length(),
				file.getParentFile());
		try {
			OutputStream os = item.getOutputStream();
			os.write(FileUtils.readFileToByteArray(file));
		} catch (IOException e) {
			log.error("题库导出转换表格异常：", e);
		}

		return new CommonsMultipartFile(item);
	}

	// Maps a zero-based option index to its letter, e.g. 2 gives "C"; indexes outside 0 to 9 give
	// an empty string, matching the ten option columns A to J in the export.
	private String userSelect(Integer s) {
		String select = "";
		switch (s) {
			case 0:
				select = "A";
				break;
			case 1:
				select = "B";
				break;
			case 2:
				select = "C";
				break;
			case 3:
				select = "D";
				break;
			case 4:
				select = "E";
				break;
			case 5:
				select = "F";
				break;
			case 6:
				select = "G";
				break;
			case 7:
				select = "H";
				break;
			case 8:
				select = "I";
				break;
			case 9:
				select = "J";
				break;

			default:
				break;
		}
		return select;
	}

	/**
	 * 查询勾选的习题
	 * @param response
	 * @param questionIds(习题ID)
	 * @param typeId(习题库ID)
	 * @param isAll
	 * @return
	 */
	@ResponseBody
	@RequestMapping (value = "/selectQuestionsByExecl", produces = "text/html;charset=UTF-8")
	public String selectQuestionsByExecl(HttpServletResponse response, String questionIds, Integer typeId,
										 Integer isAll, Integer isNotType, Integer enterpriseId) {
		// Any exception in the export is logged and answered with JsonResult.error(); success
		// means the workbook has already been written to the response.
		try {
			Users user = Authenticator.getInstance().getCurrentUser();
			if (user == null || user.getId() == null) {
				return "INVALID_TOKEN";
			}
			Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
			// Empty when questionIds is blank; e.g. "12,15" gives [12, 15]. The service combines
			// it with typeId, isAll, isNotType and the caller's group id to choose the questions.
			List<Integer> questionIdList = new ArrayList<Integer>();
			if (!StringUtils.isEmpty(questionIds)) {
				questionIdList = Arrays.stream(questionIds.split(",")).map(Integer::parseInt).collect(Collectors.toList());
			}
			Map<Integer, List<TrainingQuestionVo>> questionMap = examService
					.selectQuestionsByExecl(questionIdList, typeId, isAll, isNotType, user.getGroupId());
			// The service groups questions by an integer key; keys 0, 3, 4, 2, 1 and 5 feed the
			// single-choice, multiple-choice, true-or-false, fill-in-the-blank, essay and
			// operation sheets, in that order. A missing key gives null and leaves that sheet with
			// only its header row.
			List<TrainingQuestionVo> list1 = questionMap.get(0);
			List<TrainingQuestionVo> list2 = questionMap.get(3);
			List<TrainingQuestionVo> list3 = questionMap.get(4);
			List<TrainingQuestionVo> list4 = questionMap.get(2);
			List<TrainingQuestionVo> list5 = questionMap.get(1);
			List<TrainingQuestionVo> list6 = questionMap.get(5);

			// Sheets are created in a fixed order, which becomes their tab order in the file;
			// their names come from message keys in the client's locale.
			HSSFWorkbook wb = new HSSFWorkbook();
			HSSFSheet sheet1 = wb
					.createSheet(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale));
			HSSFSheet sheet2 = wb
					.createSheet(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale));
			HSSFSheet sheet3 = wb
					.createSheet(messageSource.getMessage("training.user.details.trueOrFalseQuestions", null, locale));
			HSSFSheet sheet4 = wb
					.createSheet(messageSource.getMessage("training.user.details.fillBlankQuestion", null, locale));
			HSSFSheet sheet5 = wb.createSheet(messageSource.getMessage("training.user.details.essayQuestion", null, locale));
			HSSFSheet sheet6 = wb.createSheet(messageSource.getMessage("training.user.details.opertate", null, locale));
			CellStyle titleSty = wb.createCellStyle();
			HSSFFont font = wb.createFont();
			font.setFontHeightInPoints((short) 16);
			titleSty.setFont(font);
			// 单选题表头
			HSSFRow row = sheet1.createRow(0);
			// Single-choice header: question, bank, answer and explanation, then option columns A
			// to J at indexes 4 to 13.
			row.createCell(0).setCellValue(messageSource.getMessage("training.question.content", null, locale));// 题目
			row.createCell(1).setCellValue(messageSource.getMessage("training.user.subject.bank", null, locale));// 题库
			row.createCell(2).setCellValue(messageSource.getMessage("training.answer.not.null", null, locale));// 答案
			row.createCell(3).setCellValue(messageSource.getMessage("training.exam.answer.explain", null, locale));// 答案解析
			row.createCell(4).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "A");
			row.createCell(5).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "B");
			row.createCell(6).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "C");
			row.createCell(7).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "D");
			row.createCell(8).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "E");
			row.createCell(9).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "F");
			row.createCell(10).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "G");
			row.createCell(11).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "H");
			row.createCell(12).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "I");
			row.createCell(13).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "J");
			// Each question takes row i + 1 below the header; the question cell holds its name, a
			// line break, and the picture path when one exists.
			if (!CollectionUtils.isEmpty(list1)) {
				for (int i = 0; i < list1.size(); i++) {
					row = sheet1.createRow(i + 1);
					TrainingQuestionVo vo = list1.get(i);
					row.createCell(0).setCellValue(
							vo.getName() + "\n" + (StringUtils.isEmpty(vo.getPicturePath()) ? "" : vo.getPicturePath()));
					row.createCell(1).setCellValue(vo.getTypeName());
					List<TrainingOptionsVo> optionsVos = vo.getOptionsList();
					String answer = "";
					// Single choice takes the letter of the first option flagged isAnswer 1 and
					// stops. Null options are skipped, because Spring's StringUtils.isEmpty treats
					// null as empty.
					if (!CollectionUtils.isEmpty(optionsVos)) {
						for (int m = 0; m < optionsVos.size(); m++) {
							if (!StringUtils.isEmpty(optionsVos.get(m))) {
								if (optionsVos.get(m).getIsAnswer() == 1) {
									answer = userSelect(m);
									break;
								}
							}
						}
					}
					row.createCell(2).setCellValue(answer);
					row.createCell(3).setCellValue(vo.getRemark());
					// Option m goes in column m + 4, so option 0 lands under header A; a skipped
					// null option leaves its cell empty rather than shifting later options left.
					if (!CollectionUtils.isEmpty(optionsVos)) {
						for (int m = 0; m < optionsVos.size(); m++) {
							if (!StringUtils.isEmpty(optionsVos.get(m))) {
								row.createCell(m + 4).setCellValue(optionsVos.get(m).getOptionsName() + "\n"
										+ (StringUtils.isEmpty(optionsVos.get(m).getPicturePath()) ? ""
												: (optionsVos.get(m).getPicturePath())));
							}
						}
					}
				}
			}
			// 多选题表头
			row = sheet2.createRow(0);
			// The multiple-choice header repeats the single-choice layout column for column.
			row.createCell(0).setCellValue(messageSource.getMessage("training.question.content", null, locale));// 题目
			row.createCell(1).setCellValue(messageSource.getMessage("training.user.subject.bank", null, locale));// 题库
			row.createCell(2).setCellValue(messageSource.getMessage("training.answer.not.null", null, locale));// 答案
			row.createCell(3).setCellValue(messageSource.getMessage("training.exam.answer.explain", null, locale));// 答案解析
			row.createCell(4).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "A");
			row.createCell(5).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "B");
			row.createCell(6).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "C");
			row.createCell(7).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "D");
			row.createCell(8).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "E");
			row.createCell(9).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "F");
			row.createCell(10).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "G");
			row.createCell(11).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "H");
			row.createCell(12).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "I");
			row.createCell(13).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "J");
			if (!CollectionUtils.isEmpty(list2)) {
				for (int i = 0; i < list2.size(); i++) {
					row = sheet2.createRow(i + 1);
					TrainingQuestionVo vo = list2.get(i);
					row.createCell(0).setCellValue(
							vo.getName() + "\n" + (StringUtils.isEmpty(vo.getPicturePath()) ? "" : vo.getPicturePath()));
					row.createCell(1).setCellValue(vo.getTypeName());
					List<TrainingOptionsVo> optionsList = vo.getOptionsList();
					String answer = "";
					// Each option flagged as an answer adds its letter in option order, e.g. flags
					// on options 0 and 2 give "AC"; with no flagged option the answer cell stays
					// empty.
					if (!CollectionUtils.isEmpty(optionsList)) {
						for (int m = 0; m < optionsList.size(); m++) {
							if (!StringUtils.isEmpty(optionsList.get(m))) {
								if (optionsList.get(m).getIsAnswer() == 1) {
									if ("".equals(answer)) {
										answer = userSelect(m);
									} else {
										answer += userSelect(m);
									}
								}
							}
						}
					}
					row.createCell(2).setCellValue(answer);
					row.createCell(3).setCellValue(vo.getRemark());
					if (!CollectionUtils.isEmpty(optionsList)) {
						for (int m = 0; m < optionsList.size(); m++) {
							if (!StringUtils.isEmpty(optionsList.get(m))) {
								row.createCell(m + 4).setCellValue(optionsList.get(m).getOptionsName() + "\n"
										+ (StringUtils.isEmpty(optionsList.get(m).getPicturePath()) ? ""
												: (optionsList.get(m).getPicturePath())));
							}
						}
					}
				}
			}
			// 判断题表头
			row = sheet3.createRow(0);
			// True-or-false has only two option columns, and its rows hold fixed localized right
			// and wrong labels instead of stored options.
			row.createCell(0).setCellValue(messageSource.getMessage("training.question.content", null, locale));// 题目
			row.createCell(1).setCellValue(messageSource.getMessage("training.user.subject.bank", null, locale));// 题库
			row.createCell(2).setCellValue(messageSource.getMessage("training.answer.not.null", null, locale));// 答案
			row.createCell(3).setCellValue(messageSource.getMessage("training.exam.answer.explain", null, locale));// 答案解析
			row.createCell(4).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "A");
			row.createCell(5).setCellValue(messageSource.getMessage("training.user.details.option", null, locale) + "B");
			if (!CollectionUtils.isEmpty(list3)) {
				for (int i = 0; i < list3.size(); i++) {
					row = sheet3.createRow(i + 1);
					TrainingQuestionVo vo = list3.get(i);
					row.createCell(0).setCellValue(
							vo.getName() + "\n" + (StringUtils.isEmpty(vo.getPicturePath()) ? "" : vo.getPicturePath()));
					row.createCell(1).setCellValue(vo.getTypeName());
					String answer = "";
					// isCorrect 1 exports as answer A, any other non-null value as B, and null
					// leaves the answer blank.
					if (!StringUtils.isEmpty(vo.getIsCorrect())) {
						if (vo.getIsCorrect() == 1) {
							answer = "A";
						} else {
							answer = "B";
						}
					}
					row.createCell(2).setCellValue(answer);
					row.createCell(3).setCellValue(vo.getRemark());
					row.createCell(4).setCellValue(messageSource.getMessage("training.exam.right", null, locale));
					row.createCell(5).setCellValue(messageSource.getMessage("training.exam.error", null, locale));
				}

			}
			// 填空题表头
			row = sheet4.createRow(0);
			// Fill-in-the-blank has no answer column: the explanation sits in column 2 and blanks
			// 1 to 20 take columns 3 to 22.
			row.createCell(0).setCellValue(messageSource.getMessage("training.question.content", null, locale));// 题目
			row.createCell(1).setCellValue(messageSource.getMessage("training.user.subject.bank", null, locale));// 题库
			row.createCell(2).setCellValue(messageSource.getMessage("training.exam.answer.explain", null, locale));// 答案解析
			row.createCell(3)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "1");
			row.createCell(4)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "2");
			row.createCell(5)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "3");
			row.createCell(6)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "4");
			row.createCell(7)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "5");
			row.createCell(8)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "6");
			row.createCell(9)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "7");
			row.createCell(10)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "8");
			row.createCell(11)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "9");
			row.createCell(12)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "10");
			row.createCell(13)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "11");
			row.createCell(14)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "12");
			row.createCell(15)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "13");
			row.createCell(16)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "14");
			row.createCell(17)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "15");
			row.createCell(18)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "16");
			row.createCell(19)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "17");
			row.createCell(20)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "18");
			row.createCell(21)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "19");
			row.createCell(22)
					.setCellValue(messageSource.getMessage("training.user.details.gap.filling", null, locale) + "20");
			if (!CollectionUtils.isEmpty(list4)) {
				for (int i = 0; i < list4.size(); i++) {
					row = sheet4.createRow(i + 1);
					TrainingQuestionVo vo = list4.get(i);
					row.createCell(0).setCellValue(
							vo.getName() + "\n" + (StringUtils.isEmpty(vo.getPicturePath()) ? "" : vo.getPicturePath()));
					row.createCell(1).setCellValue(vo.getTypeName());
					List<TrainingOptionsVo> optionsVos = vo.getOptionsList();
					row.createCell(2).setCellValue(vo.getRemark());
					// Each blank's text comes from the option list, with option m in column m + 3,
					// e.g. the first option under blank 1.
					if (!CollectionUtils.isEmpty(optionsVos)) {
						for (int m = 0; m < optionsVos.size(); m++) {
							if (!StringUtils.isEmpty(optionsVos.get(m))) {
								row.createCell(m + 3).setCellValue(optionsVos.get(m).getOptionsName() + "\n"
										+ (StringUtils.isEmpty(optionsVos.get(m).getPicturePath()) ? ""
												: (optionsVos.get(m).getPicturePath())));
							}
						}
					}
				}
			}
			// 简答题表头
			row = sheet5.createRow(0);
			// Essay questions export only question, bank and explanation, and the explanation
			// comes from the remark field.
			row.createCell(0).setCellValue(messageSource.getMessage("training.question.content", null, locale));// 题目
			row.createCell(1).setCellValue(messageSource.getMessage("training.user.subject.bank", null, locale));// 题库
			row.createCell(2).setCellValue(messageSource.getMessage("training.exam.answer.explain", null, locale));// 答案解析
			if (!CollectionUtils.isEmpty(list5)) {
				for (int i = 0; i < list5.size(); i++) {
					row = sheet5.createRow(i + 1);
					TrainingQuestionVo vo = list5.get(i);
					row.createCell(0).setCellValue(
							vo.getName() + "\n" + (StringUtils.isEmpty(vo.getPicturePath()) ? "" : vo.getPicturePath()));
					row.createCell(1).setCellValue(vo.getTypeName());
					row.createCell(2).setCellValue(vo.getRemark());
				}
			}
			// 操作题表头
			row = sheet6.createRow(0);
			// The operation sheet's third column is headed as the execution standard but is filled
			// from the same remark field that other sheets use for the explanation.
			row.createCell(0).setCellValue(messageSource.getMessage("training.question.content", null, locale));// 题目
			row.createCell(1).setCellValue(messageSource.getMessage("training.user.subject.bank", null, locale));// 题库
			row.createCell(2).setCellValue(messageSource.getMessage("training.user.executive.standard", null, locale));// 执行标准
			if (!CollectionUtils.isEmpty(list6)) {
				for (int i = 0; i < list6.size(); i++) {
					row = sheet6.createRow(i + 1);
					TrainingQuestionVo vo = list6.get(i);
					row.createCell(0).setCellValue(
							vo.getName() + "\n" + (StringUtils.isEmpty(vo.getPicturePath()) ? "" : vo.getPicturePath()));
					row.createCell(1).setCellValue(vo.getTypeName());
					row.createCell(2).setCellValue(vo.getRemark());
				}
			}
			// 下载出来文件的名字
			response.setContentType("application/vnd.ms-excel; charset=utf-8");
			// URLEncoder encodes spaces as +, so each + is rewritten as %20 in the UTF-8 encoded
			// filename header.
			response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode("试题导出" + ".xls", "UTF-8").replace("+", "%20"));
			// The stream is flushed and closed before the workbook is closed; by then the response
			// already holds the whole file.
			ServletOutputStream out = response.getOutputStream();
			wb.write(out);
			out.flush();
			out.close();
			wb.close();
			return JsonResult.success();
		} catch (Exception e) {
			// Logged at info level with only the exception's toString, so no stack trace is kept.
			log.info("selectQuestionsByExecl: " + e);
			return JsonResult.error();
		}
	}

	@RequestMapping ("/selectExamPaperByPage")
	@ResponseBody
	public String selectExamPaperByPage(Page<TrainingPapersVo> page, Integer questionId, String paperName) {
		// No token check here: the current user, possibly null, goes to the service with the
		// filters, and no exception is caught.
		Users user = Authenticator.getInstance().getCurrentUser();
		page = examService.selectExamPaperByPage(page, questionId, paperName, user);
		return JsonResult.success(page);
	}

	@RequestMapping ("/updateExamQuestion")
	@ResponseBody
	public String updateExamQuestion(@RequestBody List<TrainingExamQuestionVo> examQuestionVoList) {
		// Saves the edited exam-question list with the current user; there is no token check or
		// exception handling here, so failures propagate to Spring.
		Users user = Authenticator.getInstance().getCurrentUser();
		examService.updateExamQuestion(examQuestionVoList, user);
		return JsonResult.success();
	}
}
