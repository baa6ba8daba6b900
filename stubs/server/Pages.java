// Stand-in for the app's backend server: the web pages the app opens, made from the stored tasks.
package server;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import server.Store.Task;

/** Plain HTML pages; page() gives null for an unknown page or a task that is not there. */
final class Pages {

    private Pages() {
    }

    static String page(Store store, StubServer.Req r) {
        switch (r.key) {
            case "shareDetail1.html":
            case "shareDetail2.html":
                return detail(store.task(decode(r.text("id"))));
            case "codeList.html":
                return codeList(store.task(decode(r.text("id"))));
            case "imgPreview.html":
                return preview(store.task(r.text("id")));
            case "shareCheck.html":
                return check(store.taskByShareId(r.text("share_id")));
            case "mergeTask.html":
                return merge(store, decode(r.text("id")), decode(r.text("date")), r.text("type").equals("1"));
            case "agree.html":
                return html("用户协议", "<p>欢迎使用本应用。注册并使用本应用即表示您同意本协议。</p>"
                        + "<p>您应妥善保管账号和密码，并对账号下的操作负责。您录入的码单和照片归您所有，"
                        + "仅用于为您提供记录、核对、导出、打印和备份服务。</p><p>请勿利用本应用从事违法活动。</p>");
            case "hide.html":
                return html("隐私政策", "<p>我们收集您的手机号用于注册和登录，保存您录入的码单和上传的照片，"
                        + "用于为您展示、识别和备份数据。</p><p>未经您同意，我们不会向第三方提供您的个人信息。</p>"
                        + "<p>您可以在“我的”页面注销账号，注销后您的数据将被删除。</p>");
            case "scanhelp.html":
                return html("扫码帮助", "<p>1. 新建码单后，可手动输入重量，也可扫描标签上的条码读取重量。</p>"
                        + "<p>2. 在智能扫码预设中设置截取的起始位、位数和小数位数。</p>"
                        + "<p>3. 拍码单模式下拍摄标签照片，系统自动识别重量，识别有误时可手动修改。</p>");
            case "PrintHelp.html":
                return html("打印帮助", "<p>1. 打开手机蓝牙，打开打印机电源。</p>"
                        + "<p>2. 在码单详情页的菜单中点击“打印”，选择打印机进行连接。</p><p>3. 连接成功后即可打印码单。</p>");
            case "share.html":
                return html("推荐给好友", "<p>把码单记录工具分享给您的同事和朋友，一起录入、核对和合并码单。</p>");
            default:
                return null;
        }
    }

    static String missing() {
        return html("提示", "<p>页面不存在，或码单已被删除。</p>");
    }

