/*
 * Checks that listing a category's materials together with its children leaves out categories
 * whose id merely begins with that category's id. It forces the next top-level category's id to
 * start with the digits of the enterprise's first category. It then hangs a child category holding
 * a material under each, and expects only the first category's material back.
 */
package com.teldatro.training.slips;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import com.teldatro.training.JobTestSupport;

class MaterialTypeIdPathTest extends JobTestSupport {

    /**
     * A null sourceId makes a level-1 category. Any other value makes a level-2 child under
     * sourceId.
     */
    private int category(String name, Integer sourceId) {
        return get(ADMIN, "/training/material/insertMaterialType?moduleType=1&materialTypeName=" + name
                + (sourceId == null ? "&materialTypeLevel=1" : "&materialTypeLevel=2&sourceId=" + sourceId)).getJSONObject("data").getIntValue("id");
    }

    private void material(String name, int type) {
        post(ADMIN, "/training/material/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type, "fileType", 1, "materialPath", "/" + name + ".png")));
    }

    @Test
    void childListOfACategoryLeavesOutCategoriesWhoseIdOnlyBeginsWithItsId() {
        String tag = "tip" + System.nanoTime();
        category(tag + "-first", null);
        int top = jdbc.queryForObject("select min(id) from is_training_material_type where enterprise_id = 1 and module_type = 1 and source_id is null", Integer.class);
        // the next category's id begins with top's id (as 13 begins with 1 once an enterprise has ten or more categories)
        long next = jdbc.queryForObject("select max(id) + 1 from is_training_material_type", Long.class);
        // If the next id does not already begin with top's digits, top is multiplied by ten until
        // it reaches next. For top 7 and next 93 this gives 700, which starts with 7.
        long alike = top;
        while (alike < next) {
            alike *= 10;
        }
        jdbc.execute("alter table is_training_material_type auto_increment = " + (String.valueOf(next).startsWith(String.valueOf(top)) ? next : alike));
        int other = category(tag + "-other", null);
        material(tag + "-mine", category(tag + "-child", top));
        material(tag + "-theirs", category(tag + "-otherchild", other));
        List<String> names = post(ADMIN, "/training/material/get-material-by-page-v2", Map.of("pageNumber", 1, "pageSize", 10, "materialTypeId", top,
                "isChild", 1, "materialName", tag)).getJSONObject("data").getJSONArray("content").stream().map(m -> ((JSONObject) m).getString("materialName")).toList();
        assertEquals(List.of(tag + "-mine"), names);
    }
}
