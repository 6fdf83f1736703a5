/*
 * Adds payment request strings to ResultBean, all null until assigned; the fixed serialVersionUID
 * keeps serialized instances readable across compatible class changes.
 */
package com.bm.jubaopen.bean;

public class PayBean extends ResultBean {

	private static final long serialVersionUID = -283042288791896631L;

	public String user_id;
	public String money_order;
	public String no_order;
	public String name_goods;
	public String dt_order;
	public String oid_partner;
	public String busi_partner;
	public String notify_url;
	public String sign_type;
	public String sign;

	public String id_type;
	public String id_no;
	public String acct_name;
	public String card_no;
	public String risk_item;

	public PayBean() {
	}

}
