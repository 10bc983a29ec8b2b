package com.teldatro.training.defaults;

import java.util.Map;

import com.teldatro.training.JobTestSupport;

/** Creates the material types and trainings that the defaults tests start from, through the admin's endpoints. */
abstract class DefaultsSupport extends JobTestSupport {

    /**
     * A level-1 type when sourceId is null, else a level-2 type under sourceId; answers the new
     * type's id.
     */
    protected int type(String name, Integer sourceId) {
        return get(ADMIN, "/training/material/insertMaterialType?moduleType=1&materialTypeName=" + name
                + (sourceId == null ? "&materialTypeLevel=1" : "&materialTypeLevel=2&sourceId=" + sourceId)).getJSONObject("data").getIntValue("id");
    }

    /**
     * Each training gets a fresh level-1 type named from nanoTime.
     */
    protected int training(String title) {
        return post(ADMIN, "/training/course/saveNewTraining", Map.of("title", title, "status", 1, "trainingType", type("t" + System.nanoTime(), null)))
                .getIntValue("data");
    }
}
