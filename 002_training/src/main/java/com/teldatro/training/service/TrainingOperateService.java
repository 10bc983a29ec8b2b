/*
 * Declares operations on templates, their check dimensions, checks, the users placed in them, and
 * analysis with downloads. Most methods return a String rather than a typed object, so callers
 * must interpret that text. The typed results are OperateRankingVo, TraineeAnalysisVo,
 * ExaminerAnalysisVo, a List of DetailAnalysisVo and StudentOperateVo. The four methods that take
 * an HttpServletResponse all return void, so their output goes into the response. Two deletions
 * also take a LogPojo next to the id.
 */
package com.teldatro.training.service;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.TrainingCheckDimension;
import com.teldatro.training.model.Users;
import com.teldatro.training.vo.DetailAnalysisVo;
import com.teldatro.training.vo.ExaminerAnalysisReq;
import com.teldatro.training.vo.ExaminerAnalysisVo;
import com.teldatro.training.vo.OperateCheckVo;
import com.teldatro.training.vo.OperateRankingVo;
import com.teldatro.training.vo.OperateTemplateVo;
import com.teldatro.training.vo.StudentOperateVo;
import com.teldatro.training.vo.TraineeAnalysisReq;
import com.teldatro.training.vo.TraineeAnalysisVo;
import com.teldatro.training.vo.VerifyQuestionsReq;

import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletResponse;

public interface TrainingOperateService {


    /**
     * 根据考核项目id获取考核维度信息
     * @param projectId
     * @return
     */
    String getCheckDimensionList(Integer projectId);

    /**
     * 保存检查项拖拽顺序
     * @param checkDimension
     */
    void saveCheckDimensionOrder(List<TrainingCheckDimension> checkDimension);


    /**
     * Reports its outcome as a String, not a boolean, so callers must read that text to learn the
     * result for the given company id and name.
     */
    String vaildCheckDimension(Integer companyId, String name);

    String saveOperateTemplate(OperateTemplateVo operateTemplateVo);

    void deleteOperateTemplateById(Integer operateTemplateId);

    /**
     * The caller supplies the Page along with the name and status filters. The result comes back
     * as a String, not as the filled Page.
     */
    String getOperateTemplateByPage(Page<OperateTemplateVo> page, Integer companyId, String name, Integer status);

    /**
     * operateTemplateId is a String here, unlike the Integer template ids elsewhere in this
     * interface.
     */
    String operateTemplateIsEnable(String operateTemplateId, Integer status);

    /**
     * Takes a template id together with a list of TrainingCheckDimension, whereas
     * saveCheckDimensionOrder takes only the list and returns nothing.
     */
    String saveCheckDimension(Integer operateTemplateId, List<TrainingCheckDimension> checkDimension);

    String getOperateTemplateById(Integer operateTemplateId);

    String saveOperateCheck(OperateCheckVo operateCheckVo);

    String getOperateCheckByPage(Page<OperateCheckVo> page, Integer companyId, String name, Integer type);

    String getMyCheck(Integer companyId, Integer userId, Integer status);

    String getOperateCheckById(Integer operateCheckId);

    /**
     * userId arrives as a String while operateCheckId and companyId are Integers.
     */
    String addCheckUser(Integer operateCheckId, Integer companyId, String userId);

    String getCheckMe(Integer planId, Integer companyId, Integer userId);

    String addUncheckDescribe(Integer userOperateId, Integer status, String uncheckDescribe);

    String joinCheck(Integer planId, Integer companyId, Integer userId);

    String answerQuestions(Integer operateTemplateId, String operateName, String checkCode, Integer userId);

    String examinerHandPapers(Integer operateTemplateId, String operateName, String checkCode);

    String verifyQuestions(VerifyQuestionsReq verifyQuestionsReq);

    String getMyCheckDetail(Integer companyId, Integer userId);

    String getCheckMeDetail(Integer companyId, Integer userId);

