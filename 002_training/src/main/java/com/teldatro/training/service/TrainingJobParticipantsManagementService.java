package com.teldatro.training.service;

import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.StudentCountNumber;
import com.teldatro.training.model.TrainingJobExamine;
import com.teldatro.training.model.Users;
import com.teldatro.training.model.UsersDutiesPojo;

import java.util.List;

/**
 * Student management for a job: querying, adding, removing, analysis and approval.
 */
public interface TrainingJobParticipantsManagementService {

    /**
     * 查询项目管理学员列表
     * @param organizeId
     * @param jobId
     * @param status
     * @param keyword
     * @param plateId
     * @param name
     * @param pagingPar
     * @param max
     * @return
     */
    Page<UsersDutiesPojo> queryStudent(Integer organizeId, Integer jobId, Integer status, List<String> keyword, Integer plateId, String name,  Integer pagingPar,  Integer max);

    /**
     * 添加学员查询候选组件
     * @param organizeId
     * @param jobId
     * @param keyword
     * @param plateId
     * @param status
     * @param organizeId1
     * @return
     */
    Page<UsersDutiesPojo> candidateComponents(Integer organizeId, Integer jobId, String keyword, Integer plateId, Integer status, Integer organizeId1);

    /**
     * 移除学员
     * @param jobId
     * @param status
     * @param userIds
     * @return
     */
    Integer removeStudent(Integer jobId, Integer status, List<Integer> userIds);

    /**
     * 添加学员
     * @param jobId
     * @param status
     */
    void addStudent(Integer jobId, Integer status,Integer organizeId, Integer userId, List<Integer> userIdList);

    /**
     * 学员分析
     * @param organizeId
     * @param jobId
     * @param keyword
     * @param name
     * @param plateId
     * @param status
     * @param pagingPar
     * @param max
     * @return
     */
    Page<UsersDutiesPojo> studentAnalyse(Integer organizeId, Integer jobId, List<String> keyword, String name, Integer plateId, Integer status, Integer pagingPar, Integer max, Integer userId);

    /**
     * Unpaged student analysis that filters by organize name and user name.
     */
    List<UsersDutiesPojo> getStudentAnalyseList(Integer organizeId, Integer jobId, String organizeName, String userName, Integer status, Integer plateId,Integer pagingPar, Users user);

    /**
     * Counts for the student analysis, using the same filters as studentAnalyse but without
     * paging.
     */
    StudentCountNumber countStudentAnalyse(Integer organizeId, Integer jobId, List<String> keyword, String name);

    /**
     * Lists the approval records of a job for the given type.
     */
    List<TrainingJobExamine> studentApproval(Integer jobId, Integer type,Integer organizeId, Integer userId);

    /**
     * Approves or rejects a student request; the reject reason goes with the rejection.
     */
    void studentApprovalProcess(Integer jobId, Integer status, Integer organizeId,  Integer userId, Integer approvalType, String rejectReason);

    /**
     * Returns the organizations one level up for the given job and organize id.
     */
    List<SimplePojo> getUpOneLevelByJobId(Integer jobId, Integer organizeId);


}
