/*
 * Maps an integer code to one of four fixed combinations of two flags, typeEnable and
 * singleEnable. The static helpers accept a raw, possibly null Integer, look it up with
 * valueOf(int), and read one flag. A null or unmatched code counts as both flags off.
 */
package com.teldatro.training.enums.biz;

public enum MaterialSingleTypeEnum {

    def(0,false,false),
    followType(1,true,false),
    followTypeAndSingle(2,true,true),
    onlySingle(3,false,true)
    ;

    /**
     * Codes 0 to 3 are distinct, so valueOf(int) can match at most one constant.
     */
    private final int value;
    private final boolean typeEnable;
    private final boolean singleEnable;

    MaterialSingleTypeEnum(int value,boolean typeEnable,boolean singleEnable){
        this.value = value;
        this.typeEnable = typeEnable;
        this.singleEnable = singleEnable;
    }

    /**
     * Scans the four constants in declaration order and returns null for any other code, e.g.
     * valueOf(7) is null; this int overload sits beside the enum's implicit valueOf(String).
     */
    public static MaterialSingleTypeEnum valueOf(int value){
        for (MaterialSingleTypeEnum singleTypeEnum: MaterialSingleTypeEnum.values()){
            if(singleTypeEnum.value == value){
                return singleTypeEnum;
            }
        }
        return null;
    }

    /**
     * Null or unknown codes give false instead of throwing; e.g. 2 (followTypeAndSingle) gives
     * true, 1 (followType) gives false.
     */
    public static boolean isSingleEnable(Integer value){
        if(value == null){
            return false;
        }
        MaterialSingleTypeEnum msi = MaterialSingleTypeEnum.valueOf(value);
        if(msi == null){
            return false;
        }
        return msi.isSingleEnable();
    }

    /**
     * Same null and unknown handling as isSingleEnable; 1 and 2 give true, 0 and 3 give false.
     */
    public static boolean isTypeEnable(Integer value){
        if(value == null){
            return false;
        }
        MaterialSingleTypeEnum msi = MaterialSingleTypeEnum.valueOf(value);
        if(msi == null){
            return false;
        }
        return msi.isTypeEnable();
    }

    public int getValue() {
        return value;
    }

    public boolean isTypeEnable() {
        return typeEnable;
    }

    public boolean isSingleEnable() {
        return singleEnable;
    }
}
