// Part of the backend stand-in (see StubServer): it replaces the app's backend, which can't be had.
package stubserver;

import com.google.gson.JsonElement;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Products, investing, red packets, the user's investments, exits and auto-invest. */
class Plans {

    static void register(StubServer s) {
        State st = s.st;
        Map<String, StubServer.Api> r = s.routes;

        r.put("plan/list/category", q -> {
            String tab = q.s("tabName"), period = q.s("period");
            List<Object> open = new ArrayList<>(), closed = new ArrayList<>();
            for (State.Product p : st.products) {
                if (tab != null && !tab.equals(p.category)) continue;
                if (period != null && !"0".equals(period) && !period.equals(String.valueOf(p.months))) continue;
                (p.remaining.signum() > 0 ? open : closed).add(product(p));
            }
            open.addAll(closed);
            return StubServer.page(q, open, 10, "9995");
        });

        r.put("plan/filter", q -> StubServer.ok("data", st.seed.get("productFilters")));

        r.put("plan/recommend", q -> {
            State.User u = q.userOrNull();
            List<Object> out = new ArrayList<>();
            for (State.Product p : st.products) {
                if (!p.recommend || p.remaining.signum() <= 0) continue;
                if (p.newbie && u != null && !st.investsOf(u).isEmpty()) continue;
                out.add(product(p));
            }
            return StubServer.ok("contents", out);
        });

        r.put("plan/detail", q -> StubServer.bean(detail(st, product(st, q.need("id", "产品编号")), q.userOrNull())));

        r.put("plan/detail/rule", q -> {
            String type = q.need("type", "类型");
            if (!st.seed.getAsJsonObject("stagedRules").has(type)) throw new StubServer.Fail("4002", "没有该类型的规则");
            String text = st.seed.getAsJsonObject("stagedRules").get(type).getAsString();
            return StubServer.ok("data", text + ("0".equals(q.s("maxTimeLimit")) ? "（按天计息）" : "（按期计息）"));
        });

        r.put("plan/detail/text", q -> StubServer.ok("data", q.abs("page/plan/" + product(st, q.need("id", "产品编号")).pid)));

        r.put("plan/invest/before", q -> {
            State.Product p = product(st, q.need("pid", "产品编号"));
            State.User u = q.userOrNull();
            String why = null;
            if (p.remaining.signum() <= 0) why = "该产品已满标";
            else if (!"筹集中".equals(p.status)) why = "该产品当前不可投资";
            else if (u != null && p.newbie && !st.investsOf(u).isEmpty()) why = "新手专享产品仅限首次投资";
            else if (u != null && p.stagedType == 1 && st.weeklyAvailable(u, p).signum() <= 0) why = "本周可投额度已用完";
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("invest", why == null);
            m.put("redPackets", u == null ? 0 : st.usablePackets(u, p, null).size());
            m.put("investNewRedPacket", p.newbie);
            m.put("msg", why == null ? "可以投资" : why);
            return StubServer.bean(m);
        });

        r.put("plan/invest/amount", q -> {
            State.User u = q.user();
            st.checkAmount(u, product(st, q.need("pid", "产品编号")), q.money("amount", "投资金额"));
            return null;
        });

        r.put("plan/invest/confirm", q -> {
            State.User u = q.user();
            State.Product p = product(st, q.need("pid", "产品编号"));
            List<State.Packet> ks = st.usablePackets(u, p, q.money("amount", "投资金额"));
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("redPackets", ks.size());
            m.put("redPacket", ks.isEmpty() ? null : packet(ks.get(0)));
            m.put("balance", u.balance.doubleValue());
            return StubServer.bean(m);
        });

        r.put("plan/invest", q -> {
            State.User u = q.user();
            State.Product p = product(st, q.need("pid", "产品编号"));
            State.Packet k = null;
            if (q.s("redPacketId") != null) {
                for (State.Packet x : st.packets) if (x.id.equals(q.s("redPacketId")) && x.phone.equals(u.cellphone)) k = x;
                if (k == null) throw new StubServer.Fail("8321", "红包不存在");
            }
            State.Invest v = st.invest(u, p, q.money("amount", "投资金额"), q.s("cashWay"), k, false);
            return StubServer.ok("returnCashAmount", v.cash.doubleValue());
        });

        r.put("plan/invests", q -> {
            State.Product p = product(st, q.need("pid", "产品编号"));
            long now = System.currentTimeMillis();
            List<Object> out = new ArrayList<>();
            for (int i = st.invests.size() - 1; i >= 0; i--) {
                State.Invest v = st.invests.get(i);
                if (!v.pid.equals(p.pid)) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("cellphone", State.mask(v.phone));
                m.put("amount", v.amount.doubleValue());
                m.put("datetime_invest", State.fmt(v.time, "yyyy-MM-dd HH:mm:ss"));
                m.put("datetime_start", State.fmt(v.start, "yyyy-MM-dd"));
                m.put("datetime_repay", v.repay == 0 ? null : State.fmt(v.repay, "yyyy-MM-dd"));
                m.put("profit", State.money(st.profit(v, p, now)));
                m.put("status", statusName(v));
                out.add(m);
            }
            return StubServer.page(q, out, 20, null);
        });

        r.put("user/planinvest/detail", q -> {
            State.User u = q.user();
            State.Invest v = st.invest(u, q.need("id", "投资编号"));
            State.Product p = st.product(v.pid);
            long now = System.currentTimeMillis();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("plan", detail(st, p, u));
            m.put("planInvestProfit", State.money(st.profit(v, p, now)));
            m.put("planInvestAmount", State.money(v.amount));
            m.put("planInvestDatetimeStart", State.fmt(v.start, "yyyy-MM-dd"));
            m.put("holdingTime", st.holding(v, p, now));
            m.put("maxTimeLimit", p.maxTimeLimit);
            m.put("planInvestStatus", statusName(v));
            m.put("currentRate", st.currentRate(v, p, now));
            m.put("canRequestComplete", st.canQuit(v, p, now));
            m.put("matched", !v.matches.isEmpty());
            return StubServer.bean(m);
        });

        r.put("user/planinvest/detail/match", q -> StubServer.page(q, st.invest(q.user(), q.need("iid", "投资编号")).matches, 20, null));

        r.put("user/redpackets", q -> {
            State.User u = q.user();
            String status = q.need("status", "红包状态");
            long now = System.currentTimeMillis();
            List<Object> out = new ArrayList<>();
            for (int i = st.packets.size() - 1; i >= 0; i--) {
                State.Packet k = st.packets.get(i);
                if (!k.phone.equals(u.cellphone)) continue;
                boolean live = "INITIALIZED".equals(k.status) && now < k.dead;
                if ("01".equals(status) && live || "10".equals(status) && "USED".equals(k.status)
                        || "99".equals(status) && !live && !"USED".equals(k.status)) {
                    out.add(packet(k));
                }
            }
            return StubServer.page(q, out, 20, null);
        });

        r.put("user/redpackets/useful", q -> {
            State.User u = q.user();
            State.Product p = product(st, q.need("id", "产品编号"));
            BigDecimal amount = q.s("amount") == null ? null : q.money("amount", "投资金额");
            List<Object> out = new ArrayList<>();
            for (State.Packet k : st.usablePackets(u, p, amount)) {
                if ("0".equals(q.s("newPacket")) && "BRANDNEW".equals(k.type)) continue;
                out.add(packet(k));
            }
            return StubServer.page(q, out, 20, null);
        });

        r.put("user/quit", q -> {
            State.User u = q.user();
            State.Invest v = st.invest(u, q.need("planInvestId", "投资编号"));
            State.Product p = st.product(v.pid);
            long now = System.currentTimeMillis();
            if ("1".equals(q.s("quitType"))) {
                if (!State.EXITING.equals(v.state)) throw new StubServer.Fail("4321", "当前状态无法取消退出");
                int limit = st.seed.get("quitCancelLimit").getAsInt();
                if (v.cancels >= limit) throw new StubServer.Fail("4320", "取消退出已达" + limit + "次上限");
                v.cancels++;
                v.state = State.HOLDING;
                v.exitAt = 0;
                st.notify(u, null, "已取消退出", p.name + "的退出申请已取消，继续计息。");
            } else {
                if (!st.canQuit(v, p, now)) throw new StubServer.Fail("4321", "当前状态无法申请退出");
                v.state = State.EXITING;
                v.exitAt = now;
                st.notify(u, null, "退出申请已提交", p.name + "的退出申请已受理，本金及收益将在退出完成后回到账户余额。");
            }
            return null;
        });

        r.put("plan/showJuAgreenment", q -> {
            State.User u = q.user();
            State.Invest v = st.invest(u, q.need("id", "投资编号"));
            State.Product p = st.product(v.pid);
            String html = "<h3>" + Common.esc(p.name) + " 服务协议</h3><p>协议编号：" + v.iid + "</p><p>出借人：" + Common.esc(u.name == null ? State.mask(u.cellphone) : u.name)
                    + "（手机号 " + State.mask(u.cellphone) + "）</p><p>出借金额：" + State.money(v.amount) + "元；期限：" + Common.esc(p.period)
                    + "；预期年化收益率：" + BigDecimal.valueOf(p.rate * 100).setScale(2, RoundingMode.HALF_UP) + "%</p><p>起息日：" + State.fmt(v.start, "yyyy-MM-dd")
                    + (v.repay > 0 ? "；到期日：" + State.fmt(v.repay, "yyyy-MM-dd") : "") + "</p><p>还款方式：" + Common.esc(p.repay) + "</p>";
            return StubServer.bean(agreement(html));
        });

        r.put("plan/showLoanAgreement", q -> {
            State.User u = q.user();
            State.Invest v = st.invest(u, q.need("id", "投资编号"));
            StringBuilder b = new StringBuilder("<h3>借款协议</h3><p>出借人：" + Common.esc(u.name == null ? State.mask(u.cellphone) : u.name) + "</p><table border=\"1\" cellpadding=\"4\"><tr><th>借款项目</th><th>金额(元)</th><th>评级</th></tr>");
            for (Map<String, Object> m : v.matches) {
                b.append("<tr><td>").append(Common.esc(String.valueOf(m.get("investLoanObjectName")))).append("</td><td>")
                        .append(State.money(BigDecimal.valueOf((Double) m.get("investAmount")))).append("</td><td>").append(m.get("investRank")).append("</td></tr>");
            }
            return StubServer.bean(agreement(b.append("</table>").toString()));
        });

        r.put("user/plans", q -> StubServer.page(q, investList(st, q.user(), q.s("tabName"), q.s("status"), false), 20, null));

        r.put("user/plans/statistic/h5", q -> {
            State.User u = q.user();
            String tab = q.s("tabName");
            BigDecimal amount = BigDecimal.ZERO, profit = BigDecimal.ZERO;
            long now = System.currentTimeMillis();
            for (State.Invest v : st.investsOf(u)) {
                State.Product p = st.product(v.pid);
                if ((tab == null || tab.equals(p.category)) && matches(v, q.s("status"))) {
                    amount = amount.add(v.amount);
                    profit = profit.add(st.profit(v, p, now));
                }
            }
            boolean loan = "1".equals(tab);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("planInvestProfit", loan ? 0 : profit.doubleValue());
            d.put("planInvestAmount", loan ? 0 : amount.doubleValue());
            d.put("loanInvestProfit", loan ? profit.doubleValue() : 0);
            d.put("loanInvestAmount", loan ? amount.doubleValue() : 0);
            return StubServer.ok("data", d);
        });

        r.put("user/auto/invest/period", q -> {
            q.user();
            return StubServer.ok("contents", st.seed.get("autoPeriods"));
        });

        r.put("user/auto/invest/record", q -> StubServer.bean(auto(q.user())));

        r.put("user/auto/invest/open", q -> {
            State.User u = q.user();
            if (!u.fuyouAccount) throw new StubServer.Fail("8310", "请先开通存管账户");
            if (u.auto == null) u.auto = new State.Auto();
            u.auto.status = 1;
            autoInvest(st, u);
            return StubServer.bean(auto(u));
        });

        r.put("user/auto/invest/close", q -> {
            State.User u = q.user();
            if (u.auto != null) u.auto.status = 8;
            return StubServer.bean(auto(u));
        });

        r.put("user/auto/invest/merge", q -> {
            State.User u = q.user();
            if (!u.fuyouAccount) throw new StubServer.Fail("8310", "请先开通存管账户");
            BigDecimal reserved;
            try {
                reserved = new BigDecimal(q.need("reservedAmount", "预留金额"));
            } catch (NumberFormatException e) {
                throw new StubServer.Fail("1003", "预留金额格式不正确");
            }
            if (reserved.signum() < 0) throw new StubServer.Fail("1003", "预留金额不能为负数");
            List<Integer> allowed = new ArrayList<>(), periods = new ArrayList<>();
            for (JsonElement e : st.seed.getAsJsonArray("autoPeriods")) allowed.add(e.getAsJsonObject().get("value").getAsInt());
            for (String part : q.need("period", "投资期限").split(",")) {
                int n;
                try {
                    n = Integer.parseInt(part.trim());
                } catch (NumberFormatException e) {
                    throw new StubServer.Fail("1003", "投资期限格式不正确");
                }
                if (!allowed.contains(n)) throw new StubServer.Fail("1003", "不支持" + n + "个月的期限");
                if (!periods.contains(n)) periods.add(n);
            }
            if (u.auto == null) u.auto = new State.Auto();
            if (u.auto.aid == null) u.auto.aid = st.id("A");
            u.auto.reservedAmount = reserved;
            u.auto.periods = periods;
            u.auto.status = 1;
            autoInvest(st, u);
            return null;
        });

        r.put("user/auto/invest/list", q -> StubServer.page(q, investList(st, q.user(), null, null, true), 20, null));
    }

