// Stand-in for the Ntalker chat SDK (not served by any registry): a plain chat service that keeps
// who is logged in and the last chat started (public, for tests). No network, no chat screen.
package cn.xiaoneng.uiapi;

import android.content.Context;

import cn.xiaoneng.coreapi.ChatParamsBody;

public class Ntalker {

    /** The code returned for a call that succeeded. */
    public static final int SUCCESS = 0;

    private static final Ntalker instance = new Ntalker();

    /** The logged-in user, or null when no one is logged in. */
    public String userId;
    public String userName;
    public int userLevel;

    /** The last chat started. */
    public String chatSettingId;
    public String chatGroupName;
    public ChatParamsBody chatParams;
    public int chatCount;

    public static Ntalker getInstance() {
        return instance;
    }

    public int login(String userId, String userName, int userLevel) {
        this.userId = userId;
        this.userName = userName;
        this.userLevel = userLevel;
        return SUCCESS;
    }

    public int logout() {
        userId = null;
        userName = null;
        userLevel = 0;
        return SUCCESS;
    }

    public int startChat(Context context, String settingId, String groupName, String kfUid,
                         Object itemParams, ChatParamsBody params) {
        chatSettingId = settingId;
        chatGroupName = groupName;
        chatParams = params;
        chatCount++;
        return SUCCESS;
    }
}
