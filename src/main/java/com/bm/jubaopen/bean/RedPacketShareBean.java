/*
 * Red-packet share data: group type, code, an int remaining count, and a url, title and text.
 */
package com.bm.jubaopen.bean;

/**
 * 获取红包
 */
public class RedPacketShareBean {
    public String redPacketGroupType;
    public String redPacketCode;
    public int remainRedpacket;
    public String url;
    public String title;
    public String text;
}
