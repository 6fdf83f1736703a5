/*
 * Generic result with an int code that defaults to 0, a message and typed contents.
 */
package com.bm.jubaopen.bean;

public class ResultBean<T> {

    public int code = 0;
    public String msg;
    public T contents;
}
