/*
 * Exercises the backdoor maintenance endpoints. It rebuilds material type id paths over a range of
 * root ids, lists a user's units, and checks a material permission for several users. Rows are
 * inserted straight into the database through insert. Each endpoint is called with ADMIN's
 * authorization header from headers, and the reply's data field holds the result.
 */
package com.teldatro.training.service2service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BackdoorJobsTest extends S2sSupport {

    @Test
    void syncMaterialTypeIdPathRebuildsPaths() {
        // A three-level chain: a root with an empty path, a child whose stored path 'wrong' must
        // be replaced, and a leaf with a null path; source_id points at the parent and origin_id
        // at the root.
        int root = insert("insert into is_training_material_type (sort, material_type_name, material_type_level, module_type, enterprise_id, id_path) values (0, 'bd root', 1, 1, 1, '')");
        int child = insert("insert into is_training_material_type (sort, material_type_name, material_type_level, module_type, enterprise_id, source_id, origin_id, id_path) "
                + "values (0, 'bd child', 2, 1, 1, ?, ?, 'wrong')", root, root);
        int leaf = insert("insert into is_training_material_type (sort, material_type_name, material_type_level, module_type, enterprise_id, source_id, origin_id, id_path) "
                + "values (0, 'bd leaf', 3, 1, 1, ?, ?, null)", child, root);
        // Start and end are both the root, so only this chain is in range and successCount must be
        // 1.
        String reply = rest.postForObject("/training/backdoor/sync-material-type-id-path?startMaterialTypeId=" + root + "&endMaterialTypeId=" + root,
                new org.springframework.http.HttpEntity<>(null, headers()), String.class);
        assertEquals(1, com.alibaba.fastjson.JSON.parseObject(reply).getJSONObject("data").getIntValue("successCount"), reply);
        String path = "select id_path from is_training_material_type where id = ?";
        // A path lists the ids above its row, root first, joined by commas; for root 10 and child
        // 11 the child's path is "10" and the leaf's is "10,11".
        assertEquals(String.valueOf(root), jdbc.queryForObject(path, String.class, child));
        assertEquals(root + "," + child, jdbc.queryForObject(path, String.class, leaf));
    }

    @Test
    void diagnosticsListAUsersUnitsAndCheckPermissionOnThem() {
        String units = rest.postForObject("/training/backdoor/get-unit-by-user-id?userId=6", new org.springframework.http.HttpEntity<>(null, headers()),
                String.class);
        java.util.List<Long> unitIds = com.alibaba.fastjson.JSON.parseObject(units).getJSONArray("data").toJavaList(Long.class);
        // Builds an IN list from the returned unit ids to read each unit's biz_type and biz_id as
        // "type:id".
        java.util.List<String> kinds = jdbc.queryForList("select concat(biz_type, ':', biz_id) from is_training_unit where id in ("
                + unitIds.stream().map(String::valueOf).collect(java.util.stream.Collectors.joining(",")) + ")", String.class);
        // contains rather than containsExactly, so the user may belong to further units.
        org.assertj.core.api.Assertions.assertThat(kinds).contains("1:6", "9:1", "3:3", "2:1");
        int resource = insert("insert into is_training_resource (show_name, enterprise_id, is_del) values ('bd valid', 1, 0)");
        long ownUnit = jdbc.queryForObject("select id from is_training_unit where biz_type = 1 and biz_id = '6' and enterprise_id = 1", Long.class);
        // Permission type 4 is granted to user 6's own unit only, the one with biz_type 1 and
        // biz_id '6'.
        insert("insert into is_training_material_permission (resource_id, permission_type, unit_id, enterprise_id) values (?, 4, ?, 1)", resource, ownUnit);
        assertEquals(true, validPermission(resource, 6));
        // User 4 has no granted unit and must be refused, while ADMIN must be allowed without a
        // row of its own.
        assertEquals(false, validPermission(resource, 4));
        assertEquals(true, validPermission(resource, ADMIN));
    }

    private Boolean validPermission(int resource, int user) {
        String reply = rest.postForObject("/training/backdoor/valid-permission?permissionType=4&enterpriseId=1&resourceId=" + resource + "&userId=" + user,
                new org.springframework.http.HttpEntity<>(null, headers()), String.class);
        // getBoolean yields null when data is absent, and that fails the assertEquals against true
        // or false.
        return com.alibaba.fastjson.JSON.parseObject(reply).getBoolean("data");
    }

    /**
     * Built anew for each request so that every backdoor call carries ADMIN's id.
     */
    private static org.springframework.http.HttpHeaders headers() {
        org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(ADMIN));
        return headers;
    }
}
