// Stand-in for the app's backend (开工宝 server): a small HTTP server with its state in memory, implementing the
// API the clients under zfwsupport/http call (see shared gaps/api.md). No SMS is sent: issued codes are logged.
// Starting tasks come from tasks.json beside this class; dates there are day offsets from the server's today.
package org.veldetix.zfw.kaigongbao.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZFWServer {

    // errorcode
    static final String OK = "00", BAD_PARAM = "01", BAD_PASSWORD = "02", BAD_CODE = "03", BAD_TOKEN = "04",
            BAD_ACCOUNT = "05", QUOTA_FULL = "06", BAD_STATE = "07", UNVERIFIED = "10";
    // ZFWUser.user_state
    static final String USER_NEW = "0", USER_PASS = "1", USER_REVIEW = "4";
    // MyTask.state
    static final String UT_UN = "0", UT_CANCEL = "1", UT_ING = "2", UT_FINISHED = "3", UT_UN_EVALUATE = "4", UT_EVALUATED = "5";

    static final Map<String, String> PROFESSIONS = names("0", "水电工", "1", "木工", "2", "泥水工", "3", "漆工", "4", "杂工");
    static final Map<String, String> WORK_YEARS = names("0", "1~2年", "1", "2~5年", "2", "5~10年", "3", "10年以上");
    static final Map<String, String> SEXES = names("0", "男", "1", "女");
    static final Map<String, String> USER_STATES = names(USER_NEW, "未认证", USER_PASS, "已认证", USER_REVIEW, "认证中");
    static final Map<String, String> TASK_STATES = names("0", "招工中", "1", "施工中", "2", "已完工");
    static final Map<String, String> UT_STATES = names(UT_UN, "未开工", UT_CANCEL, "取消", UT_ING, "进行中",
            UT_FINISHED, "已完成", UT_UN_EVALUATE, "待评价", UT_EVALUATED, "已评价");
    static final Map<String, String> CHECKOUT_MARKS = names("0", "日结", "1", "完工结算");
    static final Map<String, String> CITIES = names("440100", "广州市", "440300", "深圳市", "440400", "珠海市",
            "440600", "佛山市", "441300", "惠州市", "441900", "东莞市", "442000", "中山市", "440700", "江门市");

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    static final long CODE_LIFE_MS = 10 * 60 * 1000;
    static final String DATA = "tasks.json";
    static final String DATA_FILE = "stubs/org/veldetix/zfw/kaigongbao/server/" + DATA;

    static class Account {
        JSONObject u = new JSONObject(true);
        String pwd, invite, channel, pushChannel;
    }

    static class Refused extends RuntimeException {
        final String code;

        Refused(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> accounts = new LinkedHashMap<>(); // phone -> account
    private final Map<String, String> tokens = new HashMap<>();          // token -> phone
    private final Map<String, String[]> codes = new HashMap<>();         // phone -> {code, expiry}
    private final List<JSONObject> tasks = new ArrayList<>();
    private final List<JSONObject> userTasks = new ArrayList<>();
    private final List<JSONObject> messages = new ArrayList<>();
    private final List<JSONObject> feedbacks = new ArrayList<>();
    private final List<JSONObject> downloads = new ArrayList<>();
    private final List<JSONObject> invitations = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final JSONObject version;
    private int nextUserId = 10001, nextUserTaskId = 50001, nextMessageId = 1;
    private int passedDays;

    private ZFWServer(int port) throws IOException {
        JSONObject data = JSON.parseObject(readData());
        version = data.getJSONObject("version");
        for (Object o : data.getJSONArray("tasks")) tasks.add(loadTask((JSONObject) o));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ZFWServer start(int port) {
        try {
            return new ZFWServer(port);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The last code "sent by SMS" to the phone, as its owner would read it; null if none. */
    public synchronized String getLastCode(String phone) {
        String[] c = codes.get(phone);
        return c == null ? null : c[0];
    }

    /** The company's reviewer approves a user whose ID was submitted (under review). */
    public synchronized boolean verifyUser(String phone) {
        Account a = accounts.get(phone);
        if (a == null || !USER_REVIEW.equals(a.u.getString("user_state"))) return false;
        a.u.put("user_state", USER_PASS);
        a.u.put("update_time", now());
        message(a, "您的身份认证已通过审核，可以报名工单了");
        return true;
    }

    /** What the company's staff see of a user beyond the app's replies: "push_channel" and the "feedbacks" sent. */
    public synchronized JSONObject getStaffView(String phone) {
        Account a = accounts.get(phone);
        JSONArray sent = new JSONArray();
        for (JSONObject f : feedbacks) if (f.getString("user_id").equals(a.u.getString("user_id"))) sent.add(f.getString("content"));
        return new JSONObject(true).fluentPut("push_channel", a.pushChannel).fluentPut("feedbacks", sent);
    }

    /** How many installs reported their download channel. */
    public synchronized int getDownloadRecords() {
        return downloads.size();
    }

    /** Lets days go by: work periods start and finish as the calendar moves on. */
    public synchronized void passDays(int days) {
        passedDays += days;
    }

    public static void main(String[] args) {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("ZFWServer listening on 127.0.0.1:" + (args.length > 0 ? args[0] : "18080"));
    }

    // ---------------------------------------------------------------- HTTP

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String raw = ex.getRequestURI().getPath();
            if (raw.startsWith("/uploads/") && files.containsKey(raw.substring(9))) {
                byte[] b = files.get(raw.substring(9));
                ex.getResponseHeaders().set("Content-Type", raw.endsWith(".png") ? "image/png" : "image/jpeg");
                send(ex, 200, b);
                return;
            }
            Map<String, String> p = new HashMap<>();
            Map<String, Object[]> upload = new HashMap<>();
            parseQuery(ex.getRequestURI().getRawQuery(), p);
            byte[] body = ex.getRequestBody().readAllBytes();
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data")) parseMultipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), p, upload);
            else parseQuery(new String(body, StandardCharsets.UTF_8), p);
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + getPort());
            JSONObject reply;
            try {
                reply = route(raw.toLowerCase().replaceFirst("^/index\\.php", "").replaceAll("/+$", ""), p, upload, base);
                if (reply == null) {
                    send(ex, 404, "{\"errorcode\":\"01\",\"msg\":\"接口不存在\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
            } catch (Refused r) {
                reply = new JSONObject(true);
                reply.put("errorcode", r.code);
                reply.put("msg", r.getMessage());
            }
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            send(ex, 200, reply.toJSONString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "{\"errorcode\":\"99\",\"msg\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject route(String path, Map<String, String> p, Map<String, Object[]> upload, String base) {
        switch (path) {
            case "/home/login/login": return login(p);
            case "/sms/api/checkverifycode": checkCode(p.get("phone"), p.get("code"), false); return ok("验证码正确");
            case "/home/index/adddownloadrecord": return addDownloadRecord(p);
            case "/home/index/getvericode": return getVeriCode(p);
            case "/home/index/userreg": return register(p);
            case "/home/index/resetpass": return resetPass(p);
            case "/home/index/adduserinfo": return addUserInfo(p);
            case "/home/index/getversioninfo": return versionInfo(p, base);
            case "/home/upload/uploadimg": return upload(upload.get("file"), base);
            case "/home/user/getuserinfo": return ok("成功").fluentPut("resultObject", userJson(user(p)));
            case "/home/user/updateuser": return updateUser(p);
            case "/home/user/sendfeedback": return feedback(p);
            case "/home/user/sendrecommendmsg": return recommend(p);
            case "/home/user/getmessagelog": return messageLog(p);
            case "/home/task/gettasklist": return taskList(p);
            case "/home/task/dealtask": return dealTask(p);
            case "/home/task/getusertasklist": return userTaskList(p);
            default: return null;
        }
    }

    private static void send(HttpExchange ex, int status, byte[] b) throws IOException {
        ex.sendResponseHeaders(status, b.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(b);
        }
    }

    private static void parseQuery(String q, Map<String, String> p) {
        if (q == null || q.isEmpty()) return;
        for (String pair : q.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) p.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
    private static final Pattern PART_FILE = Pattern.compile("filename=\"([^\"]*)\"");

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> p, Map<String, Object[]> upload) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length + 2;
            int next = indexOf(body, delim, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, headEnd + 4, next - 2);
            Matcher name = PART_NAME.matcher(head), file = PART_FILE.matcher(head);
            if (name.find()) {
                if (file.find()) upload.put(name.group(1), new Object[]{file.group(1), content});
                else p.put(name.group(1), new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- users

    private JSONObject login(Map<String, String> p) {
        String phone = p.get("account"), pwd = p.get("password");
        if (isEmpty(phone) || isEmpty(pwd)) throw new Refused(BAD_PARAM, "请输入账号和密码");
        Account a = accounts.get(phone);
        if (a == null) throw new Refused(BAD_ACCOUNT, "该手机号尚未注册");
        if (!a.pwd.equals(pwd)) throw new Refused(BAD_PASSWORD, "账号或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, phone);
        return ok("登录成功").fluentPut("token", token).fluentPut("resultObject", userJson(a));
    }

    private JSONObject getVeriCode(Map<String, String> p) {
        String phone = p.get("account");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Refused(BAD_PARAM, "请输入正确的手机号码");
        boolean registered = accounts.containsKey(phone);
        if ("1".equals(p.get("isIgnore")) && registered) throw new Refused(BAD_ACCOUNT, "该手机号已注册");
        if (!"1".equals(p.get("isIgnore")) && !registered) throw new Refused(BAD_ACCOUNT, "该手机号尚未注册");
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(phone, new String[]{code, String.valueOf(System.currentTimeMillis() + CODE_LIFE_MS)});
        System.out.println("code for " + phone + ": " + code);
        return ok("验证码已发送");
    }

    private void checkCode(String phone, String code, boolean consume) {
        String[] c = phone == null ? null : codes.get(phone);
        if (c == null || isEmpty(code)) throw new Refused(BAD_CODE, "请先获取验证码");
        if (Long.parseLong(c[1]) < System.currentTimeMillis()) throw new Refused(BAD_CODE, "验证码已过期，请重新获取");
        if (!c[0].equals(code)) throw new Refused(BAD_CODE, "验证码错误");
        if (consume) codes.remove(phone);
    }

    private JSONObject register(Map<String, String> p) {
        String phone = p.get("account"), pwd = p.get("password"), invite = p.get("invitationCode");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Refused(BAD_PARAM, "请输入正确的手机号码");
        if (accounts.containsKey(phone)) throw new Refused(BAD_ACCOUNT, "该手机号已注册");
        if (pwd == null || pwd.length() < 6) throw new Refused(BAD_PARAM, "密码至少6位");
        Account referee = null;
        if (!isEmpty(invite)) {
            for (Account r : accounts.values()) if (invite.equalsIgnoreCase(r.invite)) referee = r;
            if (referee == null) throw new Refused(BAD_PARAM, "邀请码无效");
        }
        checkCode(phone, p.get("vericode"), true);
        Account a = new Account();
        a.pwd = pwd;
        a.channel = p.get("channel");
        a.invite = Integer.toString(nextUserId, 36).toUpperCase(); // 邀请码由用户编号而来，不会重复
        String t = now();
        JSONObject u = a.u;
        u.put("user_id", String.valueOf(nextUserId++));
        u.put("phone", phone);
        for (String k : new String[]{"user_name", "sex", "age", "city_code", "head_pic_name", "head_pic_path", "head_pic_url",
                "profession", "working_years", "identity_card", "credit_card", "id_card_front", "identify_pic_name",
                "identify_pic_path", "credit_pic_name", "credit_pic_path", "qr_code_path"}) u.put(k, "");
        u.put("role_code", "1");
        u.put("user_state", USER_NEW);
        u.put("user_level", "1");
        u.put("reg_time", t);
        u.put("update_time", t);
        u.put("qr_code", "kaigongbao://register?invitationCode=" + a.invite);
        u.put("referee", referee == null ? "" : referee.u.getString("user_id"));
        u.put("referee_name", referee == null ? "" : displayName(referee));
        accounts.put(phone, a);
        message(a, "欢迎注册开工宝，请完善个人信息并完成身份认证");
        if (referee != null) message(referee, "您邀请的工友" + phone.substring(0, 3) + "****" + phone.substring(7) + "已注册开工宝");
        return ok("注册成功");
    }

    private JSONObject resetPass(Map<String, String> p) {
        String phone = p.get("account"), pwd = p.get("newPassword");
        Account a = phone == null ? null : accounts.get(phone);
        if (a == null) throw new Refused(BAD_ACCOUNT, "该手机号尚未注册");
        if (pwd == null || pwd.length() < 6) throw new Refused(BAD_PARAM, "密码至少6位");
        checkCode(phone, p.get("vericode"), true);
        a.pwd = pwd;
        tokens.values().removeIf(phone::equals);
        a.u.put("update_time", now());
        return ok("密码已重置");
    }

    private JSONObject addUserInfo(Map<String, String> p) {
        Account a = p.get("account") == null ? null : accounts.get(p.get("account"));
        if (a == null) throw new Refused(BAD_ACCOUNT, "该手机号尚未注册");
        String prof = p.get("profession");
        if (!isEmpty(prof) && !PROFESSIONS.containsKey(prof)) throw new Refused(BAD_PARAM, "工种不正确");
        String[][] map = {{"name", "user_name"}, {"identityCard", "identity_card"}, {"profession", "profession"},
                {"cityCode", "city_code"}, {"workingYears", "working_years"}, {"idCardFront", "id_card_front"},
                {"idCardBack", "credit_pic_path"}};
        boolean identity = false;
        for (String[] m : map) {
            String v = p.get(m[0]);
            if (isEmpty(v)) continue;
            a.u.put(m[1], v);
            identity |= m[0].startsWith("idCard") || m[0].equals("identityCard");
        }
        if (identity && !USER_PASS.equals(a.u.getString("user_state")) && !USER_REVIEW.equals(a.u.getString("user_state"))) {
            a.u.put("user_state", USER_REVIEW);
            message(a, "身份信息已提交，请等待审核");
        }
        a.u.put("update_time", now());
        return ok("保存成功");
    }

    private JSONObject updateUser(Map<String, String> p) {
        Account a = user(p);
        String[][] map = {{"name", "user_name"}, {"sex", "sex"}, {"age", "age"}, {"workingYears", "working_years"},
                {"headPicUrl", "head_pic_url"}, {"profession", "profession"}};
        boolean changed = false;
        if (p.containsKey("profession") && !PROFESSIONS.containsKey(p.get("profession"))) throw new Refused(BAD_PARAM, "工种不正确");
        for (String[] m : map) {
            if (!p.containsKey(m[0])) continue;
            a.u.put(m[1], p.get(m[0]));
            changed = true;
        }
        if (p.containsKey("channelId")) {
            a.pushChannel = p.get("channelId");
            changed = true;
        }
        if (!changed) throw new Refused(BAD_PARAM, "没有要修改的内容");
        a.u.put("update_time", now());
        return ok("修改成功").fluentPut("resultObject", userJson(a));
    }

    private JSONObject upload(Object[] file, String base) {
        if (file == null || ((byte[]) file[1]).length == 0) throw new Refused(BAD_PARAM, "请选择要上传的图片");
        String ext = String.valueOf(file[0]).toLowerCase().endsWith(".png") ? ".png" : ".jpg";
        String name = UUID.randomUUID().toString().replace("-", "") + ext;
        files.put(name, (byte[]) file[1]);
        return ok("上传成功").fluentPut("resultObject", new JSONObject().fluentPut("url", base + "/uploads/" + name));
    }

    private JSONObject versionInfo(Map<String, String> p, String base) {
        if (!"android".equalsIgnoreCase(p.get("platform"))) throw new Refused(BAD_PARAM, "不支持的平台");
        JSONObject v = new JSONObject(true);
        v.put("versionCode", version.getIntValue("versionCode"));
        v.put("versionName", version.getString("versionName"));
        v.put("url", base + "/download/kaigongbao-" + version.getString("versionName") + ".apk");
        v.put("content", version.getString("content"));
        return ok("成功").fluentPut("resultObject", v);
    }

    private JSONObject addDownloadRecord(Map<String, String> p) {
        if (isEmpty(p.get("channel"))) throw new Refused(BAD_PARAM, "渠道不能为空");
        downloads.add(new JSONObject().fluentPut("channel", p.get("channel")).fluentPut("create_time", now()));
        return ok("成功");
    }

    private JSONObject feedback(Map<String, String> p) {
        Account a = user(p);
        String content = p.get("content");
        if (content == null || content.trim().isEmpty()) throw new Refused(BAD_PARAM, "反馈内容不能为空");
        feedbacks.add(new JSONObject().fluentPut("user_id", a.u.getString("user_id")).fluentPut("content", content.trim())
                .fluentPut("create_time", now()));
        return ok("感谢您的反馈");
    }

    private JSONObject recommend(Map<String, String> p) {
        Account a = user(p);
        String phone = p.get("account");
        if (phone == null || !phone.matches("1\\d{10}")) throw new Refused(BAD_PARAM, "请输入正确的手机号码");
        if (accounts.containsKey(phone)) throw new Refused(BAD_ACCOUNT, "该工友已注册开工宝");
        String text = displayName(a) + "邀请您加入开工宝，注册时填写邀请码" + a.invite;
        invitations.add(new JSONObject().fluentPut("user_id", a.u.getString("user_id")).fluentPut("phone", phone)
                .fluentPut("msg", text).fluentPut("create_time", now()));
        System.out.println("invitation sms for " + phone + ": " + text);
        return ok("邀请短信已发送");
    }

    private JSONObject messageLog(Map<String, String> p) {
        String id = user(p).u.getString("user_id");
        JSONArray list = new JSONArray();
        for (int i = messages.size() - 1; i >= 0; i--)
            if (id.equals(messages.get(i).getString("user_id"))) list.add(messages.get(i));
        return ok("成功").fluentPut("resultObject", new JSONObject().fluentPut("messageList", list));
    }

    private Account user(Map<String, String> p) {
        String phone = p.get("token") == null ? null : tokens.get(p.get("token"));
        if (phone == null) throw new Refused(BAD_TOKEN, "登录已失效，请重新登录");
        Account a = accounts.get(phone);
        for (JSONObject ut : userTasks) if (ut.getString("accept_user_id").equals(a.u.getString("user_id"))) advance(ut, a);
        return a;
    }

    private JSONObject userJson(Account a) {
        JSONObject u = new JSONObject(true);
        u.putAll(a.u);
        u.put("pwd", "");
        u.put("user_state_name", USER_STATES.get(u.getString("user_state")));
        u.put("profession_name", label(PROFESSIONS, u.getString("profession")));
        u.put("working_years_name", label(WORK_YEARS, u.getString("working_years")));
        u.put("sex_name", label(SEXES, u.getString("sex")));
        u.put("city_name", label(CITIES, u.getString("city_code")));
        u.put("role_code_name", "工人");
        return u;
    }

    private void message(Account a, String text) {
        messages.add(new JSONObject(true).fluentPut("message_id", String.valueOf(nextMessageId++))
                .fluentPut("user_id", a.u.getString("user_id")).fluentPut("msg", text).fluentPut("create_time", now()));
    }

    // ---------------------------------------------------------------- tasks

    private JSONObject loadTask(JSONObject src) {
        LocalDate today = LocalDate.now();
        JSONObject t = new JSONObject(true);
        t.putAll(src);
        t.remove("details");
        String published = today.minusDays(src.getIntValue("published_days_ago")).atTime(9, 0).format(TIME);
        t.put("publish_time", published);
        JSONArray details = new JSONArray();
        LocalDate first = null, last = null;
        for (Object o : src.getJSONArray("details")) {
            JSONObject d = new JSONObject(true);
            d.putAll((JSONObject) o);
            LocalDate s = today.plusDays(d.getIntValue("start")), f = s.plusDays(d.getIntValue("days") - 1);
            d.put("task_id", t.getString("task_id"));
            d.put("detail_start_date", s.format(DAY));
            d.put("detail_finish_date", f.format(DAY));
            d.put("time_limit", d.getString("days"));
            d.put("create_time", published);
            details.add(d);
            first = first == null || s.isBefore(first) ? s : first;
            last = last == null || f.isAfter(last) ? f : last;
        }
        t.put("details", details);
        t.put("task_start_date", first.format(DAY));
        t.put("task_finish_date", last.format(DAY));
        t.put("task_limit", String.valueOf(last.toEpochDay() - first.toEpochDay() + 1));
        return t;
    }

    private static final String[] TASK_KEYS = {"task_id", "task_name", "task_desc", "task_level", "task_type", "publish_time",
            "publisher_id", "publisher_name", "task_start_date", "task_finish_date", "task_limit", "task_position_map",
            "overseer_id", "overseer", "overseer_phone"};
    private static final String[] DETAIL_KEYS = {"task_detail_id", "task_id", "profession", "task_detail_desc", "detail_start_date",
            "detail_finish_date", "start_time", "finish_time", "create_time", "reward_point", "checkout_mark", "time_limit",
            "price", "accept_standard", "work_quota"};

    private JSONObject taskJson(JSONObject t) {
        JSONObject o = new JSONObject(true);
        for (String k : TASK_KEYS) o.put(k, t.getString(k));
        String state = taskState(t);
        o.put("task_state", state);
        o.put("task_state_name", TASK_STATES.get(state));
        // the overseer's rating: the starting figures plus every rating given since
        double sum = t.getDoubleValue("overseer_avg_level") * t.getIntValue("overseer_task_count");
        int count = t.getIntValue("overseer_task_count");
        for (JSONObject ut : userTasks) {
            if (!UT_EVALUATED.equals(ut.getString("state"))) continue;
            if (!task(ut.getString("task_id")).getString("overseer_id").equals(t.getString("overseer_id"))) continue;
            sum += Double.parseDouble(ut.getString("eval_level"));
            count++;
        }
        o.put("overseer_avg_level", String.format("%.1f", count == 0 ? 0 : sum / count));
        o.put("overseer_task_count", String.valueOf(count));
        return o;
    }

    private JSONObject detailJson(JSONObject d) {
        JSONObject o = new JSONObject(true);
        for (String k : DETAIL_KEYS) o.put(k, d.getString(k));
        o.put("profession_name", PROFESSIONS.get(d.getString("profession")));
        o.put("checkout_mark_name", CHECKOUT_MARKS.get(d.getString("checkout_mark")));
        o.put("work_surplus_quota", surplus(d));
        return o;
    }

    private JSONObject hallJson(JSONObject t, Account a) {
        JSONObject o = taskJson(t);
        JSONArray list = new JSONArray();
        for (Object d : t.getJSONArray("details")) list.add(detailJson((JSONObject) d));
        o.put("taskDetailList", list);
        JSONObject mine = activeUserTask(a, t.getString("task_id"));
        o.put("isAccepted", mine == null ? 0 : 1);
        o.put("user_task_id", mine == null ? "" : mine.getString("user_task_id"));
        return o;
    }

    private String taskState(JSONObject t) {
        LocalDate today = today();
        if (today.isBefore(LocalDate.parse(t.getString("task_start_date")))) return "0";
        return today.isAfter(LocalDate.parse(t.getString("task_finish_date"))) ? "2" : "1";
    }

    private int surplus(JSONObject d) {
        int taken = 0;
        for (JSONObject ut : userTasks)
            if (ut.getString("task_detail_id").equals(d.getString("task_detail_id")) && !UT_CANCEL.equals(ut.getString("state"))) taken++;
        return d.getIntValue("work_quota") - taken;
    }

    private JSONObject task(String id) {
        for (JSONObject t : tasks) if (t.getString("task_id").equals(id)) return t;
        return null;
    }

    private JSONObject detail(JSONObject t, String id) {
        if (t != null) for (Object d : t.getJSONArray("details"))
            if (((JSONObject) d).getString("task_detail_id").equals(id)) return (JSONObject) d;
        return null;
    }

    private JSONObject activeUserTask(Account a, String taskId) {
        for (JSONObject ut : userTasks)
            if (ut.getString("accept_user_id").equals(a.u.getString("user_id")) && ut.getString("task_id").equals(taskId)
                    && !UT_CANCEL.equals(ut.getString("state"))) return ut;
        return null;
    }

    /** Moves a joined task along the calendar: 未开工 → 进行中 on the start day, → 待评价 after the finish day. */
    private void advance(JSONObject ut, Account a) {
        String s = ut.getString("state");
        if (!UT_UN.equals(s) && !UT_ING.equals(s)) return;
        JSONObject t = task(ut.getString("task_id")), d = detail(t, ut.getString("task_detail_id"));
        LocalDate today = today();
        if (today.isAfter(LocalDate.parse(d.getString("detail_finish_date")))) {
            setState(ut, UT_UN_EVALUATE);
            message(a, "工单「" + t.getString("task_name") + "」已完工，请对监理进行评价");
        } else if (UT_UN.equals(s) && !today.isBefore(LocalDate.parse(d.getString("detail_start_date")))) {
            setState(ut, UT_ING);
            message(a, "工单「" + t.getString("task_name") + "」已开工，请按时到达现场");
        }
    }

    private void setState(JSONObject ut, String state) {
        ut.put("state", state);
        ut.put("update_time", now());
    }

    private JSONObject taskList(Map<String, String> p) {
        Account a = user(p);
        JSONArray list = new JSONArray();
        if ("1".equals(p.get("queryType"))) {
            JSONObject t = task(p.get("taskId"));
            if (t == null) throw new Refused(BAD_PARAM, "工单不存在");
            list.add(hallJson(t, a));
        } else {
            String prof = a.u.getString("profession");
            List<JSONObject> open = new ArrayList<>();
            for (JSONObject t : tasks) {
                if ("2".equals(taskState(t))) continue;
                boolean trade = isEmpty(prof);
                for (Object d : t.getJSONArray("details")) trade |= prof.equals(((JSONObject) d).getString("profession"));
                if (trade) open.add(t);
            }
            open.sort(Comparator.comparing((JSONObject t) -> t.getString("publish_time")).reversed());
            int size = Math.max(1, intParam(p, "pageSize", 10)), from = (Math.max(1, intParam(p, "pageNo", 1)) - 1) * size;
            for (int i = from; i < Math.min(open.size(), from + size); i++) list.add(hallJson(open.get(i), a));
        }
        return ok("成功").fluentPut("resultList", list);
    }

    private JSONObject dealTask(Map<String, String> p) {
        Account a = user(p);
        String op = p.getOrDefault("operType", "");
        if (!op.matches("[012]")) throw new Refused(BAD_PARAM, "操作类型不正确");
        if (op.equals("0")) {
            if (!USER_PASS.equals(a.u.getString("user_state"))) throw new Refused(UNVERIFIED, "你的账号尚未认证");
            JSONObject t = task(p.get("taskId")), d = detail(t, p.get("taskDetailId"));
            if (d == null) throw new Refused(BAD_PARAM, "工单不存在");
            if (!d.getString("profession").equals(a.u.getString("profession"))) throw new Refused(BAD_STATE, "您的工种与该工单不符");
            if (today().isAfter(LocalDate.parse(d.getString("detail_finish_date")))) throw new Refused(BAD_STATE, "该工单已结束");
            if (activeUserTask(a, t.getString("task_id")) != null) throw new Refused(BAD_STATE, "您已加入该工单");
            if (surplus(d) <= 0) throw new Refused(QUOTA_FULL, "该工种名额已满");
            JSONObject ut = new JSONObject(true);
            String now = now();
            ut.put("user_task_id", String.valueOf(nextUserTaskId++));
            ut.put("task_detail_id", d.getString("task_detail_id"));
            ut.put("task_id", t.getString("task_id"));
            ut.put("accept_user_id", a.u.getString("user_id"));
            ut.put("accept_time", now);
            ut.put("update_time", now);
            ut.put("state", UT_UN);
            for (String k : new String[]{"cancel_reason", "evaluation", "eval_level", "other_opinion"}) ut.put(k, "");
            userTasks.add(ut);
            message(a, "您已成功报名工单「" + t.getString("task_name") + "」，开工日期" + d.getString("detail_start_date"));
            advance(ut, a);
            return ok("报名成功");
        }
        JSONObject ut = null;
        for (JSONObject x : userTasks)
            if (x.getString("user_task_id").equals(p.get("userTaskId")) && x.getString("accept_user_id").equals(a.u.getString("user_id"))) ut = x;
        if (ut == null) throw new Refused(BAD_PARAM, "工单不存在");
        String name = task(ut.getString("task_id")).getString("task_name");
        if (op.equals("1")) {
            if (!UT_UN.equals(ut.getString("state"))) throw new Refused(BAD_STATE, "工单当前状态为" + UT_STATES.get(ut.getString("state")) + "，不能取消");
            if (isEmpty(p.get("cancelReason"))) throw new Refused(BAD_PARAM, "请选择取消原因");
            ut.put("cancel_reason", p.get("cancelReason"));
            setState(ut, UT_CANCEL);
            message(a, "您已取消工单「" + name + "」");
            return ok("取消成功");
        }
        if (!UT_UN_EVALUATE.equals(ut.getString("state"))) throw new Refused(BAD_STATE, "该工单暂不能评价");
        float level;
        try {
            level = Float.parseFloat(p.get("evalLevel"));
        } catch (RuntimeException e) {
            level = -1;
        }
        if (level <= 0 || level > 5) throw new Refused(BAD_PARAM, "请选择评分");
        ut.put("eval_level", String.valueOf(level));
        ut.put("evaluation", p.getOrDefault("evaluation", ""));
        ut.put("other_opinion", p.getOrDefault("otherOpinion", ""));
        setState(ut, UT_EVALUATED);
        message(a, "您已评价工单「" + name + "」");
        return ok("评价成功");
    }

    private JSONObject userTaskList(Map<String, String> p) {
        Account a = user(p);
        String order = p.getOrDefault("orderState", "-1"), query = p.getOrDefault("queryType", "0");
        List<String> wanted;
        switch (order) {
            case "-1": wanted = List.of(UT_UN, UT_ING, UT_FINISHED, UT_UN_EVALUATE, UT_EVALUATED); break;
            case "0": wanted = List.of(UT_UN, UT_ING); break;
            case "1": wanted = List.of(UT_FINISHED, UT_UN_EVALUATE, UT_EVALUATED); break;
            case "2": wanted = List.of(UT_UN_EVALUATE); break;
            default: throw new Refused(BAD_PARAM, "查询状态不正确");
        }
        if (!query.equals("0") && !query.equals("1")) throw new Refused(BAD_PARAM, "查询类型不正确");
        int finished = 0, unfinished = 0, unrated = 0;
        List<JSONObject> mine = new ArrayList<>();
        for (JSONObject ut : userTasks) {
            if (!ut.getString("accept_user_id").equals(a.u.getString("user_id"))) continue;
            String s = ut.getString("state");
            if (s.equals(UT_UN) || s.equals(UT_ING)) unfinished++;
            else if (!s.equals(UT_CANCEL)) finished++;
            if (s.equals(UT_UN_EVALUATE)) unrated++;
            if (wanted.contains(s)) mine.add(ut);
        }
        mine.sort(Comparator.comparing((JSONObject ut) -> finishedGroup(ut.getString("state")))
                .thenComparing(ut -> ut.getString("accept_time"), Comparator.reverseOrder()));
        JSONArray list = new JSONArray();
        for (JSONObject ut : mine) {
            JSONObject t = task(ut.getString("task_id")), d = detail(t, ut.getString("task_detail_id"));
            JSONObject o = new JSONObject(true);
            if (query.equals("1")) {
                o.put("task_id", t.getString("task_id"));
                o.put("task_detail_id", d.getString("task_detail_id"));
                o.put("task_detail_desc", d.getString("task_detail_desc"));
                o.put("detail_start_date", d.getString("detail_start_date"));
                o.put("detail_finish_date", d.getString("detail_finish_date"));
                o.put("price", d.getString("price"));
                o.put("task_state", ut.getString("state"));
            } else {
                o.putAll(ut);
                o.put("state_name", UT_STATES.get(ut.getString("state")));
                o.put("cancel_reason_name", ut.getString("cancel_reason"));
                o.put("evaluation_name", ut.getString("evaluation"));
                o.put("taskInfo", taskJson(t));
                o.put("taskDetailInfo", detailJson(d));
            }
            list.add(o);
        }
        JSONObject stat = new JSONObject(true).fluentPut("finishNum", String.valueOf(finished))
                .fluentPut("unfinishNum", String.valueOf(unfinished)).fluentPut("unevaluationNum", String.valueOf(unrated));
        return ok("成功").fluentPut("resultList", list).fluentPut("resultObject", stat);
    }

    private static int finishedGroup(String state) {
        return state.equals(UT_UN) || state.equals(UT_ING) || state.equals(UT_CANCEL) ? 0 : 1;
    }

    // ---------------------------------------------------------------- helpers

    private LocalDate today() {
        return LocalDate.now().plusDays(passedDays);
    }

    private String now() {
        return LocalDateTime.now().plusDays(passedDays).format(TIME);
    }

    private static JSONObject ok(String msg) {
        return new JSONObject(true).fluentPut("errorcode", OK).fluentPut("msg", msg);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String label(Map<String, String> names, String code) {
        return code == null ? "" : names.getOrDefault(code, "");
    }

    private static String displayName(Account a) {
        String name = a.u.getString("user_name");
        return isEmpty(name) ? a.u.getString("phone") : name;
    }

    private static int intParam(Map<String, String> p, String key, int def) {
        try {
            return Integer.parseInt(p.get(key));
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static Map<String, String> names(String... kv) {
        Map<String, String> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    private static String readData() throws IOException {
        try (InputStream in = ZFWServer.class.getResourceAsStream(DATA)) {
            if (in != null) return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        return new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
    }
}