    static State.Product product(State st, String pid) {
        State.Product p = st.product(pid);
        if (p == null) throw new StubServer.Fail("4001", "产品不存在");
        return p;
    }

    static int percent(State.Product p) {
        if (p.remaining.signum() <= 0) return 100;
        int pc = p.total.subtract(p.remaining).multiply(BigDecimal.valueOf(100)).divide(p.total, 0, RoundingMode.DOWN).intValue();
        return Math.min(99, pc);
    }

    static String status(State.Product p) {
        return p.remaining.signum() <= 0 ? "已满标" : p.status;
    }

    static Map<String, Object> product(State.Product p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pid", p.pid);
        m.put("name", p.name);
        m.put("summary", p.summary);
        m.put("desc", p.desc);
        m.put("is_bidding", p.remaining.signum() > 0 && "筹集中".equals(p.status));
        m.put("rate", p.rate);
        m.put("startRate", p.startRate);
        m.put("endRate", p.endRate);
        m.put("amount", p.remaining.doubleValue());
        m.put("surplus", State.money(p.remaining));
        m.put("period", p.period);
        m.put("stagedType", p.stagedType);
        m.put("status", status(p));
        m.put("percent", percent(p));
        m.put("isNew", p.newbie);
        m.put("rank", p.rank);
        m.put("invest_count", p.investCount);
        m.put("startAmount", p.startAmount.toPlainString());
        m.put("datetime_publish", p.publish);
        m.put("datetime_approved", p.publish);
        m.put("datetime_filled", null);
        return m;
    }

