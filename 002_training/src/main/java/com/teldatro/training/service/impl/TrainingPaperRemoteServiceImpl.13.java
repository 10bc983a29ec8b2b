package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingOperateAttachMapper;
import com.teldatro.training.mapper.TrainingOptionsMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperQuestionMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingQuestionMapper;
import com.teldatro.training.mapper.TrainingQuestionTypeMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.TrainingOperateAttach;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperQuestion;
import com.teldatro.training.model.TrainingQuestion;
import com.teldatro.training.model.TrainingQuestionType;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.OrganizeService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.vo.TrainingOptionsVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingQuestionVo;
import com.teldatro.training.vo.UserOrganizeVo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperRemoteServiceImpl implements TrainingPaperRemoteService {

	private final static Logger log = LoggerFactory.getLogger(TrainingPaperRemoteServiceImpl.class);

    @Autowired
    private TrainingPaperMapper paperMapper;
    @Autowired
    private TrainingQuestionMapper questionMapper;
    @Autowired
    private TrainingOptionsMapper optionsMapper;
    @Autowired
    private TrainingPaperQuestionMapper paperQuestionMapper;
    @Autowired
    private TrainingUserPaperMapper userPaperMapper;
    @Autowired
    private TrainingPaperUserMapper trainingPaperUserMapper;
    @Autowired
    private TrainingQuestionTypeMapper trainingQuestionTypeMapper;

    @Autowired
    private OrganizeService organizeService;

    @Autowired
    private UserApi userApi;
    
    @Autowired
	private UserOrganizeApi userOrganizeApi;

    @Autowired
	private TrainingOperateAttachMapper trainingOperateAttachMapper;
	@Autowired
	private UserUtilService userUtilService;


    /**
     * 远程调用-分页获取题库列表数据
     */
    @Override
    public Page<TrainingQuestionVo> getQuestionBankByPage(Page<TrainingQuestionVo> page, Integer enterpriseId,
            String questionName, Integer questionType, Integer questionClass, Integer isNotType, Integer materialId) {

        // An empty name becomes null, which lets the mapper treat it as no name filter.
        if (StringUtils.isEmpty(questionName)) {
            questionName = null;
        }

        List<TrainingQuestionVo> questionList = questionMapper.selectVoByPage(page, enterpriseId, questionName,
                questionType, questionClass, isNotType, materialId);
        
        if(!CollectionUtils.isEmpty(questionList)) {
        	// 获取用户名称
        	List<Integer> userIdList = new ArrayList<>();
        	List<Integer> userIds = questionList.stream().map(TrainingQuestion::getCreater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        	List<Integer> userIdss = questionList.stream().map(TrainingQuestion::getUpdater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        	if (!CollectionUtils.isEmpty(userIds)) {
        		userIdList.addAll(userIds);
        	}
        	if (!CollectionUtils.isEmpty(userIdss)) {
        		userIdList.addAll(userIdss);
        	}
        	Map<Integer, SimplePojo> userMap = new HashMap<>();
        	if (!CollectionUtils.isEmpty(userIdList)) {
        		userIdList = userIdList.stream().distinct().collect(Collectors.toList());
        		// 根据ids获取用户
        		BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(userIdList);
				if (base != null && !CollectionUtils.isEmpty(base.getData())) {
					// toMap throws if the user service returns the same id twice.
					userMap = base.getData().stream().collect(Collectors.toMap(SimplePojo::getId, Function.identity()));
				}
			}
        	// 题库类型
        	List<Integer> typeIds = questionList.stream().map(TrainingQuestion::getTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        	Map<Integer, TrainingQuestionType> typeMap = new HashMap<>();
        	if (!CollectionUtils.isEmpty(typeIds)) {
        		List<TrainingQuestionType> typeList = trainingQuestionTypeMapper.selectBatchIds(typeIds);
        		// If the mapper returns the same type id twice, toMap throws.
        		typeMap = typeList.stream().collect(Collectors.toMap(TrainingQuestionType::getId, Function.identity()));
			}
        	// 题库选项
    		List<Integer> questionIds = questionList.stream().map(TrainingQuestion::getId).collect(Collectors.toList());
    		List<TrainingOptionsVo> optionsVos = optionsMapper.selectOptionsByQuestionId(questionIds);
    		Map<Integer, List<TrainingOptionsVo>> optionsMap = new HashMap<>();
    		if (!CollectionUtils.isEmpty(optionsVos)) {
    			// Options are grouped per question id. A question id absent from the result gets
    			// null from the map below.
    			optionsMap = optionsVos.stream().collect(Collectors.groupingBy(TrainingOptionsVo::getQuestionId));
    		}
        	for(TrainingQuestionVo questionVo:questionList) {
        		// 题库类型名称
        		if (questionVo.getTypeId() != null && !StringUtils.isEmpty(typeMap.get(questionVo.getTypeId()))) {
					questionVo.setTypeName(typeMap.get(questionVo.getTypeId()).getTitle());
				}
        		// 题型1的选项名称全为空时清空选项
        		List<TrainingOptionsVo> optionsVoList = optionsMap.get(questionVo.getId());
				// A type 1 question whose option names are all empty is given an empty option
				// list. A question with no options at all keeps null.
				if (!CollectionUtils.isEmpty(optionsVoList) && questionVo.getQuestionType() == 1) {
					Integer num = 0;
					for(TrainingOptionsVo vo:optionsVoList) {
						if(!StringUtils.isEmpty(vo.getOptionsName())) {
							num=1;
						}
					}
					if(num==0) {
						optionsVoList=new ArrayList<>();
					}
				}
				// 赋值选项
				questionVo.setOptionsList(optionsVoList);
				// 赋值用户信息
				// 创建人
				if(!StringUtils.isEmpty(questionVo.getCreater())) {
					// An id with no matching user yields an empty name rather than null.
					questionVo.setCreateName(StringUtils.isEmpty(userMap.get(questionVo.getCreater()))?"":userMap.get(questionVo.getCreater()).getName());
				}
				//更新人
				if(!StringUtils.isEmpty(questionVo.getUpdater())) {
					questionVo.setUpdateName(StringUtils.isEmpty(userMap.get(questionVo.getUpdater()))?"":userMap.get(questionVo.getUpdater()).getName());
				}
				//操作题添加附件
				if(questionVo.getQuestionType()==5){
					LambdaQueryWrapper<TrainingOperateAttach> attachWrapper = new LambdaQueryWrapper<>();
					attachWrapper.eq(TrainingOperateAttach::getTrainingQuestionId,questionVo.getId());
					List<TrainingOperateAttach>  list=trainingOperateAttachMapper.selectList(attachWrapper);
					questionVo.setOperateAttachList(list);
				}
        	}
        	// 赋值题库
        	page.setContent(questionList);
        }
     // 返回结果
     	return page;
    }

	/**
	 * 远程调用-分页获取题库列表数据
	 */
	@Override
	public Page<TrainingQuestionVo> getQuestionBankListByPage(Page<TrainingQuestionVo> page, Integer enterpriseId, String questionName, List<Integer> questionType, Integer questionClass, Integer isNotType) {
		if (StringUtils.isEmpty(questionName)) {
			questionName = null;
		}

		List<TrainingQuestionVo> questionList = questionMapper.selectQuestionVosByPage(page, enterpriseId, questionName,
				questionType, questionClass, isNotType);

		if(!CollectionUtils.isEmpty(questionList)) {
			// 获取用户名称
			List<Integer> userIdList = new ArrayList<>();
			List<Integer> userIds = questionList.stream().map(TrainingQuestion::getCreater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
			List<Integer> userIdss = questionList.stream().map(TrainingQuestion::getUpdater).filter(Objects::nonNull).distinct().collect(Collectors.toList());
			if (!CollectionUtils.isEmpty(userIds)) {
				userIdList.addAll(userIds);
			}
			if (!CollectionUtils.isEmpty(userIdss)) {
				userIdList.addAll(userIdss);
			}
			Map<Integer, SimplePojo> userMap = new HashMap<>();
			if (!CollectionUtils.isEmpty(userIdList)) {
				userIdList = userIdList.stream().distinct().collect(Collectors.toList());
				// 根据ids获取用户
				BaseResult<List<SimplePojo>> base = userApi.getSimpleUserByIdList(userIdList);
				if (base != null && !CollectionUtils.isEmpty(base.getData())) {
					userMap = base.getData().stream().collect(Collectors.toMap(SimplePojo::getId, Function.identity()));
				}
			}
			// 题库类型
			List<Integer> typeIds = questionList.stream().map(TrainingQuestion::getTypeId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
			Map<Integer, TrainingQuestionType> typeMap = new HashMap<>();
			if (!CollectionUtils.isEmpty(typeIds)) {
				List<TrainingQuestionType> typeList = trainingQuestionTypeMapper.selectBatchIds(typeIds);
				typeMap = typeList.stream().collect(Collectors.toMap(TrainingQuestionType::getId, Function.identity()));
			}
			// 题库选项
			List<Integer> questionIds = questionList.stream().map(TrainingQuestion::getId).collect(Collectors.toList());
			List<TrainingOptionsVo> optionsVos = optionsMapper.selectOptionsByQuestionId(questionIds);
			Map<Integer, List<TrainingOptionsVo>> optionsMap = new HashMap<>();
			if (!CollectionUtils.isEmpty(optionsVos)) {
				// This builds the same grouping as in the single-type method, using toMap with a
				// merging function.
				optionsMap = optionsVos.stream().collect(Collectors.toMap(TrainingOptionsVo::getQuestionId, e -> new ArrayList<>(Arrays.asList(e)), (oldList, newList) -> {
					oldList.addAll(newList);
					return oldList;
				}));
			}
			for(TrainingQuestionVo questionVo:questionList) {
				// 题库类型名称
				if (questionVo.getTypeId() != null && !StringUtils.isEmpty(typeMap.get(questionVo.getTypeId()))) {
					questionVo.setTypeName(typeMap.get(questionVo.getTypeId()).getTitle());
				}
				// 题型1的选项名称全为空时清空选项
				List<TrainingOptionsVo> optionsVoList = optionsMap.get(questionVo.getId());
				if (!CollectionUtils.isEmpty(optionsVoList) && questionVo.getQuestionType() == 1) {
					Integer num = 0;
					for(TrainingOptionsVo vo:optionsVoList) {
						if(!StringUtils.isEmpty(vo.getOptionsName())) {
							num=1;
						}
					}
					if(num==0) {
						optionsVoList=new ArrayList<>();
					}
				}
				// 赋值选项
				questionVo.setOptionsList(optionsVoList);
				// 赋值用户信息
				// 创建人
				if(!StringUtils.isEmpty(questionVo.getCreater())) {
					questionVo.setCreateName(StringUtils.isEmpty(userMap.get(questionVo.getCreater()))?"":userMap.get(questionVo.getCreater()).getName());
				}
				//更新人
				if(!StringUtils.isEmpty(questionVo.getUpdater())) {
					questionVo.setUpdateName(StringUtils.isEmpty(userMap.get(questionVo.getUpdater()))?"":userMap.get(questionVo.getUpdater()).getName());
				}
				//操作题添加附件
				if(questionVo.getQuestionType()==5){
					LambdaQueryWrapper<TrainingOperateAttach> attachWrapper = new LambdaQueryWrapper<>();
					attachWrapper.eq(TrainingOperateAttach::getTrainingQuestionId,questionVo.getId());
					List<TrainingOperateAttach>  list=trainingOperateAttachMapper.selectList(attachWrapper);
					questionVo.setOperateAttachList(list);
				}
			}
			// 赋值题库
			page.setContent(questionList);
		}
		// 返回结果
		return page;
	}

	/**
     * 远程调用-分页获取个人中心数据
     */
    @Override
    public Page<TrainingPaperVo> getWebUserCenterByPage(Page<TrainingPaperVo> page, String paperName, Integer enterpriseId, String order, Date startDate, Date endDate){

        List<TrainingPaperVo> paperList = userPaperMapper.selectUserCenterByPage(page, paperName, enterpriseId, order, startDate, endDate);
        page.setContent(paperList);
        return page;
    }

	/**
	 * 远程调用-分页获取个人操作试卷中心数据
	 */
	@Override
	public Page<TrainingPaperVo> getWebUserCenterByPaperIdByPage(Page<TrainingPaperVo> page, String userName, Integer paperId, Integer enterpriseId, Integer order, Date startTime, Date endTime, Users user,String organizeIds) {
		try {
			List<Integer> userIds = organizeService.getUserListNew(user, organizeIds, null, userName, enterpriseId);
			// An empty user list only ends the call early when an organization or name filter was
			// given. With no filter, the queries below run with an empty or null id list.
			if (CollectionUtils.isEmpty(userIds) && (!StringUtils.isEmpty(organizeIds) || !StringUtils.isEmpty(userName))) {
				return page;
			}
			// 查询答题列表分页
			Page<TrainingPaperVo> page999 = new Page<>();
			page999.setPageSize(9999);
			page999.setPageNumber(1);
			List<TrainingPaperVo> paperList = paperMapper.selectUserCenterByPaperIdByPage(page999, paperId, userIds, enterpriseId, userName, order, startTime, endTime);
			// 查询列表全部
			List<TrainingPaperVo> paperListAll = paperMapper.selectUserCenterByPaperIdByPage(page999, paperId, userIds, enterpriseId, userName, order, null, null);
			List<Integer> userIdList = new ArrayList<>();
			if (!CollectionUtils.isEmpty(paperListAll)) {
				for (TrainingPaperVo integer : paperListAll) {
					userIdList.add(integer.getUserId());
				}
			}
			// 当前试卷
			TrainingPaper trainingPaper = paperMapper.selectById(paperId);
			// 可见级别 1-部分可见；额外加入所有的未答题数据
			List<Integer> levelUserIds = new ArrayList<>();
			// When the look level is 1, only users assigned to this paper can be padded in. They
			// are further narrowed to the organization and name filter, and then anyone who has
			// already answered is removed. Any other look level, or a missing paper, pads from the
			// whole filtered user set.
			if (!StringUtils.isEmpty(trainingPaper) && !StringUtils.isEmpty(trainingPaper.getLookLevel()) && trainingPaper.getLookLevel() == 1) {
				levelUserIds = trainingPaperUserMapper.selectUserIdsByPaperId(paperId);
				if (!CollectionUtils.isEmpty(levelUserIds)) {
					levelUserIds.retainAll(userIds);
					if (!CollectionUtils.isEmpty(userIdList)) {
						levelUserIds.removeAll(userIdList);
					}
				}
			} else {
				levelUserIds.addAll(userIds);
				if (!CollectionUtils.isEmpty(userIdList)) {
					levelUserIds.removeAll(userIdList);
				}
			}
			// 获取未答题人数
			if (!CollectionUtils.isEmpty(levelUserIds)) {
				// 为了补足数据筛选除存在的人数
				if (startTime == null) {
					// Each padded row carries just a user id and name. It is appended after the
					// answered rows, so it sorts after them whatever the requested order.
					List<UsersPojo> pojoList = userApi.getUserByIdList(levelUserIds).getData();
					for (UsersPojo usersPojo : pojoList) {
						TrainingPaperVo tVo = new TrainingPaperVo();
						tVo.setUserName(usersPojo.getShowName());
						tVo.setUserId(usersPojo.getId());
						paperList.add(tVo);
					}
				}
			}
			// 筛选数据
			List<TrainingPaperVo> newPage = ListUtil.page(paperList, page.getPageNumber(), page.getPageSize());
			// 数据构造
			List<UserOrganizeVo> userOrganizeVos = new ArrayList<>();
			// Organization rows are built for every filtered user, not just the current page. The
			// resulting list is not attached to the page.
			List<UserAndParentNameMo> userAndParentNameMos = userOrganizeApi.getUserOrganizeByUserIds(user.getGroupId(), userIds).getData();
			// 先调用用户中心
			Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIds);
			for (UserAndParentNameMo mo : userAndParentNameMos) {
				UserOrganizeVo vo = new UserOrganizeVo();
				vo.setOrganizeId(mo.getOrganizeId());
				vo.setOtype(mo.getOtype());
				vo.setOrganizeName(mo.getOrganizeName());
				vo.setGroupId(user.getGroupId());
				// This lookup assumes the user map holds every id the organization call returns. A
				// missing id throws, and the catch below then returns the page unfilled.
				UsersPojo usersPojo = userMap.get(mo.getUserId());
				vo.setUserName(usersPojo.getShowName());
				vo.setUserId(mo.getUserId());
				userOrganizeVos.add(vo);
			}
			List<Integer> userIdLists = newPage.stream().map(TrainingPaperVo::getUserId).distinct().collect(Collectors.toList());
			// 先调用用户中心
			Map<Integer, UsersPojo> trainingVoMap = userUtilService.selectUserMap(userIdLists);
			// 获取每人的答卷数量
			Map<Integer, List<TrainingUserPaper>> userPaperMap = new HashMap<>();
			if (!CollectionUtils.isEmpty(userIdLists)) {
				LambdaQueryWrapper<TrainingUserPaper> wrapper = new LambdaQueryWrapper<>();
				wrapper.eq(TrainingUserPaper::getTrainingPaperId, paperId).in(TrainingUserPaper::getUserId, userIdLists).and(wq -> {
					// Only answer sheets whose source type is null or 2 are counted toward each
					// user's paper count.
					wq.isNull(TrainingUserPaper::getSourceType).or().eq(TrainingUserPaper::getSourceType, 2);
				});
				List<TrainingUserPaper> userPapers = userPaperMapper.selectList(wrapper);
				if (!CollectionUtils.isEmpty(userPapers)) {
					// Sheets are grouped by user id; on a duplicate key the merge function appends
					// to the existing list. Its size becomes the paper count, which is 0 when a
					// user has no sheet.
					userPaperMap = userPapers.stream().collect(Collectors.toMap(TrainingUserPaper::getUserId, e -> new ArrayList<>(Collections.singletonList(e)), (oldList, newList) -> {
						oldList.addAll(newList);
						return oldList;
					}));
				}
			}
			// 进行组装
			for (TrainingPaperVo trainingPaperVo : newPage) {
				// 设置部门
				trainingPaperVo.setDepName(userUtilService.selectUserOrganizeName(trainingPaper.getEnterpriseId(), Collections.singletonList(trainingPaperVo.getUserId())).get(trainingPaperVo.getUserId()));
				// 设置人和工号
				if (!StringUtils.isEmpty(trainingPaperVo.getUserId())) {
					trainingPaperVo.setUserName(trainingVoMap.get(trainingPaperVo.getUserId()).getShowName());
					trainingPaperVo.setEmployeeNumber(trainingVoMap.get(trainingPaperVo.getUserId()).getEmployeeNumber());
				}
				// 查询试卷数量
				List<TrainingUserPaper> userPaperList = userPaperMap.get(trainingPaperVo.getUserId());
				int num = 0;
				if (!CollectionUtils.isEmpty(userPaperList)) {
					num = userPaperList.size();
				}
				trainingPaperVo.setPaperCount(num);
				// 重新设置下登录用户名称：showName和部门：depName和工号：employeeNumber
				if (!StringUtils.isEmpty(trainingPaperVo.getLoginShowName())) {
					trainingPaperVo.setUserName(trainingPaperVo.getLoginShowName());
				}
				if (!StringUtils.isEmpty(trainingPaperVo.getLoginDepName())) {
					trainingPaperVo.setDepName(trainingPaperVo.getLoginDepName());
				}
				if (!StringUtils.isEmpty(trainingPaperVo.getLoginEmployeeNumber())) {
					trainingPaperVo.setEmployeeNumber(trainingPaperVo.getLoginEmployeeNumber());
				}
			}
			// 进行分页
			page.setContent(newPage);
			// The total is the length of the full list, including the padded unanswered users, not
			// the length of the current slice. The caller's page size therefore only limits what
			// is shown.
			page.setTotalCount((long) paperList.size());
		} catch (Exception e) {
			log.error("", e);
		}
		// 返回结果
		return page;
	}

	/**
	 * 更新分数
	 */
	private void updatePaperScore(Integer paperId) {
		List<TrainingPaperQuestion> list = paperQuestionMapper.selectByPaperId(paperId);
		if (!CollectionUtils.isEmpty(list)) {
			for (TrainingPaperQuestion trainingPaperQuestion : list) {
				// Each question gets an equal share of 100 points, rounded half up to two
				// decimals. With 3 questions every score is 33.33, so the stored total is 99.99
				// rather than 100. The double quotient goes through the BigDecimal(double)
				// constructor before it is rounded.
				trainingPaperQuestion.setScore(new BigDecimal(100.0/list.size()).setScale(2, BigDecimal.ROUND_HALF_UP));
				paperQuestionMapper.updateByPrimaryKey(trainingPaperQuestion);
			}
		}
	}

    /**
     * 获取模糊查询企业下考试列表
     */
    @Override
    public Page<TrainingPaperVo> getWebPaperByNameByPage(Page<TrainingPaperVo> page, String paperName, Integer groupId){

        page.setContent(paperMapper.selectVoLikeNameByPage(page, paperName, groupId));
        return page;

    }

    @Override
    public void saveBankingQuestion(String ids, Integer paperId) {

        // The ids are comma separated. A blank or non-numeric item throws NumberFormatException
        // after earlier items have already been inserted, and duplicates are inserted twice.
        String[] questionIds = ids.split(",");

        for (int i = 0; i < questionIds.length; i++) {
            TrainingPaperQuestion tpq = new TrainingPaperQuestion();
            tpq.setPaperId(paperId);
            tpq.setQuestionId(Integer.parseInt(questionIds[i]));
            paperQuestionMapper.insertSelective(tpq);
        }
        // Every question on the paper is rescored after the insert, so scores stay an even split
        // of 100 whenever questions are added.
        updatePaperScore(paperId);
    }
}
