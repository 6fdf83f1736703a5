// Part of the backend stand-in (see StubServer): it replaces the app's backend, which can't be had.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Money: the depository bank's pages (aries/* hand out a ContractBean whose url is a page of this
 * server; its form submit does the work and redirects to the result url the app queries), bank
 * cards, bank and area lists, assets and transaction records.
 */
class Money {

    static class Ticket {
        String id, op, phone;
        Map<String, String> params = new LinkedHashMap<>();
        long time;
        boolean done;
        String code, msg;
    }

    /** op -> title, result path the app watches for (its resultUrl extra). */
    static final String[][] OPS = {
            {"open", "银行存管开户", "aries/bank/account/open/return"},
            {"bind", "绑定银行卡", "bank/card/bind/return"},
            {"unbind", "解绑银行卡", "user/card/unbind/return"},
            {"recharge", "充值", "user/recharge/return"},
            {"withdraw", "提现", "user/withdraw/return"},
            {"paypwd_reset", "重置交易密码", "user/paypwd/return"},
            {"paypwd_modify", "修改交易密码", "user/paypwd/return"},
            {"auth", "投资授权", "bank/auth/return"},
    };

    static String[] op(String name) {
        for (String[] o : OPS) if (o[0].equals(name)) return o;
        return null;
    }

