/*
 * Bundles a certificate-detail record with display names, paging values, filter lists, date bounds
 * and sort settings in one serializable object. It extends the detail model, so these fields sit
 * alongside the inherited ones.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingCertificate;
import com.teldatro.training.model.TrainingCertificateDetail;
import com.teldatro.training.model.TrainingCertificateTitle;
import lombok.Data;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Lombok generates getters, setters, equals, hashCode and toString for the fields declared in this
 * class.
 */
@Data
public class TrainingCertificateDetailVo extends TrainingCertificateDetail implements Serializable {
    /**
     * A fixed value means Java serialization compares this constant, not one computed from the
     * class shape, when reading stored instances.
     */
    private static final long serialVersionUID = -260748125879857632L;

    private String userName;

    private String accountName;

    private String employeeNumber;

    private String createName;


    private String organizeName;
    private TrainingCertificate trainingCertificate;

    private List<TrainingCertificateTitle> titles;


    private Integer pageNumber;

    private Integer pageSize;

    private String certificateName;

    private String role;

    private String post;

    private Integer accountStatus;

    private String parentName;

    private Integer parentUserId;

    private List<Integer> userIdList;

    private String issuerName;

    private String revokerName;

    private Integer certificateSource;

    private String projectName;

    private String creatorName;

    private Integer detailId;
    /**
     * Holds many ids next to the single detailId above, so one object can carry either form.
     */
    private List<Integer> detailIdList;

    private String userKeyword;
    private String keyword;
    private List<Integer> userStatusList;
    
    private Date issueStartTime;
    private Date issueEndTime;
    private Date endStartTime;
    private Date endEndTime;
    private String sortType;
    private String sortOrder;
    
    
    private String duplicateStrategy;
    private Integer exportEnterpriseId;
    /**
     * Locale is serializable, so it can travel with the object.
     */
    private Locale locale; 
}
