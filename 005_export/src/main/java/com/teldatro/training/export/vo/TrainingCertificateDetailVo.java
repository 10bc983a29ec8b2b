/*
 * Adds fields for export to the TrainingCertificateDetail model: holder and creator names,
 * organization, the parent certificate, its titles and a certificate name. Lombok generates the
 * accessors and toString, while equals and hashCode use only these added fields, not the inherited
 * ones.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingCertificate;
import com.teldatro.training.export.model.TrainingCertificateDetail;
import com.teldatro.training.export.model.TrainingCertificateTitle;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
@ToString
public class TrainingCertificateDetailVo extends TrainingCertificateDetail implements Serializable {

    private static final long serialVersionUID = -260748125879857632L;

    private String userName;

    private String employeeNumber;

    private String createName;

    private String organizeName;

    private TrainingCertificate trainingCertificate;

    private List<TrainingCertificateTitle> titles;

    /**
     * This is stored apart from trainingCertificate, and nothing here keeps the two in sync.
     */
    private String certificateName;
}
