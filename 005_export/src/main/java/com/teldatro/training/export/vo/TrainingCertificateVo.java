/*
 * Extends the TrainingCertificate model with the creator's name and the certificate's title list
 * for export. Lombok generates the accessors and toString, and equals and hashCode ignore
 * inherited fields because callSuper is false.
 */
package com.teldatro.training.export.vo;

import com.teldatro.training.export.model.TrainingCertificate;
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
public class TrainingCertificateVo extends TrainingCertificate implements Serializable {

    private static final long serialVersionUID = 7493818748514608079L;

    private String createName;

    private List<TrainingCertificateTitle> certificateTitles;
}
