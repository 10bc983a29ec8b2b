// Stand-in for the organize service's SDK interface com.teldatro.organize.sdk.api.ImportTaskApi: only the members this server calls.
package com.teldatro.organize.sdk.api;

import com.teldatro.organize.common.base.BaseResult;
import com.teldatro.organize.common.model.pojo.ImportTaskPojo;
import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * The import-task records.
 */
@FeignClient(name = "teldatro-organize", contextId = "organizeImportTaskApi")
public interface ImportTaskApi {

    /** Stores (id null) or updates an import task; data is the stored task with its id. */
    @PostMapping("/organize/importTask/saveImportTask")
    BaseResult<ImportTaskPojo> saveImportTask(@RequestBody ImportTaskPojo pojo);
}
