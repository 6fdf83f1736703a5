// Part of the backend stand-in (see StubServer): it replaces the app's backend, which can't be had.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/** The stand-in's in-memory state and the operations that move money. */
class State {
    static final long DAY = 86400000L;
    static final BigDecimal Z = BigDecimal.ZERO;
    static final String HOLDING = "HOLDING", EXITING = "EXITING", REPAID = "REPAID";

    static class User {
        String cellphone, password, payPassword, nickname, name, idNum, referralCode, referrer;
        BigDecimal balance = Z, frozen = Z, authAmount = Z;
        boolean fuyouAccount, fuyouAuth;
        Card card;
        long registered;
        int shareRemain;
        String shareCode;
        Map<String, Boolean> push;
        Auto auto;
    }

    static class Card {
        String bid, num, city, cellphone;
    }

    static class Auto {
        String aid;
        BigDecimal reservedAmount;
        List<Integer> periods = new ArrayList<>();
        int status = 8;
    }

    static class Product {
        String pid, category, name, period, summary, desc, rank, repay, status, publish;
        int months, stagedType, maxTimeLimit, investCount, lockDays;
        double rate, startRate, endRate;
        BigDecimal total, remaining, startAmount = BigDecimal.ONE, step = BigDecimal.ONE, maxInvest = Z, weeklyLimit = Z;
        boolean recommend, newbie;
        List<Map<String, Object>> rateConf, cashWays;
    }

    static class Invest {
        String iid, pid, phone, cashWay, packetId, state = HOLDING;
        BigDecimal amount, cash = Z, profit = Z;
        long time, start, repay, exitAt, endAt;
        int cancels;
        boolean auto;
        List<Map<String, Object>> matches = new ArrayList<>();
    }

    static class Packet {
        String id, phone, name, category, categoryName, type, typeName, period, status = "INITIALIZED";
        int amount, minInvest, minMonths, validDays;
        long getTime, start, dead;
    }

    static class Record {
        String phone, type, name, remark;
        BigDecimal amount, balance;
        int positive;
        long time;
    }

    static class Msg {
        String id, phone, title, text, type;
        boolean read;
        long time;
    }

    static class Code {
        final String code;
        final long time;

        Code(String code) {
            this.code = code;
            this.time = System.currentTimeMillis();
        }
    }

    final JsonObject seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String[]> tokens = new HashMap<>();
    final List<Product> products;
    final List<Invest> invests = new ArrayList<>();
    final List<Packet> packets = new ArrayList<>();
    final List<Record> records = new ArrayList<>();
    final List<Msg> msgs = new ArrayList<>();
    final Map<String, Code> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, Code> captchas = new HashMap<>();
    final Map<String, Long> signUpVerified = new HashMap<>();
    final Map<String, Money.Ticket> tickets = new HashMap<>();
    String lastCaptcha;
    final Random rnd = new Random();
    private long seq = 1000;

    State(JsonObject seed) {
        this.seed = seed;
        products = StubServer.GSON.fromJson(seed.get("products"), new TypeToken<List<Product>>() {
        }.getType());
        for (Product p : products) if (p.remaining == null) p.remaining = p.total;
        if (seed.has("users")) {
            for (JsonElement e : seed.getAsJsonArray("users")) {
                User u = StubServer.GSON.fromJson(e, User.class);
                u.registered = System.currentTimeMillis();
                if (u.push == null) u.push = defaultPush();
                if (u.referralCode == null) u.referralCode = newReferralCode();
                if (u.nickname == null) u.nickname = u.cellphone;
                users.put(u.cellphone, u);
            }
        }
    }

    // ---- helpers ----

    String id(String prefix) {
        return prefix + (++seq);
    }

    long ttl(String key, long def) {
        return (seed.has(key) ? seed.get(key).getAsLong() : def) * 1000L;
    }

    String str(String key) {
        return seed.has(key) && !seed.get(key).isJsonNull() ? seed.get(key).getAsString() : null;
    }

    static String fmt(long t, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(t));
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    static String mask(String phone) {
        return phone != null && phone.length() >= 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : phone;
    }