    static void register(StubServer s) {
        State st = s.st;
        Map<String, StubServer.Api> r = s.routes;

        r.put("aries/bank/account/open", q -> {
            State.User u = q.user();
            if (u.fuyouAccount) throw new StubServer.Fail("8330", "已开通存管账户");
            return contract(q, st, u, "open", "userName", "idNum", "cellphone");
        });
        r.put("aries/bank/card/bind", q -> {
            State.User u = account(q.user());
            if (u.card != null) throw new StubServer.Fail("8327", "已绑定银行卡，如需更换请先解绑");
            return contract(q, st, u, "bind", "bank", "city", "bankCardNo", "cellphone");
        });
        r.put("aries/user/card/unbind", q -> contract(q, st, card(account(q.user())), "unbind"));
        r.put("aries/user/recharge", q -> {
            State.User u = card(account(q.user()));
            q.money("amount", "充值金额");
            return contract(q, st, u, "recharge", "amount");
        });
        r.put("aries/user/withdraw", q -> {
            State.User u = card(account(q.user()));
            if (q.money("amount", "提现金额").compareTo(u.balance) > 0) throw new StubServer.Fail("8320", "可用余额不足");
            return contract(q, st, u, "withdraw", "amount");
        });
        r.put("aries/user/paypwd/reset", q -> contract(q, st, account(q.user()), "paypwd_reset"));
        r.put("aries/user/paypwd/modify", q -> {
            State.User u = account(q.user());
            if (u.payPassword == null) throw new StubServer.Fail("2012", "尚未设置交易密码");
            return contract(q, st, u, "paypwd_modify");
        });
        r.put("aries/bank/account/auth", q -> {
            State.User u = account(q.user());
            if (q.s("investAmount") != null) q.money("investAmount", "授权金额");
            return contract(q, st, u, "auth", "investAmount");
        });

        r.put("depository/*", q -> {
            String[] seg = q.rest.split("/");
            String[] op = op(seg[0]);
            if (op == null) throw new StubServer.Fail("8400", "无效的存管业务");
            Ticket t = st.tickets.get(q.params.get("ticket"));
            if (t == null || !t.op.equals(op[0])) return Common.page(op[1], "<p>无效或已失效的业务流水，请返回重新发起。</p>");
            if (seg.length == 1) return form(q, st, t, op, null);
            if (!t.done) {
                if (System.currentTimeMillis() - t.time > st.ttl("ticketTtlSeconds", 1800)) {
                    finish(t, "8403", "业务流水已过期");
                } else if ("cancel".equals(seg[1])) {
                    finish(t, "8402", "用户取消操作");
                } else if ("submit".equals(seg[1])) {
                    try {
                        Map<String, String> fields = new LinkedHashMap<>(t.params);
                        fields.putAll(q.params);
                        perform(st, st.users.get(t.phone), t, fields);
                        finish(t, "0000", "操作成功");
                    } catch (StubServer.Fail f) {
                        if ("1".equals(q.params.get("retry"))) return form(q, st, t, op, f.getMessage());
                        finish(t, f.code, f.getMessage());
                    }
                }
            }
            return StubServer.Raw.redirect(q.abs(op[2] + "?ticket=" + t.id));
        });

        for (String[] op : OPS) {
            r.put(op[2], q -> {
                Ticket t = st.tickets.get(q.s("ticket"));
                if (t == null) throw new StubServer.Fail("8400", "无效的业务流水");
                if (!t.done) throw new StubServer.Fail("8401", "操作未完成");
                return StubServer.fail(t.code, t.msg);
            });
        }

        r.put("user/bank/card", q -> StubServer.bean(card(q, st, card(q.user()))));
        r.put("user/cards/baofu", q -> {
            State.User u = q.user();
            List<Object> out = new ArrayList<>();
            if (u.card != null) out.add(card(q, st, u));
            return StubServer.ok("contents", out);
        });

        StubServer.Api banks = q -> StubServer.ok("contents", st.seed.getAsJsonArray("banks"));
        r.put("common/banks/fuyou", banks);
        r.put("common/banks/baofu", banks);
        StubServer.Api areas = q -> {
            String aid = q.s("aid");
            List<Object> out = new ArrayList<>();
            for (JsonElement e : st.seed.getAsJsonArray("areas")) {
                JsonObject p = e.getAsJsonObject();
                if (aid == null) {
                    out.add(area(p));
                } else if (aid.equals(p.get("code").getAsString()) || aid.equals(p.get("aid").getAsString())) {
                    for (JsonElement c : p.getAsJsonArray("cities")) out.add(area(c.getAsJsonObject()));
                }
            }
            if (aid != null && out.isEmpty()) throw new StubServer.Fail("8334", "没有该地区");
            return StubServer.ok("contents", out);
        };
        r.put("common/areas/fuyou", areas);
        r.put("common/areas", areas);

        r.put("user/detail/assets", q -> {
            State.User u = q.user();
            BigDecimal[] wait = {BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO};
            long now = System.currentTimeMillis();
            for (State.Invest v : st.investsOf(u)) {
                if (State.REPAID.equals(v.state)) continue;
                State.Product p = st.product(v.pid);
                int c = "1".equals(p.category) ? 1 : "2".equals(p.category) ? 2 : 0;
                wait[c] = wait[c].add(v.amount).add(st.profit(v, p, now));
            }
            List<Object> out = new ArrayList<>();
            out.add(asset("balance", "可用余额", u.balance));
            out.add(asset("frozen", "冻结金额", u.frozen));
            out.add(asset("waitReceiveAmount", "待收金额", wait[0].add(wait[1]).add(wait[2])));
            out.add(asset("normalWaitReceiveAmount", "网贷计划待收", wait[0]));
            out.add(asset("loanWaitReceiveAmount", "单标计划待收", wait[1]));
            out.add(asset("hotWaitReceiveAmount", "热销计划待收", wait[2]));
            return StubServer.ok("contents", out);
        });

        r.put("user/transactions", q -> {
            State.User u = q.user();
            long from = day(q.s("begin_date"), false), to = day(q.s("end_date"), true);
            String type = q.s("type");
            List<Object> out = new ArrayList<>();
            for (int i = st.records.size() - 1; i >= 0; i--) {
                State.Record x = st.records.get(i);
                if (!x.phone.equals(u.cellphone) || x.time < from || x.time > to || type != null && !type.equals(x.type)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("remark", x.remark);
                m.put("type", x.name);
                m.put("amount", x.amount.doubleValue());
                m.put("positive", x.positive);
                m.put("datetime", x.time);
                m.put("balance", x.balance.doubleValue());
                out.add(m);
            }
            return StubServer.page(q, out, 20, null);
        });
    }

    static State.User account(State.User u) {
        if (!u.fuyouAccount) throw new StubServer.Fail("8311", "请先开通存管账户");
        return u;
    }

    static State.User card(State.User u) {
        if (u.card == null) throw new StubServer.Fail("8326", "未绑定银行卡");
        return u;
    }

    static Map<String, Object> contract(StubServer.Req q, State st, State.User u, String op, String... keep) {
        Ticket t = new Ticket();
        t.id = st.id("T") + State.digits(6, st.rnd);
        t.op = op;
        t.phone = u.cellphone;
        t.time = System.currentTimeMillis();
        for (String k : keep) if (q.s(k) != null) t.params.put(k, q.s(k));
        st.tickets.put(t.id, t);
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("url", q.abs("depository/" + op));
        c.put("body", "ticket=" + t.id);
        return StubServer.ok("data", c);
    }

    static void finish(Ticket t, String code, String msg) {
        t.done = true;
        t.code = code;
        t.msg = msg;
    }

    static JsonObject bank(State st, String bid) {
        for (JsonElement e : st.seed.getAsJsonArray("banks")) if (e.getAsJsonObject().get("bid").getAsString().equals(bid)) return e.getAsJsonObject();
        return null;
    }

    /** [province, city] for a city code (or a province code), or null. */
    static JsonObject[] city(State st, String code) {
        for (JsonElement e : st.seed.getAsJsonArray("areas")) {
            JsonObject p = e.getAsJsonObject();
            if (p.get("code").getAsString().equals(code)) return new JsonObject[]{p, p};
            for (JsonElement c : p.getAsJsonArray("cities")) {
                if (c.getAsJsonObject().get("code").getAsString().equals(code)) return new JsonObject[]{p, c.getAsJsonObject()};
            }
        }
        return null;
    }

    static Map<String, Object> area(JsonObject o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("aid", o.get("aid").getAsString());
        m.put("name", o.get("name").getAsString());
        m.put("code", o.get("code").getAsString());
        return m;
    }

    static Map<String, Object> asset(String key, String name, BigDecimal v) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("key", key);
        m.put("name", name);
        m.put("value", v.doubleValue());
        return m;
    }

