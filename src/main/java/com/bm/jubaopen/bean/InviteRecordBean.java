package com.bm.jubaopen.bean;

import java.io.Serializable;

public class InviteRecordBean implements Serializable {
    /**
     * arrowUp starts false and isFirst starts true. The remaining fields are all strings.
     */
    public boolean arrowUp = false;
    public boolean isFirst = true;//是否展示 我的奖励记录 是否有
    public String cellphone;//:手机号
    public String amountInvestTotal;//:累计投资额
    public String rakeBackDate;//:返佣时间
    public String rakeBackAmount;//:我获得的佣金
    public String planName;//:该用户投资的项目
    public String registerTime;//:注册日期
    public String referralUser;//:直接推荐人
    public String userId;
    public String idNum;//:身份证号
    public String userName;//:姓名
}
