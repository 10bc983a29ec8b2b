/*
 * Lombok holder of student counts by status, with every counter starting at zero rather than
 * unset.
 */
package com.teldatro.training.model;

import lombok.Data;

@Data
public class StudentCountNumber {
    private long all = 0;
    private long notStart = 0;
    private long underway = 0;
    private long completed = 0;
    private long approvalPending = 0;
    private long pass = 0;
    private long notPass = 0;
}
