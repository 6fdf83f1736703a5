/*
 * Serializable pair of strings: an agreement type and its HTML text.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class InvestAgreementBean implements Serializable {
    public String type;
    public String html;
}
