/*
 * Creates materials and material types through admin endpoints and checks search results,
 * counters, report rows, type import, moves and type statistics. material saves one material under
 * a new first-level type and answers its id, and searched lists the names a title search returns.
 * importTypes builds a workbook in memory, uploads it as a multipart file and answers the id of
 * the imported top type. Every name carries nanoTime, so lookups by name stay unique across tests
 * and runs.
 */
package com.teldatro.training.defaults;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.util.LinkedMultiValueMap;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Materials and material types made by the endpoints, which leave their flags, counters and sort to the database. */
class MaterialDefaultsTest extends DefaultsSupport {

    /** A material saved by /training/materialNew/insertMaterial (one insert per material). */
    private int material(String name) {
        // The reply's data is an array of saved materials; the first element's id is the new
        // material.
        return post(ADMIN, "/training/materialNew/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type("m" + System.nanoTime(), null),
                "fileType", 1, "materialPath", "/" + name + ".png", "isShow", 1))).getJSONArray("data").getJSONObject(0).getIntValue("id");
    }

    private List<String> searched(String name) {
        // Only materialList is read from the search reply, and names keep the reply's order.
        JSONArray found = get(ADMIN, "/training/material/selectAllSearch?enterpriseId=1&title=" + name).getJSONObject("data").getJSONArray("materialList");
        return found.stream().map(m -> ((JSONObject) m).getString("materialName")).toList();
    }

    /** Imports product categories: a first-level one named top, and under it top + "-sub". */
    private int importTypes(String top) throws IOException {
        XSSFWorkbook book = new XSSFWorkbook();
        XSSFSheet sheet = book.createSheet();
        // Row 0 holds a title cell and row 1 the four level headings; data starts at row 2, with a
        // level-one name in column 0 and its level-two child in column 1.
        sheet.createRow(0).createCell(0).setCellValue("素材分类导入");
        String[] heads = {"一级分类", "二级分类", "三级分类", "四级分类"};
        XSSFRow head = sheet.createRow(1);
        for (int i = 0; i < heads.length; i++) {
            head.createCell(i).setCellValue(heads[i]);
        }
        sheet.createRow(2).createCell(0).setCellValue(top);
        sheet.getRow(2).createCell(1).setCellValue(top + "-sub");
        // Written to memory so the bytes can be sent without a file on disk.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        book.write(out);
        HttpHeaders headers = new HttpHeaders();
        headers.set("Ovo-Authorization", String.valueOf(ADMIN));
        LinkedMultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource has no filename of its own; supplying one makes the part go out as a
        // file upload.
        form.add("file", new ByteArrayResource(out.toByteArray()) {
            @Override
            public String getFilename() {
                return "types.xlsx";
            }
        });
        // The reply is not read; the result is checked by finding the top type by name.
        rest.postForObject("/training/materialProduct/importMaterialType", new HttpEntity<>(form, headers), String.class);
        return jdbc.queryForObject("select id from is_training_material_type where material_type_name = ?", Integer.class, top);
    }

    @Test
    void batchInsertedMaterialShowsInSearch() {
        String name = "batch-" + System.nanoTime();
        // Saved through the older /material/insertMaterial path, where material uses /materialNew.
        post(ADMIN, "/training/material/insertMaterial", List.of(Map.of("materialName", name, "materialTypeId", type("b" + System.nanoTime(), null),
                "fileType", 1, "materialPath", "/b.png", "isShow", 1)));
        // Exactly one match, with this name, means the flags left unset still let the material
        // show in search.
        assertEquals(List.of(name), searched(name));
    }

    @Test
    void newMaterialShowsInSearch() {
        String name = "new-" + System.nanoTime();
        material(name);
        assertEquals(List.of(name), searched(name));
    }

    @Test
    void likeAndDownloadCountOnNewMaterial() {
        int id = material("counted-" + System.nanoTime());
        post(CLERK, "/training/comment/saveMaterialComment", Map.of("id", id, "type", 1, "isLike", 1));
        post(CLERK, "/training/material/saveMaterialDownloads", Map.of("materialId", id));
        // Both counters start at their default 0, so one like and one download give 1 each.
        assertEquals(Map.of("like_count", 1, "downloads", 1), jdbc.queryForMap("select like_count, downloads from is_training_material where id = ?", id));
    }

    @Test
    void likedMaterialOpensWithNoStars() {
        int id = material("unstarred-" + System.nanoTime());
        post(CLERK, "/training/comment/saveMaterialComment", Map.of("id", id, "type", 1, "isLike", 1));
        // The material is liked but never rated, so isLike reflects the like while stars keeps its
        // default 0.
        JSONObject content = post(CLERK, "/training/train/getTrainContent", Map.of("id", id, "types", 1, "learnType", 0)).getJSONObject("data");
        assertEquals(1, content.getIntValue("isLike"));
        assertEquals(0, content.getIntValue("stars"));
    }

    @Test
    void userReportGivesStandardTimeOfNewMaterial() {
        String name = "reported-" + System.nanoTime();
        material(name);
        JSONArray users = post(ADMIN, "/training/report/getUserReportByPage", Map.of("pageNumber", 1, "pageSize", 10, "userList", List.of(ADMIN)))
                .getJSONObject("data").getJSONArray("content");
        // ADMIN's report row lists trainings; this material's entry is picked out by name, and a
        // missing entry throws.
        JSONObject row = users.getJSONObject(0).getJSONArray("trainingList").stream().map(JSONObject.class::cast)
                .filter(t -> name.equals(t.getString("trainingName"))).findFirst().orElseThrow();
        // A material saved without a standard time is expected to report 0.0.
        assertEquals(0.0, row.getDoubleValue("standardTime"));
    }

    @Test
    void childTypeUnderImportedType() throws IOException {
        String top = "imported-" + System.nanoTime();
        int parent = importTypes(top);
        // A level-2 type created under the imported parent through sourceId; the reply's data
        // echoes that sourceId.
        JSONObject child = get(ADMIN, "/training/material/insertMaterialType?moduleType=1&materialTypeLevel=2&materialTypeName=" + top + "-child&sourceId=" + parent);
        // The reply JSON is the failure message, so a non-ok result shows what the endpoint
        // answered.
        assertEquals("ok", child.getString("result"), child.toJSONString());
        assertEquals(parent, child.getJSONObject("data").getIntValue("sourceId"));
    }

    private void move(int moved, int target, int sort) {
        JSONObject reply = get(ADMIN, "/training/material/moveMaterialType?currentId=" + moved + "&targetId=" + target + "&isFirst=0");
        assertEquals("ok", reply.getString("result"), reply.toJSONString());
        // After the move the type's source_id is the target, and its sort must equal what the
        // caller expects.
        assertEquals(Map.of("source_id", target, "sort", sort), jdbc.queryForMap("select source_id, sort from is_training_material_type where id = ?", moved));
    }

    @Test
    void moveTypeUnderImportedType() throws IOException {
        // A new first-level type is moved under an imported top type, which already has its -sub
        // child.
        move(type("mv" + System.nanoTime(), null), importTypes("moved-to-" + System.nanoTime()), 1);
    }

    @Test
    void moveImportedType() throws IOException {
        // The imported top type is moved under a new first-level type.
        move(importTypes("moving-" + System.nanoTime()), type("to" + System.nanoTime(), null), 1);
    }

    @Test
    void statCountSyncOfTypeWithChild() {
        int root = type("r" + System.nanoTime(), null);
        type("c" + System.nanoTime(), root);
        // The training is filed under root only; the child type has none.
        post(ADMIN, "/training/course/saveNewTraining", Map.of("title", "counted-" + System.nanoTime(), "status", 1, "trainingType", root));
        // The range root..root recounts just this one type, so one success is expected.
        JSONObject result = post(ADMIN, "/training/backdoor/sync-material-type-stat-count?startMaterialTypeId=" + root + "&endMaterialTypeId=" + root, null)
                .getJSONObject("data");
        assertEquals(1, result.getIntValue("successCount"));
        // root's own count is 1, and with its childless child added it is still 1.
        assertEquals(Map.of("train_count", 1, "train_count_cover_child", 1),
                jdbc.queryForMap("select train_count, train_count_cover_child from is_training_material_type where id = ?", root));
    }
}
