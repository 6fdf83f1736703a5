/*
 * Like ResultBean, but the typed payload field is named data instead of contents.
 */
package com.bm.jubaopen.bean;

public class ResultDataBean<T> {

    public int code = 0;
    public String msg;
    public T data;
}
