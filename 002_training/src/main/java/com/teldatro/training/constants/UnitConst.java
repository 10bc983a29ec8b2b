/*
 * Holds unit type codes 1 to 4 and 9, plus a business id string, as constants inside annotation
 * types.
 */
package com.teldatro.training.constants;

public class UnitConst {

    public @interface Type {
        int user = 1;
        int tag = 2;
        int role = 3;
        int org = 4;
        int constant = 9;
    }


    public @interface ConstBizId{

        /**
         * 所有人
         */
        String all = "1";

    }

}
