// A plain stand-in for the app's game server, used by the tests and the start example.
// It is not the real server: it answers the app's requests from the poems in stubs/data/poems.json.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class GameServer {
    static final int MAX = 5, RECOVER_SEC = 300, VIDEO_TILI = 2, PAGE = 10;
    static final List<String> MODES = Arrays.asList("dz", "fhl", "sj", "tk", "dt", "scset", "xc");
    static final Pattern MARK = Pattern.compile("\\p{P}"), LINE = Pattern.compile("[^\\p{P}]+\\p{P}");
    static final String DEFAULT_VERSION =
            "{\"status\":0,\"versionname\":\"1.0\",\"forceupdate\":\"0\",\"note\":\"\",\"url\":\"\",\"dloadtype\":\"\"}";

    /** Shapes of poems.json. */
    static final class Poem { String gsid, title, author, chaodai, zhengwen, zhushi, intro; List<String> cids, modes; }
    static final class Group { String cid, cname, islock, icon; int grouptype; boolean hot; }
    static final class Data { List<Poem> poems; List<Group> groups; List<String> fhlWords; }
    /** A unit of level content: a couplet, a line or a quatrain of one poem, with its marks. */
    static final class Unit {
        final Poem poem; final String text;
        Unit(Poem poem, String text) { this.poem = poem; this.text = text; }
    }
    static final class User {
        final Map<String, Integer> solved = new HashMap<>(), served = new HashMap<>(), right = new HashMap<>();
        final Map<String, long[]> tili = new HashMap<>(); // mtype -> {tili, anchor millis}
        final List<String> ads = new ArrayList<>(), feedback = new ArrayList<>();
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Data data;
    private final List<Poem> poems = new ArrayList<>();              // gsid order
    private final Map<String, List<Unit>> units = new HashMap<>();   // per mode
    private final List<Character> corpus;                           // distinct non-mark characters
    private final Map<String, User> users = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Integer> requests = new HashMap<>();     // per action
    private int nextId = 10001;
    private Long clock;
    private String versionReply = DEFAULT_VERSION;
    private HttpServer http;
    private ExecutorService executor;

    private GameServer(Data data) {
        this.data = data;
        poems.addAll(data.poems);
        Collections.sort(poems, (a, b) -> Long.compare(Long.parseLong(a.gsid), Long.parseLong(b.gsid)));
        TreeSet<Character> chars = new TreeSet<>();
        for (String m : MODES) units.put(m, new ArrayList<Unit>());
        for (Poem p : poems) {
            for (char c : strip(p.zhengwen).toCharArray()) chars.add(c);
            List<String> lines = lines(p.zhengwen);
            int len = lines.isEmpty() ? 0 : strip(lines.get(0)).length();
            for (String m : p.modes) {
                List<Unit> list = units.get(m);
                if (list == null) continue;
                int step = m.equals("scset") || m.equals("xc") ? 4 : (m.equals("dz") || m.equals("fhl")) && len == 7 ? 1 : 2;
                for (int i = 0; i + step <= lines.size(); i += step) {
                    StringBuilder sb = new StringBuilder();
                    for (int j = i; j < i + step; j++) sb.append(lines.get(j));
                    list.add(new Unit(p, sb.toString()));
                }
            }
        }
        corpus = new ArrayList<>(chars);
    }

    // ---- public API for tests ----

    public static GameServer start() {
        try {
            GameServer s = new GameServer(load());
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            s.executor = Executors.newSingleThreadExecutor(r -> {
                Thread t = new Thread(r, "standin-game-server");
                t.setDaemon(true);
                return t;
            });
            s.http.setExecutor(s.executor);
            s.http.createContext("/", s::serve);
            s.http.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort(); }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public synchronized void setClock(long epochMillis) { clock = epochMillis; }

    public synchronized void advanceClock(long millis) { clock = now() + millis; }

    public synchronized long now() { return clock != null ? clock : System.currentTimeMillis(); }

    public synchronized void setVersionReply(String json) { versionReply = json != null ? json : DEFAULT_VERSION; }

    public synchronized int solved(String userid, String mtype) { return get(user(userid).solved, mtype); }

    public synchronized int served(String userid, String mtype) { return get(user(userid).served, mtype); }

    public synchronized int right(String userid, String mtype) { return get(user(userid).right, mtype); }

    public synchronized int tili(String userid, String mtype) { return (int) stamina(user(userid), mtype)[0]; }

    public synchronized List<String> feedback(String userid) { return new ArrayList<>(user(userid).feedback); }

    public synchronized List<String> adLog(String userid) { return new ArrayList<>(user(userid).ads); }

    public synchronized String userOfCode(String code) { return codes.get(code); }

    /** How many requests with this action arrived so far. */
    public synchronized int requests(String action) { return get(requests, action); }

    public synchronized String wordOfToday() { return data.fhlWords.get((int) Math.floorMod(day(), (long) data.fhlWords.size())); }

    // ---- HTTP ----

    private static Data load() throws IOException {
        InputStream in = GameServer.class.getResourceAsStream("/poems.json");
        if (in == null) in = new FileInputStream(new File("stubs/data/poems.json"));
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return new Gson().fromJson(r, Data.class);
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        String reply;
        try {
            String target = ex.getRequestURI().toString();
            int q = target.indexOf('?');
            String path = (q >= 0 ? target.substring(0, q) : target).replaceFirst("^/+", "/");
            Map<String, String> form = parseForm(ex.getRequestBody());
            synchronized (this) {
                reply = route(path, form);
            }
            if (reply == null) {
                System.err.println("stand-in server: unknown request " + path + " action=" + form.get("action"));
                reply = fail("unknown request");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = fail("server error");
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(buf.toByteArray(), StandardCharsets.UTF_8).split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                form.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (IllegalArgumentException e) {
                form.put(k, v);
            }
        }
        return form;
    }

    /** Returns the reply JSON, or null for an unknown path or action. */
    private String route(String path, Map<String, String> f) {
        String action = val(f, "action"), userid = val(f, "userid");
        if (userid.isEmpty()) userid = "0";
        requests.put(action, get(requests, action) + 1);
        switch (path.toLowerCase() + "#" + action) {
            case "/miniapp/gs/gs.ashx#queryMrGs":
                return items(Collections.singletonList(brief(poems.get((int) Math.floorMod(day(), (long) poems.size())))));
            case "/miniapp/gs/gs.ashx#queryFhlWord": return json(obj("status", 0, "word", wordOfToday()));
            case "/miniapp/gs/gs.ashx#queryFhlLevel": return items(fhlLevel());
            case "/miniapp/gs/gs.ashx#queryClassList": return classList(val(f, "grouptype"));
            case "/miniapp/gs/gs.ashx#queryGsList": {
                List<Poem> members = new ArrayList<>();
                String cid = val(f, "cid");
                for (Poem p : poems) if (p.cids.contains(cid)) members.add(p);
                return page(members, val(f, "pageno"));
            }
            case "/miniapp/gs/gs.ashx#queryGsInfo": {
                for (Poem p : poems) {
                    if (p.gsid.equals(val(f, "gsid"))) {
                        Map<String, Object> m = brief(p);
                        m.put("status", 0);
                        m.put("zhushi", p.zhushi == null ? "" : p.zhushi);
                        m.put("intro", p.intro == null ? "" : p.intro);
                        return json(m);
                    }
                }
                return fail("no such poem");
            }
            case "/miniapp/gs/gs.ashx#searchGs": {
                String kw = val(f, "keyword");
                List<Poem> found = new ArrayList<>();
                for (Poem p : poems) {
                    if (!kw.isEmpty() && (p.title.contains(kw) || p.author.contains(kw) || p.zhengwen.contains(kw))) found.add(p);
                }
                return page(found, val(f, "pageno"));
            }
            case "/miniapp/gs/gs.ashx#queryNextLevel": return nextLevel(user(userid), val(f, "mtype"));
            case "/miniapp/gs/gs.ashx#updateUserLevel": return updateLevel(user(userid), val(f, "mtype"), val(f, "level"));
            case "/miniapp/gs/gs.ashx#queryUserLevelLj": {
                User u = user(userid);
                return json(obj("status", 0, "dz", "" + (get(u.solved, "dz") + 1), "tk", "" + (get(u.solved, "tk") + 1),
                        "xc", "" + (get(u.solved, "xc") + 1), "sj", "" + (get(u.right, "sj") + 1),
                        "dt", "" + (get(u.right, "dt") + 1), "scset", "" + (get(u.right, "scset") + 1)));
            }
            case "/miniapp/com/tili.ashx#getTili":
            case "/miniapp/com/tili.ashx#deductTili":
            case "/miniapp/com/tili.ashx#addTili": return tiliAction(user(userid), action, val(f, "mtype"));
            case "/webservice/config/adconfig.ashx#getAdConfig": return json(obj("status", 0, "tl_num", "3"));
            case "/webservice/config/adaction.ashx#submitAdAction":
                user(userid).ads.add(val(f, "scene") + "|" + val(f, "adtype") + "|" + val(f, "codeid") + "|" + val(f, "clickcnt"));
                return json(obj("status", 0));
            case "/miniapp/com/vip/vip.ashx#getUserVipInfo": return json(obj("status", 0, "isvip", "0", "expire_date", ""));
            case "/webservice/account/userinfo.ashx#getUserInfo":
                return json(obj("status", 0, "headurl", "", "nickname", "诗友" + userid));
            case "/webservice/account/account.ashx#wxLogin": {
                String code = val(f, "code");
                if (code.isEmpty()) return fail("empty login code");
                String id = codes.get(code);
                if (id == null) codes.put(code, id = "" + nextId++);
                return json(obj("status", 0, "userid", id, "nickname", "诗友" + id, "headurl", ""));
            }
            case "/webservice/account/account.ashx#WriteOff":
                users.remove(userid);
                codes.values().removeAll(Collections.singleton(userid));
                return json(obj("status", 0));
            case "/webservice/base/versioncheck.ashx#versionCheck": return versionReply;
            case "/webservice/base/feedback.ashx#submitFeedback": {
                String content = val(f, "content");
                if (content.trim().isEmpty()) return fail("feedback is empty");
                user(userid).feedback.add(content);
                return json(obj("status", 0));
            }
            default: return null;
        }
    }

    // ---- poem lists ----

    private static Map<String, Object> brief(Poem p) {
        return obj("gsid", p.gsid, "title", p.title, "author", p.author, "chaodai", p.chaodai, "zhengwen", p.zhengwen);
    }

    private String items(List<Map<String, Object>> items) { return json(obj("status", 0, "items", items)); }

    private String page(List<Poem> list, String pageno) {
        int page;
        try {
            page = Math.max(1, Integer.parseInt(pageno.trim()));
        } catch (NumberFormatException e) {
            page = 1;
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = (page - 1) * PAGE; i >= 0 && i < list.size() && i < page * PAGE; i++) out.add(brief(list.get(i)));
        return items(out);
    }

    private String classList(String grouptype) {
        List<Map<String, Object>> items = new ArrayList<>(), hots = new ArrayList<>();
        for (Group g : data.groups) {
            if (!("" + g.grouptype).equals(grouptype)) continue;
            int cnt = 0;
            for (Poem p : poems) if (p.cids.contains(g.cid)) cnt++;
            Map<String, Object> m = obj("cid", g.cid, "cname", g.cname, "cnt", cnt + "首", "islock", g.islock, "icon", "");
            items.add(m);
            if (g.hot) hots.add(m);
        }
        return json(obj("status", 0, "hots", hots, "items", items));
    }

    // ---- levels ----

    private String nextLevel(User u, String mtype) {
        int index;
        String lv;
        if (mtype.equals("dz") || mtype.equals("tk") || mtype.equals("xc")) {
            index = get(u.solved, mtype);                  // level n = solved+1 uses unit n-1
            lv = "" + (index + 1);
        } else if (mtype.equals("sj") || mtype.equals("dt") || mtype.equals("scset")) {
            index = get(u.served, mtype);                  // call p uses unit p
            u.served.put(mtype, index + 1);
            lv = "" + (index + 1);
        } else {
            return fail("unknown mtype");
        }
        List<Unit> list = units.get(mtype);
        Unit unit = list.get(index % list.size());
        Map<String, Object> m = level(mtype, unit, new Random(mtype.hashCode() * 1000003L + index + 1), null);
        m.put("lv", lv);
        return json(m);
    }

    /** The 5 fhl items of today: distinct fhl units holding the word, the same for every caller. */
    private List<Map<String, Object>> fhlLevel() {
        long day = day();
        String word = wordOfToday();
        List<Unit> pool = new ArrayList<>();
        for (Unit u : units.get("fhl")) if (strip(u.text).contains(word)) pool.add(u);
        Collections.shuffle(pool, new Random(day));
        List<Map<String, Object>> out = new ArrayList<>();
        for (int i = 0; i < Math.min(5, pool.size()); i++) {
            out.add(level("fhl", pool.get(i), new Random(day * 31 + i), word.charAt(0)));
        }
        return out;
    }

    /** Builds the level fields of one unit; {@code word} is the fhl word, else null. */
    private Map<String, Object> level(String mtype, Unit unit, Random rnd, Character word) {
        Map<String, Object> m = brief(unit.poem);
        m.put("status", 0);
        List<Integer> fills = new ArrayList<>();
        List<String> grx = new ArrayList<>();
        String timian = unit.text;
        if (mtype.equals("dz") || mtype.equals("fhl")) {          // stripped indexes
            String s = strip(timian);
            List<Integer> open = new ArrayList<>();
            for (int i = 0; i < s.length(); i++) if (word == null || s.charAt(i) != word) open.add(i);
            Collections.shuffle(open, rnd);
            List<Integer> blanks = open.subList(0, Math.min(s.length() / 2, open.size()));
            for (int i = 0; i < s.length(); i++) if (!blanks.contains(i)) fills.add(i);
            grx = distractors(timian, rnd);
        } else if (mtype.equals("sj") || mtype.equals("tk") || mtype.equals("xc")) {   // raw indexes
            List<Integer> chars = new ArrayList<>();
            for (int i = 0; i < timian.length(); i++) if (!isMark(timian.charAt(i))) chars.add(i);
            Collections.shuffle(chars, rnd);
            if (mtype.equals("xc")) {
                int n = chars.size(), k = n <= 10 ? 2 : n <= 30 ? 3 : 4;
                LinkedHashSet<Character> seen = new LinkedHashSet<>();
                for (int i : chars) if (fills.size() < 2 * k && seen.add(timian.charAt(i))) fills.add(i);
            } else {
                fills.addAll(chars.subList(chars.size() / 2, chars.size()));   // the rest are the blanks
                grx = distractors(timian, rnd);
            }
            Collections.sort(fills);
        } else if (mtype.equals("dt")) {
            List<String> ls = lines(timian);
            String l1 = strip(ls.get(0)), l2 = strip(ls.get(1));
            timian = l1 + "，" + l2 + "。";
            LinkedHashSet<String> pool = new LinkedHashSet<>();
            for (Poem p : poems) {
                if (p == unit.poem) continue;
                for (String l : lines(p.zhengwen)) {
                    String bare = strip(l);
                    if (bare.length() == l2.length() && !bare.equals(l2)) pool.add(bare);
                }
            }
            List<String> options = new ArrayList<>(pool);
            Collections.shuffle(options, rnd);
            grx = new ArrayList<>(options.subList(0, Math.min(3, options.size())));
        } else {                                                      // scset: the quatrain itself
            m.put("zhengwen", unit.text);
            timian = null;
        }
        if (timian != null) m.put("timian", timian);
        m.put("fills", fills);
        m.put("grx", grx);
        return m;
    }

    /** 4 distinct one-character corpus strings not in the text. */
    private List<String> distractors(String text, Random rnd) {
        LinkedHashSet<String> out = new LinkedHashSet<>();
        while (out.size() < 4) {
            String c = "" + corpus.get(rnd.nextInt(corpus.size()));
            if (!text.contains(c)) out.add(c);
        }
        return new ArrayList<>(out);
    }

    private String updateLevel(User u, String mtype, String level) {
        int lv;
        try {
            lv = Integer.parseInt(level.trim());
        } catch (NumberFormatException e) {
            return fail("bad level");
        }
        if (mtype.equals("dz") || mtype.equals("tk") || mtype.equals("xc")) {
            u.solved.put(mtype, Math.max(get(u.solved, mtype), lv));
        } else if (mtype.equals("sj") || mtype.equals("dt") || mtype.equals("scset")) {
            u.right.put(mtype, get(u.right, mtype) + 1);
        } else {
            return fail("unknown mtype");
        }
        return json(obj("status", 0));
    }

    // ---- stamina ----

    private String tiliAction(User u, String action, String mtype) {
        if (!mtype.equals("dz") && !mtype.equals("xc")) return fail("unknown mtype");
        long[] t = stamina(u, mtype);
        int status = 0;
        if (action.equals("deductTili")) {
            if (t[0] >= 1) {
                if (t[0] == MAX) t[1] = now();
                t[0]--;
            } else {
                status = 100;
            }
        } else if (action.equals("addTili")) {
            t[0] = Math.min(MAX, t[0] + VIDEO_TILI);
        }
        long recover = 0;
        if (t[0] < MAX) recover = Math.max(1, (long) Math.ceil(RECOVER_SEC - (now() - t[1]) / 1000.0));
        return json(obj("status", status, "tili", t[0], "recoverSec", recover, "videoRecoverTili", VIDEO_TILI));
    }

    /** The user's {tili, anchor} for mtype after recovery up to now. */
    private long[] stamina(User u, String mtype) {
        long[] t = u.tili.get(mtype);
        if (t == null) u.tili.put(mtype, t = new long[]{MAX, now()});
        if (t[0] < MAX) {
            long k = Math.max(0, Math.floorDiv(now() - t[1], RECOVER_SEC * 1000L));
            t[0] = Math.min(MAX, t[0] + k);
            t[1] += k * RECOVER_SEC * 1000L;
        }
        return t;
    }

    // ---- helpers ----

    private long day() { return Instant.ofEpochMilli(now()).atZone(ZoneId.systemDefault()).toLocalDate().toEpochDay(); }

    private User user(String userid) {
        User u = users.get(userid);
        if (u == null) users.put(userid, u = new User());
        return u;
    }

    private static int get(Map<String, Integer> m, String key) {
        Integer v = m.get(key);
        return v == null ? 0 : v;
    }

    private static String val(Map<String, String> f, String key) {
        String v = f.get(key);
        return v == null ? "" : v;
    }

    static boolean isMark(char c) { return MARK.matcher("" + c).matches(); }

    static String strip(String s) { return MARK.matcher(s).replaceAll(""); }

    static List<String> lines(String s) {
        List<String> out = new ArrayList<>();
        for (Matcher m = LINE.matcher(s); m.find(); ) out.add(m.group());
        return out;
    }

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    private String json(Object o) { return gson.toJson(o); }

    private String fail(String msg) { return json(obj("status", 1, "msg", msg)); }
}
