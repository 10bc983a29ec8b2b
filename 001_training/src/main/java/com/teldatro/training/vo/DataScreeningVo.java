/*
 * Carries study and exam figures, each paired with a ChangeSituationDto that describes how it
 * changed. Lombok generates only getters and setters here, so there is no generated equals,
 * hashCode or toString.
 */
package com.teldatro.training.vo;

import com.teldatro.training.dto.ChangeSituationDto;
import lombok.Getter;
import lombok.Setter;

import java.math.BigDecimal;

@Getter
@Setter
public class DataScreeningVo {

    private Integer studyUserNum;
    private BigDecimal studyRate;
    private BigDecimal preUserStudyTime;

    /**
     * These three change fields follow the order of the study figures above.
     */
    private ChangeSituationDto studyUserNumChangeSituation;
    private ChangeSituationDto studyRateChangeSituation;
    private ChangeSituationDto preUserStudyTimeChangeSituation;

    private Integer paperUserNum;
    private Integer passPaperUserNum;
    private BigDecimal passPaperRate;

    private ChangeSituationDto paperUserNumChangeSituation;
    private ChangeSituationDto passPaperUserNumChangeSituation;
    private ChangeSituationDto passPaperRateChangeSituation;

}
