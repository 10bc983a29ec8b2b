/*
 * Lombok data holder bundling material, training, project and task ids with a project name and
 * sync and show flags.
 */
package com.teldatro.training.param.train;

import lombok.Data;

@Data
public class TrainingProjectsParam {

    private Integer materialId;
    private Integer trainingId;
    private Integer projectId;
    private String projectName;
    private Integer isSync;
    private Integer projectShow;
    private Integer taskId;
}
