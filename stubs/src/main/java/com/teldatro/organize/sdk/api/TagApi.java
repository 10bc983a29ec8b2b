// Stand-in for the organize service's SDK interface com.teldatro.organize.sdk.api.TagApi: only the members this server calls.
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.mo.UserTagMo;
import com.teldatro.organize.common.model.pojo.DepAndTagsPojo;
import com.teldatro.organize.common.model.pojo.OrganizeTagPojo;
import com.teldatro.organize.common.model.pojo.SimplePojo;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

import java.util.List;
import java.util.Map;

/**
 * User tags of the organize service.
 */
@FeignClient(name = "teldatro-organize", contextId = "organizeTagApi")
public interface TagApi {

    /** Users carrying any of the tags, rows {id: user id (Integer), tagIds: "3,5"}; userId is the viewer (null = all tagged users). */
    @PostMapping("/organize/tag/getUsersByTags")
    BaseResult<List<Map<String, Object>>> getUsersByTags(@RequestBody DepAndTagsPojo pojo);

    /** The tags of a user. */
    @GetMapping("/organize/tag/getUsersTagByUserId")
    BaseResult<List<UserTagMo>> getUsersTagByUserId(@RequestParam(value = "userId", required = false) Integer userId);

    /** One tag. */
    @GetMapping("/organize/tag/getUsersTagById")
    BaseResult<UserTagMo> getUsersTagById(@RequestParam(value = "tagId", required = false) Integer tagId);

    /** Tags by ids. */
    @PostMapping("/organize/tag/getUsersTagByIds")
    BaseResult<List<UserTagMo>> getUsersTagByIds(@RequestBody DepAndTagsPojo pojo);

    /** Tags {id, name} by name. */
    @PostMapping("/organize/tag/getUserTagIdByName")
    BaseResult<List<SimplePojo>> getUserTagIdByName(@RequestBody OrganizeTagPojo pojo);

    /** Users of the tags: here id is the user id and tagName the tag's name. */
    @PostMapping("/organize/tag/getUsersByTagIds")
    BaseResult<List<UserTagMo>> getUsersByTagIds(@RequestBody DepAndTagsPojo pojo);
}