    static long day(String date, boolean end) {
        if (date == null) return end ? Long.MAX_VALUE : 0;
        try {
            long t = new java.text.SimpleDateFormat("yyyy-MM-dd").parse(date).getTime();
            return end ? t + State.DAY - 1 : t;
        } catch (java.text.ParseException e) {
            throw new StubServer.Fail("1003", "日期格式应为yyyy-MM-dd");
        }
    }

    static String maskCard(String num) {
        return num.length() > 10 ? num.substring(0, 6) + "******" + num.substring(num.length() - 4) : num;
    }

    static Map<String, Object> card(StubServer.Req q, State st, State.User u) {
        State.Card c = u.card;
        JsonObject b = bank(st, c.bid);
        JsonObject[] area = city(st, c.city);
        Map<String, Object> prop = new LinkedHashMap<>();
        prop.put("name", b.get("name").getAsString());
        prop.put("code", c.bid);
        prop.put("bankId", c.bid);
        for (String k : new String[]{"limitedDay", "limitedMonth", "limitedOnce"}) prop.put(k, b.get(k).getAsString());
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("bank", b.get("name").getAsString());
        m.put("province", area == null ? null : area[0].get("name").getAsString());
        m.put("city", area == null ? null : area[1].get("name").getAsString());
        m.put("name", u.name);
        m.put("num", maskCard(c.num));
        m.put("cellphone", c.cellphone);
        m.put("subbranch", b.get("name").getAsString() + (area == null ? "" : area[1].get("name").getAsString()) + "支行");
        m.put("logo", "/img/bank_" + c.bid + ".png?w=96&h=96");
        m.put("bankPropPojo", prop);
        return m;
    }

    static void payPassword(State.User u, Map<String, String> form) {
        if (u.payPassword == null) throw new StubServer.Fail("2012", "尚未设置交易密码");
        if (!u.payPassword.equals(form.get("payPassword"))) throw new StubServer.Fail("2018", "交易密码错误");
    }

    static BigDecimal amount(Map<String, String> m, String key) {
        try {
            BigDecimal v = new BigDecimal(m.get(key)).setScale(2, java.math.RoundingMode.HALF_UP);
            if (v.signum() > 0) return v;
        } catch (Exception ignored) {
        }
        throw new StubServer.Fail("1003", "金额格式不正确");
    }

