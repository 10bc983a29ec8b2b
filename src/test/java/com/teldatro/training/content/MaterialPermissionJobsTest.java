/*
 * Checks two maintenance endpoints for material category permissions against the database. One
 * copies a category's unit grants onto other categories. The other pushes a category's grants down
 * to the resources filed under it. Both tests seed rows with direct inserts through
 * typeWithPermission, call the endpoint with the PASS query parameter, and then read the
 * permission tables back with jdbc.
 */
package com.teldatro.training.content;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class MaterialPermissionJobsTest extends AreaSupport {

    private static final String PASS = "<PASS>";

    /**
     * Inserts a level-1 category row plus one non-deleted permission row that links it to the
     * given unit id and permission type. It returns the generated category id so callers can point
     * endpoints at it.
     */
    private int typeWithPermission(long unit, int permissionType) {
        int type = insert("insert into is_training_material_type (sort, material_type_name, enterprise_id, material_type_level, module_type, id_path) values (0, 'copy type', 1, 1, 1, '')");
        insert("insert into is_training_material_type_permission (material_type_id, unit_id, permission_type, source_type, deleted, enterprise_id) values (?, ?, ?, 0, 0, 1)",
                type, unit, permissionType);
        return type;
    }

    @Test
    void copyPermissionsBetweenCategories() {
        int source = typeWithPermission(900001L, 2);
        int target = insert("insert into is_training_material_type (sort, material_type_name, enterprise_id, material_type_level, module_type, id_path) values (0, 'copy target', 1, 1, 1, '')");
        // The copy request names a single target category. The assertion expects unit 900001 with
        // permission type 2 on the target, which holds only if the copy carried over both the unit
        // and the type.
        post(ADMIN, "/training/material/permission/copy-permission?enterpriseId=1&sourceTypeId=" + source + "&targetTypeIds=" + target + "&pass=" + PASS, null);
        assertEquals(List.of(900001L), jdbc.queryForList("select unit_id from is_training_material_type_permission where material_type_id = ? and permission_type = 2 and deleted = 0", Long.class, target));
    }

    @Test
    void syncResourcePermissionsFromCategory() {
        int type = typeWithPermission(900002L, 2);
        int resource = insert("insert into is_training_resource (show_name, type_id, enterprise_id, is_del) values ('synced', ?, 1, 0)", type);
        // Start and end ids are equal, so the sync range covers exactly this category. The
        // expected successCount of 1 matches the one resource inserted under it, and the call is
        // made with no user.
        assertEquals(1, post(null, "/training/material/permission/sync-material-permission?startMaterialTypeId=" + type + "&endMaterialTypeId=" + type + "&pass=" + PASS, null)
                .getJSONObject("data").getIntValue("successCount"));
        assertEquals(List.of(900002L), jdbc.queryForList("select unit_id from is_training_material_permission where resource_id = ? and permission_type = 2", Long.class, resource));
    }
}
