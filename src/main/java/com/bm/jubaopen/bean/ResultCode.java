/*
 * Status result whose code defaults to "0000", the only value that isSuccess treats as success;
 * getMsg turns a null or empty msg into "".
 */
package com.bm.jubaopen.bean;

import android.text.TextUtils;

public class ResultCode
{

    //错误码
    public String code = "0000";

    public String msg;

    public String getMsg()
    {
        return TextUtils.isEmpty(msg) ? "" : msg;
    }

    public boolean isCode(String target)
    {
        return target.equals(code);
    }

    public boolean isCodes(String... targets)
    {
        boolean re = false;

        // Stops at the first match; an empty target list gives false, and a null target throws
        // NullPointerException.
        for (String target : targets)
        {
            if (target.equals(code))
            {
                re = true;
                break;
            }
        }
        return re;
    }

    public boolean isSuccess()
    {
        return "0000".equals(code);
    }
}
