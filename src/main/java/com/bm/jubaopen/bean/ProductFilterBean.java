/*
 * Maps string keys to lists of ProductFilterItemBean; the map is null until assigned.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ProductFilterBean implements Serializable {

	public Map<String, List<ProductFilterItemBean>> data;

	public ProductFilterBean() {

	}
}
