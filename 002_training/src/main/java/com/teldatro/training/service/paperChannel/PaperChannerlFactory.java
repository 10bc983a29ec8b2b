/*
 * Picks the PaperChannel bean that handles a paper, based on the paper's source value
 * (projectShow) compared against the PaperSourceEnum table values. Five channel beans are
 * injected; both learning-project values share one channel. The one-argument overload only looks
 * up the bean. The two-argument overload also treats a null source as arranged separately. For
 * learning-project papers, it runs the shift update on the caller's paperVo before returning.
 */
package com.teldatro.training.service.paperChannel;

import com.teldatro.training.enums.PaperSourceEnum;
import com.teldatro.training.vo.PaperVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 考试试卷渠道工厂
 **/
@Component
public class PaperChannerlFactory {

    @Autowired
    private PaperChannelArrangeSeparately paperChannelArrangeSeparately;

    @Autowired
    private PaperChannelLearningProjects paperChannelLearningProjects;

    @Autowired
    private PaperChannelJobCertification paperChannelJobCertification;

    @Autowired
    private PaperChannelTrainingPlan paperChannelTrainingPlan;

    @Autowired
    private PaperChannelCourse paperChannelCourse;

    /**
     * 无需考虑ShiftId 使用
     *
     * @return com.teldatro.training.service.paperChannel.PaperChannel
     **/
    public PaperChannel getPaperChannel(Integer projectShow) {
        // The enum value is the receiver of equals, so a null projectShow does not throw; it fails
        // every check and ends at the final null.
        if (PaperSourceEnum.ARRANGE_SEPARATELY.getPaperTableValue().equals(projectShow)) {
            return paperChannelArrangeSeparately;
        }
        // LEARNING_PROJECTS_ONE and LEARNING_PROJECTS_TWO both resolve to the same
        // learning-projects bean.
        if (PaperSourceEnum.LEARNING_PROJECTS_ONE.getPaperTableValue().equals(projectShow)) {
            return paperChannelLearningProjects;
        }
        if (PaperSourceEnum.LEARNING_PROJECTS_TWO.getPaperTableValue().equals(projectShow)) {
            return paperChannelLearningProjects;
        }
        if (PaperSourceEnum.JOB_CERTIFICATION.getPaperTableValue().equals(projectShow)) {
            return paperChannelJobCertification;
        }
        if (PaperSourceEnum.TRAINING_PLAN.getPaperTableValue().equals(projectShow)) {
            return paperChannelTrainingPlan;
        }
        if (PaperSourceEnum.COURSE.getPaperTableValue().equals(projectShow)) {
            return paperChannelCourse;
        }
        // An unmatched or null projectShow gives null, so callers must check the result before
        // use.
        return null;
    }

    /**
     * 学习项目渠道会按 shiftId 更新 paperVo
     **/
    public PaperChannel getPaperChannel(PaperVo paperVo, Integer shiftId) {
        // A paper saved without a source keeps project_show null: it is arranged separately, as
        // PaperSourceEnum reads it.
        Integer projectShow = paperVo.getProjectShow() == null
                ? PaperSourceEnum.ARRANGE_SEPARATELY.getPaperTableValue() : paperVo.getProjectShow();
        // Stays null when projectShow matches none of the six source values.
        PaperChannel res = null;
        if (PaperSourceEnum.ARRANGE_SEPARATELY.getPaperTableValue().equals(projectShow)) {
            res =  paperChannelArrangeSeparately;
        } else if (PaperSourceEnum.LEARNING_PROJECTS_ONE.getPaperTableValue().equals(projectShow)) {
            res =  paperChannelLearningProjects;
            // Only the two learning-project branches change paperVo, using shiftId, before it is
            // handed back; every other channel receives paperVo as passed.
            res.updatePaperVoByShiftId(paperVo, shiftId);
        } else if (PaperSourceEnum.LEARNING_PROJECTS_TWO.getPaperTableValue().equals(projectShow)) {
            res =  paperChannelLearningProjects;
            res.updatePaperVoByShiftId(paperVo, shiftId);
        } else if (PaperSourceEnum.JOB_CERTIFICATION.getPaperTableValue().equals(projectShow)) {
            res =  paperChannelJobCertification;
        } else if (PaperSourceEnum.TRAINING_PLAN.getPaperTableValue().equals(projectShow)) {
            res =  paperChannelTrainingPlan;
        } else if (PaperSourceEnum.COURSE.getPaperTableValue().equals(projectShow)) {
            res =  paperChannelCourse;
        }
        return res;
    }


}
