// Part of the backend stand-in (see StubServer): it replaces the app's backend, which can't be had.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Accounts: sign up and in, codes, passwords, profile, messages, push settings, invitations. */
class Accounts {

    /**
     * Each route is a lambda keyed by its path in s.routes. It returns null or a body built with
     * StubServer.bean, ok or page, and reports every refusal by throwing StubServer.Fail with a
     * code and a message. All routes read and change the one shared State st.
     */
    static void register(StubServer s) {
        State st = s.st;
        Map<String, StubServer.Api> r = s.routes;

        // Only an already registered number is refused here; phone() has already checked the
        // format.
        r.put("user/check", q -> {
            String phone = phone(q);
            if (st.users.containsKey(phone)) throw new StubServer.Fail("2002", "该手机号已注册");
            return null;
        });

        r.put("msg/send_sign_up_code", q -> {
            String phone = phone(q);
            // The registered check runs before the captcha, so a known number gets 2002 whatever
            // code is sent. The SMS is then kept under the "signup" purpose, which
            // msg/check_sign_up_code and user/sign_up rely on.
            if (st.users.containsKey(phone)) throw new StubServer.Fail("2002", "该手机号已注册");
            st.checkCaptcha(phone, q.s("code"));
            st.sendSms("signup", phone, "注册");
            return null;
        });

        r.put("msg/check_sign_up_code", q -> {
            String phone = phone(q);
            st.checkSms("signup", phone, q.need("code", "短信验证码"));
            // This timestamp is what user/sign_up requires, so the SMS check must come first and
            // the sign-up must follow within 30 minutes.
            st.signUpVerified.put(phone, System.currentTimeMillis());
            return null;
        });

        r.put("user/sign_up", q -> {
            String phone = phone(q);
            if (st.users.containsKey(phone)) throw new StubServer.Fail("2002", "该手机号已注册");
            Long verified = st.signUpVerified.get(phone);
            // 30 * 60000 ms is 30 minutes: a code verified at 10:00 still allows sign-up at 10:29,
            // but at 10:31 the request fails with 2104.
            if (verified == null || System.currentTimeMillis() - verified > 30 * 60000L) {
                throw new StubServer.Fail("2104", "请先验证短信验证码");
            }
            String password = password(q.s("password"));
            State.User referrer = null;
            if (q.s("recommend") != null) {
                // The recommend value is tried first as a referral code and then as a phone
                // number, so either one names the referrer.
                referrer = st.userByReferral(q.s("recommend"));
                if (referrer == null) referrer = st.users.get(q.s("recommend"));
                if (referrer == null) throw new StubServer.Fail("2005", "推荐人不存在");
            }
            State.User u = new State.User();
            // Real-name data is optional, but once either name or id_num is sent, name becomes
            // required and the id must pass the format check in realName.
            if (q.s("name") != null || q.s("id_num") != null) realName(u, q.need("name", "真实姓名"), q.s("id_num"));
            // The verification is dropped only after every check has passed. A sign-up refused for
            // its password, referrer or id can therefore be retried without a new SMS.
            st.signUpVerified.remove(phone);
            u.cellphone = phone;
            u.password = password;
            u.nickname = q.s("nickname") != null ? q.s("nickname") : phone;
            u.referralCode = st.newReferralCode();
            u.referrer = referrer == null ? null : referrer.cellphone;
            u.registered = System.currentTimeMillis();
            u.push = st.defaultPush();
            st.users.put(phone, u);
            st.issuePackets(u, "REGISTERED");
            int reward = 0;
            // The reward in the welcome message and in regist_reward is the sum of every packet
            // held for this phone once issuePackets has run.
            for (State.Packet k : st.packets) if (k.phone.equals(phone)) reward += k.amount;
            st.notify(u, "message_redpackey", "注册成功", "欢迎加入！注册红包共" + reward + "元已发放到您的账户，请在有效期内使用。");
            if (referrer != null) st.notify(referrer, null, "邀请成功", "您邀请的好友" + State.mask(phone) + "已注册。");
            Map<String, Object> m = token(st, u);
            m.put("regist_reward", String.valueOf(reward));
            return StubServer.bean(m);
        });

        r.put("user/sign_in", q -> {
            State.User u = st.users.get(phone(q));
            if (u == null) throw new StubServer.Fail("2006", "该手机号未注册");
            // The stored password is compared as plain text; a wrong one gives 2007.
            if (!u.password.equals(q.need("password", "密码"))) throw new StubServer.Fail("2007", "密码错误");
            return StubServer.bean(token(st, u));
        });

        r.put("user/sign_out", q -> {
            // The user lookup runs first and its result is unused. Only the token sent with this
            // request is removed, so the same user's other tokens stay valid.
            q.user();
            st.tokens.remove(q.s("access_token"));
            return null;
        });

        r.put("user/detail", q -> StubServer.bean(detail(q, st, q.user())));

        r.put("msg/send_forget_password_code", q -> {
            String phone = phone(q);
            if (!st.users.containsKey(phone)) throw new StubServer.Fail("2006", "该手机号未注册");
            st.checkCaptcha(phone, q.s("code"));
            st.sendSms("forget", phone, "找回密码");
            return null;
        });

        r.put("user/forget_password", q -> {
            State.User u = st.users.get(phone(q));
            if (u == null) throw new StubServer.Fail("2006", "该手机号未注册");
            // The new password's length is checked before the SMS code, so a bad password is
            // reported as 2003 even when the code is wrong too.
            String password = password(q.s("password"));
            st.checkSms("forget", u.cellphone, q.need("code", "短信验证码"));
            u.password = password;
            // After a password change, st.dropTokens is called for the user, in this route and in
            // user/reset_password.
            st.dropTokens(u);
            return null;
        });

        r.put("user/reset_password", q -> {
            State.User u = q.user();
            // The checks run in order: old password (2008), then length (2003), then sameness with
            // the old one (2009).
            if (!u.password.equals(q.need("old_password", "原密码"))) throw new StubServer.Fail("2008", "原密码错误");
            String password = password(q.s("new_password"));
            if (password.equals(u.password)) throw new StubServer.Fail("2009", "新密码不能与原密码相同");
            u.password = password;
            st.dropTokens(u);
            return null;
        });

        r.put("user/set_pay_password", q -> {
            State.User u = q.user();
            // A pay password can be set here only once. Later changes go through
            // user/reset/paypassword, user/forget/paypassword or user/reset_pay_password.
            if (u.payPassword != null) throw new StubServer.Fail("2011", "已设置交易密码");
            u.payPassword = payPassword(q.s("pay_password"));
            return null;
        });

        r.put("user/reset/paypassword", q -> {
            State.User u = q.user();
            if (u.payPassword == null) throw new StubServer.Fail("2012", "尚未设置交易密码");
            // A missing old_paypassword never equals the stored one, so it also gives 2013.
            if (!u.payPassword.equals(q.s("old_paypassword"))) throw new StubServer.Fail("2013", "原交易密码错误");
            u.payPassword = payPassword(q.s("new_paypassword"));
            return null;
        });

        r.put("msg/send_forget_paypwd_code", q -> {
            State.User u = q.user();
            // The code goes only to the caller's own number, and this route needs no captcha,
            // unlike the sign-up and forgotten-password codes.
            if (!u.cellphone.equals(q.s("cellphone"))) throw new StubServer.Fail("2014", "手机号与账户不一致");
            st.sendSms("paypwd", u.cellphone, "找回交易密码");
            return null;
        });

        r.put("user/forget/paypassword", q -> {
            State.User u = q.user();
            // The six-digit format is checked before the SMS code, the same order as the
            // login-password reset.
            String pay = payPassword(q.s("pay_password"));
            st.checkSms("paypwd", u.cellphone, q.need("code", "短信验证码"));
            u.payPassword = pay;
            return null;
        });

        r.put("user/reset_pay_password", q -> {
            State.User u = q.user();
            // Identity must match the stored real name: the id comparison ignores case (it is
            // stored upper-cased), the name must match exactly, and a user without a real name
            // always gets 2017.
            if (u.idNum == null || !u.idNum.equalsIgnoreCase(q.s("id_num")) || !u.name.equals(q.s("name"))) {
                throw new StubServer.Fail("2017", "姓名或身份证号码与实名信息不一致");
            }
            u.payPassword = payPassword(q.s("pay_password"));
            return null;
        });

        r.put("user/exist_pay_password", q -> StubServer.ok("data", q.user().payPassword != null));

        r.put("user/check_pay_password", q -> {
            State.User u = q.user();
            if (u.payPassword == null) throw new StubServer.Fail("2012", "尚未设置交易密码");
            if (!u.payPassword.equals(q.s("pay_password"))) throw new StubServer.Fail("2018", "交易密码错误");
            return null;
        });

        r.put("user/approve/postpone", q -> {
            State.User u = q.user();
            // Calling this again with the same id (in any case) replaces the name; a different id
            // gives 2020 from realName.
            realName(u, q.need("name", "真实姓名"), q.s("id_num"));
            return null;
        });

        r.put("user/check/approve", q -> {
            State.User u = q.user();
            if (u.idNum == null) throw new StubServer.Fail("2019", "请先完成实名认证");
            return null;
        });

        r.put("user/feedback", q -> {
            State.User u = q.user();
            String text = q.need("desc", "反馈内容");
            // Feedback is printed to standard output and echoed back to the user as a system
            // message.
            System.out.println("[FEEDBACK] from " + u.cellphone + ": " + text);
            st.notify(u, null, "意见反馈", "感谢您的反馈，我们已收到：" + text);
            return null;
        });

        r.put("user/cancer/setting", q -> StubServer.ok("contents", push(st, q.user())));

        r.put("user/cancer/update", q -> {
            State.User u = q.user();
            String key = q.need("bid", "设置项");
            // Only keys already in the user's push map can be changed. parseBoolean turns any
            // value other than "true" (in any case) into off.
            if (!u.push.containsKey(key)) throw new StubServer.Fail("2016", "没有这个设置项");
            u.push.put(key, Boolean.parseBoolean(q.need("open", "开关")));
            return StubServer.ok("contents", push(st, u));
        });

        r.put("user/msg", q -> {
            State.User u = q.user();
            List<Object> out = new ArrayList<>();
            // st.msgs is walked from the end, so messages added later come first, 20 to a page.
            for (int i = st.msgs.size() - 1; i >= 0; i--) {
                State.Msg m = st.msgs.get(i);
                if (m.phone.equals(u.cellphone)) out.add(message(m));
            }
            return StubServer.page(q, out, 20, null);
        });

        r.put("user/msg/mark", q -> {
            State.User u = q.user();
            for (State.Msg m : st.msgs) if (m.phone.equals(u.cellphone)) m.read = true;
            return null;
        });

        r.put("user/msg/*", q -> {
            State.User u = q.user();
            for (State.Msg m : st.msgs) {
                // A message belonging to someone else is treated the same as a missing one (3005).
                // Opening a message marks it read and returns its page address.
                if (m.id.equals(q.rest) && m.phone.equals(u.cellphone)) {
                    m.read = true;
                    return StubServer.ok("data", q.abs("page/msg/" + m.id));
                }
            }
            throw new StubServer.Fail("3005", "消息不存在");
        });

        r.put("user/share/referral", q -> {
            State.User u = q.user();
            JsonObject p = st.seed.getAsJsonObject("pages").getAsJsonObject("invite");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("title", p.get("title").getAsString());
            m.put("desc", "我的邀请码 " + u.referralCode + "，注册即送红包");
            m.put("url", q.abs("page/invite?referral=" + u.referralCode));
            return StubServer.bean(m);
        });

        r.put("user/recommend/list", q -> {
            State.User me = q.user();
            BigDecimal rate = st.seed.get("referralRate").getAsBigDecimal();
            List<Object> out = new ArrayList<>();
            boolean first = true;
            for (State.User u : st.users.values()) {
                // Only users whose referrer is the caller's phone are listed, in st.users
                // iteration order, and isFirst is true for the first of them alone.
                if (!me.cellphone.equals(u.referrer)) continue;
                BigDecimal total = BigDecimal.ZERO;
                String plan = null;
                for (State.Invest v : st.investsOf(u)) {
                    total = total.add(v.amount);
                    // planName is the product of the first investment st.investsOf returns for
                    // that user.
                    if (plan == null) plan = st.product(v.pid).name;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("isFirst", first);
                m.put("cellphone", State.mask(u.cellphone));
                m.put("amountInvestTotal", State.money(total));
                // The rebate is the invested total times the seed's referralRate: 20000 invested
                // at a rate of 0.005 gives 100.
                m.put("rakeBackAmount", State.money(total.multiply(rate)));
                m.put("rakeBackDate", State.fmt(System.currentTimeMillis(), "yyyy-MM-dd"));
                m.put("planName", plan);
                m.put("registerTime", State.fmt(u.registered, "yyyy-MM-dd"));
                m.put("referralUser", State.mask(me.cellphone));
                m.put("userId", u.referralCode);
                // An 18-character id keeps its first and last 4 characters around 10 stars. A
                // 15-digit id also becomes 18 characters long.
                m.put("idNum", u.idNum == null ? null : u.idNum.substring(0, 4) + "**********" + u.idNum.substring(u.idNum.length() - 4));
                m.put("userName", u.name);
                out.add(m);
                first = false;
            }
            return StubServer.page(q, out, 20, null);
        });

        r.put("user/redpacket/sharing/send", q -> {
            State.User u = q.user();
            // With no shares left, the error quotes the seed's minimum investment for earning a
            // shareable group.
            if (u.shareRemain <= 0) throw new StubServer.Fail("5001", "暂无可分享的红包，投资满" + st.seed.getAsJsonObject("shareGroup").get("minInvest").getAsString() + "元即可获得");
            JsonObject g = st.seed.getAsJsonObject("shareGroup");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("redPacketGroupType", g.get("type").getAsString());
            m.put("redPacketCode", u.shareCode);
            m.put("remainRedpacket", u.shareRemain);
            m.put("url", q.abs("page/redpacket/" + u.shareCode));
            m.put("title", g.get("title").getAsString());
            m.put("text", g.get("text").getAsString());
            return StubServer.bean(m);
        });
    }

    static String phone(StubServer.Req q) {
        String phone = q.need("cellphone", "手机号");
        // The number must be exactly 11 digits starting with 1: 13744440000 passes, while
        // 2374444000 or 137-4444-0000 give 2001.
        if (!phone.matches("1\\d{10}")) throw new StubServer.Fail("2001", "手机号格式不正确");
        return phone;
    }

    static String password(String p) {
        // Length alone is checked: "secret123" (9 characters) passes, while 7 or 21 characters
        // give 2003.
        if (p == null || p.length() < 8 || p.length() > 20) throw new StubServer.Fail("2003", "密码须为8-20位");
        return p;
    }

    static String payPassword(String p) {
        // Exactly six digits, such as 246810; letters or five digits give 2010.
        if (p == null || !p.matches("\\d{6}")) throw new StubServer.Fail("2010", "交易密码须为6位数字");
        return p;
    }

    static void realName(State.User u, String name, String idNum) {
        // 17 digits plus a digit or X/x, or 15 digits, are accepted. The id is stored upper-cased,
        // so a trailing x is kept as X and later compared without case.
        if (idNum == null || !idNum.matches("\\d{17}[\\dXx]|\\d{15}")) throw new StubServer.Fail("2015", "身份证号码格式不正确");
        if (u.idNum != null && !u.idNum.equalsIgnoreCase(idNum)) throw new StubServer.Fail("2020", "已实名认证，不可更改");
        u.name = name;
        u.idNum = idNum.toUpperCase();
    }

    static Map<String, Object> token(State st, State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("access_token", st.newToken(u));
        // expires_in is st.ttl's value divided by 1000, sent as a string, with 2592000 as the
        // default passed to ttl.
        m.put("expires_in", String.valueOf(st.ttl("tokenTtlSeconds", 2592000) / 1000));
        m.put("rateRange", st.str("rateRange"));
        return m;
    }

    static Map<String, Object> detail(StubServer.Req q, State st, State.User u) {
        long now = System.currentTimeMillis();
        BigDecimal wait = BigDecimal.ZERO, invested = BigDecimal.ZERO;
        for (State.Invest v : st.investsOf(u)) {
            invested = invested.add(v.amount);
            // The amount still owed is the principal plus st.profit at the current time, summed
            // over investments not in the REPAID state. The invested total counts all investments.
            if (!State.REPAID.equals(v.state)) wait = wait.add(v.amount).add(st.profit(v, st.product(v.pid), now));
        }
        int unread = 0;
        for (State.Msg m : st.msgs) if (m.phone.equals(u.cellphone) && !m.read) unread++;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cellphone", u.cellphone);
        m.put("id_num", u.idNum);
        m.put("name", u.name);
        m.put("chineseName", u.name);
        m.put("nickname", u.nickname);
        m.put("avatar", q.abs("img/avatar.png?w=120&h=120"));
        m.put("type", "USER");
        // The level is the invested total in whole 100000s, rounded down and capped at 5: 250000
        // gives V2, 99999 gives V0, and 900000 gives V5.
        m.put("vip", "V" + Math.min(5, invested.divide(BigDecimal.valueOf(100000), 0, java.math.RoundingMode.DOWN).intValue()));
        // A bank card outranks a real name: a user with a card is BANKAUTHED even without an id,
        // otherwise an id gives AUTHED.
        m.put("status", u.card != null ? "BANKAUTHED" : u.idNum != null ? "AUTHED" : "NOTAUTHED");
        m.put("balance", u.balance.doubleValue());
        m.put("frozen", u.frozen.doubleValue());
        m.put("waitReceiveAmount", wait.doubleValue());
        m.put("msgNum", unread);
        m.put("referralUrl", q.abs("page/invite?referral=" + u.referralCode));
        m.put("referralCode", u.referralCode);
        m.put("fuyouAccount", u.fuyouAccount);
        m.put("fuyouAuth", u.fuyouAuth);
        // needBankAuth is true only for a user who has a depository account that is not yet
        // authorised.
        m.put("needBankAuth", u.fuyouAccount && !u.fuyouAuth);
        m.put("redpacketSharingStatus", u.shareRemain > 0);
        return m;
    }

    static List<Object> push(State st, State.User u) {
        List<Object> out = new ArrayList<>();
        // The list follows the seed's pushSettings order. A key missing from the user's map is
        // sent with a null value.
        for (JsonElement e : st.seed.getAsJsonArray("pushSettings")) {
            String key = e.getAsJsonObject().get("key").getAsString();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("key", key);
            m.put("value", u.push.get(key));
            m.put("name", e.getAsJsonObject().get("name").getAsString());
            out.add(m);
        }
        return out;
    }

    static Map<String, Object> message(State.Msg x) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", x.id);
        m.put("fmUser", "system");
        m.put("toUser", x.phone);
        m.put("title", x.title);
        m.put("text", x.text);
        m.put("type", x.type);
        // status and formatStatus both come from the read flag, one in English and one in Chinese.
        m.put("status", x.read ? "READ" : "UNREAD");
        m.put("datetime", x.time);
        m.put("formatStatus", x.read ? "已读" : "未读");
        return m;
    }
}
