/*
 * ResultBean with paging fields added: a long count, page, total pages, length and size.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class ResultListBean<T> extends ResultBean<T> implements Serializable {

	public long count;
	public int page;
	public int total_pages;
	public int length;
	public int size;
}
