/*
 * Lombok data holder of six string ID lists; none is initialized, so each stays null until set.
 */
package com.teldatro.training.model.material;

import lombok.Data;

import java.util.List;

@Data
public class UnitGroup {

    private List<String> userIds;
    private List<String> roleIds;
    private List<String> tagIds;
    private List<String> organizeIds;
    private List<String> constantIds;
    private List<String> postIds;
}
