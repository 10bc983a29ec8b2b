package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingLoginUserMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.PaperAnalyse;
import com.teldatro.training.model.TrainingLoginUser;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.ExcelUtil;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.vo.PaperAnalyseSearchVo;
import com.teldatro.training.vo.PaperAnalyseVo;
import com.teldatro.training.vo.PaperUserDetailSearchVo;
import com.teldatro.training.vo.PaperUserDetailVo;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperServiceImpl implements TrainingPaperService {

    private static final Logger log = LoggerFactory.getLogger(TrainingPaperServiceImpl.class);

    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;

    @Autowired
    private UserApi userApi;

    @Autowired
    private UserUtilService userUtilService;

    @Autowired
    private TrainingUserPaperMapper trainingUserPaperMapper;

    @Autowired
    private MessageSource messageSource;

    @Autowired
    private TrainingLoginUserMapper trainingLoginUserMapper;

    @Override
    public void selectPaperAnalyseByExcel(HttpServletResponse response, PaperAnalyseSearchVo paperVo) {
        // 获取当前请求的语言
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        PaperAnalyseVo vo = selectPaperAnalyse(paperVo);
        List<PaperAnalyse> paperAnalyseList = vo.getPaperAnalyseList();
        String fileName = MessageFormat.format("{0}_{1}", vo.getPaperName(), messageSource.getMessage("training.question.detail", null, locale));
        // The ".xlsx" suffix is appended after ExcelUtil.getFileName, so the suffix also ends up
        // in the sheet name created below.
        fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
        XSSFWorkbook wb = new XSSFWorkbook();
        XSSFSheet sheet = wb.createSheet(fileName);
        CellStyle titleSty = wb.createCellStyle();
        XSSFFont font = wb.createFont();
        font.setFontHeightInPoints((short) 16);
        titleSty.setFont(font);
        // The header columns must stay in the same order as the cells written per row in the loop
        // below.
        XSSFRow row = sheet.createRow(0);
        row.createCell(0).setCellValue(messageSource.getMessage("training.project.number", null, locale));
        String topic = messageSource.getMessage("training.paper.topic", null, locale);
        row.createCell(1).setCellValue(topic);
        row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.type", null, locale));
        row.createCell(3).setCellValue(messageSource.getMessage("training.user.subject.bank", null, locale));
        row.createCell(4).setCellValue(messageSource.getMessage("training.course.answer.num", null, locale));
        row.createCell(5).setCellValue(messageSource.getMessage("training.course.answer.right.num", null, locale));
        row.createCell(6).setCellValue(messageSource.getMessage("training.course.answer.right.rate", null, locale));
        for (int i = 0; i < paperAnalyseList.size(); i++) {
            // Data rows start at index 1 because row 0 holds the header.
            row = sheet.createRow(i + 1);
            PaperAnalyse paperAnalyse = paperAnalyseList.get(i);
            row.createCell(0).setCellValue(paperAnalyse.getSort());
            row.createCell(1).setCellValue(paperAnalyse.getName());
            row.createCell(2).setCellValue(paperAnalyse.getType());
            row.createCell(3).setCellValue(paperAnalyse.getQuestionType());
            row.createCell(4).setCellValue(paperAnalyse.getAnswerUser());
            row.createCell(5).setCellValue(paperAnalyse.getAnswerRightUser());
            row.createCell(6).setCellValue(paperAnalyse.getAnswerRightRate());
        }
        try {
            response.setContentType("application/vnd.ms-excel; charset=utf-8");
            // The file name is URL-encoded with UTF-8 so non-ASCII paper names survive in the
            // header.
            response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName, "UTF-8"));
            ServletOutputStream out = response.getOutputStream();
            wb.write(out);
            out.flush();
            out.close();
            wb.close();
        } catch (IOException e) {
            // Write failures are only logged; the caller gets no exception and the client may
            // receive an incomplete file.
            log.error(e.getMessage());
        }
    }

    @Override
    public List<Integer> getPaperUserIdList(TrainingPaper trainingPaper, Integer userId) {
        // Kept as a mutable list because removeAll and addAll modify it below.
        List<Integer> userIds = new ArrayList();
        // Unboxed into an int, so a paper without an enterprise id fails here.
        int groupId = trainingPaper.getEnterpriseId();
        //适用全部用户
        if (Objects.isNull(trainingPaper.getLookLevel())) {
            BaseResult<List<SimplePojo>> simplePojoBaseResult = userApi.getSimpleUserByKeyWord(groupId, null, null);
            // The full user list of the enterprise is the audience when the paper has no look
            // level.
            userIds = simplePojoBaseResult.getData().stream().map(SimplePojo::getId).collect(Collectors.toList());
            // Time-limited users are filtered out only when the paper has an end time and its
            // state is exactly 3; any other state keeps the full organisation list.
            if (trainingPaper.getEndTime() != null && trainingPaper.getPaperState() != null
                    && trainingPaper.getPaperState() == 3) {
                //对限期用户再过滤
                List<Integer> limitUsers = userUtilService.selectOverGroupTime(groupId, trainingPaper.getEndTime());
                if (!CollectionUtils.isEmpty(limitUsers)) {
                    // removeAll drops every occurrence of each listed user, so a user returned
                    // here disappears from the result even if the organisation list held them more
                    // than once.
                    userIds.removeAll(limitUsers);
                }
            }
        } else {
            LambdaQueryWrapper<TrainingPaperUser> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(TrainingPaperUser::getPaperId, trainingPaper.getId());
            List<TrainingPaperUser> trainingPaperUserList = trainingPaperUserMapper.selectList(queryWrapper);
            for (TrainingPaperUser paperUser : trainingPaperUserList) {
                if (Objects.nonNull(paperUser.getUserId())) {
                    userIds.add(paperUser.getUserId());
                }
                if(Objects.nonNull(paperUser.getRoleId())){
                    // A user reachable through several of user, role, tag and organisation entries
                    // is added once per match, so the returned list may hold duplicates and
                    // callers that count it should deduplicate.
                    userIds.addAll(userUtilService.selectUsersByRoles(Collections.singletonList(paperUser.getRoleId()), groupId));
                }
                if (Objects.nonNull(paperUser.getTagId())) {
                    userIds.addAll(userUtilService.selectUserIdsByTagIds(Collections.singletonList(paperUser.getTagId()), groupId, userId));
                }
                if (Objects.nonNull(paperUser.getOrganizeId())) {
                    userIds.addAll(userUtilService.selectUserIdsByOrganizeIds(Collections.singletonList(paperUser.getOrganizeId()), groupId));
                }
            }
        }
        return userIds;
    }

    @Override
    public Page<PaperUserDetailVo> selectPaperUserDetailByPage(PaperUserDetailSearchVo searchVo, Users user) {
        Page<PaperUserDetailVo> page = new Page<>();
        List<PaperUserDetailVo> dataList = selectPaperUserDetails(searchVo, user);
        // An empty or null result keeps the fresh empty Page, so paging is applied only when there
        // is data.
        if (!CollectionUtils.isEmpty(dataList)) {
            page = ListUtil.myPage(dataList, searchVo.getPageNumber(), searchVo.getPageSize());
        }
        return page;
    }

    @Override
    public List<Integer> getVisitorByName(String showName) {
        List<Integer> visitorIds = new ArrayList<>();
        LambdaQueryWrapper<TrainingLoginUser> wrapper = new LambdaQueryWrapper<>();
        // like matches the name anywhere in the show name, so "an" finds both "Ann" and "Dan".
        wrapper.like(TrainingLoginUser::getShowName, showName);
        List<TrainingLoginUser> trainingLoginUserList = trainingLoginUserMapper.selectList(wrapper);
        if (!CollectionUtils.isEmpty(trainingLoginUserList)) {
            // Login users without a linked user id are dropped so the later IN filter gets only
            // real ids.
            visitorIds = trainingLoginUserList.stream().map(TrainingLoginUser::getUserId).filter(Objects::nonNull).collect(Collectors.toList());
        }
        return visitorIds;
    }

    private List<TrainingUserPaper> getVisitorPapers (PaperUserDetailSearchVo searchVo) {
        List<TrainingUserPaper> trainingUserPaperList = new ArrayList<>();
        // A null type is treated like type 1 (visitor papers); any other type yields an empty list
        // without touching the database.
        if (searchVo.getUserPaperType() == null || searchVo.getUserPaperType() == 1) {
            LambdaQueryWrapper<TrainingUserPaper> wrapper1 = new LambdaQueryWrapper<>();
            wrapper1.eq(TrainingUserPaper::getTrainingPaperId, searchVo.getPaperId())
                    .isNotNull(TrainingUserPaper::getLoginUserId);
            if (!StringUtils.isEmpty(searchVo.getUserName())) {
                List<Integer> visitorIds = getVisitorByName(searchVo.getUserName());
                // No visitor matched the name, so the query is skipped and an empty list returned;
                // an IN clause with an empty list would not be a usable filter.
                if (CollectionUtils.isEmpty(visitorIds)){
                    return trainingUserPaperList;
                }
                wrapper1.in(TrainingUserPaper::getLoginUserId, visitorIds);
            }
            trainingUserPaperList = trainingUserPaperMapper.selectList(wrapper1);
        }
        return trainingUserPaperList;
    }

}
