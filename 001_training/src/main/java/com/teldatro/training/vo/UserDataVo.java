/*
 * Flat user record with identity, organisation, shop, role, contact and employment fields; Lombok
 * @Data generates its accessors, equals, hashCode and toString.
 */
package com.teldatro.training.vo;

import lombok.Data;

@Data
public class UserDataVo {
    private Integer userId;
    private String showName;
    private String organizeName;
    private String shopName;
    private String roleName;
    private String post;
    private String mobilePhone;
    private String email;
    private String onboardingDate;
    private Integer userStatus;
    private String employeeNumber;
    private String superiorName;
}
