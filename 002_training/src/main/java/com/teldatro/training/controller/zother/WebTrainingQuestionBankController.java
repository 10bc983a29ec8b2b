/*
 * Serves the question-bank pages under /training/webTrainingQuestionBank: listing and paging
 * questions, editing and scoring them, grouping them into question types, deleting them, and
 * importing them from Excel files. Each handler first reads the current user from Authenticator,
 * and most then narrow the enterprise scope to the user's group unless CommonRemoteService reports
 * the user as root. The handler then calls TrainingPaperRemoteService or TrainingQuestionService
 * and returns a JSON string, usually built by JsonResult. The multi-file import parses its
 * spreadsheet rows here into TrainingQuestionVo objects, filed under a question type named after
 * each file.
 */
package com.teldatro.training.controller.zother;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingQuestionType;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.TrainingQuestionService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.ExcelUtil;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingQuestionVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletRequest;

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
@RequestMapping("/training/webTrainingQuestionBank")
public class WebTrainingQuestionBankController {
    private static final Logger log = LoggerFactory.getLogger(WebTrainingQuestionBankController.class);

    /**
     * Remote service that does nearly all reads and writes; the controller only scopes and shapes
     * its inputs.
     */
    @Autowired
    private TrainingPaperRemoteService paperService;

    /**
     * Used only for the isRoot check that decides whether a caller may pick another enterprise.
     */
    @Autowired
    private CommonRemoteService commonRemoteService;

    /**
     * Used only by the single-file import, which hands the whole workbook to this service.
     */
    @Autowired
    private TrainingQuestionService questionService;

    /**
     * 获取题库列表
     */
    @RequestMapping("/getQuestionBankList")
    @ResponseBody
    public String getQuestionBankList(Page<TrainingQuestionVo> page, Integer enterpriseId, Integer questionType, String questionName,
                                      Integer typeId, Integer isNotType, Integer materialId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // A non-root caller's enterpriseId is always replaced with their own group id. A root
        // caller keeps the value sent, including null, which is passed on unchanged.
        if (!commonRemoteService.isRoot(user.getId())) {
            enterpriseId = user.getGroupId();
        }
        return JsonResult.success(paperService.getQuestionBankByPage(page, enterpriseId, questionName, questionType, typeId, isNotType, materialId));
    }

    /**
     * 获取题库列表
     */
    @RequestMapping("/getQuestionBankListByPage")
    @ResponseBody
    public String getQuestionBankListByPage(Page<TrainingQuestionVo> page, Integer enterpriseId, String questionType, String questionName, Integer typeId, Integer isNotType) {
        Users user = Authenticator.getInstance().getCurrentUser();
        if (!commonRemoteService.isRoot(user.getId())) {
            enterpriseId = user.getGroupId();
        }
        List<Integer> questionTypes = null;
        // Turns a comma list such as "0,3" into [0, 3]. A null or empty parameter leaves
        // questionTypes null. A piece that is not a number, such as "0,a" or the gap in "0,,3",
        // makes parseInt throw, and nothing in this method catches it.
        if (!StringUtils.isEmpty(questionType)) {
            String[] questionTypeStr = questionType.split(",");
            List<String> types = Arrays.asList(questionTypeStr);
            questionTypes = types.stream().map(Integer::parseInt).collect(Collectors.toList());
        }
        return JsonResult.success(paperService.getQuestionBankListByPage(page, enterpriseId, questionName, questionTypes, typeId, isNotType));
    }