    /** Does what the depository page was opened for; f holds the app's parameters overlaid with the page's fields. */
    static void perform(State st, State.User u, Ticket t, Map<String, String> f) {
        switch (t.op) {
            case "open": {
                if (u.fuyouAccount) throw new StubServer.Fail("8330", "已开通存管账户");
                String name = f.get("userName");
                if (name == null || name.trim().isEmpty()) throw new StubServer.Fail("1002", "真实姓名不能为空");
                String phone = f.get("cellphone");
                if (phone == null || !phone.matches("1\\d{10}")) throw new StubServer.Fail("2001", "手机号格式不正确");
                String pay = Accounts.payPassword(f.get("payPassword"));
                Accounts.realName(u, name.trim(), f.get("idNum"));
                u.payPassword = pay;
                u.fuyouAccount = true;
                st.notify(u, null, "存管账户开通成功", "您的银行存管账户已开通，请绑定银行卡并完成投资授权。");
                break;
            }
            case "bind": {
                if (u.card != null) throw new StubServer.Fail("8327", "已绑定银行卡，如需更换请先解绑");
                if (bank(st, f.get("bank")) == null) throw new StubServer.Fail("8328", "请选择支持的银行");
                String num = f.get("bankCardNo") == null ? "" : f.get("bankCardNo").replace(" ", "");
                if (!num.matches("\\d{16,19}")) throw new StubServer.Fail("8329", "银行卡号格式不正确");
                if (f.get("city") == null || city(st, f.get("city")) == null) throw new StubServer.Fail("8331", "请选择开户城市");
                String phone = f.get("cellphone");
                if (phone == null || !phone.matches("1\\d{10}")) throw new StubServer.Fail("2001", "银行预留手机号格式不正确");
                payPassword(u, f);
                State.Card c = new State.Card();
                c.bid = f.get("bank");
                c.num = num;
                c.city = f.get("city");
                c.cellphone = phone;
                u.card = c;
                st.notify(u, null, "银行卡绑定成功", "尾号" + num.substring(num.length() - 4) + "的银行卡已绑定。");
                break;
            }
            case "unbind": {
                card(u);
                payPassword(u, f);
                String num = u.card.num;
                u.card = null;
                st.notify(u, null, "银行卡已解绑", "尾号" + num.substring(num.length() - 4) + "的银行卡已解绑。");
                break;
            }
            case "recharge": {
                card(u);
                BigDecimal a = amount(t.params, "amount");
                JsonObject b = bank(st, u.card.bid);
                limit(b, "limitedOnce", a, "单笔");
                BigDecimal today = a;
                Calendar c = Calendar.getInstance();
                c.set(Calendar.HOUR_OF_DAY, 0);
                c.set(Calendar.MINUTE, 0);
                c.set(Calendar.SECOND, 0);
                c.set(Calendar.MILLISECOND, 0);
                for (State.Record x : st.records) {
                    if (x.phone.equals(u.cellphone) && "RECHARGE".equals(x.type) && x.time >= c.getTimeInMillis()) today = today.add(x.amount);
                }
                limit(b, "limitedDay", today, "单日");
                payPassword(u, f);
                st.move(u, "RECHARGE", a, true, "充值（" + b.get("name").getAsString() + " 尾号" + u.card.num.substring(u.card.num.length() - 4) + "）");
                st.notify(u, null, "充值成功", "您已成功充值" + State.money(a) + "元，可用余额" + State.money(u.balance) + "元。");
                Plans.autoInvest(st, u);
                break;
            }
            case "withdraw": {
                card(u);
                BigDecimal a = amount(t.params, "amount");
                if (a.compareTo(u.balance) > 0) throw new StubServer.Fail("8320", "可用余额不足");
                payPassword(u, f);
                st.move(u, "WITHDRAW", a, false, "提现至" + bank(st, u.card.bid).get("name").getAsString() + " 尾号" + u.card.num.substring(u.card.num.length() - 4));
                st.notify(u, "message_withdraw", "提现成功", "您已成功提现" + State.money(a) + "元，资金将转入尾号" + u.card.num.substring(u.card.num.length() - 4) + "的银行卡。");
                break;
            }
            case "paypwd_reset":
                u.payPassword = Accounts.payPassword(f.get("newPayPassword"));
                break;
            case "paypwd_modify":
                if (!f.getOrDefault("payPassword", "").equals(u.payPassword)) throw new StubServer.Fail("2013", "原交易密码错误");
                u.payPassword = Accounts.payPassword(f.get("newPayPassword"));
                break;
            case "auth": {
                payPassword(u, f);
                BigDecimal want = t.params.containsKey("investAmount") ? amount(t.params, "investAmount") : BigDecimal.ZERO;
                u.authAmount = u.authAmount.max(want).max(st.seed.get("authLimit").getAsBigDecimal());
                u.fuyouAuth = true;
                st.notify(u, null, "投资授权成功", "您已完成投资授权，授权额度" + State.money(u.authAmount) + "元。");
                Plans.autoInvest(st, u);
                break;
            }
        }
    }

    static void limit(JsonObject bank, String key, BigDecimal amount, String label) {
        String v = bank.get(key).getAsString();
        if (v.matches("\\d+(\\.\\d+)?") && amount.compareTo(new BigDecimal(v)) > 0) {
            throw new StubServer.Fail("8332", "超过" + bank.get("name").getAsString() + label + "限额" + v + "元");
        }
    }

