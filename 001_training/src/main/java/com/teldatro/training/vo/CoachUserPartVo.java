/*
 * Serializable Lombok data holder carrying only a project part id, used as the list element in
 * CoachUserRecordVo.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;

@Data
public class CoachUserPartVo implements Serializable {

    private static final long serialVersionUID = -3022545332980894768L;

    private Integer projectPartId;
}
