package com.bm.jubaopen.bean;

import java.io.Serializable;

/**
 * Extends the raw ResultBean, so it also carries code, msg and an untyped contents field.
 */
public class UserBean extends ResultBean implements Serializable {

	/**
	 * 手机号码
	 */
	public String cellphone;
	public String id_num;
	public String name;
	//用户姓名（中文）
	public String chineseName;
	
	//用户头像
	public String avatar;
	//用户昵称
	public String nickname;
	
	//用户类型
	public String type;//公司BUSINESS	|  个人USER	
	//用户等级
	public String vip;
     /**
     * 认证状态：（后台用户为空）NOTAUTHED：未认证；AUTHED：身份证实名和四要素已认证；(个人用户有值)EMAILAUTHED：邮箱；PHONEAUTHED：手机；
     * FACEAUTHED：人脸图片;BANKAUTHED:银行卡认证；BANKCREATED:实名认证
     */
	public String status;

	//可用金额
	public double balance;
	//冻结金额
	public double frozen;
	//待收金额
	public double waitReceiveAmount;
	
	/**
	 * msgNum defaults to 0, and the boolean flags below default to false.
	 */
	public int msgNum;
    
    //邀请链接
    public String referralUrl;
    //邀请人ID
    public String referralCode;

    //是否存在远程账户
    public boolean fuyouAccount;
    
    //远程账户是否已认证
    public boolean fuyouAuth;
	
	//是否需要银行卡认证
    public boolean needBankAuth;
    
    //是否可以红包分享
    public boolean redpacketSharingStatus;
}