    static String digits(int n, Random rnd) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(rnd.nextInt(10));
        return b.toString();
    }

    String newReferralCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        while (true) {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < 6; i++) b.append(chars.charAt(rnd.nextInt(chars.length())));
            String c = b.toString();
            if (userByReferral(c) == null) return c;
        }
    }

    User userByReferral(String code) {
        for (User u : users.values()) if (code.equalsIgnoreCase(u.referralCode)) return u;
        return null;
    }

    Map<String, Boolean> defaultPush() {
        Map<String, Boolean> m = new LinkedHashMap<>();
        for (JsonElement e : seed.getAsJsonArray("pushSettings")) {
            m.put(e.getAsJsonObject().get("key").getAsString(), e.getAsJsonObject().get("value").getAsBoolean());
        }
        return m;
    }

    Product product(String pid) {
        for (Product p : products) if (p.pid.equals(pid)) return p;
        return null;
    }

    // ---- tokens ----

    String newToken(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, new String[]{u.cellphone, String.valueOf(System.currentTimeMillis() + ttl("tokenTtlSeconds", 2592000))});
        return t;
    }

    User userByToken(String token) {
        String[] s = token == null ? null : tokens.get(token);
        if (s == null) return null;
        if (Long.parseLong(s[1]) < System.currentTimeMillis()) {
            tokens.remove(token);
            return null;
        }
        return users.get(s[0]);
    }

    void dropTokens(User u) {
        tokens.values().removeIf(s -> s[0].equals(u.cellphone));
    }

    // ---- codes ----

    String sendSms(String purpose, String phone, String what) {
        String code = digits(6, rnd);
        sms.put(purpose + ":" + phone, new Code(code));
        lastSms.put(phone, code);
        System.out.println("[SMS] to " + phone + ": 您的" + what + "验证码是 " + code + "，" + ttl("smsTtlSeconds", 300) / 60000 + "分钟内有效。");
        return code;
    }

    /** Checks an SMS code; a right one is used up. */
    void checkSms(String purpose, String phone, String code) {
        Code c = sms.get(purpose + ":" + phone);
        if (c == null) throw new StubServer.Fail("2101", "请先获取短信验证码");
        if (System.currentTimeMillis() - c.time > ttl("smsTtlSeconds", 300)) {
            sms.remove(purpose + ":" + phone);
            throw new StubServer.Fail("2102", "短信验证码已过期，请重新获取");
        }
        if (!c.code.equals(code)) throw new StubServer.Fail("2103", "短信验证码错误");
        sms.remove(purpose + ":" + phone);
    }

    /** Checks the captcha drawn for this phone; it is used up either way. */
    void checkCaptcha(String phone, String text) {
        Code c = captchas.remove(phone == null ? "" : phone);
        if (c == null) c = captchas.remove("");
        if (c == null) throw new StubServer.Fail("2111", "请先获取图形验证码");
        if (System.currentTimeMillis() - c.time > ttl("captchaTtlSeconds", 300)) {
            throw new StubServer.Fail("2112", "图形验证码已过期，请刷新");
        }
        if (text == null || !c.code.equalsIgnoreCase(text.trim())) throw new StubServer.Fail("2113", "图形验证码错误");
    }

    // ---- money ----

    String typeName(String key) {
        for (JsonElement e : seed.getAsJsonArray("recordTypes")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("value").getAsString().equals(key)) return o.get("name").getAsString();
        }
        return key;
    }

    void move(User u, String type, BigDecimal amount, boolean in, String remark) {
        u.balance = (in ? u.balance.add(amount) : u.balance.subtract(amount)).setScale(2, RoundingMode.HALF_UP);
        Record r = new Record();
        r.phone = u.cellphone;
        r.type = type;
        r.name = typeName(type);
        r.remark = remark;
        r.amount = amount.setScale(2, RoundingMode.HALF_UP);
        r.balance = u.balance;
        r.positive = in ? 1 : 0;
        r.time = System.currentTimeMillis();
        records.add(r);
    }

    /** A message to the user, unless the user turned off that kind ("message" or the given child key). */
    void notify(User u, String setting, String title, String text) {
        if (!Boolean.TRUE.equals(u.push.get("message"))) return;
        if (setting != null && Boolean.FALSE.equals(u.push.get(setting))) return;
        Msg m = new Msg();
        m.id = id("M");
        m.phone = u.cellphone;
        m.title = title;
        m.text = text;
        m.type = "系统消息";
        m.time = System.currentTimeMillis();
        msgs.add(m);
    }

    void issuePackets(User u, String category) {
        for (JsonElement e : seed.getAsJsonArray("packetTemplates")) {
            Packet k = StubServer.GSON.fromJson(e, Packet.class);
            if (!category.equals(k.category)) continue;
            k.id = id("R");
            k.phone = u.cellphone;
            k.getTime = k.start = System.currentTimeMillis();
            k.dead = k.start + k.validDays * DAY;
            packets.add(k);
        }
    }

    boolean usable(Packet k, Product p, BigDecimal amount) {
        long now = System.currentTimeMillis();
        return "INITIALIZED".equals(k.status) && now >= k.start && now < k.dead
                && (amount == null || amount.compareTo(BigDecimal.valueOf(k.minInvest)) >= 0)
                && p.months >= k.minMonths && (!"BRANDNEW".equals(k.type) || p.newbie);
    }

    List<Packet> usablePackets(User u, Product p, BigDecimal amount) {
        List<Packet> out = new ArrayList<>();
        for (Packet k : packets) if (k.phone.equals(u.cellphone) && usable(k, p, amount)) out.add(k);
        out.sort((a, b) -> b.amount - a.amount);
        return out;
    }

    // ---- investments ----

    List<Invest> investsOf(User u) {
        List<Invest> out = new ArrayList<>();
        for (int i = invests.size() - 1; i >= 0; i--) if (invests.get(i).phone.equals(u.cellphone)) out.add(invests.get(i));
        return out;
    }

    Invest invest(User u, String iid) {
        for (Invest v : invests) if (v.iid.equals(iid) && v.phone.equals(u.cellphone)) return v;
        throw new StubServer.Fail("4004", "投资记录不存在");
    }

    /** Held periods: weeks for stagedType 1, months otherwise. */
    int holding(Invest v, Product p, long t) {
        long days = Math.max(0, (Math.min(t, v.endAt > 0 ? v.endAt : t) - v.start) / DAY);
        return (int) (days / (p.stagedType == 1 ? 7 : 30));
    }

    double currentRate(Invest v, Product p, long t) {
        if (p.stagedType == 0 || p.rateConf == null || p.rateConf.isEmpty()) return p.rate;
        int i = Math.min(holding(v, p, t), p.rateConf.size() - 1);
        return ((Number) p.rateConf.get(i).get("value")).doubleValue() / 100;
    }

    boolean canQuit(Invest v, Product p, long t) {
        return p.stagedType != 0 && HOLDING.equals(v.state) && (t - v.start) / DAY >= p.lockDays;
    }

    /** Expected profit for fixed-term plans; accrued profit so far for staged ones; paid profit once repaid. */
    BigDecimal profit(Invest v, Product p, long t) {
        if (REPAID.equals(v.state)) return v.profit;
        if (p.stagedType == 0) {
            return v.amount.multiply(BigDecimal.valueOf(p.rate)).multiply(BigDecimal.valueOf(p.months))
                    .divide(BigDecimal.valueOf(12), 2, RoundingMode.HALF_UP);
        }
        long days = Math.max(0, (t - v.start) / DAY);
        return v.amount.multiply(BigDecimal.valueOf(currentRate(v, p, t))).multiply(BigDecimal.valueOf(days))
                .divide(BigDecimal.valueOf(365), 2, RoundingMode.HALF_UP);
    }

    BigDecimal investedIn(User u, Product p, long since) {
        BigDecimal sum = Z;
        for (Invest v : invests) if (v.phone.equals(u.cellphone) && v.pid.equals(p.pid) && v.time >= since) sum = sum.add(v.amount);
        return sum;
    }

    /** Weekly amount still open to this user for a stagedType 1 product; -1 when not known. */
    BigDecimal weeklyAvailable(User u, Product p) {
        if (u == null || p.stagedType != 1) return BigDecimal.valueOf(-1);
        return p.weeklyLimit.subtract(investedIn(u, p, System.currentTimeMillis() - 7 * DAY)).max(Z);
    }

    /** Refuses an amount the product rules don't allow. */
    void checkAmount(User u, Product p, BigDecimal amount) {
        if (p.remaining.signum() <= 0) throw new StubServer.Fail("8301", "该产品已满标");
        if (!"筹集中".equals(p.status)) throw new StubServer.Fail("8302", "该产品当前不可投资");
        if (p.newbie && !investsOf(u).isEmpty()) throw new StubServer.Fail("8303", "新手专享产品仅限首次投资");
        if (amount.stripTrailingZeros().scale() > 0) throw new StubServer.Fail("8305", "投资金额须为整数");
        boolean all = amount.compareTo(p.remaining) == 0;
        if (amount.compareTo(p.remaining) > 0) throw new StubServer.Fail("8306", "剩余可投金额为" + money(p.remaining) + "元");
        if (!all && amount.compareTo(p.startAmount) < 0) throw new StubServer.Fail("8304", "起投金额为" + money(p.startAmount) + "元");
        if (!all && p.step.signum() > 0 && amount.subtract(p.startAmount).remainder(p.step).signum() != 0) {
            throw new StubServer.Fail("8305", "投资金额须为" + p.step.toPlainString() + "元的整数倍");
        }
        if (p.maxInvest.signum() > 0 && investedIn(u, p, 0).add(amount).compareTo(p.maxInvest) > 0) {
            throw new StubServer.Fail("8307", "该产品每人限投" + money(p.maxInvest) + "元");
        }
        if (p.stagedType == 1 && amount.compareTo(weeklyAvailable(u, p)) > 0) {
            throw new StubServer.Fail("8308", "本周可投额度不足，剩余" + money(weeklyAvailable(u, p)) + "元");
        }
    }

    /** Invests: checks, moves the money, uses the red packet, matches loans and writes records. */
    Invest invest(User u, Product p, BigDecimal amount, String cashWay, Packet packet, boolean auto) {
        checkAmount(u, p, amount);
        if (!u.fuyouAccount) throw new StubServer.Fail("8310", "请先开通存管账户");
        if (!u.fuyouAuth) throw new StubServer.Fail("8313", "您尚未授权投资，请先完成授权");
        if (u.authAmount.compareTo(amount) < 0) throw new StubServer.Fail("8314", "授权额度不足，剩余授权额度" + money(u.authAmount) + "元");
        if (packet != null && !usable(packet, p, amount)) throw new StubServer.Fail("8321", "该红包不可用于本次投资");
        // The red packet pays its part, so the balance has to cover the rest only.
        BigDecimal pay = packet == null ? amount : amount.subtract(BigDecimal.valueOf(packet.amount));
        if (u.balance.compareTo(pay) < 0) throw new StubServer.Fail("8320", "可用余额不足，请先充值");
        long now = System.currentTimeMillis();
        Invest v = new Invest();
        v.iid = id("I");
        v.pid = p.pid;
        v.phone = u.cellphone;
        v.amount = amount.setScale(2, RoundingMode.HALF_UP);
        v.cashWay = cashWay;
        v.auto = auto;
        v.time = v.start = now;
        if (p.stagedType == 0) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(now);
            c.add(Calendar.MONTH, p.months);
            v.repay = c.getTimeInMillis();
        }
        invests.add(v);
        move(u, "INVEST", amount, false, "投资" + p.name);
        u.authAmount = u.authAmount.subtract(amount);
        p.remaining = p.remaining.subtract(amount);
        p.investCount++;
        match(v, p);
        if (packet != null) {
            packet.status = "USED";
            v.packetId = packet.id;
            v.cash = BigDecimal.valueOf(packet.amount);
            move(u, "REDPACKET", v.cash, true, "红包返现：" + packet.name);
        }
        JsonObject g = seed.getAsJsonObject("shareGroup");
        if (amount.compareTo(g.get("minInvest").getAsBigDecimal()) >= 0) {
            if (u.shareCode == null) u.shareCode = "G" + u.referralCode;
            u.shareRemain += g.get("count").getAsInt();
        }
        notify(u, null, "投资成功", "您已成功投资" + p.name + " " + money(amount) + "元" + (v.cash.signum() > 0 ? "，红包返现" + money(v.cash) + "元" : "") + "。");
        return v;
    }

    private void match(Invest v, Product p) {
        List<Map<String, Object>> loans = new ArrayList<>();
        if ("1".equals(p.category)) {
            Map<String, Object> own = new LinkedHashMap<>();
            own.put("id", "L" + p.pid);
            own.put("name", p.name);
            own.put("rank", p.rank);
            loans.add(own);
        } else {
            for (JsonElement e : seed.getAsJsonArray("loans")) loans.add(StubServer.GSON.fromJson(e, Map.class));
            int from = invests.size() % loans.size();
            List<Map<String, Object>> pick = new ArrayList<>();
            for (int i = 0; i < Math.min(3, loans.size()); i++) pick.add(loans.get((from + i) % loans.size()));
            loans = pick;
        }
        BigDecimal part = v.amount.divide(BigDecimal.valueOf(loans.size()), 0, RoundingMode.DOWN);
        BigDecimal left = v.amount;
        for (int i = 0; i < loans.size(); i++) {
            BigDecimal a = i == loans.size() - 1 ? left : part;
            left = left.subtract(a);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("investId", v.iid);
            m.put("investLoanId", loans.get(i).get("id"));
            m.put("investLoanObjectName", loans.get(i).get("name"));
            m.put("investAmount", a.doubleValue());
            m.put("investDatetime", fmt(v.time, "yyyy-MM-dd HH:mm:ss"));
            m.put("investRank", loans.get(i).get("rank"));
            v.matches.add(m);
        }
    }

    /** Pays out investments whose term or exit has come, and expires red packets. */
    void settle() {
        long now = System.currentTimeMillis();
        long exitDelay = (seed.has("exitDays") ? seed.get("exitDays").getAsLong() : 1) * DAY;
        for (Invest v : invests) {
            Product p = product(v.pid);
            boolean due = HOLDING.equals(v.state) && p.stagedType == 0 && now >= v.repay
                    || EXITING.equals(v.state) && now >= v.exitAt + exitDelay;
            if (!due) continue;
            long end = p.stagedType == 0 ? v.repay : v.exitAt + exitDelay;
            v.profit = profit(v, p, end);
            v.endAt = end;
            v.state = REPAID;
            User u = users.get(v.phone);
            move(u, "REPAY", v.amount.add(v.profit), true, p.name + "回款（本金" + money(v.amount) + "，收益" + money(v.profit) + "）");
            notify(u, "message_time_limit", "回款到账", p.name + "已回款" + money(v.amount.add(v.profit)) + "元。");
        }
        for (Packet k : packets) if ("INITIALIZED".equals(k.status) && now >= k.dead) k.status = "INVALIDED";
    }

    Map<String, Object> describe(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("cellphone", u.cellphone);
        m.put("name", u.name);
        m.put("idNum", u.idNum);
        m.put("balance", u.balance);
        m.put("frozen", u.frozen);
        m.put("fuyouAccount", u.fuyouAccount);
        m.put("fuyouAuth", u.fuyouAuth);
        m.put("authAmount", u.authAmount);
        m.put("payPasswordSet", u.payPassword != null);
        m.put("cardBank", u.card == null ? null : u.card.bid);
        m.put("cardNum", u.card == null ? null : u.card.num);
        m.put("referralCode", u.referralCode);
        m.put("referrer", u.referrer);
        int usable = 0;
        for (Packet k : packets) if (k.phone.equals(u.cellphone) && "INITIALIZED".equals(k.status)) usable++;
        m.put("redPackets", usable);
        m.put("invests", investsOf(u).size());
        int unread = 0, total = 0;
        for (Msg x : msgs) if (x.phone.equals(u.cellphone)) {
            total++;
            if (!x.read) unread++;
        }
        m.put("messages", total);
        m.put("unreadMessages", unread);
        int recs = 0;
        for (Record r : records) if (r.phone.equals(u.cellphone)) recs++;
        m.put("records", recs);
        m.put("autoInvest", u.auto != null && u.auto.status == 1);
        return m;
    }
}
