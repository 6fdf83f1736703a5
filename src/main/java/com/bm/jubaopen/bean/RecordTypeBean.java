/*
 * Serializable record type made of three strings: name, key and value.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class RecordTypeBean  implements Serializable{

    public String name;
    public String key;
    public String value;
}
