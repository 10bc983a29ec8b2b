/*
 * Pairs a job map and certification link record with the certification's display name and the map
 * name, and Lombok @Data generates its accessors and value methods.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingJobMapAndCertification;
import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingJobMapAndCertificationVo extends TrainingJobMapAndCertification implements Serializable {
    private static final long serialVersionUID = -1902871841095100497L;
    /**
     * 认证名称
     */
    private String certificationName;

    private String mapName;
}
