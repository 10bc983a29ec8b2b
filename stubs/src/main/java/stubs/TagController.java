// Stand-in for the organize service's user-tag endpoints (com.teldatro.organize.sdk.api.TagApi),
// answered from is_user_tag and is_user_tag_rel.
package stubs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.OrganizeTagPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import com.teldatro.organize.sdk.api.TagApi;

import lombok.Data;

import org.springframework.web.bind.annotation.RestController;

@RestController
public class TagController implements TagApi {

    @Data
    public static class Tagged {
        private Integer userId;
        private Integer tagId;
        private String tagName;
    }

    private final OrgData data;

    public TagController(OrgData data) {
        this.data = data;
    }

    private static UserTagMo tag(Integer id, String name) {
        UserTagMo mo = new UserTagMo();
        mo.setId(id);
        mo.setTagName(name);
        return mo;
    }

    private List<UserTagMo> tags(String where, Object... params) {
        return data.query("SELECT id, group_id, tag_name AS name FROM is_user_tag WHERE " + where + " ORDER BY id",
                OrgData.Named.class, params).stream().map(t -> tag(t.getId(), t.getName())).collect(Collectors.toList());
    }

    /** (user, tag) rows of the tags, for users that have not resigned. */
    private List<Tagged> tagged(List<Integer> tagIds, Integer groupId) {
        if (tagIds == null || tagIds.isEmpty()) {
            return new ArrayList<>();
        }
        return data.query("SELECT r.user_id, t.id AS tag_id, t.tag_name FROM is_user_tag_rel r JOIN is_user_tag t ON t.id = r.tag_id "
                        + "JOIN is_training_users u ON u.id = r.user_id WHERE r.tag_id IN (:t) AND u.is_del = 0 "
                        + "AND (:g IS NULL OR t.group_id = :g) ORDER BY r.user_id, t.id",
                Tagged.class, "t", tagIds, "g", groupId);
    }

    @Override
    public BaseResult<List<Map<String, Object>>> getUsersByTags(DepAndTagsPojo pojo) {
        Map<Integer, List<String>> byUser = new LinkedHashMap<>();
        for (Tagged t : tagged(pojo.getTagIds(), pojo.getGroupId())) {
            byUser.computeIfAbsent(t.getUserId(), k -> new ArrayList<>()).add(String.valueOf(t.getTagId()));
        }
        if (pojo.getUserId() != null && !Boolean.TRUE.equals(pojo.getAllSuperDate())) {
            Set<Integer> visible = new LinkedHashSet<>(data.visibleUserIds(pojo.getUserId(), pojo.getGroupId()));
            byUser.keySet().retainAll(visible);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        byUser.forEach((userId, tagIds) -> {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", userId);
            row.put("tagIds", String.join(",", tagIds));
            rows.add(row);
        });
        return BaseResult.success(rows);
    }

    @Override
    public BaseResult<List<UserTagMo>> getUsersTagByUserId(Integer userId) {
        return BaseResult.success(tags("id IN (SELECT tag_id FROM is_user_tag_rel WHERE user_id = :u)", "u", userId));
    }

    @Override
    public BaseResult<UserTagMo> getUsersTagById(Integer tagId) {
        List<UserTagMo> list = tags("id = :id", "id", tagId);
        return BaseResult.success(list.isEmpty() ? null : list.get(0));
    }

    @Override
    public BaseResult<List<UserTagMo>> getUsersTagByIds(DepAndTagsPojo pojo) {
        if (pojo.getTagIds() == null || pojo.getTagIds().isEmpty()) {
            return BaseResult.success(new ArrayList<>());
        }
        return BaseResult.success(tags("id IN (:t) AND (:g IS NULL OR group_id = :g)", "t", pojo.getTagIds(), "g", pojo.getGroupId()));
    }

    @Override
    public BaseResult<List<SimplePojo>> getUserTagIdByName(OrganizeTagPojo pojo) {
        if (pojo.getTagNames() == null || pojo.getTagNames().isEmpty()) {
            return BaseResult.success(new ArrayList<>());
        }
        return BaseResult.success(tags("tag_name IN (:n) AND (:g IS NULL OR group_id = :g)", "n", pojo.getTagNames(), "g", pojo.getGroupId())
                .stream().map(t -> Pojos.simple(t.getId(), t.getTagName())).collect(Collectors.toList()));
    }

    @Override
    public BaseResult<List<UserTagMo>> getUsersByTagIds(DepAndTagsPojo pojo) {
        return BaseResult.success(tagged(pojo.getTagIds() == null ? Collections.emptyList() : pojo.getTagIds(), pojo.getGroupId())
                .stream().map(t -> tag(t.getUserId(), t.getTagName())).collect(Collectors.toList()));
    }
}
