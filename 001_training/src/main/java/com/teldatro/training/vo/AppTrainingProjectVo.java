/*
 * Project details, certificate info, leader and manager user lists, study settings and score
 * figures, with accessors generated by Lombok.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.Users;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

/**
 * Generated equals and hashCode cover every field, including both user lists, so they depend on
 * Users' own equality.
 */
@Data
public class AppTrainingProjectVo implements Serializable {
    /*
    描述
     */
    private String description;
    /*
    证书id
     */
    private Integer certificateId;
    /*
    证书名字
     */
    private String certificateName;
    /*
    证书图片
     */
    private String certificatePath;

    /*
    leader
     */
    private List<Users> leaderList;
    /*
    manager
     */
    private List<Users> managerList;

    private Integer isStudy;

    private Integer studyType;

    private BigDecimal passRate;

    private BigDecimal totalScore;


}