    String viewExaminee(Integer companyId, Integer userId);

    String examinerJoinCheck(Integer companyId, Integer userId);

    String examinerStartOperate(Integer companyId, Integer userId);

    String handPapers(Integer companyId, String place);

    String hasOperate(Integer companyId, Integer userId, Integer status);

    String getOperateDetailById(Integer companyId);

    String getUserOperateDetailById(Integer companyId);

    String getScanList(Integer companyId);

    String handPapersDetail(Integer companyId, Integer userId);

    String getUserOperateDetailDataById(Integer companyId);

    String vaildOperateTemplate(Integer companyId, Integer userId, String role);

    /**
     * Takes its id as a String plus a LogPojo and returns a String. deleteOperateTemplateById
     * takes an Integer and returns nothing.
     */
    String deleteOperateTemplate(String companyId, LogPojo logPojo);

    String vaildDeleteOperate(Integer companyId);

    /**
     * Takes a String where vaildDeleteOperate takes an Integer.
     */
    String vaildBatchDeleteOperate(String companyId);

    String operateCheckPublish(Integer companyId, Integer userId);

    String operateCheckClose(Integer companyId);

    OperateRankingVo getOperateRanking(Integer companyId,Integer userId);

    String deleteOperateCheck(Integer companyId, LogPojo logPojo);

    /**
     * Paging arrives as separate pageIndex and pageSize Integers instead of a Page object,
     * alongside operateIds as a String and a logUserId.
     */
    String vaildOperateCheck(Integer companyId, Integer pageIndex, Integer pageSize, String operateIds, Integer logUserId);

    String checkIngExaminer(Integer companyId, Integer status);

    String checkIngUser(Integer companyId, Integer status);

    /**
     * Returns a typed result, unlike the String returns above. It takes its own request object
     * plus the acting Users.
     */
    TraineeAnalysisVo getTraineeAnalysis(TraineeAnalysisReq traineeAnalysisReq, Users users);

    ExaminerAnalysisVo getExaminerAnalysis(ExaminerAnalysisReq examinerAnalysisReq, Users users);

    List<DetailAnalysisVo> getDetailAnalysis(Integer userType,String companyIds);

    String getMyPrivilegeUser(Integer companyId, Integer userId);

    String addExaminerRemark(Integer companyId, String passRank);

    /**
     * Uses the same request types as getTraineeAnalysis and getExaminerAnalysis but returns void,
     * so the output is delivered through the HttpServletResponse.
     */
    void downTraineeAnalysis(Users user, TraineeAnalysisReq traineeAnalysisReq, HttpServletResponse response);

    void downExaminerAnalysis(Users user, ExaminerAnalysisReq examinerAnalysisReq, HttpServletResponse response);

    /**
     * Unlike getDetailAnalysis, which takes userType and companyIds, this download takes operateId
     * and checkIds.
     */
    void downDetailAnalysis(Integer operateId,String checkIds,HttpServletResponse response);

    String getTraineeAnalysisDetail(Integer companyId,Integer status);

    String getExaminerAnalysisDetail(Integer companyId,Integer status);

    String getOperateDetail(Integer userOperateId);

    /**
     * userOperateId and status are both Strings here, while companyId is an Integer.
     */
    String deleteCheckUser(Integer companyId, String userOperateId, String status);

    /**
     * One of two ways to get a StudentOperateVo. This one takes a Date range, a name, companyId
     * and userId, while getStudentOperateList takes only a name and the Users.
     */
    StudentOperateVo getStudentOperate(Date startTime, Date endTime, String name, Integer companyId,Integer userId);

    StudentOperateVo getStudentOperateList(String name, Users user);

    String getStudentOperateDetail(Integer companyId,Integer userOperateId);

    /**
     * Returns void and takes the HttpServletResponse, so any output goes into the response.
     */
    void convertToPdf(Integer id, HttpServletResponse response);

    String deleteUserOperateById(Integer companyId,Integer userId);
}
