/*
 * Serializable Lombok data holder for one part of a user's record: name, target, integer score and
 * its CoachUserRecordScene list.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.CoachUserRecordScene;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class CoachUserRecordPartVo implements Serializable {

    private String partName;

    private String target;

    private Integer score;

    private List<CoachUserRecordScene> sceneList;
}
