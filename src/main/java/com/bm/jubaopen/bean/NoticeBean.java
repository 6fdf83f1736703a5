/*
 * Serializable notice with id, title, text, datetime, order, summary, link, subtitle and author;
 * it shares seven of these fields with EventBean.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class NoticeBean  implements Serializable {

    public String id;
    public String title;
    public String text;

    public String datetime;
    public String order;
    public String summary;

    /**
     * 链接
     */
    public String link;

    /**
     * 副标题
     */
    public String subTitle;
    
    /**
     * 发布者
     */
    public String author;
    
}
