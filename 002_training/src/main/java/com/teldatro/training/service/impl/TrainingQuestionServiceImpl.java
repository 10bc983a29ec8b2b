/*
 * Imports an uploaded question-bank spreadsheet as training questions, and lists the question
 * types under a material and its sub-materials. saveNewQuestionBankDetail first rejects the whole
 * file unless its sheet names and header cells match the template for the client's locale. It then
 * walks six sheets row by row, each sheet with its own column layout and question type. Each row
 * becomes either an accepted TrainingQuestionVo or the same VO carrying an error remark. Accepted
 * rows are saved in one call through TrainingPaperRemoteService, and only after that are embedded
 * pictures handed off for upload, under URLs already written into the questions. isQuestionRepeat
 * and isListNotEmpty screen rows, userSelect maps option positions to answer letters, and
 * getSubMaterialId walks the module-7 material hierarchy for
 * getTrainingQuestionTypeListByMaterial.
 */
package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.training.mapper.TrainingMaterialTypeMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingQuestionTypeMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingMaterialType;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingQuestionType;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.TrainingQuestionService;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.ExcelUtil;
import com.teldatro.training.util.OssHelper;
import com.teldatro.training.util.StorageModule;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingQuestionVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.PictureData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.multipart.MultipartFile;

/**
 * Spring service bean whose fields are only injected collaborators and configuration, so all
 * counters, lists and maps of an import live inside the method call and are not shared between
 * requests.
 */
@Service
public class TrainingQuestionServiceImpl implements TrainingQuestionService {
    /**
     * Used only by the two catch blocks of the import, one at warn and one at error level.
     */
    private static final Logger log = LoggerFactory.getLogger(TrainingQuestionServiceImpl.class);

    /**
     * Receives the list of accepted questions at the very end of the import; nothing reaches it if
     * any earlier step throws.
     */
    @Autowired
    private TrainingPaperRemoteService paperService;
    /**
     * Resolves the type-title column to a question type within the user's group, and serves the IN
     * query of getTrainingQuestionTypeListByMaterial.
     */
    @Autowired
    private TrainingQuestionTypeMapper trainingQuestionTypeMapper;
    /**
     * Source of the material hierarchy, which getTrainingQuestionTypeListByMaterial narrows to
     * module type 7 before walking it.
     */
    @Autowired
    private TrainingMaterialTypeMapper trainingMaterialTypeMapper;
    /**
     * Queried only by isQuestionRepeat, to find stored, not-deleted questions with the same stem.
     */
    @Autowired
    private TrainingQuestionMapper questionMapper;
    /**
     * Prefix from the ossUp.url property, joined with each generated image path to form the
     * picture URL stored on a question or option before the image itself is uploaded.
     */
    @Value("${ossUp.url}")
    private String ossUpUrl;
    /**
     * Supplies the localized error remarks and also the expected header texts and sheet names, so
     * an upload only passes the template check when its sheet names match the messages of the
     * current client's locale.
     */
    @Autowired
    private MessageSource messageSource;


    /**
     * Returns a map whose successNum and errorNum entries are one-element lists and whose
     * errorQuestionList holds the rejected rows. A template mismatch, a file with no data rows or
     * more than 1000, or an exception instead puts a single remark-only VO into that list. Rows
     * that are entirely blank or have too few cells for their sheet are skipped and counted in
     * neither number.
     */
    @Override
    public Map<String, List> saveNewQuestionBankDetail(MultipartFile file, Users user) {
        // One timestamp shared by the create and update times of every question in this import.
        Date now = new Date();
        // The client's locale decides both the message texts used for remarks and which sheet
        // names and header texts the template must carry.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        Map<String, List> result = new HashMap();
        // Rejected rows keep their TrainingQuestionVo with the error message placed in remark;
        // accepted rows use remark for the sheet's analysis or reference-answer column instead.
        List<TrainingQuestionVo> errorQuestionList = new ArrayList();
        // Counts rows added to questionList.
        int successNum = 0;
        // Counts each rejected data row once; skipped blank or too-short rows are not counted.
        int errorNum = 0;
        try {

            // Each sheet is read through a fresh getInputStream call. The sheet at index 6 is
            // later only checked for being non-empty and is never imported.
            List<List<Object>> excelList0 = ExcelUtil.getBankListByExcel(file.getInputStream(), file.getOriginalFilename(), 0);
            List<List<Object>> excelList1 = ExcelUtil.getBankListByExcel(file.getInputStream(), file.getOriginalFilename(), 1);
            List<List<Object>> excelList2 = ExcelUtil.getBankListByExcel(file.getInputStream(), file.getOriginalFilename(), 2);
            List<List<Object>> excelList3 = ExcelUtil.getBankListByExcel(file.getInputStream(), file.getOriginalFilename(), 3);
            List<List<Object>> excelList4 = ExcelUtil.getBankListByExcel(file.getInputStream(), file.getOriginalFilename(), 4);
            List<List<Object>> excelList5 = ExcelUtil.getBankListByExcel(file.getInputStream(), file.getOriginalFilename(), 5);
            List<List<Object>> excelList6 = ExcelUtil.getBankListByExcel(file.getInputStream(),file.getOriginalFilename(), 6);
            // The template check below requires this list to come back with exactly seven names.
            List<String> sheetNames = ExcelUtil.getSheetNameByExcel(file.getInputStream(), file.getOriginalFilename(), 7);
            boolean isError = true;
            // All checks are joined with && so the empty-list tests stop evaluation before get(0)
            // is reached. Sheets 0 to 2 compare header columns 0 and 4, sheet 3 columns 0 and 3,
            // sheets 4 and 5 columns 0 and 2 against localized messages. A header row too short
            // for the index read throws IndexOutOfBoundsException, which the generic catch turns
            // into the same template error.
            if (!CollectionUtils.isEmpty(excelList0) && !CollectionUtils.isEmpty(excelList1) && !CollectionUtils.isEmpty(excelList2) && !CollectionUtils.isEmpty(excelList3) && !CollectionUtils.isEmpty(excelList4) && !CollectionUtils.isEmpty(excelList5) && !CollectionUtils.isEmpty(excelList6) && !CollectionUtils.isEmpty(excelList0.get(0)) && !StringUtils.isEmpty(excelList0.get(0).get(0)) && excelList0.get(0).get(0).toString().trim().equals("题干(必填)") && !StringUtils.isEmpty(excelList0.get(0).get(4)) && excelList0.get(0).get(4).toString().trim().equals("选项A") && !CollectionUtils.isEmpty(excelList1.get(0)) && !StringUtils.isEmpty(excelList1.get(0).get(0)) && excelList1.get(0).get(0).toString().trim().equals("题干(必填)") && !StringUtils.isEmpty(excelList1.get(0).get(4)) && excelList1.get(0).get(4).toString().trim().equals("选项A") && !CollectionUtils.isEmpty(excelList2.get(0)) && !StringUtils.isEmpty(excelList2.get(0).get(0)) && excelList2.get(0).get(0).toString().trim().equals("题干(必填)") && !StringUtils.isEmpty(excelList2.get(0).get(4)) && excelList2.get(0).get(4).toString().trim().equals("选项A") && !CollectionUtils.isEmpty(excelList3.get(0)) && !StringUtils.isEmpty(excelList3.get(0).get(0)) && excelList3.get(0).get(0).toString().trim().equals("题干(必填)\n连续3个下划线表示一个填空项") && !StringUtils.isEmpty(excelList3.get(0).get(4)) && excelList3.get(0).get(3).toString().trim().equals("填空项1") && !CollectionUtils.isEmpty(excelList4.get(0)) && !StringUtils.isEmpty(excelList4.get(0).get(0)) && excelList4.get(0).get(0).toString().trim().equals("题干(必填)") && !StringUtils.isEmpty(excelList4.get(0).get(2)) && excelList4.get(0).get(2).toString().trim().equals(messageSource.getMessage("training.exam.answer.explain", null, locale)) && !CollectionUtils.isEmpty(excelList5.get(0)) && !StringUtils.isEmpty(excelList5.get(0).get(0)) && excelList5.get(0).get(0).toString().trim().equals("题干(必填)") && !StringUtils.isEmpty(excelList5.get(0).get(2)) && excelList5.get(0).get(2).toString().trim().equals(messageSource.getMessage("training.user.executive.standard", null, locale)) && !CollectionUtils.isEmpty(sheetNames) && sheetNames.size() == 7 && messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale).equals(sheetNames.get(0)) &&  messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale).equals(sheetNames.get(1)) && messageSource.getMessage("training.user.details.trueOrFalseQuestions", null, locale).equals(sheetNames.get(2)) && messageSource.getMessage("training.user.details.fillBlankQuestion", null, locale).equals(sheetNames.get(3)) && messageSource.getMessage("training.user.details.essayQuestion", null, locale).equals(sheetNames.get(4)) && messageSource.getMessage("training.user.details.opertate", null, locale).equals(sheetNames.get(5)) && "模板说明".equals(sheetNames.get(6))) {
                isError = false;
            }

