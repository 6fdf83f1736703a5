/*
 * One page of NoticeBean items together with its paging counters.
 */
package com.bm.jubaopen.bean;

import java.util.List;

public class MoreNoticeBean {

    public int length;
    public int total_pages;
    public int page;
    public int count;
    public int size;
    public List<NoticeBean> contents;

}
