/*
 * Bean tree for a post request. HEAD carries a token and key column fields, and BODY carries a
 * table name that defaults to "A8KH" plus rows, each row being a list of column name and value
 * pairs. Lombok generates the accessors.
 */
package com.teldatro.training.vo;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class Param85Post implements Serializable {
    private BODY BODY;
    private HEAD HEAD;

    @Data
    public static class HEAD {
        private String LSH;
        private String ID;
        private String ACCESSTOKEN;
        private String KEYCOL;
        private String KEYVALUE;

    }

    @Data
    public static class BODY {
        private List<DATA> DATAS;
        private String TABLENAME = "A8KH";

        @Data
        public static class DATA {
            public List<COLS> DATA;
        }

        @Data
        public static class COLS {
            public String COLNAME;
            public String COLVALUE;
        }
    }
}
