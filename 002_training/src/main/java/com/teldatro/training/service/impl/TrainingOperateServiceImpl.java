package com.teldatro.training.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.api.RedisBaseApi;
import com.teldatro.cloud.log.sdk.LogApi;
import com.teldatro.organize.sdk.api.EnterpriseGroupsApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserDepPrivilegeApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.privilege.api.RoleApi;
import com.teldatro.training.bo.JsonResult;
import com.teldatro.training.mapper.OperateCheckExaminerMapper;
import com.teldatro.training.mapper.OperateCheckMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailDataMapper;
import com.teldatro.training.mapper.OperateCheckTemplateDetailMapper;
import com.teldatro.training.mapper.OperateCheckTemplateMapper;
import com.teldatro.training.mapper.OperateCheckUserMapper;
import com.teldatro.training.mapper.OperateTemplateCategoryMapper;
import com.teldatro.training.mapper.OperateTemplateDetailDataMapper;
import com.teldatro.training.mapper.OperateTemplateDetailMapper;
import com.teldatro.training.mapper.OperateTemplateMapper;
import com.teldatro.training.mapper.TrainingCheckDimensionMapper;
import com.teldatro.training.mapper.TrainingJobCertificationMapper;
import com.teldatro.training.mapper.TrainingJobStageTaskMapper;
import com.teldatro.training.mapper.TrainingJobUserMapper;
import com.teldatro.training.mapper.TrainingJobUserTaskMapper;
import com.teldatro.training.mapper.TrainingMaterialMapper;
import com.teldatro.training.mapper.TrainingMaterialParameterMapper;
import com.teldatro.training.mapper.TrainingMaterialProductPictureMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.UserOperateAttaMapper;
import com.teldatro.training.mapper.UserOperateDetailDataMapper;
import com.teldatro.training.mapper.UserOperateDetailDataScanMapper;
import com.teldatro.training.mapper.UserOperateDetailMapper;
import com.teldatro.training.mapper.UserOperateMapper;
import com.teldatro.training.model.Authenticator;
import com.teldatro.training.model.OperateTemplate;
import com.teldatro.training.model.OperateTemplateCategory;
import com.teldatro.training.model.OperateTemplateDetail;
import com.teldatro.training.model.OperateTemplateDetailData;
import com.teldatro.training.model.TrainingCheckDimension;
import com.teldatro.training.model.TrainingMaterial;
import com.teldatro.training.model.TrainingMaterialParameter;
import com.teldatro.training.model.TrainingMaterialProductPicture;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.TrainingJobCertificationService;
import com.teldatro.training.service.TrainingOperateService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.OperateTemplateCategoryVo;
import com.teldatro.training.vo.OperateTemplateDetailDataVo;
import com.teldatro.training.vo.OperateTemplateDetailVo;
import com.teldatro.training.vo.OperateTemplateVo;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.MessageSource;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import com.alibaba.fastjson.JSON;
import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPCellEvent;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.EnterpriseGroupMo;
import com.teldatro.organize.common.model.mo.UserDutiesMo;
import com.teldatro.organize.common.model.mo.UsersAndOrgsMo;
import com.teldatro.organize.common.model.pojo.DepartmentPojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.privilege.pojo.RolePojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.bo.UserBo;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.OperateCheck;
import com.teldatro.training.model.OperateCheckExaminer;
import com.teldatro.training.model.OperateCheckTemplate;
import com.teldatro.training.model.OperateCheckTemplateDetail;
import com.teldatro.training.model.OperateCheckTemplateDetailData;
import com.teldatro.training.model.OperateCheckUser;
import com.teldatro.training.model.StudyEvent;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingJobCertification;
import com.teldatro.training.model.TrainingJobStageTask;
import com.teldatro.training.model.TrainingJobUser;
import com.teldatro.training.model.TrainingJobUserTask;
import com.teldatro.training.model.UserOperate;
import com.teldatro.training.model.UserOperateAtta;
import com.teldatro.training.model.UserOperateDetail;
import com.teldatro.training.model.UserOperateDetailData;
import com.teldatro.training.model.UserOperateDetailDataScan;
import com.teldatro.training.model.Users;
import com.teldatro.training.util.CommonUtil;
import com.teldatro.training.util.DateUtils;
import com.teldatro.training.util.DcStorageUrlUtils;
import com.teldatro.training.util.ImageUtil;
import com.teldatro.training.util.TextPDFUtil;
import com.teldatro.training.vo.DetailAnalysisDataVo;
import com.teldatro.training.vo.DetailAnalysisVo;
import com.teldatro.training.vo.ExaminerAnalysisDetailUserVo;
import com.teldatro.training.vo.ExaminerAnalysisDetailVo;
import com.teldatro.training.vo.ExaminerAnalysisReq;
import com.teldatro.training.vo.ExaminerAnalysisUserVo;
import com.teldatro.training.vo.ExaminerAnalysisVo;
import com.teldatro.training.vo.HandPapersVo;
import com.teldatro.training.vo.OperateCheckUserVo;
import com.teldatro.training.vo.OperateCheckVo;
import com.teldatro.training.vo.OperateDetailVo;
import com.teldatro.training.vo.OperateRankingVo;
import com.teldatro.training.vo.StudentOperateDetailListVo;
import com.teldatro.training.vo.StudentOperateDetailVo;
import com.teldatro.training.vo.StudentOperateVo;
import com.teldatro.training.vo.TraineeAnalysisDetailVo;
import com.teldatro.training.vo.TraineeAnalysisReq;
import com.teldatro.training.vo.TraineeAnalysisUserVo;
import com.teldatro.training.vo.TraineeAnalysisVo;
import com.teldatro.training.vo.UserOperateCatagoryVo;
import com.teldatro.training.vo.UserOperateDetailDataVo;
import com.teldatro.training.vo.UserOperateDetailVo;
import com.teldatro.training.vo.UserOperateVo;
import com.teldatro.training.vo.VerifyQuestionsReq;
import com.teldatro.training.vo.ViewExamineeVo;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URL;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.beans.BeanUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Slf4j
@Service
public class TrainingOperateServiceImpl implements TrainingOperateService {


	@Autowired
	private TrainingCheckDimensionMapper trainingCheckDimensionMapper;
	@Autowired
	private OperateTemplateMapper operateTemplateMapper;
	@Autowired
	private OperateTemplateCategoryMapper operateTemplateCategoryMapper;
	@Autowired
	private OperateTemplateDetailMapper operateTemplateDetailMapper;
	@Autowired
	private TrainingQuestionMapper trainingQuestionMapper;
	@Autowired
	private OperateCheckMapper operateCheckMapper;
	@Autowired
	private OperateTemplateDetailDataMapper operateTemplateDetailDataMapper;
	@Autowired
	private OperateCheckUserMapper operateCheckUserMapper;
	@Autowired
	private OperateCheckExaminerMapper operateCheckExaminerMapper;
	@Autowired
	private OperateCheckTemplateMapper operateCheckTemplateMapper;
	@Autowired
	private OperateCheckTemplateDetailMapper operateCheckTemplateDetailMapper;
	@Autowired
	private OperateCheckTemplateDetailDataMapper operateCheckTemplateDetailDataMapper;

	@Autowired
	private UserApi userApi;
	@Autowired
	private RoleApi roleApi;
	@Autowired
	private UserOperateMapper userOperateMapper;
	@Autowired
	private UserOperateDetailMapper userOperateDetailMapper;
	@Autowired
	private UserOperateDetailDataMapper userOperateDetailDataMapper;
	/**
	 * Helper for user data used by the read and report methods. selectOrganizeMap maps a user id
	 * to that user's organization names, getCheckParameters turns a keyword and organization
	 * filter into user ids, and the duty, parent name and parent id maps fill the analysis rows.
	 */
	@Autowired
	private UserUtilService userUtilService;
	@Autowired
	private TrainingMaterialMapper trainingMaterialMapper;

	@Autowired
	private UserOperateDetailDataScanMapper userOperateDetailDataScanMapper;
	/**
	 * Holds the presence keys checkIngExaminer and checkIngUser, each followed by the attempt id.
	 * Each side refreshes its own key with an expiry of 30 and reads the other side's key;
	 * joinCheck refuses entry while the examiner key is empty.
	 */
	@Autowired
	private RedisBaseApi redisBaseApi;
	@Autowired
	private UserOrganizeApi userOrganizeApi;
	/**
	 * Sends web socket messages and push notifications for check assignments and changes. It later
	 * deletes or marks those stored messages by object id and message type, for example
	 * TYPE_OPEADD_USER_TYPE when a user is removed or a check is closed or deleted.
	 */
	@Autowired
	private JPushService jPushService;
	@Autowired
	private UserOperateAttaMapper userOperateAttaMapper;
	@Autowired
	private TrainingMaterialProductPictureMapper trainingMaterialProductPictureMapper;
	@Autowired
	private TrainingMaterialParameterMapper trainingMaterialParameterMapper;
	@Autowired
	private TrainingJobCertificationMapper trainingJobCertificationMapper;
	/**
	 * For checks with source 1, gives the ids of the users enrolled in a job. getIsFinishAllTask
	 * re-evaluates a user's whole job after one of that user's job tasks changes.
	 */
	@Autowired
	private TrainingJobCertificationService trainingJobCertificationService;
	@Autowired
	private TrainingJobStageTaskMapper trainingJobStageTaskMapper;
	@Autowired
	private TrainingJobUserMapper trainingJobUserMapper;
	@Autowired
	private TrainingJobUserTaskMapper trainingJobUserTaskMapper;
	@Autowired
	private KafkaTemplate<String,String> kafkaTemplate;
	@Autowired
    private EnterpriseGroupsApi enterpriseGroupsApi;
	/**
	 * Study events built in sendStudyEvent are sent as JSON strings to the topic named by this
	 * property.
	 */
	@Value("${kafkaTrainingTopic}")
    private String kafkaTrainingTopic;
	@Autowired
	private UserDepPrivilegeApi userDepPrivilegeApi;

	/**
	 * Localizes labels, notification texts, error messages and report headers for the Locale of
	 * the current client, taken from Authenticator. Some stored values, such as the take dimension
	 * name, are later compared with these localized strings, so those comparisons depend on the
	 * caller's language.
	 */
	@Autowired
    private MessageSource messageSource;

	/**
	 * Receives the audit entries passed in by deleteOperateTemplate and deleteOperateCheck.
	 */
	@Autowired
    private LogApi logApi;

	/**
	 * Returns the enterprise's check dimensions ordered by sort. When the enterprise has none, two
	 * default dimensions are inserted during this read, so the list returned is never empty and
	 * later reads return the stored rows.
	 */
	@Override
	public String getCheckDimensionList(Integer groupId) {
		LambdaQueryWrapper<TrainingCheckDimension> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingCheckDimension::getEnterpriseId,groupId);
		wrapper.orderByAsc(TrainingCheckDimension::getSort);
		List<TrainingCheckDimension> list = trainingCheckDimensionMapper.selectList(wrapper);

