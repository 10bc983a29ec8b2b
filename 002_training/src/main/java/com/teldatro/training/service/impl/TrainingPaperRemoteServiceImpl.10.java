package com.teldatro.training.service.impl;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.mo.UserAndParentNameMo;
import com.teldatro.organize.common.model.pojo.OrganizePojo;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.organize.sdk.api.OrganizeApi;
import com.teldatro.organize.sdk.api.UserApi;
import com.teldatro.organize.sdk.api.UserOrganizeApi;
import com.teldatro.training.bo.Page;
import com.teldatro.training.mapper.TrainingAttachUserMapper;
import com.teldatro.training.mapper.TrainingChapterMapper;
import com.teldatro.training.mapper.TrainingChapterUnlockMapper;
import com.teldatro.training.mapper.TrainingMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperQuestionMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mapper.TrainingUserPaperMapper;
import com.teldatro.training.model.Organize;
import com.teldatro.training.model.Training;
import com.teldatro.training.model.TrainingChapter;
import com.teldatro.training.model.TrainingChapterUnlock;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperQuestion;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.service.CommonRemoteService;
import com.teldatro.training.service.OrganizeService;
import com.teldatro.training.service.TrainingPaperRemoteService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.util.ListUtil;
import com.teldatro.training.util.StringsUtils;
import com.teldatro.training.vo.TrainingPaperRankingUserVo;
import com.teldatro.training.vo.TrainingPaperVo;
import com.teldatro.training.vo.TrainingQuestionVo;
import com.teldatro.training.vo.UserOrganizeVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;
import org.springframework.util.ObjectUtils;
import org.springframework.util.StringUtils;

@Service
public class TrainingPaperRemoteServiceImpl implements TrainingPaperRemoteService{
	
	
	@Autowired
	private TrainingPaperMapper paperMapper;
	
	@Autowired
	private TrainingPaperQuestionMapper paperQuestionMapper;

	@Autowired
	private TrainingUserPaperMapper userPaperMapper;
	
	
	@Autowired
	private CommonRemoteService  commonRemoteService;
	
	@Autowired
	private TrainingPaperUserMapper  trainingPaperUserMapper;
	
	
	@Autowired
	private TrainingAttachUserMapper trainingAttachUserMapper;
	
	
	@Autowired
	private OrganizeService organizeService;
	
	
	@Autowired
	private TrainingMapper trainingMapper;
	
	
	@Autowired
	private TrainingChapterMapper 	trainingChapterMapper;
	
	
	@Autowired
	private TrainingChapterUnlockMapper trainingChapterUnlockMapper;

	@Autowired
	private UserApi userApi;

	@Autowired
	private UserOrganizeApi userOrganizeApi;

	@Autowired
	private UserUtilService userUtilService;

	@Autowired
	private OrganizeApi organizeApi;

