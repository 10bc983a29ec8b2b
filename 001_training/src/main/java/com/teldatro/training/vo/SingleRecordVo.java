/*
 * Adds display names for the person, organizations and roles to a KnowledgeSingleRecord, with
 * accessors for these three fields from Lombok @Data.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.KnowledgeSingleRecord;
import lombok.Data;

import java.io.Serializable;

@Data
public class SingleRecordVo extends KnowledgeSingleRecord implements Serializable {
    private static final long serialVersionUID = -2296175222705120592L;

    private String showName;

    private String organizeNames;

    private String roleNames;
}