    /** The depository page: what is being done, and the fields it still needs. */
    static StubServer.Raw form(StubServer.Req q, State st, Ticket t, String[] op, String error) {
        State.User u = st.users.get(t.phone);
        Map<String, String> p = t.params;
        StringBuilder b = new StringBuilder();
        if (error != null) b.append("<p style=\"color:#d33\">").append(Common.esc(error)).append("</p>");
        b.append("<p class=\"t\">账户：").append(State.mask(u.cellphone)).append("　流水号：").append(t.id).append("</p>");
        b.append("<form method=\"post\" action=\"").append(q.abs("depository/" + t.op + "/submit")).append("\">");
        b.append("<input type=\"hidden\" name=\"ticket\" value=\"").append(t.id).append("\">");
        b.append("<input type=\"hidden\" name=\"retry\" value=\"1\">");
        switch (t.op) {
            case "open":
                input(b, "真实姓名", "userName", "text", p.get("userName"));
                input(b, "身份证号", "idNum", "text", p.get("idNum"));
                input(b, "手机号", "cellphone", "tel", p.getOrDefault("cellphone", u.cellphone));
                input(b, "设置交易密码（6位数字）", "payPassword", "password", null);
                break;
            case "bind":
                b.append("<label>银行</label><select name=\"bank\">");
                for (JsonElement e : st.seed.getAsJsonArray("banks")) {
                    String bid = e.getAsJsonObject().get("bid").getAsString();
                    b.append("<option value=\"").append(bid).append(bid.equals(p.get("bank")) ? "\" selected>" : "\">")
                            .append(Common.esc(e.getAsJsonObject().get("name").getAsString())).append("</option>");
                }
                b.append("</select><label>开户城市</label><select name=\"city\">");
                for (JsonElement e : st.seed.getAsJsonArray("areas")) {
                    for (JsonElement c : e.getAsJsonObject().getAsJsonArray("cities")) {
                        String code = c.getAsJsonObject().get("code").getAsString();
                        b.append("<option value=\"").append(code).append(code.equals(p.get("city")) ? "\" selected>" : "\">")
                                .append(Common.esc(e.getAsJsonObject().get("name").getAsString() + " " + c.getAsJsonObject().get("name").getAsString())).append("</option>");
                    }
                }
                b.append("</select>");
                input(b, "银行卡号", "bankCardNo", "tel", p.get("bankCardNo"));
                input(b, "银行预留手机号", "cellphone", "tel", p.getOrDefault("cellphone", u.cellphone));
                input(b, "交易密码", "payPassword", "password", null);
                break;
            case "unbind":
                b.append("<p>解绑银行卡：").append(Common.esc(bank(st, u.card.bid).get("name").getAsString())).append(" ").append(maskCard(u.card.num)).append("</p>");
                input(b, "交易密码", "payPassword", "password", null);
                break;
            case "recharge":
            case "withdraw":
                b.append("<p>").append(op[1]).append("金额：<b>").append(Common.esc(p.get("amount"))).append("</b> 元</p><p>银行卡：")
                        .append(u.card == null ? "未绑定" : Common.esc(bank(st, u.card.bid).get("name").getAsString()) + " " + maskCard(u.card.num))
                        .append("</p><p>可用余额：").append(State.money(u.balance)).append(" 元</p>");
                input(b, "交易密码", "payPassword", "password", null);
                break;
            case "paypwd_reset":
                input(b, "新交易密码（6位数字）", "newPayPassword", "password", null);
                break;
            case "paypwd_modify":
                input(b, "原交易密码", "payPassword", "password", null);
                input(b, "新交易密码（6位数字）", "newPayPassword", "password", null);
                break;
            case "auth":
                b.append("<p>授权平台在授权额度内为您出借资金。授权额度：<b>")
                        .append(State.money(new BigDecimal(p.getOrDefault("investAmount", "0")).max(st.seed.get("authLimit").getAsBigDecimal())))
                        .append("</b> 元</p>");
                input(b, "交易密码", "payPassword", "password", null);
                break;
        }
        b.append("<button type=\"submit\">确认").append(op[1]).append("</button></form><p><a href=\"")
                .append(q.abs("depository/" + t.op + "/cancel?ticket=" + t.id)).append("\">取消</a></p>");
        return Common.page(op[1], b.toString());
    }

    static void input(StringBuilder b, String label, String name, String type, String value) {
        b.append("<label>").append(label).append("</label><input type=\"").append(type).append("\" name=\"").append(name)
                .append("\" value=\"").append(Common.esc(value)).append("\">");
    }
}
