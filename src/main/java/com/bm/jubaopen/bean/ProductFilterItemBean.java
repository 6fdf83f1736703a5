/*
 * Serializable filter item made of two strings, name and value.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class ProductFilterItemBean implements Serializable {

    public String name;


    //值,类在计划使用给定具体值
    public String value;
}
