// Part of the backend stand-in (see StubServer): it replaces the app's backend, which can't be had.
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** common/*, validation/captcha and the server's own pages, images and download. */
class Common {

    static void register(StubServer s) {
        State st = s.st;
        Map<String, StubServer.Api> r = s.routes;

        r.put("common/introduce", q -> StubServer.ok("data", q.abs("page/introduce")));
        r.put("common/xiaoneng", q -> StubServer.ok("data", st.str("xiaoneng")));
        r.put("common/share", q -> StubServer.ok("data", q.abs(st.str("shareUrl"))));

        r.put("common/update", q -> {
            JsonObject u = st.seed.getAsJsonObject("update");
            String mine = q.s("version") == null ? "0" : q.s("version");
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("has_new_version", compareVersion(u.get("version").getAsString(), mine) > 0);
            m.put("nessesary", compareVersion(u.get("minVersion").getAsString(), mine) > 0);
            m.put("url", q.abs(u.get("apk").getAsString()));
            return StubServer.bean(m);
        });

        r.put("common/banners", q -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : st.seed.getAsJsonArray("banners")) {
                JsonObject o = e.getAsJsonObject();
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", o.get("name").getAsString());
                m.put("desc", o.get("desc").getAsString());
                m.put("image", q.abs(o.get("image").getAsString()));
                m.put("link", q.abs(o.get("link").getAsString()));
                out.add(m);
            }
            return StubServer.ok("contents", out);
        });

        r.put("common/statistic", q -> {
            JsonObject o = st.seed.getAsJsonObject("statistic");
            BigDecimal invested = o.get("investSum").getAsBigDecimal(), income = o.get("incomeAmountSum").getAsBigDecimal();
            for (State.Invest v : st.invests) {
                invested = invested.add(v.amount);
                income = income.add(v.profit);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("investSum", invested.doubleValue());
            m.put("incomeAmountSum", income.doubleValue());
            m.put("redPacketStrategy", o.has("redPacketStrategy") && !o.get("redPacketStrategy").isJsonNull() ? o.get("redPacketStrategy").getAsString() : null);
            return StubServer.ok("data", m);
        });

        r.put("common/notice/detail", q -> StubServer.bean(notice(q, findNotice(st, q.need("id", "公告编号")))));
        r.put("common/notice/page", q -> StubServer.page(q, notices(q, st, "notice"), 7, null));
        r.put("common/notice", q -> StubServer.page(q, notices(q, st, "notice"), 7, null));
        r.put("common/news/page", q -> StubServer.page(q, notices(q, st, "news"), 20, null));
        r.put("common/notice/detail/h5", q -> {
            JsonObject n = findNotice(st, q.need("id", "公告编号"));
            return page(n.get("title").getAsString(), "<p class=\"t\">" + n.get("datetime").getAsString() + "</p>" + n.get("text").getAsString());
        });

        r.put("common/activity/img", q -> {
            List<Object> out = new ArrayList<>();
            for (JsonElement e : st.seed.getAsJsonArray("activityImages")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("key", e.getAsJsonObject().get("key").getAsString());
                m.put("value", q.abs(e.getAsJsonObject().get("value").getAsString()));
                out.add(m);
            }
            return StubServer.ok("contents", out);
        });

        r.put("common/transactions/types", q -> StubServer.ok("contents", st.seed.getAsJsonArray("recordTypes")));

        r.put("validation/captcha", q -> {
            String text = captchaText(st);
            String phone = q.s("cellphone");
            st.captchas.put(phone == null ? "" : phone, new State.Code(text));
            st.lastCaptcha = text;
            System.out.println("[CAPTCHA] for " + phone + ": " + text);
            return StubServer.ok("data", Base64.getEncoder().encodeToString(captchaPng(text, st)));
        });

        r.put("page/*", q -> {
            String[] seg = q.rest.split("/");
            if (seg.length == 2 && "msg".equals(seg[0])) {
                for (State.Msg m : st.msgs) if (m.id.equals(seg[1])) {
                    return page(m.title, "<p class=\"t\">" + State.fmt(m.time, "yyyy-MM-dd HH:mm") + "</p><p>" + esc(m.text) + "</p>");
                }
            } else if (seg.length == 2 && "plan".equals(seg[0]) && st.product(seg[1]) != null) {
                State.Product p = st.product(seg[1]);
                return page(p.name, "<p>" + esc(p.summary) + "</p><p>" + esc(p.desc) + "</p><p>期限：" + esc(p.period)
                        + "</p><p>还款方式：" + esc(p.repay) + "</p><p>项目总额：" + State.money(p.total) + "元，剩余可投："
                        + State.money(p.remaining) + "元，投资人数：" + p.investCount + "</p>");
            } else if (seg.length == 2 && "redpacket".equals(seg[0])) {
                for (State.User u : st.users.values()) if (seg[1].equals(u.shareCode)) {
                    return page("分享红包", "<p>好友" + State.mask(u.cellphone) + "送您红包，注册时填写邀请码 <b>" + u.referralCode
                            + "</b> 即可领取。</p><p>剩余红包：" + u.shareRemain + "个</p>");
                }
            } else if (seg.length == 1 && st.seed.getAsJsonObject("pages").has(seg[0])) {
                JsonObject pg = st.seed.getAsJsonObject("pages").getAsJsonObject(seg[0]);
                String html = pg.get("html").getAsString();
                if (q.s("referral") != null) html += "<p>邀请码：<b>" + esc(q.s("referral")) + "</b></p>";
                return page(pg.get("title").getAsString(), html);
            }
            StubServer.Raw nf = page("页面不存在", "<p>/page/" + esc(q.rest) + "</p>");
            nf.status = 404;
            return nf;
        });

        r.put("img/*", q -> StubServer.Raw.of("image/png", picture(q.rest.replaceAll("\\.png$", ""), q.i("w", 640), q.i("h", 260))));

        r.put("download/*", q -> {
            JsonObject u = st.seed.getAsJsonObject("update");
            return StubServer.Raw.of("application/vnd.android.package-archive", apk(u.get("version").getAsString(), u.get("apkSize").getAsInt()));
        });
    }

    static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? num(x[i]) : 0, q = i < y.length ? num(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D.*", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static JsonObject findNotice(State st, String id) {
        for (JsonElement e : st.seed.getAsJsonArray("notices")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        throw new StubServer.Fail("3004", "公告不存在");
    }

    static List<Object> notices(StubServer.Req q, State st, String category) {
        List<Object> out = new ArrayList<>();
        for (JsonElement e : st.seed.getAsJsonArray("notices")) {
            if (category.equals(e.getAsJsonObject().get("category").getAsString())) out.add(notice(q, e.getAsJsonObject()));
        }
        return out;
    }

    static Map<String, Object> notice(StubServer.Req q, JsonObject n) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : new String[]{"id", "title", "subTitle", "summary", "text", "datetime", "order", "author"}) {
            if (n.has(k)) m.put(k, n.get(k).getAsString());
        }
        m.put("link", q.abs("common/notice/detail/h5?id=" + n.get("id").getAsString()));
        if (n.has("img")) m.put("img", q.abs(n.get("img").getAsString()));
        return m;
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static StubServer.Raw page(String title, String bodyHtml) {
        return StubServer.Raw.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px;color:#333}.t{color:#999;font-size:12px}"
                + "input,select{width:100%;padding:8px;margin:4px 0 12px;box-sizing:border-box}"
                + "button{width:100%;padding:12px;background:#2f7cf6;color:#fff;border:0;font-size:16px}</style>"
                + "</head><body><h2>" + esc(title) + "</h2>" + bodyHtml + "</body></html>");
    }

    private static String captchaText(State st) {
        String chars = "23456789ABCDEFGHJKLMNPQRSTUVWXYZ";
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < 4; i++) b.append(chars.charAt(st.rnd.nextInt(chars.length())));
        return b.toString();
    }

    private static byte[] captchaPng(String text, State st) throws Exception {
        BufferedImage img = new BufferedImage(120, 44, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(new Color(240, 244, 250));
        g.fillRect(0, 0, 120, 44);
        for (int i = 0; i < 6; i++) {
            g.setColor(new Color(st.rnd.nextInt(200), st.rnd.nextInt(200), st.rnd.nextInt(200)));
            g.drawLine(st.rnd.nextInt(120), st.rnd.nextInt(44), st.rnd.nextInt(120), st.rnd.nextInt(44));
        }
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 28));
        for (int i = 0; i < text.length(); i++) {
            g.setColor(new Color(20 + st.rnd.nextInt(120), 20 + st.rnd.nextInt(120), 60 + st.rnd.nextInt(150)));
            double angle = (st.rnd.nextDouble() - 0.5) * 0.5;
            int x = 10 + i * 27, y = 33;
            g.rotate(angle, x, y);
            g.drawString(String.valueOf(text.charAt(i)), x, y);
            g.rotate(-angle, x, y);
        }
        g.dispose();
        return png(img);
    }

    /** A plain picture: a colour taken from the name. */
    static byte[] picture(String name, int w, int h) throws Exception {
        w = Math.max(16, Math.min(w, 2000));
        h = Math.max(16, Math.min(h, 2000));
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        int c = name.hashCode();
        g.setColor(new Color(60 + (c & 0x7f), 80 + ((c >> 8) & 0x7f), 120 + ((c >> 16) & 0x7f)));
        g.fillRect(0, 0, w, h);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** The update download: a small zip archive of about the given size. */
    private static byte[] apk(String version, int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        zip.setLevel(0);
        zip.putNextEntry(new ZipEntry("META-INF/VERSION"));
        zip.write(("versionName=" + version + "\n").getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
        zip.putNextEntry(new ZipEntry("assets/filler.bin"));
        byte[] filler = new byte[Math.max(0, size - 300)];
        for (int i = 0; i < filler.length; i++) filler[i] = (byte) (i * 31 + 7);
        zip.write(filler);
        zip.closeEntry();
        zip.close();
        return out.toByteArray();
    }
}
