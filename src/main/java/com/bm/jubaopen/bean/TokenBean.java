/*
 * Serializable token data, all strings: expiry, access token, push id, rate range and reward.
 */
package com.bm.jubaopen.bean;

import java.io.Serializable;

public class TokenBean implements Serializable {
	
	public String expires_in;//过期
	public String access_token;
	public String push_registration_id;
	public String rateRange;
    public String regist_reward;
	
}
