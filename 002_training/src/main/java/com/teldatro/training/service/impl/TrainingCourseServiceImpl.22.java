package com.teldatro.training.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.PaperAnalyse;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.TrainingCourseService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.CourseAnalyseSearchVo;
import com.teldatro.training.vo.PaperAnalyseVo;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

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
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;

@Service
public class TrainingCourseServiceImpl implements TrainingCourseService {

	private static final Logger log = LoggerFactory.getLogger(TrainingCourseServiceImpl.class);

	@Autowired
	private TrainingCourseMapper courseMapper;

	@Autowired
	private TrainingCourseUserMapper courseUserMapper;


	@Autowired
	private UserApi userApi;

	@Autowired
	private UserUtilService userUtilService;

	@Autowired
	private TrainingCourseMapper trainingCourseMapper;

	@Autowired
	private MessageSource messageSource;

	/**
	 * 题目分析excel下载
	 */
	@Override
	public void selectCourseAnalyseByExcel(HttpServletResponse toExcel, CourseAnalyseSearchVo searchVo) {
		Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

		TrainingCourse selectById = trainingCourseMapper.selectById(searchVo.getCourseId());
		PaperAnalyseVo reportVo = selectCoursePaperAnalyse(searchVo);
		// Nothing is written to the response in this case, so the client gets an empty body with
		// no attachment header.
		if (Objects.isNull(reportVo)) {
			return;
		}
		// 生成excel
		String fileName = MessageFormat.format("{0}_{1}.xlsx", selectById.getCourseName(), messageSource.getMessage("training.question.detail", null, locale));
		HSSFWorkbook wb = new HSSFWorkbook();
		// 创建工作表
		HSSFSheet sheet = wb.createSheet(fileName);
		// 创建样式
		CellStyle titleSty = wb.createCellStyle();
		HSSFFont font = wb.createFont();
		font.setFontHeightInPoints((short) 16);
		titleSty.setFont(font);
		HSSFRow row = sheet.createRow(0);
		row.createCell(0).setCellValue(messageSource.getMessage("training.project.number", null, locale));
		row.createCell(1).setCellValue(messageSource.getMessage("training.paper.topic", null, locale));
		row.createCell(2).setCellValue(messageSource.getMessage("training.user.details.type", null, locale));
		row.createCell(3).setCellValue(messageSource.getMessage("training.user.subject.bank", null, locale));
		String answerNum = messageSource.getMessage("training.course.answer.num", null, locale);
		row.createCell(4).setCellValue(answerNum);
		String answerRightNum = messageSource.getMessage("training.course.answer.right.num", null, locale);
		row.createCell(5).setCellValue(answerRightNum);
		row.createCell(6).setCellValue(messageSource.getMessage("training.course.answer.num", null, locale));
		// 写入数据
		List<PaperAnalyse> paperAnalyseList = reportVo.getPaperAnalyseList();
		for (int i = 0; i < paperAnalyseList.size(); i++) {
			// Data rows start at index 1 because row 0 holds the header cells.
			row = sheet.createRow(i + 1);
			PaperAnalyse e = paperAnalyseList.get(i);
			row.createCell(0).setCellValue(e.getSort());
			row.createCell(1).setCellValue(e.getName());
			row.createCell(2).setCellValue(e.getType());
			row.createCell(3).setCellValue(e.getQuestionType());
			row.createCell(4).setCellValue(e.getAnswerUser());
			row.createCell(5).setCellValue(e.getAnswerRightUser());
			row.createCell(6).setCellValue(e.getAnswerRightRate());
		}
		try {
			// 文件响应
			toExcel.setContentType("application/vnd.ms-excel; charset=utf-8");
			// The name is URL-encoded so that non-ASCII course names survive in the header;
			// URLEncoder turns spaces into '+'.
			toExcel.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(fileName, "UTF-8"));
			ServletOutputStream out = toExcel.getOutputStream();
			wb.write(out);
			out.flush();
			out.close();
			wb.close();
		} catch (IOException e) {
			// Only the message is logged; once the output stream is open, the response may already
			// be partly written when this is reached.
			log.error(e.getMessage());
		}
	}

	private String computeProportion2(int make, int all) {
		if (all == 0) {
			return "-";
		}
		// 确保所占比例不会大于100%
		if (all < make) {
			// When make exceeds all, the result is capped at "100%" rather than a value above 100.
			return String.valueOf(new BigDecimal(100)).concat("%");
		}
		// Divide to four places first, then scale by 100 and round to two: make 1, all 3 gives
		// 0.3333, then 33.3300, returned as "33.33%".
		BigDecimal result1 = BigDecimal.valueOf(make).divide(BigDecimal.valueOf(all), 4, RoundingMode.HALF_UP);
		BigDecimal result2 = result1.multiply(new BigDecimal(100));
		return String.valueOf(result2.setScale(2, RoundingMode.HALF_UP)).concat("%");
	}

	private BigDecimal computeProportion3(int make, int all) {
		if (all == 0) {
			// Unlike computeProportion2, a zero total yields -1 rather than "-", so callers must
			// treat a negative value as "no data".
			return new BigDecimal(-1);
		}
		// 确保所占比例不会大于100%
		if (all < make) {
			return new BigDecimal(100);
		}
		BigDecimal result1 = BigDecimal.valueOf(make).divide(BigDecimal.valueOf(all), 4, RoundingMode.HALF_UP);
		BigDecimal result2 = result1.multiply(new BigDecimal(100));
		return result2.setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * 判断课程权限
	 *
	 * @param courseId 课程ID
	 * @param user     用户信息
	 * @return status=1: 课程不存在或企业不一致; status=2: 无权限, userList 为课程管理者
	 */
	@Override
	public Map<String, Object> selectIsCoursePower(Integer courseId, Users user) {
		Map<String, Object> map = new HashMap<>();
		int status = 0;
		List<com.teldatro.organize.common.model.pojo.UsersPojo> userList = new ArrayList<>();
		TrainingCourse trainingCourse = courseMapper.selectById(courseId);
		// 课程不存在或企业不一样
		if (ObjectUtils.isEmpty(trainingCourse) || user.getGroupId() == null || !user.getGroupId().equals(trainingCourse.getEnterpriseId())) {
			status = 1;
		} else if (trainingCourse.getAppointType() == 1) {
			// 仅适用于指定人员
			LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
			wrapper1.eq(TrainingCourseUser::getCourseId, courseId); //指定课程
			List<TrainingCourseUser> trainingCourseUserList = courseUserMapper.selectList(wrapper1);
			if (!CollectionUtils.isEmpty(trainingCourseUserList)) {
				List<Integer> managerIds = new ArrayList<>(); //管理者ids
				List<Integer> roleList = userUtilService.selectUserRoleList(user);
				List<Integer> tagList = userUtilService.selectUserTagList(user);
				List<String> organizeList = userUtilService.selectUserOrganizeList(user);
				boolean isUsable = false;
				for (TrainingCourseUser trainingCourseUser : trainingCourseUserList) {
					// Rows with courseType 1 grant access to the user directly or through a role,
					// tag or organize id they hold. Every other row that carries a userId is
					// collected as a manager, so one user may be both.
					if (trainingCourseUser.getCourseType() == 1) {
						if ((trainingCourseUser.getUserId() != null && trainingCourseUser.getUserId().equals(user.getId())) ||
								(trainingCourseUser.getRoleId() != null && !CollectionUtils.isEmpty(roleList) && roleList.contains(trainingCourseUser.getRoleId())) ||
								(trainingCourseUser.getTagId() != null && !CollectionUtils.isEmpty(tagList) && tagList.contains(trainingCourseUser.getTagId())) ||
								(trainingCourseUser.getOrganizeId() != null && !CollectionUtils.isEmpty(organizeList) && organizeList.contains(trainingCourseUser.getOrganizeId()))) {
							// The loop keeps going after a match so that every manager id is still
							// collected, though managerIds is only read when no row matched.
							isUsable = true;
						}
					} else if (trainingCourseUser.getUserId() != null) {
						// 管理者
						managerIds.add(trainingCourseUser.getUserId());
					}
				}

				// Status 2 only arises for appointType 1 with a non-empty assignment list; a
				// course with no rows leaves status 0, so it is open to all in the same
				// enterprise.
				if (!isUsable) {
					status = 2;
					if (!CollectionUtils.isEmpty(managerIds)) {
						// The user service is queried only when there are manager ids; a null
						// result or empty data leaves userList as an empty list, never null.
						BaseResult<List<com.teldatro.organize.common.model.pojo.UsersPojo>> base = userApi.getUserByIdList(managerIds);
						if (base != null && !CollectionUtils.isEmpty(base.getData())) {
							userList = base.getData();
						}
					}
				}
			}
		}
		map.put("status", status);
		map.put("userList", userList);
		return map;
	}

	/**
	 * 根据课程id查询
	 */
	@Override
	public TrainingCourse getTrainingCourseById(Integer courseId) {
		return courseMapper.selectById(courseId);
	}
}
