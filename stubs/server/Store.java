// Stand-in for the app's backend server: the in-memory state of the replacement server.
package server;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the server holds, for the life of the process. The fields are public so that tests
 * can read what the app stored and set what only tests may set (a user's VIP expiry).
 */
public class Store {

    public static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public final Map<String, User> users = new LinkedHashMap<>();     // by mobile
    public final Map<String, Token> tokens = new LinkedHashMap<>();   // by token text
    public final List<SmsCode> smsCodes = new ArrayList<>();          // every code sent, oldest first
    public final Map<Integer, Task> tasks = new LinkedHashMap<>();    // by id
    public final Map<Integer, Preset> presets = new LinkedHashMap<>(); // by id
    public final List<Backup> backups = new ArrayList<>();
    public final List<Order> orders = new ArrayList<>();
    public final Map<String, Upload> uploads = new LinkedHashMap<>(); // by file name
    public final List<VipCard> vipCards = new ArrayList<>(List.of(
            new VipCard("1", "月卡", "30.00", 30),
            new VipCard("2", "季卡", "80.00", 90),
            new VipCard("3", "年卡", "298.00", 365)));

    // The ads the server lists: none unless a test sets them (splash ad: id, state, interval, time,
    // image, url, web_title; pop-up ad: id, image, interval, title, url; banner: id, img, url, name, content).
    public Map<String, Object> advert;
    public Map<String, Object> homeAd;
    public final List<Map<String, Object>> banners = new ArrayList<>();

    // The share page the server offers (its url and title are the server's share.html): its id and
    // when it was last updated, which a test may change, and the share-click calls it has had.
    public String shareId = "1";
    public String shareUpdated = now();
    public int shareClicks;

    public int appVersion = 403;            // the newest build of the app the server offers
    public String appVersionName = "4.0.3";
    public String appUrl = "";              // its apk, under the web root

    public int freeTaskQuota = 3;       // free TraditionalMode tasks per user
    public int freeQuickQuota = 3;      // free QuickPhotoMode tasks per user
    public int ttlMinutes = 43200;      // token life
    public long refreshGraceMs = 30L * 24 * 3600 * 1000; // an expired token can still be refreshed this long
    public long codeLifeMs = 10 * 60 * 1000;
    public int backupNoticeDays = 30;

    private int userSeq, taskSeq, presetSeq, orderSeq, uploadSeq;
    private final SecureRandom random = new SecureRandom();

    public static class User {
        public int id;
        public String mobile;
        public String salt;
        public String passwordHash;
        public String user_name;
        public int user_level;
        public long vipUntil;           // epoch ms; 0 = never. The server never sets it: only tests do.
        public int tasksMade;           // TraditionalMode tasks created, counted against freeTaskQuota
        public int quickTasksMade;      // QuickPhotoMode tasks created, counted against freeQuickQuota
        public boolean backupNoticeOff;
        public String shareSeen;        // "<share_id> <share_updated>" the user last recorded, by share-record
        public long createdAt = System.currentTimeMillis();

        public boolean isVip() {
            return vipUntil > System.currentTimeMillis();
        }

        public String vipTime() {
            return isVip() ? format(vipUntil) : "";
        }
    }

    public static class Token {
        public String token;
        public int userId;
        public long expiresAt;
        public boolean revoked;
        public Token next;              // the token a refresh gave for this one
    }

    public static class SmsCode {
        public String mobile;
        public String purpose;          // register, login or relieve
        public String code;
        public long expiresAt;
        public boolean used;
    }

    /** A task as the app reads it; the field names are the reply's keys. */
    public static class Task {
        public int id;
        public int user_id;
        public String share_id;
        public String order_mode = "TraditionalMode";
        public int specification_type = 1;  // 1 抄码, 2 定装
        public String shop_name = "";
        public String customer = "";
        public String company = "";
        public String number = "";
        public String unit = "";
        public String price = "0.00";
        public String remark = "";
        public String address = "";
        public String singleton_weight;
        public int total;
        public String total_weight = "0";
        public String total_price = "0.00";
        public List<String> content = new ArrayList<>();
        public List<Image> content_image = new ArrayList<>();
        public int pause;
        public int is_check;
        public int is_share;
        public String state = "0";          // "0" active, "1" recycle bin
        public String add_time;
        public String created_at;
        public String updated_at;
    }

    public static class Image {
        public String type;
        public String value;
        public String image;
        public String old_value;
        public String is_upload;
    }

    public static class Preset {
        public int id;
        public String name;
        public int uid;
        public int startNum, cutNum, decimalNum, isRounding, isKg, kgIsRounding, kgDecimalNum, isAdd;
        public double addValue;
        public int isSetBagWeight, bagWeightStartNum, bagWeightCutNum, bagWeightDecimalNum;
        public int skinWeightStartNum, skinWeightCutNum, skinWeightDecimalNum;
    }

    /** A backup request: recorded with the tasks it covers; no mail is sent. */
    public static class Backup {
        public transient int userId;
        public transient List<Integer> taskIds = new ArrayList<>();
        public String created_at;
        public String email;
        public String begin_time;
        public String end_time;
    }

    /** An order is recorded and stays unpaid: there is no payment gateway. */
    public static class Order {
        public String orderNo;
        public int userId;
        public String vipId;
        public String payType;
        public String payMode;
        public String money;
        public String status = "unpaid";
        public String created_at;
    }

    public static class Upload {
        public String name;
        public int userId;
        public Path file;
        public String url;
    }

    public static class VipCard {
        public String id;
        public String name;
        public String money;
        public int day;

        public VipCard(String id, String name, String money, int day) {
            this.id = id;
            this.name = name;
            this.money = money;
            this.day = day;
        }
    }

    public static String now() {
        return format(System.currentTimeMillis());
    }

    public static String format(long millis) {
        return new SimpleDateFormat(TIME).format(new Date(millis));
    }

    public User userById(int id) {
        for (User u : users.values()) {
            if (u.id == id) return u;
        }
        return null;
    }

    public User addUser(String mobile, String password, String name) {
        User u = new User();
        u.id = ++userSeq;
        u.mobile = mobile;
        u.user_name = name;
        setPassword(u, password);
        users.put(mobile, u);
        return u;
    }

    public void setPassword(User u, String password) {
        u.salt = randomHex(8);
        u.passwordHash = hash(u.salt, password);
    }

    public boolean checkPassword(User u, String password) {
        return u.passwordHash != null && u.passwordHash.equals(hash(u.salt, password));
    }

    public String sendCode(String mobile, String purpose) {
        SmsCode c = new SmsCode();
        c.mobile = mobile;
        c.purpose = purpose;
        c.code = String.format("%06d", random.nextInt(1000000));
        c.expiresAt = System.currentTimeMillis() + codeLifeMs;
        smsCodes.add(c);
        System.out.println("SMS " + mobile + " " + purpose + " " + c.code);
        return c.code;
    }

    /** The newest code sent to this mobile for this purpose, or null. */
    public String lastCode(String mobile, String purpose) {
        for (int i = smsCodes.size() - 1; i >= 0; i--) {
            SmsCode c = smsCodes.get(i);
            if (c.mobile.equals(mobile) && c.purpose.equals(purpose)) return c.code;
        }
        return null;
    }

    public boolean hasCode(String mobile, String purpose, String code) {
        return findCode(mobile, purpose, code) != null;
    }

    /** Consumes a matching, unused, unexpired code. */
    public boolean useCode(String mobile, String purpose, String code) {
        SmsCode c = findCode(mobile, purpose, code);
        if (c != null) c.used = true;
        return c != null;
    }

    private SmsCode findCode(String mobile, String purpose, String code) {
        for (SmsCode c : smsCodes) {
            if (!c.used && c.mobile.equals(mobile) && c.purpose.equals(purpose) && c.code.equals(code)
                    && c.expiresAt > System.currentTimeMillis()) {
                return c;
            }
        }
        return null;
    }

    public Token issueToken(User u) {
        Token t = new Token();
        t.token = randomHex(20);
        t.userId = u.id;
        t.expiresAt = System.currentTimeMillis() + ttlMinutes * 60000L;
        tokens.put(t.token, t);
        return t;
    }

    /** The user of a valid (unexpired, unrevoked) token, or null. */
    public User userByToken(String token) {
        Token t = token == null ? null : tokens.get(token);
        if (t == null || t.revoked || t.expiresAt < System.currentTimeMillis()) return null;
        return userById(t.userId);
    }

    public Task addTask(User u) {
        Task t = new Task();
        t.id = ++taskSeq;
        t.user_id = u.id;
        t.share_id = randomHex(16);
        t.created_at = t.add_time = t.updated_at = now();
        tasks.put(t.id, t);
        return t;
    }

    /** The task whose id is this text, or null. */
    public Task task(String id) {
        try {
            return tasks.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Task taskByShareId(String shareId) {
        for (Task t : tasks.values()) {
            if (t.share_id.equals(shareId)) return t;
        }
        return null;
    }

    public Preset addPreset(int uid) {
        Preset p = new Preset();
        p.id = ++presetSeq;
        p.uid = uid;
        presets.put(p.id, p);
        return p;
    }

    public Order addOrder(User u) {
        Order o = new Order();
        o.orderNo = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", ++orderSeq);
        o.userId = u.id;
        o.created_at = now();
        orders.add(o);
        return o;
    }

    public String nextUploadName(String ext) {
        return "u" + (++uploadSeq) + "_" + randomHex(6) + ext;
    }

    /** Removes a user with everything that belongs to them; the mobile becomes free again. */
    public void removeUser(User u) {
        users.remove(u.mobile);
        tokens.values().forEach(t -> t.revoked |= t.userId == u.id);
        tasks.values().removeIf(t -> t.user_id == u.id);
        presets.values().removeIf(p -> p.uid == u.id);
        backups.removeIf(b -> b.userId == u.id);
        uploads.values().removeIf(x -> x.userId == u.id);
    }

    /**
     * Recomputes what is derived from a task's weights and header: count, total weight, price
     * and the photo list kept one-to-one with the weights.
     */
    public void recompute(Task t) {
        while (t.content_image.size() > t.content.size()) {
            t.content_image.remove(t.content_image.size() - 1);
        }
        for (int i = t.content_image.size(); i < t.content.size(); i++) {
            Image img = new Image();
            img.type = "1";
            img.value = t.content.get(i);
            img.image = "";
            img.is_upload = "0";
            t.content_image.add(img);
        }
        BigDecimal weight = BigDecimal.ZERO;
        if (t.specification_type == 2) {
            weight = decimal(t.singleton_weight).multiply(BigDecimal.valueOf(t.total));
        } else {
            t.total = t.content.size();
            for (String v : t.content) {
                weight = weight.add(decimal(v));
            }
        }
        t.total_weight = plain(weight);
        t.price = money(decimal(t.price));
        t.total_price = money(weight.multiply(decimal(t.price)));
        t.updated_at = now();
    }

    public static BigDecimal decimal(String s) {
        try {
            return new BigDecimal(s.trim());
        } catch (RuntimeException e) {
            return BigDecimal.ZERO;
        }
    }

    public static String plain(BigDecimal d) {
        return d.signum() == 0 ? "0" : d.stripTrailingZeros().toPlainString();
    }

    public static String money(BigDecimal d) {
        return d.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        return hex(b);
    }

    private static String hash(String salt, String password) {
        try {
            return hex(MessageDigest.getInstance("SHA-256").digest((salt + password).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte x : bytes) sb.append(String.format("%02x", x));
        return sb.toString();
    }
}
