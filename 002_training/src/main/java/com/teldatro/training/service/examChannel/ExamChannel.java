/*
 * Defines the per-question statistics an exam mode must supply: an analysis list across questions
 * and a detail view of one question, both scoped by a list of user paper ids.
 */
package com.teldatro.training.service.examChannel;

import com.teldatro.training.model.TrainingExam;
import com.teldatro.training.request.ItemAnalysisRequest;
import com.teldatro.training.request.PaperManagementRequest;
import com.teldatro.training.vo.PaperManagementItemAnalysisVo;
import com.teldatro.training.vo.PaperManagementItemDetailVo;

import java.util.List;

public interface ExamChannel {
    List<PaperManagementItemAnalysisVo> getItemAnalysisList(ItemAnalysisRequest request, List<Integer> userPaperIdList);

    PaperManagementItemDetailVo getItemDetail(PaperManagementRequest request,TrainingExam trainingExam, List<Integer> userPaperIdList);
}