            // A mismatched template returns at once with both counts 0 and one remark-only entry;
            // nothing is parsed, saved or uploaded.
            if (isError) {
                result.put("successNum", Collections.singletonList(0));
                result.put("errorNum", Collections.singletonList(0));
                TrainingQuestionVo vo = new TrainingQuestionVo();
                vo.setRemark(messageSource.getMessage("training.paper.model.content", null, locale));
                errorQuestionList.add(vo);
                result.put("errorQuestionList", errorQuestionList);
                return result;
            }

            // 去掉各sheet表头行后的题目总数
            int questionNum = excelList0.size() + excelList1.size() + excelList2.size() + excelList3.size() + excelList4.size() + excelList5.size() - 6;
            // questionNum counts every row, blank ones included, minus one header per imported
            // sheet; for example sheet sizes 3, 1, 1, 1, 1 and 1 give 8 - 6 = 2. A file with only
            // header rows gives 0 and lands here.
            if (questionNum < 1) {
                result.put("successNum", Collections.singletonList(0));
                result.put("errorNum", Collections.singletonList(0));
                TrainingQuestionVo vo = new TrainingQuestionVo();
                vo.setRemark(messageSource.getMessage("training.paper.effect.data", null, locale));
                errorQuestionList.add(vo);
                result.put("errorQuestionList", errorQuestionList);
                return result;
            }

            // More than 1000 rows across the six sheets rejects the whole file before any row is
            // parsed or any picture is read.
            if (questionNum > 1000) {
                result.put("successNum", Collections.singletonList(0));
                result.put("errorNum", Collections.singletonList(0));
                TrainingQuestionVo vo = new TrainingQuestionVo();
                vo.setRemark(messageSource.getMessage("training.paper.max.data", null, locale));
                errorQuestionList.add(vo);
                result.put("errorQuestionList", errorQuestionList);
                return result;
            }


            // mapkey: sheet-row-colnum
            Map<String, List<PictureData>> picturesMap = ExcelUtil.getRowPicturesForMoreSheet(file.getOriginalFilename(), file.getInputStream());
            // picturesMap2 groups pictures by sheet name, then row index, then column in a
            // TreeMap; it finds the rightmost picture column and picture-only options, while
            // picturesMap serves stem pictures and pictures on text options. Both re-read the
            // upload.
            Map<String, Map<Integer, TreeMap<Integer, PictureData>>> picturesMap2 = ExcelUtil.getRowPicturesForMoreSheet2(file.getOriginalFilename(), file.getInputStream());

            // Upload jobs, each a map of srcPath (the PictureData), fileName and imagePath; stem
            // pictures and option pictures are collected separately and pushed only after saving.
            List<Map<String, Object>> questionUrls = new ArrayList<>();
            List<Map<String, Object>> optionUrls = new ArrayList<>();

            // Only rows that pass every check reach this list, and it is saved in a single call
            // after all sheets have been parsed.
            List<TrainingQuestionVo> questionList = new ArrayList<>();

