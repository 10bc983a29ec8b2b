/*
 * Extends the paper-cycle record with request and display extras: paging values, the covered user
 * group and its shown units, examiners, reminder settings, a sort choice, type and creator names,
 * and the linked exam view.
 */
package com.teldatro.training.vo.paper;

import com.teldatro.training.bo.UserBo;
import com.teldatro.training.model.material.UnitGroup;
import com.teldatro.training.model.paper.TrainingPaperCycle;
import com.teldatro.training.vo.TrainingExamVo;
import com.teldatro.training.vo.remind.RemindConfigVo;
import com.teldatro.training.vo.unit.UnitShowVo;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingPaperCycleVo extends TrainingPaperCycle implements Serializable {
    /**
     * Paging values carried alongside the inherited cycle fields.
     */
    private Integer pageNumber;
    private Integer pageSize;
    private UnitGroup userGroup;

    private List<UnitShowVo> userShowGroup;

    private List<UserBo> examinerList;

    private RemindConfigVo remindConfig;

    private String userIds;

    private Integer coverChildType;

    private Integer orderByType;

    private String typeName;

    private String createName;

    private TrainingExamVo trainingExamVo;
}