		// The defaults are named with the caller's locale, so the stored names are in the language
		// of whoever read the list first. The take label becomes the system dimension (isSystem 1,
		// sort 1) and the points label an ordinary one (isSystem 0, sort 2). saveCheckDimension
		// and the isNeedScan flags compare names with this same take label.
		if(CollectionUtils.isEmpty(list)) {
			Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
//			初始化默认打标维度
			TrainingCheckDimension cd = new TrainingCheckDimension();
			cd.setCreateTime(new Date());
			cd.setEnterpriseId(groupId);
			cd.setName(messageSource.getMessage("training.operate.take",null, locale));
			cd.setIsSystem(1);
			cd.setSort(1);
			trainingCheckDimensionMapper.insert(cd);
			// The returned list is built from the two inserted objects and not queried again. The
			// mapper insert fills in their generated ids, so the caller still receives rows with
			// real ids.
			list = new ArrayList<TrainingCheckDimension>();
			list.add(cd);
			TrainingCheckDimension cd1 = new TrainingCheckDimension();
			cd1.setCreateTime(new Date());
			cd1.setEnterpriseId(groupId);
			cd1.setName(messageSource.getMessage("training.operate.points",null, locale));
			cd1.setIsSystem(0);
			cd1.setSort(2);
			trainingCheckDimensionMapper.insert(cd1);
			list.add(cd1);
		}
		return JsonResult.success(list);
	}

	/**
	 * Renumbers dimensions in the order given, starting at 1, and updates each row by id. Example:
	 * rows C, A, B sent in that order end with sorts 1, 2 and 3. Rows left out of the list keep
	 * their old sort, and an empty list changes nothing.
	 */
	@Override
	public void saveCheckDimensionOrder(List<TrainingCheckDimension> order) {
		int num = 1;
		for(TrainingCheckDimension label:order){
			label.setSort(num);
			trainingCheckDimensionMapper.updateById(label);
			num ++;
		}
	}

	/**
	 * Name check before a dimension is added. It returns success when no dimension of the
	 * enterprise has exactly this name and an error when at least one does. The comparison is
	 * exact, and no id is excluded from the search.
	 */
	@Override
	public String vaildCheckDimension(Integer groupId, String name) {
		LambdaQueryWrapper<TrainingCheckDimension> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(TrainingCheckDimension::getEnterpriseId,groupId);
		wrapper.eq(TrainingCheckDimension::getName,name);
		List<TrainingCheckDimension> list = trainingCheckDimensionMapper.selectList(wrapper);
		if(CollectionUtils.isEmpty(list)){
			return JsonResult.success();
		}
		return JsonResult.error();
	}



	/**
	 * Creates a template when vo has no id, or rebuilds an existing one when it has. Each category
	 * is saved with its detail items, and each type 2 item with its data rows. An update keeps the
	 * template row but deletes all its categories, items and data rows and inserts them again from
	 * the request. The result is EXIST_DATA on a repeated category name, a localized not-exist
	 * error for an unknown id, or success.
	 */
	@Override
	public String saveOperateTemplate(OperateTemplateVo vo) {
		if(vo.getId() == null){
			OperateTemplate template = new OperateTemplate();
			template.setCreateTime(new Date());
			template.setEnterpriseId(vo.getEnterpriseId());
			template.setTemplateName(vo.getTemplateName());
			template.setIsEnable(vo.getIsEnable());
			// A new template is placed after the enterprise's highest sort. The query sorts
			// descending, so with existing sorts 1 to 4 the first row has 4 and the new template
			// gets 5; an enterprise with no templates starts at 1.
			LambdaQueryWrapper<OperateTemplate> wrapper = new LambdaQueryWrapper<OperateTemplate>();
			wrapper.eq(OperateTemplate::getEnterpriseId,vo.getEnterpriseId());
			wrapper.orderByDesc(OperateTemplate::getSort);
			List<OperateTemplate> tempList = operateTemplateMapper.selectList(wrapper);
			if(CollectionUtils.isEmpty(tempList)){
				template.setSort(1);
			}else{
				template.setSort(tempList.get(0).getSort() + 1);
			}
			operateTemplateMapper.insertSelective(template);

			List<OperateTemplateCategoryVo> categoryList = vo.getCategoryList();
			if (!CollectionUtils.isEmpty(categoryList)) {
				// One counter runs through the whole template. Each category stores the value
				// reached before its own items, and each item increments the counter before using
				// it. With two categories of 2 and 3 items, the first category gets 0 and its
				// items 1 and 2; the second gets 2 and its items 3, 4 and 5. Item sorts are
				// therefore unique across categories.
				int sort = 0;
				for (OperateTemplateCategoryVo categoryVo : categoryList) {
					LambdaQueryWrapper<OperateTemplateCategory> categoryWrapper = new LambdaQueryWrapper<>();
					categoryWrapper.eq(OperateTemplateCategory::getOperateTemplateId,template.getId());
					categoryWrapper.eq(OperateTemplateCategory::getCategoryName,categoryVo.getCategoryName());
					// The name check runs against categories already inserted for this template
					// during this same call. A repeated name returns EXIST_DATA at once, and the
					// rows inserted before it are not removed here.
					List<OperateTemplateCategory> existList = operateTemplateCategoryMapper.selectList(categoryWrapper);
					if(!CollectionUtils.isEmpty(existList)){
						return JsonResult.error(null , "EXIST_DATA");
					}
					OperateTemplateCategory category = new OperateTemplateCategory();
					category.setCreateTime(new Date());
					category.setOperateTemplateId(template.getId());
					category.setCategoryName(categoryVo.getCategoryName());
					category.setSort(sort);
					operateTemplateCategoryMapper.insertSelective(category);

					if(!CollectionUtils.isEmpty(categoryVo.getDetailList())){
						for (int i = 0; i < categoryVo.getDetailList().size(); i++) {
							sort = sort + 1;
							OperateTemplateDetailVo detailVo = categoryVo.getDetailList().get(i);
							OperateTemplateDetail detail = new OperateTemplateDetail();
							detail.setCreateTime(new Date());
							detail.setOperateTemplateId(template.getId());
							detail.setOperateCategoryId(category.getId());
							detail.setBusinessId(detailVo.getBusinessId());
							detail.setDetailType(detailVo.getDetailType());
							// Type 1 items take their display name from the training question with
							// the business id. Type 2 items take the material name and bar code
							// from the material with that id. Both lookups expect the id to exist;
							// a missing question or material gives null and the getter call
							// throws.
							if(detailVo.getDetailType().equals(1)){
								TrainingQuestion question = trainingQuestionMapper.selectById(detailVo.getBusinessId());
								detail.setDetailName(question.getName());
							}
							if(detailVo.getDetailType().equals(2)){
								TrainingMaterial material = trainingMaterialMapper.selectById(detailVo.getBusinessId());
								detail.setBarCode(material.getBarCode());
								detail.setDetailName(material.getMaterialName());
							}
							detail.setScore(detailVo.getScore());
							detail.setIsRedline(detailVo.getIsRedline());
							detail.setSort(sort);
							// The item is inserted before its data rows so that detail.getId() is
							// available as their parent id. For type 2 items the row is updated
							// again after the loop with the summed score and the material
							// snapshots.
							operateTemplateDetailMapper.insert(detail);

							if(detailVo.getDetailType().equals(2)){
								// A type 2 item's score is the sum of its data-row scores, not the
								// score sent in the request. Example: data rows scored 2, 3 and 5
								// give the item 10, even if the request said 8.
								float total = 0F;
								List<OperateTemplateDetailDataVo> dataList = detailVo.getDataList();
                                for (int j = 0; j < dataList.size(); j++) {
                                	OperateTemplateDetailDataVo dataVo = dataList.get(j);
									OperateTemplateDetailData data = new OperateTemplateDetailData();

                                	TrainingMaterial material = trainingMaterialMapper.selectById(detailVo.getBusinessId());
                                	// Product pictures are stored only when the material has
                                	// isPictureShow 1 and at least one picture exists. They are
                                	// serialized to JSON in detailUrl, copied into the check
                                	// snapshot, and parsed back into picture objects on the
                                	// attempt screens.
                                	if(material != null && material.getIsPictureShow() != null && material.getIsPictureShow().equals(1)){
										LambdaQueryWrapper<TrainingMaterialProductPicture> pictureWrapper = new LambdaQueryWrapper<>();
										pictureWrapper.eq(TrainingMaterialProductPicture::getEnterpriseId,vo.getEnterpriseId());
										pictureWrapper.eq(TrainingMaterialProductPicture::getMaterialId,detailVo.getBusinessId());
										List<TrainingMaterialProductPicture> pictureList = trainingMaterialProductPictureMapper.selectList(pictureWrapper);
										if(!CollectionUtils.isEmpty(pictureList)){
											detail.setDetailUrl(JSONObject.toJSONString(pictureList));
										}

									}
									// Parameters of the material with isShow 1 are serialized to
									// JSON in detailParameter. Both JSON fields are set inside the
									// data-row loop, so a type 2 item with no data rows gets
									// neither.
									LambdaQueryWrapper<TrainingMaterialParameter> parameterWrapper = new LambdaQueryWrapper<>();
									parameterWrapper.eq(TrainingMaterialParameter::getEnterpriseId,vo.getEnterpriseId());
									parameterWrapper.eq(TrainingMaterialParameter::getMaterialId,detailVo.getBusinessId());
									parameterWrapper.eq(TrainingMaterialParameter::getIsShow,1);
									List<TrainingMaterialParameter> paramList = trainingMaterialParameterMapper.selectList(parameterWrapper);
									if(!CollectionUtils.isEmpty(paramList)){
										detail.setDetailParameter(JSONObject.toJSONString(paramList));
									}

									data.setOperateTemplateId(template.getId());
									data.setOperateTemplateDetailId(detail.getId());
									data.setDataName(dataVo.getDataName());
									data.setScore(dataVo.getScore());
									data.setIsRedline(dataVo.getIsRedline());
									operateTemplateDetailDataMapper.insert(data);
									total += dataVo.getScore();
                                }
								// This update writes the summed score together with the picture
								// and parameter JSON set in the loop. Until it runs, the stored
								// item still carries the score from the request.
								detail.setScore(total);
								operateTemplateDetailMapper.updateById(detail);
							}
                        }
					}
				}
			}
		}else{
			// Update path. The template keeps its row and id, and only its name and enable flag
			// are taken from the request.
			OperateTemplate template = operateTemplateMapper.selectById(vo.getId());
			if(template != null){
				template.setTemplateName(vo.getTemplateName());
				template.setIsEnable(vo.getIsEnable());
				operateTemplateMapper.updateById(template);

				// All children of the template are deleted before the rebuild: categories, detail
				// items and data rows, each by template id. The request must therefore contain the
				// full tree, because anything it leaves out is gone after the save.
				LambdaQueryWrapper<OperateTemplateCategory> categoryWrapper = new LambdaQueryWrapper<>();
				categoryWrapper.eq(OperateTemplateCategory::getOperateTemplateId,template.getId());
				operateTemplateCategoryMapper.delete(categoryWrapper);

				LambdaQueryWrapper<OperateTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
				detailWrapper.eq(OperateTemplateDetail::getOperateTemplateId,template.getId());
				operateTemplateDetailMapper.delete(detailWrapper);

				LambdaQueryWrapper<OperateTemplateDetailData> detailDataWrapper = new LambdaQueryWrapper<>();
				detailDataWrapper.eq(OperateTemplateDetailData::getOperateTemplateId,template.getId());
				operateTemplateDetailDataMapper.delete(detailDataWrapper);

				// The rebuild uses the same sort counter and the same duplicate-name rule as the
				// create branch. A request with two categories of the same name inserts the first
				// one and stops with EXIST_DATA at the second.
				List<OperateTemplateCategoryVo> categoryList = vo.getCategoryList();
				if (!CollectionUtils.isEmpty(categoryList)) {
					int sort = 0;
					for (OperateTemplateCategoryVo categoryVo : categoryList) {
						categoryWrapper = new LambdaQueryWrapper<>();
						categoryWrapper.eq(OperateTemplateCategory::getOperateTemplateId,template.getId());
						categoryWrapper.eq(OperateTemplateCategory::getCategoryName,categoryVo.getCategoryName());
						List<OperateTemplateCategory> existList = operateTemplateCategoryMapper.selectList(categoryWrapper);
						if(!CollectionUtils.isEmpty(existList)){
							return JsonResult.error(null , "EXIST_DATA");
						}
						OperateTemplateCategory category = new OperateTemplateCategory();
						category.setId(categoryVo.getId());
						category.setCreateTime(new Date());
						category.setOperateTemplateId(template.getId());
						category.setCategoryName(categoryVo.getCategoryName());
						category.setSort(sort);
						operateTemplateCategoryMapper.insertSelective(category);

						if(!CollectionUtils.isEmpty(categoryVo.getDetailList())){
								for (OperateTemplateDetailVo detailVo : categoryVo.getDetailList()){
								sort = sort + 1;
								OperateTemplateDetail detail = new OperateTemplateDetail();
								detail.setId(detailVo.getId());
								detail.setCreateTime(new Date());
								detail.setOperateTemplateId(template.getId());
								detail.setOperateCategoryId(category.getId());
								detail.setBusinessId(detailVo.getBusinessId());
								detail.setDetailType(detailVo.getDetailType());
								// Names and bar codes are read again from the current question or
								// material on every save. A renamed material therefore shows its
								// new name in the template the next time the template is saved.
								if(detailVo.getDetailType().equals(1)){
									TrainingQuestion question = trainingQuestionMapper.selectById(detailVo.getBusinessId());
									detail.setDetailName(question.getName());
								}
								if(detailVo.getDetailType().equals(2)){
									TrainingMaterial material = trainingMaterialMapper.selectById(detailVo.getBusinessId());
									detail.setBarCode(material.getBarCode());
									detail.setDetailName(material.getMaterialName());
								}
								detail.setScore(detailVo.getScore());
								detail.setIsRedline(detailVo.getIsRedline());
								detail.setSort(sort);
								operateTemplateDetailMapper.insert(detail);

								// As in the create branch, a type 2 item's score becomes the sum
								// of its data-row scores, replacing the score sent in the request,
								// and the material picture and parameter JSON are refreshed.
								if(detailVo.getDetailType().equals(2)){
									float total = 0F;
									List<OperateTemplateDetailDataVo> dataList = detailVo.getDataList();
									for (int j = 0; j < dataList.size(); j++) {
										OperateTemplateDetailDataVo dataVo = dataList.get(j);
										OperateTemplateDetailData data = new OperateTemplateDetailData();

										TrainingMaterial material = trainingMaterialMapper.selectById(detailVo.getBusinessId());
										if(material != null && material.getIsPictureShow() != null && material.getIsPictureShow().equals(1)){
											LambdaQueryWrapper<TrainingMaterialProductPicture> pictureWrapper = new LambdaQueryWrapper<>();
											pictureWrapper.eq(TrainingMaterialProductPicture::getEnterpriseId,vo.getEnterpriseId());
											pictureWrapper.eq(TrainingMaterialProductPicture::getMaterialId,detailVo.getBusinessId());
											List<TrainingMaterialProductPicture> pictureList = trainingMaterialProductPictureMapper.selectList(pictureWrapper);
											if(!CollectionUtils.isEmpty(pictureList)){
												detail.setDetailUrl(JSONObject.toJSONString(pictureList));
											}

										}
										LambdaQueryWrapper<TrainingMaterialParameter> parameterWrapper = new LambdaQueryWrapper<>();
										parameterWrapper.eq(TrainingMaterialParameter::getEnterpriseId,vo.getEnterpriseId());
										parameterWrapper.eq(TrainingMaterialParameter::getMaterialId,detailVo.getBusinessId());
										parameterWrapper.eq(TrainingMaterialParameter::getIsShow,1);
										List<TrainingMaterialParameter> paramList = trainingMaterialParameterMapper.selectList(parameterWrapper);
										if(!CollectionUtils.isEmpty(paramList)){
											detail.setDetailParameter(JSONObject.toJSONString(paramList));
										}

										data.setOperateTemplateId(template.getId());
										data.setOperateTemplateDetailId(detail.getId());
										data.setDataName(dataVo.getDataName());
										data.setScore(dataVo.getScore());
										data.setIsRedline(dataVo.getIsRedline());
										operateTemplateDetailDataMapper.insert(data);
										total += dataVo.getScore();
									}
									detail.setScore(total);
									operateTemplateDetailMapper.updateById(detail);
								}

							}
						}
					}
				}

			}else {
				// The message is the literal text operateTemplateId followed by the localized
				// not-exist text.
				Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
				return JsonResult.error(null, "operateTemplateId"+messageSource.getMessage("training.operate.not.exist", null, locale));
			}
		}
		return JsonResult.success();
	}


	/**
	 * Deletes a template and its children. Detail items are deleted one category at a time, then
	 * the data rows and the categories. Children are removed only when the template has at least
	 * one category; the template row itself is always deleted by id.
	 */
	@Override
    public void deleteOperateTemplateById(Integer operateTemplateId) {
        //删除分组
        LambdaQueryWrapper<OperateTemplateCategory> categoryWrapper = new LambdaQueryWrapper<>();
        categoryWrapper.eq(OperateTemplateCategory::getOperateTemplateId, operateTemplateId);
        List<OperateTemplateCategory> categoryList = operateTemplateCategoryMapper.selectList(categoryWrapper);
        if (!CollectionUtils.isEmpty(categoryList)) {
            for (OperateTemplateCategory category : categoryList) {
                //删除题目数据
                LambdaQueryWrapper<OperateTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
                detailWrapper.eq(OperateTemplateDetail::getOperateTemplateId, operateTemplateId);
                detailWrapper.eq(OperateTemplateDetail::getOperateCategoryId, category.getId());
                operateTemplateDetailMapper.delete(detailWrapper);
                //删除双录部分数据
                LambdaQueryWrapper<OperateTemplateDetailData> dataWrapper = new LambdaQueryWrapper<>();
                // This delete filters on the template id only. The first category pass therefore
                // removes all of the template's data rows, and the passes for later categories
                // find none.
                dataWrapper.eq(OperateTemplateDetailData::getOperateTemplateId, operateTemplateId);
                operateTemplateDetailDataMapper.delete(dataWrapper);
            }
            //删除分组
            operateTemplateCategoryMapper.delete(categoryWrapper);
        }
        //删除模板
        operateTemplateMapper.deleteById(operateTemplateId);
    }

	/**
	 * Pages templates through the mapper and adds three values to each row: the number of
	 * categories, the number of detail items, and whether any item is of type 2. The two counts
	 * are set only when rows exist, so a template with no categories or no items keeps whatever
	 * default the vo has.
	 */
	@Override
    public String getOperateTemplateByPage(Page<OperateTemplateVo> page, Integer groupId, String templateName, Integer isEnable) {
        List<OperateTemplateVo> templateList = operateTemplateMapper.selectVoByPage(page, groupId, templateName, isEnable);
        for (OperateTemplateVo operateTemplateVo : templateList) {
            //分组目录数
            LambdaQueryWrapper<OperateTemplateCategory> categoryWrapper = new LambdaQueryWrapper<>();
            categoryWrapper.eq(OperateTemplateCategory::getOperateTemplateId, operateTemplateVo.getId());
            List<OperateTemplateCategory> categoryList = operateTemplateCategoryMapper.selectList(categoryWrapper);
            if (!CollectionUtils.isEmpty(categoryList)) {
            	operateTemplateVo.setCategoryNum(categoryList.size());
            }
            //题目数量
            LambdaQueryWrapper<OperateTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
            detailWrapper.eq(OperateTemplateDetail::getOperateTemplateId, operateTemplateVo.getId());
            List<OperateTemplateDetail> detailList = operateTemplateDetailMapper.selectList(detailWrapper);
            if (!CollectionUtils.isEmpty(detailList)) {
            	operateTemplateVo.setQuestionNum(detailList.size());
            }
            //重新组合双录类型数据
            detailWrapper.eq(OperateTemplateDetail::getDetailType, 2);
            // detailWrapper already filters on this template's id. Adding the type 2 condition to
            // it makes this second query return only this template's type 2 items, which decides
            // hasMaterial 1 or 0.
            List<OperateTemplateDetail> materilList = operateTemplateDetailMapper.selectList(detailWrapper);
            if (CollectionUtils.isEmpty(materilList)) {
            	operateTemplateVo.setHasMaterial(0);
            }else {
            	operateTemplateVo.setHasMaterial(1);
            }
        }
        page.setContent(templateList);
        return JsonResult.success(page);
    }

	/**
	 * Sets the same isEnable value on every template in a comma-separated id list. Blank entries,
	 * such as those from ",," or a trailing comma, are skipped. A non-numeric id throws
	 * NumberFormatException, and the templates before it have already been updated by then.
	 */
	@Override
    public String operateTemplateIsEnable(String operateTemplateIds, Integer isEnable) {
        String[] idsStr=operateTemplateIds.split(",");
        for (int i = 0; i < idsStr.length; i++) {
            if(!StringUtils.isEmpty(idsStr[i])){
                OperateTemplate template = operateTemplateMapper.selectById(Integer.parseInt(idsStr[i]));
                template.setIsEnable(isEnable);
                operateTemplateMapper.updateById(template);
            }
        }
        return JsonResult.success();
    }

	/**
	 * Replaces all check dimensions of the enterprise. Existing rows are deleted first, then the
	 * given list is inserted with sort 1 to n in list order. An empty list leaves the enterprise
	 * with no dimensions, and getCheckDimensionList seeds the two defaults again on its next read.
	 */
	@Override
    public  String saveCheckDimension(Integer groupId, List<TrainingCheckDimension> list ){
        LambdaQueryWrapper<TrainingCheckDimension> dimensionWrapper=new LambdaQueryWrapper<>();
        dimensionWrapper.eq(TrainingCheckDimension::getEnterpriseId, groupId);
        trainingCheckDimensionMapper.delete(dimensionWrapper);
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String take = messageSource.getMessage("training.operate.take", null, locale);
        for(int i=0;i<list.size();i++) {
            TrainingCheckDimension cd=list.get(i);
            cd.setCreateTime(new Date());
            cd.setEnterpriseId(groupId);
            // The system flag goes to a dimension whose name equals the take label in the caller's
            // locale; every other dimension gets 0. A take dimension saved in another language
            // therefore loses its system flag.
            if (cd.getName().equals(take)) {
                cd.setIsSystem(1);
            }else {
                cd.setIsSystem(0);
            }
            cd.setSort(i+1);
            trainingCheckDimensionMapper.insert(cd);
        }
        return JsonResult.success();
    };

	/**
	 * Rebuilds the editing tree of one template: categories by sort, each category's items by
	 * sort, and the data rows of each type 2 item. The shape matches what saveOperateTemplate
	 * accepts. An unknown id makes BeanUtils.copyProperties throw on the null source.
	 */
	@Override
	public String getOperateTemplateById(Integer operateTemplateId){
		OperateTemplateVo vo = new OperateTemplateVo();
		OperateTemplate template = operateTemplateMapper.selectById(operateTemplateId);
		BeanUtils.copyProperties(template, vo);
		List<OperateTemplateCategoryVo> categoryVoList = new ArrayList<>();
		LambdaQueryWrapper<OperateTemplateCategory> categoryWrapper = new LambdaQueryWrapper<>();
		categoryWrapper.eq(OperateTemplateCategory::getOperateTemplateId, operateTemplateId);
		categoryWrapper.orderByAsc(OperateTemplateCategory::getSort);
		List<OperateTemplateCategory> categoryList = operateTemplateCategoryMapper.selectList(categoryWrapper);
		for (OperateTemplateCategory category : categoryList) {
			OperateTemplateCategoryVo categoryVo = new OperateTemplateCategoryVo();
			BeanUtils.copyProperties(category, categoryVo);
			//查询有没有试题
			List<OperateTemplateDetailVo> detailVoList = new ArrayList<>();
			LambdaQueryWrapper<OperateTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
			detailWrapper.eq(OperateTemplateDetail::getOperateTemplateId, operateTemplateId);
			detailWrapper.eq(OperateTemplateDetail::getOperateCategoryId, category.getId());
			detailWrapper.orderByAsc(OperateTemplateDetail::getSort);
			List<OperateTemplateDetail> detailList = operateTemplateDetailMapper.selectList(detailWrapper);
			for (OperateTemplateDetail detail : detailList) {
				OperateTemplateDetailVo detailVo = new OperateTemplateDetailVo();
				BeanUtils.copyProperties(detail, detailVo);
				// Only type 2 items have data rows; other items are returned without a data list.
				if (detail.getDetailType().equals(2)) {
					//有双录部分
					LambdaQueryWrapper<OperateTemplateDetailData> dataWrapper = new LambdaQueryWrapper<>();
					dataWrapper.eq(OperateTemplateDetailData::getOperateTemplateId, detail.getOperateTemplateId());
					dataWrapper.eq(OperateTemplateDetailData::getOperateTemplateDetailId, detail.getId());
					List<OperateTemplateDetailData> dataList = operateTemplateDetailDataMapper.selectList(dataWrapper);
					List<OperateTemplateDetailDataVo> dataVoList = new ArrayList<>();
					for (OperateTemplateDetailData data : dataList) {
						OperateTemplateDetailDataVo dataVo = new OperateTemplateDetailDataVo();
						BeanUtils.copyProperties(data, dataVo);
						dataVoList.add(dataVo);
					}
					detailVo.setDataList(dataVoList);
				}
				detailVoList.add(detailVo);
			}
			categoryVo.setDetailList(detailVoList);
			categoryVoList.add(categoryVo);
		}
		vo.setCategoryList(categoryVoList);
		return JsonResult.success(vo);
	}


    /**
     * Creates a check when vo has no id, or updates it. It then rewrites the check's examiner list
     * and template snapshot and, unless the status is 0, sends notifications to examiners and
     * examinees. The saved check entity is returned.
     */
    @Override
    public String saveOperateCheck(OperateCheckVo vo) {
        OperateCheck operateCheck = new OperateCheck();
        // isAdd records which branch ran. The notification block later uses it to choose the add
        // texts (message types 106 and 107) or the change texts (108 and 109).
        Integer isAdd = 0;
        if (vo.getId() == null) {
            // A new check copies every matching field from vo. The generated id is written back
            // into vo because the examiner rows, the snapshot and the messages below are all keyed
            // on vo.getId().
            BeanUtils.copyProperties(vo, operateCheck);
            operateCheck.setCreateTime(new Date());
            operateCheckMapper.insert(operateCheck);
            vo.setId(operateCheck.getId());
            isAdd = 1;
        } else {
            //删除原来的考官列表
            LambdaQueryWrapper<OperateCheckExaminer> examinerLambdaQueryWrapper = new LambdaQueryWrapper<>();
            // On update, this check's examiner rows are deleted first, because the examiner list
            // from the request is inserted again below.
            examinerLambdaQueryWrapper.eq(OperateCheckExaminer::getEnterpriseId, vo.getEnterpriseId());
            examinerLambdaQueryWrapper.eq(OperateCheckExaminer::getOperateCheckId, vo.getId());
            operateCheckExaminerMapper.delete(examinerLambdaQueryWrapper);
            // The stored check is reloaded and overwritten with the request fields, so fields that
            // are null in vo also become null on the check.
            OperateCheck operateCheck1 = operateCheckMapper.selectById(vo.getId());
            BeanUtils.copyProperties(vo, operateCheck1);
            operateCheckMapper.updateById(operateCheck1);
            //删除原来的快照
            LambdaQueryWrapper<OperateCheckTemplate> operateCheckTemplateLambdaQueryWrapper = new LambdaQueryWrapper<>();
            // The old snapshot header is deleted by check id, and a new snapshot is built below
            // when a template id is given. The snapshot's item and data rows are not touched by
            // this delete.
            operateCheckTemplateLambdaQueryWrapper.eq(OperateCheckTemplate::getEnterpriseId, operateCheck1.getEnterpriseId());
            operateCheckTemplateLambdaQueryWrapper.eq(OperateCheckTemplate::getOperateCheckId, operateCheck1.getId());
            operateCheckTemplateMapper.delete(operateCheckTemplateLambdaQueryWrapper);
            operateCheck = operateCheck1;
            // Checks with any source are forced to status 2 on every update. For source 1, the job
            // stage tasks of type 4 that point at this check are renamed to the check name, so the
            // job shows the current name.
            if (operateCheck.getSource() != null) {
                operateCheck.setStatus(2);
                operateCheckMapper.updateById(operateCheck);
                if (operateCheck.getSource() == 1) {
                    LambdaQueryWrapper<TrainingJobStageTask> queryWrapper = new LambdaQueryWrapper<>();
                    queryWrapper.eq(TrainingJobStageTask::getTaskType, 4);
                    queryWrapper.eq(TrainingJobStageTask::getOperateCheckId, operateCheck.getId());
                    List<TrainingJobStageTask> trainingJobStageTasks = trainingJobStageTaskMapper.selectList(queryWrapper);
                    if (!CollectionUtils.isEmpty(trainingJobStageTasks)) {
                        for (TrainingJobStageTask trainingJobStageTask : trainingJobStageTasks) {
                            trainingJobStageTask.setTaskName(operateCheck.getCheckName());
                            trainingJobStageTaskMapper.updateById(trainingJobStageTask);
                        }
                    }
                }
            }
        }
        // Examiners come from the request list. Only entries with an id are stored, and that id is
        // used as the examiner's user id.
        List<OperateCheckUserVo> operateCheckUserVoList = vo.getCheckExaminerList();
        if (!CollectionUtils.isEmpty(operateCheckUserVoList)) {
            for (OperateCheckUserVo operateCheckUserVo : operateCheckUserVoList) {
                if (operateCheckUserVo.getId() != null) {
                    OperateCheckExaminer exam = new OperateCheckExaminer();
                    exam.setEnterpriseId(vo.getEnterpriseId());
                    exam.setOperateCheckId(vo.getId());
                    exam.setUserId(operateCheckUserVo.getId());
                    operateCheckExaminerMapper.insert(exam);
                }
            }
        }
        //生成快照
        if (vo.getOperateTemplateId() != null) {
            // Builds the snapshot. The template header, each detail item and each item's data rows
            // are copied into the check's own tables. Category names are copied as text, and the
            // attempt rows built later are grouped by that text, not by a category id.
            OperateTemplate operateTemplate = operateTemplateMapper.selectById(vo.getOperateTemplateId());
            OperateCheckTemplate operateCheckTemplate = new OperateCheckTemplate();
            operateCheckTemplate.setCreateTime(operateTemplate.getCreateTime());
            operateCheckTemplate.setEnterpriseId(operateTemplate.getEnterpriseId());
            operateCheckTemplate.setOperateCheckId(vo.getId());
            operateCheckTemplate.setTemplateName(operateTemplate.getTemplateName());
            operateCheckTemplateMapper.insert(operateCheckTemplate);
            LambdaQueryWrapper<OperateTemplateDetail> operateTemplateDetailLambdaQueryWrapper = new LambdaQueryWrapper<>();
            operateTemplateDetailLambdaQueryWrapper.eq(OperateTemplateDetail::getOperateTemplateId, operateTemplate.getId());
            List<OperateTemplateDetail> operateTemplateDetails = operateTemplateDetailMapper.selectList(operateTemplateDetailLambdaQueryWrapper);
            // The total is the sum of the item scores. Type 2 items already carry the sum of their
            // data rows from saveOperateTemplate, so data scores are counted once.
            Float totalScore = 0f;
            for (OperateTemplateDetail operateTemplateDetail : operateTemplateDetails) {
                totalScore += operateTemplateDetail.getScore();
                OperateCheckTemplateDetail operateCheckTemplateDetail = new OperateCheckTemplateDetail();
                operateCheckTemplateDetail.setOperateCheckTemplateId(operateCheckTemplate.getId());
                OperateTemplateCategory operateCategory = operateTemplateCategoryMapper.selectById(operateTemplateDetail.getOperateCategoryId());
                if (operateCategory != null) {
                    operateCheckTemplateDetail.setCategoryName(operateCategory.getCategoryName());
                }
                operateCheckTemplateDetail.setDetailName(operateTemplateDetail.getDetailName());
                operateCheckTemplateDetail.setBarCode(operateTemplateDetail.getBarCode());
                operateCheckTemplateDetail.setDetailUrl(operateTemplateDetail.getDetailUrl());
                operateCheckTemplateDetail.setDetailParameter(operateTemplateDetail.getDetailParameter());
                operateCheckTemplateDetail.setDetailType(operateTemplateDetail.getDetailType());
                operateCheckTemplateDetail.setScore(operateTemplateDetail.getScore());
                operateCheckTemplateDetail.setIsRedline(operateTemplateDetail.getIsRedline());
                operateCheckTemplateDetail.setSort(operateTemplateDetail.getSort());
                operateCheckTemplateDetailMapper.insert(operateCheckTemplateDetail);
                LambdaQueryWrapper<OperateTemplateDetailData> operateTemplateDetailDataLambdaQueryWrapper = new LambdaQueryWrapper<>();
                operateTemplateDetailDataLambdaQueryWrapper.eq(OperateTemplateDetailData::getOperateTemplateId, operateTemplateDetail.getOperateTemplateId());
                operateTemplateDetailDataLambdaQueryWrapper.eq(OperateTemplateDetailData::getOperateTemplateDetailId, operateTemplateDetail.getId());
                List<OperateTemplateDetailData> operateTemplateDetailDataList = operateTemplateDetailDataMapper.selectList(operateTemplateDetailDataLambdaQueryWrapper);
                if (!CollectionUtils.isEmpty(operateTemplateDetailDataList)) {
                    for (OperateTemplateDetailData operateTemplateDetailData : operateTemplateDetailDataList) {
                        OperateCheckTemplateDetailData operateCheckTemplateDetailData = new OperateCheckTemplateDetailData();
                        operateCheckTemplateDetailData.setOperateCheckTemplateId(operateCheckTemplate.getId());
                        operateCheckTemplateDetailData.setOperateCheckTemplateDetailId(operateCheckTemplateDetail.getId());
                        operateCheckTemplateDetailData.setDataName(operateTemplateDetailData.getDataName());
                        operateCheckTemplateDetailData.setScore(operateTemplateDetailData.getScore());
                        operateCheckTemplateDetailData.setIsRedline(operateTemplateDetailData.getIsRedline());
                        operateCheckTemplateDetailDataMapper.insert(operateCheckTemplateDetailData);
                    }
                }
            }
            // The totals are written after the loop because the snapshot header had to be inserted
            // first to give its id to the item rows.
            operateCheckTemplate.setTotalScore(totalScore);
            // Pass score is total times passLine over 100, truncated to 4 decimals. Example: a
            // total of 80 with passLine 60 gives 48.0. This value is what examinerHandPapers and
            // updateJobUserTask compare scores against.
            operateCheckTemplate.setPassScore(new BigDecimal(totalScore.floatValue() * vo.getPassLine() / 100.0f).setScale(4, BigDecimal.ROUND_DOWN).floatValue());
            operateCheckTemplateMapper.updateById(operateCheckTemplate);
        }
        // Notifications are skipped for status 0 only; any other status, including statuses set on
        // update, sends them. The status must be non-null here, because a null Integer fails when
        // unboxed for the comparison.
        if (vo.getStatus() != 0) {
            vo.setCheckName(operateCheck.getCheckName());
            vo.setCheckNumber(operateCheck.getCheckNumber());
            // checkVo carries only the id and a title and is serialized as the payload of the web
            // socket messages. The notification Runnables share it, and each sets its own title
            // before use.
            final OperateCheckVo checkVo = new OperateCheckVo();
            checkVo.setId(vo.getId());
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            final String zName = messageSource.getMessage("training.paper.expire.to",null,locale);
            final String operateName = messageSource.getMessage("training.operate.name",null,locale);
            // New check: examiners get the add-examiner texts, and examinees already assigned to
            // the check get the add-user texts.
            if (isAdd == 1) {
                if (!CollectionUtils.isEmpty(operateCheckUserVoList)) {
                    // The Runnable is handed to CommonUtil.handleTask. Each recipient has its own
                    // try block, so one failed send is logged and the loop goes on to the next
                    // recipient; the outer catch only logs.
                    CommonUtil.handleTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                TaskMessageBody taskMessageBody = new TaskMessageBody();
                                taskMessageBody.setType(106);
                                taskMessageBody.setTaskJson(JSONObject.toJSONString(vo));
                                checkVo.setTitle(operateName);
                                for (OperateCheckUserVo operateCheckUserVo : operateCheckUserVoList) {
                                    try {
                                        // Every examiner gets the web socket message. The push
                                        // notification is added only when isSendMessage is 1, and
                                        // it appends the validity window, with start and end
                                        // formatted as yyyy-MM-dd HH:mm.
                                        jPushService.sendWebSocket(operateName, messageSource.getMessage("training.operate.need.check.one", new Object[]{vo.getCheckName(), vo.getCheckNumber()}, locale), operateCheckUserVo.getId(), vo.getEnterpriseId(), vo.getId(), "TYPE_OPEADD_EXAMINER_TYPE", JSONObject.toJSONString(checkVo), vo.getEndTime(), 1, 1, "training.operate.need.check.one", vo.getCheckName() + "," + vo.getCheckNumber());
                                        if ((vo.getIsSendMessage() != null) && (vo.getIsSendMessage() == 1)) {
                                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_OPEADD_EXAMINER_TYPE", operateCheckUserVo.getId(), operateName, MessageFormat.format(messageSource.getMessage("training.operate.need.check.two",null,locale), vo.getCheckName(), vo.getCheckNumber()) + "\n" + messageSource.getMessage("training.certificate.validity",null,locale) + ":" + DateUtils.format(vo.getStartTime(), "yyyy-MM-dd HH:mm") + zName + DateUtils.format(vo.getEndTime(), "yyyy-MM-dd HH:mm"), taskMessageBody);
                                        }
                                    } catch (Exception e) {
                                        log.error("实操推送", e);
                                    }
                                }
                            } catch (Exception e) {
                                log.error("实操推送", e);
                            }
                        }
                    });


                }
                // Examinees are read from the assignment table, not from the request, so only
                // users assigned through addCheckUser receive these messages.
                LambdaQueryWrapper<OperateCheckUser> operateCheckUserLambdaQueryWrapper = new LambdaQueryWrapper<>();
                operateCheckUserLambdaQueryWrapper.eq(OperateCheckUser::getOperateCheckId, vo.getId());
                List<OperateCheckUser> operateCheckUsers = operateCheckUserMapper.selectList(operateCheckUserLambdaQueryWrapper);
                if (!CollectionUtils.isEmpty(operateCheckUsers)) {
                    CommonUtil.handleTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                TaskMessageBody taskMessageBody = new TaskMessageBody();
                                taskMessageBody.setType(107);
                                taskMessageBody.setTaskJson(JSONObject.toJSONString(vo));
                                checkVo.setTitle(operateName);
                                for (OperateCheckUser operateCheckUser : operateCheckUsers) {
                                    try {
                                        jPushService.sendWebSocket(operateName, messageSource.getMessage("training.operate.need.check.three", new Object[]{vo.getCheckName(), vo.getCheckNumber()}, locale), operateCheckUser.getUserId(), vo.getEnterpriseId(), vo.getId(), "TYPE_OPEADD_USER_TYPE", JSONObject.toJSONString(checkVo), vo.getEndTime(), 1, 1, "training.operate.need.check.three", vo.getCheckName() + "," + vo.getCheckNumber());
                                        if ((vo.getIsSendMessage() != null) && (vo.getIsSendMessage() == 1)) {
                                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_OPEADD_USER_TYPE", operateCheckUser.getUserId(), operateName, messageSource.getMessage("training.operate.need.check.four", new Object[]{vo.getCheckName(), vo.getCheckNumber()}, locale) + "\n" + messageSource.getMessage("training.certificate.validity",null,locale) + ":" + DateUtils.format(vo.getStartTime(), "yyyy-MM-dd HH:mm") + zName + DateUtils.format(vo.getEndTime(), "yyyy-MM-dd HH:mm"), taskMessageBody);
                                        }
                                    } catch (Exception e) {
                                        log.error("实操推送", e);
                                    }
                                }
                            } catch (Exception e) {
                                log.error("实操推送", e);
                            }
                        }
                    });
                }
            } else {
                // Update path. Examiners and examinees get the localized change title and an
                // update text naming the check instead of the add texts. Push notifications again
                // depend on isSendMessage being 1.
                if (!CollectionUtils.isEmpty(operateCheckUserVoList)) {
                    CommonUtil.handleTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The change title is resolved inside the Runnable with the locale
                                // captured before it was created, so the text is in the editor's
                                // language.
                                String testChange = messageSource.getMessage("training.operate.test.change",null,locale);
                                TaskMessageBody taskMessageBody = new TaskMessageBody();
                                taskMessageBody.setType(108);
                                taskMessageBody.setTaskJson(JSONObject.toJSONString(vo));
                                checkVo.setTitle(testChange);
                                for (OperateCheckUserVo operateCheckUserVo : operateCheckUserVoList) {
                                    try {
                                        jPushService.sendWebSocket(testChange, messageSource.getMessage("training.operate.update.data", new Object[]{vo.getCheckName()}, locale), operateCheckUserVo.getId(), vo.getEnterpriseId(), operateCheckUserVo.getUserId(), "TYPE_OPEUP_EXAMINER_TYPE", JSONObject.toJSONString(checkVo), vo.getEndTime(), 0, 0, "training.operate.update.data", vo.getCheckName());
                                        if ((vo.getIsSendMessage() != null) && (vo.getIsSendMessage() == 1)) {

                                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_OPEUP_EXAMINER_TYPE", operateCheckUserVo.getId(), testChange, messageSource.getMessage("training.operate.update.data", new Object[]{vo.getCheckName()}, locale), taskMessageBody);
                                        }
                                    } catch (Exception e) {
                                        log.error("实操推送", e);
                                    }
                                }
                            } catch (Exception e) {
                                log.error("实操推送", e);
                            }
                        }
                    });
                }
                LambdaQueryWrapper<OperateCheckUser> operateCheckUserLambdaQueryWrapper = new LambdaQueryWrapper<>();
                operateCheckUserLambdaQueryWrapper.eq(OperateCheckUser::getOperateCheckId, vo.getId());
                List<OperateCheckUser> operateCheckUsers = operateCheckUserMapper.selectList(operateCheckUserLambdaQueryWrapper);
                if (!CollectionUtils.isEmpty(operateCheckUsers)) {
                    CommonUtil.handleTask(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                String testChange = messageSource.getMessage("training.operate.test.change",null,locale);
                                TaskMessageBody taskMessageBody = new TaskMessageBody();
                                taskMessageBody.setType(109);
                                taskMessageBody.setTaskJson(JSONObject.toJSONString(vo));
                                checkVo.setTitle(testChange);
                                for (OperateCheckUser operateCheckUser : operateCheckUsers) {
                                    try {
                                        jPushService.sendWebSocket(testChange, messageSource.getMessage("training.operate.update.data", new Object[]{vo.getCheckName()}, locale), operateCheckUser.getUserId(), vo.getEnterpriseId(), operateCheckUser.getUserId(), "TYPE_OPEUP_USER_TYPE", JSONObject.toJSONString(checkVo), vo.getEndTime(), 0, 0, "training.operate.update.data", vo.getCheckName());
                                        if ((vo.getIsSendMessage() != null) && (vo.getIsSendMessage() == 1)) {
                                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_OPEUP_USER_TYPE", operateCheckUser.getUserId(), testChange, messageSource.getMessage("training.operate.update.data", new Object[]{vo.getCheckName()}, locale), taskMessageBody);
                                        }
                                    } catch (Exception e) {
                                        log.error("实操推送", e);
                                    }
                                }
                            } catch (Exception e) {
                                log.error("实操推送", e);
                            }
                        }
                    });
                }
            }
        }
        // On update this is the reloaded and overwritten check entity; on create it is the new
        // entity with its generated id.
        return JsonResult.success(operateCheck);
    }


    /**
     * Pages checks for the management list. For each row it adds the certification name for source
     * 1, the item count of the newest snapshot, a display status, the number of assigned
     * examinees, and how many of them have finished.
     */
    @Override
    public String getOperateCheckByPage(Page<OperateCheckVo> page, Integer groupId,String checkName,Integer status) {
        List<OperateCheckVo> checkList = this.operateCheckMapper.selectVoByPage(page,groupId,checkName,status);
        if (!CollectionUtils.isEmpty(checkList)) {
            for (OperateCheckVo operateCheckVo : checkList) {
                if (operateCheckVo.getSource()!=null&&operateCheckVo.getSource().equals(1)){
                    TrainingJobCertification job = trainingJobCertificationMapper.selectById(operateCheckVo.getBusinessKey());
                    if (!ObjectUtils.isEmpty(job)){
                        operateCheckVo.setSourceName(job.getCertificationName());
                    }
                }

                // Snapshots are read newest first and only the first is used, so detailNum counts
                // the items of the latest snapshot.
                LambdaQueryWrapper<OperateCheckTemplate> wrapper = new LambdaQueryWrapper<>();
                wrapper.eq(OperateCheckTemplate::getOperateCheckId, operateCheckVo.getId());
                wrapper.orderByDesc(OperateCheckTemplate::getId);
                List<OperateCheckTemplate> checkTemplateList = operateCheckTemplateMapper.selectList(wrapper);
                if (!CollectionUtils.isEmpty(checkTemplateList)) {
                    OperateCheckTemplate checkTemplate = checkTemplateList.get(0);
                    LambdaQueryWrapper<OperateCheckTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
                    detailWrapper.eq(OperateCheckTemplateDetail::getOperateCheckTemplateId, checkTemplate.getId());
                    List<OperateCheckTemplateDetail> detailList = operateCheckTemplateDetailMapper.selectList(detailWrapper);
                    operateCheckVo.setDetailNum(detailList.size());
                }
                // Display status. Checks with a source always show 2. Without a source and without
                // a status filter, a check not in 0 or 3 whose window contains now shows 2, one
                // whose end has passed shows 3, and any other keeps its stored status. With a
                // filter, the requested status is shown as it is.
                if (operateCheckVo.getSource() != null){
                    operateCheckVo.setStatus(2);
                }else {
                    if (status == null){
                        if (!operateCheckVo.getStatus().equals(0) && !operateCheckVo.getStatus().equals(3)
                                && operateCheckVo.getStartTime() != null && operateCheckVo.getEndTime() != null && operateCheckVo.getStartTime().before(new Date())&&operateCheckVo.getEndTime().after(new Date())){
                            operateCheckVo.setStatus(2);
                        }
                        else if(operateCheckVo.getEndTime() != null && operateCheckVo.getEndTime().before(new Date())){
                            operateCheckVo.setStatus(3);
                        }
                    }else {
                        operateCheckVo.setStatus(status);
                    }
                }

                // Examinees are counted within the check's enterprise. Each one's finished
                // attempts (status 3) are then queried to decide whether that examinee counts as
                // finished.
                LambdaQueryWrapper<OperateCheckUser> userWrapper = new LambdaQueryWrapper<>();
                userWrapper.eq(OperateCheckUser::getEnterpriseId, operateCheckVo.getEnterpriseId());
                userWrapper.eq(OperateCheckUser::getOperateCheckId, operateCheckVo.getId());
                List<OperateCheckUser> userList = operateCheckUserMapper.selectList(userWrapper);
                if (!CollectionUtils.isEmpty(userList)) {
                    operateCheckVo.setCheckUserNum(userList.size());
                    int checkUserFinishNum = 0;
                    for (OperateCheckUser user : userList) {
                        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
                        operateWrapper.eq(UserOperate::getEnterpriseId, user.getEnterpriseId());
                        operateWrapper.eq(UserOperate::getUserId, user.getUserId());
                        operateWrapper.eq(UserOperate::getOperateCheckId, user.getOperateCheckId());
                        operateWrapper.eq(UserOperate::getStatus, 3);
                        List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
                        // An examinee has finished when the number of status 3 attempts reaches
                        // checkNumber for checkType 0 (limited attempts), or when there is at
                        // least one for any other type. Example: checkNumber 3 with two status 3
                        // attempts is not finished.
                        if (operateCheckVo.getCheckType().equals(0)) {
                            if (!CollectionUtils.isEmpty(operateList) && (operateList.size() >= operateCheckVo.getCheckNumber())) {
                                checkUserFinishNum++;
                            }
                        }else {
                            if (!CollectionUtils.isEmpty(operateList)) {
                                checkUserFinishNum++;
                            }
                        }
                    }
                    operateCheckVo.setCheckUserFinishNum(checkUserFinishNum);
                }
            }
        }
        page.setContent(checkList);
        return JsonResult.success(page);
    }

    /**
     * Lists the checks where the user is an examiner, with progress among the examinees assigned
     * to that examiner, and then filters the list by status. Status 5 selects examiner rows that
     * carry an uncheck description, and any other value selects rows without one. When the user
     * examines nothing, the result is success with no data.
     */
    @Override
    public String getMyCheck(Integer groupId, Integer userId, Integer status) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        List<OperateCheckVo> checkVoList = new ArrayList<>();
        LambdaQueryWrapper<OperateCheckExaminer> examinerWrapper = new LambdaQueryWrapper<>();
        examinerWrapper.eq(OperateCheckExaminer::getEnterpriseId, groupId);
        examinerWrapper.eq(OperateCheckExaminer::getUserId, userId);
        if (status != null && status == 5){
            examinerWrapper.isNotNull(OperateCheckExaminer::getUncheckDescribe);
        }else {
            examinerWrapper.isNull(OperateCheckExaminer::getUncheckDescribe);
        }
        List<OperateCheckExaminer> examinerList = operateCheckExaminerMapper.selectList(examinerWrapper);
        // A check can appear once for each matching examiner row of the user; the ids go to
        // selectListByStatus unchanged.
        List<Integer> checkIdList = examinerList.stream().map(OperateCheckExaminer::getOperateCheckId).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(checkIdList)){
            List<OperateCheckVo> checkList = operateCheckMapper.selectListByStatus(checkIdList,status);
            for (int i = 0; i < checkList.size(); i++) {
                OperateCheckVo vo = checkList.get(i);
                if(vo.getSource()!=null&&vo.getSource().equals(1)){
                    TrainingJobCertification job = trainingJobCertificationMapper.selectById(vo.getBusinessKey());
                    if (!ObjectUtils.isEmpty(job)){
                        vo.setSourceName(job.getCertificationName());
                    }
                }

                LambdaQueryWrapper<OperateCheckUser> userWrapper = new LambdaQueryWrapper<>();
                userWrapper.eq(OperateCheckUser::getOperateCheckId, vo.getId());
                userWrapper.eq(OperateCheckUser::getExaminerId, userId);
                List<OperateCheckUser> userList = operateCheckUserMapper.selectList(userWrapper);
                // Without assigned examinees, the description is the localized assessor text.
                // Otherwise it states the examinee count and checkNumber, using the need-person
                // text for limited checks (type 0) and the max-person text for other types.
                if (CollectionUtils.isEmpty(userList)){
                    String assessor = messageSource.getMessage("training.operate.assessor", null, locale);
                    vo.setListDescription(assessor);
                }else {
                    vo.setCheckUserNum(userList.size());
                    StringBuffer listDescription = new StringBuffer();
                    if (vo.getCheckType().equals(0)){
                        listDescription.append(messageSource.getMessage("training.operate.need.person", new Object[]{userList.size(),vo.getCheckNumber()}, locale));
                    }else {
                        listDescription.append(messageSource.getMessage("training.operate.max.person", new Object[]{userList.size(),vo.getCheckNumber()}, locale));
                    }
                    vo.setListDescription(listDescription.toString());
                }

                // checkNum sums the status 3 attempts of all examinees. checkTotalNum is examinees
                // times checkNumber for type 0 and the examinee count for type 1. Example: 4
                // examinees with checkNumber 2 under type 0 give a total of 8.
                int checkNum = 0;
                int checkTotalNum = 0;
                int checkUserFinishNum = 0;
                if (!CollectionUtils.isEmpty(userList)){
                    for (OperateCheckUser user : userList) {
                        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
                        operateWrapper.eq(UserOperate::getEnterpriseId, user.getEnterpriseId());
                        operateWrapper.eq(UserOperate::getUserId, user.getUserId());
                        operateWrapper.eq(UserOperate::getOperateCheckId, user.getOperateCheckId());
                        operateWrapper.eq(UserOperate::getStatus, 3);
                        List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
                        checkNum = checkNum + operateList.size();
                        if (vo.getCheckType().equals(0)) {
                            if (!CollectionUtils.isEmpty(operateList) && (operateList.size() >= vo.getCheckNumber())) {
                                checkUserFinishNum++;
                            }
                        }else {
                            if (!CollectionUtils.isEmpty(operateList)) {
                                checkUserFinishNum++;
                            }
                        }

                    }
                    vo.setCheckUserFinishNum(checkUserFinishNum);
                    if(vo.getCheckType().intValue()==1){
                        checkTotalNum = userList.size();
                    } else {
                        checkTotalNum = userList.size() *vo.getCheckNumber();
                    }
                }
                vo.setCheckNum(checkNum);
                vo.setCheckTotalNum(checkTotalNum);
                // timeStatus is 0 when the start is still ahead and no attempt is done, 2 when the
                // end has passed or all expected attempts are done, and 1 otherwise. With no
                // assigned examinees both counts are 0, so 0 >= 0 gives 2 unless the start is
                // still ahead.
                if(vo.getStartTime()!=null && vo.getStartTime().after(new Date()) && checkNum==0){
                    vo.setTimeStatus("0");
                } else if((vo.getEndTime()!=null && vo.getEndTime().before(new Date())) || checkNum>=checkTotalNum){
                    vo.setTimeStatus("2");
                } else {
                    vo.setTimeStatus("1");
                }

                // Status 2 keeps checks that are not finished by every examinee, including checks
                // with no examinees. ingStatus becomes 1 when any attempt on the check is in
                // status 1, 2 or 3, whichever examinee made it.
                if (status != null && status == 2){
                    LambdaQueryWrapper<UserOperate> statusWrapper = new LambdaQueryWrapper<>();
                    statusWrapper.eq(UserOperate::getEnterpriseId, vo.getEnterpriseId());
                    statusWrapper.eq(UserOperate::getOperateCheckId, vo.getId());
                    List<Integer> statusList = new ArrayList<>();
                    statusList.add(1);
                    statusList.add(2);
                    statusList.add(3);
                    statusWrapper.in(UserOperate::getStatus,statusList);
                    List<UserOperate> ingOperate = userOperateMapper.selectList(statusWrapper);
                    if (!CollectionUtils.isEmpty(ingOperate)){
                        vo.setIngStatus(1);
                    }
                    if(!(checkUserFinishNum > 0 && checkUserFinishNum == userList.size())){
                        vo.setStatus(2);
                        checkVoList.add(vo);
                    }
                }else if (status != null && status == 3){
                    // Status 3 keeps a check only when at least one examinee is assigned and every
                    // assigned examinee has finished.
                    vo.setStatus(3);
                    if (checkUserFinishNum > 0 && checkUserFinishNum == userList.size()){
                        checkVoList.add(vo);
                    }
                }else if (status != null && status == 4){
                    // Status 4 keeps a check as soon as one examinee still lacks attempts: none
                    // for either type, or fewer than checkNumber for type 0. Each examinee's
                    // status 3 attempts are queried again here. A check with no assigned examinees
                    // is always kept.
                    if (!CollectionUtils.isEmpty(userList)){
                        for (OperateCheckUser user : userList) {
                            LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
                            operateWrapper.eq(UserOperate::getEnterpriseId, user.getEnterpriseId());
                            operateWrapper.eq(UserOperate::getUserId, user.getUserId());
                            operateWrapper.eq(UserOperate::getOperateCheckId, user.getOperateCheckId());
                            operateWrapper.eq(UserOperate::getStatus, 3);
                            List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
                            if (vo.getCheckType().equals(0)) {
                                if (CollectionUtils.isEmpty(operateList)) {
                                    checkVoList.add(vo);
                                    break;
                                }else if (operateList.size() < vo.getCheckNumber()){
                                    checkVoList.add(vo);
                                    break;
                                }
                            }else {
                                if (CollectionUtils.isEmpty(operateList)) {
                                    checkVoList.add(vo);
                                    break;
                                }
                            }
                        }
                    }else {
                        checkVoList.add(vo);
                    }
                }else{
                    // Any other status value, null included, keeps every check found.
                    checkVoList.add(vo);
                }

            }
            return JsonResult.success(checkVoList);
        }
        return JsonResult.success();
    }

    /**
     * Loads one check for the detail view. It adds source information, a display status, the
     * snapshot template name and the examiner list with profile and first organization. For source
     * 1 the linked certification must exist, because its fields are read without a null check.
     */
    @Override
    public String getOperateCheckById(Integer operateCheckId) {
        OperateCheckVo vo = new OperateCheckVo();
        OperateCheck check = operateCheckMapper.selectById(operateCheckId);
        BeanUtils.copyProperties(check,vo);
        if (check.getSource()!=null&&check.getSource().equals(1)){
            TrainingJobCertification job = trainingJobCertificationMapper.selectById(check.getBusinessKey());
            vo.setSourceName(job.getCertificationName());
            vo.setJobStatus(job.getStatus());
        }
        // Without a source, a check not in status 3 whose window contains now shows 2. Otherwise
        // it shows 3 when its end has passed and keeps its stored status when it has not. Checks
        // with a source always show 2.
        if (check.getSource() == null){
            if (check.getStatus() == 3 || check.getStartTime() == null || check.getEndTime() == null ||!check.getStartTime().before(new Date())||!check.getEndTime().after(new Date())){
                if(vo.getEndTime() != null && vo.getEndTime().before(new Date())){
                    vo.setStatus(3);
                }
            }else {
                vo.setStatus(2);
            }
        }else {
            vo.setStatus(2);
        }



        LambdaQueryWrapper<OperateCheckTemplate> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OperateCheckTemplate::getOperateCheckId,operateCheckId);
        // selectOne expects at most one snapshot per check; MyBatis-Plus throws when several rows
        // match. saveOperateCheck deletes the old header before inserting a new one, which keeps
        // this to one row.
        OperateCheckTemplate checkTemplate = operateCheckTemplateMapper.selectOne(wrapper);
        if (checkTemplate != null){
            vo.setOperateTemplateName(checkTemplate.getTemplateName());
        }
        List<OperateCheckUserVo> checkExaminerList = new ArrayList<>();
        LambdaQueryWrapper<OperateCheckExaminer> examinerWrapper = new LambdaQueryWrapper<>();
        examinerWrapper.eq(OperateCheckExaminer::getOperateCheckId, operateCheckId);
        List<OperateCheckExaminer> examinerList = operateCheckExaminerMapper.selectList(examinerWrapper);
        if (!CollectionUtils.isEmpty(examinerList)){
            List<Integer> userIds = examinerList.stream().map(OperateCheckExaminer::getUserId).collect(Collectors.toList());
            // Examiner profiles come from the user service in one batch call. When that call
            // reports an error, the examiner list is returned empty.
            BaseResult<List<UsersPojo>> userResult = userApi.getUserByIdList(userIds);
            if (!userResult.getIsError()){
                List<UsersPojo> userList = userResult.getData();
                for (UsersPojo usersPojo : userList) {
                    OperateCheckUserVo user = new OperateCheckUserVo();
                    user.setUserId(usersPojo.getId());
                    user.setShowName(usersPojo.getShowName());
                    user.setUserName(usersPojo.getUserName());
                    user.setThumbUrl(usersPojo.getThumbUrl());

                    List<Integer> userIdList = new ArrayList<>();
                    userIdList.add(usersPojo.getId());
                    Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList,usersPojo.getGroupId());
                    // The organization shown is the first entry of the user's organization list.
                    // When the map is not empty it must contain this user's id, because get(0) is
                    // called on the list it returns.
                    if (!CollectionUtils.isEmpty(organizeMap)){
                        List<String> list = organizeMap.get(usersPojo.getId());
                        user.setOrganizes(list.get(0));
                    }
                    checkExaminerList.add(user);
                }
            }
        }
        vo.setCheckExaminerList(checkExaminerList);
        return JsonResult.success(vo);
    }


    /**
     * 取消某个人的运营检查
     * @param operateCheckId
     * @param showName
     * @param userIds
     * @return
     */
    @Override
    public String deleteCheckUser(Integer operateCheckId, String showName, String userIds) {
        // Removes examinees from a check. An unknown check returns INVALID_PARAMETER, and an ended
        // check, or any listed user with an attempt record in any status, returns EXIST_DATA.
        // These two codes are bare strings, not JsonResult text. Otherwise the assignments, and
        // for source 1 the matching job user tasks, are deleted and each removed user is notified.
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        OperateCheck operateCheck = operateCheckMapper.selectById(operateCheckId);
        if (operateCheck == null) {
            return "INVALID_PARAMETER";
        }
        if (operateCheck.getEndTime() != null && operateCheck.getEndTime().before(new Date())) {
            return "EXIST_DATA";
        } else {
            // userIds is comma separated. The attempt check stops at the first user with any
            // record, before anything is deleted, so the call removes either all of the listed
            // users or none.
            String[] userIdsStr = userIds.split(",");
            for (int i = 0; i < userIdsStr.length; i++) {
                LambdaQueryWrapper<UserOperate> Uwrapper = new LambdaQueryWrapper<>();
                Uwrapper.eq(UserOperate::getUserId, userIdsStr[i]);
                Uwrapper.eq(UserOperate::getOperateCheckId, operateCheckId);
                List<UserOperate> helper = userOperateMapper.selectList(Uwrapper);
                if (!CollectionUtils.isEmpty(helper)) {
                    return "EXIST_DATA";
                }
            }

            //面试检查-移除人员时，需要将stageTask下的userTask对象中对应的用户删除掉
            if (operateCheck.getSource() != null && operateCheck.getSource() == 1) {
                //找到对应的stageTask
                LambdaQueryWrapper<TrainingJobStageTask> taskWrappers = new LambdaQueryWrapper<>();
                // For a job-sourced check, the type 4 stage task pointing at this check is found,
                // and the removed users' type 4 user tasks under it are deleted, so the job no
                // longer expects this check from them.
                taskWrappers.eq(TrainingJobStageTask::getJobId, operateCheck.getBusinessKey());
                taskWrappers.eq(TrainingJobStageTask::getTaskType, 4);
                taskWrappers.eq(TrainingJobStageTask::getOperateCheckId, operateCheck.getId());
                TrainingJobStageTask stageTaskFound = trainingJobStageTaskMapper.selectOne(taskWrappers);
                if (stageTaskFound != null) {
                    LambdaQueryWrapper<TrainingJobUserTask> userTaskWrappers = new LambdaQueryWrapper<>();
                    userTaskWrappers.eq(TrainingJobUserTask::getJobId, operateCheck.getBusinessKey());
                    userTaskWrappers.eq(TrainingJobUserTask::getStageTaskId, stageTaskFound.getId());
                    userTaskWrappers.eq(TrainingJobUserTask::getTaskType, 4);
                    userTaskWrappers.in(TrainingJobUserTask::getUserId, Arrays.asList(userIdsStr));
                    trainingJobUserTaskMapper.delete(userTaskWrappers);
                }
            }

            // Assignments are deleted for all listed ids in one IN query, using the id strings as
            // given.
            LambdaQueryWrapper<OperateCheckUser> wapper = new LambdaQueryWrapper<>();
            wapper.eq(OperateCheckUser::getOperateCheckId, operateCheckId);
            List<String> userIdList = Arrays.asList(userIdsStr);
            wapper.in(OperateCheckUser::getUserId, userIdList);
            operateCheckUserMapper.delete(wapper);
            String testChange = messageSource.getMessage("training.operate.test.change", null, locale);
            OperateCheckVo operateCheckVo = new OperateCheckVo();
            operateCheckVo.setTitle(testChange);
            operateCheckVo.setId(operateCheck.getId());
            //websocket推送
            CommonUtil.handleTask(new Runnable() {
                @Override
                public void run() {
                    try {
                        // For each removed user, a web socket message and a push carry the
                        // localized out text naming showName, and the user's stored add message
                        // for this check is deleted. Integer.parseInt requires every id to be
                        // numeric.
                        String out = messageSource.getMessage("training.operate.out", new Object[]{showName}, locale);
                        String training = messageSource.getMessage("training", null, locale);
                        for (int i = 0; i < userIdsStr.length; i++) {
                            Integer userId = Integer.parseInt(userIdsStr[i]);
                            TaskMessageBody message = new TaskMessageBody();
                            message.setType(110);
                            message.setTaskJson(JSONObject.toJSONString(operateCheck));
                            try {
                                //推送给被移出的用户，表示被取消了
                                jPushService.sendWebSocket(operateCheck.getCheckName(), out, userId, operateCheck.getEnterpriseId(), operateCheck.getId(), "TYPE_OPEDEL_TYPE", JSONObject.toJSONString(operateCheckVo), operateCheck.getEndTime(), 1, 0, "training.operate.out", showName);
                                jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_OPEDEL_TYPE", userId, training, out, message);
                                jPushService.deleteMessages(operateCheck.getId(), "TYPE_OPEADD_USER_TYPE", userId, null, 1);
                            } catch (Exception e) {
                                log.error("考试定时推送", e);
                            }
                        }
                    } catch (Exception e) {
                        log.error("考试定时推送", e);
                    }

                }
            });
            return JsonResult.success();
        }
    }

    /**
     * 指派人员operate_Check_user
     * @param operateCheckId
     * @param userId
     * @param userIds
     * @return
     */
    @Override
    public String addCheckUser(Integer operateCheckId, Integer userId, String userIds) {
        // Assigns examinees, given as comma-separated ids, to a check under the examiner userId.
        // An unknown check returns INVALID_PARAMETER. A job-sourced check accepts only users
        // enrolled in the job, and if any listed user is already assigned, the whole call returns
        // EXIST_DATA before anything is inserted.
        OperateCheck operateCheck = operateCheckMapper.selectById(operateCheckId);
        if (operateCheck == null) {
            return "INVALID_PARAMETER";
        }
        //检查人数 userIdList
        String[] userIdsStr = userIds.split(",");
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String zName = messageSource.getMessage("training.paper.expire.to", null, locale);
        String operateName = messageSource.getMessage("training.operate.name", null, locale);

        //面试检查-校验此次选择的人员是否都是有效的报名用户
        if (operateCheck.getSource() != null && operateCheck.getSource().equals(1)) {
            // For source 1 every id must be among the job's enrolled users; each id is parsed to
            // compare it with the Integer list.
            List<Integer> jobUserIdList = trainingJobCertificationService.selectJobUserListByJobId(operateCheck.getBusinessKey());
            // Names of users who are not enrolled are joined with commas, and the trailing comma
            // is dropped, so users A and B give "A,B". A non-enrolled user whose profile lookup
            // fails adds no name, and when no name is collected the assignment goes ahead.
            StringBuffer errNameBuffer = new StringBuffer();
            for (int i = 0; i < userIdsStr.length; i++) {
                String eachUserIdStr = userIdsStr[i];
                if (!jobUserIdList.contains(Integer.parseInt(eachUserIdStr))) {
                    BaseResult<UsersPojo> userPojoBaseResult = userApi.getUserById(Integer.parseInt(eachUserIdStr));
                    if (!userPojoBaseResult.getIsError() && userPojoBaseResult.getData() != null) {
                        errNameBuffer.append(userPojoBaseResult.getData().getShowName() + ",");
                    }
                }
            }
            if (errNameBuffer.length() > 0) {
                String errMsg = errNameBuffer.substring(0, errNameBuffer.length() - 1);
                return JsonResult.error("CHECK_USER_ERR", errMsg);
            }
        }

        // Existing assignments are searched with the raw id strings. One match among them refuses
        // the whole batch.
        LambdaQueryWrapper<OperateCheckUser> wapper = new LambdaQueryWrapper<>();
        wapper.eq(OperateCheckUser::getOperateCheckId, operateCheckId);
        List<String> userIdList = Arrays.asList(userIdsStr);
        wapper.in(OperateCheckUser::getUserId, userIdList);
        List<OperateCheckUser> operateCheckUser = operateCheckUserMapper.selectList(wapper);
        if (!CollectionUtils.isEmpty(operateCheckUser)) {
            return "EXIST_DATA";
        }

        // One assignment row per id, each recording the caller userId as examinerId. getMyCheck
        // and getMyCheckDetail later read examinees per examiner through this field.
        for (int i = 0; i < userIdsStr.length; i++) {
            OperateCheckUser operateCheckUsers = new OperateCheckUser();
            operateCheckUsers.setEnterpriseId(operateCheck.getEnterpriseId());
            operateCheckUsers.setOperateCheckId(operateCheckId);
            operateCheckUsers.setUserId(Integer.parseInt(userIdsStr[i]));
            operateCheckUsers.setExaminerId(userId);
            operateCheckUserMapper.insert(operateCheckUsers);
        }
        String testChange = messageSource.getMessage("training.operate.test.change", null, locale);
        OperateCheckVo operateCheckVo = new OperateCheckVo();
        operateCheckVo.setTitle(testChange);
        operateCheckVo.setId(operateCheck.getId());
        // Each new examinee gets the need-check-three web socket text and a push with the
        // need-check-four text plus the validity window. Unlike saveOperateCheck, the push here is
        // sent whatever isSendMessage holds.
        CommonUtil.handleTask(new Runnable() {
            @Override
            public void run() {
                try {
                    for (int i = 0; i < userIdsStr.length; i++) {
                        Integer userId = Integer.parseInt(userIdsStr[i]);
                        TaskMessageBody message = new TaskMessageBody();
                        message.setType(107);
                        message.setTaskJson(JSONObject.toJSONString(operateCheck));
                        try {
                            jPushService.sendWebSocket(testChange, messageSource.getMessage("training.operate.need.check.three", new Object[]{operateCheck.getCheckName(), operateCheck.getCheckNumber()}, locale), userId, operateCheck.getEnterpriseId(), operateCheck.getId(), "TYPE_OPEADD_USER_TYPE", JSONObject.toJSONString(operateCheckVo), operateCheck.getEndTime(), 1, 1, "training.operate.need.check.three", operateCheck.getCheckName() + "," + operateCheck.getCheckNumber());
                            String checkTip = messageSource.getMessage("training.operate.need.check.four", new Object[]{operateCheck.getCheckName(), operateCheck.getCheckNumber()}, locale);
                            String validity = messageSource.getMessage("training.certificate.validity", null, locale);
                            jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_OPEADD_USER_TYPE", userId, operateName, MessageFormat.format(checkTip, operateCheckVo.getCheckName(), operateCheckVo.getCheckNumber()) + "\n" + validity + ":" + DateUtils.format(operateCheck.getStartTime(), "yyyy-MM-dd HH:mm") + zName + DateUtils.format(operateCheck.getEndTime(), "yyyy-MM-dd HH:mm"), message);
                        } catch (Exception e) {
                            log.error("考试定时推送", e);
                        }
                    }
                } catch (Exception e) {
                    log.error("考试定时推送", e);
                }
            }
        });
        return JsonResult.success();
    }

    /**
     * 获取自己的检查 按状态区分
     * status//检查状态： 1:待运营检查状态　2：待审核状态 3:　已通过状态
     * @param groupId
     * @param userId
     * @param status
     * @return
     */
    @Override
    public String getCheckMe(Integer groupId, Integer userId, Integer status) {
        // Lists the checks the user is assigned to as examinee. For each it fills the uncheck
        // description, total and pass score from the snapshot, the item count and the attempt
        // counts, then filters by status 2, 3 or 4. Every listed check needs a snapshot, because
        // its fields are read without a null check.
        List<OperateCheckVo> operateCheckVo = new ArrayList<>();
        LambdaQueryWrapper<OperateCheckUser> wapper = new LambdaQueryWrapper<>();
        wapper.eq(OperateCheckUser::getEnterpriseId, groupId);
        wapper.eq(OperateCheckUser::getUserId, userId);
        List<OperateCheckUser> operateCheckUser = operateCheckUserMapper.selectList(wapper);
        //被检查人的所有id
        List<Integer> operateCheckIdList = operateCheckUser.stream().map(OperateCheckUser::getOperateCheckId).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(operateCheckIdList)) {
            List<OperateCheckVo> operateCheckVoList = operateCheckMapper.selectListByStatus(operateCheckIdList, status);
            for (OperateCheckVo operateCheckVos : operateCheckVoList) {
                //内部数据的话
                if (operateCheckVos.getSource() != null && operateCheckVos.getSource().equals(1)) {
                    TrainingJobCertification trainingJobCertification = trainingJobCertificationMapper.selectById(operateCheckVos.getBusinessKey());
                    if (!ObjectUtils.isEmpty(trainingJobCertification)) {
                        operateCheckVos.setSourceName(trainingJobCertification.getCertificationName());
                    }
                }

                // The uncheck description is copied only when the same user is also an examiner on
                // this check and the first examiner row has text.
                LambdaQueryWrapper<OperateCheckExaminer> wapper1 = new LambdaQueryWrapper<>();
                wapper1.eq(OperateCheckExaminer::getOperateCheckId, operateCheckVos.getId());
                wapper1.eq(OperateCheckExaminer::getUserId, userId);
                List<OperateCheckExaminer> operateCheckExaminer = operateCheckExaminerMapper.selectList(wapper1);
                if (!CollectionUtils.isEmpty(operateCheckExaminer)) {
                    OperateCheckExaminer checkExaminer = operateCheckExaminer.get(0);
                    if (!StringUtils.isEmpty(checkExaminer.getUncheckDescribe())) {
                        operateCheckVos.setUncheckDescribe(checkExaminer.getUncheckDescribe());
                    }
                }

                //获取总分，及格分数
                LambdaQueryWrapper<OperateCheckTemplate> wapper2 = new LambdaQueryWrapper<>();
                wapper2.eq(OperateCheckTemplate::getOperateCheckId, operateCheckVos.getId());
                OperateCheckTemplate checkTemplate = operateCheckTemplateMapper.selectOne(wapper2);
                operateCheckVos.setTotalScore(checkTemplate.getTotalScore());
                operateCheckVos.setPassScore(checkTemplate.getPassScore());
                //设置项目数
                LambdaQueryWrapper<OperateCheckTemplateDetail> wapper3 = new LambdaQueryWrapper<>();
                wapper3.eq(OperateCheckTemplateDetail::getOperateCheckTemplateId, checkTemplate.getId());
                List<OperateCheckTemplateDetail> operateCheckTemplateDetailList = operateCheckTemplateDetailMapper.selectList(wapper3);
                operateCheckVos.setDetailNum(operateCheckTemplateDetailList.size());

                //设置运营检查次数
                LambdaQueryWrapper<UserOperate> wapper4 = new LambdaQueryWrapper<>();
                // Handed-in and finished attempts of this user on this check drive checkNum and
                // every status filter below.
                wapper4.eq(UserOperate::getEnterpriseId, operateCheckVos.getEnterpriseId());
                wapper4.eq(UserOperate::getUserId, userId);
                wapper4.eq(UserOperate::getOperateCheckId, operateCheckVos.getId());
                //找到状态为已检查或已终止的检查记录
                List<Integer> statusList = new ArrayList<>();
                statusList.add(2);
                statusList.add(3);
                wapper4.in(UserOperate::getStatus, statusList);
                List<UserOperate> userOperate = userOperateMapper.selectList(wapper4);

                //设置总的可检查次数
                if (operateCheckVos.getCheckType() == 1) {
                    // Attempts allowed: 1 for type 1 checks and checkNumber for every other type.
                    operateCheckVos.setCheckTotalNum(1);
                } else {
                    operateCheckVos.setCheckTotalNum(operateCheckVos.getCheckNumber());
                }

                //设置被检查次数
                if (!CollectionUtils.isEmpty(userOperate)) {
                    operateCheckVos.setCheckNum(userOperate.size());
                }
                //如果是待审核状态 只保留尚未检查完成的
                if (status != null && status == 2) {
                    //添加是否检查完成标识
                    LambdaQueryWrapper<UserOperate> wapper5 = new LambdaQueryWrapper<>();
                    // Status 2 sets ingStatus 1 when the user has an attempt in status 1. The
                    // check is kept while the user still lacks attempts: fewer than checkNumber
                    // for type 0, none for type 1.
                    wapper5.eq(UserOperate::getEnterpriseId, operateCheckVos.getEnterpriseId());
                    wapper5.eq(UserOperate::getUserId, userId);
                    wapper5.eq(UserOperate::getOperateCheckId, operateCheckVos.getId());
                    wapper5.eq(UserOperate::getStatus, 1);
                    List<UserOperate> userOperateStatus = userOperateMapper.selectList(wapper5);
                    if (!CollectionUtils.isEmpty(userOperateStatus)) {
                        operateCheckVos.setIngStatus(1);
                    }


                    if (operateCheckVos.getCheckType().equals(0)) {
                        if (CollectionUtils.isEmpty(userOperate) || userOperate.size() < operateCheckVos.getCheckNumber()) {
                            operateCheckVos.setStatus(2);
                            operateCheckVo.add(operateCheckVos);
                        }
                    } else {
                        if (CollectionUtils.isEmpty(userOperate)) {
                            operateCheckVos.setStatus(2);
                            operateCheckVo.add(operateCheckVos);
                        }
                    }


                } else if (status != null && status == 3) {//如果是通过状态 取得分是否为最高  将最高的返回
                    // Highest-score mode ("0"). Once checkNumber attempts exist, totalScore is
                    // reused to hold the best attempt's score and isPass follows that attempt;
                    // with <= a tie goes to the later attempt in the list. Example: scores 70, 85
                    // and 85 end with 85 from the third attempt.
                    if (operateCheckVos.getCheckScoreChoice().equals("0")) {
                        if (!CollectionUtils.isEmpty(userOperate) && userOperate.size() >= operateCheckVos.getCheckNumber()) {
                            operateCheckVos.setTotalScore(0.0f);
                            for (UserOperate userOperates : userOperate) {
                                if (userOperates.getScore() != null) {
                                    if (operateCheckVos.getTotalScore() <= userOperates.getScore()) {
                                        operateCheckVos.setTotalScore(userOperates.getScore());
                                        operateCheckVos.setIsPass(userOperates.getIsPass());
                                    }
                                }
                            }
                            operateCheckVos.setStatus(3);
                            operateCheckVo.add(operateCheckVos);
                        }
                    } else {
                        if (!CollectionUtils.isEmpty(userOperate)) {
                            // Any other mode reads isPass from the last attempt in the list that
                            // has one and keeps the check once any attempt exists. No order is set
                            // on this query, so "last" means last in the order the database
                            // returns.
                            for (int i = userOperate.size() - 1; i >= 0; i--) {
                                UserOperate userOperateEach = userOperate.get(i);
                                if (userOperateEach.getIsPass() != null) {
                                    operateCheckVos.setIsPass(userOperateEach.getIsPass());
                                    break;
                                }
                            }
                            operateCheckVo.add(operateCheckVos);
                        }
                    }
                } else if (status != null && status == 4) {//如果是进行中的状态 只保留尚未检查完成的
                    // Status 4 keeps checks the user has not completed: type 0 with no attempts or
                    // fewer than checkNumber, type 1 with none. Any other check type is dropped
                    // under this filter.
                    if (operateCheckVos.getCheckType().equals(0)) {
                        if (CollectionUtils.isEmpty(userOperate)) {
                            operateCheckVo.add(operateCheckVos);
                        } else {
                            if (userOperate.size() < operateCheckVos.getCheckNumber()) {
                                operateCheckVo.add(operateCheckVos);
                            }
                        }
                    } else {
                        if (operateCheckVos.getCheckType().equals(1)) {
                            if (CollectionUtils.isEmpty(userOperate)) {
                                operateCheckVo.add(operateCheckVos);
                            }
                        }
                    }

                } else {
                    // With no status or any other value, every assigned check is returned.
                    operateCheckVo.add(operateCheckVos);
                }
            }
            return JsonResult.success(operateCheckVo);
        } else {
            return JsonResult.success();
        }

    }

    /**
     * 添加未检查说明
     * @param userId
     * @param operateCheckId
     * @param uncheckDescribe
     * @return
     */
    @Override
    public String addUncheckDescribe(Integer userId, Integer operateCheckId, String uncheckDescribe) {
        // Stores the examiner's reason for not checking on the first examiner row of this user for
        // the check. Nothing changes when the user is not an examiner, and success is returned
        // either way. getMyCheck with status 5 lists the checks that have this text.
        LambdaQueryWrapper<OperateCheckExaminer> wapper = new LambdaQueryWrapper<>();
        wapper.eq(OperateCheckExaminer::getOperateCheckId, operateCheckId);
        wapper.eq(OperateCheckExaminer::getUserId, userId);
        List<OperateCheckExaminer> checkExaminers = operateCheckExaminerMapper.selectList(wapper);
        if (!CollectionUtils.isEmpty(checkExaminers)) {
            OperateCheckExaminer operateCheckExaminer = checkExaminers.get(0);
            operateCheckExaminer.setUncheckDescribe(uncheckDescribe);
            operateCheckExaminerMapper.updateById(operateCheckExaminer);
        }
        return JsonResult.success();
    }


    /**
     * 用户参加考试
     * @param groupId
     * @param userId
     * @param operateCheckId
     */
    @Override
    public String joinCheck(Integer groupId, Integer userId, Integer operateCheckId) {
        // Opens the examinee's in-progress attempt (status 1) with its category tree. It refuses
        // with the localized not-exam text when there is none, and with not-enter when the
        // examiner presence key is empty, so the examinee can enter only while the examiner's page
        // keeps checkIngExaminer refreshed.
        UserOperateVo result = new UserOperateVo();
        OperateCheck check = operateCheckMapper.selectById(operateCheckId);

        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        //用户前台只显示用户信息，用户的名称等用外部接口获取
        BaseResult<UsersPojo> myUserResult = userApi.getUserById(userId);
        // Profile and first organization come from the user service. If that call fails, the
        // result simply lacks them and the method continues.
        if (!myUserResult.getIsError()) {
            UsersPojo userPojo = myUserResult.getData();
            result.setUserId(userPojo.getId());
            result.setShowName(userPojo.getShowName());
            result.setUserName(userPojo.getUserName());
            result.setThumbUrl(userPojo.getThumbUrl());

            List<Integer> userIdList = new ArrayList<>();
            userIdList.add(userPojo.getId());

            Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
            if (!CollectionUtils.isEmpty(organizeMap)) {
                List<String> list = organizeMap.get(userPojo.getId());
                result.setOrganizes(list.get(0));
            }
        }

        Integer userOperateId = null;
        //先查询用户是否已经有考试，状态为1(考试中)就查出
        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
        // The check must exist: its enterprise and id are read here without a null check. With
        // several attempts in status 1, the first returned is used.
        operateWrapper.eq(UserOperate::getEnterpriseId, check.getEnterpriseId());
        operateWrapper.eq(UserOperate::getOperateCheckId, check.getId());
        operateWrapper.eq(UserOperate::getUserId, userId);
        operateWrapper.eq(UserOperate::getStatus, 1); // 1 考试中
        List<UserOperate> list = userOperateMapper.selectList(operateWrapper);

        if (!CollectionUtils.isEmpty(list)) {
            userOperateId = list.get(0).getId();

            result.setRemainingTime(list.get(0).getRemainingTime());

            // 从缓存中判断考核者是否在计时，未计时则不能进入考试
            com.teldatro.pojo.BaseResult<String> examinerResult = redisBaseApi.get("checkIngExaminer" + userOperateId);
            // The key checkIngExaminer plus the attempt id is refreshed by checkIngExaminer with
            // an expiry of 30; an empty value means the examiner is not on the attempt page. When
            // the cache call itself reports an error, this check is skipped and the examinee is
            // let in.
            if (!examinerResult.getIsError() && StringUtils.isEmpty(examinerResult.getData())) {
                return JsonResult.error(null,messageSource.getMessage("training.operate.not.enter",null,locale));
            }

            // The response carries the attempt id, the remaining time stored on it and the check
            // duration, so the client can resume its timer.
            result.setId(userOperateId);
            result.setCheckDuration(check.getCheckDuration());

            //查询用户试卷的明细
            LambdaQueryWrapper<UserOperateDetail> detailWrapper = new LambdaQueryWrapper<>();
            detailWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
            List<UserOperateDetail> detailList = userOperateDetailMapper.selectList(detailWrapper);
            result.setDetailNum(detailList.size());

            List<UserOperateCatagoryVo> catagoryList = new ArrayList<>();
            String take = messageSource.getMessage("training.operate.take",null,locale);
            // groupByCatagory returns the attempt's distinct category names; each name becomes one
            // group holding the attempt items stored under it.
            List<String> catagoryNameList = userOperateDetailMapper.groupByCatagory(userOperateId);
            for (String catagoryName : catagoryNameList) {
                LambdaQueryWrapper<UserOperateDetail> categoryWrapper = new LambdaQueryWrapper<>();
                categoryWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
                categoryWrapper.eq(UserOperateDetail::getCategoryName, catagoryName);

                List<UserOperateDetail> catagoryDetailList = userOperateDetailMapper.selectList(categoryWrapper);

                UserOperateCatagoryVo catagoryVo = new UserOperateCatagoryVo();
                catagoryVo.setCatagoryName(catagoryName);

                List<UserOperateDetailVo> detailVoList = new ArrayList<>();
                for (UserOperateDetail detail : catagoryDetailList) {
                    UserOperateDetailVo detailVo = new UserOperateDetailVo();
                    BeanUtils.copyProperties(detail, detailVo);

                    // detailParameter and detailUrl hold the JSON arrays copied from the template
                    // when the attempt was created; they are parsed back into parameter and
                    // picture objects for the client.
                    if (!StringUtils.isEmpty(detail.getDetailParameter())) {
                        detailVo.setPatameterList(JSONObject.parseArray(detail.getDetailParameter(), TrainingMaterialParameter.class));
                    }

                    if (!StringUtils.isEmpty(detail.getDetailUrl())) {
                        detailVo.setUrlList(JSONObject.parseArray(detail.getDetailUrl(), TrainingMaterialProductPicture.class));
                    }

                    //明细类型为2的，根据用户试卷和明细查出明细数据
                    if (detail.getDetailType().equals(2)) {
                        // Only type 2 items have data rows, and each data row carries its own
                        // judgment, score and attachments.
                        List<UserOperateDetailDataVo> detailDataVoList = new ArrayList<>();

                        LambdaQueryWrapper<UserOperateDetailData> detailDataWrapper = new LambdaQueryWrapper<>();
                        detailDataWrapper.eq(UserOperateDetailData::getUserOperateId, userOperateId);
                        detailDataWrapper.eq(UserOperateDetailData::getUserOperateDetailId, detail.getId());

                        List<UserOperateDetailData> detailDataList = userOperateDetailDataMapper.selectList(detailDataWrapper);
                        for (UserOperateDetailData detailData : detailDataList) {
                            UserOperateDetailDataVo detailDataVo = new UserOperateDetailDataVo();

                            BeanUtils.copyProperties(detailData, detailDataVo);

                            // Data rows named exactly like the localized take label get isNeedScan
                            // 1. The match is by text, so it works only when the caller's locale
                            // gives the same string the row was stored with.
                            if (take.equals(detailData.getDataName())) {
                                detailDataVo.setIsNeedScan(1);
                            }

                            // Attachments are keyed by detailType: 2 for a data row and 1 for a
                            // detail item, with businessKey holding that row's id. verifyQuestions
                            // writes them the same way.
                            LambdaQueryWrapper<UserOperateAtta> attaWrapper = new LambdaQueryWrapper<>();
                            attaWrapper.eq(UserOperateAtta::getDetailType, 2);
                            attaWrapper.eq(UserOperateAtta::getBusinessKey, detailData.getId());
                            List<UserOperateAtta> attaList = userOperateAttaMapper.selectList(attaWrapper);
                            if (!CollectionUtils.isEmpty(attaList)) {
                                detailDataVo.setAttaList(attaList);
                            }
                            detailDataVoList.add(detailDataVo);
                        }
                        detailVo.setDetailDataList(detailDataVoList);
                    }

                    LambdaQueryWrapper<UserOperateAtta> attaWrapper = new LambdaQueryWrapper<>();
                    attaWrapper.eq(UserOperateAtta::getDetailType, 1);
                    attaWrapper.eq(UserOperateAtta::getBusinessKey, detail.getId());
                    List<UserOperateAtta> attaList = userOperateAttaMapper.selectList(attaWrapper);
                    if (!CollectionUtils.isEmpty(attaList)) {
                        detailVo.setAttaList(attaList);
                    }

                    detailVoList.add(detailVo);
                }
                catagoryVo.setDetailList(detailVoList);
                catagoryList.add(catagoryVo);
            }

            result.setCatagoryList(catagoryList);

            return JsonResult.success(result);
        } else {
            return JsonResult.error(null,messageSource.getMessage("training.operate.not.exam",null,locale));
        }
    }

    /**
     * For job-sourced checks (source 1), creates the user's type 4 job task under the stage task
     * for this check, with status 1 and the current start time. Later calls find the existing row
     * and change nothing. examinerStartOperate calls this on every start or resume.
     */
    private void saveJobUserTask(OperateCheck check, Integer userId) {
        if(null !=check.getSource()&&check.getSource()==1) {
            LambdaQueryWrapper<TrainingJobStageTask> taskWrapper = new LambdaQueryWrapper<>();
            taskWrapper.eq(TrainingJobStageTask::getJobId,check.getBusinessKey());
            taskWrapper.eq(TrainingJobStageTask::getTaskType,4);
            taskWrapper.eq(TrainingJobStageTask::getOperateCheckId,check.getId());
            TrainingJobStageTask task = trainingJobStageTaskMapper.selectOne(taskWrapper);
            if(!ObjectUtils.isEmpty(task)) {
                LambdaQueryWrapper<TrainingJobUserTask> wrapper = new LambdaQueryWrapper<>();
                wrapper.eq(TrainingJobUserTask::getUserId,userId).eq(TrainingJobUserTask::getJobId,check.getBusinessKey())
                        .eq(TrainingJobUserTask::getStageTaskId,task.getId());
                List<TrainingJobUserTask> trainingJobUserTasks = trainingJobUserTaskMapper.selectList(wrapper);
                // The search for an existing task filters on user, job and stage task, so at most
                // one task is created per user and stage task.
                if(CollectionUtils.isEmpty(trainingJobUserTasks)){
                    TrainingJobUserTask userTask = new TrainingJobUserTask();
                    userTask.setJobId(check.getBusinessKey());
                    userTask.setStageTaskId(task.getId());
                    userTask.setTaskType(4);
                    userTask.setUserId(userId);
                    userTask.setTaskStatus(1);//1进行中
                    userTask.setStartTime(new Date());//用户进入系统答题时，创建User_task，状态为1进行中
                    userTask.setCreateTime(new Date());
                    userTask.setCreaterId(userId);
                    userTask.setEnterpriseId(check.getEnterpriseId());
                    trainingJobUserTaskMapper.insert(userTask);
                }
            }
        }
    }

    /**
     * 后台直接给分数，不用答案和规则自动判定
     *
     * @param userOperateDetailDataId
     * @param answer
     * @param remainingTime
     * @param isRight
     * @return
     */
    @Override
    public String answerQuestions(Integer userOperateDetailDataId, String answer, String remainingTime, Integer isRight) {
        // Records a direct pass or fail on one data row without rule-based marking. Every call
        // also appends a scan history row and moves a status 0 attempt to 1. The data row must
        // exist.
        UserOperateDetailData detailData = userOperateDetailDataMapper.selectById(userOperateDetailDataId);

        //如果前台传递了用户答案，做保存
        if (!StringUtils.isEmpty(answer)) {
            // A new answer clears the judgment and score, and the judgment is then set again from
            // isRight. With a new answer and a null isRight the row ends unjudged and unscored;
            // without an answer and with a null isRight the judgment is cleared while the old
            // score stays.
            detailData.setAnswer(answer);
            detailData.setIsRight(null);
            detailData.setScore(null);
        }

        detailData.setIsRight(isRight);

        //直接赋值分数或不给分数
        if (isRight != null) {
            // isRight 1 gives the row its full totalScore; any other non-null value gives 0.
            // Example: a row worth 5 marked 1 scores 5, and marked 0 scores 0.
            if (isRight.equals(1)) {
                detailData.setScore(detailData.getTotalScore());
            } else {
                detailData.setScore(0F);
            }
        }

        userOperateDetailDataMapper.updateById(detailData);

        if (userOperateDetailDataId != null) {
            // Each call adds a scan row holding the answer and judgment, building the history that
            // getScanList returns newest first.
            UserOperateDetailDataScan scan = new UserOperateDetailDataScan();

            scan.setCreateTime(new Date());
            scan.setUserOperateId(detailData.getUserOperateId());
            scan.setUserOperateDetailDataId(userOperateDetailDataId);
            scan.setDetailName(detailData.getDataName());
            scan.setAnswer(answer);
            scan.setIsRight(isRight);

            userOperateDetailDataScanMapper.insert(scan);
        }

        // The remaining time sent by the client is stored on the attempt on every call, keeping
        // the timer position for resumption.
        UserOperate operate = userOperateMapper.selectById(detailData.getUserOperateId());
        operate.setRemainingTime(remainingTime);

        //保存考核的为考试状态
        if (operate.getStatus().equals(0)) {
            // Only status 0 is promoted to 1. Other statuses, finished ones included, are kept
            // while the remaining time is still overwritten.
            operate.setStatus(1);
        }

        userOperateMapper.updateById(operate);

        return JsonResult.success();
    }

    /**
     * 提交答案
     *
     * @param userOperateId
     * @param examinerRemark
     * @param remainingTime
     * @return
     */
    @Override
    public String examinerHandPapers(Integer userOperateId, String examinerRemark, String remainingTime) {
        // Final submission by the examiner. It totals the item scores, applies the not-used and
        // redline rules, sets status 3, pass flag and score, and updates the job task for source 1
        // checks. A check with type 2 items must already be handed in by the examinee (status 2),
        // otherwise CHECK_UNFINISHED is returned.
        Integer hasRedline = 0;
        LambdaQueryWrapper<UserOperateDetail> detailWrapper = new LambdaQueryWrapper<>();
        detailWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
        List<UserOperateDetail> detailList = userOperateDetailMapper.selectList(detailWrapper);

        Float totalScore = 0F;
        Float unUseScore = 0F;
        Integer hasDetailData = 0;
        for (UserOperateDetail userOperateDetail : detailList) {
            if (userOperateDetail.getDetailType().equals(2)) {
                hasDetailData = 1;
            }

            // Items marked not used (isRight -1) add their totalScore to unUseScore, which lowers
            // the pass bar in proportion to passLine.
            if(userOperateDetail.getIsRight() != null && userOperateDetail.getIsRight().equals(-1)) {
                unUseScore += userOperateDetail.getTotalScore();
            }

            if (userOperateDetail.getScore() != null) {
                totalScore += userOperateDetail.getScore();
                // A scored redline item judged wrong (isRight 0) fails the whole attempt and sets
                // its score to 0, whatever the other items scored.
                if (userOperateDetail.getIsRedline() != null && userOperateDetail.getIsRedline().equals(1)) {
                    if (userOperateDetail.getIsRight() != null && userOperateDetail.getIsRight() == 0) {
                        hasRedline = 1;
                    }
                }
            }
        }

        UserOperate operate = userOperateMapper.selectById(userOperateId);

        // The hand-in rule applies only when at least one type 2 item exists; attempts with only
        // type 1 items can be closed by the examiner at any time.
        if (operate.getStatus() != 2 && hasDetailData == 1) {
            Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
            return JsonResult.error("CHECK_UNFINISHED",messageSource.getMessage("training.operate.after.paper",null,locale));
        }

        operate.setStatus(3);

        LambdaQueryWrapper<OperateCheckTemplate> templateWrapper = new LambdaQueryWrapper<>();
        templateWrapper.eq(OperateCheckTemplate::getOperateCheckId, operate.getOperateCheckId());
        // The snapshot must exist; its pass score is read below without a null check.
        OperateCheckTemplate template = operateCheckTemplateMapper.selectOne(templateWrapper);

        // The finish time is kept when handPapers already set it, so a hand-in followed by the
        // examiner's submission keeps the examinee's time.
        if (operate.getFinishTime() == null) {
            operate.setFinishTime(new Date());
        }
        operate.setExaminerRemark(examinerRemark);
        operate.setRemainingTime(remainingTime);

        this.userOperateMapper.updateById(operate);

        // Pass rule: totalScore >= passScore - unUseScore * passLine / 100. Example: a 100-point
        // check with passLine 60 has passScore 60; with one 10-point item not used the bar becomes
        // 60 - 6 = 54, so 55 points pass and 53 fail.
        if (hasRedline == 0) {
            OperateCheck check = operateCheckMapper.selectById(template.getOperateCheckId());
            if (totalScore >= template.getPassScore()-(unUseScore*check.getPassLine()/100)) {
                operate.setIsPass(1);
            } else {
                operate.setIsPass(0);
            }
        } else {
            operate.setIsPass(0);
        }

        // The stored score is 0 after a redline failure and the summed item score otherwise.
        if(hasRedline == 1) {
            operate.setScore(0F);
        } else {
            operate.setScore(totalScore);
        }

        this.userOperateMapper.updateById(operate);

        OperateCheck check = operateCheckMapper.selectById(operate.getOperateCheckId());

        // Only job-sourced checks update a job task; the check is loaded again for its source.
        if(null !=check.getSource()&&check.getSource()==1){
            this.updateJobUserTask(operate, check, template);
        }

        return JsonResult.success();
    }


    /**
     * 作业用户任务状态更新
     */
    private void updateJobUserTask(UserOperate userOperate, OperateCheck operateCheck, OperateCheckTemplate operateCheckTemplate) {
        // Recomputes the user's type 4 job task for this check from all of that user's handed-in
        // and finished attempts (status 2 or 3), oldest first. It sets the task status, the use
        // time and the score, then asks the certification service whether the whole job is done.
        // It returns early when there is no stage task, no user task or no such attempt.
        LambdaQueryWrapper<UserOperate> userOperateWrapper = new LambdaQueryWrapper<>();
        userOperateWrapper.eq(UserOperate::getUserId, userOperate.getUserId());
        userOperateWrapper.eq(UserOperate::getEnterpriseId, operateCheck.getEnterpriseId());
        userOperateWrapper.eq(UserOperate::getOperateCheckId, operateCheck.getId());
        userOperateWrapper.in(UserOperate::getStatus, Arrays.asList(2, 3));
        userOperateWrapper.orderByAsc(UserOperate::getCreateTime);
        //已完成的作业记录列表
        List<UserOperate> userOperateList = userOperateMapper.selectList(userOperateWrapper);
        //根据作业id找到某一个关联的作业任务
        LambdaQueryWrapper<TrainingJobStageTask> stageTaskWrapper = new LambdaQueryWrapper<>();
        stageTaskWrapper.eq(TrainingJobStageTask::getJobId, operateCheck.getBusinessKey());
        stageTaskWrapper.eq(TrainingJobStageTask::getTaskType, 4);
        stageTaskWrapper.eq(TrainingJobStageTask::getOperateCheckId, userOperate.getOperateCheckId());
        TrainingJobStageTask stageTask = trainingJobStageTaskMapper.selectOne(stageTaskWrapper);
        if(ObjectUtils.isEmpty(stageTask)){
            return;
        }
        //根据任务找到用户培训任务
        LambdaQueryWrapper<TrainingJobUserTask> userTaskWrapper = new LambdaQueryWrapper<>();
        userTaskWrapper.eq(TrainingJobUserTask::getJobId, operateCheck.getBusinessKey());
        userTaskWrapper.eq(TrainingJobUserTask::getStageTaskId, stageTask.getId());
        userTaskWrapper.eq(TrainingJobUserTask::getTaskType, 4);
        userTaskWrapper.eq(TrainingJobUserTask::getUserId, userOperate.getUserId());
        List<TrainingJobUserTask> userTaskList = trainingJobUserTaskMapper.selectList(userTaskWrapper);
        if(CollectionUtils.isEmpty(userTaskList)){
            return;
        }
        // The attempt list is checked only after both task lookups, and the use-time average below
        // divides by its size, so it must not be empty there.
        if(CollectionUtils.isEmpty(userOperateList)){
            return;
        }
        // Task status starts at 4 and stays 4 when the chosen score reaches the pass score. It
        // becomes 3 when the chosen score is below it, and 1 when too few attempts exist or no
        // chosen attempt has a score.
        Integer taskStatus = 4;
        BigDecimal maxScore = BigDecimal.ZERO;
        //统计完成次数时长
        int consumingSecond = 0;
        // remainingTime holds milliseconds as text. Each non-null value is divided by 1000 and
        // added, so the sum is in seconds.
        for (UserOperate operate1: userOperateList) {
            if(operate1.getRemainingTime() == null){
                continue;
            }
            consumingSecond += Integer.parseInt(operate1.getRemainingTime()) / 1000;
        }
        // overTime is the duration in seconds minus the average of those values. Example: a 30
        // minute check with two attempts at 600000 and 1200000 ms gives 600 + 1200 = 1800, an
        // average of 900, and 1800 - 900 = 900 seconds.
        int overTime = operateCheck.getCheckDuration().intValue() * 60 - consumingSecond / userOperateList.size();
        //判断是否是及格
        if(operateCheck.getCheckType().equals(1)){// 不限制次数
            // Type 1 (unlimited attempts) is judged as soon as one attempt exists. Mode "0" picks
            // the highest-scoring attempt, and any other mode the newest attempt in creation
            // order.
            if(operateCheck.getCheckScoreChoice().equals("0")){  //最高分数
                // Attempts without a score are filtered out before max, so max is null only when
                // no attempt has been scored, and the task then stays at 1.
                UserOperate userOperateTemp = userOperateList.stream().filter(e -> e.getScore() != null).max(Comparator.comparing(UserOperate::getScore)).orElse(null);
                if(!ObjectUtils.isEmpty(userOperateTemp) && userOperateTemp.getScore() != null){
                    maxScore = new BigDecimal(userOperateTemp.getScore());
                    if(operateCheckTemplate.getPassScore() > userOperateTemp.getScore()){
                        taskStatus = 3;
                    }
                }else {
                    taskStatus = 1;
                }
            }else { // 最新一次
                UserOperate userOperateTemp = userOperateList.get(userOperateList.size()-1);
                if(!ObjectUtils.isEmpty(userOperateTemp) && userOperateTemp.getScore() != null){
                    maxScore = new BigDecimal(userOperateTemp.getScore());
                    if(operateCheckTemplate.getPassScore() > userOperateTemp.getScore()){
                        taskStatus = 3;
                    }
                }else {
                    taskStatus = 1;
                }
            }
        }else{ //限制次数
            // Type 0 (limited attempts) is judged only once checkNumber attempts exist; until then
            // the task stays in progress (1). Example: checkNumber 3 with two attempts leaves the
            // task at 1.
            if(userOperateList.size() >= operateCheck.getCheckNumber()){
                if(operateCheck.getCheckScoreChoice().equals("0")){   //最高分数
                    UserOperate userOperateTemp = userOperateList.stream().filter(e -> e.getScore() != null).max(Comparator.comparing(UserOperate::getScore)).orElse(null);
                    if(!ObjectUtils.isEmpty(userOperateTemp) && userOperateTemp.getScore() != null){
                        maxScore = new BigDecimal(userOperateTemp.getScore());
                        if(operateCheckTemplate.getPassScore() > userOperateTemp.getScore()){
                            taskStatus = 3;
                        }
                    }else {
                        taskStatus = 1;
                    }
                }else { // 最新一次
                    UserOperate userOperateTemp = userOperateList.get(userOperateList.size()-1);
                    if(!ObjectUtils.isEmpty(userOperateTemp) && userOperateTemp.getScore() != null){
                        maxScore = new BigDecimal(userOperateTemp.getScore());
                        if(operateCheckTemplate.getPassScore() > userOperateTemp.getScore()){
                            taskStatus = 3;
                        }
                    }else {
                        taskStatus = 1;
                    }
                }
            }else {
                taskStatus = 1;
            }
        }
        //更新用户培训任务状态
        for (TrainingJobUserTask userTask: userTaskList) {
            // Every matching user task gets the status and use time. The certification service
            // re-checks the job after each update.
            userTask.setTaskStatus(taskStatus);
            userTask.setUseTime(overTime);
            // Score and end time are written only for a judged task (3 or 4). An end time already
            // set is kept, so it records the first judgment.
            if(taskStatus.intValue() != 1){
                userTask.setScore(maxScore);
                if(userTask.getEndTime() == null){
                    userTask.setEndTime(new Date());
                }
            }
            trainingJobUserTaskMapper.updateById(userTask);
            // 判断作业任务是否全部完成
            trainingJobCertificationService.getIsFinishAllTask(userTask.getJobId(), userTask.getUserId());
        }
    }

    /**
     * Scores one detail item or one data row and replaces its attachments with those in the
     * request. For an item, the request score and judgment are stored as given, and -1 or -2 also
     * changes its data rows. For a data row, the parent item's score and redline state are
     * recomputed from all of its rows.
     */
    @Override
    public String verifyQuestions(VerifyQuestionsReq req) {
        LambdaQueryWrapper<UserOperateAtta> attaWrapper = new LambdaQueryWrapper<>();
        // The attachment delete targets whichever id is set, the detail item first. The new
        // attachments are inserted below with the same detailType and businessKey.
        if(req.getUserOperateDetailId() != null){
            attaWrapper.eq(UserOperateAtta::getDetailType, 1);
            attaWrapper.eq(UserOperateAtta::getBusinessKey, req.getUserOperateDetailId());
        }else if(req.getUserOperateDetailDataId() != null){
            attaWrapper.eq(UserOperateAtta::getDetailType, 2);
            attaWrapper.eq(UserOperateAtta::getBusinessKey, req.getUserOperateDetailDataId());
        }
        userOperateAttaMapper.delete(attaWrapper);
        // An item score is stored exactly as sent; the item's data rows are not summed on this
        // path.
        if(req.getUserOperateDetailId() != null){
            UserOperateDetail detail = userOperateDetailMapper.selectById(req.getUserOperateDetailId());
            detail.setScore(req.getScore());
            detail.setIsRight(req.getIsRight());
            detail.setComment(req.getComment());
            userOperateDetailMapper.updateById(detail);
            if(req.getIsRight() != null){
                // -1 (not used) marks every data row of the item not used as well. These rows are
                // then shown as not used and are left out of the analysis counts.
                if(req.getIsRight() == -1){
                    LambdaQueryWrapper<UserOperateDetailData> detailDataWrapper = new LambdaQueryWrapper<>();
                    detailDataWrapper.eq(UserOperateDetailData::getUserOperateDetailId, req.getUserOperateDetailId());
                    List<UserOperateDetailData> detailDatalist = userOperateDetailDataMapper.selectList(detailDataWrapper);
                    if(!CollectionUtils.isEmpty(detailDatalist)){
                        for (UserOperateDetailData detailData: detailDatalist) {
                            detailData.setIsRight(-1);
                            userOperateDetailDataMapper.updateById(detailData);
                        }
                    }
                }else if(req.getIsRight() == -2){
                    // -2 clears the judgment of every data row of the item, returning them to
                    // pending. The item itself keeps the -2 stored above.
                    LambdaQueryWrapper<UserOperateDetailData> detailDataWrapper = new LambdaQueryWrapper<>();
                    detailDataWrapper.eq(UserOperateDetailData::getUserOperateDetailId, req.getUserOperateDetailId());
                    List<UserOperateDetailData> detailDatalist = userOperateDetailDataMapper.selectList(detailDataWrapper);
                    if(!CollectionUtils.isEmpty(detailDatalist)){
                        for (UserOperateDetailData detailData: detailDatalist) {
                            detailData.setIsRight(null);
                            userOperateDetailDataMapper.updateById(detailData);
                        }
                    }

                }

            }
            if(!CollectionUtils.isEmpty(req.getAttaList())){
                List<UserOperateAtta> list = req.getAttaList();
                for (UserOperateAtta atta: list) {
                    atta.setCreateTime(new Date());
                    atta.setDetailType(1);
                    atta.setBusinessKey(req.getUserOperateDetailId());
                    userOperateAttaMapper.insert(atta);
                }
            }
            // A status 0 attempt moves to 1 on its first item score, as in answerQuestions.
            UserOperate operate = userOperateMapper.selectById(detail.getUserOperateId());
            if(operate.getStatus().equals(0)){
                operate.setStatus(1);
            }
            userOperateMapper.updateById(operate);
        }
        if(req.getUserOperateDetailDataId() != null){
            UserOperateDetailData detailData =  userOperateDetailDataMapper.selectById(req.getUserOperateDetailDataId());
            detailData.setScore(req.getScore());
            // On a data row, -2 (mark pending) is stored as null; any other value, -1 included, is
            // stored as given.
            if(req.getIsRight() != null && req.getIsRight() == -2){ // 标记待批
                detailData.setIsRight(null);
            }else{
                detailData.setIsRight(req.getIsRight());
            }
            detailData.setComment(req.getComment());
            userOperateDetailDataMapper.updateById(detailData);
            if(!CollectionUtils.isEmpty(req.getAttaList())){
                List<UserOperateAtta> list = req.getAttaList();
                for (UserOperateAtta atta: list) {
                    atta.setCreateTime(new Date());
                    atta.setDetailType(2);
                    atta.setBusinessKey(req.getUserOperateDetailDataId());
                    userOperateAttaMapper.insert(atta);
                }
            }
            //根据答案重新算出题目总分和红线
            LambdaQueryWrapper<UserOperateDetailData> detailDataWrapper = new LambdaQueryWrapper<>();
            detailDataWrapper.eq(UserOperateDetailData::getUserOperateId, detailData.getUserOperateId());
            detailDataWrapper.eq(UserOperateDetailData::getUserOperateDetailId, detailData.getUserOperateDetailId());
            List<UserOperateDetailData> list = userOperateDetailDataMapper.selectList(detailDataWrapper);
            // The rows are read after the update above, so the total below includes the score just
            // written.
            Integer isReadline = 0;
            Float score = 0f;
            // The item score is the sum of the non-null data scores. Example: rows scored 3, null
            // and 2 give 5. A redline row judged 0 sets the flag that fails the item.
            for (UserOperateDetailData detailData1: list) {
                if(detailData1.getScore() != null){
                    score += detailData1.getScore();
                }
                if(detailData1.getIsRedline() != null && detailData1.getIsRedline().equals(1) && detailData1.getIsRight() != null && detailData1.getIsRight() == 0){
                    isReadline = 1;
                }
            }
            UserOperateDetail detail = userOperateDetailMapper.selectById(detailData.getUserOperateDetailId());
            detail.setScore(score);
            // A failed redline row marks the item as redline and wrong. Without one, an item
            // stored as wrong (0) is set back to right, and any other judgment is kept.
            if(isReadline == 1){
                detail.setIsRedline(1);
                detail.setIsRight(0);
            }else if(Integer.valueOf(0).equals(detail.getIsRight())){
                detail.setIsRight(1);
            }
            userOperateDetailMapper.updateById(detail);
            UserOperate operate = userOperateMapper.selectById(detail.getUserOperateId());
            userOperateMapper.updateById(operate);
        }
        return JsonResult.success();
    }

    /**
     * Examiner's view of one check. It returns the check fields, the examiner's own uncheck
     * description, the source name, a time status, the snapshot scores and item count, and each
     * examinee assigned to this examiner with attempts done, chosen score, pass flag and finish
     * time. An unknown id returns an empty vo.
     */
    @Override
    public String getMyCheckDetail(Integer operateCheckId, Integer userId) {
        OperateCheckVo vo = new OperateCheckVo();
        OperateCheck operateCheck = operateCheckMapper.selectById(operateCheckId);
        if(ObjectUtils.isEmpty(operateCheck)){
            return JsonResult.success(vo);
        }
        BeanUtils.copyProperties(operateCheck, vo);

        LambdaQueryWrapper<OperateCheckExaminer> examinerWrapper = new LambdaQueryWrapper<>();
        examinerWrapper.eq(OperateCheckExaminer::getOperateCheckId, operateCheckId);
        examinerWrapper.eq(OperateCheckExaminer::getUserId, userId);
        List<OperateCheckExaminer> examinerList = operateCheckExaminerMapper.selectList(examinerWrapper);
        if(!CollectionUtils.isEmpty(examinerList)){
            OperateCheckExaminer operateCheckExaminer =examinerList.get(0);
            if(!StringUtils.isEmpty(operateCheckExaminer.getUncheckDescribe())){
                vo.setUncheckDescribe(operateCheckExaminer.getUncheckDescribe());
            }
        }
        // For source 1 the certification must exist, because its name is read without a null
        // check.
        if(operateCheck.getSource() != null && operateCheck.getSource().equals(1)){
            TrainingJobCertification trainingJobCertification = trainingJobCertificationMapper.selectById(operateCheck.getBusinessKey());
            vo.setSourceName(trainingJobCertification.getCertificationName());
        }
        BaseResult<UsersPojo> userByIdRes = userApi.getUserById(userId);
        if(!userByIdRes.getIsError()){
            UsersPojo user = userByIdRes.getData();
            OperateCheckUserVo examiner = new OperateCheckUserVo();
            vo.setUserId(user.getId());
            examiner.setShowName(user.getShowName());
            examiner.setUserName(user.getUserName());
            examiner.setThumbUrl(user.getThumbUrl());
            List<Integer> ids = new ArrayList<>();
            ids.add(user.getId());
            Map<Integer, List<String>> listMap = userUtilService.selectOrganizeMap(ids, user.getGroupId());
            if(!CollectionUtils.isEmpty(listMap)){
                List<String> strings = listMap.get(user.getId());
                examiner.setOrganizes(strings.get(0));
            }
        }
        // timeStatus is 0 before the start, 2 after the end, and 1 otherwise, including when
        // either date is null.
        if(operateCheck.getStartTime() != null && operateCheck.getStartTime().after(new Date())){
            vo.setTimeStatus("0");
        }else if(operateCheck.getEndTime() != null && operateCheck.getEndTime().before(new Date())){
            vo.setTimeStatus("2");
        }else{
            vo.setTimeStatus("1");
        }
        // The snapshot must exist; its totals and id are read without a null check.
        LambdaQueryWrapper<OperateCheckTemplate> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OperateCheckTemplate::getOperateCheckId, operateCheckId);
        OperateCheckTemplate operateCheckTemplate = operateCheckTemplateMapper.selectOne(wrapper);
        vo.setTotalScore(operateCheckTemplate.getTotalScore());
        vo.setPassScore(operateCheckTemplate.getPassScore());
        LambdaQueryWrapper<OperateCheckTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
        detailWrapper.eq(OperateCheckTemplateDetail::getOperateCheckTemplateId, operateCheckTemplate.getId());
        List<OperateCheckTemplateDetail> operateCheckTemplateDetails = operateCheckTemplateDetailMapper.selectList(detailWrapper);
        vo.setDetailNum(operateCheckTemplateDetails.size());
        List<OperateCheckUserVo> examinerList1 = new ArrayList<>();
        // Only examinees whose assignment names this examiner are listed; their profiles are
        // fetched in one batch call.
        LambdaQueryWrapper<OperateCheckUser> checkUserWrapper = new LambdaQueryWrapper<>();
        checkUserWrapper.eq(OperateCheckUser::getOperateCheckId, operateCheckId);
        checkUserWrapper.eq(OperateCheckUser::getExaminerId, userId);
        List<OperateCheckUser> checkUserlist = operateCheckUserMapper.selectList(checkUserWrapper);
        List<Integer> userIds = checkUserlist.stream().map(OperateCheckUser::getUserId).collect(Collectors.toList());
        BaseResult<List<UsersPojo>> userListRes = userApi.getUserByIdList(userIds);
        if(!userListRes.getIsError()){
            List<UsersPojo> list = userListRes.getData();
            for (UsersPojo user1: list) {
                OperateCheckUserVo examiner = new OperateCheckUserVo();
                examiner.setUserId(user1.getId());
                examiner.setShowName(user1.getShowName());
                examiner.setUserName(user1.getUserName());
                examiner.setThumbUrl(user1.getThumbUrl());
                List<Integer> ids = new ArrayList<>();
                ids.add(user1.getId());
                Map<Integer, List<String>> listMap = userUtilService.selectOrganizeMap(ids, user1.getGroupId());
                if(!CollectionUtils.isEmpty(listMap)){
                    List<String> strings = listMap.get(user1.getId());
                    examiner.setOrganizes(strings.get(0));
                }
                // Attempts allowed: 1 for type 1 and checkNumber otherwise, shown next to the
                // attempts done.
                if(operateCheck.getCheckType().equals(1)){
                    examiner.setCheckNumber(1);
                }else{
                    examiner.setCheckNumber(operateCheck.getCheckNumber());
                }
                // Only finished attempts (status 3), oldest first, count toward the score, the
                // attempts done and the finish time.
                LambdaQueryWrapper<UserOperate> userOperateWrapper = new LambdaQueryWrapper<>();
                userOperateWrapper.eq(UserOperate::getUserId, user1.getUserId());
                userOperateWrapper.eq(UserOperate::getEnterpriseId, operateCheck.getEnterpriseId());
                userOperateWrapper.eq(UserOperate::getOperateCheckId, operateCheck.getId());
                userOperateWrapper.eq(UserOperate::getStatus, 3);
                userOperateWrapper.orderByAsc(UserOperate::getCreateTime);
                List<UserOperate> userOperateList = userOperateMapper.selectList(userOperateWrapper);
                if(!CollectionUtils.isEmpty(userOperateList)){
                    examiner.setUserCheckNumber(userOperateList.size());
                    // Mode "0" takes the highest score, and with <= a tie goes to the later
                    // attempt. The pass flag always comes from the attempt whose score was taken.
                    if(operateCheck.getCheckScoreChoice().equals("0")){  //最高分数
                        for (UserOperate userOperate: userOperateList) {
                            if(userOperate.getScore() != null){
                                if(examiner.getScore() <= userOperate.getScore()){
                                    examiner.setScore(userOperate.getScore());
                                    examiner.setIsPass(userOperate.getIsPass());
                                }
                            }
                        }
                    } else if(operateCheck.getCheckScoreChoice().equals("1")){ // 最新一次
                        // Mode "1" walks back from the newest attempt and takes the first that has
                        // both a score and a pass flag.
                        for (int i = userOperateList.size() -1; i >= 0; i--) {
                            UserOperate userOperate1 = userOperateList.get(i);
                            if(userOperate1.getScore() != null && userOperate1.getIsPass() != null){
                                examiner.setScore(userOperate1.getScore());
                                examiner.setIsPass(userOperate1.getIsPass());
                                break;
                            }
                        }
                    }
                    // For type 0, finish time is the creation time of the checkNumber-th attempt
                    // once that many exist. Example: with checkNumber 3 and five attempts, it is
                    // the third attempt's creation time.
                    if(operateCheck.getCheckType().equals(0)){   // 限制次数
                        if(userOperateList.size() >= operateCheck.getCheckNumber().intValue()){
                            examiner.setFinishTime(userOperateList.get(operateCheck.getCheckNumber().intValue() - 1).getCreateTime());
                        }
                    }else if(operateCheck.getCheckType().equals(1)){   // 不限次数
                        // For type 1, the first finished attempt completes the check, so its
                        // creation time is the finish time.
                        examiner.setFinishTime(userOperateList.get(0).getCreateTime());
                    }
                }
                examinerList1.add(examiner);
            }
        }
        vo.setCheckExaminerList(examinerList1);
        return JsonResult.success(vo);
    }


    /**
     * 考核人查看自己操作考
     */
    @Override
    public String getCheckMeDetail(Integer operateCheckId, Integer userId) {
        // Examinee's view of one check. For a job-sourced check it first confirms the user is
        // still enrolled; if not, it deletes the user's assignment and job user task and returns
        // CHECK_UPDATE_ERR. It then adds descriptions naming who manages or examines, the time
        // status, the snapshot scores and, when assigned, the user's own attempts and chosen
        // score.
        OperateCheckVo result = new OperateCheckVo();
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        OperateCheck check = operateCheckMapper.selectById(operateCheckId);
        if(ObjectUtils.isEmpty(check)){
            return JsonResult.success(result);
        }
        BeanUtils.copyProperties(check,result);
        if (check.getSource() != null && check.getSource().equals(1)) {
			List<Integer> userList=trainingJobCertificationService.selectJobUserListByJobId(check.getBusinessKey());
			if (!userList.contains(userId)) {
				// The user left the job, so the assignment is removed and the type 4 job task
				// under this check's stage task is deleted before the error is returned.
				LambdaQueryWrapper<OperateCheckUser> queryWrapper = new LambdaQueryWrapper<>();
				queryWrapper.eq(OperateCheckUser::getEnterpriseId,check.getEnterpriseId());
				queryWrapper.eq(OperateCheckUser::getOperateCheckId,operateCheckId);
				queryWrapper.eq(OperateCheckUser::getUserId,userId);
				operateCheckUserMapper.delete(queryWrapper);
				LambdaQueryWrapper<TrainingJobStageTask> stageTaskLambdaQueryWrapper = new LambdaQueryWrapper<>();
				stageTaskLambdaQueryWrapper.eq(TrainingJobStageTask::getJobId,check.getBusinessKey());
				stageTaskLambdaQueryWrapper.eq(TrainingJobStageTask::getTaskType,4);
				stageTaskLambdaQueryWrapper.eq(TrainingJobStageTask::getOperateCheckId,check.getId());
				TrainingJobStageTask jobStageTask = trainingJobStageTaskMapper.selectOne(stageTaskLambdaQueryWrapper);
				if (jobStageTask!=null) {
					LambdaQueryWrapper<TrainingJobUserTask> jobUserTaskLambdaQueryWrapper = new LambdaQueryWrapper<>();
					jobUserTaskLambdaQueryWrapper.eq(TrainingJobUserTask::getJobId,check.getBusinessKey());
					jobUserTaskLambdaQueryWrapper.eq(TrainingJobUserTask::getStageTaskId,jobStageTask.getId());
					jobUserTaskLambdaQueryWrapper.eq(TrainingJobUserTask::getTaskType,4);
					jobUserTaskLambdaQueryWrapper.eq(TrainingJobUserTask::getUserId,userId);
					trainingJobUserTaskMapper.delete(jobUserTaskLambdaQueryWrapper);
				}
				return JsonResult.error("CHECK_UPDATE_ERR", messageSource.getMessage("training.operate.change.content", null, locale));
			}
			// For source 1 the certification must exist, because its name is read without a null
			// check.
			TrainingJobCertification certification = trainingJobCertificationMapper.selectById(check.getBusinessKey());
			result.setSourceName(certification.getCertificationName());
			LambdaQueryWrapper<OperateCheckExaminer> wrapper = new LambdaQueryWrapper<>();
			wrapper.eq(OperateCheckExaminer::getEnterpriseId,check.getEnterpriseId());
			wrapper.eq(OperateCheckExaminer::getOperateCheckId,check.getId());
			List<OperateCheckExaminer> list=operateCheckExaminerMapper.selectList(wrapper);
			// No examiners yet: the description is the manage text, and the users listed are the
			// job's users with jobType 1. Users whose profile lookup fails are skipped.
			if (CollectionUtils.isEmpty(list)) {
				result.setListDescription(messageSource.getMessage("training.operate.manage.content", null, locale));
				List<UserBo> listDescriptionUserList = new ArrayList<>();
				LambdaQueryWrapper<TrainingJobUser> jobUserLambdaQueryWrapper = new LambdaQueryWrapper<>();
				jobUserLambdaQueryWrapper.eq(TrainingJobUser::getJobId,check.getBusinessKey());
				jobUserLambdaQueryWrapper.eq(TrainingJobUser::getJobType,1);
				List<TrainingJobUser> userJobList = trainingJobUserMapper.selectList(jobUserLambdaQueryWrapper);
				if (!CollectionUtils.isEmpty(userJobList)) {
					for (TrainingJobUser jobUser:userJobList) {
						BaseResult<UsersPojo> userPojoResult = userApi.getUserById(jobUser.getUserId());
						if (!userPojoResult.getIsError() && userPojoResult.getData() != null) {
							UserBo userBo = new UserBo();
							BeanUtils.copyProperties(userPojoResult.getData(),userBo);
							listDescriptionUserList.add(userBo);
						}
					}
					result.setListDescriptionUserList(listDescriptionUserList);
				}
			}
			LambdaQueryWrapper<OperateCheckUser> queryWrapper = new LambdaQueryWrapper<>();
			queryWrapper.eq(OperateCheckUser::getEnterpriseId,check.getEnterpriseId());
			queryWrapper.eq(OperateCheckUser::getOperateCheckId,check.getId());
			queryWrapper.eq(OperateCheckUser::getUserId,userId);
			List<OperateCheckUser> userlist=operateCheckUserMapper.selectList(queryWrapper);
			// Examiners exist but the user is not assigned yet: the description is the start-join
			// text listing those examiners.
			if (CollectionUtils.isEmpty(userlist)) {
				LambdaQueryWrapper<OperateCheckExaminer> clearwrapper = new LambdaQueryWrapper<>();
				clearwrapper.eq(OperateCheckExaminer::getEnterpriseId,check.getEnterpriseId());
				clearwrapper.eq(OperateCheckExaminer::getOperateCheckId,check.getId());
				List<OperateCheckExaminer> checkUserlist=operateCheckExaminerMapper.selectList(clearwrapper);
				if (!CollectionUtils.isEmpty(checkUserlist)) {
					result.setListDescription(messageSource.getMessage("training.operate.start.join.content", null, locale));
					List<UserBo> listDescriptionUserList = new ArrayList<>();
					for (OperateCheckExaminer jobUser:checkUserlist) {
						BaseResult<UsersPojo> userPojoResult = userApi.getUserById(jobUser.getUserId());
						if (!userPojoResult.getIsError() && userPojoResult.getData() != null) {
							UserBo userBo = new UserBo();
							BeanUtils.copyProperties(userPojoResult.getData(),userBo);
							listDescriptionUserList.add(userBo);
						}
						result.setListDescriptionUserList(listDescriptionUserList);
					}
				}
			}
		}
		//设置考核状态 0-未开始 1-进行中 2-已完成
		if (check.getStartTime()!=null) {
			// timeStatus is 0 before the start and 2 after the end; when the start is set, the end
			// must be set too. A null start gives 1.
			if (check.getStartTime().after(new Date())) {
				result.setTimeStatus("0");
			} else if (check.getEndTime().before(new Date())) {
				result.setTimeStatus("2");
			} else {
				result.setTimeStatus("1");
			}
		} else {
			result.setTimeStatus("1");
		}
		OperateCheckUserVo user = new OperateCheckUserVo();
		LambdaQueryWrapper<OperateCheckTemplate> wrapper = new LambdaQueryWrapper<>();
		wrapper.eq(OperateCheckTemplate::getOperateCheckId,operateCheckId);
		OperateCheckTemplate checkTemplate = operateCheckTemplateMapper.selectOne(wrapper);
		// Without a snapshot the result stops here, with no scores, item count or user info.
		if(ObjectUtils.isEmpty(checkTemplate)){
			return JsonResult.success(result);
		}
		result.setTotalScore(checkTemplate.getTotalScore());
		result.setPassScore(checkTemplate.getPassScore());
		LambdaQueryWrapper<OperateCheckTemplateDetail> queryWrapper = new LambdaQueryWrapper<>();
		queryWrapper.eq(OperateCheckTemplateDetail::getOperateCheckTemplateId,checkTemplate.getId());
		List<OperateCheckTemplateDetail> detailList = operateCheckTemplateDetailMapper.selectList(queryWrapper);
		result.setDetailNum(detailList.size());
		// The user's own block is filled only when the user is among the check's assigned
		// examinees.
		LambdaQueryWrapper<OperateCheckUser> selectWrapper = new LambdaQueryWrapper<>();
		selectWrapper.eq(OperateCheckUser::getEnterpriseId,check.getEnterpriseId());
		selectWrapper.eq(OperateCheckUser::getOperateCheckId,check.getId());
		List<OperateCheckUser> checklist=operateCheckUserMapper.selectList(selectWrapper);
		if (!CollectionUtils.isEmpty(checklist)) {
			List<Integer> userList = checklist.stream().map(OperateCheckUser::getUserId).collect(Collectors.toList());
			if (userList.contains(userId)) {
				BaseResult<UsersPojo> userResult = userApi.getUserById(userId);
				if (!userResult.getIsError()) {
					UsersPojo userPojo = userResult.getData();
					user.setUserId(userPojo.getId());
					user.setShowName(userPojo.getShowName());
					user.setUserName(userPojo.getUserName());
					user.setThumbUrl(userPojo.getThumbUrl());
					List<Integer> userIdList = new ArrayList<>();
		            userIdList.add(userPojo.getId());
		            Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
					if (!CollectionUtils.isEmpty(organizeMap)) {
						List<String> list=organizeMap.get(userPojo.getId());
						 user.setOrganizes(list.get(0));
					}
					// Attempts allowed: 1 for type 1 and checkNumber otherwise.
					if (check.getCheckType().equals(1)) {
						user.setCheckNumber(1);
					} else {
						user.setCheckNumber(check.getCheckNumber());
					}
					LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
					operateWrapper.eq(UserOperate::getUserId,userId);
					operateWrapper.eq(UserOperate::getOperateCheckId,operateCheckId);
					operateWrapper.eq(UserOperate::getEnterpriseId,check.getEnterpriseId());
					List<Integer> statusList = new ArrayList<>();
					statusList.add(2);
					statusList.add(3);
					// Handed-in and finished attempts (status 2 or 3), oldest first, are returned
					// in operateList and count toward the attempts done.
					operateWrapper.in(UserOperate::getStatus,statusList);
					operateWrapper.orderByAsc(UserOperate::getCreateTime);
					List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
					if (!CollectionUtils.isEmpty(operateList)) {
						user.setUserCheckNumber(operateList.size());
						// Mode "0" picks the highest score, and with <= a tie goes to the later
						// attempt; a null score never wins.
						if (check.getCheckScoreChoice().equals("0")) {
							for (UserOperate userOperate:operateList) {
								if (userOperate.getScore()!=null && user.getScore() <= userOperate.getScore() ) {
									user.setScore(userOperate.getScore());
								    user.setIsPass(userOperate.getIsPass());
								}
							}
						} else if (check.getCheckScoreChoice().equals("1")) {
							// Mode "1" takes the newest attempt that has both a score and a pass
							// flag, walking back from the end of the list.
							for(int i = operateList.size()-1; i >= 0; i--){
								UserOperate operate = operateList.get(i);
								if (operate.getScore()!=null && operate.getIsPass()!=null) {
									user.setScore(operate.getScore());
								    user.setIsPass(operate.getIsPass());
								    break;
								}
							}
						}
						user.setOperateList(operateList);
					}
				}
				result.setCheckUserInfo(user);
			}
		}
		return JsonResult.success(result);
    }

    /**
     * 查看考核人详情
     */
	@Override
	public String viewExaminee(Integer operateCheckId,Integer userId) {
		// Returns one examinee's profile and every attempt on the check in any status, oldest
		// first, with the chosen score and pass flag. The check must exist, because its fields are
		// read without a null check.
		ViewExamineeVo result = new ViewExamineeVo();
		//通过userApi获取用户对象
        BaseResult<UsersPojo> userPojotResult = userApi.getUserById(userId);
        if (!userPojotResult.getIsError()) {
            UsersPojo userPojo = userPojotResult.getData();
            result.setUserId(userPojo.getId());
            result.setShowName(userPojo.getShowName());
            result.setUserName(userPojo.getUserName());
            result.setThumbUrl(userPojo.getThumbUrl());
            List<Integer> userIdList = new ArrayList<>();
            userIdList.add(userPojo.getId());
            Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
			if (!CollectionUtils.isEmpty(organizeMap)) {
				List<String> list=organizeMap.get(userPojo.getId());
				result.setOrganizes(list.get(0));
			} 
        }
        OperateCheck check = operateCheckMapper.selectById(operateCheckId);
        result.setCheckNumber(check.getCheckNumber());
        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
        operateWrapper.eq(UserOperate::getUserId,userId);
        operateWrapper.eq(UserOperate::getEnterpriseId,check.getEnterpriseId());
        operateWrapper.eq(UserOperate::getOperateCheckId,check.getId());
        operateWrapper.orderByAsc(UserOperate::getCreateTime);
        // All statuses are listed here, so unscored and unfinished attempts appear in operateList
        // and count in userCheckNumber.
        List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
		if (!CollectionUtils.isEmpty(operateList)) {
			result.setUserCheckNumber(operateList.size());
			// Mode "0" compares with <, so a tie keeps the earlier attempt; the other methods
			// compare with <= and keep the later one. Example: scores 80 and 80 keep the first.
			if (check.getCheckScoreChoice().equals("0")) {
				for (UserOperate userOperate:operateList) {
					if (userOperate.getScore()!=null && result.getScore() < userOperate.getScore() ) {
						result.setScore(userOperate.getScore());
					    result.setIsPass(userOperate.getIsPass());
					}
				}
			} else if (check.getCheckScoreChoice().equals("1")) {
				// Mode "1" takes the newest attempt that has both a score and a pass flag.
				for(int i = operateList.size()-1; i >= 0; i--){
					UserOperate operate = operateList.get(i);
					if (operate.getScore()!=null && operate.getIsPass()!=null) {
						result.setScore(operate.getScore());
					    result.setIsPass(operate.getIsPass());
					    break;
					}
				}
			}
		} 
		result.setOperateList(operateList);
		return JsonResult.success(result);
	}


    /**
     * Loads the user's open attempt (status 0, 1 or 2) with its category tree and attachments, for
     * the examiner's screen. Unlike examinerStartOperate it never creates an attempt; with none
     * open it returns success with no data.
     */
    @Override
    public String examinerJoinCheck(Integer operateCheckId, Integer userId) {
        UserOperateVo result = new UserOperateVo();

        OperateCheck check = operateCheckMapper.selectById(operateCheckId);

        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        BaseResult<UsersPojo> myUserResult = userApi.getUserById(userId);
        if (!myUserResult.getIsError()) {
            UsersPojo userPojo = myUserResult.getData();
            result.setUserId(userPojo.getId());
            result.setShowName(userPojo.getShowName());
            result.setUserName(userPojo.getUserName());
            result.setThumbUrl(userPojo.getThumbUrl());

            List<Integer> userIdList = new ArrayList<>();
            userIdList.add(userPojo.getId());
            Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
            if (!CollectionUtils.isEmpty(organizeMap)) {
                List<String> list = organizeMap.get(userPojo.getId());
                result.setOrganizes(list.get(0));
            }
        }

        Integer userOperateId = null;

        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
        operateWrapper.eq(UserOperate::getEnterpriseId, check.getEnterpriseId());
        operateWrapper.eq(UserOperate::getOperateCheckId, check.getId());
        operateWrapper.eq(UserOperate::getUserId, userId);
        List<Integer> statusList = new ArrayList<>();
        statusList.add(0);
        statusList.add(1);
        statusList.add(2);
        // Status 2 (handed in) is included, so the examiner can still open an attempt the examinee
        // has handed in, as examinerHandPapers expects.
        operateWrapper.in(UserOperate::getStatus, statusList);
        List<UserOperate> list = userOperateMapper.selectList(operateWrapper);
        // With several open attempts the first one returned is used. Its status and examiner
        // remark go to the client along with the timer values.
        if (!CollectionUtils.isEmpty(list)) {
            userOperateId = list.get(0).getId();
            result.setRemainingTime(list.get(0).getRemainingTime());
            result.setStatus(list.get(0).getStatus());
            result.setExaminerRemark(list.get(0).getExaminerRemark());
            result.setId(userOperateId);
            result.setCheckDuration(check.getCheckDuration());

            LambdaQueryWrapper<UserOperateDetail> detailWrapper = new LambdaQueryWrapper<>();
            detailWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
            List<UserOperateDetail> detailList = userOperateDetailMapper.selectList(detailWrapper);
            result.setDetailNum(detailList.size());


            List<UserOperateCatagoryVo> catagoryList = new ArrayList<>();

            String take = messageSource.getMessage("training.operate.take", null, locale);

            // The tree groups the attempt items by the category names copied from the snapshot,
            // and each item carries its parsed parameter and picture lists.
            List<String> catagoryNameList = userOperateDetailMapper.groupByCatagory(userOperateId);
            for (String catagoryName : catagoryNameList) {
                LambdaQueryWrapper<UserOperateDetail> catagoryWrapper = new LambdaQueryWrapper<>();
                catagoryWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
                catagoryWrapper.eq(UserOperateDetail::getCategoryName, catagoryName);
                List<UserOperateDetail> catagoryDetailList = userOperateDetailMapper.selectList(catagoryWrapper);

                UserOperateCatagoryVo catagoryVo = new UserOperateCatagoryVo();
                catagoryVo.setCatagoryName(catagoryName);

                List<UserOperateDetailVo> detailVoList = new ArrayList<>();

                for (UserOperateDetail detail : catagoryDetailList) {
                    UserOperateDetailVo detailVo = new UserOperateDetailVo();
                    BeanUtils.copyProperties(detail, detailVo);

                    if (!StringUtils.isEmpty(detail.getDetailParameter())) {
                        detailVo.setPatameterList(JSONObject.parseArray(detail.getDetailParameter(), TrainingMaterialParameter.class));
                    }
                    if (!StringUtils.isEmpty(detail.getDetailUrl())) {
                        detailVo.setUrlList(JSONObject.parseArray(detail.getDetailUrl(), TrainingMaterialProductPicture.class));
                    }

                    if (detail.getDetailType().equals(2)) {
                        List<UserOperateDetailDataVo> detailDataVoList = new ArrayList<>();

                        LambdaQueryWrapper<UserOperateDetailData> dataWrapper = new LambdaQueryWrapper<>();
                        dataWrapper.eq(UserOperateDetailData::getUserOperateId, userOperateId);
                        dataWrapper.eq(UserOperateDetailData::getUserOperateDetailId, detail.getId());
                        List<UserOperateDetailData> detailDataList = userOperateDetailDataMapper.selectList(dataWrapper);

                        for (UserOperateDetailData detailData : detailDataList) {
                            UserOperateDetailDataVo detailDataVo = new UserOperateDetailDataVo();
                            BeanUtils.copyProperties(detailData, detailDataVo);
                            // Data rows named like the localized take label are flagged isNeedScan
                            // 1, as in joinCheck.
                            if (take.equals(detailData.getDataName())) {
                                detailDataVo.setIsNeedScan(1);
                            }
                            LambdaQueryWrapper<UserOperateAtta> attaWrapper = new LambdaQueryWrapper<>();
                            attaWrapper.eq(UserOperateAtta::getDetailType, 2);
                            attaWrapper.eq(UserOperateAtta::getBusinessKey, detailData.getId());
                            List<UserOperateAtta> attaList = userOperateAttaMapper.selectList(attaWrapper);
                            if (!CollectionUtils.isEmpty(attaList)) {
                                detailDataVo.setAttaList(attaList);
                            }

                            detailDataVoList.add(detailDataVo);
                        }

                        detailVo.setDetailDataList(detailDataVoList);
                    }
                    // Item attachments use detailType 1 with the item id; data-row attachments
                    // above use 2 with the row id.
                    LambdaQueryWrapper<UserOperateAtta> dataWrapper = new LambdaQueryWrapper<>();
                    dataWrapper.eq(UserOperateAtta::getDetailType, 1);
                    dataWrapper.eq(UserOperateAtta::getBusinessKey, detail.getId());
                    List<UserOperateAtta> attaList = userOperateAttaMapper.selectList(dataWrapper);
                    if (!CollectionUtils.isEmpty(attaList)) {
                        detailVo.setAttaList(attaList);
                    }

                    detailVoList.add(detailVo);
                }

                catagoryVo.setDetailList(detailVoList);
                catagoryList.add(catagoryVo);
            }
            result.setCatagoryList(catagoryList);
            return JsonResult.success(result);
        }
        return JsonResult.success();
    }

    /**
     * Starts or resumes an attempt on the examiner's side. The first attempt in status 0 or 1 is
     * reused; otherwise a new one is created in status 1 from the check's snapshot. The attempt's
     * category tree is returned, and the job user task is created if needed.
     */
    @Override
    public String examinerStartOperate(Integer operateCheckId, Integer userId) {
        UserOperateVo result = new UserOperateVo();

        OperateCheck check = operateCheckMapper.selectById(operateCheckId);

        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();

        BaseResult<UsersPojo> myUserResult = userApi.getUserById(userId);
        if (!myUserResult.getIsError()) {
            UsersPojo userPojo = myUserResult.getData();
            result.setUserId(userPojo.getId());
            result.setShowName(userPojo.getShowName());
            result.setUserName(userPojo.getUserName());
            result.setThumbUrl(userPojo.getThumbUrl());

            List<Integer> userIdList = new ArrayList<>();
            userIdList.add(userPojo.getId());
            Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
            if (!CollectionUtils.isEmpty(organizeMap)) {
                List<String> list = organizeMap.get(userPojo.getId());
                result.setOrganizes(list.get(0));
            }
        }

        Integer userOperateId = null;

        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
        operateWrapper.eq(UserOperate::getEnterpriseId, check.getEnterpriseId());
        operateWrapper.eq(UserOperate::getOperateCheckId, check.getId());
        operateWrapper.eq(UserOperate::getUserId, userId);
        List<Integer> statusList = new ArrayList<>();
        statusList.add(0);
        statusList.add(1);
        // Handed-in attempts (status 2) are not resumed here, so a new attempt can be started
        // beside them.
        operateWrapper.in(UserOperate::getStatus, statusList);
        List<UserOperate> list = userOperateMapper.selectList(operateWrapper);
        if (!CollectionUtils.isEmpty(list)) {
            userOperateId = list.get(0).getId();
        }
        if (userOperateId == null) {
            LambdaQueryWrapper<UserOperate> checkOperateWrapper = new LambdaQueryWrapper<>();
            checkOperateWrapper.eq(UserOperate::getEnterpriseId, check.getEnterpriseId());
            checkOperateWrapper.eq(UserOperate::getOperateCheckId, check.getId());
            checkOperateWrapper.eq(UserOperate::getUserId, userId);
            List<UserOperate> checkList = userOperateMapper.selectList(checkOperateWrapper);

            // For check type 0, the attempt limit counts every earlier record for this user and
            // check, whatever its status. With a check number of 3 and three existing rows, no new
            // attempt is created and the count-out message is returned. This branch runs only when
            // no record in status 0 or 1 was found, so a user with an attempt already in progress
            // can always resume it.
            if (check.getCheckType() == 0) {
                if (!CollectionUtils.isEmpty(checkList) && checkList.size() >= check.getCheckNumber()) {
                    return JsonResult.error(null, messageSource.getMessage("training.operate.count.out", null, locale));
                }
            }

            // The new attempt copies the check name and enterprise and starts directly in status
            // 1, in progress.
            UserOperate operate = new UserOperate();
            operate.setCreateTime(new Date());
            operate.setEnterpriseId(check.getEnterpriseId());
            operate.setUserId(userId);
            operate.setOperateCheckId(check.getId());
            operate.setCheckName(check.getCheckName());
            operate.setStatus(1);
            // remainingTime starts as the full duration in milliseconds, stored as text: a 30
            // minute check gives 1800000.
            operate.setRemainingTime(check.getCheckDuration() * 60 * 1000 + "");
            userOperateMapper.insert(operate);

            userOperateId = operate.getId();

            // Without a snapshot the attempt is created with no items, and the tree returned is
            // empty.
            LambdaQueryWrapper<OperateCheckTemplate> wrapper = new LambdaQueryWrapper<>();
            wrapper.eq(OperateCheckTemplate::getOperateCheckId, operateCheckId);
            OperateCheckTemplate checkTemplate = operateCheckTemplateMapper.selectOne(wrapper);
            if (checkTemplate != null) {
                LambdaQueryWrapper<OperateCheckTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
                detailWrapper.eq(OperateCheckTemplateDetail::getOperateCheckTemplateId, checkTemplate.getId());
                List<OperateCheckTemplateDetail> detailList = operateCheckTemplateDetailMapper.selectList(detailWrapper);
                if (!CollectionUtils.isEmpty(detailList)) {

                    // Each snapshot item becomes an attempt item; its score in the snapshot
                    // becomes the item's totalScore, the maximum it can earn.
                    for (OperateCheckTemplateDetail templateDetail : detailList) {
                        UserOperateDetail operateDetail = new UserOperateDetail();
                        operateDetail.setUserOperateId(operate.getId());
                        operateDetail.setCategoryName(templateDetail.getCategoryName());
                        operateDetail.setBarCode(templateDetail.getBarCode());
                        operateDetail.setDetailName(templateDetail.getDetailName());
                        operateDetail.setDetailUrl(templateDetail.getDetailUrl());
                        operateDetail.setDetailParameter(templateDetail.getDetailParameter());
                        operateDetail.setDetailType(templateDetail.getDetailType());
                        operateDetail.setIsRedline(templateDetail.getIsRedline());
                        operateDetail.setTotalScore(templateDetail.getScore());
                        operateDetail.setSort(templateDetail.getSort());
                        userOperateDetailMapper.insert(operateDetail);

                        // A type 2 item gets one data row per snapshot data row, and its
                        // totalScore is recomputed as the sum of those rows. Example: rows worth
                        // 2, 3 and 5 make the item worth 10.
                        if (templateDetail.getDetailType().equals(2)) {
                            LambdaQueryWrapper<OperateCheckTemplateDetailData> dataWrapper = new LambdaQueryWrapper<>();
                            dataWrapper.eq(OperateCheckTemplateDetailData::getOperateCheckTemplateId, templateDetail.getOperateCheckTemplateId());
                            dataWrapper.eq(OperateCheckTemplateDetailData::getOperateCheckTemplateDetailId, templateDetail.getId());
                            List<OperateCheckTemplateDetailData> detailDataList = operateCheckTemplateDetailDataMapper.selectList(dataWrapper);

                            Float totalScore = 0f;
                            for (OperateCheckTemplateDetailData detailData : detailDataList) {
                                UserOperateDetailData operateDetailData = new UserOperateDetailData();
                                operateDetailData.setUserOperateId(operate.getId());
                                operateDetailData.setUserOperateDetailId(operateDetail.getId());
                                operateDetailData.setDataName(detailData.getDataName());
                                operateDetailData.setIsRedline(detailData.getIsRedline());
                                operateDetailData.setTotalScore(detailData.getScore());
                                userOperateDetailDataMapper.insert(operateDetailData);

                                totalScore += detailData.getScore();
                            }
                            operateDetail.setTotalScore(totalScore);
                            userOperateDetailMapper.updateById(operateDetail);
                        }
                    }
                }
            }
            result.setRemainingTime(operate.getRemainingTime());
            result.setStatus(operate.getStatus());
        } else {
            // A resumed attempt keeps its stored remaining time and status, so the client's timer
            // continues from where it stopped.
            result.setRemainingTime(list.get(0).getRemainingTime());
            result.setStatus(list.get(0).getStatus());
        }

        result.setId(userOperateId);
        result.setCheckDuration(check.getCheckDuration());

        LambdaQueryWrapper<UserOperateDetail> detailWrapper = new LambdaQueryWrapper<>();
        detailWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
        List<UserOperateDetail> detailList = userOperateDetailMapper.selectList(detailWrapper);
        result.setDetailNum(detailList.size());

        List<UserOperateCatagoryVo> catagoryList = new ArrayList<>();

        String take = messageSource.getMessage("training.operate.take", null, locale);

        // This tree carries no attachments, unlike examinerJoinCheck; a freshly created attempt
        // has none yet.
        List<String> catagoryNameList = userOperateDetailMapper.groupByCatagory(userOperateId);
        if (!CollectionUtils.isEmpty(catagoryNameList)) {
            for (String catagoryName : catagoryNameList) {
                LambdaQueryWrapper<UserOperateDetail> catagoryWrapper = new LambdaQueryWrapper<>();
                catagoryWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
                catagoryWrapper.eq(UserOperateDetail::getCategoryName, catagoryName);
                List<UserOperateDetail> catagoryDetailList = userOperateDetailMapper.selectList(catagoryWrapper);

                UserOperateCatagoryVo catagoryVo = new UserOperateCatagoryVo();
                catagoryVo.setCatagoryName(catagoryName);

                List<UserOperateDetailVo> detailVoList = new ArrayList<>();

                for (UserOperateDetail detail : catagoryDetailList) {
                    UserOperateDetailVo detailVo = new UserOperateDetailVo();
                    BeanUtils.copyProperties(detail, detailVo);

                    if (!StringUtils.isEmpty(detail.getDetailParameter())) {
                        detailVo.setPatameterList(JSONObject.parseArray(detail.getDetailParameter(), TrainingMaterialParameter.class));
                    }
                    if (!StringUtils.isEmpty(detail.getDetailUrl())) {
                        detailVo.setUrlList(JSONObject.parseArray(detail.getDetailUrl(), TrainingMaterialProductPicture.class));
                    }

                    if (detail.getDetailType().equals(2)) {
                        List<UserOperateDetailDataVo> detailDataVoList = new ArrayList<>();

                        LambdaQueryWrapper<UserOperateDetailData> dataWrapper = new LambdaQueryWrapper<>();
                        dataWrapper.eq(UserOperateDetailData::getUserOperateId, userOperateId);
                        dataWrapper.eq(UserOperateDetailData::getUserOperateDetailId, detail.getId());
                        List<UserOperateDetailData> detailDataList = userOperateDetailDataMapper.selectList(dataWrapper);

                        for (UserOperateDetailData detailData : detailDataList) {
                            UserOperateDetailDataVo detailDataVo = new UserOperateDetailDataVo();
                            BeanUtils.copyProperties(detailData, detailDataVo);
                            if (take.equals(detailData.getDataName())) {
                                detailDataVo.setIsNeedScan(1);
                            }
                            detailDataVoList.add(detailDataVo);
                        }

                        detailVo.setDetailDataList(detailDataVoList);
                    }
                    detailVoList.add(detailVo);
                }

                catagoryVo.setDetailList(detailVoList);
                catagoryList.add(catagoryVo);
            }
        }
        result.setCatagoryList(catagoryList);

        // Called on every start or resume; it creates the job user task only once.
        saveJobUserTask(check, userId);

        return JsonResult.success(result);
    }


    /**
     * Examinee hand-in. The attempt moves to status 2 unless the examiner already finished it (3).
     * Remaining time and finish time are stored, every unjudged item and data row is scored as
     * wrong with 0, a study event is published, and the job task is updated for source 1 checks.
     */
    @Override
    public String handPapers(Integer userOperateId, String remainingTime) {
        UserOperate operate = userOperateMapper.selectById(userOperateId);
        if (operate == null) {
            return JsonResult.error(null, "INVALID_PARAMETER");
        }
        // A finished attempt keeps status 3, so a late hand-in does not reopen it.
        if (!operate.getStatus().equals(3)) {
            operate.setStatus(2);
        }
        operate.setRemainingTime(remainingTime);
        operate.setFinishTime(new Date());
        userOperateMapper.updateById(operate);
        LambdaQueryWrapper<UserOperateDetail> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
        List<UserOperateDetail> userOperateDetails = userOperateDetailMapper.selectList(queryWrapper);
        // Unjudged rows become wrong with 0, so examinerHandPapers later totals a complete set of
        // scores.
        for (UserOperateDetail userOperateDetail : userOperateDetails) {
            LambdaQueryWrapper<UserOperateDetailData> userOperateDetailDataQueryWrapper = new LambdaQueryWrapper<>();
            userOperateDetailDataQueryWrapper
                    .eq(UserOperateDetailData::getUserOperateDetailId, userOperateDetail.getId());
            List<UserOperateDetailData> userOperateDetailDatas = userOperateDetailDataMapper
                    .selectList(userOperateDetailDataQueryWrapper);
            if (!CollectionUtils.isEmpty(userOperateDetailDatas)) {
                for (UserOperateDetailData data : userOperateDetailDatas) {
                    // Only rows with both isRight and score null are filled; rows the examiner
                    // judged or scored keep their values.
                    if (data.getIsRight() == null && data.getScore() == null) {
                        data.setIsRight(0);
                        data.setScore(new Float(0));
                        userOperateDetailDataMapper.updateById(data);
                    }
                }
            }
            // The same rule applies to the item itself after its data rows.
            if (userOperateDetail.getIsRight() == null && userOperateDetail.getScore() == null) {
                userOperateDetail.setIsRight(0);
                userOperateDetail.setScore(new Float(0));
                userOperateDetailMapper.updateById(userOperateDetail);
            }
        }
        //发送kafka，上报用户学习信息
        sendStudyEvent(operate);
        // The check must exist; its source decides whether a job task is updated.
        OperateCheck operateCheck = operateCheckMapper.selectById(operate.getOperateCheckId());
        //任务单完成情况更新
        if (operateCheck.getSource() != null && operateCheck.getSource() == 1) {
            LambdaQueryWrapper<OperateCheckTemplate> templateLambdaQueryWrapper = new LambdaQueryWrapper<>();
            // limit 1 is appended so selectOne returns one snapshot even when several exist for
            // the check.
            templateLambdaQueryWrapper.eq(OperateCheckTemplate::getOperateCheckId, operate.getOperateCheckId()).last(" limit 1 ");
            OperateCheckTemplate template = operateCheckTemplateMapper.selectOne(templateLambdaQueryWrapper);
            updateJobUserTask(operate, operateCheck, template);
        }
        return JsonResult.success();
    }


    /**
     * Builds a study event and sends it as JSON to the training topic. The event holds the current
     * time, the user's first shop organization, the localized study text, the company name, and
     * the coordinates and address of the user's first privileged department. Nothing is sent when
     * no shop name is found.
     */
    public void sendStudyEvent(UserOperate userOperate) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        StudyEvent studyEvent = new StudyEvent();
        studyEvent.setDate(new Date());
        Integer userId = userOperate.getUserId();
        Integer groupId = userOperate.getEnterpriseId();
        //通过userid找组织
        studyEvent.setShop(findShopNameByUserId(userId, groupId));
        //study
        String taskStudy = messageSource.getMessage("training.job.course.task.study", null, locale);
        studyEvent.setEvent(taskStudy);
        //设置companyName
        BaseResult<EnterpriseGroupMo> enterpriseGroup = enterpriseGroupsApi.getEnterpriseByGroupIdApi(groupId);
        // The company name is empty when the enterprise lookup fails or returns no data.
        if (!enterpriseGroup.getIsError() && Objects.nonNull(enterpriseGroup.getData())) {
            studyEvent.setCompanyName(enterpriseGroup.getData().getName());
        } else {
            studyEvent.setCompanyName("");
        }
        // Location fields are set only when the privilege lookup succeeds with at least one
        // department; the first department is used.
        BaseResult<List<DepartmentPojo>> departmentsBeanResult = userDepPrivilegeApi.getPrivilegeDepBeanByUserIdAndGroupId(userId, groupId, true);
        if (departmentsBeanResult.getIsError() == false && !CollectionUtils.isEmpty(departmentsBeanResult.getData())) {
            studyEvent.setLatitude(departmentsBeanResult.getData().get(0).getLatitude());
            studyEvent.setLongitude(departmentsBeanResult.getData().get(0).getLongitude());
            studyEvent.setAddress(departmentsBeanResult.getData().get(0).getAddress());
        }
        // The shop name is checked after the remote lookups, so those calls still run when nothing
        // is sent.
        if (StringUtils.isEmpty(studyEvent.getShop())) {
            return;
        }
        kafkaTemplate.send(kafkaTrainingTopic, JSON.toJSONString(studyEvent));
    }

    /**
     * Asks the organize service for the user's organization levels with departments shown, and
     * returns the first entry, or an empty string when the call fails or returns none for this
     * user.
     */
    private String findShopNameByUserId(Integer userId, Integer groupId) {
        // 通过userid找组织
        Map<Integer, List<String>> shopMap = new HashMap<>();
        UsersAndOrgsMo usersAndOrgsMo = new UsersAndOrgsMo();
        usersAndOrgsMo.setGroupId(groupId);
        usersAndOrgsMo.setUserIdList(Collections.singletonList(userId));
        usersAndOrgsMo.setShowDepartment(true);
        BaseResult<Map<Integer, List<String>>> baseResult = userOrganizeApi.getUserOrganizeLevelByUserIds(usersAndOrgsMo);
        if (baseResult != null && !Objects.isNull(baseResult.getData())) {
            shopMap = baseResult.getData();
        }
        List<String> pojoList = shopMap.get(userId);
        String shopName = "";
        if (!CollectionUtils.isEmpty(pojoList)) {
            // distinct keeps the order in which entries are met, so the name returned is the first
            // one the service listed.
            pojoList = pojoList.stream().distinct().collect(Collectors.toList());
            shopName = pojoList.get(0);
        }
        return shopName;
    }

    /**
     * True only when the first open attempt found (status 1 or 2) is in status 1. No open attempt,
     * or a status 2 attempt first, gives false. The check must exist, because its fields are read
     * without a null check.
     */
    @Override
    public String hasOperate(Integer groupId, Integer userId, Integer operateCheckId) {
        OperateCheck operateCheck = operateCheckMapper.selectById(operateCheckId);
        LambdaQueryWrapper<UserOperate> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(UserOperate::getEnterpriseId, operateCheck.getEnterpriseId());
        queryWrapper.eq(UserOperate::getOperateCheckId, operateCheck.getId());
        queryWrapper.eq(UserOperate::getUserId, userId);
        List<Integer> statusList = new ArrayList<>();
        //待进行
        statusList.add(1);
        //待批改
        statusList.add(2);
        queryWrapper.in(UserOperate::getStatus, statusList);
        List<UserOperate> userOperateList = userOperateMapper.selectList(queryWrapper);
        if (CollectionUtils.isEmpty(userOperateList)) {
            return JsonResult.success(false);
        }
        if (userOperateList.get(0).getStatus().equals(1)) {
            return JsonResult.success(true);
        }
        return JsonResult.success(false);
    }

    /**
     * Builds the category tree of any attempt by id, with profile, remark, status, timer values
     * and attachments, for the detail screens. An unknown attempt id returns the bare
     * INVALID_PARAMETER code instead of JsonResult text.
     */
    @Override
    public String getOperateDetailById(Integer userOperateId) {
        UserOperateVo result = new UserOperateVo();
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        UserOperate userOperate = userOperateMapper.selectById(userOperateId);
        if (ObjectUtils.isEmpty(userOperate)) {
            return "INVALID_PARAMETER";
        }
        OperateCheck operateCheck = operateCheckMapper.selectById(userOperate.getOperateCheckId());
        //填充员工信息
        BaseResult<UsersPojo> myUserResult = userApi.getUserById(userOperate.getUserId());
        if (!myUserResult.getIsError()) {
            UsersPojo userPojo = myUserResult.getData();
            result.setUserId(userPojo.getId());
            result.setShowName(userPojo.getShowName());
            result.setUserName(userPojo.getUserName());
            //获取用户头像
            result.setThumbUrl(userPojo.getThumbUrl());
            List<Integer> userIds = new ArrayList<>();
            userIds.add(userPojo.getId());
            //获取用户组织信息
            Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIds, userPojo.getGroupId());
            if (!CollectionUtils.isEmpty(userOrganizeMap)) {
                List<String> organizeList = userOrganizeMap.get(userPojo.getId());
                result.setOrganizes(organizeList.get(0));
            }
        }
        // The attempt's stored remark, remaining time and status are returned as they are, so this
        // view works in any status.
        result.setExaminerRemark(userOperate.getExaminerRemark());
        result.setRemainingTime(userOperate.getRemainingTime());
        result.setStatus(userOperate.getStatus());
        result.setId(userOperateId);
        //考核限时
        result.setCheckDuration(operateCheck.getCheckDuration());
        //填充题目信息
        LambdaQueryWrapper<UserOperateDetail> userOperateDetailQueryWrapper = new LambdaQueryWrapper<>();
        userOperateDetailQueryWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
        List<UserOperateDetail> userOperateDetailList = userOperateDetailMapper.selectList(userOperateDetailQueryWrapper);
        //题目数量
        result.setDetailNum(userOperateDetailList.size());
        List<UserOperateCatagoryVo> catagoryList = new ArrayList<>();
        //拍摄
        String take = messageSource.getMessage("training.operate.take", null, locale);
        // Groups, data rows, isNeedScan flags and attachments are built the same way as in
        // joinCheck, but without the presence check.
        List<String> catagoryNameList = userOperateDetailMapper.groupByCatagory(userOperateId);
        for (String catagoryName : catagoryNameList) {
            //获取详情
            LambdaQueryWrapper<UserOperateDetail> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
            queryWrapper.eq(UserOperateDetail::getCategoryName, catagoryName);
            List<UserOperateDetail> list = userOperateDetailMapper.selectList(queryWrapper);
            UserOperateCatagoryVo catagory = new UserOperateCatagoryVo();
            catagory.setCatagoryName(catagoryName);
            List<UserOperateDetailVo> detailList = new ArrayList<>();
            for (UserOperateDetail detail : list) {
                UserOperateDetailVo detailVo = new UserOperateDetailVo();
                BeanUtils.copyProperties(detail, detailVo);
                //商品标准参数，将json转成对象
                if (!StringUtils.isEmpty(detail.getDetailParameter())) {
                    detailVo.setPatameterList(JSONObject.parseArray(detail.getDetailParameter(), TrainingMaterialParameter.class));
                }
                if (!StringUtils.isEmpty(detail.getDetailUrl())) {
                    detailVo.setUrlList(JSONObject.parseArray(detail.getDetailUrl(), TrainingMaterialProductPicture.class));
                }
                if (detail.getDetailType().equals(2)) {
                    List<UserOperateDetailDataVo> detailDataList = new ArrayList<>();
                    LambdaQueryWrapper<UserOperateDetailData> detailDataQueryWrapper = new LambdaQueryWrapper<>();
                    detailDataQueryWrapper.eq(UserOperateDetailData::getUserOperateId, userOperateId);
                    detailDataQueryWrapper.eq(UserOperateDetailData::getUserOperateDetailId, detail.getId());
                    List<UserOperateDetailData> detailDataOperateDetailDatas = userOperateDetailDataMapper.selectList(detailDataQueryWrapper);
                    for (UserOperateDetailData detailData : detailDataOperateDetailDatas) {
                        UserOperateDetailDataVo detailDataVo = new UserOperateDetailDataVo();
                        BeanUtils.copyProperties(detailData, detailDataVo);
                        if (take.equals(detailData.getDataName())) {
                            detailDataVo.setIsNeedScan(1);
                        }
                        LambdaQueryWrapper<UserOperateAtta> queryWrapper2 = new LambdaQueryWrapper<>();
                        queryWrapper2.eq(UserOperateAtta::getDetailType, 2);
                        queryWrapper2.eq(UserOperateAtta::getBusinessKey, detailData.getId());
                        List<UserOperateAtta> detailDataUserOperateAttas = userOperateAttaMapper.selectList(queryWrapper2);
                        if (!CollectionUtils.isEmpty(detailDataUserOperateAttas)) {
                            detailDataVo.setAttaList(detailDataUserOperateAttas);
                        }
                        detailDataList.add(detailDataVo);
                    }
                    detailVo.setDetailDataList(detailDataList);
                }
                //获取附件
                LambdaQueryWrapper<UserOperateAtta> queryWrapper2 = new LambdaQueryWrapper<>();
                queryWrapper2.eq(UserOperateAtta::getDetailType, 1);
                queryWrapper2.eq(UserOperateAtta::getBusinessKey, detail.getId());
                List<UserOperateAtta> userOperateAttas = userOperateAttaMapper.selectList(queryWrapper2);
                if (!CollectionUtils.isEmpty(userOperateAttas)) {
                    detailVo.setAttaList(userOperateAttas);
                }
                detailList.add(detailVo);
            }
            catagory.setDetailList(detailList);
            catagoryList.add(catagory);
        }
        result.setCatagoryList(catagoryList);
        return JsonResult.success(result);
    }

    /**
     * Returns one attempt item with its data rows and attachments. Unlike the tree builders, it
     * neither sets isNeedScan nor parses the parameter and picture JSON. The item must exist.
     */
    @Override
    public String getUserOperateDetailById(Integer userOperateDetailId) {
        UserOperateDetailVo detailVo = new UserOperateDetailVo();
        UserOperateDetail detail = userOperateDetailMapper.selectById(userOperateDetailId);
        BeanUtils.copyProperties(detail, detailVo);
        if (detail.getDetailType().equals(2)) {
            List<UserOperateDetailDataVo> detailDataList = new ArrayList<>();
            LambdaQueryWrapper<UserOperateDetailData> detailDataQueryWrapper = new LambdaQueryWrapper<>();
            detailDataQueryWrapper.eq(UserOperateDetailData::getUserOperateId, detail.getUserOperateId());
            detailDataQueryWrapper.eq(UserOperateDetailData::getUserOperateDetailId, detail.getId());
            List<UserOperateDetailData> detailDataOperateDetailDatas = userOperateDetailDataMapper.selectList(detailDataQueryWrapper);
            for (UserOperateDetailData detailData : detailDataOperateDetailDatas) {
                UserOperateDetailDataVo detailDataVo = new UserOperateDetailDataVo();
                BeanUtils.copyProperties(detailData, detailDataVo);
                LambdaQueryWrapper<UserOperateAtta> queryWrapper2 = new LambdaQueryWrapper<>();
                queryWrapper2.eq(UserOperateAtta::getDetailType, 2);
                queryWrapper2.eq(UserOperateAtta::getBusinessKey, detailData.getId());
                List<UserOperateAtta> detailDataUserOperateAttas = userOperateAttaMapper.selectList(queryWrapper2);
                if (!CollectionUtils.isEmpty(detailDataUserOperateAttas)) {
                    detailDataVo.setAttaList(detailDataUserOperateAttas);
                }
                detailDataList.add(detailDataVo);
            }
            detailVo.setDetailDataList(detailDataList);
        }
        LambdaQueryWrapper<UserOperateAtta> queryWrapper3 = new LambdaQueryWrapper<>();
        queryWrapper3.eq(UserOperateAtta::getDetailType, 1);
        queryWrapper3.eq(UserOperateAtta::getBusinessKey, userOperateDetailId);
        List<UserOperateAtta> userOperateAttas3 = userOperateAttaMapper.selectList(queryWrapper3);
        if (!CollectionUtils.isEmpty(userOperateAttas3)) {
            detailVo.setAttaList(userOperateAttas3);
        }
        return JsonResult.success(detailVo);
    }


    /**
     * Scan history of one data row, newest first, as appended by answerQuestions on every call.
     */
    @Override
    public String getScanList(Integer userOperateDetailDataId) {
        LambdaQueryWrapper<UserOperateDetailDataScan> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(UserOperateDetailDataScan::getUserOperateDetailDataId, userOperateDetailDataId);
        queryWrapper.orderByDesc(UserOperateDetailDataScan::getCreateTime);
        List<UserOperateDetailDataScan> list = userOperateDetailDataScanMapper.selectList(queryWrapper);
        return JsonResult.success(list);
    }

    /**
     * Result summary after a hand-in. Only for a finished attempt (status 3) does it add the
     * attempts used, the attempts allowed, the chosen score and pass flag, and the caller's
     * ranking; otherwise only the status is returned.
     */
    @Override
    public String handPapersDetail(Integer userId, Integer userOperateId) {
        HandPapersVo result = new HandPapersVo();
        UserOperate operate = userOperateMapper.selectById(userOperateId);
        result.setStatus(operate.getStatus());
        if (operate.getStatus().equals(3)) {
            LambdaQueryWrapper<UserOperate> queryWrapper = new LambdaQueryWrapper<>();
            queryWrapper.eq(UserOperate::getUserId, operate.getUserId());
            queryWrapper.eq(UserOperate::getEnterpriseId, operate.getEnterpriseId());
            queryWrapper.eq(UserOperate::getOperateCheckId, operate.getOperateCheckId());
            queryWrapper.ne(UserOperate::getStatus, 0);
            queryWrapper.orderByAsc(UserOperate::getCreateTime);
            // Attempts used counts every status except 0, so in-progress and handed-in attempts
            // are included.
            List<UserOperate> userOperateList = userOperateMapper.selectList(queryWrapper);
            if (!CollectionUtils.isEmpty(userOperateList)) {
                //已考几次
                result.setUserCheckNumber(userOperateList.size());
                OperateCheck operateCheck = operateCheckMapper.selectById(operate.getOperateCheckId());
                //考核设置了几次
                if (operateCheck.getCheckType().equals(1)) {
                    // Attempts allowed: 1 for type 1 and checkNumber otherwise.
                    result.setCheckNumber(1);
                } else {
                    result.setCheckNumber(operateCheck.getCheckNumber());
                }
                result.setCheckScoreChoice(operateCheck.getCheckScoreChoice());
                // score is this attempt's own score, and choiceScore is the one selected under the
                // check's scoring mode.
                result.setScore(operate.getScore());
                if (operateCheck.getCheckScoreChoice().equals("0")) {
                    //考核取最高分
                    //最高分
                    for (UserOperate userOperate : userOperateList) {
                        // Mode "0" takes the highest score with strict <, so a tie keeps the
                        // earlier attempt; both pass fields follow that attempt.
                        if (userOperate.getScore() != null && result.getChoiceScore() < userOperate.getScore()) {
                            result.setChoiceScore(userOperate.getScore());
                            result.setIsPass(userOperate.getIsPass());
                            result.setCheckIsPass(userOperate.getIsPass());
                        }
                    }
                } else if (operateCheck.getCheckScoreChoice().equals("1")) {
                    //考核取最近一次考试结果
                    result.setChoiceScore(userOperateList.get(userOperateList.size() - 1).getScore());
                    // Mode "1" takes the score and pass flag of the newest attempt in creation
                    // order, even when they are null.
                    result.setIsPass(userOperateList.get(userOperateList.size() - 1).getIsPass());
                    //最高分
                    for (UserOperate userOperate : userOperateList) {
                        if (userOperate.getScore() != null && result.getChoiceScore() < userOperate.getScore()) {
                            result.setCheckIsPass(userOperate.getIsPass());
                        }
                    }
                }
                //填充超过多少名员工，通过userId和operateCheckId找排名
                OperateRankingVo vo = getOperateRanking(userId, operate.getOperateCheckId());
                //设置分子和分母
                result.setRankingNumerator(vo.getMyRanking());
                // The numerator is the caller's place among finished examinees from
                // getOperateRanking; the denominator is the checkTotalNum value that
                // getOperateRanking copies from the caller's entry.
                result.setRankingDenominator(vo.getCheckTotalNum());
            }
        }
        return JsonResult.success(result);
    }


	/**
	 * Returns one data row with its isNeedScan flag and its attachments (detailType 2). The row
	 * must exist.
	 */
	@Override
	public String getUserOperateDetailDataById(Integer userOperateDetailDataId) {
		UserOperateDetailDataVo userOperateDetailDataVo = new UserOperateDetailDataVo();
		Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
		String take = messageSource.getMessage("training.operate.take", null, locale);
		UserOperateDetailData userOperateDetailData = userOperateDetailDataMapper.selectById(userOperateDetailDataId);
		BeanUtils.copyProperties(userOperateDetailData, userOperateDetailDataVo);
		// isNeedScan is set when the row name equals the localized take label in the caller's
		// locale.
		if (take.equals(userOperateDetailData.getDataName())) {
			userOperateDetailDataVo.setIsNeedScan(1);
		}

		LambdaQueryWrapper<UserOperateAtta> userOperateAttaQueryWrapper = new LambdaQueryWrapper<>();
		userOperateAttaQueryWrapper.eq(UserOperateAtta::getDetailType, 2);
		userOperateAttaQueryWrapper.eq(UserOperateAtta::getBusinessKey, userOperateDetailData.getId());
		List<UserOperateAtta> uList = userOperateAttaMapper.selectList(userOperateAttaQueryWrapper);
		if (!CollectionUtils.isEmpty(uList)) {
			userOperateDetailDataVo.setAttaList(uList);
		}

		return JsonResult.success(userOperateDetailDataVo);
	}

    /**
     * Template name check within an enterprise. When an id is given, that template is excluded, so
     * keeping a template's own name while editing passes.
     */
    @Override
	public String vaildOperateTemplate(Integer groupId, Integer id, String name) {
		LambdaQueryWrapper<OperateTemplate> operateTemplateQueryWrapper = new LambdaQueryWrapper<>();
		operateTemplateQueryWrapper.eq(OperateTemplate::getEnterpriseId, groupId);
		operateTemplateQueryWrapper.eq(OperateTemplate::getTemplateName, name);
		if (id != null) {
			operateTemplateQueryWrapper.ne(OperateTemplate::getId, id);
		}
		List<OperateTemplate> list = operateTemplateMapper.selectList(operateTemplateQueryWrapper);
		if (!CollectionUtils.isEmpty(list)) {
			return JsonResult.error(null, "EXIST_DATA");
		}
		return JsonResult.success();
	}

	/**
	 * Deletes templates from a comma-separated id list after checking that each belongs to the
	 * caller's enterprise, then writes one log entry naming them. On the first template from
	 * another enterprise it returns NO_PERMISSION, after the templates before it in the list are
	 * already deleted.
	 */
	@Override
	public String deleteOperateTemplate(String operateTemplateIds, LogPojo pojo) {
		String[] idsStr = operateTemplateIds.split(",");
		StringBuffer templateNames = new StringBuffer();
		for (int i = 0; i < idsStr.length; i++) {
			if(StringUtils.isEmpty(idsStr[i])) {
				continue;
			}
			OperateTemplate operateTemplate = operateTemplateMapper.selectById(Integer.parseInt(idsStr[i]));
			// The enterprise of the log pojo is the permission boundary; an unknown id gives null
			// here and the comparison throws.
			if (!pojo.getEnterpriseId().equals(operateTemplate.getEnterpriseId())) {
				return JsonResult.error("NO_PERMISSION", "无权限删除");
			}
			this.deleteOperateTemplateById(Integer.parseInt(idsStr[i]));
			templateNames.append(";" + operateTemplate.getTemplateName());
		}

		// Names are collected with a leading ";" that substring(1) drops, so templates A and B
		// give "A;B" as the log parameter.
		pojo.setI18nParam(templateNames.substring(1));
		logApi.save(pojo);

		return JsonResult.success();
	}

	/**
	 * Lists the checks that use a template, newest first, with a display status computed the same
	 * way as in the paged list. The status is changed only on the returned objects; nothing is
	 * written back.
	 */
	@Override
	public String vaildDeleteOperate(Integer operateTemplateId) {
		LambdaQueryWrapper<OperateCheck> operateCheckQueryWrapper = new LambdaQueryWrapper<>();
		operateCheckQueryWrapper.eq(OperateCheck::getOperateTemplateId, operateTemplateId);
		operateCheckQueryWrapper.orderByDesc(OperateCheck::getCreateTime);
		List<OperateCheck> list = operateCheckMapper.selectList(operateCheckQueryWrapper);
		for (OperateCheck operateCheck : list) {
			// Not 0 or 3, with both dates set and now inside the window, shows 2; otherwise a past
			// end shows 3, and any other check keeps its stored status.
			if ((!operateCheck.getStatus().equals(0) && !operateCheck.getStatus().equals(3)
					&& operateCheck.getStartTime() != null && operateCheck.getEndTime() != null)
					&& (operateCheck.getStartTime().before(new Date())
							&& operateCheck.getEndTime().after(new Date()))) {
				operateCheck.setStatus(2);
			} else {
				if (operateCheck.getEndTime() != null) {
					if (operateCheck.getEndTime().before(new Date())) {
						operateCheck.setStatus(3);
					}
				}
			}
		}
		return JsonResult.success(list);
	}

	/**
	 * Returns the templates from the comma-separated list that some check still uses; success with
	 * no data means none are used.
	 */
	@Override
	public String vaildBatchDeleteOperate(String operateTemplateIds) {
		String[] idsStr = operateTemplateIds.split(",");
		List<String> idList = Arrays.asList(idsStr);
		LambdaQueryWrapper<OperateCheck> operateCheckQueryWrapper = new LambdaQueryWrapper<>();
		operateCheckQueryWrapper.in(OperateCheck::getOperateTemplateId, idList);
		List<OperateCheck> list = operateCheckMapper.selectList(operateCheckQueryWrapper);
		if (!CollectionUtils.isEmpty(list)) {
			// A template used by several checks appears several times in this id list, but the IN
			// query of selectBatchIds returns each template once.
			List<Integer> templateIdList = list.stream().map(OperateCheck::getOperateTemplateId)
					.collect(Collectors.toList());
			List<OperateTemplate> templateList = operateTemplateMapper.selectBatchIds(templateIdList);
			return JsonResult.success(templateList);
		}
		return JsonResult.success();
	}

	/**
	 * Writes isPublic into the check's status field and saves it.
	 */
	@Override
	public String operateCheckPublish(Integer operateCheckId, Integer isPublic) {
		OperateCheck operateCheck = operateCheckMapper.selectById(operateCheckId);
		if (operateCheck != null) {
			operateCheck.setStatus(isPublic);
		}

		operateCheckMapper.updateById(operateCheck);
		return JsonResult.success();
	}

	/**
	 * Closes a check now: status 3, end time set to the current time, and isClose 1. The stored
	 * add messages for examinees and examiners of this check are then updated with the current
	 * time in yyyy-MM-dd HH:mm:ss.
	 */
	@Override
	public String operateCheckClose(Integer operateCheckId) {
		OperateCheck operateCheck = operateCheckMapper.selectById(operateCheckId);
		if (operateCheck != null) {
			operateCheck.setStatus(3);
		}
		operateCheck.setEndTime(new Date());
		operateCheck.setIsClose(1);
		operateCheckMapper.updateById(operateCheck);

		// 更新所有消息状态
		jPushService.updateMessagesByObjectType(operateCheck.getId(), "TYPE_OPEADD_USER_TYPE", null, null,
				1, DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		jPushService.updateMessagesByObjectType(operateCheck.getId(), "TYPE_OPEADD_EXAMINER_TYPE", null,
				null, 1, DateUtils.format(new Date(), "yyyy-MM-dd HH:mm:ss"));
		return JsonResult.success();
	}

	/**
	 * Ranks the check's examinees by chosen score. Examinees who have not finished go to ingList:
	 * type 0 with fewer than checkNumber finished attempts, type 1 with none. The rest are sorted
	 * by score, highest first, and numbered from 1. The caller's entry from either list is copied
	 * into the result, so myRanking stays unset for a caller who has not finished.
	 */
	@Override
	public OperateRankingVo getOperateRanking(Integer userId, Integer operateCheckId) {
		OperateRankingVo result = new OperateRankingVo();
		List<OperateRankingVo> rankingList = new ArrayList<>();
		List<OperateRankingVo> ingList = new ArrayList<>();
		OperateCheck operateCheck = operateCheckMapper.selectById(operateCheckId);
		
		LambdaQueryWrapper<OperateCheckUser> operateCheckUserQueryWrapper = new LambdaQueryWrapper<>();
		operateCheckUserQueryWrapper.eq(OperateCheckUser::getOperateCheckId, operateCheckId);
		// With no assigned examinees the method returns a result with neither list set.
		List<OperateCheckUser> userList = operateCheckUserMapper.selectList(operateCheckUserQueryWrapper);
		if (!CollectionUtils.isEmpty(userList)) {
			result.setTotalUserNum(userList.size());
			for (OperateCheckUser operateCheckUser : userList) {
				OperateRankingVo operateRankingVo = new OperateRankingVo();
				BaseResult<UsersPojo> myUserResult = userApi.getUserById(operateCheckUser.getUserId());
				if (!myUserResult.getIsError()) {
					UsersPojo userPojo = myUserResult.getData();
					// 设置用户基本信息
					operateRankingVo.setUserId(userPojo.getId());
					operateRankingVo.setShowName(userPojo.getShowName());
					operateRankingVo.setUserName(userPojo.getUserName());
					operateRankingVo.setThumbUrl(userPojo.getThumbUrl());
					List<Integer> userIdList = new ArrayList<>();
					userIdList.add(userPojo.getId());
					Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList,
							userPojo.getGroupId());
					if (!CollectionUtils.isEmpty(organizeMap)) {
						List<String> list = organizeMap.get(userPojo.getId());
						operateRankingVo.setOrganizes(list.get(0));
					}
				}
				// Only finished attempts (status 3) count for ranking; handed-in ones wait for the
				// examiner.
				LambdaQueryWrapper<UserOperate> userOperateQueryWrapper = new LambdaQueryWrapper<>();
				userOperateQueryWrapper.eq(UserOperate::getEnterpriseId, operateCheckUser.getEnterpriseId());
				userOperateQueryWrapper.eq(UserOperate::getUserId, operateCheckUser.getUserId());
				userOperateQueryWrapper.eq(UserOperate::getOperateCheckId, operateCheckUser.getOperateCheckId());
				userOperateQueryWrapper.eq(UserOperate::getStatus, 3);
				List<UserOperate> userOperateList = userOperateMapper.selectList(userOperateQueryWrapper);
				// For type 0 an examinee is ranked only after checkNumber finished attempts.
				// Example: checkNumber 2 with one attempt puts the user in ingList with checkNum 1
				// of 2.
				if (operateCheck.getCheckType().equals(0)) {
					if (CollectionUtils.isEmpty(userOperateList)) {
						operateRankingVo.setCheckTotalNum(operateCheck.getCheckNumber());
						operateRankingVo.setCheckNum(0);
						ingList.add(operateRankingVo);
						continue;
					} else if (userOperateList.size() < operateCheck.getCheckNumber()) {
						operateRankingVo.setCheckTotalNum(operateCheck.getCheckNumber());
						operateRankingVo.setCheckNum(userOperateList.size());
						ingList.add(operateRankingVo);
						continue;
					}

				} else {
					// Any check type other than 0 ranks a user after one finished attempt; the
					// unfinished entry shows 0 of 1.
					if (CollectionUtils.isEmpty(userOperateList)) {
						operateRankingVo.setCheckTotalNum(1);
						operateRankingVo.setCheckNum(0);
						ingList.add(operateRankingVo);
						continue;
					}
				}

				// Mode "0" takes the highest finished score; mode "1" takes the score of the last
				// attempt in the list that has one. The sort below compares scores, so every
				// ranked entry needs a non-null score.
				if (operateCheck.getCheckScoreChoice().equals("0")) {
					for (UserOperate userOperate : userOperateList) {
						// 取测评完成的考核分数最高的分数
						if (userOperate.getScore() != null && operateRankingVo.getScore() <= userOperate.getScore()) {
							operateRankingVo.setScore(userOperate.getScore());
						}
					}
				} else if (operateCheck.getCheckScoreChoice().equals("1")) {
					for (int j = userOperateList.size() - 1; j >= 0; j--) {
						UserOperate userOperate = userOperateList.get(j);
						if (userOperate.getScore() != null) {
							operateRankingVo.setScore(userOperate.getScore());
							break;
						}
					}
				}

				rankingList.add(operateRankingVo);
			}

			// Collections.sort is stable, so equal scores keep their list order. Example: scores
			// 90, 75 and 90 rank the two 90s as 1 and 2 in list order and 75 as 3.
			Collections.sort(rankingList, new Comparator<OperateRankingVo>() {
				public int compare(OperateRankingVo arg0, OperateRankingVo arg1) {
					return arg1.getScore().compareTo(arg0.getScore());
				}
			});

			if (!CollectionUtils.isEmpty(rankingList)) {
				// Places are assigned after the sort; the caller's place, counts, profile and
				// score are copied into the result.
				for (int i = 0; i < rankingList.size(); i++) {
					OperateRankingVo operateRankingVo = rankingList.get(i);
					operateRankingVo.setMyRanking(i + 1);
					if (operateRankingVo.getUserId().equals(userId)) {
						result.setMyRanking(operateRankingVo.getMyRanking());
						result.setCheckNum(operateRankingVo.getCheckNum());
						result.setCheckTotalNum(operateRankingVo.getCheckTotalNum());
						result.setUserId(operateRankingVo.getUserId());
						result.setShowName(operateRankingVo.getShowName());
						result.setUserName(operateRankingVo.getUserName());
						result.setThumbUrl(operateRankingVo.getThumbUrl());
						result.setOrganizes(operateRankingVo.getOrganizes());
						result.setScore(operateRankingVo.getScore());
					}

				}
			}

			// A caller still in progress gets counts, profile and score from ingList, without a
			// place.
			if (!CollectionUtils.isEmpty(ingList)) {
				for (OperateRankingVo operateRankingVo : ingList) {
					if (operateRankingVo.getUserId().equals(userId)) {
						result.setCheckNum(operateRankingVo.getCheckNum());
						result.setCheckTotalNum(operateRankingVo.getCheckTotalNum());
						result.setUserId(operateRankingVo.getUserId());
						result.setShowName(operateRankingVo.getShowName());
						result.setUserName(operateRankingVo.getUserName());
						result.setThumbUrl(operateRankingVo.getThumbUrl());
						result.setOrganizes(operateRankingVo.getOrganizes());
						result.setScore(operateRankingVo.getScore());
					}

				}
			}
		} else {
			return result;
		}

		result.setRankingList(rankingList);
		result.setIngList(ingList);

		return result;
	}

	/**
	 * Deletes a check and everything under it. For each attempt it removes the scans, data rows,
	 * items and the attempt itself; then each snapshot with its data and items; then the examiner
	 * rows after deleting their add messages; then the examinee rows after deleting theirs; and
	 * finally the check. A non-null pojo limits the delete to the caller's enterprise.
	 */
	@Override
	public String deleteOperateCheck(Integer operateCheckId, LogPojo pojo) {
		OperateCheck operateCheck = operateCheckMapper.selectById(operateCheckId);
		if (pojo != null) {
			if (!pojo.getEnterpriseId().equals(operateCheck.getEnterpriseId())) {
				return JsonResult.error("NO_PERMISSION", "无权限删除");
			}
		}

		LambdaQueryWrapper<UserOperate> userOperateQueryWrapper = new LambdaQueryWrapper<>();
		userOperateQueryWrapper.eq(UserOperate::getOperateCheckId, operateCheckId);
		List<UserOperate> userOperateList = userOperateMapper.selectList(userOperateQueryWrapper);
		if (!CollectionUtils.isEmpty(userOperateList)) {
			for (UserOperate userOperate : userOperateList) {
				// 删除所有详情数据
				LambdaQueryWrapper<UserOperateDetailDataScan> userOperateDetailDataScanQueryWrapper = new LambdaQueryWrapper<>();
				userOperateDetailDataScanQueryWrapper.eq(UserOperateDetailDataScan::getUserOperateId,
						userOperate.getId());
				userOperateDetailDataScanMapper.delete(userOperateDetailDataScanQueryWrapper);
				LambdaQueryWrapper<UserOperateDetailData> userOperateDetailDataQueryWrapper = new LambdaQueryWrapper<>();
				userOperateDetailDataQueryWrapper.eq(UserOperateDetailData::getUserOperateId, userOperate.getId());
				userOperateDetailDataMapper.delete(userOperateDetailDataQueryWrapper);
				// 删除所有详情项
				LambdaQueryWrapper<UserOperateDetail> userOperateDetailQueryWrapper = new LambdaQueryWrapper<>();
				userOperateDetailQueryWrapper.eq(UserOperateDetail::getUserOperateId, userOperate.getId());
				userOperateDetailMapper.delete(userOperateDetailQueryWrapper);
				// 删除人员操作表
				userOperateMapper.deleteById(userOperate.getId());
				
				// The log is written once per deleted attempt, each time with that attempt's check
				// name; a check with no attempts writes no log.
				if (pojo != null) {
					pojo.setI18nParam(userOperate.getCheckName());
					logApi.save(pojo);
				}
			}
		}

		// Data rows are deleted before items and items before the header, the reverse of the order
		// in which saveOperateCheck inserted them.
		LambdaQueryWrapper<OperateCheckTemplate> operateCheckTemplateQueryWrapper = new LambdaQueryWrapper<>();
		operateCheckTemplateQueryWrapper.eq(OperateCheckTemplate::getOperateCheckId, operateCheckId);
		List<OperateCheckTemplate> operateCheckTemplateList = operateCheckTemplateMapper
				.selectList(operateCheckTemplateQueryWrapper);
		if (!CollectionUtils.isEmpty(operateCheckTemplateList)) {
			for (OperateCheckTemplate operateCheckTemplate : operateCheckTemplateList) {
				LambdaQueryWrapper<OperateCheckTemplateDetailData> operateCheckTemplateDetailDataQueryWrapper = new LambdaQueryWrapper<>();
				operateCheckTemplateDetailDataQueryWrapper.eq(OperateCheckTemplateDetailData::getOperateCheckTemplateId,
						operateCheckTemplate.getId());
				operateCheckTemplateDetailDataMapper.delete(operateCheckTemplateDetailDataQueryWrapper);

				LambdaQueryWrapper<OperateCheckTemplateDetail> operateCheckTemplateDetailQueryWrapper = new LambdaQueryWrapper<>();
				operateCheckTemplateDetailQueryWrapper.eq(OperateCheckTemplateDetail::getOperateCheckTemplateId,
						operateCheckTemplate.getId());
				operateCheckTemplateDetailMapper.delete(operateCheckTemplateDetailQueryWrapper);

				operateCheckTemplateMapper.deleteById(operateCheckTemplate.getId());
			}
		}

		// Messages are deleted one examiner at a time before the examiner rows go, because the
		// rows supply the user ids.
		LambdaQueryWrapper<OperateCheckExaminer> operateCheckExaminerQueryWrapper = new LambdaQueryWrapper<>();
		operateCheckExaminerQueryWrapper.eq(OperateCheckExaminer::getOperateCheckId, operateCheckId);
		List<OperateCheckExaminer> operateCheckExaminerList = operateCheckExaminerMapper
				.selectList(operateCheckExaminerQueryWrapper);
		for (OperateCheckExaminer operateCheckExaminer : operateCheckExaminerList) {
			jPushService.deleteMessages(operateCheckId, "TYPE_OPEADD_EXAMINER_TYPE",
					operateCheckExaminer.getUserId(), null, 1);
		}
		operateCheckExaminerMapper.delete(operateCheckExaminerQueryWrapper);

		LambdaQueryWrapper<OperateCheckUser> operateCheckUserQueryWrapper = new LambdaQueryWrapper<>();
		operateCheckUserQueryWrapper.eq(OperateCheckUser::getOperateCheckId, operateCheckId);
		List<OperateCheckUser> list = operateCheckUserMapper.selectList(operateCheckUserQueryWrapper);
		for (OperateCheckUser operateCheckUser : list) {
			jPushService.deleteMessages(operateCheckId, "TYPE_OPEADD_USER_TYPE", operateCheckUser.getUserId(),
					null, 1);
		}

		operateCheckUserMapper.delete(operateCheckUserQueryWrapper);

		// The check row is removed last, after every row that points at it.
		operateCheckMapper.deleteById(operateCheckId);

		return JsonResult.success();
	}

	/**
	 * Check name uniqueness in an enterprise. It is narrowed to one job (businessKey) and one
	 * source when those are given, and excludes the check being edited when id is given.
	 */
	@Override
	public String vaildOperateCheck(Integer groupId, Integer id, Integer jobId, String name, Integer source) {
		LambdaQueryWrapper<OperateCheck> operateCheckQueryWrapper = new LambdaQueryWrapper<>();
		operateCheckQueryWrapper.eq(OperateCheck::getEnterpriseId, groupId);
		operateCheckQueryWrapper.eq(OperateCheck::getCheckName, name);
		if (jobId != null) {// 岗位
			operateCheckQueryWrapper.eq(OperateCheck::getBusinessKey, jobId);
		}
		if (source != null) {
			operateCheckQueryWrapper.eq(OperateCheck::getSource, source);
		}
		if (id != null) {
			operateCheckQueryWrapper.ne(OperateCheck::getId, id);
		}
		List<OperateCheck> list = operateCheckMapper.selectList(operateCheckQueryWrapper);
		if (!CollectionUtils.isEmpty(list)) {
			return JsonResult.error(null, "EXIST_DATA");
		}

		return JsonResult.success();
	}

	/**
	 * Presence heartbeat from the examiner's page. It refreshes checkIngExaminer plus the attempt
	 * id with the examiner's id and an expiry of 30, then returns the examinee key's value so the
	 * page can tell whether the examinee is present. joinCheck reads the key written here.
	 */
	@Override
	public String checkIngExaminer(Integer userId, Integer userOperateId) {

		this.redisBaseApi.setExpire("checkIngExaminer" + userOperateId, userId + "", 30);

		// A cache error is passed on as an error with the cache's message.
		com.teldatro.pojo.BaseResult<String> result1 = redisBaseApi.get("checkIngUser" + userOperateId);
		if (!result1.getIsError()) {
			return JsonResult.success(result1.getData());
		} else {
			return JsonResult.error(null, result1.getMessage());
		}
	}

	/**
	 * The examinee's side of the heartbeat: it refreshes checkIngUser and returns the examiner
	 * key's value.
	 */
	@Override
	public String checkIngUser(Integer userId, Integer userOperateId) {
		this.redisBaseApi.setExpire("checkIngUser" + userOperateId, userId + "", 30);

		com.teldatro.pojo.BaseResult<String> result1 = redisBaseApi.get("checkIngExaminer" + userOperateId);
		if (!result1.getIsError()) {
			return JsonResult.success(result1.getData());
		} else {
			return JsonResult.error(null, result1.getMessage());
		}
	}


    /**
     * Per-examinee report for one check. Each row holds profile, roles, post, parent,
     * organizations, attempts done and allowed, chosen score, pass flag, status (1 not started, 2
     * in progress, 3 finished) and times. The result also holds the finish rate over all users and
     * the pass rate over finished users.
     */
    @Override
    public TraineeAnalysisVo getTraineeAnalysis(TraineeAnalysisReq req, Users users) {
        TraineeAnalysisVo result = new TraineeAnalysisVo();
        List<TraineeAnalysisUserVo> userVoList = new ArrayList<>();
        List<Integer> idList = new ArrayList<>();
        // A keyword or organization filter is resolved to user ids by getCheckParameters. When the
        // filter is in effect and matches nobody, the empty result is returned at once; when
        // isEffect is not "1", all examinees are listed.
        if (!StringUtils.isEmpty(req.getKeyWord()) || !StringUtils.isEmpty(req.getOrganizeIds())) {
            Map userMap = userUtilService.getCheckParameters(req.getKeyWord(), null, req.getOrganizeIds(), users);
            if (userMap.get("isEffect").toString().equals("1")) {
                idList = (List<Integer>) userMap.get("userList");
                if (CollectionUtils.isEmpty(idList)) {
                    return result;
                }
            }
        }
        // The check must exist, because its type, number and enterprise are read without a null
        // check.
        OperateCheck check = operateCheckMapper.selectById(req.getOperateCheckId());
        LambdaQueryWrapper<OperateCheckUser> userWrapper = new LambdaQueryWrapper<>();
        userWrapper.eq(OperateCheckUser::getOperateCheckId, req.getOperateCheckId());
        if (!CollectionUtils.isEmpty(idList)) {
            userWrapper.in(OperateCheckUser::getUserId, idList);
        }
        List<OperateCheckUser> userList = operateCheckUserMapper.selectList(userWrapper);
        List<Integer> userIds = userList.stream().map(OperateCheckUser::getUserId).collect(Collectors.toList());
        BaseResult<List<UsersPojo>> userResult = userApi.getUserByIdList(userIds);
        List<Integer> allUserId = userResult.getData().stream().map(UsersPojo::getUserId).collect(Collectors.toList());
        Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
        if (!CollectionUtils.isEmpty(allUserId)) {
            Map<String, Object> parameter = new HashMap<>();
            // The role service takes the ids as one comma-joined string.
            parameter.put("userIds", org.apache.commons.lang.StringUtils.join(allUserId, ","));
            parameter.put("groupId", users.getGroupId());
            com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
            if(base != null && base.getData() != null) {
                userRoleMap = base.getData();
            }
        }
        Map<Integer, UserDutiesMo> dutiesMap = userUtilService.selectDutiesMap(allUserId, users.getGroupId());
        Map<Integer, String> parentMap = userUtilService.selectParentMap(allUserId, users.getGroupId());
        Map<Integer, Integer> parentIdMap = userUtilService.selectParentIdMap(allUserId,users.getGroupId());
        // Rows and rates are built only when the batch profile call succeeds; otherwise the user
        // list is empty and the rates stay unset.
        if (!userResult.getIsError()) {
            int finishNum = 0;
            int passNum = 0;
            for (UsersPojo userPojo : userResult.getData()) {
                TraineeAnalysisUserVo user = new TraineeAnalysisUserVo();
                user.setUserId(userPojo.getId());
                user.setEmployeeNumber(userPojo.getEmployeeNumber());
                user.setShowName(userPojo.getShowName());
                user.setUserName(userPojo.getUserName());
                List<Integer> userIdList = new ArrayList<>();
                userIdList.add(userPojo.getId());
                Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
                if (!CollectionUtils.isEmpty(organizeMap)) {
                    // All of the user's organizations are listed, joined with ";" and a newline,
                    // unlike the other views, which show only the first.
                    user.setOrganizes(String.join(";\n", organizeMap.get(userPojo.getId())));
                }
                // Attempts allowed: checkNumber for type 0 and 1 for type 1.
                if (check.getCheckType().equals(0)) {
                    user.setCheckTotalNum(check.getCheckNumber());
                } else if (check.getCheckType().equals(1)) {
                    user.setCheckTotalNum(1);
                }
                // Only finished attempts (status 3), oldest first, count toward the row.
                LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
                operateWrapper.eq(UserOperate::getUserId, userPojo.getUserId());
                operateWrapper.eq(UserOperate::getEnterpriseId, check.getEnterpriseId());
                operateWrapper.eq(UserOperate::getOperateCheckId, req.getOperateCheckId());
                operateWrapper.eq(UserOperate::getStatus, 3);
                operateWrapper.orderByAsc(UserOperate::getCreateTime);
                List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
                if (!CollectionUtils.isEmpty(operateList)) {
                    user.setCheckNum(operateList.size());
                    // Mode "0" takes the highest score, and with <= a tie goes to the later
                    // attempt. Mode "1" takes the newest attempt with both a score and a pass
                    // flag.
                    if (check.getCheckScoreChoice().equals("0")) {
                        for (UserOperate userOperate : operateList) {
                            if (userOperate.getScore() != null && user.getScore() <= userOperate.getScore()) {
                                user.setScore(userOperate.getScore());
                                user.setIsPass(userOperate.getIsPass());
                            }
                        }
                    } else if (check.getCheckScoreChoice().equals("1")) {
                        for (int i = operateList.size() - 1; i >= 0; i--) {
                            UserOperate operate = operateList.get(i);
                            if (operate.getScore() != null && operate.getIsPass() != null) {
                                user.setScore(operate.getScore());
                                user.setIsPass(operate.getIsPass());
                                break;
                            }
                        }
                    }
                    // Finished attempts reaching the allowed count give status 3, count toward
                    // finishNum and, with isPass 1, toward passNum. Fewer give status 2. A user
                    // with no finished attempt keeps an unset status, which the export shows as
                    // not started.
                    if (user.getCheckNum() == 0) {
                        user.setStatus(1);
                    } else if (user.getCheckNum() < user.getCheckTotalNum()) {
                        user.setStatus(2);
                        user.setStartTime(operateList.get(0).getCreateTime());
                    } else {
                        user.setStartTime(operateList.get(0).getCreateTime());
                        user.setStatus(3);
                        finishNum++;
                        if (user.getIsPass() != null && user.getIsPass() == 1) {
                            passNum++;
                        }
                        // For type 0, finish time is the finishTime of the checkNumber-th attempt;
                        // for type 1 it is the first attempt's. The start time is the first
                        // attempt's creation time.
                        if (check.getCheckType().equals(0)) {
                            if (operateList.size() >= check.getCheckNumber()) {
                                user.setFinishTime(operateList.get(check.getCheckNumber() - 1).getFinishTime());
                            }
                        } else if (check.getCheckType().equals(1)) {
                            user.setFinishTime(operateList.get(0).getFinishTime());
                        }
                    }
                }
                // Each role name is followed by ";" and a newline, and the last two characters are
                // cut, so roles A and B give "A;" newline "B".
                if (!CollectionUtils.isEmpty(userRoleMap.get(user.getUserId()))) {
                    StringBuilder role = new StringBuilder();
                    for (RolePojo rolePojo : userRoleMap.get(user.getUserId())) {
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    user.setRole(role.substring(0, role.length() - 2));
                }
                if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(user.getUserId()) != null) {
                    user.setPost(dutiesMap.get(user.getUserId()).getDutieName());
                }
                if (!CollectionUtils.isEmpty(parentMap)) {
                    user.setParentName(parentMap.get(user.getUserId()));
                }
                if (!CollectionUtils.isEmpty(parentIdMap)) {
                    user.setParentUserId(parentIdMap.get(user.getUserId()));
                }
                userVoList.add(user);
            }
            if (userResult.getData().size() > 0) {
                // Finish rate is finished users times 100 over all users, with one decimal and
                // ROUND_HALF_DOWN: 2 of 3 gives 66.7. Pass rate divides by finished users, so 1
                // pass of 2 finished gives 50.0; with none finished it stays unset.
                result.setFinishRate(new BigDecimal(finishNum * 100).divide(new BigDecimal(userResult.getData().size()), 1, BigDecimal.ROUND_HALF_DOWN).floatValue());
            }
            if (finishNum > 0) {
                result.setPassRate(new BigDecimal(passNum * 100).divide(new BigDecimal(finishNum), 1, BigDecimal.ROUND_HALF_DOWN).floatValue());
            }
        }
        result.setUserList(userVoList);
        return result;
    }

    /**
     * Per-examiner report for one check. For each examiner it counts the examinees assigned to
     * them, how many finished, the finished attempts and a status. It also gives the share of
     * examiners with examinees (checkRate) and the share of examiners whose examinees all finished
     * (finishRate).
     */
    @Override
    public ExaminerAnalysisVo getExaminerAnalysis(ExaminerAnalysisReq req, Users users) {
        ExaminerAnalysisVo result = new ExaminerAnalysisVo();
        List<ExaminerAnalysisUserVo> userVoList = new ArrayList<>();
        List<Integer> idList = new ArrayList<>();
        // A filter in effect that matches nobody returns the empty result. A matching filter
        // limits both the examiners listed and the examinees counted under each examiner.
        if (!StringUtils.isEmpty(req.getKeyWord()) || !StringUtils.isEmpty(req.getOrganizeIds())) {
            Map userMap = userUtilService.getCheckParameters(req.getKeyWord(), null, req.getOrganizeIds(), users);
            if (userMap.get("isEffect").toString().equals("1")) {
                idList = (List<Integer>) userMap.get("userList");
                if (CollectionUtils.isEmpty(idList)) {
                    return result;
                }
            }
        }
        OperateCheck check = operateCheckMapper.selectById(req.getOperateCheckId());
        LambdaQueryWrapper<OperateCheckExaminer> examinerWrapper = new LambdaQueryWrapper<>();
        examinerWrapper.eq(OperateCheckExaminer::getOperateCheckId, req.getOperateCheckId());
        if (!CollectionUtils.isEmpty(idList)) {
            examinerWrapper.in(OperateCheckExaminer::getUserId, idList);
        }
        List<OperateCheckExaminer> examinerList = operateCheckExaminerMapper.selectList(examinerWrapper);
        List<Integer> examinerIds = examinerList.stream().map(OperateCheckExaminer::getUserId).collect(Collectors.toList());
        // Nothing is built when the batch profile call for the examiners fails; the user list is
        // then empty and the rates stay unset.
        BaseResult<List<UsersPojo>> examinerResult = userApi.getUserByIdList(examinerIds);
        if (!examinerResult.getIsError()) {
            int checkRateNum = 0;
            int finishRateNum = 0;
            // Role, duty and parent maps start empty and are filled only when examiners were
            // found, so the lookups below return null instead of failing.
            Map<Integer, List<RolePojo>> userRoleMap = new HashMap<>();
            Map<Integer, UserDutiesMo> dutiesMap = new HashMap<>();
            Map<Integer, String> parentMap = new HashMap<>();
            Map<Integer, Integer> parentIdMap = new HashMap<>();
            if (!CollectionUtils.isEmpty(examinerResult.getData())) {
                List<Integer> allUserId = examinerResult.getData().stream().map(UsersPojo::getId).collect(Collectors.toList());
                if (!CollectionUtils.isEmpty(allUserId)) {
                    Map<String, Object> parameter = new HashMap<>();
                    parameter.put("userIds", org.apache.commons.lang.StringUtils.join(allUserId, ","));
                    parameter.put("groupId", users.getGroupId());
                    com.teldatro.privilege.response.BaseResult<Map<Integer, List<RolePojo>>> base = roleApi.getUserRoleList(parameter);
                    if (base != null && base.getData() != null) {
                        userRoleMap = base.getData();
                    }
                }
                dutiesMap = userUtilService.selectDutiesMap(allUserId, users.getGroupId());
                parentMap = userUtilService.selectParentMap(allUserId, users.getGroupId());
                parentIdMap = userUtilService.selectParentIdMap(allUserId, users.getGroupId());
            }
            for (UsersPojo examinerPojo : examinerResult.getData()) {
                int checkNum = 0;
                int finishNum = 0;
                ExaminerAnalysisUserVo user = new ExaminerAnalysisUserVo();
                user.setUserId(examinerPojo.getId());
                user.setEmployeeNumber(examinerPojo.getEmployeeNumber());
                user.setShowName(examinerPojo.getShowName());
                user.setUserName(examinerPojo.getUserName());
                List<Integer> userIdList = new ArrayList<>();
                userIdList.add(examinerPojo.getId());
                Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, examinerPojo.getGroupId());
                if (!CollectionUtils.isEmpty(organizeMap)) {
                    List<String> list = organizeMap.get(examinerPojo.getId());
                    user.setOrganizes(String.join(";\n", list));
                }
                LambdaQueryWrapper<OperateCheckUser> userWrapper = new LambdaQueryWrapper<>();
                userWrapper.eq(OperateCheckUser::getOperateCheckId, req.getOperateCheckId());
                userWrapper.eq(OperateCheckUser::getExaminerId, examinerPojo.getId());
                if (!CollectionUtils.isEmpty(idList)) {
                    userWrapper.in(OperateCheckUser::getUserId, idList);
                }
                List<OperateCheckUser> userList = operateCheckUserMapper.selectList(userWrapper);
                // An examiner counts toward checkRate when at least one examinee is assigned to
                // them.
                if (!CollectionUtils.isEmpty(userList)) {
                    checkRateNum++;
                }
                List<Integer> userIds = userList.stream().map(OperateCheckUser::getUserId).collect(Collectors.toList());
                BaseResult<List<UsersPojo>>  userResult = userApi.getUserByIdList(userIds);
                if (!userResult.getIsError()){
                    for (UsersPojo userPojo : userResult.getData()) {
                       // Only finished attempts (status 3) count. checkNum adds them across the
                       // examiner's examinees.
                       LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
                       operateWrapper.eq(UserOperate::getUserId, userPojo.getUserId());
                       operateWrapper.eq(UserOperate::getEnterpriseId, check.getEnterpriseId());
                       operateWrapper.eq(UserOperate::getOperateCheckId, req.getOperateCheckId());
                       operateWrapper.eq(UserOperate::getStatus, 3);
                       operateWrapper.orderByAsc(UserOperate::getCreateTime);
                       List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
                       checkNum += operateList.size();
                       // checkTotalNum is the examinee count times checkNumber for type 0 and the
                       // examinee count for type 1. An examinee is finished at checkNumber
                       // attempts for type 0 and at one attempt for type 1. Example: 3 examinees
                       // with checkNumber 2 give a total of 6.
                       if (check.getCheckType().equals(0)) {
                           user.setCheckTotalNum(userList.size() * check.getCheckNumber());
                           if (operateList.size() >= check.getCheckNumber()) {
                               finishNum++;
                           }
                       } else if (check.getCheckType().equals(1)) {
                           user.setCheckTotalNum(userList.size());
                           if (operateList.size() >= 1) {
                               finishNum++;
                           }
                       }
                    }
                }
                user.setCheckNum(checkNum);
                user.setUserNum(finishNum);
                user.setUserTotalNum(userList.size());
                examinerWrapper = new LambdaQueryWrapper<>();
                examinerWrapper.eq(OperateCheckExaminer::getOperateCheckId, req.getOperateCheckId());
                examinerWrapper.eq(OperateCheckExaminer::getUserId, examinerPojo.getUserId());
                OperateCheckExaminer examiner = operateCheckExaminerMapper.selectOne(examinerWrapper);
                // Status order: an uncheck description wins (0), then no finished attempts (1),
                // then all examinees finished (3, counted toward finishRate), otherwise 2. Exactly
                // one examiner row is expected for this check and user, since selectOne is used
                // and its result is read directly.
                if (!StringUtils.isEmpty(examiner.getUncheckDescribe())) {
                    user.setStatus(0);
                    user.setUncheckDescribe(examiner.getUncheckDescribe());
                    user.setCreateTime(check.getCreateTime());
                } else if (user.getCheckNum() == 0) {
                    user.setStatus(1);
                } else if (user.getUserNum() >= user.getUserTotalNum()) {
                    user.setStatus(3);
                    finishRateNum++;
                } else {
                    user.setStatus(2);
                }

                if (!CollectionUtils.isEmpty(userRoleMap.get(user.getUserId()))) {
                    StringBuilder role = new StringBuilder();
                    for (RolePojo rolePojo : userRoleMap.get(user.getUserId())) {
                        role.append(rolePojo.getRoleName()).append(";\n");
                    }
                    user.setRole(role.substring(0, role.length() - 2));
                }
                if (!CollectionUtils.isEmpty(dutiesMap) && dutiesMap.get(user.getUserId()) != null) {
                    user.setPost(dutiesMap.get(user.getUserId()).getDutieName());
                }
                if (!CollectionUtils.isEmpty(parentMap)) {
                    user.setParentName(parentMap.get(user.getUserId()));
                }
                if (!CollectionUtils.isEmpty(parentIdMap)) {
                    user.setParentUserId(parentIdMap.get(user.getUserId()));
                }
                userVoList.add(user);
            }
            if (examinerResult.getData().size()>0){
                // Both rates divide by the number of examiners listed, with one decimal and
                // ROUND_HALF_DOWN: 3 of 4 examiners gives 75.0.
                result.setCheckRate(new BigDecimal(checkRateNum*100).divide(new BigDecimal(examinerResult.getData().size()),1,BigDecimal.ROUND_HALF_DOWN).floatValue());
                result.setFinishRate(new BigDecimal(finishRateNum*100).divide(new BigDecimal(examinerResult.getData().size()),1,BigDecimal.ROUND_HALF_DOWN).floatValue());
            }
        }
        result.setUserList(userVoList);
        return result;
    }


    /**
     * Per-item pass statistics over the finished attempts (status 3) of a check, built from the
     * snapshot items and optionally filtered by part of the item name. Type 2 items report one
     * line per data row; other items report on the item itself. Attempt items are matched to
     * snapshot items by category name and item name, not by id.
     */
    @Override
    public List<DetailAnalysisVo> getDetailAnalysis(Integer operateCheckId, String detailName) {
        List<DetailAnalysisVo> voList = new ArrayList<>();

        //查询点检表
        LambdaQueryWrapper<OperateCheckTemplate> operateCheckTemplateWrapper = new LambdaQueryWrapper<>();
        // Without a snapshot the result is an empty list.
        operateCheckTemplateWrapper.eq(OperateCheckTemplate::getOperateCheckId, operateCheckId);
        OperateCheckTemplate operateCheckTemplate = operateCheckTemplateMapper.selectOne(operateCheckTemplateWrapper);
        if (operateCheckTemplate != null) {
            //查询状态为3的点检人员
            LambdaQueryWrapper<UserOperate> userOperateDetailWrapper = new LambdaQueryWrapper<>();
            userOperateDetailWrapper.eq(UserOperate::getOperateCheckId, operateCheckId);
            userOperateDetailWrapper.eq(UserOperate::getStatus, 3);
            List<UserOperate> userOperateList = userOperateMapper.selectList(userOperateDetailWrapper);
            List<Integer> userOperateIdList = userOperateList.stream().map(UserOperate::getId).collect(Collectors.toList());

            LambdaQueryWrapper<OperateCheckTemplateDetail> operateCheckTemplateDetailWrapper = new LambdaQueryWrapper<>();
            operateCheckTemplateDetailWrapper.eq(OperateCheckTemplateDetail::getOperateCheckTemplateId, operateCheckTemplate.getId());
            // A non-empty name filters with like, which matches the text anywhere in the item
            // name.
            if (!StringUtils.isEmpty(detailName)) {
                //查询细则名称不为空，则模糊搜索
                operateCheckTemplateDetailWrapper.like(OperateCheckTemplateDetail::getDetailName, detailName);
            }
            List<OperateCheckTemplateDetail> operateCheckTemplateDetailList = operateCheckTemplateDetailMapper.selectList(operateCheckTemplateDetailWrapper);
            if (!CollectionUtils.isEmpty(operateCheckTemplateDetailList)) {
                for (OperateCheckTemplateDetail operateCheckTemplateDetail : operateCheckTemplateDetailList) {
                    DetailAnalysisVo vo = new DetailAnalysisVo();
                    vo.setDetailName(operateCheckTemplateDetail.getDetailName());
                    vo.setDetailType(operateCheckTemplateDetail.getDetailType());
                    vo.setCategoryName(operateCheckTemplateDetail.getCategoryName());
                    // Only type 2 items carry their picture URL JSON into the report.
                    if (operateCheckTemplateDetail.getDetailType().equals(2)) {
                        vo.setDetailUrl(operateCheckTemplateDetail.getDetailUrl());
                        LambdaQueryWrapper<OperateCheckTemplateDetailData> operateCheckTemplateDetailDataWrapper = new LambdaQueryWrapper<>();
                        operateCheckTemplateDetailDataWrapper.eq(OperateCheckTemplateDetailData::getOperateCheckTemplateId, operateCheckTemplate.getId());
                        operateCheckTemplateDetailDataWrapper.eq(OperateCheckTemplateDetailData::getOperateCheckTemplateDetailId, operateCheckTemplateDetail.getId());
                        List<OperateCheckTemplateDetailData> operateCheckTemplateDetailDataList = operateCheckTemplateDetailDataMapper.selectList(operateCheckTemplateDetailDataWrapper);
                        if (!CollectionUtils.isEmpty(operateCheckTemplateDetailDataList)) {
                            List<DetailAnalysisDataVo> dataList = new ArrayList<>();
                            for (OperateCheckTemplateDetailData detailData : operateCheckTemplateDetailDataList) {
                                DetailAnalysisDataVo detailDataVo = new DetailAnalysisDataVo();
                                detailDataVo.setDetailName(detailData.getDataName());
                                // With no finished attempt in the check, the counts stay at their
                                // defaults and no rate is set.
                                if (!CollectionUtils.isEmpty(userOperateIdList)) {
                                    LambdaQueryWrapper<UserOperateDetail> userOperateDetailCheckNumWrapper = new LambdaQueryWrapper<>();
                                    userOperateDetailCheckNumWrapper.in(UserOperateDetail::getUserOperateId, userOperateIdList);
                                    userOperateDetailCheckNumWrapper.eq(UserOperateDetail::getCategoryName, operateCheckTemplateDetail.getCategoryName());
                                    userOperateDetailCheckNumWrapper.eq(UserOperateDetail::getDetailName, operateCheckTemplateDetail.getDetailName());
                                    // Items marked not used (-1) are left out. In SQL, ne is a
                                    // plain inequality, so rows whose isRight is null are left out
                                    // as well.
                                    userOperateDetailCheckNumWrapper.ne(UserOperateDetail::getIsRight, -1);
                                    List<UserOperateDetail> userOperateDetailList = userOperateDetailMapper.selectList(userOperateDetailCheckNumWrapper);
                                    List<Integer> userOperateDetailIdList = userOperateDetailList.stream().map(UserOperateDetail::getId).collect(Collectors.toList());
                                    if (!CollectionUtils.isEmpty(userOperateDetailIdList)) {
                                        LambdaQueryWrapper<UserOperateDetailData> userOperateDetailDataCheckNumWrapper = new LambdaQueryWrapper<>();
                                        userOperateDetailDataCheckNumWrapper.in(UserOperateDetailData::getUserOperateDetailId, userOperateDetailIdList);
                                        userOperateDetailDataCheckNumWrapper.eq(UserOperateDetailData::getDataName, detailData.getDataName());
                                        List<UserOperateDetailData> userOperateDetailDataList = userOperateDetailDataMapper.selectList(userOperateDetailDataCheckNumWrapper);
                                        // checkNum counts data rows with this name under the
                                        // matched items; passNum counts those judged right (1).
                                        detailDataVo.setCheckNum(userOperateDetailDataList.size());

                                        userOperateDetailDataCheckNumWrapper = new LambdaQueryWrapper<>();
                                        userOperateDetailDataCheckNumWrapper.in(UserOperateDetailData::getUserOperateDetailId, userOperateDetailIdList);
                                        userOperateDetailDataCheckNumWrapper.eq(UserOperateDetailData::getDataName, detailData.getDataName());
                                        userOperateDetailDataCheckNumWrapper.eq(UserOperateDetailData::getIsRight, 1);
                                        List<UserOperateDetailData> userOperateDetailDataRightList = userOperateDetailDataMapper.selectList(userOperateDetailDataCheckNumWrapper);
                                        detailDataVo.setPassNum(userOperateDetailDataRightList.size());
                                    }
                                }
                                // Data-row rates keep 5 decimals rounded down: 2 of 3 gives
                                // 66.66666.
                                if (detailDataVo.getCheckNum() > 0) {
                                    detailDataVo.setPassRate(new BigDecimal(detailDataVo.getPassNum() * 100).divide(new BigDecimal(detailDataVo.getCheckNum()), 5, BigDecimal.ROUND_DOWN).floatValue());
                                }
                                dataList.add(detailDataVo);
                            }
                            vo.setDataList(dataList);
                        }
                    } else {
                        if (!CollectionUtils.isEmpty(userOperateIdList)) {
                            LambdaQueryWrapper<UserOperateDetail> userOperateDetailCheckNumWrapper = new LambdaQueryWrapper<>();
                            userOperateDetailCheckNumWrapper.in(UserOperateDetail::getUserOperateId, userOperateIdList);
                            userOperateDetailCheckNumWrapper.eq(UserOperateDetail::getCategoryName, operateCheckTemplateDetail.getCategoryName());
                            userOperateDetailCheckNumWrapper.eq(UserOperateDetail::getDetailName, operateCheckTemplateDetail.getDetailName());
                            userOperateDetailCheckNumWrapper.ne(UserOperateDetail::getIsRight, -1);
                            List<UserOperateDetail> userOperateDetailList = userOperateDetailMapper.selectList(userOperateDetailCheckNumWrapper);
                            vo.setCheckNum(userOperateDetailList.size());

                            userOperateDetailCheckNumWrapper = new LambdaQueryWrapper<>();
                            userOperateDetailCheckNumWrapper.in(UserOperateDetail::getUserOperateId, userOperateIdList);
                            userOperateDetailCheckNumWrapper.eq(UserOperateDetail::getCategoryName, operateCheckTemplateDetail.getCategoryName());
                            userOperateDetailCheckNumWrapper.eq(UserOperateDetail::getDetailName, operateCheckTemplateDetail.getDetailName());
                            userOperateDetailCheckNumWrapper.eq(UserOperateDetail::getIsRight, 1);
                            List<UserOperateDetail> userOperateDetailRightList = userOperateDetailMapper.selectList(userOperateDetailCheckNumWrapper);
                            vo.setPassNum(userOperateDetailRightList.size());
                        }
                        // Item rates keep 1 decimal rounded down: 2 of 3 gives 66.6.
                        if (vo.getCheckNum() > 0) {
                            vo.setPassRate(new BigDecimal(vo.getPassNum() * 100).divide(new BigDecimal(vo.getCheckNum()), 1, BigDecimal.ROUND_DOWN).floatValue());
                        }
                    }
                    voList.add(vo);
                }
            }
        }
        return voList;
    }

    /**
     * Lists the users under the caller's privilege, reduced to id, display name and group. The
     * result is success with no data when either lookup fails or finds no one.
     */
    @Override
    public String getMyPrivilegeUser(Integer groupId, Integer id) {
        BaseResult<List<Integer>> baseResult = userOrganizeApi.getUserIdsByPrivilegeUserId(groupId, id);
        if (!baseResult.getIsError()) {
            List<Integer> idList = baseResult.getData();
            BaseResult<List<UsersPojo>> result = userApi.getUserByIdList(idList);
            if (!result.getIsError() && !CollectionUtils.isEmpty(result.getData())) {
                List<Users> usersList = new ArrayList<>();
                for (UsersPojo usersPojo : result.getData()) {
                    Users user = new Users();
                    user.setId(usersPojo.getId());
                    user.setShowName(usersPojo.getShowName());
                    user.setGroupId(usersPojo.getGroupId());
                    usersList.add(user);
                }
                return JsonResult.success(usersList);
            }
        }
        return JsonResult.success();
    }

    /**
     * Stores the examiner's remark on an attempt; an unknown id changes nothing and still returns
     * success.
     */
    @Override
    public String addExaminerRemark(Integer userOperateId, String examinerRemark) {
        UserOperate userOperate = userOperateMapper.selectById(userOperateId);
        if (userOperate != null) {
            userOperate.setExaminerRemark(examinerRemark);
            userOperateMapper.updateById(userOperate);
        }
        return JsonResult.success();
    }

    /**
     * Writes the trainee report to the response as an xlsx sheet. The header row is followed by
     * one row per user with name, employee number, organizations, start and finish as MM/dd HH:mm,
     * a progress text, and a pass label when isPass is set.
     */
    @Override
    public void downTraineeAnalysis(Users users, TraineeAnalysisReq req, HttpServletResponse resp) {
        TraineeAnalysisVo vo = getTraineeAnalysis(req, users);
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String number = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
        String department = messageSource.getMessage("training.course.analysis.department", null, locale);
        String pass = messageSource.getMessage("training.shift.pass.status", null, locale);
        String unstarted = messageSource.getMessage("training.course.status.unstart", null, locale);
        String going = messageSource.getMessage("training.job.status.going", null, locale);
        String end = messageSource.getMessage("training.job.status.completed", null, locale);
        String passName = messageSource.getMessage("training.learn.pass", null, locale);
        String unPassName = messageSource.getMessage("training.learn.unpass", null, locale);

        // The workbook is built fully in memory and written to the response stream only at the
        // end.
        Workbook writeWorkbook = new XSSFWorkbook();
        Sheet sheet = writeWorkbook.createSheet(messageSource.getMessage("training.student.execl", null, locale));
        Row row = sheet.createRow(0);

        Cell nameCell = row.createCell(0);
        nameCell.setCellValue(messageSource.getMessage("training.user.details.name", null, locale));
        Cell numberCell = row.createCell(1);
        numberCell.setCellValue(number);
        Cell departmentCell = row.createCell(2);
        departmentCell.setCellValue(department);
        Cell starttimeCell = row.createCell(3);
        starttimeCell.setCellValue(messageSource.getMessage("training.course.analysis.starttime", null, locale));
        Cell endtimeCell = row.createCell(4);
        endtimeCell.setCellValue(messageSource.getMessage("training.course.analysis.endtime", null, locale));
        Cell progressCell = row.createCell(5);
        progressCell.setCellValue(messageSource.getMessage("training.task.complete.schedule", null, locale));
        Cell passCell = row.createCell(6);
        passCell.setCellValue(pass);

        if (!CollectionUtils.isEmpty(vo.getUserList())) {
            List<TraineeAnalysisUserVo> userList = vo.getUserList();
            for (int i = 0; i < userList.size(); i++) {
                TraineeAnalysisUserVo userVo = userList.get(i);
                Row rowBody = sheet.createRow(i + 1);
                Cell showNameCell = rowBody.createCell(0);
                showNameCell.setCellValue(userVo.getShowName());
                Cell employeeNumberCell = rowBody.createCell(1);
                employeeNumberCell.setCellValue(userVo.getEmployeeNumber());
                Cell orgCell = rowBody.createCell(2);
                orgCell.setCellValue(userVo.getOrganizes());
                Cell startCell = rowBody.createCell(3);
                startCell.setCellValue(DateUtils.format(userVo.getStartTime(), "MM/dd HH:mm"));
                Cell endCell = rowBody.createCell(4);
                endCell.setCellValue(DateUtils.format(userVo.getFinishTime(), "MM/dd HH:mm"));
                Cell studyCell = rowBody.createCell(5);
                // Progress is the status label followed by attempts done and allowed. Status 2
                // reads in progress, 3 completed, and anything else, unset included, not started;
                // for example the in-progress label followed by "1/3".
                if (userVo.getStatus() != null && userVo.getStatus().equals(2)) {
                    studyCell.setCellValue(going + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                } else if (userVo.getStatus() != null && userVo.getStatus().equals(3)) {
                    studyCell.setCellValue(end + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                } else {
                    studyCell.setCellValue(unstarted + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                }
                // The pass column stays empty when isPass is null; 1 gives the pass label and any
                // other value the fail label.
                if (userVo.getIsPass() != null) {
                    Cell isPassCell = rowBody.createCell(6);
                    if (userVo.getIsPass().equals(1)) {
                        isPassCell.setCellValue(passName);
                    } else {
                        isPassCell.setCellValue(unPassName);
                    }
                }
            }
        }

        try {
            // An IOException is only printed; the finally block closes the workbook whether or not
            // the write succeeded.
            resp.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            // The download name is the localized sheet title with an .xlsx extension. The title is
            // put in the header URL-encoded.
            resp.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(messageSource.getMessage("training.student.execl", null, locale) + ".xlsx", "UTF-8").replace("+", "%20"));
            OutputStream outputStream = resp.getOutputStream();
            writeWorkbook.write(outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                writeWorkbook.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the examiner report to the response as an xlsx sheet, with one row per examiner after
     * the localized header row.
     */
    @Override
    public void downExaminerAnalysis(Users users, ExaminerAnalysisReq req, HttpServletResponse resp) {
        ExaminerAnalysisVo vo = getExaminerAnalysis(req, users);
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        String number = messageSource.getMessage("training.user.details.employeeNumber", null, locale);
        String department = messageSource.getMessage("training.course.analysis.department", null, locale);
        String unStarted = messageSource.getMessage("training.course.status.unstart", null, locale);
        String going = messageSource.getMessage("training.job.status.going", null, locale);
        String end = messageSource.getMessage("training.job.status.completed", null, locale);
        String notMark = messageSource.getMessage("training.operate.not.mark", null, locale);

        Workbook writeWorkbook = new XSSFWorkbook();
        Sheet sheet = writeWorkbook.createSheet(messageSource.getMessage("training.operate.analysis.execl", null, locale));
        Row row = sheet.createRow(0);

        Cell nameCell = row.createCell(0);
        String check = messageSource.getMessage("training.operate.checker", null, locale);
        nameCell.setCellValue(check);
        Cell numberCell = row.createCell(1);
        numberCell.setCellValue(number);
        Cell departmentCell = row.createCell(2);
        departmentCell.setCellValue(department);
        Cell totalCount = row.createCell(3);
        String total = messageSource.getMessage("training.operate.people.count", null, locale);
        // The count column header combines the completed label with the people-count label,
        // separated by "/".
        totalCount.setCellValue(end + "/" + total);
        Cell progressCell = row.createCell(4);
        progressCell.setCellValue(messageSource.getMessage("training.operate.schedule", null, locale) + "(" + messageSource.getMessage("training.operate.order.number", null, locale) + ")");

        if (!CollectionUtils.isEmpty(vo.getUserList())) {
            List<ExaminerAnalysisUserVo> userList = vo.getUserList();
            for (int i = 0; i < userList.size(); i++) {
                ExaminerAnalysisUserVo userVo = userList.get(i);
                Row rowBody = sheet.createRow(i + 1);
                Cell showNameCell = rowBody.createCell(0);
                showNameCell.setCellValue(userVo.getShowName());
                Cell employeeNumberCell = rowBody.createCell(1);
                employeeNumberCell.setCellValue(userVo.getEmployeeNumber());
                Cell orgCell = rowBody.createCell(2);
                orgCell.setCellValue(userVo.getOrganizes());
                Cell countCell = rowBody.createCell(3);
                // Finished and assigned examinees are shown as "2/5"; an examiner with no
                // examinees shows "-".
                if (userVo.getUserTotalNum() > 0) {
                    countCell.setCellValue(userVo.getUserNum() + "/" + userVo.getUserTotalNum());
                } else {
                    countCell.setCellValue("-");
                }
                Cell studyCell = rowBody.createCell(4);
                // Status 0 shows the not-mark text. Status 1 shows not started with the counts,
                // dropping them when no examinee is assigned; 2 and 3 show their label with
                // attempts done and expected.
                if (userVo.getStatus().equals(0)) {
                    studyCell.setCellValue(notMark);
                } else if (userVo.getStatus().equals(1)) {
                    if (userVo.getUserTotalNum() > 0) {
                        studyCell.setCellValue(unStarted + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                    } else {
                        studyCell.setCellValue(unStarted + " ");
                    }
                } else if (userVo.getStatus().equals(2)) {
                    studyCell.setCellValue(going + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                } else if (userVo.getStatus().equals(3)) {
                    studyCell.setCellValue(end + " " + userVo.getCheckNum() + "/" + userVo.getCheckTotalNum());
                }
            }
        }

        try {
            resp.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            resp.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(messageSource.getMessage("training.operate.analysis.execl", null, locale) + ".xlsx", "UTF-8").replace("+", "%20"));
            OutputStream outputStream = resp.getOutputStream();
            writeWorkbook.write(outputStream);
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                writeWorkbook.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Writes the per-item analysis to the response as an xlsx sheet: one row per item, followed by
     * one row per data row of each type 2 item.
     */
    @Override
    public void downDetailAnalysis(Integer operateCheckId, String detailName, HttpServletResponse resp) {
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        List<DetailAnalysisVo> list = this.getDetailAnalysis(operateCheckId, detailName);
        // 第一步，创建一个webbook，对应一个Excel文件
        Workbook workbook = new XSSFWorkbook();
        // 第二步，在webbook中添加一个sheet,对应Excel文件中的sheet
        Sheet sheet = workbook.createSheet(messageSource.getMessage("training.operate.execl", null, locale));
        // 第三步，创建标题
        Row row1 = sheet.createRow(0);
        Cell cell0 = row1.createCell(0);
        cell0.setCellValue(messageSource.getMessage("training.operate.project.content", null, locale));

        Cell cell1 = row1.createCell(1);
        String category = messageSource.getMessage("training.operate.category", null, locale);
        cell1.setCellValue(category);

        Cell cell2 = row1.createCell(2);
        cell2.setCellValue(messageSource.getMessage("training.operate.count", null, locale));

        Cell cell3 = row1.createCell(3);
        cell3.setCellValue(messageSource.getMessage("training.job.status.pass.num", null, locale));

        Cell cell4 = row1.createCell(4);
        cell4.setCellValue(messageSource.getMessage("training.job.task.pass.rate", null, locale));
        // 第四步，写入数据
        int i = 1;
        // i is the next free row; it advances once for each item and once for each data row under
        // it.
        if (!CollectionUtils.isEmpty(list)) {
            for (DetailAnalysisVo userVo : list) {
                Row row = sheet.createRow(i);
                Cell c0 = row.createCell(0);
                c0.setCellValue(userVo.getDetailName());
                Cell c1 = row.createCell(1);
                c1.setCellValue(userVo.getCategoryName());
                // Counts and rate are filled only for type 1 items; a type 2 item's own row shows
                // just its name and category.
                if (userVo.getDetailType().equals(1)) {
                    Cell c2 = row.createCell(2);
                    c2.setCellValue(userVo.getCheckNum());
                    Cell c3 = row.createCell(3);
                    c3.setCellValue(userVo.getPassNum());
                    Cell c4 = row.createCell(4);
                    if (userVo.getCheckNum() > 0) {
                        // The rate is recomputed here with divide(value, 1, 5), where 5 is
                        // BigDecimal.ROUND_HALF_DOWN: 2 of 3 gives "66.7%". A zero count shows
                        // "0%".
                        c4.setCellValue(new BigDecimal(userVo.getPassNum()*100).divide(new BigDecimal(userVo.getCheckNum()), 1, 5) + "%");
                    } else {
                        c4.setCellValue("0%");
                    }
                }
                i++;
                // Data rows leave the category column empty and are numbered only by their
                // position in the sheet.
                if (!CollectionUtils.isEmpty(userVo.getDataList())) {
                    for (DetailAnalysisDataVo userVo1 : userVo.getDataList()) {
                        Row rrow = sheet.createRow(i);
                        Cell cc0 = rrow.createCell(0);
                        cc0.setCellValue(userVo1.getDetailName());
                        Cell cc2 = rrow.createCell(2);
                        cc2.setCellValue(userVo1.getCheckNum());
                        Cell cc3 = rrow.createCell(3);
                        cc3.setCellValue(userVo1.getPassNum());
                        Cell cc4 = rrow.createCell(4);
                        if (userVo1.getCheckNum() > 0) {
                            cc4.setCellValue(new BigDecimal(userVo1.getPassNum()*100).divide(new BigDecimal(userVo1.getCheckNum()), 1, 5) + "%");
                        } else {
                            cc4.setCellValue("0%");
                        }
                        i++;
                    }
                }
            }
        }
        // 第五步，将文件写入响应输出流
        try {
            // The workbook is XSSF (xlsx format), and the content type and file extension name
            // that format.
            resp.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            // The file name comes from the localized message and is placed in the header URL-encoded,
            // so it follows the client locale.
            resp.setHeader("Content-Disposition", "attachment; filename=" + URLEncoder.encode(messageSource.getMessage("training.operate.execl", null, locale) + ".xlsx", "UTF-8").replace("+", "%20"));
            OutputStream output = resp.getOutputStream();
            workbook.write(output);
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                workbook.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lists one user's handed-in and finished attempts, oldest first. Use time is the duration in
     * milliseconds minus the remaining milliseconds: a 30 minute check with 600000 left gives
     * 1200000.
     */
    @Override
    public String getTraineeAnalysisDetail(Integer operateCheckId, Integer userId) {
        List<TraineeAnalysisDetailVo> result = new ArrayList<>();
        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
        operateWrapper.eq(UserOperate::getUserId, userId);
        operateWrapper.eq(UserOperate::getOperateCheckId, operateCheckId);
        List<Integer> statusList = new ArrayList<>();
        statusList.add(2);
        statusList.add(3);
        operateWrapper.in(UserOperate::getStatus, statusList);
        operateWrapper.orderByAsc(UserOperate::getCreateTime);
        List<UserOperate> list = userOperateMapper.selectList(operateWrapper);

        if (!CollectionUtils.isEmpty(list)) {
            OperateCheck check = operateCheckMapper.selectById(operateCheckId);
            for (UserOperate userOperate : list) {
                TraineeAnalysisDetailVo vo = new TraineeAnalysisDetailVo();
                vo.setUserOperateId(userOperate.getId());
                vo.setFinishTime(userOperate.getFinishTime());
                vo.setUseTime((check.getCheckDuration() * 60000) - Long.parseLong(userOperate.getRemainingTime()));
                vo.setScore(userOperate.getScore());
                vo.setIsPass(userOperate.getIsPass());
                result.add(vo);
            }
        }

        return JsonResult.success(result);
    }

    /**
     * For one examiner's examinees, returns the chosen score, pass flag and every handed-in or
     * finished attempt, plus finish and pass rates over all examinees listed.
     */
    @Override
    public String getExaminerAnalysisDetail(Integer operateCheckId, Integer userId) {
        ExaminerAnalysisDetailVo result = new ExaminerAnalysisDetailVo();
        int finishNum = 0;
        int passNum = 0;
        List<ExaminerAnalysisDetailUserVo> userVoList = new ArrayList<>();
        LambdaQueryWrapper<OperateCheckUser> userWrapper = new LambdaQueryWrapper<>();
        userWrapper.eq(OperateCheckUser::getOperateCheckId, operateCheckId);
        userWrapper.eq(OperateCheckUser::getExaminerId, userId);
        List<OperateCheckUser> userList = operateCheckUserMapper.selectList(userWrapper);
        List<Integer> userIds = userList.stream().map(OperateCheckUser::getUserId).collect(Collectors.toList());
        BaseResult<List<UsersPojo>> userResult = userApi.getUserByIdList(userIds);
        if (!userResult.getIsError()) {
            for (UsersPojo userPojo : userResult.getData()) {
                ExaminerAnalysisDetailUserVo user = new ExaminerAnalysisDetailUserVo();
                user.setShowName(userPojo.getShowName());
                user.setEmployeeNumber(userPojo.getEmployeeNumber());
                List<Integer> userIdList = new ArrayList<>();
                userIdList.add(userPojo.getId());
                Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
                if (!CollectionUtils.isEmpty(organizeMap)) {
                    List<String> list = organizeMap.get(userPojo.getId());
                    user.setOrganizes(list.get(0));
                }

                OperateCheck check = operateCheckMapper.selectById(operateCheckId);
                LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
                operateWrapper.eq(UserOperate::getUserId, userPojo.getUserId());
                operateWrapper.eq(UserOperate::getEnterpriseId, check.getEnterpriseId());
                operateWrapper.eq(UserOperate::getOperateCheckId, check.getId());
                List<Integer> statusList = new ArrayList<>();
                statusList.add(2);
                statusList.add(3);
                operateWrapper.in(UserOperate::getStatus, statusList);
                operateWrapper.orderByAsc(UserOperate::getCreateTime);
                List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);

                // Examinees without a handed-in or finished attempt are still listed, with no
                // score, and lower both rates.
                if (!CollectionUtils.isEmpty(operateList)) {
                    if (check.getCheckScoreChoice().equals("0")) {
                        for (UserOperate userOperate : operateList) {
                            if (userOperate.getScore() != null && (user.getScore() <= userOperate.getScore())) {
                                user.setScore(userOperate.getScore());
                                user.setIsPass(userOperate.getIsPass());
                            }
                        }
                    } else if (check.getCheckScoreChoice().equals("1")) {
                        for (int i = operateList.size() - 1; i >= 0; i--) {
                            UserOperate operate = operateList.get(i);
                            if (operate.getScore() != null && operate.getIsPass() != null) {
                                user.setScore(operate.getScore());
                                user.setIsPass(operate.getIsPass());
                                break;
                            }
                        }
                    }
                    // Type 0 counts as finished at checkNumber attempts; type 1 counts once any
                    // attempt in status 2 or 3 exists.
                    if (check.getCheckType().equals(0)) {
                        if (operateList.size() >= check.getCheckNumber()) {
                            finishNum ++;
                        }
                    } else if (check.getCheckType().equals(1)) {
                        finishNum ++;
                    }
                    if (user.getIsPass() != null && user.getIsPass().equals(1)) {
                        passNum ++;
                    }

                    List<TraineeAnalysisDetailVo> operateVoList = new ArrayList<>();
                    for (UserOperate userOperate : operateList) {
                        TraineeAnalysisDetailVo vo = new TraineeAnalysisDetailVo();
                        vo.setUserOperateId(userOperate.getId());
                        vo.setFinishTime(userOperate.getFinishTime());
                        // remainingTime must be numeric text, because Long.parseLong throws
                        // otherwise.
                        vo.setUseTime((check.getCheckDuration() * 60000) - Long.parseLong(userOperate.getRemainingTime()));
                        vo.setScore(userOperate.getScore());
                        vo.setIsPass(userOperate.getIsPass());
                        operateVoList.add(vo);
                    }
                    user.setOperateList(operateVoList);
                }

                userVoList.add(user);
            }
        }

        // Both rates divide by the number of listed examinees, with one decimal and
        // ROUND_HALF_DOWN: 1 pass among 4 gives 25.0.
        if (!CollectionUtils.isEmpty(userVoList)) {
            result.setFinishRate(new BigDecimal(finishNum*100).divide(new BigDecimal(userVoList.size()), 1, 5).floatValue());
            result.setPassRate(new BigDecimal(passNum*100).divide(new BigDecimal(userVoList.size()), 1, 5).floatValue());
        }

        result.setUserList(userVoList);
        return JsonResult.success(result);
    }

    /**
     * Wraps getOperateDetailVo, the same data convertToPdf prints.
     */
    @Override
    public String getOperateDetail(Integer userOperateId) {
        return JsonResult.success(this.getOperateDetailVo(userOperateId));
    }


    /**
     * Assembles one attempt for the detail page and the PDF. It gathers the check fields,
     * examinee, company, snapshot totals, examiner name and the category tree with attachments. It
     * adds the ids of the user's handed-in and finished attempts, the pass flag chosen under the
     * scoring mode (myIsPass), and this attempt's finish time, use time and score.
     */
    private OperateDetailVo getOperateDetailVo(Integer userOperateId) {
        OperateDetailVo result = new OperateDetailVo();
        //查询后台事项
        UserOperate userOperate = userOperateMapper.selectById(userOperateId);
        // isPass is this attempt's own flag; myIsPass below follows the scoring mode across all of
        // the user's attempts.
        result.setIsPass(userOperate.getIsPass());
        //查询pc端事项
        OperateCheck operateCheck = operateCheckMapper.selectById(userOperate.getOperateCheckId());
        BeanUtils.copyProperties(operateCheck,result);
        Locale locale = Authenticator.getInstance().getCurrentClient().getLocale();
        //查询学员
        BaseResult<UsersPojo> myUserResult = userApi.getUserById(userOperate.getUserId());
        if (!myUserResult.getIsError()) {
            UsersPojo userPojo = myUserResult.getData();
            result.setShowName(userPojo.getShowName());
            result.setThumbUrl(userPojo.getThumbUrl());
            List<Integer> userIdList = new ArrayList<>();
            userIdList.add(userPojo.getId());
            Map<Integer, List<String>> organizeMap = userUtilService.selectOrganizeMap(userIdList, userPojo.getGroupId());
            if (!CollectionUtils.isEmpty(organizeMap)) {
                List<String> list = organizeMap.get(userPojo.getId());
                result.setOrganizes(list.get(0));
            }
        }

        // The company name is empty when the enterprise lookup fails or returns no data.
        BaseResult<EnterpriseGroupMo> baseResult = enterpriseGroupsApi.getEnterpriseByGroupIdApi(userOperate.getEnterpriseId());
        if (baseResult.getIsError() || Objects.isNull(baseResult.getData())) {
            result.setCompanyName("");
        } else {
            result.setCompanyName(baseResult.getData().getName());
        }

        //查询模板信息
        LambdaQueryWrapper<OperateCheckTemplate> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OperateCheckTemplate::getOperateCheckId, userOperate.getOperateCheckId());
        // The snapshot must exist; its totals and id are read without a null check.
        OperateCheckTemplate checkTemplate = operateCheckTemplateMapper.selectOne(wrapper);
        result.setTotalScore(checkTemplate.getTotalScore());
        result.setPassScore(checkTemplate.getPassScore());

        LambdaQueryWrapper<OperateCheckTemplateDetail> detailWrapper = new LambdaQueryWrapper<>();
        detailWrapper.eq(OperateCheckTemplateDetail::getOperateCheckTemplateId, checkTemplate.getId());
        List<OperateCheckTemplateDetail> detailList = operateCheckTemplateDetailMapper.selectList(detailWrapper);
        result.setDetailNum(detailList.size());

        //查询督导者
        LambdaQueryWrapper<OperateCheckUser> checkUserWrapper = new LambdaQueryWrapper<>();
        checkUserWrapper.eq(OperateCheckUser::getOperateCheckId, userOperate.getOperateCheckId());
        checkUserWrapper.eq(OperateCheckUser::getUserId, userOperate.getUserId());
        // Exactly one assignment row is expected for this user and check; its examinerId names the
        // examiner shown on the report.
        OperateCheckUser checkUser = operateCheckUserMapper.selectOne(checkUserWrapper);
        BaseResult<UsersPojo> examinerUserResult = userApi.getUserById(checkUser.getExaminerId());
        if (!examinerUserResult.getIsError()) {
            UsersPojo userPojo = examinerUserResult.getData();
            result.setExaminerShowName(userPojo.getShowName());
        }

        //查询具体事项
        List<UserOperateCatagoryVo> catagoryList = new ArrayList<>();
        String take = messageSource.getMessage("training.operate.take", null, locale);
        // The tree is built as in joinCheck, with isNeedScan flags and both attachment levels.
        List<String> catagoryNameList = userOperateDetailMapper.groupByCatagory(userOperateId);
        for (String catagoryName : catagoryNameList) {
            LambdaQueryWrapper<UserOperateDetail> categoryWrapper = new LambdaQueryWrapper<>();
            categoryWrapper.eq(UserOperateDetail::getUserOperateId, userOperateId);
            categoryWrapper.eq(UserOperateDetail::getCategoryName, catagoryName);
            List<UserOperateDetail> catagoryDetailList = userOperateDetailMapper.selectList(categoryWrapper);
            UserOperateCatagoryVo catagoryVo = new UserOperateCatagoryVo();
            catagoryVo.setCatagoryName(catagoryName);
            List<UserOperateDetailVo> detailVoList = new ArrayList<>();
            for (UserOperateDetail detail : catagoryDetailList) {
                UserOperateDetailVo detailVo = new UserOperateDetailVo();
                BeanUtils.copyProperties(detail, detailVo);
                if (!StringUtils.isEmpty(detail.getDetailParameter())) {
                    detailVo.setPatameterList(JSONObject.parseArray(detail.getDetailParameter(), TrainingMaterialParameter.class));
                }
                if (!StringUtils.isEmpty(detail.getDetailUrl())) {
                    detailVo.setUrlList(JSONObject.parseArray(detail.getDetailUrl(), TrainingMaterialProductPicture.class));
                }
                if (detail.getDetailType().equals(2)) {
                    List<UserOperateDetailDataVo> detailDataVoList = new ArrayList<>();
                    LambdaQueryWrapper<UserOperateDetailData> detailDataWrapper = new LambdaQueryWrapper<>();
                    detailDataWrapper.eq(UserOperateDetailData::getUserOperateId, userOperateId);
                    detailDataWrapper.eq(UserOperateDetailData::getUserOperateDetailId, detail.getId());
                    List<UserOperateDetailData> detailDataList = userOperateDetailDataMapper.selectList(detailDataWrapper);
                    for (UserOperateDetailData detailData : detailDataList) {
                        UserOperateDetailDataVo detailDataVo = new UserOperateDetailDataVo();
                        BeanUtils.copyProperties(detailData, detailDataVo);
                        if(take.equals(detailData.getDataName())){
                            detailDataVo.setIsNeedScan(1);
                        }
                        //查询附件
                        LambdaQueryWrapper<UserOperateAtta> attaWrapper = new LambdaQueryWrapper<>();
                        attaWrapper.eq(UserOperateAtta::getDetailType,2);
                        attaWrapper.eq(UserOperateAtta::getBusinessKey, detailData.getId());
                        List<UserOperateAtta> list = userOperateAttaMapper.selectList(attaWrapper);
                        if(!CollectionUtils.isEmpty(list)){
                            detailDataVo.setAttaList(list);
                        }
                        detailDataVoList.add(detailDataVo);
                    }
                    detailVo.setDetailDataList(detailDataVoList);
                }
                //查询附件
                LambdaQueryWrapper<UserOperateAtta> attaWrapper = new LambdaQueryWrapper<>();
                attaWrapper.eq(UserOperateAtta::getDetailType,1);
                attaWrapper.eq(UserOperateAtta::getBusinessKey, detail.getId());
                List<UserOperateAtta> list = userOperateAttaMapper.selectList(attaWrapper);
                if(!CollectionUtils.isEmpty(list)){
                    detailVo.setAttaList(list);
                }
                detailVoList.add(detailVo);
            }
            catagoryVo.setDetailList(detailVoList);
            catagoryList.add(catagoryVo);
        }
        result.setCatagoryList(catagoryList);
        //查询督导任务历史考核信息
        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
        // Handed-in and finished attempts of the user on this check, oldest first, give the
        // attempt id list and the mode-based pass flag.
        operateWrapper.eq(UserOperate::getUserId,userOperate.getUserId());
        operateWrapper.eq(UserOperate::getEnterpriseId,operateCheck.getEnterpriseId());
        operateWrapper.eq(UserOperate::getOperateCheckId,userOperate.getOperateCheckId());
        List<Integer> statusList = new ArrayList<>();
        statusList.add(2);
        statusList.add(3);
        operateWrapper.in(UserOperate::getStatus,statusList);
        operateWrapper.orderByAsc(UserOperate::getCreateTime);
        List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
        if(!CollectionUtils.isEmpty(operateList)){
            List<Integer> idList = operateList.stream().map(UserOperate::getId).collect(Collectors.toList());
            result.setUserOperateIdList(idList);
        }
        // 0 最高分 1最后一次
        if(operateCheck.getCheckScoreChoice().equals("0")){
            // In mode "0" score is first set to the best attempt score and myIsPass to that
            // attempt's flag; with <= a tie goes to the later attempt.
            for (UserOperate operate : operateList) {
                if(operate.getScore()!=null){
                    if(result.getScore()<=operate.getScore()){
                        result.setScore(operate.getScore());
                        result.setMyIsPass(operate.getIsPass());
                    }
                }
            }
        }else if(operateCheck.getCheckScoreChoice().equals("1")){
            // In mode "1" myIsPass comes from the newest attempt that has both a score and a pass
            // flag.
            for(int i=operateList.size()-1;i>=0;i--){
                UserOperate operate=operateList.get(i);
                if(operate.getScore() != null && operate.getIsPass() !=null){
                    result.setMyIsPass(operate.getIsPass());
                    break;
                }
            }
        }

        result.setFinishTime(userOperate.getFinishTime());
        //练习主要使用的时间
        result.setUseTime(operateCheck.getCheckDuration()*60*1000-Long.parseLong(userOperate.getRemainingTime()));
        // When this attempt has a score it replaces the mode-0 best score set above, so the report
        // shows this attempt's own score.
        if(userOperate.getScore()!=null){
            result.setScore(userOperate.getScore());
        }
        return result;
    }


    /**
     * 按时间段、考核名称和状态查询学员的实操考核情况
     */
    @Override
    public StudentOperateVo getStudentOperate(Date startTime, Date endTime, String checkName, Integer status, Integer userId) {
        // Summarizes one user's checks from the mapper rows. Each row gets duration, attempts
        // allowed, last attempt time, time status, pass flag and status; rows are counted per
        // status 1, 2 and 3, and the list is filtered by the requested status.
        StudentOperateVo result = new StudentOperateVo();
        if(null !=userId){
            BaseResult<UsersPojo> userResult = userApi.getUserById(userId);
            if(!userResult.getIsError()){
                result.setUserName(userResult.getData().getUserName());
            }
        }
        //查询后台任务列表
        List<StudentOperateDetailVo> list = userOperateMapper.getStudentOperateDetail(startTime, endTime, checkName, userId);
        // Checks are loaded in one IN query and kept in a map by id; an empty mapper result skips
        // all of it.
        List<Integer> operateCheckIdList = list.stream().map(StudentOperateDetailVo::getOperateCheckId).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(list)) {
            Map<Integer,OperateCheck> checkListById= new HashMap<>();
            if(!CollectionUtils.isEmpty(operateCheckIdList)){
                LambdaQueryWrapper<OperateCheck> operateCheckWrapper = new LambdaQueryWrapper<>();
                operateCheckWrapper.in(OperateCheck::getId, operateCheckIdList);
                List<OperateCheck> checkList = operateCheckMapper.selectList(operateCheckWrapper);
                checkListById = checkList.stream().collect(Collectors.toMap(OperateCheck::getId, Function.identity()));
            }
            for (StudentOperateDetailVo detail : list) {
                OperateCheck check = checkListById.get(detail.getOperateCheckId());
                detail.setCheckDuration(check.getCheckDuration());
                detail.setCheckNumber(check.getCheckNumber());
                LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
                operateWrapper.eq(UserOperate::getEnterpriseId, check.getEnterpriseId());
                operateWrapper.eq(UserOperate::getUserId, userId);
                operateWrapper.eq(UserOperate::getOperateCheckId, check.getId());
                List<Integer> statusList = new ArrayList<>();
                statusList.add(1);
                statusList.add(2);
                statusList.add(3);
                operateWrapper.in(UserOperate::getStatus, statusList);
                operateWrapper.orderByAsc(UserOperate::getCreateTime);
                List<UserOperate> operateList = userOperateMapper.selectList(operateWrapper);
                // The newest attempt in status 1 to 3 gives the last attempt time, so every listed
                // check needs at least one such attempt.
                detail.setLastOperateTime(operateList.get(operateList.size()-1).getCreateTime());
                // timeStatus becomes 2 once the attempts reach the allowed count: one for type 1,
                // checkNumber otherwise.
                if(check.getCheckType()==1){
                    detail.setCheckNumber(1);
                    if(operateList.size()>=1){
                        detail.setTimeStatus(2);
                    }
                }else{
                    detail.setCheckNumber(check.getCheckNumber());
                    if(operateList.size()>=check.getCheckNumber()){
                        detail.setTimeStatus(2);
                    }
                }
                // For type 0 with enough attempts, the highest-scoring attempt sets totalScore and
                // isPass, and status 2 when it passed or 3 when it failed; with <= a tie goes to
                // the later attempt.
                if(check.getCheckType().equals(0)){
                    if(!CollectionUtils.isEmpty(operateList) && operateList.size()>=check.getCheckNumber()){
                        for (UserOperate userOperate : operateList) {
                            if(userOperate.getScore() !=null){
                                if(detail.getTotalScore()<=userOperate.getScore()){
                                    detail.setIsPass(userOperate.getIsPass());
                                    detail.setTotalScore(userOperate.getScore());
                                    if(userOperate.getIsPass().equals(1)){
                                        detail.setStatus(2);
                                    }else{
                                        detail.setStatus(3);
                                    }
                                }

                            }
                        }
                    }
                }else{
                    // For other types, the newest attempt that has a pass flag sets isPass and
                    // status 2 or 3; rows with no such attempt keep the status from the mapper.
                    if(!CollectionUtils.isEmpty(operateList)){
                        for(int i=operateList.size()-1;i>=0;i--){
                            UserOperate operate=operateList.get(i);
                            if(operate.getIsPass() != null){
                                detail.setIsPass(operate.getIsPass());
                                if(operate.getIsPass().equals(1)){
                                    detail.setStatus(2);
                                }else{
                                    detail.setStatus(3);
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // The counters cover the whole list before the status filter, so the totals stay the
            // same whichever status is requested.
            result.setTotalData(list.size());
            List<StudentOperateDetailVo> ingList = list.stream().filter(s -> s.getStatus().equals(1)).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(ingList)){
                result.setIngData(ingList.size());
            }
            List<StudentOperateDetailVo> passList = list.stream().filter(s -> s.getStatus().equals(2)).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(passList)){
                result.setPassData(passList.size());
            }
            List<StudentOperateDetailVo> unPassList = list.stream().filter(s -> s.getStatus().equals(3)).collect(Collectors.toList());
            if(!CollectionUtils.isEmpty(unPassList)){
                result.setUnPassData(unPassList.size());
            }
            // StringUtils.isEmpty treats a null status as empty, so no filtering happens without
            // one.
            if(!StringUtils.isEmpty(status)){
                list = list.stream().filter(s->s.getStatus().equals(status)).collect(Collectors.toList());
            }
            result.setDataList(list);
        }
        return result;
    }

    /**
     * Enterprise-wide version of getStudentOperate. It loads the checks and all their attempts in
     * status 1 to 3 with two queries, groups the attempts by check, and fills duration, attempts
     * allowed, last attempt time and pass flag for each mapper row.
     */
    @Override
    public StudentOperateVo getStudentOperateList(String checkName, Users user) {
        StudentOperateVo result = new StudentOperateVo();
        //查询后台任务列表
        List<StudentOperateDetailVo> list = userOperateMapper.getAllStudentOperateDetail(user.getGroupId(), checkName);
        if (CollectionUtils.isEmpty(list)) {
            return result;
        }
        List<Integer> operateCheckIdList = list.stream().map(StudentOperateDetailVo::getOperateCheckId).collect(Collectors.toList());
        LambdaQueryWrapper<OperateCheck> operateCheckWrapper = new LambdaQueryWrapper<>();
        // An empty id list would make an empty IN clause. The method returns early above when the
        // list query returns no rows.
        operateCheckWrapper.in(OperateCheck::getId, operateCheckIdList);
        List<OperateCheck> checkList = operateCheckMapper.selectList(operateCheckWrapper);
        // toMap needs unique check ids, which the query by id gives.
        Map<Integer, OperateCheck> checkListById = checkList.stream().collect(Collectors.toMap(OperateCheck::getId, Function.identity()));

        LambdaQueryWrapper<UserOperate> operateWrapper = new LambdaQueryWrapper<>();
        operateWrapper.eq(UserOperate::getEnterpriseId, user.getGroupId());
        List<Integer> checkIdList = checkList.stream().map(OperateCheck::getId).collect(Collectors.toList());
        operateWrapper.in(UserOperate::getOperateCheckId, checkIdList);

        operateWrapper.in(UserOperate::getStatus, Arrays.asList(1, 2, 3));
        operateWrapper.orderByAsc(UserOperate::getCreateTime);
        List<UserOperate> allOperateList = userOperateMapper.selectList(operateWrapper);
        // Attempts are grouped by check id only, so for a check taken by several users the last
        // attempt time and pass flag come from the attempts of all of them.
        Map<Integer, List<UserOperate>> operateListByCheckId = allOperateList.stream().collect(Collectors.groupingBy(UserOperate::getOperateCheckId));

        if (!CollectionUtils.isEmpty(list)) {
            for (StudentOperateDetailVo detail : list) {
                OperateCheck check = checkListById.get(detail.getOperateCheckId());
                detail.setCheckDuration(check.getCheckDuration());
                detail.setCheckNumber(check.getCheckNumber());
                // Every mapper row's check has at least one attempt group here only when the check
                // has an attempt in status 1 to 3, since the last element of the group is read
                // without an empty check.
                List<UserOperate> operateList = operateListByCheckId.get(check.getId());
                detail.setLastOperateTime(operateList.get(operateList.size() - 1).getCreateTime());
                if (check.getCheckType() == 1) {
                    detail.setCheckNumber(1);
                } else {
                    detail.setCheckNumber(check.getCheckNumber());
                }
                // For type 0 with enough attempts, isPass follows scored attempts whose score
                // reaches the row's totalScore; for other types it comes from the newest attempt
                // with a flag.
                if (check.getCheckType().equals(0)) {
                    if (!CollectionUtils.isEmpty(operateList) && operateList.size() >= check.getCheckNumber()) {
                        for (UserOperate userOperate : operateList) {
                            if (userOperate.getScore() != null) {
                                if (detail.getTotalScore() <= userOperate.getScore()) {
                                    detail.setIsPass(userOperate.getIsPass());
                                }

                            }
                        }
                    }
                } else {
                    if (!CollectionUtils.isEmpty(operateList)) {
                        for (int i = operateList.size() - 1; i >= 0; i--) {
                            UserOperate operate = operateList.get(i);
                            if (operate.getIsPass() != null) {
                                detail.setIsPass(operate.getIsPass());
                                break;
                            }
                        }
                    }
                }
            }
            // Counts by status are taken from the mapper rows' own status field, which this method
            // does not change.
            result.setTotalData(list.size());
            List<StudentOperateDetailVo> ingList = list.stream().filter(s -> s.getStatus().equals(1)).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(ingList)) {
                result.setIngData(ingList.size());
            }
            List<StudentOperateDetailVo> passList = list.stream().filter(s -> s.getStatus().equals(2)).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(passList)) {
                result.setPassData(passList.size());
            }
            List<StudentOperateDetailVo> unPassList = list.stream().filter(s -> s.getStatus().equals(3)).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(unPassList)) {
                result.setUnPassData(unPassList.size());
            }
            result.setDataList(list);
        }
        return result;
    }


	/**
	 * Lists one user's handed-in and finished attempts, oldest first, with use time and a status:
	 * no score gives 1, a score at or above passLine gives 2, below it 3. Example: passLine 60
	 * with score 58 gives 3. The check must exist.
	 */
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
			// Use time is the duration in milliseconds minus remainingTime, parsed as an int.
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

	/**
	 * Renders one attempt as an A4 PDF in memory and sends it as a download. Pages hold a header
	 * band, an info band and, for each named category, a title row, a column header and rows for
	 * each item and data row, followed by a footer band. Any exception is printed; since the bytes
	 * are written only at the end, an error before that leaves the response without a file.
	 */
	@Override
	public void convertToPdf(Integer userOperateId, HttpServletResponse response) {
		OperateDetailVo result = this.getOperateDetailVo(userOperateId);

		// 创建文档
		Document document = new Document(PageSize.A4);

		// The file name is built from the check name, examinee name and current time, as
		// checkName_showName_time.pdf.
		String fileName = "";
		// Extensions of attachments that are embedded as images; other attachments become blank
		// cells.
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

			// The document is written to a byte buffer first, so headers can still be set after it
			// is complete. STSong-Light with UniGB-UCS2-H is the standard iText Asian font pair,
			// so Chinese text renders without embedding a font file.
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
			// Header band: a six-column table with borderless blue cells holding the title, date
			// and company, an empty spacer and the brand text.
			table1.setWidthPercentage(100f);
			PdfPCell cell = new PdfPCell(new Phrase(operateName, new Font(bfchinese, 16, Font.NORMAL, Color.WHITE)));
			cell.setColspan(1);
			cell.setBackgroundColor(new Color(24, 107, 255));
			cell.setMinimumHeight(30f);
			cell.setRowspan(2);
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
			// The cell event draws a small rounded rectangle outline at fixed coordinates on the
			// line canvas of the table.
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
			p1.add(new Phrase(DateUtils.getNow(), new Font(bfchinese, 9, Font.UNDEFINED, Color.WHITE)));
			p1.add(Chunk.NEWLINE);
			p1.add(new Phrase(result.getCompanyName(), new Font(bfchinese, 8, Font.UNDEFINED, Color.WHITE)));
			cell = new PdfPCell(p1);
			cell.setBackgroundColor(new Color(24, 107, 255));
			cell.setColspan(2);
			cell.setMinimumHeight(30f);
			cell.setRowspan(2);
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
			table1.addCell(cell);

			cell = new PdfPCell(new Phrase("", TextPDFUtil.getColorFont()));
			cell.setColspan(2);
			cell.setBackgroundColor(new Color(24, 107, 255));
			cell.setMinimumHeight(30f);
			cell.setRowspan(2);
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
			table1.addCell(cell);

			Paragraph p2 = new Paragraph();
			p2.add(new Phrase(teldatro, new Font(bfchinese, 10, Font.UNDEFINED, Color.WHITE)));
			p2.add(Chunk.NEWLINE);
			p2.add(new Phrase("teldatro", new Font(bfchinese, 8, Font.UNDEFINED, Color.WHITE)));
			cell = new PdfPCell(p2);
			cell.setColspan(1);
			cell.setBackgroundColor(new Color(24, 107, 255));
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
			p8.add(new Phrase(result.getCheckName(), new Font(bfchinese, 14, Font.UNDEFINED, Color.BLACK)));
			p8.add(Chunk.NEWLINE);
			String thumbUrl = result.getThumbUrl();
			// The examinee photo is fetched from its URL and scaled to 72 by 72 points; a failed
			// fetch aborts the whole PDF through the outer catch.
			if (!StringUtils.isEmpty(thumbUrl)) {
				URL url = new URL(thumbUrl);
				Image image = Image.getInstance(url);
				image.scaleAbsolute(72F, 72F);
				p8.add(new Chunk(image, 0, 0, true));
			}
			// Info band: check name and photo, name and organization, a spacer, a status block two
			// columns wide and a stamp image.
			cell = new PdfPCell(p8);
			cell.setColspan(1);
			cell.setMinimumHeight(20f);
			cell.setRowspan(4);
			cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
			table2.addCell(cell);

			Paragraph p3 = new Paragraph();
			p3.add(new Phrase(result.getShowName(), new Font(bfchinese, 9, Font.NORMAL, new Color(43, 43, 43))));
			p3.add(Chunk.NEWLINE);
			p3.add(new Phrase(result.getOrganizes(), new Font(bfchinese, 12, Font.NORMAL, new Color(176, 176, 176))));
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
			p6.add(new Phrase(statusNames + " ", new Font(bfchinese, 12, Font.NORMAL, new Color(176, 176, 176))));
			// isPass must be set on the attempt: 0 shows the not-passed label and any other value
			// the passed label. The score line that follows names the examiner and the attempt
			// score.
			p6.add(new Phrase(result.getIsPass() == 0 ? notPassName : passName, new Font(bfchinese, 12, Font.NORMAL, new Color(43, 43, 43))));
			p6.add(Chunk.NEWLINE);
			p6.add(new Phrase(messageSource.getMessage("training.course.analysis.endtime", null, locale), new Font(bfchinese, 12, Font.NORMAL, new Color(176, 176, 176))));
			p6.add(new Phrase(DateUtils.format(result.getFinishTime()), new Font(bfchinese, 12, Font.NORMAL, new Color(43, 43, 43))));
			p6.add(Chunk.NEWLINE);
			p6.add(new Phrase(messageSource.getMessage("training.operate.usetime", null, locale), new Font(bfchinese, 12, Font.NORMAL, new Color(176, 176, 176))));
			// Use time is held in milliseconds and converted to whole seconds for
			// DateUtils.getUseTimeFormal.
			p6.add(new Phrase("" + DateUtils.getUseTimeFormal((int) (result.getUseTime() / 1000)), new Font(bfchinese, 12, Font.NORMAL, new Color(43, 43, 43))));
			p6.add(Chunk.NEWLINE);
			p6.add(new Phrase(scoreName + " ", new Font(bfchinese, 12, Font.NORMAL, new Color(176, 176, 176))));
			// 考核人的分数
			p6.add(new Phrase(messageSource.getMessage("training.operate.mark.score", new Object[]{result.getExaminerShowName(), result.getScore()}, locale), new Font(bfchinese, 12, Font.NORMAL, new Color(43, 43, 43))));
			cell = new PdfPCell(p6);
			cell.setColspan(2);
			cell.setRowspan(4);
			cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
			table2.addCell(cell);

			cell = new PdfPCell(new Phrase("", TextPDFUtil.getColorFont()));
			// The stamp image is chosen by the locale's country: US and ID have their own files,
			// and every other country uses the default pair. All files are loaded from the
			// classpath folder /picture.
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

			// table3 is an empty two-column table added between the info band and the category
			// rows.
			PdfPTable table3 = new PdfPTable(2);
			table3.setWidthPercentage(100f);

			// 头部与信息栏写入document文档中
			document.add(table1);
			document.add(table2);
			document.add(table3);

			// 考试科目
			PdfPTable table5;
			// These tables are replaced for each category, item and data row; each is added to the
			// document right after it is filled.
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
					// Category title row: one gray cell spanning all six columns.
					table5.setWidthPercentage(100f);
					cell = new PdfPCell(new Phrase(vo.getCatagoryName(), TextPDFUtil.getColorFont()));
					cell.setBackgroundColor(new Color(247, 247, 247));
					cell.setColspan(6);
					cell.setMinimumHeight(20f);
					cell.setRowspan(1);
					cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
					cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
					table5.addCell(cell);
					document.add(table5);

					// 操作表头
					table6 = new PdfPTable(6);
					// Column header: item name over three columns, then result, standard score and
					// score in one column each.
					table6.setWidthPercentage(100f);
					cell = new PdfPCell(new Phrase(
							messageSource.getMessage("training.operate.or.exam", null, locale),
							new Font(bfchinese, 12, Font.NORMAL, Color.BLACK)));
					cell.setColspan(3);
					cell.setBackgroundColor(new Color(247, 247, 247));
					cell.setMinimumHeight(20f);
					cell.setRowspan(1);
					cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
					cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
					cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.RIGHT);
					table6.addCell(cell);

					cell = new PdfPCell(new Phrase(messageSource.getMessage("training.operate.result", null, locale), TextPDFUtil.getColorFont()));
					cell.setColspan(1);
					cell.setBackgroundColor(new Color(247, 247, 247));
					cell.setMinimumHeight(20f);
					cell.setRowspan(2);
					cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
					cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
					cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.RIGHT);
					table6.addCell(cell);

					cell = new PdfPCell(new Phrase(messageSource.getMessage("training.operate.standard.score", null, locale), TextPDFUtil.getColorFont()));
					cell.setColspan(1);
					cell.setBackgroundColor(new Color(247, 247, 247));
					cell.setMinimumHeight(20f);
					cell.setRowspan(2);
					cell.setHorizontalAlignment(PdfPCell.ALIGN_CENTER);
					cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
					cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.RIGHT);
					table6.addCell(cell);

					cell = new PdfPCell(new Phrase(scoreName, TextPDFUtil.getColorFont()));
					cell.setColspan(1);
					cell.setBackgroundColor(new Color(247, 247, 247));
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
							// The item row and its attachment row are drawn only when the item has
							// a judgment; an unjudged item shows just its data rows. -1 reads not
							// used and shows "-" as its score.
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

								// With a comment, the cell holds the numbered item name, the
								// localized comment label and the comment text on separate lines.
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
											// The extension is the text after the last dot, so
											// "a.b.png" gives png. Only png, jpg and jpeg at a
											// stored-file URL are fetched and embedded, scaled to
											// 50 by 50; other attachments become blank cells.
											String[] urls = atta.getUrl().split("\\.");
											String last = urls[urls.length - 1];
											if (imageList.contains(last) && isStoredFileUrl(atta.getUrl())) {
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
									// Padding fills the six-column row: 6 - n - 3 blank cells
									// after the n attachment cells, then three more. With one
									// attachment that makes 1 + 2 + 3 = 6 cells; with three or
									// more attachments the first loop adds none.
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
								// The result cell shows "-" in gray when unjudged, pass in green,
								// fail in red and not used in gray.
								if (StringUtils.isEmpty(pass)) {
									cell = new PdfPCell(new Phrase("-", TextPDFUtil.getColorFont(Color.GRAY)));
								} else if (pass.equals(passName)) {
									cell = new PdfPCell(new Phrase(pass, TextPDFUtil.getColorFont(Color.GREEN)));
								} else if (pass.equals(notPassName)) {
									cell = new PdfPCell(new Phrase(pass, TextPDFUtil.getColorFont(Color.RED)));
								}else if(pass.equals(notUse)){
									cell = new PdfPCell(new Phrase(pass, TextPDFUtil.getColorFont(Color.GRAY)));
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

								// A not-used item shows "-" instead of its score; otherwise the
								// stored score is printed, as "null" when unset.
								if(pass.equals(notUse)){
									cell = new PdfPCell(new Phrase("-", TextPDFUtil.getColorFont(Color.GRAY)));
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
							// Data rows of a type 2 item are numbered under the item: item 2, row
							// 1 is labeled "2.1." followed by the item name, "-" and the row name.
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
												// Data-row images use the same extension and URL
												// rules as item images but are scaled to 100 by 100.
												if (imageList.contains(last) && isStoredFileUrl(atta.getUrl())) {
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
										// The same six-cell padding as for item attachments, but
										// the last three blank cells keep their side borders.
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
									// The data-row result label uses the same mapping as items: 0
									// fail, 1 pass, -1 not used, and anything else "-".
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
										cell = new PdfPCell(new Phrase("-", TextPDFUtil.getColorFont(Color.GRAY)));
									} else if (right.equals(passName)) {
										cell = new PdfPCell(new Phrase(right, TextPDFUtil.getColorFont(Color.GREEN)));
									} else if (right.equals(notPassName)) {
										cell = new PdfPCell(new Phrase(right, TextPDFUtil.getColorFont(Color.RED)));
									} else if (right.equals(notUse)) {
										cell = new PdfPCell(new Phrase(right, TextPDFUtil.getColorFont(Color.GRAY)));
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

									// A not-used data row shows "-" instead of its score.
									if (right.equals(notUse)) {
										cell = new PdfPCell(new Phrase("-", TextPDFUtil.getColorFont(Color.GRAY)));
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
									// The label row is added before its attachment row, so each
									// image row sits under the row it belongs to.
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
			paragraph.add(new Phrase(messageSource.getMessage("training.operate.copy.right", null, locale), new Font(bfchinese, 8, Font.UNDEFINED, Color.WHITE)));
			paragraph.add(new Phrase(" "));
			paragraph.add(new Phrase("@", new Font(bfchinese, 8, Font.UNDEFINED, Color.WHITE)));
			paragraph.add(new Phrase(" "));
			paragraph.add(new Phrase(teldatro, new Font(bfchinese, 8, Font.UNDEFINED, Color.WHITE)));
			cell = new PdfPCell(paragraph);
			cell.setBackgroundColor(new Color(24, 107, 255));
			cell.setColspan(4);
			cell.setMinimumHeight(30f);
			cell.setRowspan(2);
			cell.setHorizontalAlignment(PdfPCell.ALIGN_LEFT);
			cell.setVerticalAlignment(PdfPCell.ALIGN_MIDDLE);
			cell.disableBorderSide(PdfPCell.BOTTOM | PdfPCell.LEFT | PdfPCell.TOP | PdfPCell.RIGHT);
			table9.addCell(cell);

			Paragraph p5 = new Paragraph();
			// BaseFont.createFont() with no arguments is the built-in Helvetica, enough for the
			// Latin "POWER BY" text.
			p5.add(new Phrase("POWER BY  ", new Font(BaseFont.createFont(), 9, Font.NORMAL, Color.WHITE)));
			p5.add(new Phrase(teldatro, new Font(bfchinese, 10, Font.UNDEFINED, Color.WHITE)));
			p5.add(Chunk.NEWLINE);
			p5.add(new Phrase("   ", new Font(bfchinese, 10, Font.UNDEFINED, Color.WHITE)));
			p5.add(new Phrase("teldatro", new Font(bfchinese, 8, Font.UNDEFINED, Color.WHITE)));
			cell = new PdfPCell(p5);
			cell.setBackgroundColor(new Color(24, 107, 255));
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

			// The PDF in baos is complete only after the document and writer are closed. The
			// headers and bytes are sent afterwards, with the file name URL-encoded in the header.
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

	/**
	 * True when the address starts with the storage URL prefix or the picture URL prefix built
	 * from "/"; any exception while building them counts as false. Only such URLs are fetched into
	 * the PDF.
	 */
	private boolean isStoredFileUrl(String address) {
		try {
			return address.startsWith(DcStorageUrlUtils.urlConvert("/")) || address.startsWith(ImageUtil.makePicUrl("/"));
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Deletes one attempt with its scans, data rows and items, but only when the attempt belongs
	 * to the given enterprise; otherwise nothing is deleted and success is still returned.
	 */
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