            // Single-answer choice sheet: column 0 stem, 1 type title, 2 answer letter, 3
            // analysis, and column 4 onward options A, B, C and so on.
            if (excelList0.size() > 1) {
                for (int i = 1; i < excelList0.size(); i++) {
                    List<Object> list = excelList0.get(i);
                    // A row needs a non-blank cell and at least five cells, i.e. through option A;
                    // shorter or fully blank rows are skipped without being counted.
                    if (isListNotEmpty(list) && list.size() > 4) {
                        TrainingQuestionVo question = new TrainingQuestionVo();
                        // rowNum is i + 1, counting the header as row 1, so errors can be reported
                        // by row; the picture maps are still looked up with the list index i, not
                        // with rowNum.
                        question.setRowNum(i + 1);
                        // Sheets map to questionType 0 here, then 3, 4, 2, 1 and 5 for the five
                        // sheets that follow.
                        question.setQuestionType(0);
                        if (!StringUtils.isEmpty(list.get(0))) {
                            question.setCreateTime(now);
                            question.setCreater(user.getId());
                            question.setUpdateTime(now);
                            question.setUpdater(user.getId());
                            question.setEnterpriseId(user.getGroupId());
                            question.setQuestionName(list.get(0).toString());
                            // The duplicate check runs before any other validation, so a repeated
                            // row is reported as a repeat even if other columns would also fail.
                            if (isQuestionRepeat(excelList0, i, user, 0)) {
                                errorNum += 1;
                                question.setRemark(messageSource.getMessage("training.question.repeat", null, locale));
                                errorQuestionList.add(question);
                                continue;
                            }
                            // The type column is optional; when present it must name an existing
                            // type in the user's group, otherwise questionClass stays unset.
                            if (!StringUtils.isEmpty(list.get(1))) {
                                // Spaces are stripped from the title before lookup; with several
                                // matches the first type's id is used, and no match rejects the
                                // row.
                                String typeName = list.get(1).toString().trim().replace(" ", "");
                                List<TrainingQuestionType> questionTypeByTitiles = trainingQuestionTypeMapper.selectByTitle(typeName, user.getGroupId());
                                TrainingQuestionType trainingQuestionType = new TrainingQuestionType();
                                if (!CollectionUtils.isEmpty(questionTypeByTitiles)) {
                                    trainingQuestionType = questionTypeByTitiles.get(0);
                                } else {
                                    errorNum += 1;
                                    question.setRemark(messageSource.getMessage("training.paper.not.question.type", null, locale));
                                    errorQuestionList.add(question);
                                    continue;
                                }
                                question.setQuestionClass(trainingQuestionType.getId());
                            }
                            // The 500-character stem limit is checked only once the answer cell is
                            // present; an empty answer cell goes straight to the answer.null.true
                            // error below.
                            if (!StringUtils.isEmpty(list.get(2))) {
                                if (list.get(0).toString().trim().length() > 500) {
                                    errorNum += 1;
                                    question.setRemark(messageSource.getMessage("training.paper.question.over", null, locale));
                                    errorQuestionList.add(question);
                                    continue;
                                }
                                // isVaild is set when an option breaks a rule: more than 150
                                // characters, a text repeated in a later cell, or text after a
                                // gap. addNum holds the column of the latest blank option cell
                                // without a picture, and stays 0 while none has been seen.
                                boolean isVaild = false;
                                int addNum = 0;
                                // 选项是否有中断
                                Set<Integer> indexs = new HashSet<>();
                                int  index = 0;
                                // Pictures can sit in option columns beyond the last text cell;
                                // index becomes the rightmost picture column of this row plus one,
                                // so the loops below also visit those columns.
                                if (picturesMap2.containsKey(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)) && picturesMap2.get(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)).containsKey(i)) {
                                    indexs = picturesMap2.get(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)).get(i).keySet();
                                    //计算最大索引加1
                                    index = Collections.max(indexs) + 1;
                                }
                                // iter is the larger of the row width and that picture extent.
                                // Example: cells in columns 0 to 5 (size 6) and a picture in
                                // column 7 give iter 8, so options run over columns 4 to 7.
                                int iter = list.size();
                                if (list.size() < index ){
                                    iter = index;
                                }
                                for (int j = 4; j < iter; j++) {
                                    PictureData pictureData = null;
                                    // Columns past the text cells carry no text, so none of the
                                    // option rules below apply to them.
                                    if (j >= list.size()) {
                                        pictureData = (picturesMap2.containsKey(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)) && picturesMap2.get(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)).containsKey(i) && picturesMap2.get(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)).get(i).containsKey(j)) ? picturesMap2.get(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)).get(i).get(j) : null;
                                    } else {
                                        //这里主要判断索引存在即可
                                        pictureData = (picturesMap2.containsKey(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)) && picturesMap2.get(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)).containsKey(i) && picturesMap2.get(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)).get(i).containsKey(j)) ? picturesMap2.get(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)).get(i).get(j) : null;
                                        String optionsName1 = list.get(j).toString();
                                        // A non-blank option longer than 150 characters after
                                        // trimming marks the row invalid.
                                        if (!StringUtils.isEmpty(optionsName1.trim()) && optionsName1.trim().length() > 150) {
                                            isVaild = true;
                                        } else {
                                            // Compares this option with each later cell as raw,
                                            // untrimmed text; an equal later cell that is not
                                            // blank counts as a duplicate, so blank cells never
                                            // match each other.
                                            if (list.size() > 5) {
                                                for (int k = j + 1; k < list.size(); k++) {
                                                    String optionsName2 = list.get(k).toString();
                                                    if (!StringUtils.isEmpty(optionsName2.trim()) && optionsName1.equals(optionsName2)) {
                                                        isVaild = true;
                                                    }
                                                }
                                            }
                                            // Gap rule: once a blank cell without a picture has
                                            // been seen, any later option text is invalid. For
                                            // A='x', B blank, C='y', addNum becomes 5 at column 5
                                            // and column 6 trips the rule. A blank cell that holds
                                            // a picture is not a gap.
                                            if (addNum != 0 && !StringUtils.isEmpty(optionsName1.trim())) {
                                                isVaild = true;
                                            } else if (StringUtils.isEmpty(optionsName1.trim()) && Objects.isNull(pictureData)) {
                                                addNum = j;
                                            }
                                        }
                                    }
                                }

                                // Any broken option rule rejects the row with one shared message,
                                // before any option object is built.
                                if (isVaild) {
                                    errorNum += 1;
                                    question.setRemark(messageSource.getMessage("training.question.option.expection", null, locale));
                                    errorQuestionList.add(question);
                                    continue;
                                }

                                // The answer must be exactly one character after trimming; a
                                // whitespace-only cell trims to length 0 and, like 'AB', falls to
                                // the else branch.
                                if (list.get(2).toString().trim().length() == 1) {
                                    boolean isAns = true;
                                    // j is the option index, so column j + 4 pairs with letter
                                    // userSelect(j): j 0 is column 4 and letter A.
                                    for (int j = 0; j < iter - 4; j++) {
                                        TrainingOptionsVo options = new TrainingOptionsVo();
                                        PictureData pictureData = null;
                                        // Columns past the text cells can only hold a picture
                                        // option; its URL comes from picturesMap2, and the option
                                        // is appended whether or not a picture was found there.
                                        if (j + 4 >= list.size()) {
                                            if (picturesMap2.containsKey(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)) && picturesMap2.get(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)).containsKey(i) && picturesMap2.get(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)).get(i).containsKey(j + 4)) {
                                                pictureData = picturesMap2.get(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)).get(i).get(j + 4);
                                                String fileName = OssHelper.genImageName("." + pictureData.suggestFileExtension());
                                                String imagePath = OssHelper.getImagePath(fileName, StorageModule.TRAINING);
                                                String url = ossUpUrl + imagePath;
                                                options.setPicturePath(url);
                                                Map<String, Object> map = new HashMap();
                                                map.put("srcPath", pictureData);
                                                map.put("fileName", fileName);
                                                map.put("imagePath", imagePath);
                                                optionUrls.add(map);
                                            }
                                        } else {
                                            // For text columns this picturesMap2 lookup only
                                            // decides whether a blank cell ends the option list;
                                            // the stored picture comes from picturesMap below.
                                            pictureData = (picturesMap2.containsKey(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)) && picturesMap2.get(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)).containsKey(i) && picturesMap2.get(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)).get(i).containsKey(j + 4)) ? picturesMap2.get(messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale)).get(i).get(j + 4) : null;

                                            // The first blank cell with no picture ends the
                                            // options; the gap rule above already rejected rows
                                            // with text after such a cell.
                                            if (StringUtils.isEmpty(list.get(4 + j)) && Objects.isNull(pictureData)) {
                                                break;
                                            } else {
                                                options.setOptionsName(list.get(4 + j).toString());
                                                int flag = j + 4;
                                                String optionKey = messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale) + "-" + i + "-" + flag;
                                                // Only the first picture anchored in this option
                                                // cell is used; its URL is fixed now and the image
                                                // is queued for upload after saving.
                                                List<PictureData> optionPictureList = picturesMap.get(optionKey);
                                                if (!CollectionUtils.isEmpty(optionPictureList)) {
                                                    PictureData item = optionPictureList.get(0);
                                                    String fileName = OssHelper.genImageName("." + item.suggestFileExtension());
                                                    String imagePath = OssHelper.getImagePath(fileName, StorageModule.TRAINING);
                                                    String url = ossUpUrl + imagePath;
                                                    options.setPicturePath(url);
                                                    Map<String, Object> map = new HashMap();
                                                    map.put("srcPath", item);
                                                    map.put("fileName", fileName);
                                                    map.put("imagePath", imagePath);
                                                    optionUrls.add(map);
                                                }
                                            }
                                        }

                                        // An option is correct when the upper-cased answer
                                        // contains its letter, so answer 'b' marks option B at j
                                        // 1.
                                        if (list.get(2).toString().trim().toUpperCase()
                                                .contains(userSelect(j))) {
                                            options.setIsAnswer(1);
                                            isAns = false;
                                        } else {
                                            options.setIsAnswer(0);
                                        }
                                        question.getOptionsList().add(options);
                                    }
                                    // isAns stays true when no built option's letter appears in
                                    // the answer, e.g. answer 'E' on a row with four options.
                                    if (isAns) {
                                        errorNum += 1;
                                        question.setRemark(messageSource.getMessage("training.answer.not.option", null, locale));
                                        errorQuestionList.add(question);
                                        continue;
                                    }

                                    // Column 3 is the analysis text, kept in remark for accepted
                                    // rows.
                                    if (!StringUtils.isEmpty(list.get(3))) {
                                        question.setRemark(list.get(3).toString());
                                    }

                                    // 题目图片路径
                                    String key1 = messageSource.getMessage("training.user.details.singleChoiceQuestion", null, locale) + "-" + i + "-" + 0;
                                    // A stem picture is one anchored in column 0 of the row, and
                                    // only the first such picture is taken.
                                    List<PictureData> pictureDataList1 = picturesMap.get(key1);
                                    if (!CollectionUtils.isEmpty(pictureDataList1)) {
                                        PictureData item = pictureDataList1.get(0);
                                        String fileName = OssHelper.genImageName("." + item.suggestFileExtension());
                                        String imagePath = OssHelper.getImagePath(fileName, StorageModule.TRAINING);
                                        String url = ossUpUrl + imagePath;
                                        question.setPicturePath(url);
                                        Map<String, Object> map = new HashMap();
                                        map.put("srcPath", item);
                                        map.put("fileName", fileName);
                                        map.put("imagePath", imagePath);
                                        questionUrls.add(map);
                                    }
                                    // Reached only after every check passed; the question and its
                                    // options are now queued for saving.
                                    successNum++;
                                    questionList.add(question);

                                } else {
                                    // Answer of more than one character, or whitespace only.
                                    question.setRemark(messageSource.getMessage("training.answer.not.option", null, locale));
                                    errorQuestionList.add(question);
                                    errorNum++;
                                }
                            } else {
                                // Answer cell empty.
                                question.setRemark(messageSource.getMessage("training.answer.null.true", null, locale));
                                errorQuestionList.add(question);
                                errorNum++;
                            }
                        } else {
                            // 题干为空
                            question.setRemark(messageSource.getMessage("training.paper.question.null", null, locale));
                            errorQuestionList.add(question);
                            errorNum++;
                        }
                    }
                }
            }

            // Multiple-answer sheet: same columns and option rules as the single-answer sheet,
            // questionType 3, but the answer cell may list several letters.
            if (excelList1.size() > 1) {
                for (int i = 1; i < excelList1.size(); i++) {
                    List<Object> list = excelList1.get(i);
                    // Rows need only three cells here; column 3 is read later only when the row
                    // reaches it.
                    if (isListNotEmpty(list) && list.size() > 2) {
                        TrainingQuestionVo question = new TrainingQuestionVo();
                        question.setQuestionType(3);
                        question.setRowNum(i + 1);
                        if (!StringUtils.isEmpty(list.get(0))) {
                            question.setCreateTime(now);
                            question.setCreater(user.getId());
                            question.setUpdateTime(now);
                            question.setUpdater(user.getId());
                            question.setEnterpriseId(user.getGroupId());
                            question.setQuestionName(list.get(0).toString());
                            // Duplicate check against earlier rows of this sheet and stored
                            // questions of type 3.
                            if (isQuestionRepeat(excelList1, i, user, 3)) {
                                errorNum += 1;
                                question.setRemark(messageSource.getMessage("training.question.repeat", null, locale));
                                errorQuestionList.add(question);
                                continue;
                            }
                            if (!StringUtils.isEmpty(list.get(1))) {
                                String typeName = list.get(1).toString().trim().replace(" ", "");
                                List<TrainingQuestionType> questionTypeByTitiles = trainingQuestionTypeMapper.selectByTitle(typeName, user.getGroupId());
                                if (!CollectionUtils.isEmpty(questionTypeByTitiles)) {
                                    TrainingQuestionType trainingQuestionType = questionTypeByTitiles.get(0);
                                    question.setQuestionClass(trainingQuestionType.getId());
                                } else {
                                    errorNum += 1;
                                    question.setRemark(messageSource.getMessage("training.paper.not.question.type", null, locale));
                                    errorQuestionList.add(question);
                                    continue;
                                }
                            }
                            if (!StringUtils.isEmpty(list.get(2))) {
                                if (list.get(0).toString().trim().length() > 500) {
                                    errorNum += 1;
                                    question.setRemark(messageSource.getMessage("training.paper.question.over", null, locale));
                                    errorQuestionList.add(question);
                                    continue;
                                }
                                boolean isVaild = false;
                                int addNum = 0;


                                Set<Integer> indexs = new HashSet<>();
                                int  index = 0;
                                // Same picture-extent calculation as the single-answer sheet,
                                // looked up under this sheet's localized name.
                                if (picturesMap2.containsKey(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)) && picturesMap2.get(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)).containsKey(i)) {
                                    indexs = picturesMap2.get(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)).get(i).keySet();
                                    //计算最大索引加1
                                    index = Collections.max(indexs) + 1;
                                }
                                int iter = list.size();
                                if (list.size() < index ){
                                    iter = index;
                                }
                                // Same option rules as the single-answer sheet: length over 150,
                                // repeated text, or text after a gap.
                                for (int j = 4; j < iter; j++) {
                                    PictureData pictureData = null;
                                    if (j >= list.size()) {
                                        pictureData = (picturesMap2.containsKey(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)) && picturesMap2.get(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)).containsKey(i) && picturesMap2.get(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)).get(i).containsKey(j)) ? picturesMap2.get(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)).get(i).get(j) : null;
                                    } else {
                                        pictureData = (picturesMap2.containsKey(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)) && picturesMap2.get(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)).containsKey(i) && picturesMap2.get(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)).get(i).containsKey(j)) ? picturesMap2.get(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)).get(i).get(j) : null;
                                        String optionsName1 = list.get(j).toString();
                                        if (!StringUtils.isEmpty(optionsName1.trim()) && optionsName1.trim().length() > 150) {
                                            isVaild = true;
                                        } else {
                                            if (list.size() > 5) {
                                                for (int k = j + 1; k < list.size(); k++) {
                                                    String optionsName2 = list.get(k).toString();
                                                    if (!StringUtils.isEmpty(optionsName2.trim()) && optionsName1.equals(optionsName2)) {
                                                        isVaild = true;
                                                    }
                                                }
                                            }
                                            if (addNum != 0 && !StringUtils.isEmpty(optionsName1.trim())) {
                                                isVaild = true;
                                            } else if (StringUtils.isEmpty(optionsName1.trim()) && Objects.isNull(pictureData)) {
                                                addNum = j;
                                            }
                                        }
                                    }
                                }

                                if (isVaild) {
                                    errorNum += 1;
                                    question.setRemark(messageSource.getMessage("training.question.option.expection", null, locale));
                                    errorQuestionList.add(question);
                                    continue;
                                }
                                // True for any answer cell except a whitespace-only one, which
                                // falls to the else branch.
                                if (list.get(2).toString().trim().length() >= 1) {
                                    // Counts the options whose letter appears in the answer.
                                    int isAns = 0;
                                    for (int j = 0; j < iter - 4; j++) {
                                        TrainingOptionsVo options = new TrainingOptionsVo();
                                        PictureData pictureData = null;
                                        // Columns past the text cells hold picture-only options,
                                        // handled as on the single-answer sheet.
                                        if (j + 4 >= list.size()) {
                                            if (picturesMap2.containsKey(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)) && picturesMap2.get(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)).containsKey(i) && picturesMap2.get(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)).get(i).containsKey(j + 4)) {
                                                pictureData = picturesMap2.get(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)).get(i).get(j + 4);
                                                String fileName = OssHelper.genImageName("." + pictureData.suggestFileExtension());
                                                String imagePath = OssHelper.getImagePath(fileName, StorageModule.TRAINING);
                                                String url = ossUpUrl + imagePath;
                                                options.setPicturePath(url);
                                                Map<String, Object> map = new HashMap();
                                                map.put("srcPath", pictureData);
                                                map.put("fileName", fileName);
                                                map.put("imagePath", imagePath);
                                                optionUrls.add(map);
                                            }
                                        } else {
                                            pictureData = (picturesMap2.containsKey(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)) && picturesMap2.get(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)).containsKey(i) && picturesMap2.get(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)).get(i).containsKey(j + 4)) ? picturesMap2.get(messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale)).get(i).get(j + 4) : null;

                                            if (StringUtils.isEmpty(list.get(4 + j)) && Objects.isNull(pictureData)) {
                                                break;

                                            } else {
                                                options.setOptionsName(list.get(4 + j).toString());
                                                int flag = j + 4;
                                                String optionKey = messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale) + "-" + i + "-" + flag;
                                                List<PictureData> optionPictureList = picturesMap.get(optionKey);
                                                if (!CollectionUtils.isEmpty(optionPictureList)) {
                                                    PictureData item = optionPictureList.get(0);
                                                    String fileName = OssHelper.genImageName("." + item.suggestFileExtension());
                                                    String imagePath = OssHelper.getImagePath(fileName, StorageModule.TRAINING);
                                                    String url = ossUpUrl + imagePath;
                                                    options.setPicturePath(url);
                                                    Map<String, Object> map = new HashMap();
                                                    map.put("srcPath", item);
                                                    map.put("fileName", fileName);
                                                    map.put("imagePath", imagePath);
                                                    optionUrls.add(map);
                                                }
                                            }

                                        }
                                        // Each matching option adds one to isAns, so answer 'CA'
                                        // marks options A and C regardless of the order of the
                                        // letters.
                                        if (list.get(2).toString().trim().toUpperCase().contains(userSelect(j))) {
                                            options.setIsAnswer(1);
                                            isAns++;
                                        } else {
                                            options.setIsAnswer(0);
                                        }
                                        question.getOptionsList().add(options);
                                    }
                                    // Every character of the answer must match a distinct option:
                                    // 'ACD' on four options gives 3 == 3 and passes, while 'AAB'
                                    // (2 vs 3), 'A,B' (the comma counts, 2 vs 3) or 'AE' with four
                                    // option columns (1 vs 2) are rejected.
                                    if (isAns != list.get(2).toString().trim().length()) {
                                        errorNum += 1;
                                        question.setRemark(messageSource.getMessage("training.answer.not.option", null, locale));
                                        errorQuestionList.add(question);
                                        continue;
                                    }

                                    // Analysis from column 3, read only when the row reaches that
                                    // column.
                                    if (list.size() > 3 && !StringUtils.isEmpty(list.get(3))) {
                                        question.setRemark(list.get(3).toString());
                                    }

                                    // 题目图片路径
                                    String key = messageSource.getMessage("training.user.details.multipleChoiceQuestion", null, locale) + "-" + i + "-" + 0;
                                    List<PictureData> pictureDataList = picturesMap.get(key);
                                    if (!CollectionUtils.isEmpty(pictureDataList)) {
                                        PictureData item = pictureDataList.get(0);
                                        String fileName = OssHelper.genImageName("." + item.suggestFileExtension());
                                        String imagePath = OssHelper.getImagePath(fileName, StorageModule.TRAINING);
                                        String url = ossUpUrl + imagePath;
                                        question.setPicturePath(url);
                                        Map<String, Object> map = new HashMap();
                                        map.put("srcPath", item);
                                        map.put("fileName", fileName);
                                        map.put("imagePath", imagePath);
                                        questionUrls.add(map);
                                    }
                                    successNum++;
                                    questionList.add(question);

                                } else {
                                    question.setRemark(messageSource.getMessage("training.answer.not.option", null, locale));
                                    errorQuestionList.add(question);
                                    errorNum++;
                                }
                            } else {
                                errorNum += 1;
                                question.setRemark(messageSource.getMessage("training.answer.null.true", null, locale));
                                errorQuestionList.add(question);
                            }
                        } else {
                            // 题干为空
                            question.setRemark(messageSource.getMessage("training.paper.question.null", null, locale));
                            errorQuestionList.add(question);
                            errorNum++;
                        }
                    }
                }
            }

            // True/false sheet: column 2 must be A or B, stored as isCorrect 1 or 0; no option
            // rows are created for these questions.
            if (excelList2.size() > 1) {
                for (int i = 1; i < excelList2.size(); i++) {
                    List<Object> list = excelList2.get(i);
                    // Needs five cells like the single-answer sheet, although only columns 0 to 3
                    // are read.
                    if (isListNotEmpty(list) && list.size() > 4) {
                        TrainingQuestionVo question = new TrainingQuestionVo();
                        question.setRowNum(i + 1);
                        question.setQuestionType(4);
                        if (!StringUtils.isEmpty(list.get(0))) {
                            question.setCreateTime(now);
                            question.setCreater(user.getId());
                            question.setUpdateTime(now);
                            question.setUpdater(user.getId());
                            question.setEnterpriseId(user.getGroupId());
                            question.setQuestionName(list.get(0).toString());
                            if (isQuestionRepeat(excelList2, i, user, 4)) {
                                errorNum += 1;
                                question.setRemark(messageSource.getMessage("training.question.repeat", null, locale));
                                errorQuestionList.add(question);
                                continue;
                            }

                            if (!StringUtils.isEmpty(list.get(1))) {
                                String typeName = list.get(1).toString().trim().replace(" ", "");
                                List<TrainingQuestionType> questionTypeByTitiles = trainingQuestionTypeMapper.selectByTitle(typeName, user.getGroupId());
                                if (!CollectionUtils.isEmpty(questionTypeByTitiles)) {
                                    TrainingQuestionType trainingQuestionType = questionTypeByTitiles.get(0);
                                    question.setQuestionClass(trainingQuestionType.getId());
                                } else {
                                    errorNum += 1;
                                    question.setRemark(messageSource.getMessage("training.paper.not.question.type", null, locale));
                                    errorQuestionList.add(question);
                                    continue;
                                }
                            }

                            // Unlike the choice sheets, the 500-character stem limit here applies
                            // whether or not an answer is present.
                            if (list.get(0).toString().trim().length() > 500) {
                                errorNum += 1;
                                question.setRemark(messageSource.getMessage("training.paper.question.over", null, locale));
                                errorQuestionList.add(question);
                                continue;
                            }

                            // Trimmed length must be 1 and the upper-cased cell must occur in
                            // 'AB', so 'a' and 'b' pass while 'C' fails.
                            if (!StringUtils.isEmpty(list.get(2)) && list.get(2).toString().trim().length() == 1 && "AB".contains(list.get(2).toString().toUpperCase())) {

                                if (!StringUtils.isEmpty(list.get(3))) {
                                    question.setRemark(list.get(3).toString());
                                }

                                // A gives isCorrect 1, anything else reaching here (B) gives 0.
                                if (list.get(2).toString().trim().toUpperCase().equals("A")) {
                                    question.setIsCorrect(1);
                                } else {
                                    question.setIsCorrect(0);
                                }

                                // 题目图片路径
                                String key = messageSource.getMessage("training.user.details.trueOrFalseQuestions", null, locale) + "-" + i + "-" + 0;
                                List<PictureData> pictureDataList = picturesMap.get(key);
                                if (!CollectionUtils.isEmpty(pictureDataList)) {
                                    PictureData item = pictureDataList.get(0);
                                    String fileName = OssHelper.genImageName("." + item.suggestFileExtension());
                                    String imagePath = OssHelper.getImagePath(fileName, StorageModule.TRAINING);
                                    String url = ossUpUrl + imagePath;
                                    question.setPicturePath(url);
                                    Map<String, Object> map = new HashMap();
                                    map.put("srcPath", item);
                                    map.put("fileName", fileName);
                                    map.put("imagePath", imagePath);
                                    questionUrls.add(map);
                                }
                                successNum++;
                                questionList.add(question);

                            } else {
                                // Answer empty, longer than one character, or not A or B.
                                errorNum += 1;
                                question.setRemark(messageSource.getMessage("training.answer.not.option", null, locale));
                                errorQuestionList.add(question);
                            }
                        } else {
                            // 题干为空
                            question.setRemark(messageSource.getMessage("training.paper.question.null", null, locale));
                            errorQuestionList.add(question);
                            errorNum++;
                        }
                    }
                }
            }

            // Fill-in sheet: column 2 is the analysis, and the answers for blanks 1, 2 and so on
            // sit from column 3 onward, one cell per blank.
            if (excelList3.size() > 1) {
                for (int i = 1; i < excelList3.size(); i++) {
                    List<Object> list = excelList3.get(i);
                    // At least four cells, so the column for blank 1 exists.
                    if (isListNotEmpty(list) && list.size() > 3) {
                        TrainingQuestionVo question = new TrainingQuestionVo();
                        question.setRowNum(i + 1);
                        question.setQuestionType(2);
                        if (!StringUtils.isEmpty(list.get(0))) {
                            question.setCreateTime(now);
                            question.setCreater(user.getId());
                            question.setUpdateTime(now);
                            question.setUpdater(user.getId());
                            question.setEnterpriseId(user.getGroupId());
                            question.setQuestionName(list.get(0).toString());
                            if (isQuestionRepeat(excelList3, i, user, 2)) {
                                errorNum += 1;
                                question.setRemark(messageSource.getMessage("training.question.repeat", null, locale));
                                errorQuestionList.add(question);
                                continue;
                            }
                            if (!StringUtils.isEmpty(list.get(1))) {
                                String typeName = list.get(1).toString().trim().replace(" ", "");
                                List<TrainingQuestionType> questionTypeByTitiles = trainingQuestionTypeMapper.selectByTitle(typeName, user.getGroupId());
                                TrainingQuestionType trainingQuestionType = new TrainingQuestionType();
                                if (!CollectionUtils.isEmpty(questionTypeByTitiles)) {
                                    trainingQuestionType = questionTypeByTitiles.get(0);
                                    question.setQuestionClass(trainingQuestionType.getId());
                                } else {
                                    errorNum += 1;
                                    question.setRemark(messageSource.getMessage("training.paper.not.question.type", null, locale));
                                    errorQuestionList.add(question);
                                    continue;
                                }
                            }

                            if (list.get(0).toString().trim().length() > 500) {
                                errorNum += 1;
                                question.setRemark(messageSource.getMessage("training.paper.question.over", null, locale));
                                errorQuestionList.add(question);
                                continue;
                            }

                            // Blank 1 must hold non-whitespace text; otherwise the row fails with
                            // the fill.null message below.
                            if (list.size() > 3 && !StringUtils.isEmpty(list.get(3)) && !StringUtils.isEmpty(list.get(3).toString().trim())) {
                                boolean isVaild = false;
                                boolean isBreak = false;
                                // Walks the answer cells in order; each filled cell becomes one
                                // option with isAnswer 1, and the loop stops at the first rule
                                // broken.
                                for (int j = 3; j < list.size(); j++) {
                                    // A blank cell is allowed only at the tail: if any later cell
                                    // is filled, isBreak rejects the row, e.g. answers in columns
                                    // 3 and 5 with 4 blank. Trailing blanks just rescan the rest
                                    // of the row and find nothing.
                                    if (StringUtils.isEmpty(list.get(j))) {
                                        for (int m = j; m < list.size(); m++) {
                                            if (!StringUtils.isEmpty(list.get(m))) {
                                                isBreak = true;
                                                break;
                                            }
                                        }
                                        if (isBreak) {
                                            break;
                                        }
                                    }else {
                                        // Trimmed once; the same trimmed text is both split and
                                        // stored as the option name.
                                        String optionsName = list.get(j).toString().trim();
                                        // The cell may hold alternative answers joined by &; each
                                        // part returned by StringsUtils.String2List is checked
                                        // separately.
                                        List<String> optionsLists = StringsUtils.String2List(optionsName, "&");
                                        if (!CollectionUtils.isEmpty(optionsLists)) {
                                            for (int m = 0; m < optionsLists.size(); m++) {
                                                String optionStr = optionsLists.get(m);
                                                // A part longer than 20 characters after trimming
                                                // fails the row.
                                                if (optionStr.trim().length() > 20) {
                                                    isVaild = true;
                                                    break;
                                                }
                                                // Each part is compared, trimmed, with every later
                                                // part of the same cell; one equal pair fails the
                                                // row.
                                                for (int n = m + 1; n < optionsLists.size(); n++) {
                                                    String optionStrs = optionsLists.get(n);
                                                    if (optionStr.trim().equals(optionStrs.trim())) {
                                                        isVaild = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            if (isVaild) {
                                                break;
                                            }

                                        }

                                        // The stored option name is the whole trimmed cell,
                                        // alternatives and & separators included.
                                        TrainingOptionsVo options = new TrainingOptionsVo();
                                        options.setOptionsName(optionsName);
                                        options.setIsAnswer(1);
                                        question.getOptionsList().add(options);

                                    }

                                }
                                // At most one of isBreak and isVaild can be set, since either one
                                // ends the loop.
                                if (isBreak) {
                                    errorNum += 1;
                                    question.setRemark(messageSource.getMessage("training.question.fill.nonsequence", null, locale));
                                    errorQuestionList.add(question);
                                    continue;
                                }

                                // Rejected for an over-long or repeated alternative; options
                                // already appended stay only on this rejected VO.
                                if (isVaild) {
                                    errorNum++;
                                    question.setRemark(messageSource.getMessage("training.answer.over.count", null, locale));
                                    errorQuestionList.add(question);
                                    continue;
                                }

                                // Analysis for this sheet comes from column 2.
                                if (!StringUtils.isEmpty(list.get(2))) {
                                    question.setRemark(list.get(2).toString());
                                }

                                // 题目图片路径
                                String key = messageSource.getMessage("training.user.details.fillBlankQuestion", null, locale) + "-" + i + "-" + 0;
                                List<PictureData> pictureDataList = picturesMap.get(key);
                                if (!CollectionUtils.isEmpty(pictureDataList)) {
                                    PictureData item = pictureDataList.get(0);
                                    String fileName = OssHelper.genImageName("." + item.suggestFileExtension());
                                    String imagePath = OssHelper.getImagePath(fileName, StorageModule.TRAINING);
                                    String url = ossUpUrl + imagePath;
                                    question.setPicturePath(url);
                                    Map<String, Object> map = new HashMap();
                                    map.put("srcPath", item);
                                    map.put("fileName", fileName);
                                    map.put("imagePath", imagePath);
                                    questionUrls.add(map);
                                }
                                successNum++;
                                questionList.add(question);


                            } else {
                                // Blank 1 missing or whitespace only.
                                errorNum += 1;
                                question.setRemark(messageSource.getMessage("training.question.fill.null", null, locale));
                                errorQuestionList.add(question);
                            }

                        } else {
                            // 题干为空
                            question.setRemark(messageSource.getMessage("training.paper.question.null", null, locale));
                            errorQuestionList.add(question);
                            errorNum++;
                        }
                    }
                }
            }

            // Essay sheet: column 2 holds the reference answer of at most 1000 characters, stored
            // in remark; columns 1 and 2 are optional, so a stem alone is enough.
            if (excelList4.size() > 1) {
                // Sheet name resolved once and reused for the stem picture key of every row.
                String essayQuestion = messageSource.getMessage("training.user.details.essayQuestion", null, locale);
                for (int i = 1; i < excelList4.size(); i++) {
                    List<Object> list = excelList4.get(i);
                    // size > 0 adds nothing beyond isListNotEmpty, which already needs a non-blank
                    // cell.
                    if (isListNotEmpty(list) && list.size() > 0) {
                        TrainingQuestionVo question = new TrainingQuestionVo();
                        question.setRowNum(i + 1);
                        question.setQuestionType(1);
                        if (!StringUtils.isEmpty(list.get(0))) {
                            question.setCreateTime(now);
                            question.setCreater(user.getId());
                            question.setUpdateTime(now);
                            question.setUpdater(user.getId());
                            question.setEnterpriseId(user.getGroupId());
                            question.setQuestionName(list.get(0).toString());

                            if (isQuestionRepeat(excelList4, i, user, 1)) {
                                errorNum += 1;
                                question.setRemark(messageSource.getMessage("training.question.repeat", null, locale));
                                errorQuestionList.add(question);
                                continue;
                            }
                            // The list length is checked before reading optional columns, because
                            // short rows are accepted on this sheet.
                            if (list.size() > 1 && !StringUtils.isEmpty(list.get(1))) {
                                String typeName = list.get(1).toString().trim().replace(" ", "");
                                List<TrainingQuestionType> questionTypeByTitiles = trainingQuestionTypeMapper.selectByTitle(typeName, user.getGroupId());
                                if (!CollectionUtils.isEmpty(questionTypeByTitiles)) {
                                    TrainingQuestionType trainingQuestionType = questionTypeByTitiles.get(0);
                                    question.setQuestionClass(trainingQuestionType.getId());
                                } else {
                                    errorNum += 1;
                                    question.setRemark(messageSource.getMessage("training.paper.not.question.type", null, locale));
                                    errorQuestionList.add(question);
                                    continue;
                                }
                            }

                            if (list.get(0).toString().trim().length() > 500) {
                                errorNum += 1;
                                question.setRemark(messageSource.getMessage("training.paper.question.over", null, locale));
                                errorQuestionList.add(question);
                                continue;
                            }

                            // Column 2 is optional; when present and within the limit it becomes
                            // the remark.
                            if (list.size() > 2 && !StringUtils.isEmpty(list.get(2))) {
                                String optionsName1 = list.get(2).toString();
                                // The error text joins two messages: the field's name and the
                                // too-long suffix.
                                if (optionsName1.trim().length() > 1000) {
                                    errorNum += 1;
                                    question.setRemark(messageSource.getMessage("training.exam.answer.explain", null, locale) + messageSource.getMessage("training.question.over.word", null, locale));
                                    errorQuestionList.add(question);
                                    continue;
                                }

                                question.setRemark(optionsName1);
                            }

                            // 题目图片路径
                            String key = essayQuestion + "-" + i + "-" + 0;
                            // Only a picture anchored in the stem column of this row is attached.
                            List<PictureData> pictureDataList = picturesMap.get(key);
                            if (!CollectionUtils.isEmpty(pictureDataList)) {
                                PictureData item = pictureDataList.get(0);
                                String fileName = OssHelper.genImageName("." + item.suggestFileExtension());
                                String imagePath = OssHelper.getImagePath(fileName, StorageModule.TRAINING);
                                String url = ossUpUrl + imagePath;
                                question.setPicturePath(url);
                                Map<String, Object> map = new HashMap();
                                map.put("srcPath", item);
                                map.put("fileName", fileName);
                                map.put("imagePath", imagePath);
                                questionUrls.add(map);
                            }
                            successNum++;
                            questionList.add(question);


                        } else {
                            // 题干为空
                            question.setRemark(messageSource.getMessage("training.paper.question.null", null, locale));
                            errorQuestionList.add(question);
                            errorNum++;
                        }
                    }
                }
            }

            // Sheet index 5: same layout as the essay sheet, questionType 5, with column 2 limited
            // to 500 characters.
            if (excelList5.size() > 1) {
                for (int i = 1; i < excelList5.size(); i++) {
                    List<Object> list = excelList5.get(i);
                    if (isListNotEmpty(list) && list.size() > 0) {
                        TrainingQuestionVo question = new TrainingQuestionVo();
                        question.setRowNum(i + 1);
                        question.setQuestionType(5);
                        if (!StringUtils.isEmpty(list.get(0))) {
                            question.setCreateTime(now);
                            question.setCreater(user.getId());
                            question.setUpdateTime(now);
                            question.setUpdater(user.getId());
                            question.setEnterpriseId(user.getGroupId());
                            question.setQuestionName(list.get(0).toString());

                            if (isQuestionRepeat(excelList5, i, user, 5)) {
                                errorNum += 1;
                                question.setRemark(messageSource.getMessage("training.question.repeat", null, locale));
                                errorQuestionList.add(question);
                                continue;
                            }

                            if (list.size() > 1 && !StringUtils.isEmpty(list.get(1))) {
                                String typeName = list.get(1).toString().trim().replace(" ", "");
                                List<TrainingQuestionType> questionTypeByTitiles = trainingQuestionTypeMapper.selectByTitle(typeName, user.getGroupId());
                                if (!CollectionUtils.isEmpty(questionTypeByTitiles)) {
                                    TrainingQuestionType trainingQuestionType = questionTypeByTitiles.get(0);
                                    question.setQuestionClass(trainingQuestionType.getId());
                                } else {
                                    errorNum += 1;
                                    question.setRemark(messageSource.getMessage("training.paper.not.question.type", null, locale));
                                    errorQuestionList.add(question);
                                    continue;
                                }
                            }

                            if (list.get(0).toString().trim().length() > 500) {
                                errorNum += 1;
                                question.setRemark(messageSource.getMessage("training.paper.question.over", null, locale));
                                errorQuestionList.add(question);
                                continue;
                            }

                            if (list.size() > 2 && !StringUtils.isEmpty(list.get(2))) {
                                String optionsName1 = list.get(2).toString();
                                // Over 500 characters rejects the row; the remark joins the
                                // field's name with the too-long message.
                                if (optionsName1.trim().length() > 500) {
                                    errorNum += 1;
                                    question.setRemark(messageSource.getMessage("training.user.executive.standard", null, locale) + messageSource.getMessage("training.question.over.words", null, locale));
                                    errorQuestionList.add(question);
                                    continue;
                                }

                                question.setRemark(optionsName1);
                            }

                            // Pictures for this sheet are keyed by the
                            // training.user.details.opertate message text, the same name the
                            // template check required.
                            String key = messageSource.getMessage("training.user.details.opertate", null, locale) + "-" + i + "-" + 0;
                            List<PictureData> pictureDataList = picturesMap.get(key);
                            if (!CollectionUtils.isEmpty(pictureDataList)) {
                                PictureData item = pictureDataList.get(0);
                                String fileName = OssHelper.genImageName("." + item.suggestFileExtension());
                                String imagePath = OssHelper.getImagePath(fileName, StorageModule.TRAINING);
                                String url = ossUpUrl + imagePath;
                                question.setPicturePath(url);
                                Map<String, Object> map = new HashMap();
                                map.put("srcPath", item);
                                map.put("fileName", fileName);
                                map.put("imagePath", imagePath);
                                questionUrls.add(map);
                            }
                            successNum++;
                            questionList.add(question);

                        } else {
                            // 题干为空
                            question.setRemark(messageSource.getMessage("training.paper.question.null", null, locale));
                            errorQuestionList.add(question);
                            errorNum++;
                        }
                    }
                }
            }
            // All accepted questions are saved in one remote call; rejected rows never reach it.
            paperService.saveQuestionBankDetail(questionList);
            // Uploads are handed to CommonUtil.handleTask only after saving, each list in its own
            // task; the saved URLs already point at imagePath under ossUpUrl.
            if (!CollectionUtils.isEmpty(questionUrls)) {
                CommonUtil.handleTask(()->OssHelper.pushFileList(questionUrls));
            }
            if (!CollectionUtils.isEmpty(optionUrls)) {
                CommonUtil.handleTask(()->OssHelper.pushFileList(optionUrls));
            }
        } catch (IllegalArgumentException e) {
            log.warn("试题模板导入参数错误", e);
            successNum = 0;
            TrainingQuestionVo vo = new TrainingQuestionVo();
            vo.setRemark(messageSource.getMessage("training.paper.model.content", null, locale));
            errorQuestionList.add(vo);
        } catch (Exception e) {
            log.error("试题模板导入", e);
            successNum = 0;
            TrainingQuestionVo vo = new TrainingQuestionVo();
            vo.setRemark(messageSource.getMessage("training.paper.model.content", null, locale));
            errorQuestionList.add(vo);
        }
        // Counts are wrapped in one-element lists to fit the Map<String, List> return type.
        result.put("successNum", Collections.singletonList(successNum));
        result.put("errorNum", Collections.singletonList(errorNum));
        result.put("errorQuestionList", errorQuestionList);

        return result;
    }


    /**
     * Returns the question types attached to a material and to every descendant among
     * module-type-7 materials. Example: materials 1, 2 (source 1) and 3 (source 2) with materialId
     * 1 give ids [2, 3, 1]. A materialId not among those materials yields only the types of that
     * id itself.
     */
    @Override
    public List<TrainingQuestionType> getTrainingQuestionTypeListByMaterial(Integer materialId) {
        LambdaQueryWrapper<TrainingMaterialType> materialType = new LambdaQueryWrapper<>();
        // Loads every module-7 material once so the tree walk runs in memory without further
        // queries.
        materialType.eq(TrainingMaterialType::getModuleType, 7);
        List<TrainingMaterialType> trainingMaterialTypes = trainingMaterialTypeMapper.selectList(materialType);
        // Collectors.toMap throws IllegalStateException if two materials share an id.
        Map<Integer, TrainingMaterialType> materialTypeMap = trainingMaterialTypes.stream()
                .collect(Collectors.toMap(TrainingMaterialType::getId, Function.identity()));

        List<Integer> subMaterialIds = new ArrayList<>();
        // Fills subMaterialIds in place with descendant ids, depth first.
        getSubMaterialId(trainingMaterialTypes, materialTypeMap, subMaterialIds, materialId);
        // The material itself is added after its descendants.
        subMaterialIds.add(materialId);
        LambdaQueryWrapper<TrainingQuestionType> wrapper = new LambdaQueryWrapper<>();
        // One IN query over the material and all its descendants.
        wrapper.in(TrainingQuestionType::getMaterialId, subMaterialIds);
        return trainingQuestionTypeMapper.selectList(wrapper);
    }


    /**
     * Depth-first walk: appends each child's id, then that child's own descendants. Children are
     * found by scanning the whole list for a sourceId equal to the parent id, so each level is a
     * full pass; the sourceId links must form a tree, since a cycle would recurse without end.
     */
    private void getSubMaterialId(List<TrainingMaterialType> trainingMaterialTypes, Map<Integer, TrainingMaterialType> materialTypeMap, List<Integer> subMaterialIds, Integer materialId) {
        TrainingMaterialType materialType = materialTypeMap.get(materialId);
        // Stops when the id is not a module-7 material; children always come from that list, so in
        // practice this only cuts off the starting id.
        if (materialType == null) {
            return;
        }

        // StringUtils.isEmpty skips materials whose sourceId is null or empty.
        List<TrainingMaterialType> subType = trainingMaterialTypes.stream()
                .filter(type -> !StringUtils.isEmpty(type.getSourceId()) && materialId.equals(type.getSourceId()))
                .collect(Collectors.toList());
        for (TrainingMaterialType type : subType) {
            subMaterialIds.add(type.getId());
            // Recursion goes one level deeper for each child found.
            getSubMaterialId(trainingMaterialTypes, materialTypeMap, subMaterialIds, type.getId());
        }

    }

    /**
     * Maps an option index 0 to 9 onto the letters A to J; any other index gives an empty string.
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
            // Indexes outside 0 to 9 leave select empty.
            default:
                break;
        }
        return select;
    }

    /**
     * True when the row has at least one cell that is neither null nor an empty string; a cell of
     * spaces counts as content. Null or empty lists give false.
     */
    private Boolean isListNotEmpty(List<Object> list) {
        Boolean back = false;
        if (!CollectionUtils.isEmpty(list)) {
            for (Object object : list) {
                if (!StringUtils.isEmpty(object)) {
                    back = true;
                }
            }
        }
        return back;
    }

    /**
     * Reports a duplicate stem, first among earlier data rows of the same sheet and then among
     * stored questions of the given type. The database query runs only when no in-sheet duplicate
     * was found.
     */
    private Boolean isQuestionRepeat(List<List<Object>> lists, int num, Users user, Integer questionType){
        Boolean back = false;
        // num is the list index of the row being checked; index 0 is the header and is never
        // compared.
        List<Object> getList = lists.get(num);
        if (num > 1) {
            for (int i = 1; i < num; i++) {
                List<Object> list = lists.get(i);
                // Two rows match when their stem cells are equal and non-empty and their type
                // cells agree: both rows have only a stem cell, both type cells are empty, or both
                // are equal and non-empty. Cells are compared with equals as read, without
                // trimming.
                if (((getList.size() == 1 && list.size() == 1)
                        || (getList.size() > 1 && list.size() > 1 && ObjectUtils.isEmpty(getList.get(1)) && ObjectUtils.isEmpty(list.get(1)))
                        || (getList.size() > 1 && list.size() > 1 && !ObjectUtils.isEmpty(getList.get(1)) && !ObjectUtils.isEmpty(list.get(1)) && getList.get(1).equals(list.get(1))))
                        && !ObjectUtils.isEmpty(getList.get(0)) && !ObjectUtils.isEmpty(list.get(0))
                        && getList.get(0).equals(list.get(0))) {
                    back = true;
                }
            }
        }

        if (!back) {
            LambdaQueryWrapper<TrainingQuestion> wrapper = new LambdaQueryWrapper<>();
            // Filters by the user's group only when it is neither null nor empty, then by the
            // sheet's question type, a null isDelete and the raw stem cell as name.
            wrapper.eq(!StringUtils.isEmpty(user.getGroupId()), TrainingQuestion::getEnterpriseId, user.getGroupId())
                    .eq(TrainingQuestion::getQuestionType, questionType)
                    .isNull(TrainingQuestion::getIsDelete)
                    .eq(TrainingQuestion::getName, getList.get(0));

            // With a type title, matching is narrowed to the first type of that title; if no type
            // has that title the query runs without a type filter.
            if (getList.size() > 1 && !StringUtils.isEmpty(getList.get(1))) {
                List<TrainingQuestionType> questionTypeByTitiles = trainingQuestionTypeMapper.selectByTitle(getList.get(1).toString(), user.getGroupId());
                if (!CollectionUtils.isEmpty(questionTypeByTitiles)) {
                    wrapper.eq(TrainingQuestion::getTypeId, questionTypeByTitiles.get(0).getId());
                }
            } else {
                // Without a type column, only stored questions that have no type count as
                // duplicates.
                wrapper.isNull(TrainingQuestion::getTypeId);
            }
            List<TrainingQuestion> questionList = questionMapper.selectList(wrapper);
            // Any returned row counts as a duplicate.
            if (!CollectionUtils.isEmpty(questionList)) {
                back = true;
            }
        }


        return back;
    }
}
