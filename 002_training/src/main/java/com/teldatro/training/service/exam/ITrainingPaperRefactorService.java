/*
 * Declares the training-paper operations as signatures only. Paper saving takes a modify request
 * with the current user. Listing and management queries take request objects and return paged or
 * plain lists of view objects. Deletion and record removal take a LogPojo and return a String. The
 * remaining calls take ids and return nothing.
 */
package com.teldatro.training.service.exam;

import com.teldatro.cloud.log.model.LogPojo;
import com.teldatro.training.bo.Page;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.ExamineeDetailRequest;
import com.teldatro.training.request.ItemAnalysisRequest;
import com.teldatro.training.request.PaperManagementRequest;
import com.teldatro.training.request.TrainingPapersListRequest;
import com.teldatro.training.request.TrainingPapersModifyRequest;
import com.teldatro.training.response.TrainingPaperDetailResponse;
import com.teldatro.training.vo.PaperAnswerDetailVo;
import com.teldatro.training.vo.PaperManagementBaseInfoVo;
import com.teldatro.training.vo.PaperManagementExamineeDetailVo;
import com.teldatro.training.vo.PaperManagementItemAnalysisVo;
import com.teldatro.training.vo.PaperManagementItemDetailVo;
import com.teldatro.training.vo.PaperVo;
import com.teldatro.training.vo.UserPaperRecordVo;

import java.util.List;

public interface ITrainingPaperRefactorService {
    /**
     * Takes the modify request together with the acting user and returns an Integer rather than
     * the saved entity.
     */
    Integer saveOrEditTrainingPaperInfo(TrainingPapersModifyRequest request, Users currentUser);
    Page<PaperVo> getPaperList(TrainingPapersListRequest request, Users currentUser);
    TrainingPaperDetailResponse showPaperDetail(Integer paperId);
    void processPaperHistory(Integer paperId);
    PaperManagementBaseInfoVo getPaperManagementBaseInfo(PaperManagementRequest request);
    /**
     * Takes the same ExamineeDetailRequest and row type as selectExamineeDetails, but wraps the
     * rows in a Page, while that method returns a plain List.
     */
    Page<PaperManagementExamineeDetailVo> getPaperManagementExamineeDetails(ExamineeDetailRequest request);
    List<PaperManagementExamineeDetailVo> selectExamineeDetails(ExamineeDetailRequest request);
    Page<PaperManagementItemAnalysisVo> getPaperManagementItemAnalysis(ItemAnalysisRequest request);
    /**
     * Takes a LogPojo alongside the paper id and reports its outcome as a String.
     */
    String deletePaper(Integer paperId, LogPojo logPojo);
    void updatePaperState(Integer paperId,Integer examState, Users currentUser);
    void updateUsersByClose(Integer paperId,Integer userId,Integer type);
    List<UserPaperRecordVo> getUserPaperRecordList(PaperManagementRequest request);
    PaperManagementItemDetailVo getPaperManagementItemDetail(PaperManagementRequest request);
    /**
     * Identifies the record to remove by the paper, user, user paper and question ids together,
     * takes a LogPojo as well, and returns a String.
     */
    String removeUserPaperRecord(Integer paperId,Integer userId,Integer userPaperId,Integer questionId,LogPojo logPojo);
    PaperAnswerDetailVo getUserPaperAnswerDetail(PaperManagementRequest request);
    /**
     * Takes no arguments and returns nothing, so the implementation must choose any rows it
     * touches itself.
     */
    public void initializationPassState();
}
