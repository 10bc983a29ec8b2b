/*
 * Creates a category and a material through the endpoints, then replaces the material's file twice
 * by two different routes and reads its version page. The expected page lists only the two
 * replaced paths, newest first, each with its version number. The current third path does not
 * appear.
 */
package com.teldatro.training.content;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONArray;
import com.teldatro.training.JobTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** A material's replaced files are kept as versions that show the old file. */
class MaterialVersionTest extends JobTestSupport {

    @Test
    void replacedFilesAreListedAsVersions() {
        // The category name is made unique with a nanoTime suffix kept under ten digits. The
        // returned id is passed into every later call.
        int type = post(ADMIN, "/training/material/insertMaterialTypeMain?moduleType=1&materialTypeLevel=1&parentId=0&materialTypeName=gv-"
                + System.nanoTime() % 1_000_000_000L, null).getJSONObject("data").getIntValue("id");
        String name = "gv-manual-" + System.nanoTime();
        int material = post(ADMIN, "/training/materialNew/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type,
                "fileType", 1, "materialPath", "/" + name + "-1.pdf", "size", 1000))).getJSONArray("data").getJSONObject(0).getIntValue("id");
        // The first replacement moves the file from -1 to -2 with a new size, and the
        // updateMaterial call below moves it on to -3. Each replacement is expected to leave the
        // file it replaced behind as a version.
        post(ADMIN, "/training/material/updateChangeMaterialVersion", Map.of("id", material, "materialTypeId", type, "materialName", name,
                "materialPath", "/" + name + "-2.pdf", "size", 2000));
        post(ADMIN, "/training/materialNew/updateMaterial", List.of(Map.of("id", material, "materialTypeId", type, "materialName", name,
                "fileType", 1, "materialPath", "/" + name + "-3.pdf", "size", 3000)));
        JSONArray versions = get(ADMIN, "/training/material/selectMaterialVersionByPage?pageNumber=1&pageSize=10&materialId=" + material)
                .getJSONObject("data").getJSONArray("content");
        // Each entry is reduced to "path version". containsExactly checks both content and order,
        // so -2 as version 2 must come before -1 as version 1.
        assertThat(versions.stream().map(v -> ((Map<?, ?>) v).get("materialPath") + " " + ((Map<?, ?>) v).get("version")))
                .containsExactly("/" + name + "-2.pdf 2", "/" + name + "-1.pdf 1");
        // The older version must still carry the material name.
        assertThat(versions.getJSONObject(1).getString("materialName")).isEqualTo(name);
    }
}
