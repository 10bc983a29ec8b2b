/*
 * Describes one user row in a course's report list: identity, organization, contact and employment
 * details, plus that user's study statistics in userTrainingResultVo. Lombok @Data generates
 * accessors, equals, hashCode and toString over all fields. Every field is a reference type, so
 * any unset value is null.
 */
package com.teldatro.training.vo;

import com.teldatro.training.dto.LessonCalDimensionDto;
import lombok.Data;

import java.io.Serializable;

/**
 * 课程维度报表查询中课程对应的用户列表
**/
@Data
public class UserTrainingUserVo implements Serializable {
	


	/**
	 * Pinned version id; altering it breaks deserialization of instances already serialized,
	 * including those nested in UserTrainingReportVo's userList.
	 */
	private static final long serialVersionUID = -8455354091232980154L;
    
    /**
     * 用户id
     */
    private Integer userId;
    
    /**
     * 名称
     */
    private String showName;
    
    /**
     * 组织名称
     */
    private String organizeName;
    
    /**
     * 店铺名称
     */
    private String shopName;
    
    /**
     * 岗位/角色名称
     */
    private String roleName;
    
    /**
     * 手机号码
     */
    private String mobilePhone;
    
    /**
     * 邮箱
     */
    private String email;
    
    /**
     * 入职时间
     */
    private String onboardingDate;
    /**
     * 员工状态
     */
    private Integer userStatus;
    /**
     * 额外的岗位信息
     */
    private String post;

    /**
     * 员工编号
     */
    private String employeeNumber;

    /**
     * 上级
     */
    private String superiorName;
    
    /**
     * 用户的课程学习统计结果
     */
    private LessonCalDimensionDto userTrainingResultVo;
}
