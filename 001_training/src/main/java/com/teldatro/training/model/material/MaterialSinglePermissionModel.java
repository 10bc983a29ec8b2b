/*
 * Data holder pairing read and download boolean flags, each with its own UnitGroup.
 */
package com.teldatro.training.model.material;

import lombok.Data;

@Data
public class MaterialSinglePermissionModel {

    private boolean readSingleEnable;
    private UnitGroup readUnit;

    private boolean downloadSingleEnable;
    private UnitGroup downloadUnit;
}
