package com.teldatro.training.feign;

import com.teldatro.organize.common.model.pojo.ExportTaskPojo;
import com.teldatro.training.constants.ExportConst;

import java.util.List;

import lombok.Data;

/**
 * The body of TrainingExportApi.export: what to write, where, and the task it belongs to.
 */
@Data
public class ExportParam {

    /**
     * Decides which field group is read: exportClazz with collectionJson for ConstClazz, or head
     * with items for DynamicHead.
     */
    private ExportConst.Type exportType;

    /** row type when exportType is ConstClazz */
    private ExportConst.ClazzType exportClazz;

    /** file path the export is stored under */
    private String path;

    /** file extension, e.g. xlsx */
    private String contentType;

    /** rows as a JSON array when exportType is ConstClazz */
    private String collectionJson;

    /** column names when exportType is DynamicHead */
    private List<List<String>> head;

    /** rows when exportType is DynamicHead */
    private List<List<Object>> items;

    /**
     * The export task this file belongs to, carried along with the data.
     */
    private ExportTaskPojo task;
}