	@Override
	public List<TrainingPaperRankingUserVo> getWebPaperRankingListByUserId(Integer userId, Integer paperId) {
		List<TrainingPaperRankingUserVo> selectByPaperIdAndUserId = userPaperMapper.selectByPaperIdAndUserId(userId, paperId);
		for (TrainingPaperRankingUserVo vo:selectByPaperIdAndUserId) {
			UsersPojo usersPojo = userUtilService.selectUser(vo.getUserId());
			vo.setUserName(usersPojo.getShowName());
			vo.setEmployeeNumber(usersPojo.getEmployeeNumber());
		}

		// The caller's group id scopes the department lookup below.
		UsersPojo user = (UsersPojo) userApi.getUserById(userId).getData();
			if(!CollectionUtils.isEmpty(selectByPaperIdAndUserId)) {
				// The first row of the ranking is dropped before departments and counts are filled
				// in.
				selectByPaperIdAndUserId.remove(0);
				List<Integer> userIdList = selectByPaperIdAndUserId.stream().map(TrainingPaperRankingUserVo::getUserId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
				Map<Integer, List<String>> userOrganizeMap = userUtilService.selectOrganizeMap(userIdList, user.getGroupId());
				Integer num=0;
				// paperCount counts down from the number of remaining rows, so with 3 rows the
				// values are 3, 2 and 1 in list order.
				Integer nums = selectByPaperIdAndUserId.size();
				for (TrainingPaperRankingUserVo trainingPaperRankingUserVo : selectByPaperIdAndUserId){
					List<String> userStr = userOrganizeMap.get(userId);
					trainingPaperRankingUserVo.setDepName(CollectionUtils.isEmpty(userStr) ? "" : userStr.get(0));
					trainingPaperRankingUserVo.setPaperCount(nums-num);
					num++;
			}
		}
		return selectByPaperIdAndUserId;
	}
	
	
	@Override
	public Map<Integer,List<TrainingPaperRankingUserVo> >getAllWebPaperRankingList(Integer paperId) {
		List<TrainingPaperRankingUserVo>   selectByPaperIdAndUserId =userPaperMapper.selectByPaperIdAndUserId(null, paperId);
		Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(selectByPaperIdAndUserId.stream().map(TrainingPaperRankingUserVo::getUserId).collect(Collectors.toList()));
		for (TrainingPaperRankingUserVo trainingPaperRankingUserVo:selectByPaperIdAndUserId) {
			UsersPojo usersPojo = userMap.get(trainingPaperRankingUserVo.getUserId());
			if (!ObjectUtils.isEmpty(usersPojo)){
				trainingPaperRankingUserVo.setUserName(usersPojo.getShowName());
				trainingPaperRankingUserVo.setEmployeeNumber(usersPojo.getEmployeeNumber());
			}
		}
		// Rows are grouped by user id. An empty query result gives an empty map.
		Map<Integer,List<TrainingPaperRankingUserVo> > taskCommentMap =new HashMap<>();
		if(!CollectionUtils.isEmpty(selectByPaperIdAndUserId)) {
			 taskCommentMap =selectByPaperIdAndUserId.stream().collect(Collectors.groupingBy(TrainingPaperRankingUserVo::getUserId));
		}
		return taskCommentMap;
	}




	

	@Override
	public Page<TrainingPaperRankingUserVo> getUserPaperByScore(Page<TrainingPaperRankingUserVo> page, Integer paperId, double min, double max,Date startTime,Date endTime, 
			String organizeIds, String userName,Users user) {
		
			List<Integer>  userIds =organizeService.getUserListNew(user,organizeIds, null, userName, user.getGroupId());
			// An organize or name filter that matches no users returns the page unchanged rather
			// than querying without a user restriction.
			if(CollectionUtils.isEmpty(userIds) && (!StringUtils.isEmpty(organizeIds) ||  !StringUtils.isEmpty(userName))) {
				return page;
			}
			
			// Scored rows are loaded in one page of up to 9999, so paging happens in memory after
			// rows for users without a record are appended.
			Page<TrainingPaperRankingUserVo> page999 =new Page<>();
			page999.setPageSize(9999);
			page999.setPageNumber(1);
			List<TrainingPaperRankingUserVo>   userList=userPaperMapper.selectPaperByUserScoreByPage(page999, paperId, min, max, startTime, endTime,userIds);
			for (TrainingPaperRankingUserVo vo:userList) {
				UsersPojo usersPojo = userUtilService.selectUser(vo.getUserId());
				vo.setUserName(usersPojo.getShowName());
				vo.setEmployeeNumber(usersPojo.getEmployeeNumber());
			}
			
			int allSize =CollectionUtils.isEmpty(userList) ? 0 :userList.size(); 
			
			// Users with any recorded score from 0 to 100, with no time limit, are the ones
			// excluded from the list of users without a record.
			List<Integer>   userIdList=userPaperMapper.selectUserIdsByUserScoreByPage(page999, paperId, 0.0, 100.0, null, null,userIds);
			TrainingPaper  trainingPaper=paperMapper.selectById(paperId);
			List<Integer> levelUserIds	= new ArrayList<>();
			
			// When lookLevel is 1, only users assigned to the paper count, narrowed to the
			// filtered users. Otherwise every filtered user counts. Either way, users who already
			// have a score are removed.
			if(!StringUtils.isEmpty(trainingPaper) && !StringUtils.isEmpty(trainingPaper.getLookLevel()) &&  trainingPaper.getLookLevel() == 1) {
				levelUserIds=trainingPaperUserMapper.selectUserIdsByPaperId(paperId);
				if(!CollectionUtils.isEmpty(levelUserIds) && !CollectionUtils.isEmpty(userIdList)) {
					levelUserIds.retainAll(userIds);
					levelUserIds.removeAll(userIdList);
				}
				
			} else {
				levelUserIds.addAll(userIds);
				if(!CollectionUtils.isEmpty(userIdList)) {
					levelUserIds.removeAll(userIdList);
				}
			}
			
			// Placeholder rows for users without a record are added only when no start time filter
			// is given. They carry a name and id but no score.
			if(!CollectionUtils.isEmpty(levelUserIds) && startTime ==null ) {
				for(Integer  userId:levelUserIds ) {
					UsersPojo usersPojo = userUtilService.selectUser(userId);
					if (Objects.nonNull(usersPojo)){
						TrainingPaperRankingUserVo  tVo =new TrainingPaperRankingUserVo();
						tVo.setUserName(usersPojo.getShowName());
						tVo.setUserId(usersPojo.getId());
						userList.add(tVo);
					}
				}
			}
			
			List<TrainingPaperRankingUserVo>  newPage= ListUtil.page(userList, page.getPageNumber(), page.getPageSize());
			
			if(!CollectionUtils.isEmpty(newPage)) {
				List<UserOrganizeVo>  userOrganizeVos =new ArrayList<>();
				List<UserAndParentNameMo>  userAndParentNameMos  = (List<UserAndParentNameMo> ) userOrganizeApi.getUserOrganizeByUserIds(user.getGroupId(),userIds).getData();
				Map<Integer, UsersPojo> userMap = userUtilService.selectUserMap(userIds);
				for (UserAndParentNameMo mo:userAndParentNameMos) {
					UserOrganizeVo																				 vo =new UserOrganizeVo();
					
					vo.setOrganizeId(mo.getOrganizeId());
					vo.setOtype(mo.getOtype());
					vo.setOrganizeName(mo.getOrganizeName());
					vo.setGroupId(user.getGroupId());
					UsersPojo usersPojo = userMap.get(mo.getUserId());
					vo.setUserName(ObjectUtils.isEmpty(usersPojo) ? "" : usersPojo.getShowName());
					vo.setUserId(mo.getUserId());
					userOrganizeVos.add(vo);
				}
				
					
				for(TrainingPaperRankingUserVo  trainingPaperRankingUserVo :  newPage) {
					if(trainingPaperRankingUserVo.getUserId() != null) {
						// 所属部门名称
						Map<Integer, String> organizeNameMap = userUtilService.selectUserOrganizeName(user.getGroupId(), Collections.singletonList(trainingPaperRankingUserVo.getUserId()));
						String organizeName = organizeNameMap.get(trainingPaperRankingUserVo.getUserId());
						trainingPaperRankingUserVo.setDepName(StringUtils.isEmpty(organizeName) ? "" : organizeName);
					}
					if(trainingPaperRankingUserVo.getUserId() != null) {
						List<Organize>shops = new ArrayList<>();
						List<Integer> organizeIdList = (List<Integer>)userOrganizeApi.getOrganizeIdByUserIdAndGroupId(user.getGroupId(),trainingPaperRankingUserVo.getUserId()).getData();
						for(Integer organizeLd: organizeIdList){
							Organize organize = new Organize();
							OrganizePojo organizePojo = (OrganizePojo) organizeApi.getOrganizeById(organizeLd).getData();
							BeanUtils.copyProperties(organizePojo,organize);
							shops.add(organize);
						}

						// Organizes with otype 0 are dropped, and the first remaining one gives
						// the shop name. The index steps back after each removal so the next
						// element is not skipped.
						if(!CollectionUtils.isEmpty(shops)) {
							for(int i=0;i<shops.size();i++) {
								if(!ObjectUtils.isEmpty(shops.get(i)) && shops.get(i).getOtype() != null && shops.get(i).getOtype() == 0) {
									shops.remove(i);
									i--;
								}
							}
						}
						
						trainingPaperRankingUserVo.setShopName(CollectionUtils.isEmpty(shops)?(""):shops.get(0).getName());
					}
				}
			}
			
			// The id field carries how many of the filtered users have any record for the paper.
			// totalCount includes the placeholder rows, while pageCount holds only the scored rows
			// within the score and time range.
			List<Integer>  userAllList =userPaperMapper.selectUserIdsByPaperId(paperId);
			userAllList.retainAll(userIds);
			page.setContent(newPage);
			page.setId(userAllList.size());
			page.setTotalCount(Long.valueOf(userList.size()));
			page.setPageCount(Long.valueOf(allSize));
			return page;
	}

	@Override
	public Page<TrainingPaperVo> getPaperByTrainingIdByPage(Page<TrainingPaperVo>  page, Integer userId, Integer trainingId,
			Integer userEnterpriseId,Integer enterpriseId,Integer showOptions) {
		Training training =trainingMapper.selectById(trainingId);
			List<Integer>  paperIds =new ArrayList<>();
			// Without chapters, the training's single paper is offered directly, unless the
			// training is locked. In that case it is offered only once this user has finished all
			// attachments counted by getTrainingOldAttachSize.
			if((training.getIsChapter() !=null && training.getIsChapter() != 1) &&  training.getPaperId() !=null) {
				if (training.getIsLock() != null && training.getIsLock() == 1 ){
					int attachSize = getTrainingOldAttachSize(trainingId);
					List<Integer> finishUser = trainingAttachUserMapper.selectUserIdsFinish(trainingId, attachSize, StringsUtils.StringToList(userId+"",","));
					if (!CollectionUtils.isEmpty(finishUser)){
						paperIds.add(training.getPaperId());
					}
				}else
					paperIds.add(training.getPaperId());
			}else if(training.getIsChapter() !=null && training.getIsChapter() == 1) {
				List<TrainingChapter>  trainingChapters =getChapterIsUnlock(trainingId, userId);
				if(!CollectionUtils.isEmpty(trainingChapters)) {
					for(TrainingChapter   trainingChapter   :   trainingChapters) {
						if(trainingChapter.getPaperId() !=null)
							paperIds.add(trainingChapter.getPaperId());
					}
				}
			}
			if(!CollectionUtils.isEmpty(paperIds)) {
				
				// All matching papers are loaded in one page of up to 1000 so they can be
				// reordered by status before paging in memory. The total count still comes from
				// this query.
				Page<TrainingPaperVo>  newPage =new Page<>();
				newPage.setPageNumber(1);
				newPage.setPageSize(1000);
				
				List<TrainingPaperVo>  paperVoList =new ArrayList<>();
				// A root user is queried with the requested enterpriseId; other users are limited
				// to their own enterprise.
				if(commonRemoteService.isRoot(userId)) {
					paperVoList = paperMapper.selectAllByPaperIdsByPage(newPage,userId, enterpriseId,new Date(),showOptions,paperIds);
				}else {
					paperVoList = paperMapper.selectAllByPaperIdsByPage(newPage, userId, userEnterpriseId, new Date(),showOptions,paperIds);
				}
				if(!CollectionUtils.isEmpty(paperVoList)) {
					for(TrainingPaperVo paperVo : paperVoList) {
						TrainingUserPaper userPaper = userPaperMapper.selectByPrimaryKey(paperVo.getUserPaperId());
						// A paper counts as unsubmitted when it has no user-paper id or no row is
						// found for it. It gets status 7 once its end time has passed, otherwise
						// 3.
						if (userPaper == null || paperVo.getUserPaperId() == null ) {
							//未交卷
							if (paperVo.getEndTime() != null && paperVo.getEndTime().getTime() < new Date().getTime()) {
								paperVo.setUserStatus(7);
							} else {
								paperVo.setUserStatus(3);
							}
							List<TrainingPaperQuestion> list = paperQuestionMapper.selectByPaperId(paperVo.getId());
							if (CollectionUtils.isEmpty(list)) {
								paperVo.setHasQuestion(0);
							}
						} else {
							//已交卷
							paperVo.setScore(userPaper.getScore().doubleValue());
							// For a submitted paper, paper status 0 is treated like an unsubmitted
							// paper. Status 1 maps to 5, and any other status with a score maps to
							// 4, whatever the score band.
							if (0 ==userPaper.getPaperStatus()){
								if (paperVo.getEndTime() != null && paperVo.getEndTime().getTime() < new Date().getTime() ){
									paperVo.setUserStatus(7);
								}else {
									paperVo.setUserStatus(3);
								}
							} else if (userPaper.getScore() !=null && userPaper.getScore().intValue() >= 60 && userPaper.getScore().intValue() != 100 && 1 != userPaper.getPaperStatus()){
								paperVo.setUserStatus(4);
							}else if (userPaper.getScore() !=null && userPaper.getScore().intValue() == 100 && 1 != userPaper.getPaperStatus()){
								paperVo.setUserStatus(4);
							}else if (userPaper.getScore() !=null && userPaper.getScore().intValue() < 60 && 1 != userPaper.getPaperStatus()){
								paperVo.setUserStatus(4);
							}else if (1 == userPaper.getPaperStatus()){
								paperVo.setUserStatus(5);
							}
						}
					}
				}
				
				// Papers are regrouped in a fixed display order. Unsubmitted papers with a
				// deadline come first, then unsubmitted ones without a deadline, then statuses 2,
				// 6, 4 and 5, then expired ones (7), and papers with no status come last. Within
				// each group the query order is kept.
				List<TrainingPaperVo>  newPaperVoList =new ArrayList<>();
				if(!CollectionUtils.isEmpty(paperVoList)) {
					for(TrainingPaperVo trainingPaperVo:paperVoList) {
						if(trainingPaperVo.getEndTime() !=null && trainingPaperVo.getUserStatus()==3) {
							newPaperVoList.add(trainingPaperVo);
						}
					}
					for(TrainingPaperVo trainingPaperVo:paperVoList) {
						if(trainingPaperVo.getEndTime() ==null && trainingPaperVo.getUserStatus()==3) {
							newPaperVoList.add(trainingPaperVo);
						}
					}
					for(TrainingPaperVo trainingPaperVo:paperVoList) {
						if(trainingPaperVo.getUserStatus()==2 ||trainingPaperVo.getUserStatus()==6 || trainingPaperVo.getUserStatus()==4  || trainingPaperVo.getUserStatus()==5) {
							newPaperVoList.add(trainingPaperVo);
						}
					}
					for(TrainingPaperVo trainingPaperVo:paperVoList) {
						if(trainingPaperVo.getUserStatus()==7) {
							newPaperVoList.add(trainingPaperVo);
						}
					}
					
					for(TrainingPaperVo trainingPaperVo:paperVoList) {
						if(trainingPaperVo.getUserStatus()==null) {
							newPaperVoList.add(trainingPaperVo);
						}
					}
				}
				
				
				List<TrainingPaperVo> newPaperVos= new ArrayList<>();
				if(!CollectionUtils.isEmpty(newPaperVoList)) {
					
					// A page that fits entirely inside the list is cut with pageNumber*pageSize as
					// the end; for example, page 2 of size 10 over 25 papers takes indexes 10 to
					// 20.
					if(newPaperVoList.size() >= page.getPageNumber() * page.getPageSize()) {
						newPaperVos =newPaperVoList.subList((page.getPageNumber() - 1) * page.getPageSize(),page.getPageNumber() * page.getPageSize());
					}else if(((page.getPageNumber()-1)*page.getPageSize()) <newPaperVoList.size()) {
						newPaperVos =newPaperVoList.subList((page.getPageNumber()-1)*page.getPageSize(),newPaperVoList.size());
					}
					
				}
				
				page.setContent(newPaperVos);
				page.setTotalCount(newPage.getTotalCount());
			}
			return page;
	}

	/**
	 * Walks the chapters in the mapper's order and returns those before the first locked chapter
	 * that has no unlock row for the user or whose unlock row has isUnlock 1. All earlier chapters
	 * are returned, and on an empty chapter list the result is empty.
	 */
	private List<TrainingChapter> getChapterIsUnlock(Integer trainingId, Integer userId) {
		
		List<TrainingChapter> newChapter =new ArrayList<>();
		List<TrainingChapter> trainingChapters=trainingChapterMapper.selectByTrainingId(trainingId);
		for(int i = 0;i < trainingChapters.size();i++) {
			if(trainingChapters.get(i).getIsLock() == 1) {
				TrainingChapterUnlock trainingChapterUnlock=	trainingChapterUnlockMapper.selectByUserIdChapterId(userId, trainingChapters.get(i).getId());
				if(trainingChapterUnlock == null || trainingChapterUnlock.getIsUnlock() ==1) {
					return newChapter;
				}
			}
			newChapter.add(trainingChapters.get(i));
		}
		return newChapter;
	}

	@Override
	public TrainingPaperVo getUserPaperById(Integer paperId, Integer userId) {
		// Only the first user-paper row is used. The result carries status 2 and the question list
		// from getErrorQuestionListById, and null is returned when the user has no row.
		List<TrainingUserPaper> paperList = userPaperMapper.selectByUserIdAndPaperId(userId, paperId);
		if(!CollectionUtils.isEmpty(paperList)) {
			TrainingPaperVo result = new TrainingPaperVo();
			result.setStatus(2);
			TrainingUserPaper userPaper = paperList.get(0);
			result.setPaperName(userPaper.getTitle());
			List<TrainingQuestionVo> questionList = getErrorQuestionListById(userPaper.getId(), null);
			result.setQuestionList(questionList);
			return result;
		}
		return null;
	}

	@Override
	public Integer getUserPaperByIsLevel(Integer paperId,Integer userId,Integer enterpriseId) {
		
		TrainingPaper paper = paperMapper.selectById(paperId);
		// A missing paper, or a paper from another enterprise, returns 1, the same value used for
		// a user who is not assigned to the paper.
		if(paper == null || paper.getEnterpriseId() == null || !paper.getEnterpriseId().equals(enterpriseId)) {
			return 1;
		}
		Integer isLevel =0;
		
		// Only papers with lookLevel 1 restrict access. For them, 1 means the user has no
		// TrainingPaperUser row for this paper, and 0 means the user has a row or the paper is
		// unrestricted.
		if(paper!=null && paper.getLookLevel() !=null && paper.getLookLevel().equals(1)) {
			
			LambdaQueryWrapper<TrainingPaperUser>  wrapper1 =new LambdaQueryWrapper<>();
			wrapper1.eq(TrainingPaperUser::getUserId, userId).eq(TrainingPaperUser::getPaperId, paperId);
			List<TrainingPaperUser> paperUserList =trainingPaperUserMapper.selectList(wrapper1);
			if(CollectionUtils.isEmpty(paperUserList)) {
				isLevel = 1;
			}
		}
		return isLevel;
	}
	
}
