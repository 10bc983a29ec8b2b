package com.teldatro.training.constants;

/**
 * Kinds of export the export service (TrainingExportApi) takes.
 */
public class ExportConst {

    /** How the rows come: as objects of one ClazzType, or as a head plus rows of cells. */
    public enum Type {
        /** collectionJson holds the rows as objects of exportClazz */
        ConstClazz,
        /** head and items hold the column names and the rows */
        DynamicHead
    }

    /** Row types of fixed-column exports. */
    public enum ClazzType {
        /** rows are MaterialStudyVo (material study records) */
        UpdateStudyStatus
    }
}
