/*
 * Extends the training certificate model with fields for names, title and manager lists, id lists,
 * paging and sorting values, and export user, enterprise and locale; Lombok's @Data generates the
 * accessors and Serializable allows Java serialization.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingCertificate;
import com.teldatro.training.model.TrainingCertificateTitle;
import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Locale;

@Data
public class TrainingCertificateVo extends TrainingCertificate implements Serializable {

    /**
     * Fixed version id, so serialized instances stay readable after fields are added or removed,
     * as long as this value is not changed.
     */
    private static final long serialVersionUID = 7493818748514608079L;

    private String createName;

    private List<TrainingCertificateTitle> certificateTitles;

    private Integer pageNumber;

    private Integer pageSize;

    private String typeName;

    private List<Integer> managerUserIdList;

    private List<Integer> idList;

    private Integer scopeType;

    private Integer managerUserId;

    private String sortType;

    private String sortOrder;

    private List<TrainingCertificateManagerVo> managerUserInfoList;

    private String creatorName;

    private String updaterName;

    private Integer exportEnterpriseId;

    private Integer exportUserId;

    private Locale locale;
}
