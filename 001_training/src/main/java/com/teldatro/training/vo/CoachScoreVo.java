/*
 * Lombok data holder for six integer scores plus a summa text; any score not set reads as zero.
 */
package com.teldatro.training.vo;

import lombok.Data;

@Data
public class CoachScoreVo {

    private int scoreVerbal;

    private int scoreKnowledge;

    private int scorePertinence;

    private int scoreCogency;

    private int scoreLanguage;

    private int scoreFluency;

    private String summa;
}