    /**
     * 删除题库题目
     */
    @RequestMapping(value = "/deleteQuestionBankByQuestionId", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String deleteQuestionBankByQuestionId(HttpServletRequest req, String questionIds, Integer isAll, Integer typeId, Integer isNotType, Integer enterpriseId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // The enterprise sent must match the caller's own group, with no root exception. A null
        // enterpriseId also fails this check and returns NO_PERMISSION.
        if (!user.getGroupId().equals(enterpriseId)) {
            return JsonResult.error("NO_PERMISSION", "无权限删除");
        }

        List<Integer> questionList = new ArrayList<>();
        // Blank pieces are skipped after trimming, so " 4, ,7" becomes [4, 7]. A null or empty
        // questionIds gives an empty list, which the service receives along with isAll.
        if (!StringUtils.isEmpty(questionIds)) {
            String[] ids = questionIds.split(",");
            for (String id : ids) {
                if (!StringUtils.isEmpty(id.trim())) {
                    questionList.add(Integer.parseInt(id.trim()));
                }
            }
        }

        // The audit record describes who deleted and from where. The service receives it and
        // returns the final response string itself, so no JsonResult wrapping happens here.
        LogPojo pojo = new LogPojo();
        pojo.setUserId(user.getId());
        pojo.setOperation("question_type_delete");
        pojo.setCreateTime(new Date());
        pojo.setRemoteIp(req.getRemoteAddr());
        pojo.setEnterpriseId(user.getGroupId());
        pojo.setUserName(user.getUserName());
        pojo.setI18nKey("operation.question_type_delete.description");
        pojo.setPlatform(CommonUtil.getTerminalByToken(req));

        return paperService.deleteQuestionBank(questionList, isAll, typeId, isNotType, enterpriseId, user, pojo);
    }

    /**
     * 修改题目
     */
    @RequestMapping(value = "/saveQuestionBank", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String saveQuestionBank(@RequestBody TrainingQuestionVo questionVo) {
        // Any failure while saving is logged at info level and collapses to a generic JsonResult
        // error with no detail.
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            // Updater and enterprise come from the session user and overwrite whatever the request
            // body carried.
            questionVo.setUpdater(user.getId());
            questionVo.setEnterpriseId(user.getGroupId());
            paperService.saveQuestionBank(questionVo, user);
            return JsonResult.success();
        } catch (Exception e) {
            log.info("saveQuestionBank: " + e);
            return JsonResult.error();
        }
    }

    /**
     * 保存试卷中题目的分值
     */
    @RequestMapping(value = "/saveQuestionBankScore", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String saveQuestionBankScore(String questionVoStr, Integer paperId, Integer enterpriseId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Unlike the list endpoints, a root caller who sends no enterpriseId also falls back to
        // their own group.
        if (enterpriseId == null || !commonRemoteService.isRoot(user.getId())) {
            enterpriseId = user.getGroupId();
        }
        // questionVoStr must be a JSON array of question objects, parsed with fastjson.
        List<TrainingQuestionVo> vos = JSONArray.parseArray(questionVoStr, TrainingQuestionVo.class);
        paperService.saveQuestionBankScore(vos, enterpriseId, paperId);
        return JsonResult.success();
    }

    /**
     * 添加或移除题目类型
     */
    @RequestMapping(value = "/saveQuestionType", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String saveQuestionType(String questionIds, Integer typeId, Integer isAll, Integer typeIdOld, Integer isNotType, Integer enterpriseId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Same scoping as the list endpoints. questionIds reaches the service as the raw comma
        // string, without parsing here.
        if (!commonRemoteService.isRoot(user.getId())) {
            enterpriseId = user.getGroupId();
        }
        paperService.saveQuestionType(questionIds, typeId, isAll, typeIdOld, isNotType, enterpriseId);
        return JsonResult.success();
    }

    @RequestMapping(value = "/saveNewQuestionBankDetail", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String saveNewQuestionBankDetail(@RequestParam("file") MultipartFile file, Integer questionClass) {
        Users user = Authenticator.getInstance().getCurrentUser();
        Map<String, List> result = new HashMap<>();
        try {
            //excel格式
            if (!(file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf(".") + 1).equals("xls")) && !(file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf(".") + 1).equals("xlsx"))) {
                return JsonResult.error("4", "文件格式错误");
            }
            // The service returns a map of lists that is sent back unchanged. Its exceptions are
            // logged and returned as an error carrying the exception.
            result = questionService.saveNewQuestionBankDetail(file, user);
            return JsonResult.success(result);
        } catch (Exception e) {
            log.error("导入模板试题", e);
            return JsonResult.error("导入问题", e);
        }
    }

    /**
     * 添加额外题目 bankingQuestion
     */
    @RequestMapping(value = "/saveBankingQuestion", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String saveBankingQuestion(String ids, Integer paperId) {
        // Both the id list and the paper are required, otherwise a parameter error is returned.
        if (StringUtils.isEmpty(ids) || paperId == null) {
            return JsonResult.paramError();
        }
        // Every id is checked before anything is saved, so one already-linked question rejects the
        // whole request. Only a service result equal to 1 counts as existing. A non-numeric id
        // throws from parseInt.
        for (String id : ids.split(",")) {
            if (paperService.selectByPaperIdQuestionId(paperId, Integer.parseInt(id)) == 1) {
                return JSONObject.toJSONString(JsonResult.newInstance("NO_DATA", "题目已存在", true));
            }
        }
        paperService.saveBankingQuestion(ids, paperId);
        return JsonResult.success();
    }

    @RequestMapping(value = "/addQuestionType", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String addQuestionType(String title, Integer id, Integer materialId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Titles are checked for duplicates only within the caller's group.
        List<TrainingQuestionType> questionTypeByTitiles = paperService.getQuestionTypeByTitile(title, user.getGroupId());
        if (!CollectionUtils.isEmpty(questionTypeByTitiles)) {
            // With no id (create), any existing title match returns NAME_EXISTING inside a success
            // envelope. With an id, the save goes ahead only if exactly one type has the title and
            // it is that same id. For example, renaming type 5 to its current title passes, but a
            // title held by type 8 is refused.
            if (id == null || (questionTypeByTitiles.size() != 1 || !questionTypeByTitiles.get(0).getId().equals(id))) {
                return JsonResult.success("NAME_EXISTING");
            }
        }
        TrainingQuestionType trainingQuestionType = new TrainingQuestionType();
        trainingQuestionType.setCreater(user.getId());
        trainingQuestionType.setEnterpeiseId(user.getGroupId());
        trainingQuestionType.setTitle(title);
        // The id is copied as given, so it is null when the request named no type.
        trainingQuestionType.setId(id);
        trainingQuestionType.setMaterialId(materialId);
        paperService.addQuestionType(trainingQuestionType);
        return JsonResult.success();
    }

    @RequestMapping(value = "/getQuestionType", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getQuestionType(Integer enterpriseId, String typeName, Integer materialId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // A null enterpriseId, or any non-root caller, falls back to the caller's group.
        if (enterpriseId == null || !commonRemoteService.isRoot(user.getId())) {
            enterpriseId = user.getGroupId();
        }
        return JsonResult.success(paperService.getQuestionType(enterpriseId, typeName, materialId));
    }

    @RequestMapping(value = "/delQuestionType", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String delQuestionType(HttpServletRequest req, Integer id) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Builds the audit record for deleting a type; the service's returned string is the
        // response.
        LogPojo pojo = new LogPojo();
        pojo.setUserId(user.getId());
        pojo.setOperation("question_bank_delete");
        pojo.setCreateTime(new Date());
        pojo.setRemoteIp(req.getRemoteAddr());
        pojo.setEnterpriseId(user.getGroupId());
        pojo.setUserName(user.getUserName());
        pojo.setI18nKey("operation.question_bank_delete.description");
        pojo.setPlatform(CommonUtil.getTerminalByToken(req));
        return paperService.delQuestionType(id, pojo);
    }

    /**
     * 根据类型获取题目
     */
    @RequestMapping(value = "/getQuestionByType", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String getQuestionByType(Integer type, Integer enterpriseId) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Same fallback as getQuestionType: a missing enterprise or non-root caller uses the
        // caller's group.
        if (enterpriseId == null || !commonRemoteService.isRoot(user.getId())) {
            enterpriseId = user.getGroupId();
        }
        return JsonResult.success(paperService.getQuestionByType(type, enterpriseId));
    }

    /**
     * This overload shares its Java name with the single-file import but takes an array of files
     * and is mapped to a different path.
     */
    @RequestMapping(value = "/saveNewQuestion", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String saveNewQuestionBankDetail(@RequestParam("file") MultipartFile[] files) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Hold the last question name and option text read, so a failure message can point near
        // the row that broke the import.
        String errorQuestion = "";
        String errorOption = "";
        try {
            List<Map<String, Integer>> resultList = new ArrayList<>();
            // Files are handled in order, with one result map per file. Questions from earlier
            // files are already saved when a later file fails the format check or throws.
            if (files != null && files.length > 0) {
                for (int n = 0; n < files.length; n++) {
                    MultipartFile file = files[n];
                    //excel格式
                    if (!(file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf(".") + 1).equals("xls")) && !(file.getOriginalFilename().substring(file.getOriginalFilename().lastIndexOf(".") + 1).equals("xlsx"))) {
                        return JsonResult.error("4", "文件格式错误");
                    }
                    // The file name without its extension, trimmed, becomes the question type
                    // title, so "Safety Basics.xlsx" files its questions under "Safety Basics".
                    String fileName = file.getOriginalFilename().substring(0, file.getOriginalFilename().lastIndexOf(".")).trim();
                    List<TrainingQuestionType> questionTypeByTitiles = paperService.getQuestionTypeByTitile(fileName, user.getGroupId());
                    TrainingQuestionType trainingQuestionType = new TrainingQuestionType();
                    // The first existing type with that title in the caller's group is reused.
                    // Otherwise a new one is created, and the object returned by addQuestionType
                    // supplies the id used below.
                    if (CollectionUtils.isEmpty(questionTypeByTitiles)) {
                        trainingQuestionType.setTitle(fileName);
                        trainingQuestionType.setCreater(user.getId());
                        trainingQuestionType.setEnterpeiseId(user.getGroupId());
                        trainingQuestionType = paperService.addQuestionType(trainingQuestionType);
                    } else {
                        trainingQuestionType = questionTypeByTitiles.get(0);
                    }
                    Map<String, Integer> result = new HashMap<>();
                    int successNum = 0;
                    // Only sheet 0 is read.
                    List<List<Object>> excelList0 = ExcelUtil.getBankListByExcel(file.getInputStream(), file.getOriginalFilename(), 0);
                    if (!CollectionUtils.isEmpty(excelList0)) {
                        // Starts as a placeholder with no name, so the flush below never saves it.
                        TrainingQuestionVo question = new TrainingQuestionVo();
                        List<TrainingQuestionVo> questionList = new ArrayList<>();
                        // 题目数据从第15行开始
                        for (int i = 14; i < excelList0.size(); i++) {
                            List<Object> list = excelList0.get(i);
                            if (!CollectionUtils.isEmpty(list)) {
                                // A row whose first cell is one of the five bracketed markers
                                // starts a new question. Every other row adds detail to the
                                // question currently open.
                                if (!StringUtils.isEmpty(list.get(0)) && ("[SingleChoice]".equals(list.get(0).toString().trim()) || "[MultipleChoice]".equals(list.get(0).toString().trim()) || "[FillInBlank]".equals(list.get(0).toString().trim())
                                        || "[TrueFalse]".equals(list.get(0).toString().trim()) || "[Essay]".equals(list.get(0).toString().trim()))) {
                                    // Closes the previous question before starting the next.
                                    // Questions without a name are dropped silently and not
                                    // counted.
                                    if (!StringUtils.isEmpty(question.getQuestionName())) {
                                        questionList.add(question);
                                        successNum++;
                                    }
                                    String questionType = (list.get(0)).toString().trim();
                                    question = new TrainingQuestionVo();
                                    question.setEnterpriseId(user.getGroupId());
                                    question.setQuestionClass(trainingQuestionType.getId());
                                    // The question text comes from column 1. A marker row with no
                                    // column 1 leaves the question nameless, so it will be
                                    // dropped.
                                    if (list.size() > 1 && !StringUtils.isEmpty(list.get(1))) {
                                        question.setQuestionName((list.get(1)).toString().trim());
                                    }
                                    // Marker to stored type code: SingleChoice 0, Essay 1,
                                    // FillInBlank 2, MultipleChoice 3, TrueFalse 4. The branches
                                    // below dispatch on these codes.
                                    if ("[SingleChoice]".equals(questionType)) {//单选题
                                        question.setQuestionType(0);
                                    } else if ("[MultipleChoice]".equals(questionType)) { //多选题
                                        question.setQuestionType(3);
                                    } else if ("[FillInBlank]".equals(questionType)) { //填空题
                                        question.setQuestionType(2);
                                    } else if ("[TrueFalse]".equals(questionType)) { //判断题
                                        question.setQuestionType(4);
                                    } else if ("[Essay]".equals(questionType)) { //问答题
                                        question.setQuestionType(1);
                                    }
                                    errorQuestion = question.getQuestionName();
                                } else if (question.getQuestionType() == 4) {
                                    if (list.size() > 5 && !StringUtils.isEmpty(list.get(5)) && (list.get(5)).toString().trim().toUpperCase().equals("Y") && !StringUtils.isEmpty(list.get(2))) {
                                        if ("是".equals((list.get(2)).toString().trim())) {
                                            question.setIsCorrect(1);
                                        } else {
                                            question.setIsCorrect(0);
                                        }
                                    }
                                } else if (0 == question.getQuestionType() || 3 == question.getQuestionType()) {
                                    TrainingOptionsVo options = new TrainingOptionsVo();
                                    options.setOptionsName((list.get(2)).toString().trim());
                                    if (list.size() > 5 && !StringUtils.isEmpty(list.get(5)) && (list.get(5)).toString().trim().toUpperCase().equals("Y")) {
                                        options.setIsAnswer(1);
                                    } else {
                                        options.setIsAnswer(0);
                                    }
                                    errorOption = options.getOptionsName();
                                    question.getOptionsList().add(options);
                                } else if (question.getQuestionType() == 2) {
                                    // For fill-in-blank rows longer than five cells, column 5
                                    // holds the answers split on ";": "red; blue" gives two answer
                                    // options, "red" and "blue". An empty column 5 adds one
                                    // unnamed answer option.
                                    if (list.size() > 5) {
                                        if (!StringUtils.isEmpty(list.get(5))) {
                                            String[] optionStrs = (list.get(5)).toString().trim().split(";");
                                            if (optionStrs != null) {
                                                for (String optionStr : optionStrs) {
                                                    if (!"".equals(optionStr)) {
                                                        TrainingOptionsVo options = new TrainingOptionsVo();
                                                        options.setOptionsName(optionStr.trim());
                                                        options.setIsAnswer(1);
                                                        errorOption = options.getOptionsName();
                                                        question.getOptionsList().add(options);
                                                    }
                                                }
                                            }
                                        } else {
                                            TrainingOptionsVo options = new TrainingOptionsVo();
                                            options.setIsAnswer(1);
                                            question.getOptionsList().add(options);
                                        }
                                    } else {
                                        // Shorter rows are scanned from the last cell leftward. A
                                        // "[No Option]" cell adds one unnamed answer and stops the
                                        // scan. Otherwise the scan keeps going after splitting a
                                        // cell, so every non-empty cell to its left is also split
                                        // into answer options.
                                        for (int m = list.size() - 1; m >= 0; m--) {
                                            if (!StringUtils.isEmpty(list.get(m))) {
                                                if ("[No Option]".equals((list.get(m)).toString().trim())) {
                                                    TrainingOptionsVo options = new TrainingOptionsVo();
                                                    options.setIsAnswer(1);
                                                    question.getOptionsList().add(options);
                                                    break;
                                                } else {
                                                    String[] optionStrs = (list.get(m)).toString().trim().split(";");
                                                    if (optionStrs != null) {
                                                        for (String optionStr : optionStrs) {
                                                            if (!"".equals(optionStr)) {
                                                                TrainingOptionsVo options = new TrainingOptionsVo();
                                                                options.setOptionsName(optionStr.trim());
                                                                options.setIsAnswer(1);
                                                                errorOption = options.getOptionsName();
                                                                question.getOptionsList().add(options);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } else if (question.getQuestionType() == 1) {
                                    // Each essay row adds exactly one answer option. Its text is
                                    // column 5 when the row has more than five cells. Otherwise it
                                    // is the last non-empty cell, and a "[No Option]" cell leaves
                                    // the text unset.
                                    TrainingOptionsVo options = new TrainingOptionsVo();
                                    if (list.size() > 5) {
                                        if (!StringUtils.isEmpty(list.get(5))) {
                                            options.setOptionsName((list.get(5)).toString().trim());
                                        }
                                    } else {
                                        for (int m = list.size() - 1; m >= 0; m--) {
                                            if (!StringUtils.isEmpty(list.get(m))) {
                                                if ("[No Option]".equals((list.get(m)).toString().trim())) {
                                                    break;
                                                } else {
                                                    options.setOptionsName((list.get(m)).toString().trim());
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    options.setIsAnswer(1);
                                    errorOption = options.getOptionsName();
                                    question.getOptionsList().add(options);
                                }
                            }
                            // The last sheet row has no following marker row to close the open
                            // question, so it is flushed here if it has a name. A sheet with 14 or
                            // fewer rows never enters the loop and saves nothing.
                            if (i == (excelList0.size() - 1) && !StringUtils.isEmpty(question.getQuestionName())) {
                                questionList.add(question);
                                successNum++;
                            }
                        }
                        // Saves the parsed questions of this file in one call, even when the list
                        // is empty.
                        paperService.saveQuestionBankDetail(questionList);
                    }
                    // successNum counts the named questions queued from this file, matching
                    // questionList's size.
                    result.put("successNum", successNum);
                    resultList.add(result);
                }
            }
            return JsonResult.success(resultList);
        } catch (Exception e) {
            // The error response carries the last question and option seen, such as "Q12;Option
            // B", followed by the exception message.
            log.error("导入示例品牌模板试题:" + errorQuestion + ";" + errorOption, e.getMessage());
            e.printStackTrace();
            return JsonResult.error(errorQuestion + ";" + errorOption, e.getMessage());
        }
    }

    /**
     * 查询题目的使用情况
     */
    @RequestMapping(value = "/selectUsingQuestion", produces = "application/json;charset=UTF-8")
    @ResponseBody
    public String selectUsingQuestion(@RequestBody List<TrainingQuestionVo> questionVos) {
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            // A missing user or user id returns the bare text "INVALID_TOKEN" rather than a
            // JsonResult envelope.
            if (user == null || user.getId() == null) {
                return "INVALID_TOKEN";
            }

            // The posted question list goes to the service as received. Any exception becomes a
            // generic error after its stack trace is printed.
            return JsonResult.success(paperService.selectUsingQuestion(questionVos));
        } catch (Exception e) {
            e.printStackTrace();
            log.info("selectUsingQuestion: " + e);
            return JsonResult.error();
        }
    }

    /**
     * 根据条件获取题库列表
     */
    @RequestMapping(value = "/selectQuestionNewsByPage", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectQuestionNewsByPage(Page<TrainingQuestionVo> page, Integer enterpriseId, Integer questionType, String questionName,
                                      Integer typeId, Integer isNotType) {
        Users user = Authenticator.getInstance().getCurrentUser();
        // Same rule as the other list endpoints: only root callers keep the enterpriseId they
        // sent.
        if (!commonRemoteService.isRoot(user.getId())) {
            enterpriseId = user.getGroupId();
        }
        return JsonResult.success(paperService.selectQuestionNewsByPage(page, enterpriseId, questionName, questionType, typeId, isNotType));
    }

    /**
     * 根据ids获取题目类型
     */
    @RequestMapping(value = "/selectUsingQuestionType", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectUsingQuestionType(Integer isAll, Integer isNotType, String questionIds, Integer enterpriseId, Integer typeId) {
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || user.getId() == null) {
                return "INVALID_TOKEN";
            }
            // The enterpriseId and filters are passed on as received, with no root check here.
            // Only the token check stands before the service call.
            return JsonResult.success(paperService.selectUsingQuestionType(isAll, isNotType, questionIds, enterpriseId, typeId));
        } catch (Exception e) {
            e.printStackTrace();
            log.info("selectUsingQuestionType: " + e);
            return JsonResult.error();
        }
    }

    /**
     * 根据查询条件获取题目类型ids
     */
    @RequestMapping(value = "/selectUsingQuestionList", produces = "text/html;charset=UTF-8")
    @ResponseBody
    public String selectUsingQuestionList(Integer isAll, Integer isNotType, String questionIds, Integer enterpriseId, Integer typeId) {
        try {
            Users user = Authenticator.getInstance().getCurrentUser();
            if (user == null || user.getId() == null) {
                return "INVALID_TOKEN";
            }
            // Takes the same parameters as selectUsingQuestionType and applies the same token
            // check. The only difference is which service method is called.
            return JsonResult.success(paperService.selectUsingQuestionList(isAll, isNotType, questionIds, enterpriseId, typeId));
        } catch (Exception e) {
            e.printStackTrace();
            log.info("selectUsingQuestionType: " + e);
            return JsonResult.error();
        }
    }
}
