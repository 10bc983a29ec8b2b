/*
 * Serializable result for one user's lesson-study dimension: a user id, a user-info DTO, a
 * training count and a list of per-lesson DTOs. It is filled through chaining setters that return
 * this and read through plain getters.
 */
package com.teldatro.training.response;

import com.teldatro.training.dto.LessonCalDimensionDto;
import com.teldatro.training.dto.LessonUserCalDimensionDto;

import java.io.Serializable;
import java.util.List;

public class LessonStudyDimensionResponse implements Serializable {
    private Integer userId;
    private LessonUserCalDimensionDto userInfo;
    /**
     * Primitive int, so it reads 0 rather than null when never set, unlike userId.
     */
    private int studyTrainingCount;
    /**
     * The setter stores the list reference without copying it, so later changes the caller makes
     * to that list show through the getter.
     */
    private List<LessonCalDimensionDto> lessonCalDimensionDto;

    /**
     * An explicit version id keeps serialized forms tied to this value rather than to one computed
     * from the class, which would change with any edit.
     */
    private static final long serialVersionUID = 1L;

    public Integer getUserId() {
        return userId;
    }

    public LessonUserCalDimensionDto getUserInfo() {
        return userInfo;
    }

    public int getStudyTrainingCount() {
        return studyTrainingCount;
    }

    public List<LessonCalDimensionDto> getLessonCalDimensionDto() {
        return lessonCalDimensionDto;
    }

    public LessonStudyDimensionResponse setUserId(Integer userId) {
        this.userId = userId;

        return this;
    }

    public LessonStudyDimensionResponse setUserInfo(LessonUserCalDimensionDto userInfo) {
        this.userInfo = userInfo;

        return this;
    }

    public LessonStudyDimensionResponse setStudyTrainingCount(int studyTrainingCount) {
        this.studyTrainingCount = studyTrainingCount;

        return this;
    }

    public LessonStudyDimensionResponse setLessonCalDimensionDto(List<LessonCalDimensionDto> lessonCalDimensionDto) {
        this.lessonCalDimensionDto = lessonCalDimensionDto;

        return this;
    }
}
