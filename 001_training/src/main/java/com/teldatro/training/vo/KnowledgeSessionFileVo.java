/*
 * Holds one file's name, size, URL, type and document id, all as strings.
 */
package com.teldatro.training.vo;

import lombok.Data;

@Data
public class KnowledgeSessionFileVo {

    private String file_name;
    private String file_size;
    private String file_url;
    private String file_type;
    private String doc_id;
}
