/*
 * Examinee detail query that adds paper-state, pass-state, name, organization and sort filters to
 * the paper management fields.
 */
package com.teldatro.training.request;

import com.teldatro.training.dto.SortCondition;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

@Getter
@Setter
public class ExamineeDetailRequest extends PaperManagementRequest{
    private Integer userPaperState;
    private Integer userPassState;
    private List<String> organizeIdList;
    private String userName;
    private Integer exportType;
    private Integer countType;
    /**
     * Shadows the parent's sortConditions, and the generated accessors override the parent's ones.
     */
    private List<SortCondition> sortConditions;
}
