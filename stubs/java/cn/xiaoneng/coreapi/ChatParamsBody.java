// Stand-in for the Ntalker chat SDK (not served by any registry): the parameters of a chat.
package cn.xiaoneng.coreapi;

public class ChatParamsBody {
    public String startPageTitle;
    public String startPageUrl;
    public String matchstr;
    public String erpParam;
}
