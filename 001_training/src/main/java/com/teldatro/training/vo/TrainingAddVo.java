/*
 * Holds a training record's own fields, including several Integer flags and a few String fields
 * whose names suggest ids, together with lists of related users, papers, videos, attachments,
 * chapters, lecturers and materials, as one serializable object.
 */
package com.teldatro.training.vo;

import com.teldatro.training.bo.UserBo;
import com.teldatro.training.model.TrainingAttach;
import com.teldatro.training.model.TrainingVideo;
import com.teldatro.training.model.Users;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * Lombok generates getters, setters, equals, hashCode and toString over every field, so a new
 * field also changes equality and the printed form.
 */
@Data
public class TrainingAddVo implements Serializable {
    /**
     * Fixed serialization version; changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 5341758616194322026L;

    private Integer id;

    private Integer enterpriseId;

    private String title;

    private Integer trainingNavId;

    private String labelIds;

    private String path;

    private Integer isPrivate;

    private Integer paperId;

    private String paperName;

    private String description;

    private String synopsis;

    private String speaker;

    private String headUrl;

    private String speakerDescription;

    private String paperIds;

    private String userIds;

    private Integer isChapter;

    private Integer isLock;

    private Integer isUpdateChapter;

    private Integer isShare;

    /**
     * Each list's element type must itself be serializable, or serializing a whole instance fails.
     */
    private List<Users> users;

    private List<TrainingPaperVo> trainingPaperVos;

    private List<TrainingVideo> videoUrls;

    private List<TrainingAttach> attachUrls;

    private List<UserBo> userBos;

    private List<TrainingChapterVo> chapterVos;

    private List<TrainingLecturerVo> lecturerVos;

    private List<TrainingMaterialVo> materialVos;

    private Integer projectShow;
}
