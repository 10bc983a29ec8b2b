/*
 * Adds a user name, organize name and otype to the UserOrganize fields it inherits.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.UserOrganize;
import lombok.Data;

import java.io.Serializable;

@Data
public class UserOrganizeVo extends UserOrganize implements Serializable {

    /**
     * A fixed serialVersionUID keeps serialized instances readable across builds.
     */
    private static final long serialVersionUID = -8762041222823269213L;
    private String userName;
    private String organizeName;
    private Integer otype;
}
