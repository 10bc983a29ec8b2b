/*
 * Contract a paper source implements so that callers can resolve which users a paper covers and
 * build per-paper situation summaries. It also lists examinee details and user-paper records, and
 * looks up the source's project info. COUNT_EFFECTIVE and COUNT_ALL are shared constants for the
 * two counting modes.
 */
package com.teldatro.training.service.paperChannel;

import com.teldatro.training.dto.ProjectInfoDto;
import com.teldatro.training.model.TrainingUserPaper;
import com.teldatro.training.model.Users;
import com.teldatro.training.request.ExamineeDetailRequest;
import com.teldatro.training.vo.PaperManagementExamineeDetailVo;
import com.teldatro.training.vo.PaperVo;

import java.util.List;
import java.util.Map;

public interface PaperChannel {

    Integer COUNT_EFFECTIVE = 0; //有效人次
    Integer COUNT_ALL = 1; //全部人次


    /**
     * 所有试卷人员信息处理
     * @return <paperId, userIdList>
     */
    Map<Integer, List<Integer>> handlePaperUserScope(List<PaperVo> allPaperList, Users user);

    /**
     * 试卷分类型处理
     * @param user
     * @return
     */
    Map<Integer, PaperVo> handlePaperSituation(List<PaperVo> allPaperList, Users user);

    ProjectInfoDto getSourceProjectInfo(Integer sourceId);

    /**
     * 试卷分类型处理 处理某一个试卷
     * @param request
     * @param paperVo
     * @param user
     * @return
     */
    List<PaperManagementExamineeDetailVo> selectExamineeDetails(ExamineeDetailRequest request, PaperVo paperVo, Users user);

    List<Integer> getPaperUserScopeByPaper(PaperVo paperVo, Users user);

    /**
     * In PaperChannelArrangeSeparately, a non-null, non-zero third argument matches the login user
     * id column; otherwise userId matches the user id column.
     */
    List<TrainingUserPaper> getUserPaperList(PaperVo paperVo, Integer userId, Integer isLoginUser);

    void updatePaperVoByShiftId(PaperVo paperVo, Integer shiftId);


    /**
     * PaperChannelArrangeSeparately leaves all three old-data hooks empty.
     */
    void handleOldData(Integer enterpriseId);

    void handleOldDataTwo(Integer enterpriseId);

    void handleOldDataThree(Integer enterpriseId);
}