    private static String decode(String base64) {
        try {
            return new String(Base64.getDecoder().decode(base64.replace(' ', '+')), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return base64;
        }
    }

    private static String detail(Task t) {
        if (t == null) return null;
        return html(t.shop_name, head(t) + (t.specification_type == 1 ? grid(t.content) : ""));
    }

    private static String codeList(Task t) {
        if (t == null) return null;
        return html(t.shop_name, "<h3>" + esc(t.shop_name) + " 码单</h3><p>" + esc(t.created_at) + "　共" + t.total + "件　"
                + esc(t.total_weight) + esc(t.unit) + "</p>" + grid(t.content));
    }

    private static String preview(Task t) {
        return t == null ? null : html(t.shop_name, head(t) + photos(t));
    }

    /** The colleague's check page; opening it marks the task as shared. */
    private static String check(Task t) {
        if (t == null) return null;
        t.is_share = 1;
        StringBuilder sb = new StringBuilder(head(t)).append(photos(t));
        if (t.is_check == 1) {
            sb.append("<p>该码单已核对完成。</p>");
        } else {
            sb.append("<button id=\"ok\" onclick=\"check()\">核对完成</button><p id=\"msg\"></p>")
                    .append("<script>function check(){fetch('/api/v2/share-check',{method:'POST',")
                    .append("headers:{'Content-Type':'application/json'},body:JSON.stringify({share_id:'")
                    .append(esc(t.share_id)).append("',is_check:1})}).then(function(r){return r.json();})")
                    .append(".then(function(j){document.getElementById('msg').textContent=j.message;")
                    .append("document.getElementById('ok').disabled=true;});}</script>");
        }
        return html(t.shop_name, sb.toString());
    }

    private static String merge(Store store, String ids, String date, boolean inApp) {
        StringBuilder rows = new StringBuilder();
        int count = 0;
        BigDecimal money = BigDecimal.ZERO;
        for (String id : ids.split(",")) {
            Task t = store.task(id);
            if (t == null) continue;
            String click = inApp ? " onclick=\"window.H5Manager.lookDetials(" + t.id + ")\"" : "";
            rows.append("<tr").append(click).append("><td>").append(esc(t.shop_name)).append("</td><td>")
                    .append(esc(t.number)).append("</td><td>").append(t.total).append("</td><td>")
                    .append(esc(t.total_weight)).append(esc(t.unit)).append("</td><td>").append(esc(t.price))
                    .append("</td><td>").append(esc(t.total_price)).append("</td></tr>");
            count += t.total;
            money = money.add(new BigDecimal(t.total_price));
        }
        if (rows.length() == 0) return null;
        return html("合并码单", "<h3>合并码单</h3><p>" + esc(date) + "</p><table><tr><th>商品</th><th>厂号</th><th>件数</th>"
                + "<th>总重量</th><th>单价</th><th>金额</th></tr>" + rows + "<tr><td>合计</td><td></td><td>" + count
                + "</td><td></td><td></td><td>" + Store.money(money) + "</td></tr></table>");
    }

    private static String head(Task t) {
        StringBuilder sb = new StringBuilder("<h3>").append(esc(t.shop_name)).append("</h3><table>");
        row(sb, "公司名称", t.company);
        row(sb, "客户", t.customer);
        row(sb, "厂号", t.number);
        row(sb, "单价", t.price + "元/" + t.unit);
        row(sb, "件数", t.total + "件");
        if (t.specification_type == 2) row(sb, "单件重量", t.singleton_weight + t.unit);
        row(sb, "总重量", t.total_weight + t.unit);
        row(sb, "合计", t.total_price + "元");
        row(sb, "备注", t.remark);
        row(sb, "日期", t.created_at);
        return sb.append("</table>").toString();
    }

    /** Each weight with its photo, if it has one. */
    private static String photos(Task t) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < t.content.size(); i++) {
            String image = t.content_image.get(i).image;
            sb.append("<p>").append(i + 1).append(". ").append(esc(t.content.get(i))).append(esc(t.unit)).append("</p>");
            if (image != null && !image.isEmpty()) sb.append("<img src=\"").append(esc(image)).append("\">");
        }
        return sb.toString();
    }

    private static void row(StringBuilder sb, String name, String value) {
        sb.append("<tr><th>").append(name).append("</th><td>").append(esc(value)).append("</td></tr>");
    }

    /** The weights, five to a row, each with its number. */
    private static String grid(List<String> weights) {
        StringBuilder sb = new StringBuilder("<table>");
        for (int i = 0; i < weights.size(); i++) {
            if (i % 5 == 0) sb.append(i > 0 ? "</tr><tr>" : "<tr>");
            sb.append("<td><small>").append(i + 1).append("</small><br>").append(esc(weights.get(i))).append("</td>");
        }
        return sb.append(weights.isEmpty() ? "" : "</tr>").append("</table>").toString();
    }

    private static String html(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>" + esc(title) + "</title>"
                + "<style>body{font-family:sans-serif;margin:12px}table{border-collapse:collapse;width:100%;margin:8px 0}"
                + "td,th{border:1px solid #ccc;padding:4px;text-align:center}img{max-width:100%}</style></head><body>"
                + body + "</body></html>";
    }

    private static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
