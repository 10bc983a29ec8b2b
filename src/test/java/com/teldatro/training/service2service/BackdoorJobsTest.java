package com.teldatro.training.service2service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class BackdoorJobsTest extends S2sSupport {

    @Test
    void syncMaterialTypeIdPathRebuildsPaths() {
        int root = insert("insert into is_training_material_type (sort, material_type_name, material_type_level, module_type, enterprise_id) values (0, 'bd root', 1, 1, 1)");
        int child = insert("insert into is_training_material_type (sort, material_type_name, material_type_level, module_type, enterprise_id, source_id, origin_id, id_path) "
                + "values (0, 'bd child', 2, 1, 1, ?, ?, 'wrong')", root, root);
        int leaf = insert("insert into is_training_material_type (sort, material_type_name, material_type_level, module_type, enterprise_id, source_id, origin_id, id_path) "
                + "values (0, 'bd leaf', 3, 1, 1, ?, ?, null)", child, root);
        String reply = rest.postForObject("/training/backdoor/sync-material-type-id-path?startMaterialTypeId=" + root + "&endMaterialTypeId=" + root,
                new org.springframework.http.HttpEntity<>(null, headers()), String.class);
        assertEquals(1, com.alibaba.fastjson.JSON.parseObject(reply).getJSONObject("data").getIntValue("successCount"), reply);
        String path = "select id_path from is_training_material_type where id = ?";
        assertEquals(String.valueOf(root), jdbc.queryForObject(path, String.class, child));
        assertEquals(root + "," + child, jdbc.queryForObject(path, String.class, leaf));
    }

    private static org.springframework.http.HttpHeaders headers() {
        org.springframework.http.HttpHeaders headers = new org.springframework.http.HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(ADMIN));
        return headers;
    }
}
