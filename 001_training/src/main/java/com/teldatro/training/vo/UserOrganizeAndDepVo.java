/*
 * Serializable holder of a user's id, name, organize, department, job number, role and shop
 * fields. Lombok's chained accessors make each setter return this, so calls can be strung
 * together.
 */
package com.teldatro.training.vo;

import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import java.io.Serializable;

@NoArgsConstructor
@Data
@Accessors(chain = true)
public class UserOrganizeAndDepVo implements Serializable {
    private Integer userId;
//    用户名
    private String userName;
//    岗位
    private String organizeName;
//    部门
    private String depName;
//    工号
    private String jobNumber;
//    权限
    private String role;
//    所属门店
    private String shopLeader;

    /**
     * Holds shop ids as one String, not as a list.
     */
    private String shopIds;

    private String thumbUrl;
}
