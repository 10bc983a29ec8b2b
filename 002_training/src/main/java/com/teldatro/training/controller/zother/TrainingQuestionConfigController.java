/*
 * Manages question banks for training papers under /training/questionConfig and stores everything
 * through TrainingPaperRemoteService. The bulk import reads five sheets of an uploaded Excel
 * workbook and checks each row with rules specific to its sheet. It builds TrainingQuestionVo
 * objects tagged with the paper, the requested class and the caller's group id, saves all accepted
 * rows in one call, and reports success and error counts. The other endpoints save single
 * questions or JSON lists, delete questions only when getPaperDoCount is zero, edit options and
 * return counts.
 */
package com.teldatro.training.controller.zother;

import com.alibaba.fastjson.JSON;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.util.ExcelUtil;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingQuestionVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.multipart.MultipartFile;

@Controller
@RequestMapping(value = "/training/questionConfig")
public class TrainingQuestionConfigController {

	private static final Logger log = LoggerFactory.getLogger(TrainingQuestionConfigController.class);

	@Autowired
	private TrainingPaperRemoteService paperService;


	@RequestMapping(value = "/saveNewQuestionDetail", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String saveNewQuestionDetail(Integer paperId, @RequestParam("file") MultipartFile file, Integer typeId) {
		Users user = Authenticator.getInstance().getCurrentUser();
		try {
			// 判断文件类型是否正确
			if (!file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf(".") + 1).equals("xls") && !file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf(".") + 1).equals("xlsx")) {
				return JsonResult.error("4", "文件格式错误");
			}
			// Holds successNum and errorNum for the response. A row that fails any check is
			// counted in errorNum and skipped; it does not stop the import.
			Map<String, Integer> result = new HashMap<>();
			int successNum = 0;
			int errorNum = 0;

			//单选
			List<List<Object>> excelList0 = ExcelUtil.getBankListByExcel(file.getInputStream(), file.getOriginalFilename(), 0);
			// Sheet indexes 0 to 4 are each read from a fresh getInputStream call, one ExcelUtil
			// pass per sheet. The sheet index decides the question type assigned below.
			List<List<Object>> excelList1 = ExcelUtil.getBankListByExcel(file.getInputStream(), file.getOriginalFilename(), 1);
			//问答
		 	List<List<Object>> excelList2 = ExcelUtil.getBankListByExcel(file.getInputStream(), file.getOriginalFilename(), 2);
			//不定项选择
			List<List<Object>> excelList3 = ExcelUtil.getBankListByExcel(file.getInputStream(), file.getOriginalFilename(), 3);
			//判断
			List<List<Object>> excelList4 = ExcelUtil.getBankListByExcel(file.getInputStream(), file.getOriginalFilename(), 4);

			// When all five sheets are empty, the response is a success carrying an empty map,
			// with no counts and no save call.
			if (CollectionUtils.isEmpty(excelList0) && CollectionUtils.isEmpty(excelList1) && CollectionUtils.isEmpty(excelList2) && CollectionUtils.isEmpty(excelList3) && CollectionUtils.isEmpty(excelList4)) {

				return JsonResult.success(result);
			}

			List<TrainingQuestionVo> questionList = new ArrayList<TrainingQuestionVo>();
			// Sheet 0 columns are: 0 question text, 1 answer letter, 2 option count, 3 remark, and
			// 4 onward the option texts. Every loop starts at index 1, so the first row of each
			// sheet is skipped and not counted.
			for (int i = 1; i < excelList0.size(); i++) {
				List<Object> list = (List<Object>) excelList0.get(i);
				if (CollectionUtils.isEmpty(list) || list.size() <= 3) {
					errorNum++;
					continue;
				}
				if (StringUtils.isEmpty(list.get(1)) || StringUtils.isEmpty(list.get(2)) || StringUtils.isEmpty(list.get(0))) {
					errorNum++;
					continue;
				}

				TrainingQuestionVo question = new TrainingQuestionVo();
				question.setPaperId(paperId);
				question.setQuestionClass(typeId);
				question.setEnterpriseId(user.getGroupId());
				//验证数据
				Boolean isVaild = false;
				// Question text longer than 500 characters after trimming rejects the row; every
				// sheet applies the same limit.
				if (list.get(0).toString().trim().length() > 500) {
					errorNum++;
					continue;
				}
				// The count is parsed as a double, so 4 and 4.0 both mean four options. An option
				// longer than 150 trimmed characters, or exactly equal to a later option, marks
				// the row invalid. A cell must exist for every counted option; an index or
				// number-format exception ends the whole request in the catch below, before
				// anything is saved.
				for (int j = 0; j < Double.parseDouble(list.get(2).toString()); j++) {
					String optionsName1 = list.get(4 + j).toString();
					if (optionsName1.trim().length() > 150) {
						isVaild = true;
					} else {
						for (int k = j + 1; k < Double.parseDouble(list.get(2).toString()); k++) {
							String optionsName2 = list.get(4 + k).toString();
							if (optionsName1.equals(optionsName2)) {
								isVaild = true;
							}
						}
					}
				}

				if (isVaild) {
					errorNum++;
					continue;
				}

				//判断选的选项是不是在范围内
				if (list.get(1).toString().length() == 1) {
					// The answer must be a single letter whose zero-based position is below the
					// option count. With count 4 and answer c: C is 67, 67 - 64 - 1 = 2, and 2 - 4
					// = -2, so it is accepted. With E: 4 - 4 = 0, so it is rejected.
					double selectRight = list.get(1).toString().toUpperCase().charAt(0) - 64 - 1 - Double.parseDouble(list.get(2).toString());

					if (!(selectRight <= -1)) {
						errorNum++;
						continue;
					}
				} else {
					errorNum++;
					continue;
				}


				question.setQuestionType(0);
				question.setQuestionName(list.get(0).toString());

				if (list.get(3) != null && !StringUtils.isEmpty(list.get(3))) {
					question.setRemark(list.get(3).toString());
				}

				//判断选项
				for (int j = 0; j < Double.parseDouble(list.get(2).toString()); j++) {
					TrainingOptionsVo options = new TrainingOptionsVo();
					options.setOptionsName(list.get(4 + j).toString());
					// Option j is flagged correct when the answer contains the letter userSelect
					// gives for position j.
					if (list.get(1).toString().trim().toUpperCase().contains(userSelect(j))) {
						options.setIsAnswer(1);
					} else {
						options.setIsAnswer(0);
					}
					question.getOptionsList().add(options);
				}
				successNum++;
				questionList.add(question);
			}

			// Sheet 1 columns are: 0 text, 1 option count, 2 remark, and 3 onward the options. A
			// row needs at least three cells.
			for (int i = 1; i < excelList1.size(); i++) {
				List<Object> list = (List<Object>) excelList1.get(i);
				if (CollectionUtils.isEmpty(list) || list.size() <= 2) {
					errorNum++;
					continue;
				}
				if (StringUtils.isEmpty(list.get(1)) || StringUtils.isEmpty(list.get(0))) {
					errorNum++;
					continue;
				}

				TrainingQuestionVo question = new TrainingQuestionVo();
				question.setQuestionClass(typeId);
				question.setEnterpriseId(user.getGroupId());
				question.setPaperId(paperId);
				//验证数据
				Boolean isVaild = false;
				if (list.get(0).toString().trim().length() > 500) {
					errorNum++;
					continue;
				}
				for (int j = 0; j < Double.parseDouble(list.get(1).toString()); j++) {
					String optionsName1 = list.get(3 + j).toString();
					// Options on this sheet are limited to 60 trimmed characters, and a duplicate
					// option rejects the row, as on sheet 0.
					if (optionsName1.trim().length() > 60) {
						isVaild = true;
					} else {
						for (int k = j + 1; k < Double.parseDouble(list.get(1).toString()); k++) {
							String optionsName2 = list.get(3 + k).toString();
							if (optionsName1.equals(optionsName2)) {
								isVaild = true;
							}
						}
					}
				}

				if (isVaild) {
					errorNum++;
					continue;
				}

				Boolean isTrue = true;
				if (!isTrue) {
					errorNum++;
					continue;
				}

				// Stored as type 2, with every option trimmed and flagged as an answer. No answer
				// column is read for this sheet.
				question.setQuestionType(2);
				question.setQuestionName(list.get(0).toString());

				if (list.get(2) != null && !StringUtils.isEmpty(list.get(2))) {
					question.setRemark(list.get(2).toString());
				}

				//更新选项
				for (int j = 0; j < Double.parseDouble(list.get(1).toString()); j++) {
					TrainingOptionsVo options = new TrainingOptionsVo();
					String optionsName = list.get(3 + j).toString().trim();
					options.setOptionsName(optionsName);
					options.setIsAnswer(1);
					question.getOptionsList().add(options);
				}
				successNum++;
				questionList.add(question);
			}

			// A sheet 2 row needs only column 0, the question text. Column 1 is an optional
			// remark. Column 2 is an optional answer text of at most 1000 trimmed characters, read
			// only when the row is long enough.
			for (int i = 1; i < excelList2.size(); i++) {
				List<Object> list = (List<Object>) excelList2.get(i);
				if (CollectionUtils.isEmpty(list) || list.size() <= 0) {
					errorNum++;
					continue;
				}
				if (StringUtils.isEmpty(list.get(0))) {
					errorNum++;
					continue;
				}

				TrainingQuestionVo question = new TrainingQuestionVo();
				question.setPaperId(paperId);
				question.setQuestionClass(typeId);
				question.setEnterpriseId(user.getGroupId());
				//验证数据
				if (list.get(0).toString().trim().length() > 500) {
					errorNum++;
					continue;
				}

				if (list.size() > 2 && !StringUtils.isEmpty(list.get(2))) {
					String optionsName1 = list.get(2).toString();
					if (optionsName1.trim().length() > 1000) {
						errorNum++;
						continue;
					}
				}

				question.setQuestionType(1);
				question.setQuestionName(list.get(0).toString());

				if (list.size() > 1 && list.get(1) != null && !StringUtils.isEmpty(list.get(1))) {
					question.setRemark(list.get(1).toString());
				}

				//问答题就一个选项
				TrainingOptionsVo options = new TrainingOptionsVo();
				// A type 1 question always gets exactly one option, flagged as the answer. Its
				// name stays unset when column 2 is absent or empty.
				if (list.size() > 2 && !StringUtils.isEmpty(list.get(2))) {
					options.setOptionsName(list.get(2).toString().trim());
				}
				options.setIsAnswer(1);
				question.getOptionsList().add(options);

				successNum++;
				questionList.add(question);
			}

			// Sheet 3 uses the sheet 0 layout but accepts several answer letters. All checks feed
			// one isVaild flag, which is tested once, after the letter check.
			for (int i = 1; i < excelList3.size(); i++) {
				List<Object> list = (List<Object>) excelList3.get(i);
				if (CollectionUtils.isEmpty(list) || list.size() <= 3) {
					errorNum++;
					continue;
				}
				if (StringUtils.isEmpty(list.get(1)) || StringUtils.isEmpty(list.get(2)) || StringUtils.isEmpty(list.get(0))) {
					errorNum++;
					continue;
				}

				TrainingQuestionVo question = new TrainingQuestionVo();
				question.setPaperId(paperId);
				question.setQuestionClass(typeId);
				question.setEnterpriseId(user.getGroupId());
				//验证数据
				Boolean isVaild = false;
				if (list.get(0).toString().trim().length() > 500) {
					errorNum++;
					continue;
				}
				for (int j = 0; j < Double.parseDouble(list.get(2).toString()); j++) {
					String optionsName1 = list.get(4 + j).toString();
					if (optionsName1.trim().length() > 150) {
						isVaild = true;
					} else {
						for (int k = j + 1; k < Double.parseDouble(list.get(2).toString()); k++) {
							String optionsName2 = list.get(4 + k).toString();
							if (optionsName1.equals(optionsName2)) {
								isVaild = true;
							}
						}
					}
				}

				//判断选的选项是不是在范围内
				char[] choices = list.get(1).toString().trim().toUpperCase().toCharArray();
				// Each trimmed, upper-cased letter must fall inside the option count. With count
				// 4, ABD passes because D gives 3 - 4 = -1, while ABE fails because E gives 0.
				for (char choice : choices) {
					double selectRight = choice - 64 - 1 - Double.parseDouble(list.get(2).toString());
					if (selectRight > -1) {
						isVaild = true;
					}
				}
				if (isVaild) {
					errorNum++;
					continue;
				}

				question.setQuestionType(3);
				question.setQuestionName(list.get(0).toString());

				if (list.get(3) != null && !StringUtils.isEmpty(list.get(3))) {
					question.setRemark(list.get(3).toString());
				}

				//更新选项
				for (int j = 0; j < Double.parseDouble(list.get(2).toString()); j++) {
					TrainingOptionsVo options = new TrainingOptionsVo();
					options.setOptionsName(list.get(4 + j).toString());
					if (list.get(1).toString().toUpperCase().contains(userSelect(j))) {
						options.setIsAnswer(1);
					} else {
						options.setIsAnswer(0);
					}
					question.getOptionsList().add(options);
				}
				successNum++;
				questionList.add(question);
			}

			//判断题
			for (int i = 1; i < excelList4.size(); i++) {
				List<Object> list = (List<Object>) excelList4.get(i);
				// Sheet 4 columns are: 0 text, 1 answer, 2 remark. Four cells are required even
				// though only three are read, and no options are built for these questions.
				if (CollectionUtils.isEmpty(list) || list.size() <= 3) {
					errorNum++;
					continue;
				}
				if (StringUtils.isEmpty(list.get(1)) || StringUtils.isEmpty(list.get(0))) {
					errorNum++;
					continue;
				}

				TrainingQuestionVo question = new TrainingQuestionVo();
				question.setQuestionClass(typeId);
				question.setEnterpriseId(user.getGroupId());
				question.setPaperId(paperId);
				//验证数据
				if (list.get(0).toString().trim().length() > 500) {
					errorNum++;
					continue;
				}

				//判断选的选项是不是在范围内

				if ((list.get(1).toString().trim().length() == 1 || "AB".contains(list.get(1).toString().toUpperCase()))) {
					question.setQuestionType(4);
					question.setQuestionName(list.get(0).toString());

					if (list.get(2) != null && !StringUtils.isEmpty(list.get(2))) {
						question.setRemark(list.get(2).toString());
					}

					//更新选项
					if (list.get(1).toString().trim().toUpperCase().equals("A")) {
						question.setIsCorrect(1);
					} else {
						question.setIsCorrect(0);
					}
					successNum++;
					questionList.add(question);
				} else {
					errorNum++;
					continue;
				}
			}

			// Accepted questions from all sheets are saved together in one call after parsing, so
			// an exception in any sheet leaves nothing saved.
			paperService.saveQuestionDetail(questionList);

			result.put("successNum", successNum);
			result.put("errorNum", errorNum);

			return JsonResult.success(result);
		} catch (Exception e) {
			log.error("", e);
			return JsonResult.error(null, e.getMessage());
		}

	}


	@RequestMapping(value = "/saveQuestion")
	@ResponseBody
	public String saveQuestion(@RequestBody TrainingQuestionVo questionVo) {

		Users user = Authenticator.getInstance().getCurrentUser();
		// paperId is the only field checked. The enterprise id is overwritten with the caller's
		// group id before saving.
		if (questionVo.getPaperId() == null) {
			return JsonResult.paramError();
		}

		questionVo.setEnterpriseId(user.getGroupId());
		paperService.saveQuestion(questionVo);

		return JsonResult.success();
	}

	@RequestMapping(value = "/saveQuestions")
	@ResponseBody
	public String saveQuestions(String questionVosStr, Integer paperId) {

		Users user = Authenticator.getInstance().getCurrentUser();
		if (StringUtils.isEmpty(questionVosStr) || paperId == null) {
			return JsonResult.paramError();
		}

		// questionVosStr is a JSON array parsed by fastjson. The group id and paperId are passed
		// alongside it rather than set on each element here.
		List<TrainingQuestionVo> questionVos = JSON.parseArray(questionVosStr, TrainingQuestionVo.class);
		paperService.saveQuestions(questionVos, user.getGroupId(), paperId);

		return JsonResult.success();
	}

	@RequestMapping(value = "/deleteQuestionByQuestionId", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String deleteQuestionByQuestionId(String questionIds, Integer paperId) {

		if (StringUtils.isEmpty(questionIds) || paperId == null) {
			return JsonResult.paramError();
		}

		// Deletion is refused with the bare string QUESTION_IS_USE whenever getPaperDoCount for
		// the paper is above zero. questionIds is passed through as a single string.
		Integer count = paperService.getPaperDoCount(paperId);
		if (count > 0) {
			return "QUESTION_IS_USE";
		} else {
			paperService.deleteTrainingQuestion(questionIds, paperId);
			return JsonResult.success();
		}
	}

	@RequestMapping(value = "/saveOptions", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String saveOptions(TrainingOptionsVo options) {

		// Like deleteOptions, this passes the input straight to the service without reading the
		// current user.
		paperService.saveOptions(options);
		return JsonResult.success();
	}

	@RequestMapping(value = "/deleteOptions", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String deleteOptions(Integer optionsId) {

		paperService.deleteOptions(optionsId);
		return JsonResult.success();
	}

	@RequestMapping(value = "/getQuestionSize", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getQuestionSize(String typeId) {

		Users user = Authenticator.getInstance().getCurrentUser();
		try {

			// The count is scoped to the caller's group id and the typeId string.
			return JsonResult.success(paperService.getQuestionCount(user.getGroupId(), typeId));
		} catch (Exception e) {
			log.error("", e);
			return JsonResult.error(null, e.getMessage());
		}

	}

	@RequestMapping(value = "/getPaperDoCount", produces = "text/html;charset=UTF-8")
	@ResponseBody
	public String getPaperDoCount(Integer paperId) {

		return JsonResult.success(paperService.getPaperDoCount(paperId));
	}

	/**
	 * Maps option indexes 0 to 9 to the letters A to J and returns an empty string for any other
	 * index. The sheet 0 and sheet 3 imports use it to flag correct options.
	 */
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
}
