/*
 * Extends the login user model with verification code, language and user data strings, each with
 * Lombok-generated getters and setters.
 */
package com.teldatro.training.vo;

import com.teldatro.training.model.TrainingLoginUser;
import lombok.Data;

import java.io.Serializable;

@Data
public class TrainingLoginUserVo extends TrainingLoginUser implements Serializable {
    private static final long serialVersionUID = 1862722025513734470L;

    private String verificationCode;

    private String language;

    private String userData;
}
