/*
 * Serializable view object extending TrainingJobMap with display and count fields; Lombok @Data
 * generates its accessors, equals, hashCode and toString.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingJobMap;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class TrainingJobMapVo extends TrainingJobMap implements Serializable {

    private String userName;

    /**
     * Defaults to 0 like peopleNumber, while finishNumber starts as null.
     */
    private Integer jobNumber = 0;

    private Integer peopleNumber = 0;

    private List<TrainingJobCertificationVo> trainingJobCertifications;

    private String certificationIds;

    private String creator;

    private Integer status = 1;

    private Integer finishNumber;

    private String upperMapName;

    private Integer userId;

}