    static Map<String, Object> detail(State st, State.Product p, State.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("pid", p.pid);
        m.put("name", p.name);
        m.put("rateConf", p.rateConf);
        m.put("rate", p.rate);
        m.put("startRate", p.startRate);
        m.put("endRate", p.endRate);
        BigDecimal max = p.maxInvest.signum() > 0 && u != null ? p.maxInvest.subtract(st.investedIn(u, p, 0)).max(BigDecimal.ZERO) : p.maxInvest;
        m.put("investMaxAmount", max.doubleValue());
        m.put("surplus", p.remaining.doubleValue());
        m.put("period", p.period);
        m.put("status", status(p));
        m.put("type", p.stagedType == 0 ? "MONTHLY" : "DAYLY");
        int unit = p.stagedType == 1 ? 7 : 30;
        m.put("anticipated_rate", p.stagedType == 0 ? p.rate * p.months / 12 : p.startRate * unit / 365);
        m.put("anticipated_rate_hot_min", p.stagedType == 0 ? 0 : p.startRate * unit / 365);
        m.put("anticipated_rate_hot_max", p.stagedType == 0 ? 0 : p.endRate * unit / 365);
        m.put("rank", p.rank);
        m.put("percent", percent(p));
        m.put("invest_count", p.investCount);
        m.put("desc", p.desc);
        m.put("stagedType", p.stagedType);
        m.put("weeklyLimitAvailable", st.weeklyAvailable(u, p).longValue());
        m.put("maxTimeLimit", p.maxTimeLimit);
        m.put("amount", p.total.doubleValue());
        m.put("datetime_publish", p.publish);
        m.put("datetime_approved", p.publish);
        m.put("datetime_filled", null);
        m.put("startAmount", p.startAmount.longValue());
        m.put("step", p.step.longValue());
        m.put("summary", p.summary);
        m.put("repay", p.repay);
        m.put("cashWays", p.cashWays);
        return m;
    }

