/*
 * Keeps training courses and exams in step with user-role changes that arrive as JSON records on a
 * Kafka topic. roleUpdateListener parses each record and resolves an enterprise id from the first
 * listed user's group. For an add event it calls the course handler and then the exam handler. For
 * a delete event it calls their removal counterparts instead. Add handlers insert app-show rows
 * for linked courses and exams in one status and send websocket and push notices for those in
 * others, while delete handlers remove the earlier notices.
 */
package com.teldatro.training.listener;

import cn.hutool.core.collection.CollectionUtil;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.teldatro.organize.common.model.pojo.UsersPojo;
import com.teldatro.training.mapper.TrainingAppShowMapper;
import com.teldatro.training.mapper.TrainingCourseMapper;
import com.teldatro.training.mapper.TrainingCourseUserMapper;
import com.teldatro.training.mapper.TrainingPaperMapper;
import com.teldatro.training.mapper.TrainingPaperUserMapper;
import com.teldatro.training.mo.KafkaUserRoleChangeEventMo;
import com.teldatro.training.model.JPush;
import com.teldatro.training.model.TaskMessageBody;
import com.teldatro.training.model.TrainingAppShow;
import com.teldatro.training.model.TrainingCourse;
import com.teldatro.training.model.TrainingCourseUser;
import com.teldatro.training.model.TrainingPaper;
import com.teldatro.training.model.TrainingPaperUser;
import com.teldatro.training.service.JPushService;
import com.teldatro.training.service.UserUtilService;
import com.teldatro.training.vo.TrainingCourseMobile;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.MessageSource;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class KafkaUserListener {

	private static final Logger log = LoggerFactory.getLogger(KafkaUserListener.class);

	@Resource
	private TrainingCourseUserMapper courseUserMapper;
	@Resource
	private TrainingCourseMapper courseMapper;
	@Resource
	private TrainingAppShowMapper appShowMapper;
	@Autowired
	private JPushService jPushService;
	@Autowired
	private UserUtilService userUtilService;

	@Resource
	private TrainingPaperUserMapper paperUserMapper;
	@Resource
	private TrainingPaperMapper paperMapper;
	@Autowired
	private MessageSource messageSource;

	/**
	 * The topic name is read from the kafka.topic.updateRole property through a SpEL expression.
	 * Every exception is caught inside the method, so a bad record is logged rather than passed
	 * back to the listener container.
	 */
	@KafkaListener(topics = "#{'${kafka.topic.updateRole}'}")
	public void roleUpdateListener(ConsumerRecord<String, String> record) {
		log.info("角色变更记录{}", record.value());
		try {
			KafkaUserRoleChangeEventMo roleEventMo = JSONObject.parseObject(record.value(), KafkaUserRoleChangeEventMo.class);
			// StringUtils.isEmpty(Object) is true for null or an empty string, so this guard
			// rejects both a JSON null payload and an event without a state.
			if(!StringUtils.isEmpty(roleEventMo) && !StringUtils.isEmpty(roleEventMo.getState())){
				if(roleEventMo.getState()==KafkaUserRoleChangeEventMo.STATE_USER_ROLE_ADD){
					if(!CollectionUtil.isEmpty(roleEventMo.getRoleIds()) && !CollectionUtil.isEmpty(roleEventMo.getUserIds())){
						List<Integer> userIds = new ArrayList<>(roleEventMo.getUserIds());
						// The enterprise for the whole event comes from the first user's group id
						// alone; the groups of the other listed users are not looked up.
						UsersPojo userPojo = userUtilService.selectUser(userIds.get(0));
						if(userPojo != null && userPojo.getGroupId() != null){

							// Each handler has its own try block, so a failure in the course step
							// still lets the exam step run, and the reverse.
							try {
								this.addCourseRoleUsers(roleEventMo,userPojo.getGroupId());
							} catch (Exception e) {
								log.error("角色变更：培训计划", e);
							}

							try {
								this.addPaperRoleUsers(roleEventMo,userPojo.getGroupId());
							} catch (Exception e) {
								log.error("角色变更：考试", e);
							}
						}
					}
				}else if (roleEventMo.getState()==KafkaUserRoleChangeEventMo.STATE_USER_ROLE_DELETE){
					if(!CollectionUtil.isEmpty(roleEventMo.getRoleIds()) && !CollectionUtil.isEmpty(roleEventMo.getUserIds())){
						List<Integer> userIds = new ArrayList<>(roleEventMo.getUserIds());
						UsersPojo userPojo = userUtilService.selectUser(userIds.get(0));
						if(userPojo != null && userPojo.getGroupId() != null){
							try {
								this.deleteCourseRoleUsers(roleEventMo,userPojo.getGroupId());
							} catch (Exception e) {
								log.error("角色变更：培训计划", e);
							}
							try {
								this.deletePaperRoleUsers(roleEventMo,userPojo.getGroupId());
							} catch (Exception e) {
								log.error("角色变更：考试", e);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			log.error("roleUpdateListener error:",e);
		}
	}

	/**
	 * Finds courses of type 1 linked to the event's roles in the given enterprise. Status-3
	 * courses get app-show rows for every listed user, and status-2 courses get notices sent to
	 * them.
	 */
	public void addCourseRoleUsers(KafkaUserRoleChangeEventMo roleEventMo, Integer enterpriseId) {
		//关联员工
		LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
		wrapper1.eq(TrainingCourseUser::getEnterpriseId, enterpriseId).in(TrainingCourseUser::getRoleId, roleEventMo.getRoleIds()).eq(TrainingCourseUser::getCourseType, 1);
		List<TrainingCourseUser> courseUsers = courseUserMapper.selectList(wrapper1);
		if(!CollectionUtil.isEmpty(courseUsers)){
			// The same course can be linked through several roles; distinct() keeps each id once
			// for the IN clauses below.
			List<Integer> courseIds = courseUsers.stream().map(TrainingCourseUser::getCourseId).distinct().collect(Collectors.toList());

			//进行中的
			LambdaQueryWrapper<TrainingCourse> wrapper2 = new LambdaQueryWrapper<>();
			// This query has no enterprise filter; the ids already come from course-user rows that
			// were filtered by enterprise.
			wrapper2.in(TrainingCourse::getId, courseIds).eq(TrainingCourse::getStatus, 3);
			List<TrainingCourse> courseList = courseMapper.selectList(wrapper2);

			//app
			if(!CollectionUtil.isEmpty(courseList) && !CollectionUtil.isEmpty(roleEventMo.getUserIds())){
				// One row per course and user pair: 2 courses and 3 users give 6 rows, each with
				// task type 4 and remove type 1. No lookup of existing rows is made, so a repeated
				// event inserts the pairs again.
				List<TrainingAppShow> appShowList = new ArrayList<>();
				for(TrainingCourse course: courseList){
					for(Integer userId: roleEventMo.getUserIds()){
						TrainingAppShow appShow = new TrainingAppShow();
						appShow.setUserId(userId);
						appShow.setProjectId(course.getId());
						appShow.setTaskType(4);
						appShow.setRemoveType(1);
						appShow.setCreateTime(new Date());
						appShow.setEnterpriseId(course.getEnterpriseId());
						appShowList.add(appShow);
					}
				}
				if(!CollectionUtil.isEmpty(appShowList)){
					appShowMapper.insertList(appShowList);
				}
			}

			//未开始 推送
			LambdaQueryWrapper<TrainingCourse> wrapper3 = new LambdaQueryWrapper<>();
			// Courses with status 2 are picked up here, separate from the status-3 courses above;
			// the same id list is reused.
			wrapper3.eq(TrainingCourse::getStatus, 2).in(TrainingCourse::getId, courseIds);
			List<TrainingCourse> courses = courseMapper.selectList(wrapper3);
			if(!CollectionUtil.isEmpty(courses)){
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				TaskMessageBody body = null;
				String startName = "培训计划开始 : 《{0}》";
				String newName = "您有一个新的培训任务，请尽快完成";
				String exName = "有效期";
				String toName = "至";
				for(TrainingCourse course: courses){
					// A new message body is built for each course. Its task JSON comes from
					// TrainingCourseMobile, filled by copying the properties whose names match the
					// course.
					body = new TaskMessageBody();
					body.setType(98);
					TrainingCourseMobile push = new TrainingCourseMobile();
					BeanUtils.copyProperties(course, push);
					body.setTaskJson(JSONObject.toJSONString(push));

					//推送
					if(!CollectionUtil.isEmpty(roleEventMo.getUserIds())){
						List<Integer> userIds = new ArrayList<>(roleEventMo.getUserIds());
						// One try per course. The websocket call runs before the notification text
						// is formatted, so a null start or end time fails only the notification
						// for that course, and the loop moves on.
						try {
							this.jPushService.sendWebSocketAll(course.getCourseName(), MessageFormat.format(startName, course.getCourseName()), userIds,
									course.getEnterpriseId(), course.getId(), "TYPE_COURSE_SYSTEM", JSONObject.toJSONString(course), course.getEndTime(), 1, 1,"training.job.course.start", course.getCourseName());
							// The body text is the new-task line, a line break, then the validity
							// label, the start time, the connecting word and the end time, each
							// time in yyyy-MM-dd HH:mm.
							this.jPushService.pushNotificationAll(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_COURSE_SYSTEM", userIds, course.getCourseName(),
									newName + "\n"+exName+":" + format.format(course.getStartTime()) + toName + format.format(course.getEndTime()), body);
						} catch (Exception e) {
							log.error("推送培训计划",e);
						}
					}

				}
			}
		}
	}

	/**
	 * Removes earlier notices for status-2 courses of type 1 that are linked to the event's roles
	 * in the enterprise.
	 */
	public void deleteCourseRoleUsers(KafkaUserRoleChangeEventMo roleEventMo, Integer enterpriseId) {
		if(!CollectionUtil.isEmpty(roleEventMo.getRoleIds())){
			LambdaQueryWrapper<TrainingCourseUser> wrapper1 = new LambdaQueryWrapper<>();
			wrapper1.eq(TrainingCourseUser::getEnterpriseId, enterpriseId).in(TrainingCourseUser::getRoleId, roleEventMo.getRoleIds()).eq(TrainingCourseUser::getCourseType, 1);
			List<TrainingCourseUser> courseUsers = courseUserMapper.selectList(wrapper1);
			if(!CollectionUtil.isEmpty(courseUsers)){
				List<Integer> courseIds = courseUsers.stream().map(TrainingCourseUser::getCourseId).distinct().collect(Collectors.toList());

				LambdaQueryWrapper<TrainingCourse> wrapper2 = new LambdaQueryWrapper<>();
				// Unlike the add path, the course query itself also repeats the enterprise filter.
				wrapper2.in(TrainingCourse::getId, courseIds).eq(TrainingCourse::getEnterpriseId, enterpriseId).eq(TrainingCourse::getStatus, 2);
				List<TrainingCourse> courseList = courseMapper.selectList(wrapper2);

				if(!CollectionUtil.isEmpty(courseList) && !CollectionUtil.isEmpty(roleEventMo.getUserIds())){
					for(TrainingCourse course: courseList){
						for(Integer userId: roleEventMo.getUserIds()){
							// This loop has no try block. An exception here ends the remaining
							// deletions, and the listener logs it in the course catch block.
							jPushService.deleteMessages(course.getId(), "TYPE_COURSE_SYSTEM", userId, null, 1);
						}
					}
				}
			}
		}
	}

	/**
	 * Same flow as the course handler, applied to exams, except that no course-type filter
	 * applies. Exams in paper state 3 get app-show rows with task type 2, and exams in states 1 or
	 * 2 get per-user notices.
	 */
	public void addPaperRoleUsers(KafkaUserRoleChangeEventMo roleEventMo, Integer enterpriseId) {
		//关联员工
		LambdaQueryWrapper<TrainingPaperUser> wrapper1 = new LambdaQueryWrapper<>();
		wrapper1.eq(TrainingPaperUser::getEnterpriseId,enterpriseId).in(TrainingPaperUser::getRoleId,roleEventMo.getRoleIds());
		List<TrainingPaperUser> paperUsers = paperUserMapper.selectList(wrapper1);
		if(!CollectionUtil.isEmpty(paperUsers)){
			List<Integer> paperIds = paperUsers.stream().map(TrainingPaperUser::getPaperId).distinct().collect(Collectors.toList());
			//进行中的
			LambdaQueryWrapper<TrainingPaper> wrapper2 = new LambdaQueryWrapper<>();
			wrapper2.in(TrainingPaper::getId,paperIds).eq(TrainingPaper::getPaperState,3);
			List<TrainingPaper> paperList = paperMapper.selectList(wrapper2);


			//app
			if(!CollectionUtil.isEmpty(paperList) && !CollectionUtil.isEmpty(roleEventMo.getUserIds())){
				List<TrainingAppShow> appShowList = new ArrayList<>();
				for(TrainingPaper paper: paperList){
					for(Integer userId: roleEventMo.getUserIds()){

						TrainingAppShow appShow = new TrainingAppShow();
						appShow.setUserId(userId);
						appShow.setProjectId(paper.getId());
						appShow.setTaskType(2);
						appShow.setRemoveType(1);
						appShow.setCreateTime(new Date());
						appShow.setEnterpriseId(paper.getEnterpriseId());
						appShowList.add(appShow);
					}

				}
				if(!CollectionUtil.isEmpty(appShowList)){
					appShowMapper.insertList(appShowList);
				}
			}

			//未开始 推送
			LambdaQueryWrapper<TrainingPaper> wrapper3 = new LambdaQueryWrapper<TrainingPaper>();
			// States 1 and 2 both count here; the delete path uses the same pair to remove these
			// notices.
			wrapper3.in(TrainingPaper::getId,paperIds).in(TrainingPaper::getPaperState, Arrays.asList(1, 2));
			List<TrainingPaper> papers = paperMapper.selectList(wrapper3);
			if(!CollectionUtil.isEmpty(papers)){
				SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
				// One body is shared by all exams. Its task JSON is overwritten with each exam
				// before that exam's pushes, so every call carries the current exam.
				TaskMessageBody body = new TaskMessageBody();
				body.setType(64);
				String zName = "至";
				String paperTimeName = "考试时间";
				String startName = "开考";
				String endName = "截止";
				String nullName = "不限";
				for(TrainingPaper paper: papers){
					// The time line has four forms. With both times it is start, the connecting
					// word, end. With only a start it is start plus the opening word. With only an
					// end it is end plus the deadline word. With neither it ends with the
					// unlimited word.
					StringBuffer s = new StringBuffer(paperTimeName).append("：");
					if(Objects.nonNull(paper.getStartTime()) &&  Objects.nonNull(paper.getEndTime())){
						s.append(df.format(paper.getStartTime()));
						s.append(zName);
						s.append(df.format(paper.getEndTime()));
					}else if(Objects.nonNull(paper.getStartTime()) &&  Objects.isNull(paper.getEndTime())){
						s.append(df.format(paper.getStartTime()));
						s.append(startName);
					}else if(Objects.isNull(paper.getStartTime()) &&  Objects.nonNull(paper.getEndTime())){
						s.append(df.format(paper.getEndTime()));
						s.append(endName);
					}else {
						s.append(nullName);
					}
					body.setTaskJson(JSONObject.toJSONString(paper));
					String pushs = MessageFormat.format("您有一个新考试【{0}】，点击查看~", paper.getTitle());

					// Unlike courses, exams are sent one user at a time. The list is non-empty
					// because the listener checks it before calling, and the try sits inside the
					// loop, so one failed user does not stop the rest.
					for(Integer userId: roleEventMo.getUserIds()){
						try {
							this.jPushService.sendWebSocket(paper.getTitle(), pushs, userId,
									paper.getEnterpriseId(), paper.getId(), "TYPE_PAPER_SYSTEM", JSONObject.toJSONString(paper), paper.getEndTime(), 1, 1,"training.paper.new.push",paper.getTitle());
							this.jPushService.pushNotification(JPush.MASSAGE_TYPE_NOTIFY, "TYPE_PAPER_SYSTEM", userId, paper.getTitle(), pushs + "\n"+ String.valueOf(s), body);
						} catch (Exception e) {
							log.error("角色kafaka推送考试",e);
						}

					}
				}
			}
		}
	}

	/**
	 * Removes earlier notices for exams in states 1 or 2 that are linked to the event's roles and
	 * belong to the enterprise.
	 */
	public void deletePaperRoleUsers(KafkaUserRoleChangeEventMo roleEventMo, Integer enterpriseId) {
		if(!CollectionUtil.isEmpty(roleEventMo.getRoleIds())){
			LambdaQueryWrapper<TrainingPaperUser> wrapper1 = new LambdaQueryWrapper<>();
			wrapper1.eq(TrainingPaperUser::getEnterpriseId,enterpriseId).in(TrainingPaperUser::getRoleId,roleEventMo.getRoleIds());
			List<TrainingPaperUser> paperUsers = paperUserMapper.selectList(wrapper1);
			if(!CollectionUtil.isEmpty(paperUsers)){
				List<Integer> paperIds = paperUsers.stream().map(TrainingPaperUser::getPaperId).distinct().collect(Collectors.toList());

				LambdaQueryWrapper<TrainingPaper> wrapper2 = new LambdaQueryWrapper<>();
				wrapper2.in(TrainingPaper::getId,paperIds).eq(TrainingPaper::getEnterpriseId,enterpriseId).in(TrainingPaper::getPaperState,Arrays.asList(1,2));
				List<TrainingPaper> paperList = paperMapper.selectList(wrapper2);

				if(!CollectionUtil.isEmpty(paperList) && !CollectionUtil.isEmpty(roleEventMo.getUserIds())){
					for(TrainingPaper paper: paperList){
						for(Integer userId: roleEventMo.getUserIds()){
							// As with courses, no try surrounds the deletions, so an exception
							// here ends the loop and the listener logs it in the exam catch block.
							jPushService.deleteMessages(paper.getId(), "TYPE_PAPER_SYSTEM", userId, null, 1);
						}
					}
				}
			}
		}
	}
}
