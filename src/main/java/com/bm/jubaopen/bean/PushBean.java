/*
 * List of entries, each with a key, a name and a boxed Boolean value that may be null.
 */
package com.bm.jubaopen.bean;

import java.util.List;

public class PushBean {

    public List<ContentsBean> contents;

    public static class ContentsBean {

        public String key;
        public Boolean value;

        public String name;
    }
}
