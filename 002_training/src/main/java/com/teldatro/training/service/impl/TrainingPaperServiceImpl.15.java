package com.teldatro.training.service.impl;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingPaperService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.ExcelUtil;
import com.teldatro.training.vo.PaperUserDetailSearchVo;
import com.teldatro.training.vo.PaperUserDetailVo;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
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
    private UserUtilService userUtilService;
    @Autowired
    private TrainingPaperMapper trainingPaperMapper;
    @Autowired
    private UserOrganizeApi userOrganizeApi;
    @Autowired
    private MessageSource messageSource;

    @Override
    public void selectUserExamByExecl(HttpServletResponse response, PaperUserDetailSearchVo searchVo, Users user) {
        // All organisation and role lookups use the paper's enterprise as the group, not the
        // exporting user's, so names come from the paper's owning enterprise.
        TrainingPaper trainingPaper = trainingPaperMapper.selectById(searchVo.getPaperId());
        int groupId = trainingPaper.getEnterpriseId();
        // Every header, status word and the file-name label follow the current client's locale,
        // not the server default.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        // These three status labels are resolved once here because the loop reuses them for every
        // row.
        String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);
        String passName = messageSource.getMessage("training.learn.pass", null, locale);
        String waitRead = messageSource.getMessage("training.learn.wait.read", null, locale);
        // The formatter is created per call, so it is never shared between requests.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

        if (searchVo.getExportStatus() == 1) {
            List<PaperUserDetailVo> list = selectPaperUserDetails(searchVo, user);

            List<Integer> userIdList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(list)) {
                // Only non-visitor entries with a user id are looked up, and each id is sent once.
                // Visitor rows still get a line in the sheet, but their role, superior and
                // organisation cells stay blank because no map holds their id.
                userIdList = list.stream().filter(e -> e.getIsVisitor() == 0).map(PaperUserDetailVo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            }
            //根据用户ID查询角色
            Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
            Map<Integer, List<String>> organizeMap = new HashMap<>();
            Map<Integer, String> parentMap = new HashMap<>();

            Map<Integer, List<String>> organMap1 = new HashMap<>();
            Map<Integer, List<String>> organMap2 = new HashMap<>();
            Map<Integer, List<String>> organMap3 = new HashMap<>();
            Map<Integer, List<String>> organMap4 = new HashMap<>();
            Map<Integer, List<String>> organMap5 = new HashMap<>();
            Map<Integer, List<String>> shopMap = new HashMap<>();
            Map<Integer, List<String>> shopDetailMap = new HashMap<>();

            // With no ids left, every lookup is skipped. The maps stay empty, so each row falls
            // back to blanks, or to the row's own department name in column 5.
            if (!CollectionUtils.isEmpty(userIdList)) {
                //获取部门名称
                organizeMap = userUtilService.selectOrganizeMap(userIdList, groupId);

                roleMap = userUtilService.selectRolesByUsers(userIdList,groupId);
                parentMap = userUtilService.selectParentMap(userIdList,groupId);

                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                mo.setGroupId(groupId);
                mo.setLevelList(Collections.singletonList(1));
                mo.setUserIdList(userIdList);
                mo.setShowDepartment(false);
                BaseResult<Map<Integer, List<String>>> base1 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                // A result whose data is null leaves the map null, not empty. The per-row checks
                // below treat a null map as empty, so those cells come out blank.
                if (base1 != null) {
                    organMap1 = base1.getData();
                }
                // The same request object is reused, and only the level changes between calls.
                // Each call asks for exactly one level, so organMap1 to organMap5 line up with the
                // first- to fifth-level columns 6 to 10.
                mo.setLevelList(Collections.singletonList(2));
                BaseResult<Map<Integer, List<String>>> base2 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base2 != null) {
                    organMap2 = base2.getData();
                }
                mo.setLevelList(Collections.singletonList(3));
                BaseResult<Map<Integer, List<String>>> base3 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base3 != null) {
                    organMap3 = base3.getData();
                }
                mo.setLevelList(Collections.singletonList(4));
                BaseResult<Map<Integer, List<String>>> base4 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base4 != null) {
                    organMap4 = base4.getData();
                }
                mo.setLevelList(Collections.singletonList(5));
                BaseResult<Map<Integer, List<String>>> base5 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base5 != null) {
                    organMap5 = base5.getData();
                }

                // A separate request is used so the department flag does not leak into the five
                // level calls above.
                UsersAndOrgsMo mo1 = new UsersAndOrgsMo();
                mo1.setGroupId(groupId);
                mo1.setUserIdList(userIdList);
                mo1.setShowDepartment(true);
                BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo1);
                if (base != null && base.getData() != null) {
                    shopMap = base.getData();
                }
                // The path flag is set only after the shop lookup, so the first call on mo1 runs
                // without it and only the path call sees it. Moving this line up changes what the
                // shop column receives.
                mo1.setShowAllPath(true);
                BaseResult<Map<Integer, List<String>>> bases = userOrganizeApi.getUserOrganizePathtByUserIds(mo1);
                if (bases != null && bases.getData() != null) {
                    shopDetailMap = bases.getData();
                }
            }

            // The name is title, localized label and today's date joined by underscores, for
            // example a paper titled Safety gives "Safety_<label>_" plus the eight-digit yyyyMMdd
            // date. It then goes through ExcelUtil.getFileName before ".xlsx" is added.
            String fileName = MessageFormat.format("{0}_{1}_{2}", trainingPaper.getTitle(), messageSource.getMessage("training.exam.student.score", null, locale), DateUtils.format(new Date(), "yyyyMMdd"));
            fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
            // 产生工作薄对象
            XSSFWorkbook wb = new XSSFWorkbook();
            // 产生工作表对象
            XSSFSheet sheet = wb.createSheet(fileName);
            CellStyle titleSty = wb.createCellStyle();
            XSSFFont font = wb.createFont();
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            XSSFRow row = sheet.createRow(0);
            row.createCell(0).setCellValue("id");
            row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
            row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
            row.createCell(3).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
            row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
            row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
            row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
            row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
            row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
            row.createCell(9).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
            row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
            row.createCell(11).setCellValue(messageSource.getMessage("training.course.analysis.dep", null, locale));
            row.createCell(12).setCellValue(messageSource.getMessage("training.paper.finish.time", null, locale));
            row.createCell(13).setCellValue(messageSource.getMessage("training.paper.num", null, locale));
            row.createCell(14).setCellValue(messageSource.getMessage("training.course.average.time", null, locale));
            row.createCell(15).setCellValue(messageSource.getMessage("training.paper.score", null, locale));
            row.createCell(16).setCellValue(messageSource.getMessage("training.paper.status", null, locale));
            for (int i = 0; i < list.size(); i++) {
                // Data rows start at 1 because row 0 holds the header, so list entry i lands on
                // sheet row i + 1.
                row = sheet.createRow(i + 1);
                PaperUserDetailVo vo = list.get(i);
                // The id is written as text, so a null id shows as the word "null".
                row.createCell(0).setCellValue(String.valueOf(vo.getUserId()));
                row.createCell(1).setCellValue(vo.getUserName());
                row.createCell(2).setCellValue(vo.getUserNumber());
                String roleName = "";
                if (!CollectionUtils.isEmpty(roleMap)) {
                    List<RolePojo> pojoList = roleMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        // Null role names are dropped before joining, so a user with roles A, null
                        // and B shows "A,B".
                        List<String> listStr = pojoList.stream().map(RolePojo::getRoleName).filter(Objects::nonNull).collect(Collectors.toList());
                        roleName = org.apache.commons.lang.StringUtils.join(listStr, ",");
                    }
                }
                row.createCell(3).setCellValue(roleName);
                String parentName = "";
                if (!StringUtils.isEmpty(parentMap)) {
                    parentName = parentMap.get(vo.getUserId());
                }
                row.createCell(4).setCellValue(parentName);
                String organName1 = "";
                if (!StringUtils.isEmpty(organMap1)) {
                    List<String> pojoList = organMap1.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        // distinct keeps the first occurrence of each name in order, so
                        // ["A","B","A"] becomes "A,B".
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName1 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }

                //组织部门名称
                String departName = vo.getDeptName();
                // The department lookup exists only in this branch. When it has names for the user
                // they replace the row's own department.
                List<String> nameList = organizeMap.get(vo.getUserId());
                if (!CollectionUtils.isEmpty(nameList)) {
                    // Names are joined with ";" and a line break, so several departments show one
                    // per line inside the cell. For example ["Sales","Ops"] becomes "Sales;"
                    // followed by "Ops" on the next line.
                    departName = String.join(";\n", nameList);
                }

                row.createCell(5).setCellValue(departName);

                row.createCell(6).setCellValue(organName1);

                String organName2 = "";
                if (!StringUtils.isEmpty(organMap2)) {
                    List<String> pojoList = organMap2.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName2 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }

                }
                row.createCell(7).setCellValue(organName2);
                String organName3 = "";
                if (!StringUtils.isEmpty(organMap3)) {
                    List<String> pojoList = organMap3.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName3 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(8).setCellValue(organName3);
                String organName4 = "";
                if (!StringUtils.isEmpty(organMap4)) {
                    List<String> pojoList = organMap4.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName4 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(9).setCellValue(organName4);

                String organName5 = "";
                if (!StringUtils.isEmpty(organMap5)) {
                    List<String> pojoList = organMap5.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName5 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(10).setCellValue(organName5);

                String shopName = "";
                if (!StringUtils.isEmpty(shopMap)) {
                    List<String> pojoList = shopMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        shopName = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(11).setCellValue(shopName);

                // The joined path is capped at 1000 characters. For example, 30 paths of 40
                // characters joined with ";" come to 1229 characters and are cut to the first
                // 1000.
                List<String> shopDeatailPathList = shopDetailMap.get(vo.getUserId());
                String shopPathName = "";
                if (!CollectionUtils.isEmpty(shopDeatailPathList)) {
                    shopPathName = String.join(";", shopDeatailPathList);
                    if (shopPathName.length() > 1000) {
                        shopPathName = shopPathName.substring(0, 1000);
                    }
                }
                // An entry without a finish time gets an empty cell rather than a formatted date.
                row.createCell(12).setCellValue(Objects.nonNull(vo.getFinishTime()) ? format.format(vo.getFinishTime()) : "");
                // A paper count of -1 is shown as "-". Every other value, including 0, is shown as
                // its number.
                row.createCell(13).setCellValue(vo.getPaperCount() == -1 ? "-" : String.valueOf(vo.getPaperCount()));
                row.createCell(14).setCellValue(vo.getUseTime());
                String statusName = "";
                String score = "";
                // Status codes map to labels as follows: 1 is not taken, 2 is in progress, 3 is
                // pass, 4 is fail and 5 is awaiting review. A score is shown only for 3 and 4. The
                // others show "-", and any other code leaves both status and score empty.
                if (vo.getStatus() == 1) {
                    String unexam = messageSource.getMessage("training.paper.unexam", null, locale);
                    statusName = unexam;
                    score="-";
                } else if (vo.getStatus() == 2) {
                    statusName = messageSource.getMessage("training.paper.ing", null, locale);
                    score="-";
                } else if (vo.getStatus() == 3) {
                    statusName = passName;
                    score=String.valueOf(vo.getScore());
                } else if (vo.getStatus() == 4) {
                    statusName = unPassName;
                    score=String.valueOf(vo.getScore());
                } else if (vo.getStatus() == 5) {
                    statusName = waitRead;
                    score="-";
                }

                // In this sheet, column 15 holds the score and column 16 holds the status,
                // matching header cells 15 and 16 above.
                row.createCell(15).setCellValue(score);
                row.createCell(16).setCellValue(statusName);

            }

            try {
                response.setContentType("application/vnd.ms-excel; charset=utf-8");
                // The file name is URL-encoded so that non-ASCII titles survive the header.
                // URLEncoder turns spaces into "+".
                response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName, "UTF-8"));
                ServletOutputStream out = response.getOutputStream();
                // The workbook is written fully to the response stream before that stream is
                // flushed and closed. The workbook is closed last.
                wb.write(out);
                out.flush();
                out.close();
                wb.close();
            } catch (IOException e) {
                // A write failure is only logged, and the method returns normally with whatever
                // part of the file was already sent.
                log.error("",e);
            }

        }else if(searchVo.getExportStatus() == 2){
            // This branch loads its rows from selectPaperUserDetailVo2 and has no department
            // lookup, so column 5 comes straight from each row.
            List<PaperUserDetailVo> list = selectPaperUserDetailVo2(searchVo, user);

            List<Integer> userIdList = new ArrayList<>();
            if (!CollectionUtils.isEmpty(list)) {
                // Visitor entries and null ids are excluded the same way as in the score export,
                // and each id is sent once.
                userIdList = list.stream().filter(e -> e.getIsVisitor() == 0).map(PaperUserDetailVo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            }
            //根据用户ID查询角色
            Map<Integer, List<RolePojo>> roleMap = new HashMap<>();
            Map<Integer, String> parentMap = new HashMap<>();
            Map<Integer, List<String>> organMap1 = new HashMap<>();
            Map<Integer, List<String>> organMap2 = new HashMap<>();
            Map<Integer, List<String>> organMap3 = new HashMap<>();
            Map<Integer, List<String>> organMap4 = new HashMap<>();
            Map<Integer, List<String>> organMap5 = new HashMap<>();
            Map<Integer, List<String>> shopMap = new HashMap<>();
            Map<Integer, List<String>> shopDetailMap = new HashMap<>();

            // Empty id list: all lookups are skipped, and each row keeps blank role, superior and
            // organisation cells.
            if (!CollectionUtils.isEmpty(userIdList)) {
                roleMap = userUtilService.selectRolesByUsers(userIdList,groupId);
                parentMap = userUtilService.selectParentMap(userIdList,groupId);

                UsersAndOrgsMo mo = new UsersAndOrgsMo();
                mo.setGroupId(groupId);
                mo.setLevelList(Collections.singletonList(1));
                mo.setUserIdList(userIdList);
                mo.setShowDepartment(false);
                BaseResult<Map<Integer, List<String>>> base1 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base1 != null) {
                    organMap1 = base1.getData();
                }
                // The request is reused with one level per call, so organMap1 to organMap5 fill
                // columns 6 to 10.
                mo.setLevelList(Collections.singletonList(2));
                BaseResult<Map<Integer, List<String>>> base2 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base2 != null) {
                    organMap2 = base2.getData();
                }
                mo.setLevelList(Collections.singletonList(3));
                BaseResult<Map<Integer, List<String>>> base3 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base3 != null) {
                    organMap3 = base3.getData();
                }
                mo.setLevelList(Collections.singletonList(4));
                BaseResult<Map<Integer, List<String>>> base4 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base4 != null) {
                    organMap4 = base4.getData();
                }
                mo.setLevelList(Collections.singletonList(5));
                BaseResult<Map<Integer, List<String>>> base5 = userOrganizeApi.getUserOrganizeLevelByUserIds(mo);
                if (base5 != null) {
                    organMap5 = base5.getData();
                }

                // A separate request keeps the department flag away from the level calls.
                UsersAndOrgsMo mo1 = new UsersAndOrgsMo();
                mo1.setGroupId(groupId);
                mo1.setUserIdList(userIdList);
                mo1.setShowDepartment(true);
                BaseResult<Map<Integer, List<String>>> base = userOrganizeApi.getUserOrganizeLevelByUserIds(mo1);
                if (base != null && base.getData() != null) {
                    shopMap = base.getData();
                }
                // The path flag is set after the shop lookup, so only the path call sees it.
                mo1.setShowAllPath(true);
                BaseResult<Map<Integer, List<String>>> bases = userOrganizeApi.getUserOrganizePathtByUserIds(mo1);
                if (bases != null && bases.getData() != null) {
                    shopDetailMap = bases.getData();
                }
            }

            // The name is title, localized detail label and the yyyyMMdd date joined by
            // underscores, then passed through ExcelUtil.getFileName with ".xlsx" added.
            String fileName = MessageFormat.format("{0}_{1}_{2}", trainingPaper.getTitle(),messageSource.getMessage("training.exam.student.detail", null, locale), DateUtils.format(new Date(), "yyyyMMdd"));
            fileName = ExcelUtil.getFileName(fileName) + ".xlsx";
            // 产生工作薄对象
            XSSFWorkbook wb = new XSSFWorkbook();
            // 产生工作表对象
            XSSFSheet sheet = wb.createSheet(fileName);
            CellStyle titleSty = wb.createCellStyle();
            XSSFFont font = wb.createFont();
            font.setFontHeightInPoints((short) 16);
            titleSty.setFont(font);
            XSSFRow row = sheet.createRow(0);
            row.createCell(0).setCellValue("id");
            row.createCell(1).setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
            row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.employeeNumber", null, locale));
            row.createCell(3).setCellValue(messageSource.getMessage("training.course.analysis.role", null, locale));
            row.createCell(4).setCellValue(messageSource.getMessage("training.course.analysis.superior", null, locale));
            row.createCell(5).setCellValue(messageSource.getMessage("training.course.analysis.department", null, locale));
            row.createCell(6).setCellValue(messageSource.getMessage("training.course.analysis.first.organize", null, locale));
            row.createCell(7).setCellValue(messageSource.getMessage("training.course.analysis.second.organize", null, locale));
            row.createCell(8).setCellValue(messageSource.getMessage("training.course.analysis.third.organize", null, locale));
            row.createCell(9).setCellValue(messageSource.getMessage("training.course.analysis.fourth.organize", null, locale));
            row.createCell(10).setCellValue(messageSource.getMessage("training.course.analysis.fifth.organize", null, locale));
            row.createCell(11).setCellValue(messageSource.getMessage("training.course.analysis.dep", null, locale));
            // Columns 12 to 15 hold hand-in time, time used, score and status. There is no paper
            // count column here, so this sheet has one column fewer than the score export.
            row.createCell(12).setCellValue(messageSource.getMessage("training.paper.handtime", null, locale));
            row.createCell(13).setCellValue(messageSource.getMessage("training.operate.usetime", null, locale));
            row.createCell(14).setCellValue(messageSource.getMessage("training.paper.score", null, locale));
            row.createCell(15).setCellValue(messageSource.getMessage("training.paper.status", null, locale));

            for (int i = 0; i < list.size(); i++) {
                // Row 0 is the header, so entry i goes to row i + 1.
                row = sheet.createRow(i + 1);
                PaperUserDetailVo vo = list.get(i);
                row.createCell(0).setCellValue(String.valueOf(vo.getUserId()));
                row.createCell(1).setCellValue(vo.getUserName());
                row.createCell(2).setCellValue(vo.getUserNumber());
                String roleName = "";
                if (!StringUtils.isEmpty(roleMap)) {
                    List<RolePojo> pojoList = roleMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        List<String> listStr = pojoList.stream().map(RolePojo::getRoleName).filter(Objects::nonNull).collect(Collectors.toList());
                        roleName = org.apache.commons.lang.StringUtils.join(listStr, ",");
                    }
                }
                row.createCell(3).setCellValue(roleName);
                String parentName = "";
                if (!StringUtils.isEmpty(parentMap)) {
                    parentName = parentMap.get(vo.getUserId());
                }
                row.createCell(4).setCellValue(parentName);
                String organName1 = "";
                // A null or empty level map leaves every row's cell for that level blank.
                if (!CollectionUtils.isEmpty(organMap1)) {
                    List<String> pojoList = organMap1.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName1 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                // The department here is taken from the row as is, with no lookup.
                row.createCell(5).setCellValue(vo.getDeptName());

                row.createCell(6).setCellValue(organName1);

                String organName2 = "";
                if (!CollectionUtils.isEmpty(organMap2)) {
                    List<String> pojoList = organMap2.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName2 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }

                }
                row.createCell(7).setCellValue(organName2);
                String organName3 = "";
                if (!CollectionUtils.isEmpty(organMap3)) {
                    List<String> pojoList = organMap3.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName3 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(8).setCellValue(organName3);
                String organName4 = "";
                if (!CollectionUtils.isEmpty(organMap4)) {
                    List<String> pojoList = organMap4.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName4 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(9).setCellValue(organName4);

                String organName5 = "";
                if (!CollectionUtils.isEmpty(organMap5)) {
                    List<String> pojoList = organMap5.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        organName5 = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(10).setCellValue(organName5);

                String shopName = "";
                if (!StringUtils.isEmpty(shopMap)) {
                    List<String> pojoList = shopMap.get(vo.getUserId());
                    if (!CollectionUtils.isEmpty(pojoList)) {
                        pojoList = pojoList.stream().distinct().collect(Collectors.toList());
                        shopName = org.apache.commons.lang.StringUtils.join(pojoList, ",");
                    }
                }
                row.createCell(11).setCellValue(shopName);

                List<String> shopDeatailPathList = shopDetailMap.get(vo.getUserId());
                String shopPathName = "";
                if (!CollectionUtils.isEmpty(shopDeatailPathList)) {
                    shopPathName = String.join(";", shopDeatailPathList);
                    if (shopPathName.length() > 1000) {
                        shopPathName = shopPathName.substring(0, 1000);
                    }
                }
                // A missing finish time leaves the hand-in cell empty.
                row.createCell(12).setCellValue(Objects.nonNull(vo.getFinishTime()) ? format.format(vo.getFinishTime()) : "");
                row.createCell(13).setCellValue(vo.getUseTime());
                String statusName = "";
                String score = "";
                // Status codes map the same way as in the score export: 1 is not taken, 2 is in
                // progress, 3 is pass, 4 is fail and 5 is awaiting review. The score is shown only
                // for 3 and 4, and any other code leaves both cells empty.
                if (vo.getStatus() == 1) {
                    String unexam = messageSource.getMessage("training.paper.unexam", null, locale);
                    statusName = unexam;
                    score="-";
                } else if (vo.getStatus() == 2) {
                    statusName = messageSource.getMessage("training.paper.ing", null, locale);
                    score="-";
                } else if (vo.getStatus() == 3) {
                    statusName = passName;
                    score=String.valueOf(vo.getScore());
                } else if (vo.getStatus() == 4) {
                    statusName = unPassName;
                    score=String.valueOf(vo.getScore());
                } else if (vo.getStatus() == 5) {
                    statusName = waitRead;
                    score="-";
                }

                // In this sheet, column 14 holds the score and column 15 holds the status,
                // matching the header.
                row.createCell(14).setCellValue(score);
                row.createCell(15).setCellValue(statusName);
            }

            try {
                response.setContentType("application/vnd.ms-excel; charset=utf-8");
                // The file name is URL-encoded for the header, and spaces become "+".
                response.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName, "UTF-8"));
                ServletOutputStream out = response.getOutputStream();
                wb.write(out);
                out.flush();
                out.close();
                wb.close();
            } catch (IOException e) {
                // Only the exception message is logged here, and the method still returns
                // normally.
                log.error(e.getMessage());
            }
        }
    }

}
