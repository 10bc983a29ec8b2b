/*
 * Envelope that pairs a type string with up to three payload objects: add, delete and visible-user
 * update. The constants ADD, DEL and UPD_SEE_USERS mirror the payload fields by name. The class
 * does not enforce that only the payload matching type is set, so a reader should check type and
 * then null-check the matching getter.
 */
package com.teldatro.training.mo;

import java.io.Serializable;

public class KaFKaWorkCircleArticleMo implements Serializable {


    private static final long serialVersionUID = -8505646424468137882L;

    public static final String ADD = "ADD";
    public static final String DEL = "DEL";
    public static final String UPD_SEE_USERS = "UPD_SEE_USERS";



    /**
     * Free-form string; setType accepts any value, not only the three constants.
     */
    private String type;

    private KaFKaWorkCircleArticleAddMo addMo;

    private KaFKaWorkCircleArticleDelMo delMo;

    private KaFKaWorkCircleArticleUpdSeeUsersMo updSeeUsersMo;


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public KaFKaWorkCircleArticleAddMo getAddMo() {
        return addMo;
    }

    public void setAddMo(KaFKaWorkCircleArticleAddMo addMo) {
        this.addMo = addMo;
    }

    public KaFKaWorkCircleArticleDelMo getDelMo() {
        return delMo;
    }

    public void setDelMo(KaFKaWorkCircleArticleDelMo delMo) {
        this.delMo = delMo;
    }

    public KaFKaWorkCircleArticleUpdSeeUsersMo getUpdSeeUsersMo() {
        return updSeeUsersMo;
    }

    public void setUpdSeeUsersMo(KaFKaWorkCircleArticleUpdSeeUsersMo updSeeUsersMo) {
        this.updSeeUsersMo = updSeeUsersMo;
    }

    @Override
    public String toString() {
        // Delegates to each payload's toString; KaFKaWorkCircleArticleUpdSeeUsersMo does not
        // override toString, so that part prints as class name and hash code.
        return "KaFKaWorkCircleArticleMo{" +
                "type='" + type + '\'' +
                ", addMo=" + addMo +
                ", delMo=" + delMo +
                ", updSeeUsersMo=" + updSeeUsersMo +
                '}';
    }
}
