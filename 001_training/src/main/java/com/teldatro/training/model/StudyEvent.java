/*
 * Serializable Lombok value object for one study event, carrying its time, shop, event text,
 * company, coordinates and address; it has no table mapping.
 */
package com.teldatro.training.model;

import lombok.Data;

import java.io.Serializable;
import java.util.Date;

/**
 * 学习事件, 以 JSON 发送到 Kafka
 */
@Data
public class StudyEvent implements Serializable {

    private static final long serialVersionUID = 1L;

    private Date date;

    private String shop;

    private String event;

    private String companyName;

    private Double latitude;

    private Double longitude;

    private String address;

}
