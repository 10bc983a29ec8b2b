package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Font;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPCellEvent;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.UserOperateDetailDataMapper;
import com.teldatro.training.mapper.UserOperateDetailDataScanMapper;
import com.teldatro.training.mapper.UserOperateDetailMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.model.UserOperateAtta;
import com.teldatro.training.model.UserOperateDetail;
import com.teldatro.training.model.UserOperateDetailData;
import com.teldatro.training.model.UserOperateDetailDataScan;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.TextPDFUtil;
import com.teldatro.training.vo.OperateDetailVo;
import com.teldatro.training.vo.StudentOperateDetailListVo;
import com.teldatro.training.vo.UserOperateCatagoryVo;
import com.teldatro.training.vo.UserOperateDetailDataVo;
import com.teldatro.training.vo.UserOperateDetailVo;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingOperateServiceImpl implements TrainingOperateService {

	/**
	 * 考试项目Mapper
	 */
	@Autowired
	private OperateCheckMapper operateCheckMapper;

	/**
	 * 考试Mapper
	 */
	@Autowired
	private UserOperateMapper userOperateMapper;

	/**
	 * 考试分组Mapper
	 */
	@Autowired
	private UserOperateDetailMapper userOperateDetailMapper;

	/**
	 * 考试分组值Mapper
	 */
	@Autowired
	private UserOperateDetailDataMapper userOperateDetailDataMapper;

	/**
	 * 扫描考试分组值Mapper
	 */
	@Autowired
	private UserOperateDetailDataScanMapper userOperateDetailDataScanMapper;

	/**
	 * 国际化需要的操作对象
	 */
	@Autowired
	private MessageSource messageSource;

	@Override
	public String getStudentOperateDetail(Integer operateCheckId, Integer userId) {
		List<StudentOperateDetailListVo> result = new ArrayList<>();
		// 考试项目考试详情
		OperateCheck check = operateCheckMapper.selectById(operateCheckId);
		// 考试结果详情
		LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
		operateWrapper.eq(UserOperate::getEnterpriseId, check.getEnterpriseId());
		operateWrapper.eq(UserOperate::getUserId, userId);
		operateWrapper.eq(UserOperate::getOperateCheckId, check.getId());
		List<Integer> statusList = new ArrayList<>();
		statusList.add(2);
		statusList.add(3);
		operateWrapper.in(UserOperate::getStatus, statusList);
		operateWrapper.orderByAsc(UserOperate::getCreateTime);
		List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
		for (UserOperate userOperate : operateList) {
			StudentOperateDetailListVo studentOperateDetailListVo = new StudentOperateDetailListVo();
			studentOperateDetailListVo.setFinishTime(userOperate.getFinishTime());
			studentOperateDetailListVo.setUseTime((check.getCheckDuration() * 60 * 1000) - Integer.parseInt(userOperate.getRemainingTime()));
			studentOperateDetailListVo.setScore(userOperate.getScore());
			if (userOperate.getScore() != null) {
				if (check.getPassLine() <= userOperate.getScore()) {
					studentOperateDetailListVo.setStatus(2);
				} else {
					studentOperateDetailListVo.setStatus(3);
				}
			} else {
				studentOperateDetailListVo.setStatus(1);
			}
			result.add(studentOperateDetailListVo);
		}
		return JsonResult.success(result);
	}

	@Override
	public void convertToPdf(Integer userOperateId, HttpServletResponse response) {
		OperateDetailVo result = this.getOperateDetailVo(userOperateId);

		// 创建文档
		Document document = new Document(PageSize.A4);

		String fileName = "";
		List<String> imageList = Arrays.asList("png", "jpg", "jpeg");
		try {
			// 根据语言，动态转换
			Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
			// 操作考核
			String operateName = messageSource.getMessage("training.operate.name", null, locale);
			// 状态
			String statusNames = messageSource.getMessage("training.paper.status", null, locale);
			// 合格
			String passName = messageSource.getMessage("training.job.status.pass", null, locale);
			// 不合格
			String notPassName = messageSource.getMessage("training.job.status.not.pass", null, locale);
			// 不用
			String notUse = messageSource.getMessage("training.job.status.not.use", null, locale);
			// 分数
			String scoreName = messageSource.getMessage("training.paper.score", null, locale);
			// teldatro
			String teldatro = messageSource.getMessage("training.operate.teldatro", null, locale);

			fileName = result.getCheckName() + "_" + result.getShowName() + "_" + DateUtils.getNowForLong() + ".pdf";

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// 创建PdfWriter实例而且跟document绑定起来
			PdfWriter writer = PdfWriter.getInstance(document, baos);

			// createFont(String name,String encoding, boolean embedded)：用来创建BaseFont实例
			// 字体
			BaseFont bfchinese = BaseFont.createFont("STSong-Light", "UniGB-UCS2-H", false);

			// 打开文档
			document.open();

			// 报表头部
			PdfPTable table1 = new PdfPTable(6);
			table1.setWidthPercentage(100f);
			PdfPCell cell = new PdfPCell(new Phrase(operateName, new Font(bfchinese, 16, Font.NORMAL, BaseColor.WHITE)));
			cell.setColspan(1);
			cell.setBackgroundColor(new BaseColor(24, 107, 255));
			cell.setMinimumHeight(30f);
			cell.setRowspan(2);
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
			cell.setCellEvent(new PdfPCellEvent() {
				@Override
				public void cellLayout(PdfPCell pdfPCell, Rectangle rectangle, PdfContentByte[] pdfContentBytes) {
					PdfContentByte cb = pdfContentBytes[PdfPTable.LINECANVAS];
					cb.roundRectangle(4, 2, 8, 1, 4);
					cb.setLineWidth(1f);
					cb.setCMYKColorStrokeF(0f, 0f, 0f, 1f);
					cb.stroke();
				}
			});
			table1.addCell(cell);

			Paragraph p1 = new Paragraph();
			p1.add(new Phrase(DateUtils.getNow(), new Font(bfchinese, 9, Font.UNDEFINED, BaseColor.WHITE)));
			p1.add(Chunk.NEWLINE);
			p1.add(new Phrase(result.getCompanyName(), new Font(bfchinese, 8, Font.UNDEFINED, BaseColor.WHITE)));
			cell = new PdfPCell(p1);
			cell.setBackgroundColor(new BaseColor(24, 107, 255));
			cell.setColspan(2);
			cell.setMinimumHeight(30f);
			cell.setRowspan(2);
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
			table1.addCell(cell);

			cell = new PdfPCell(new Phrase("", TextPDFUtil.getColorFont()));
			cell.setColspan(2);
			cell.setBackgroundColor(new BaseColor(24, 107, 255));
			cell.setMinimumHeight(30f);
			cell.setRowspan(2);
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
			table1.addCell(cell);

			Paragraph p2 = new Paragraph();
			p2.add(new Phrase(teldatro, new Font(bfchinese, 10, Font.UNDEFINED, BaseColor.WHITE)));
			p2.add(Chunk.NEWLINE);
			p2.add(new Phrase("teldatro", new Font(bfchinese, 8, Font.UNDEFINED, BaseColor.WHITE)));
			cell = new PdfPCell(p2);
			cell.setColspan(1);
			cell.setBackgroundColor(new BaseColor(24, 107, 255));
			cell.setMinimumHeight(30f);
			cell.setRowspan(2);
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
			table1.addCell(cell);

			// 信息栏
			PdfPTable table2 = new PdfPTable(6);
			table2.setWidthPercentage(100f);
			Paragraph p8 = new Paragraph();
			p8.add(new Phrase(result.getCheckName(), new Font(bfchinese, 14, Font.UNDEFINED, BaseColor.BLACK)));
			p8.add(Chunk.NEWLINE);
			String thumbUrl = result.getThumbUrl();
			if (!StringUtils.isEmpty(thumbUrl)) {
				URL url = new URL(thumbUrl);
				Image image = Image.getInstance(url);
				image.scaleAbsolute(72F, 72F);
				p8.add(new Chunk(image, 0, 0, true));
			}
			cell = new PdfPCell(p8);
			cell.setColspan(1);
			cell.setMinimumHeight(20f);
			cell.setRowspan(4);
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
			table2.addCell(cell);

			Paragraph p3 = new Paragraph();
			p3.add(new Phrase(result.getShowName(), new Font(bfchinese, 9, Font.NORMAL, new BaseColor(43, 43, 43))));
			p3.add(Chunk.NEWLINE);
			p3.add(new Phrase(result.getOrganizes(), new Font(bfchinese, 12, Font.NORMAL, new BaseColor(176, 176, 176))));
			cell = new PdfPCell(p3);
			cell.setColspan(1);
			cell.setMinimumHeight(20f);
			cell.setRowspan(4);
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
			table2.addCell(cell);

			cell = new PdfPCell(new Phrase("", TextPDFUtil.getColorFont()));
			cell.setColspan(1);
			cell.setRowspan(4);
			cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
			table2.addCell(cell);

			Paragraph p6 = new Paragraph();
			p6.add(Chunk.NEWLINE);
			p6.add(new Phrase(statusNames + " ", new Font(bfchinese, 12, Font.NORMAL, new BaseColor(176, 176, 176))));
			p6.add(new Phrase(result.getIsPass() == 0 ? notPassName : passName, new Font(bfchinese, 12, Font.NORMAL, new BaseColor(43, 43, 43))));
			p6.add(Chunk.NEWLINE);
			p6.add(new Phrase(messageSource.getMessage("training.course.analysis.endtime", null, locale), new Font(bfchinese, 12, Font.NORMAL, new BaseColor(176, 176, 176))));
			p6.add(new Phrase(DateUtils.format(result.getFinishTime()), new Font(bfchinese, 12, Font.NORMAL, new BaseColor(43, 43, 43))));
			p6.add(Chunk.NEWLINE);
			p6.add(new Phrase(messageSource.getMessage("training.operate.usetime", null, locale), new Font(bfchinese, 12, Font.NORMAL, new BaseColor(176, 176, 176))));
			p6.add(new Phrase("" + DateUtils.getUseTimeFormal((int) (result.getUseTime() / 1000)), new Font(bfchinese, 12, Font.NORMAL, new BaseColor(43, 43, 43))));
			p6.add(Chunk.NEWLINE);
			p6.add(new Phrase(scoreName + " ", new Font(bfchinese, 12, Font.NORMAL, new BaseColor(176, 176, 176))));
			// 考核人的分数
			p6.add(new Phrase(messageSource.getMessage("training.operate.mark.score", new Object[]{result.getExaminerShowName(), result.getScore()}, locale), new Font(bfchinese, 12, Font.NORMAL, new BaseColor(43, 43, 43))));
			cell = new PdfPCell(p6);
			cell.setColspan(2);
			cell.setRowspan(4);
			cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
			table2.addCell(cell);

			cell = new PdfPCell(new Phrase("", TextPDFUtil.getColorFont()));
			String name = locale.getCountry();
			if ((name != null) && (name.equals("US"))) {
				if (result.getIsPass() == 0) {
					cell.setImage(Image.getInstance(getClass().getResource("/picture/unqualified.png")));
				} else {
					cell.setImage(Image.getInstance(getClass().getResource("/picture/qualified.png")));
				}
			} else if ((name != null) && (name.equals("ID"))) {
				if (result.getIsPass() == 0) {
					cell.setImage(Image.getInstance(getClass().getResource("/picture/gagal.png")));
				} else {
					cell.setImage(Image.getInstance(getClass().getResource("/picture/lulus.png")));
				}
			} else {
				if (result.getIsPass() == 0) {
					cell.setImage(Image.getInstance(getClass().getResource("/picture/unpass.png")));
				} else {
					cell.setImage(Image.getInstance(getClass().getResource("/picture/pass.png")));
				}
			}
			cell.setColspan(1);
			cell.setMinimumHeight(20f);
			cell.setRowspan(2);
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
			table2.addCell(cell);

			PdfPTable table3 = new PdfPTable(2);
			table3.setWidthPercentage(100f);

			// 头部与信息栏写入document文档中
			document.add(table1);
			document.add(table2);
			document.add(table3);

			// 考试科目
			PdfPTable table5;
			PdfPTable table6 = null;
			PdfPTable table7 = null;
			PdfPTable table8 = null;
			PdfPTable table10 = null;
			PdfPTable table11 = null;

			List<UserOperateCatagoryVo> catagoryVoList = result.getCatagoryList();
			if (!CollectionUtils.isEmpty(catagoryVoList)) {
				for (UserOperateCatagoryVo vo : catagoryVoList) {
					// 跳过没有名称的分类
					if (Objects.isNull(vo.getCatagoryName())) {
						continue;
					}
					// 操作项目
					table5 = new PdfPTable(6);
					table5.setWidthPercentage(100f);
					cell = new PdfPCell(new Phrase(vo.getCatagoryName(), TextPDFUtil.getColorFont()));
					cell.setBackgroundColor(new BaseColor(247, 247, 247));
					cell.setColspan(6);
					cell.setMinimumHeight(20f);
					cell.setRowspan(1);
					cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
					cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
					table5.addCell(cell);
					document.add(table5);

					// 操作表头
					table6 = new PdfPTable(6);
					table6.setWidthPercentage(100f);
					cell = new PdfPCell(new Phrase(
							messageSource.getMessage("training.operate.or.exam", null, locale),
							new Font(bfchinese, 12, Font.NORMAL, BaseColor.BLACK)));
					cell.setColspan(3);
					cell.setBackgroundColor(new BaseColor(247, 247, 247));
					cell.setMinimumHeight(20f);
					cell.setRowspan(1);
					cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
					cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
					cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.RIGHT);
					table6.addCell(cell);

					cell = new PdfPCell(new Phrase(messageSource.getMessage("training.operate.result", null, locale), TextPDFUtil.getColorFont()));
					cell.setColspan(1);
					cell.setBackgroundColor(new BaseColor(247, 247, 247));
					cell.setMinimumHeight(20f);
					cell.setRowspan(2);
					cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
					cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
					cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.RIGHT);
					table6.addCell(cell);

					cell = new PdfPCell(new Phrase(messageSource.getMessage("training.operate.standard.score", null, locale), TextPDFUtil.getColorFont()));
					cell.setColspan(1);
					cell.setBackgroundColor(new BaseColor(247, 247, 247));
					cell.setMinimumHeight(20f);
					cell.setRowspan(2);
					cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
					cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
					cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.RIGHT);
					table6.addCell(cell);

					cell = new PdfPCell(new Phrase(scoreName, TextPDFUtil.getColorFont()));
					cell.setColspan(1);
					cell.setBackgroundColor(new BaseColor(247, 247, 247));
					cell.setMinimumHeight(20f);
					cell.setRowspan(2);
					cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
					cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
					cell.disableBorderSide(PdfPCell.BOTTOM);
					table6.addCell(cell);
					document.add(table6);

					// 操作细则
					List<UserOperateDetailVo> detailVoList = vo.getDetailList();
					if (!CollectionUtils.isEmpty(detailVoList)) {
						for (int index = 0; index < detailVoList.size(); index++) {
							int no = index + 1;
							UserOperateDetailVo detailVo = detailVoList.get(index);
							// 是否通过
							String pass = "";
							if (Objects.nonNull(detailVo.getIsRight())) {
								if (detailVo.getIsRight() == 0) {
									pass = notPassName;
								} else if (detailVo.getIsRight() == 1) {
									pass = passName;
								}else if(detailVo.getIsRight() == -1){
									pass = notUse;
								}

								table7 = new PdfPTable(6);
								table7.setWidthPercentage(100f);

								if (Objects.nonNull(detailVo.getComment())) {
									Paragraph p4 = new Paragraph();
									p4.add(new Phrase(no + "." + detailVo.getDetailName(), TextPDFUtil.getColorFont()));
									p4.add(Chunk.NEWLINE);
									String comment = messageSource.getMessage("training.material.comment", null, locale);
									p4.add(new Phrase(comment + ":", TextPDFUtil.getColorFont()));
									p4.add(Chunk.NEWLINE);
									p4.add(new Phrase(detailVo.getComment(), TextPDFUtil.getColorFont()));
									cell = new PdfPCell(p4);
								} else {
									cell = new PdfPCell(new Phrase(no + "." + detailVo.getDetailName(), TextPDFUtil.getColorFont()));
								}

								cell.setColspan(3);
								cell.setMinimumHeight(30f);
								cell.setRowspan(2);
								cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
								cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
								cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.RIGHT);
								table7.addCell(cell);

								table8 = new PdfPTable(6);
								table8.setWidthPercentage(100f);

								List<UserOperateAtta> attaList = detailVo.getAttaList();
								if (!CollectionUtils.isEmpty(attaList)) {
									// 操作细节记录图片
									for (UserOperateAtta atta : attaList) {
										if (!StringUtils.isEmpty(atta.getUrl())) {
											String[] urls = atta.getUrl().split("\\.");
											String last = urls[urls.length - 1];
											if (imageList.contains(last)) {
												cell = new PdfPCell(new Phrase("", TextPDFUtil.getColorFont()));

												Image image = Image.getInstance(new URL(atta.getUrl()));
												image.setAlignment(Image.LEFT);
												image.scaleAbsolute(50F, 50F);
												cell.addElement(image);

												cell.setColspan(1);
												cell.setMinimumHeight(20f);
												cell.setRowspan(3);
												cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.TOP | PdfPCell.RIGHT);
												table8.addCell(cell);
											} else {
												cell = new PdfPCell(new Phrase("", TextPDFUtil.getColorFont()));
												cell.setColspan(1);
												cell.setMinimumHeight(20f);
												cell.setRowspan(3);
												cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
												table8.addCell(cell);
											}
										}
									}
									for (int i = 0; i < (6 - attaList.size() - 3); i++) {
										cell = new PdfPCell(new Phrase("", TextPDFUtil.getColorFont()));
										cell.setColspan(1);
										cell.setMinimumHeight(20f);
										cell.setRowspan(3);
										cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
										cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
										cell.disableBorderSide(PdfPCell.TOP | PdfPCell.LEFT | PdfPCell.RIGHT);
										table8.addCell(cell);
									}
									for (int i = 0; i < 3; i++) {
										cell = new PdfPCell(new Phrase("", TextPDFUtil.getColorFont()));
										cell.setColspan(1);
										cell.setMinimumHeight(20f);
										cell.setRowspan(3);
										cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
										cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
										cell.disableBorderSide(PdfPCell.TOP | PdfPCell.BOTTOM);
										table8.addCell(cell);
									}
								}
								if (StringUtils.isEmpty(pass)) {
									cell = new PdfPCell(new Phrase("-", TextPDFUtil.getColorFont(BaseColor.GRAY)));
								} else if (pass.equals(passName)) {
									cell = new PdfPCell(new Phrase(pass, TextPDFUtil.getColorFont(BaseColor.GREEN)));
								} else if (pass.equals(notPassName)) {
									cell = new PdfPCell(new Phrase(pass, TextPDFUtil.getColorFont(BaseColor.RED)));
								}else if(pass.equals(notUse)){
									cell = new PdfPCell(new Phrase(pass, TextPDFUtil.getColorFont(BaseColor.GRAY)));
								}
								cell.setColspan(1);
								cell.setMinimumHeight(30f);
								cell.setRowspan(2);
								cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
								cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
								cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.RIGHT);
								table7.addCell(cell);

								cell = new PdfPCell(new Phrase(String.valueOf(detailVo.getTotalScore()), TextPDFUtil.getColorFont()));
								cell.setColspan(1);
								cell.setMinimumHeight(30f);
								cell.setRowspan(2);
								cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
								cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
								cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.RIGHT);
								table7.addCell(cell);

								if(pass.equals(notUse)){
									cell = new PdfPCell(new Phrase("-", TextPDFUtil.getColorFont(BaseColor.GRAY)));
								}else {
									cell = new PdfPCell(new Phrase(String.valueOf(detailVo.getScore()), TextPDFUtil.getColorFont()));
								}
								cell.setColspan(1);
								cell.setMinimumHeight(30f);
								cell.setRowspan(2);
								cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
								cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
								cell.disableBorderSide(PdfPCell.BOTTOM);
								table7.addCell(cell);
								document.add(table7);
								document.add(table8);
							}

							// 操作细项
							List<UserOperateDetailDataVo> detailDataVoList = detailVo.getDetailDataList();
							if (!CollectionUtils.isEmpty(detailDataVoList)) {
								for (int dataIndex = 0; dataIndex < detailDataVoList.size(); dataIndex++) {
									int dataNo = dataIndex + 1;
									UserOperateDetailDataVo detailDataVo = detailDataVoList.get(dataIndex);
									List<UserOperateAtta> attas = detailDataVo.getAttaList();
									table11 = new PdfPTable(6);
									table11.setWidthPercentage(100f);
									table10 = new PdfPTable(6);
									table10.setWidthPercentage(100f);
									if (Objects.nonNull(detailDataVo.getComment())) {
										Paragraph p4 = new Paragraph();
										p4.add(new Phrase(no + "." + dataNo + "." + detailVo.getDetailName() + "-" + detailDataVo.getDataName(), TextPDFUtil.getColorFont()));
										p4.add(Chunk.NEWLINE);
										String comment = messageSource.getMessage("training.material.comment", null, locale);
										p4.add(new Phrase(comment + ":", TextPDFUtil.getColorFont()));
										p4.add(Chunk.NEWLINE);
										p4.add(new Phrase(detailDataVo.getComment(), TextPDFUtil.getColorFont()));
										cell = new PdfPCell(p4);
									} else {
										cell = new PdfPCell(new Phrase(no + "." + dataNo + "." + detailVo.getDetailName() + "-" + detailDataVo.getDataName(), TextPDFUtil.getColorFont()));
									}
									cell.setColspan(3);
									cell.setMinimumHeight(30f);
									cell.setRowspan(2);
									cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
									cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
									cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.RIGHT);
									table11.addCell(cell);
									if (!CollectionUtils.isEmpty(attas)) {
										for (UserOperateAtta atta : attas) {
											if (!StringUtils.isEmpty(atta.getUrl())) {
												String[] urls = atta.getUrl().split("\\.");
												String last = urls[urls.length - 1];
												if (imageList.contains(last)) {
													cell = new PdfPCell(new Phrase("", TextPDFUtil.getColorFont()));

													Image image = Image.getInstance(new URL(atta.getUrl()));
													image.setAlignment(Image.LEFT);
													image.scaleAbsolute(100F, 100F);
													cell.addElement(image);

													cell.setColspan(1);
													cell.setMinimumHeight(20f);
													cell.setRowspan(3);
													cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.TOP | PdfPCell.RIGHT);
													table10.addCell(cell);
												} else {
													cell = new PdfPCell(new Phrase("", TextPDFUtil.getColorFont()));
													cell.setColspan(1);
													cell.setMinimumHeight(20f);
													cell.setRowspan(3);
													cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
													table10.addCell(cell);
												}
											}
										}
										for (int i = 0; i < (6 - attas.size() - 3); i++) {
											cell = new PdfPCell(new Phrase("", TextPDFUtil.getColorFont()));
											cell.setColspan(1);
											cell.setMinimumHeight(20f);
											cell.setRowspan(3);
											cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
											cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
											cell.disableBorderSide(PdfPCell.TOP | PdfPCell.LEFT | PdfPCell.RIGHT);
											table10.addCell(cell);
										}
										for (int i = 0; i < 3; i++) {
											cell = new PdfPCell(new Phrase("", TextPDFUtil.getColorFont()));
											cell.setColspan(1);
											cell.setMinimumHeight(20f);
											cell.setRowspan(3);
											cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
											cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
											cell.disableBorderSide(PdfPCell.TOP);
											table10.addCell(cell);
										}
									}
									String right = "";
									if (Objects.nonNull(detailDataVo.getIsRight())) {
										if (detailDataVo.getIsRight() == 0) {
											right = notPassName;
										} else if (detailDataVo.getIsRight() == 1) {
											right = passName;
										}else if(detailDataVo.getIsRight() == -1){
											right = notUse;
										}
									}

									if (StringUtils.isEmpty(right)) {
										cell = new PdfPCell(new Phrase("-", TextPDFUtil.getColorFont(BaseColor.GRAY)));
									} else if (right.equals(passName)) {
										cell = new PdfPCell(new Phrase(right, TextPDFUtil.getColorFont(BaseColor.GREEN)));
									} else if (right.equals(notPassName)) {
										cell = new PdfPCell(new Phrase(right, TextPDFUtil.getColorFont(BaseColor.RED)));
									} else if (right.equals(notUse)) {
										cell = new PdfPCell(new Phrase(right, TextPDFUtil.getColorFont(BaseColor.GRAY)));
									}
									cell.setColspan(1);
									cell.setMinimumHeight(30f);
									cell.setRowspan(2);
									cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
									cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
									cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.RIGHT);
									table11.addCell(cell);

									cell = new PdfPCell(new Phrase(String.valueOf(detailDataVo.getTotalScore()), TextPDFUtil.getColorFont()));
									cell.setColspan(1);
									cell.setMinimumHeight(30f);
									cell.setRowspan(2);
									cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
									cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
									cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.RIGHT);
									table11.addCell(cell);

									if (right.equals(notUse)) {
										cell = new PdfPCell(new Phrase("-", TextPDFUtil.getColorFont(BaseColor.GRAY)));
									} else {
										cell = new PdfPCell(new Phrase(String.valueOf(detailDataVo.getScore()), TextPDFUtil.getColorFont()));
									}
									cell.setColspan(1);
									cell.setMinimumHeight(30f);
									cell.setRowspan(2);
									cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
									cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
									cell.disableBorderSide(PdfPCell.BOTTOM);
									table11.addCell(cell);
									document.add(table11);
									document.add(table10);

								}
							}
						}
					}
				}
			}

			/**
			 * 底部信息栏
			 */
			PdfPTable table9 = new PdfPTable(6);
			table9.setWidthPercentage(100f);
			Paragraph paragraph = new Paragraph();
			paragraph.add(new Phrase(messageSource.getMessage("training.operate.copy.right", null, locale), new Font(bfchinese, 8, Font.UNDEFINED, BaseColor.WHITE)));
			paragraph.add(new Phrase(" "));
			paragraph.add(new Phrase("@", new Font(bfchinese, 8, Font.UNDEFINED, BaseColor.WHITE)));
			paragraph.add(new Phrase(" "));
			paragraph.add(new Phrase(teldatro, new Font(bfchinese, 8, Font.UNDEFINED, BaseColor.WHITE)));
			cell = new PdfPCell(paragraph);
			cell.setBackgroundColor(new BaseColor(24, 107, 255));
			cell.setColspan(4);
			cell.setMinimumHeight(30f);
			cell.setRowspan(2);
			cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
			table9.addCell(cell);

			Paragraph p5 = new Paragraph();
			p5.add(new Phrase("POWER BY  ", new Font(BaseFont.createFont(), 9, Font.NORMAL, BaseColor.WHITE)));
			p5.add(new Phrase(teldatro, new Font(bfchinese, 10, Font.UNDEFINED, BaseColor.WHITE)));
			p5.add(Chunk.NEWLINE);
			p5.add(new Phrase("   ", new Font(bfchinese, 10, Font.UNDEFINED, BaseColor.WHITE)));
			p5.add(new Phrase("teldatro", new Font(bfchinese, 8, Font.UNDEFINED, BaseColor.WHITE)));
			cell = new PdfPCell(p5);
			cell.setBackgroundColor(new BaseColor(24, 107, 255));
			cell.setColspan(2);
			cell.setMinimumHeight(30f);
			cell.setRowspan(2);
			cell.setHorizontalAlignment(PdfPCell.ALIGN_RIGHT);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
			table9.addCell(cell);

			document.add(table9);

			// 设置文档属性
			document.addTitle(fileName);

			// 关闭文档
			document.close();

			// 关闭书写器
			writer.close();

			response.setCharacterEncoding("UTF-8");
			response.setContentType("application/pdf");
			response.setHeader("Content-Disposition",
					"attachment;filename=" + URLEncoder.encode(fileName, "UTF-8"));
			ServletOutputStream out = response.getOutputStream();
			out.write(baos.toByteArray());
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public String deleteUserOperateById(Integer groupId, Integer userOperateId) {
		LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
		operateWrapper.eq(UserOperate::getId, userOperateId);
		operateWrapper.eq(UserOperate::getEnterpriseId, groupId);
		List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
		if (!CollectionUtils.isEmpty(operateList)) {
			UserOperate userOperate = operateList.get(0);
			LambdaQueryWrapper<UserOperateDetailDataScan> detailDataScanWrapper = new LambdaQueryWrapper<>();
			detailDataScanWrapper.eq(UserOperateDetailDataScan::getUserOperateId, userOperate.getId());
			userOperateDetailDataScanMapper.delete(detailDataScanWrapper);

			LambdaQueryWrapper<UserOperateDetailData> detailDataWrapper = new LambdaQueryWrapper<>();
			detailDataWrapper.eq(UserOperateDetailData::getUserOperateId, userOperate.getId());
			userOperateDetailDataMapper.delete(detailDataWrapper);

			LambdaQueryWrapper<UserOperateDetail> detailWrapper = new LambdaQueryWrapper<>();
			detailWrapper.eq(UserOperateDetail::getUserOperateId, userOperate.getId());
			userOperateDetailMapper.delete(detailWrapper);

			userOperateMapper.deleteById(userOperate.getId());
		}
		return JsonResult.success();
	}

}