    static Map<String, Object> packet(State.Packet k) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", k.id);
        m.put("userId", k.phone);
        m.put("amount", k.amount);
        m.put("startTime", k.start);
        m.put("deadTime", k.dead);
        m.put("minInvest", k.minInvest);
        m.put("category", k.category);
        m.put("categoryName", k.categoryName);
        m.put("type", k.type);
        m.put("name", k.name);
        m.put("code", k.id);
        m.put("typeName", k.typeName);
        m.put("period", k.period);
        m.put("getTime", k.getTime);
        m.put("issueTime", k.dead);
        m.put("status", k.status);
        return m;
    }

    static Map<String, Object> agreement(String html) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("type", "00");
        m.put("html", html);
        return m;
    }

    static String statusName(State.Invest v) {
        return State.REPAID.equals(v.state) ? "已还清" : State.EXITING.equals(v.state) ? "退出中" : v.matches.isEmpty() ? "排队中" : "投资中";
    }

    /** status 0 = holding, 1 = paid back, 2 = exiting; none = all. */
    static boolean matches(State.Invest v, String status) {
        if (status == null) return true;
        switch (status) {
            case "0":
                return State.HOLDING.equals(v.state);
            case "1":
                return State.REPAID.equals(v.state);
            case "2":
                return State.EXITING.equals(v.state);
            default:
                return false;
        }
    }

    static List<Object> investList(State st, State.User u, String tab, String status, boolean autoOnly) {
        long now = System.currentTimeMillis();
        List<Object> out = new ArrayList<>();
        for (State.Invest v : st.investsOf(u)) {
            State.Product p = st.product(v.pid);
            if (tab != null && !tab.equals(p.category) || !matches(v, status) || autoOnly && !v.auto) continue;
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("iid", v.iid);
            m.put("pid", v.pid);
            m.put("name", p.name);
            m.put("amount", v.amount.intValue());
            m.put("datetime_invest", v.time);
            m.put("datetime_start", v.start);
            long repay = v.repay > 0 ? v.repay : v.endAt;
            m.put("datetime_repay", repay);
            m.put("format_datetime_repay", repay == 0 ? null : State.fmt(repay, "yyyy-MM-dd"));
            m.put("rate", BigDecimal.valueOf(st.currentRate(v, p, now) * 100).setScale(2, RoundingMode.HALF_UP) + "%");
            m.put("status", statusName(v));
            m.put("statu", v.state);
            m.put("statusCode", State.REPAID.equals(v.state) ? "99" : State.EXITING.equals(v.state) ? "25" : "10");
            m.put("amountBack", State.money(v.amount));
            m.put("amountBackActual", State.money(v.cash));
            m.put("profit", st.profit(v, p, now).doubleValue());
            m.put("stagedType", p.stagedType);
            m.put("daysRemain", v.repay > 0 && State.HOLDING.equals(v.state) ? (int) Math.max(0, (v.repay - now + State.DAY - 1) / State.DAY) : -1);
            m.put("canRequestComplete", st.canQuit(v, p, now));
            m.put("requestFlag", 0);
            m.put("autoFlag", v.auto ? 1 : 0);
            out.add(m);
        }
        return out;
    }

    static Map<String, Object> auto(State.User u) {
        State.Auto a = u.auto;
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("aid", a == null ? null : a.aid);
        m.put("reservedAmount", a == null || a.reservedAmount == null ? null : a.reservedAmount.toPlainString());
        m.put("sortTime", "onlyOnce");
        StringBuilder periods = new StringBuilder();
        if (a != null) for (Integer n : a.periods) periods.append(periods.length() > 0 ? "," : "").append(n);
        m.put("investPeriod", periods.toString());
        m.put("investPeriodList", a == null ? new ArrayList<Integer>() : a.periods);
        int status = a == null ? 0 : a.status;
        m.put("status", status);
        m.put("statusName", status == 1 ? "已开启" : status == 8 ? "已关闭" : "未开启");
        return m;
    }

    /** Runs auto-invest: puts the balance above the reserve into open plans of the chosen terms. */
    static void autoInvest(State st, State.User u) {
        State.Auto a = u.auto;
        if (a == null || a.status != 1 || a.aid == null || !u.fuyouAuth) return;
        for (State.Product p : st.products) {
            if (!"0".equals(p.category) || p.stagedType != 0 || p.newbie || !a.periods.contains(p.months)) continue;
            BigDecimal amount = u.balance.subtract(a.reservedAmount).min(p.remaining).min(u.authAmount);
            if (p.maxInvest.signum() > 0) amount = amount.min(p.maxInvest.subtract(st.investedIn(u, p, 0)));
            if (amount.compareTo(p.remaining) != 0) {
                if (amount.compareTo(p.startAmount) < 0) continue;
                BigDecimal steps = amount.subtract(p.startAmount).divide(p.step, 0, RoundingMode.DOWN);
                amount = p.startAmount.add(steps.multiply(p.step));
            }
            try {
                State.Invest v = st.invest(u, p, amount, null, null, true);
                st.notify(u, null, "自动投资成功", "自动投资" + p.name + " " + State.money(v.amount) + "元。");
            } catch (StubServer.Fail ignored) {
            }
        }
    }
}
