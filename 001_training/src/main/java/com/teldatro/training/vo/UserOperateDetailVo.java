/*
 * Carries one detail row of a user operation: identifying fields, score fields and nested lists of
 * pictures, parameters, attachments and detail data. Lombok's @Data generates its getters,
 * setters, equals, hashCode and toString.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingMaterialParameter;
import com.teldatro.training.model.TrainingMaterialProductPicture;
import com.teldatro.training.model.TrainingOperateAttach;
import com.teldatro.training.model.UserOperateAtta;
import lombok.Data;

import java.util.List;

@Data
public class UserOperateDetailVo {
	private Integer id;
	private Integer userOperateId;
	private String catagoryName;
	private String barCode;
	private String detailName;
	private String detailUrl;
	private String detailParameter;
	private String picturePath;
	private Integer hasPicture;
	private List<TrainingMaterialProductPicture> urlList;
	private List<TrainingMaterialParameter> patameterList;
	private Integer detailType;
    private Integer isRedline;
    /**
     * Float wrappers let totalScore and score stay null when never set.
     */
    private Float totalScore;
    private Float score;
    private Integer sort;
    private String detailRemark;
    private Integer isRight;
    private String comment;
    private List<UserOperateAtta> attaList;
    private List<UserOperateDetailDataVo> detailDataList;
    private List<TrainingOperateAttach> operateAttachList;
}
