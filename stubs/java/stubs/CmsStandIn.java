/*
 * CmsStandIn: a small stand-in for the site's CMS REST service. It is NOT the real service and
 * knows nothing of it beyond the few requests the app makes. It exists for local runs and tests
 * only: it serves made-up content from a JSON data file (stubs/cms-content.json, or the file named
 * by the system property "cms.content") and records the forms posted to it.
 *
 * Served on 127.0.0.1 only:
 *   GET  /rest/content/currentsite/en-us/all/<alias path>?format=json&classnames=<class>&where=<filter>
 *        -> {"cms_documents":[{"<class with . replaced by _>":[ {document}, ... ]}]}
 *           or {"cms_documents":[]} when nothing matches. Dates are written as "\/Date(<ms>)\/".
 *   POST /rest/bizformitem.bizform.<form name>   (JSON object body)
 *        -> 200 with the same JSON back; the form is kept (forms()) and printed to stdout.
 *
 * Only the JDK, com.sun.net.httpserver and org.json are used, so it runs inside the Robolectric
 * JVM (org.json comes from android-all there) as well as stand-alone.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Pattern;

public class CmsStandIn {

    private static final String APP_PATH = "/rest/content/currentsite/en-us";
    private static final String ALL_PATH = APP_PATH + "/all";
    private static final String FORM_PREFIX = "/rest/bizformitem.bizform.";
    private static final String DEFAULT_CONTENT = "stubs/cms-content.json";

    /** Readable dates in the data file: yyyy-MM-dd or yyyy-MM-ddTHH:mm:ss, taken as UTC. */
    private static final Pattern DATE_VALUE =
            Pattern.compile("\\d{4}-\\d{2}-\\d{2}(T\\d{2}:\\d{2}:\\d{2})?");

    private final HttpServer server;
    private final ExecutorService executor;
    private final List<Doc> documents;
    private final List<String> forms = new CopyOnWriteArrayList<String>();

    private CmsStandIn(HttpServer server, ExecutorService executor, List<Doc> documents) {
        this.server = server;
        this.executor = executor;
        this.documents = documents;
    }

    /**
     * Loads the content file and starts listening on 127.0.0.1. Port 0 picks a free port.
     */
    public static CmsStandIn start(int port) throws IOException {
        List<Doc> docs = loadContent(contentFile());
        InetAddress loopback = InetAddress.getByAddress(new byte[] {127, 0, 0, 1});
        HttpServer server = HttpServer.create(new InetSocketAddress(loopback, port), 50);
        ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
            private final AtomicInteger count = new AtomicInteger();

            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "cms-stand-in-" + count.incrementAndGet());
                t.setDaemon(true);
                return t;
            }
        });
        final CmsStandIn standIn = new CmsStandIn(server, executor, docs);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                standIn.handle(exchange);
            }
        });
        server.setExecutor(executor);
        server.start();
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String siteUrl() {
        return "http://127.0.0.1:" + port();
    }

    public String appUrl() {
        return siteUrl() + APP_PATH;
    }

    /** Every form received so far, in order, each as "<form name> <json body as received>". */
    public List<String> forms() {
        return Collections.unmodifiableList(new ArrayList<String>(forms));
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 0;
        final CmsStandIn standIn = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(new Runnable() {
            @Override
            public void run() {
                standIn.stop();
            }
        }));
        System.out.println("CMS stand-in listening on " + standIn.siteUrl()
                + " (app URL " + standIn.appUrl() + ", " + standIn.documents.size() + " documents)");
        System.out.flush();
        // The server's dispatcher thread is not a daemon, so the JVM keeps running.
    }

    // ---------------------------------------------------------------------------------------
    // Content

    /** One document of the data file, read once and never changed afterwards. */
    private static final class Doc {
        final String className;
        final String aliasPathLower;
        /** Output fields in file order, without ClassName. */
        final Map<String, Object> fields = new LinkedHashMap<String, Object>();
        /** Fields holding a readable date, as milliseconds since the epoch (UTC). */
        final Map<String, Long> dates = new LinkedHashMap<String, Long>();

        Doc(String className, String aliasPath) {
            this.className = className;
            this.aliasPathLower = aliasPath.toLowerCase(Locale.ROOT);
        }
    }

    private static File contentFile() {
        String path = System.getProperty("cms.content");
        if (path == null || path.trim().isEmpty()) path = DEFAULT_CONTENT;
        return new File(path);
    }

    private static List<Doc> loadContent(File file) throws IOException {
        if (!file.isFile()) {
            throw new IOException("CMS stand-in content file not found: " + file.getAbsolutePath()
                    + " (set -Dcms.content=<file> or run from the project root)");
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        if (text.startsWith("\uFEFF")) text = text.substring(1);
        List<Doc> result = new ArrayList<Doc>();
        Set<String> nodeIds = new HashSet<String>();
        try {
            JSONArray array = new JSONObject(text).getJSONArray("documents");
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                String className = obj.optString("ClassName", "");
                String aliasPath = obj.optString("NodeAliasPath", "");
                if (className.isEmpty() || aliasPath.isEmpty()) {
                    throw new IOException("document " + i + " in " + file
                            + " lacks ClassName or NodeAliasPath");
                }
                if (obj.has("NodeID") && !nodeIds.add(String.valueOf(obj.get("NodeID")))) {
                    throw new IOException("duplicate NodeID " + obj.get("NodeID") + " in " + file);
                }
                Doc doc = new Doc(className, aliasPath);
                Iterator<String> keys = obj.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (key.equals("ClassName")) continue;
                    Object value = obj.get(key);
                    doc.fields.put(key, value);
                    if (value instanceof String && DATE_VALUE.matcher((String) value).matches()) {
                        Long ms = parseDate((String) value);
                        if (ms == null) {
                            throw new IOException("bad date " + key + "=" + value + " in " + file);
                        }
                        doc.dates.put(key, ms);
                    }
                }
                result.add(doc);
            }
        } catch (JSONException e) {
            throw new IOException("cannot read " + file + ": " + e.getMessage(), e);
        }
        return Collections.unmodifiableList(result);
    }

    /**
     * yyyy-MM-dd (midnight UTC), or yyyy-MM-dd then 'T' or a space then HH:mm, HH:mm:ss or
     * HH:mm:ss.fff (UTC). Returns null if the text is none of these.
     */
    static Long parseDate(String text) {
        String s = text.trim();
        try {
            if (s.length() == 10) {
                return LocalDate.parse(s).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
            }
            if (s.length() > 10 && (s.charAt(10) == ' ' || s.charAt(10) == 'T')) {
                s = s.substring(0, 10) + "T" + s.substring(11);
                return LocalDateTime.parse(s).toInstant(ZoneOffset.UTC).toEpochMilli();
            }
        } catch (DateTimeParseException e) {
            return null;
        }
        return null;
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod().toUpperCase(Locale.ROOT);
            if (path == null) path = "";
            if (path.startsWith(FORM_PREFIX) && path.length() > FORM_PREFIX.length()) {
                if (!method.equals("POST")) {
                    sendText(exchange, 405, "POST a JSON object to this form");
                } else {
                    handleForm(exchange, path.substring(FORM_PREFIX.length()));
                }
            } else if (path.equals(ALL_PATH) || path.startsWith(ALL_PATH + "/")) {
                if (!method.equals("GET") && !method.equals("HEAD")) {
                    sendText(exchange, 405, "only GET is served here");
                } else {
                    handleContent(exchange, path.substring(ALL_PATH.length()));
                }
            } else {
                sendText(exchange, 404, "not found: " + path);
            }
        } catch (Exception e) {
            // A stand-in should say what went wrong rather than drop the connection.
            try {
                sendText(exchange, 500, "stand-in error: " + e);
            } catch (Exception ignored) {
                // the reply was already started; nothing more to do
            }
        } finally {
            exchange.close();
        }
    }

    private void handleContent(HttpExchange exchange, String aliasPath) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

        // Alias path: "/learning/test-index" for ".../all/learning/test-index"; "" means the root.
        String alias = aliasPath;
        while (alias.endsWith("/")) alias = alias.substring(0, alias.length() - 1);
        final String aliasLower = alias.toLowerCase(Locale.ROOT);

        Filter filter;
        try {
            filter = WhereParser.parse(query.get("where"));
        } catch (IllegalArgumentException e) {
            sendText(exchange, 400, "cannot parse where filter: " + e.getMessage());
            return;
        }

        // Requested classes, in the order given; none given means every class.
        List<String> classes = new ArrayList<String>();
        String classNames = query.get("classnames");
        if (classNames != null) {
            for (String c : classNames.split("[;,]")) {
                if (!c.trim().isEmpty()) classes.add(c.trim());
            }
        }
        if (classes.isEmpty()) {
            for (Doc d : documents) {
                boolean seen = false;
                for (String c : classes) seen |= c.equalsIgnoreCase(d.className);
                if (!seen) classes.add(d.className);
            }
        }

        StringBuilder out = new StringBuilder("{\"cms_documents\":[");
        boolean firstGroup = true;
        for (String className : classes) {
            StringBuilder group = new StringBuilder();
            String canonicalName = null; // the class name as the data file spells it
            for (Doc d : documents) {
                if (!d.className.equalsIgnoreCase(className)) continue;
                if (!aliasLower.isEmpty() && !d.aliasPathLower.equals(aliasLower)
                        && !d.aliasPathLower.startsWith(aliasLower + "/")) continue;
                if (!filter.test(d)) continue;
                if (canonicalName != null) group.append(',');
                else canonicalName = d.className;
                writeDoc(group, d);
            }
            if (canonicalName == null) continue;
            if (!firstGroup) out.append(',');
            firstGroup = false;
            out.append("{");
            writeString(out, canonicalName.replace('.', '_'));
            out.append(":[").append(group).append("]}");
        }
        out.append("]}");
        send(exchange, 200, "application/json; charset=utf-8",
                out.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void handleForm(HttpExchange exchange, String formName) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        JSONObject json;
        try {
            json = new JSONObject(body);
        } catch (JSONException e) {
            sendText(exchange, 400, "form body must be a JSON object: " + e.getMessage());
            return;
        }
        forms.add(formName + " " + body);
        StringBuilder line = new StringBuilder();
        writeValue(line, json);
        System.out.println("form " + formName + ": " + line);
        System.out.flush();
        send(exchange, 200, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> parseQuery(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> result = new LinkedHashMap<String, String>();
        if (rawQuery == null || rawQuery.isEmpty()) return result;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            result.put(URLDecoder.decode(key, "UTF-8").toLowerCase(Locale.ROOT),
                    URLDecoder.decode(value, "UTF-8"));
        }
        return result;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) buffer.write(chunk, 0, n);
        return buffer.toByteArray();
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        send(exchange, status, "text/plain; charset=utf-8", (text + "\n").getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = exchange.getRequestMethod().equalsIgnoreCase("HEAD");
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        if (!head) {
            OutputStream os = exchange.getResponseBody();
            os.write(body);
            os.flush();
        }
    }

    // ---------------------------------------------------------------------------------------
    // JSON output, written by hand so that dates come out as "\/Date(ms)\/" whatever org.json
    // implementation is on the class path.

    private static void writeDoc(StringBuilder sb, Doc d) {
        sb.append('{');
        boolean first = true;
        for (Map.Entry<String, Object> e : d.fields.entrySet()) {
            if (!first) sb.append(',');
            first = false;
            writeString(sb, e.getKey());
            sb.append(':');
            Long ms = d.dates.get(e.getKey());
            if (ms != null) {
                sb.append("\"\\/Date(").append(ms.longValue()).append(")\\/\"");
            } else {
                writeValue(sb, e.getValue());
            }
        }
        sb.append('}');
    }

    private static void writeValue(StringBuilder sb, Object value) {
        if (value == null || value == JSONObject.NULL) {
            sb.append("null");
        } else if (value instanceof String) {
            writeString(sb, (String) value);
        } else if (value instanceof Boolean) {
            sb.append(value.toString());
        } else if (value instanceof Number) {
            try {
                sb.append(JSONObject.numberToString((Number) value));
            } catch (JSONException e) {
                sb.append("null");
            }
        } else if (value instanceof JSONObject) {
            JSONObject obj = (JSONObject) value;
            sb.append('{');
            boolean first = true;
            Iterator<String> keys = obj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!first) sb.append(',');
                first = false;
                writeString(sb, key);
                sb.append(':');
                writeValue(sb, obj.opt(key));
            }
            sb.append('}');
        } else if (value instanceof JSONArray) {
            JSONArray arr = (JSONArray) value;
            sb.append('[');
            for (int i = 0; i < arr.length(); i++) {
                if (i > 0) sb.append(',');
                writeValue(sb, arr.opt(i));
            }
            sb.append(']');
        } else {
            writeString(sb, value.toString());
        }
    }

    private static void writeString(StringBuilder sb, String s) {
        sb.append('"');
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '"': sb.append("\\\""); break;
                case '\\': sb.append("\\\\"); break;
                case '/': sb.append("\\/"); break;
                case '\b': sb.append("\\b"); break;
                case '\f': sb.append("\\f"); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '\t': sb.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                        sb.append(String.format("\\u%04x", (int) c));
                    } else {
                        sb.append(c);
                    }
            }
        }
        sb.append('"');
    }

    // ---------------------------------------------------------------------------------------
    // The where filter: <field> <op> '<date>' joined by AND / OR, with parentheses.

    private interface Filter {
        boolean test(Doc d);
    }

    private static final class WhereParser {
        private final List<String> tokens;
        private int pos;

        private WhereParser(List<String> tokens) {
            this.tokens = tokens;
        }

        /** Empty or missing text passes everything; text that cannot be parsed throws. */
        static Filter parse(String where) {
            if (where == null || where.trim().isEmpty()) {
                return new Filter() {
                    @Override
                    public boolean test(Doc d) {
                        return true;
                    }
                };
            }
            WhereParser p = new WhereParser(tokenize(where));
            Filter f = p.orExpr();
            if (p.pos < p.tokens.size()) {
                throw new IllegalArgumentException("unexpected '" + p.tokens.get(p.pos) + "'");
            }
            return f;
        }

        private static List<String> tokenize(String s) {
            List<String> out = new ArrayList<String>();
            int i = 0;
            while (i < s.length()) {
                char c = s.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '(' || c == ')' || c == '=') {
                    out.add(String.valueOf(c));
                    i++;
                } else if (c == '<' || c == '>' || c == '!') {
                    int j = i + 1;
                    if (j < s.length() && (s.charAt(j) == '=' || (c == '<' && s.charAt(j) == '>'))) j++;
                    String op = s.substring(i, j);
                    if (op.equals("!")) throw new IllegalArgumentException("stray '!'");
                    out.add(op);
                    i = j;
                } else if (c == '\'') {
                    // a quoted literal; '' inside stands for one quote
                    StringBuilder lit = new StringBuilder("'");
                    int j = i + 1;
                    boolean closed = false;
                    while (j < s.length()) {
                        char d = s.charAt(j);
                        if (d == '\'') {
                            if (j + 1 < s.length() && s.charAt(j + 1) == '\'') {
                                lit.append('\'');
                                j += 2;
                                continue;
                            }
                            closed = true;
                            j++;
                            break;
                        }
                        lit.append(d);
                        j++;
                    }
                    if (!closed) throw new IllegalArgumentException("unclosed quote");
                    out.add(lit.toString());
                    i = j;
                } else if (Character.isLetter(c) || c == '_' || c == '[') {
                    int j = i;
                    if (c == '[') {
                        // [Field Name] style
                        int end = s.indexOf(']', i);
                        if (end < 0) throw new IllegalArgumentException("unclosed '['");
                        out.add(s.substring(i + 1, end).trim());
                        i = end + 1;
                        continue;
                    }
                    while (j < s.length() && (Character.isLetterOrDigit(s.charAt(j)) || s.charAt(j) == '_'
                            || s.charAt(j) == '.')) j++;
                    out.add(s.substring(i, j));
                    i = j;
                } else {
                    throw new IllegalArgumentException("unexpected character '" + c + "'");
                }
            }
            return out;
        }

        private String peek() {
            return pos < tokens.size() ? tokens.get(pos) : null;
        }

        private String next(String expected) {
            if (pos >= tokens.size()) throw new IllegalArgumentException("missing " + expected);
            return tokens.get(pos++);
        }

        private boolean peekKeyword(String keyword) {
            String t = peek();
            return t != null && t.equalsIgnoreCase(keyword);
        }

        private Filter orExpr() {
            final List<Filter> parts = new ArrayList<Filter>();
            parts.add(andExpr());
            while (peekKeyword("OR")) {
                pos++;
                parts.add(andExpr());
            }
            if (parts.size() == 1) return parts.get(0);
            return new Filter() {
                @Override
                public boolean test(Doc d) {
                    for (Filter f : parts) if (f.test(d)) return true;
                    return false;
                }
            };
        }

        private Filter andExpr() {
            final List<Filter> parts = new ArrayList<Filter>();
            parts.add(primary());
            while (peekKeyword("AND")) {
                pos++;
                parts.add(primary());
            }
            if (parts.size() == 1) return parts.get(0);
            return new Filter() {
                @Override
                public boolean test(Doc d) {
                    for (Filter f : parts) if (!f.test(d)) return false;
                    return true;
                }
            };
        }

        private Filter primary() {
            String t = next("a comparison");
            if (t.equals("(")) {
                Filter inner = orExpr();
                if (!")".equals(next("')'"))) throw new IllegalArgumentException("missing ')'");
                return inner;
            }
            if (!isIdentifier(t)) throw new IllegalArgumentException("expected a field name, got '" + t + "'");
            final String field = t;
            final String op = next("an operator after " + field);
            if (!(op.equals(">") || op.equals("<") || op.equals(">=") || op.equals("<=")
                    || op.equals("=") || op.equals("<>") || op.equals("!="))) {
                throw new IllegalArgumentException("unknown operator '" + op + "'");
            }
            String lit = next("a quoted date after " + field + " " + op);
            if (!lit.startsWith("'")) {
                throw new IllegalArgumentException("expected a quoted date, got '" + lit + "'");
            }
            final Long date = parseDate(lit.substring(1));
            if (date == null) {
                throw new IllegalArgumentException("not a date: " + lit + "'");
            }
            final long when = date.longValue();
            return new Filter() {
                @Override
                public boolean test(Doc d) {
                    Long value = null;
                    for (Map.Entry<String, Long> e : d.dates.entrySet()) {
                        if (e.getKey().equalsIgnoreCase(field)) {
                            value = e.getValue();
                            break;
                        }
                    }
                    // As in SQL, a missing (NULL) value never compares true.
                    if (value == null) return false;
                    int cmp = Long.compare(value.longValue(), when);
                    if (op.equals(">")) return cmp > 0;
                    if (op.equals("<")) return cmp < 0;
                    if (op.equals(">=")) return cmp >= 0;
                    if (op.equals("<=")) return cmp <= 0;
                    if (op.equals("=")) return cmp == 0;
                    return cmp != 0;
                }
            };
        }

        private static boolean isIdentifier(String t) {
            if (t.isEmpty() || t.equalsIgnoreCase("AND") || t.equalsIgnoreCase("OR")) return false;
            char c = t.charAt(0);
            return Character.isLetter(c) || c == '_';
        }
    }
}
