/*
 * ClubServer: a stand-in replacement for the club's server, for development and tests.
 *
 * Plain JDK only (com.sun.net.httpserver). Run it with
 *     java stubs/server/ClubServer.java [port]        (default port 8089)
 * or start it in-process with ClubServer.start(port) and stop it with stop().
 * The data files (config.json, fields.json, customers.json, news.json, pages.json and the PNGs)
 * are read from the folder given by the system property "clubserver.data", else "stubs/server"
 * relative to the working directory. Customers, sessions, devices, opt-outs and the mail outbox
 * live in memory only; mail is never sent, it is printed on the console and kept in outbox().
 * The source is kept ASCII-only (accented text written as unicode escapes) so it compiles under any locale.
 */

package clubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ClubServer {
    /** The key the app sends as apikey / apiKey (its string resource API_KEY). */
    public static final String API_KEY = "club-dev-key";

    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter QUERY_DATE = DateTimeFormatter.ofPattern("d-M-uuuu").withResolverStyle(ResolverStyle.STRICT);
    private static final Pattern CODE_IN_MAIL = Pattern.compile("acceso es: (\\d+)");
    private static final String BAD_KEY = "Clave de API no v\u00e1lida";
    private static final String NO_CUSTOMER = "Cliente no encontrado";

    private final Path data;
    private final Map<String, Object> config;
    private final List<Object> fields, news;
    private final Map<String, Object> pages;

    // In-memory state, guarded by "this".
    private final Map<String, Map<String, String>> customers = new LinkedHashMap<>(); // id -> data ("_" keys are internal)
    private final Map<String, String> sessions = new HashMap<>();       // sessionId -> customer id
    private final Map<String, String[]> devices = new LinkedHashMap<>(); // device id -> {customer id, "true"/"false"}
    private final Set<String> optedOut = new HashSet<>();                // customer ids
    private final Map<String, String> resetTokens = new HashMap<>();    // token -> customer id
    private final List<String[]> outbox = new ArrayList<>();            // {to, subject, body}
    private int nextId = 1000;

    private final SecureRandom random = new SecureRandom();
    private HttpServer http;
    private ExecutorService pool;

    @SuppressWarnings("unchecked")
    private ClubServer(Path data) throws IOException {
        this.data = data;
        config = (Map<String, Object>) read("config.json");
        fields = (List<Object>) read("fields.json");
        news = (List<Object>) read("news.json");
        pages = (Map<String, Object>) read("pages.json");
        for (Object o : (List<Object>) read("customers.json")) {
            Map<String, Object> seed = (Map<String, Object>) o;
            Map<String, String> c = new LinkedHashMap<>();
            seed.forEach((k, v) -> c.put(k.equals("id") ? "_id" : k.equals("password") ? "_password" : k, String.valueOf(v)));
            c.put("_validated", "true");
            customers.put(c.get("_id"), c);
        }
    }

    private Object read(String file) throws IOException {
        return Json.parse(new String(Files.readAllBytes(data.resolve(file)), StandardCharsets.UTF_8));
    }

    // ---------------------------------------------------------------- public API

    /** Starts a server on 127.0.0.1 (or the system property "clubserver.host") at the given port. */
    public static ClubServer start(int port) throws IOException {
        ClubServer s = new ClubServer(Paths.get(System.getProperty("clubserver.data", "stubs/server")));
        String host = System.getProperty("clubserver.host");
        InetAddress address = host == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(host);
        s.http = HttpServer.create(new InetSocketAddress(address, port), 0);
        s.pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ClubServer");
            t.setDaemon(true);
            return t;
        });
        s.http.setExecutor(s.pool);
        s.http.createContext("/", s::handle);
        s.http.start();
        return s;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** The port actually bound (useful after start(0)). */
    public int port() {
        return http.getAddress().getPort();
    }

    /** A copy of every mail "sent" so far, oldest first, each {to, subject, body}. */
    public synchronized List<String[]> outbox() {
        List<String[]> copy = new ArrayList<>();
        for (String[] m : outbox) copy.add(m.clone());
        return copy;
    }

    /** The access code in the newest mail to that address that carries one, read from the body; null if none. */
    public synchronized String accessCodeFor(String email) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            String[] m = outbox.get(i);
            Matcher matcher = CODE_IN_MAIL.matcher(m[2]);
            if (m[0].equalsIgnoreCase(email.trim()) && matcher.find()) return matcher.group(1);
        }
        return null;
    }

    /** Whether that customer has opted out of notifications. */
    public synchronized boolean isOptedOut(String customerId) {
        return optedOut.contains(customerId);
    }

    /** TRUE or FALSE as last sent by newdeviceid for that device id, null if the server never heard of it. */
    public synchronized Boolean deviceEnabled(String deviceId) {
        String[] d = devices.get(deviceId);
        return d == null ? null : Boolean.valueOf(d[1]);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        ClubServer s = start(port);
        System.out.println("ClubServer (stand-in club server) on http://" + s.http.getAddress().getHostString() + ":" + s.port()
                + "  data: " + s.data.toAbsolutePath().normalize());
        System.out.println("API key: " + API_KEY + "   customers: " + s.customers.size() + "   Ctrl-C stops it.");
    }

    // ---------------------------------------------------------------- HTTP plumbing

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String p = path.toLowerCase(Locale.ROOT);
            boolean post = ex.getRequestMethod().equalsIgnoreCase("POST");
            Map<String, String> q = params(ex, post);
            System.out.println("[ClubServer] " + ex.getRequestMethod() + " " + ex.getRequestURI());
            if (p.startsWith("/api/")) {
                Object answer;
                switch (p) {
                    case "/api/getappinitialinfo": answer = initialInfo(q); break;
                    case "/api/getregisterfields": answer = keyOk(q) ? Collections.singletonList(Collections.singletonMap("Value", fields)) : err(BAD_KEY); break;
                    case "/api/news": answer = news(q); break;
                    case "/api/newsession": answer = newSession(q); break;
                    case "/api/registercustomer": answer = post ? register(q) : err("Se esperaba POST"); break;
                    case "/api/validatecustomer": answer = post ? validate(q) : err("Se esperaba POST"); break;
                    case "/api/setcustomerpassword": answer = post ? setPassword(q) : err("Se esperaba POST"); break;
                    case "/api/newdeviceid": answer = post ? newDevice(q) : err("Se esperaba POST"); break;
                    default: send(ex, 404, "application/json", Json.write(err("Servicio desconocido: " + path))); return;
                }
                send(ex, 200, "application/json", Json.write(answer));
            } else if (p.startsWith("/bookings/customer/optoutnotifications/") || p.startsWith("/bookings/customer/undooptoutnotifications/")) {
                String id = path.substring(path.lastIndexOf('/') + 1);
                boolean ok = optOut(id, p.contains("/optout"));
                send(ex, ok ? 200 : 404, "text/plain", ok ? "OK" : NO_CUSTOMER);
            } else if (p.matches("/images/[a-z0-9_-]+\\.png") && Files.isRegularFile(data.resolve(p.substring(8)))) {
                ex.getResponseHeaders().set("Content-Type", "image/png");
                byte[] png = Files.readAllBytes(data.resolve(p.substring(8)));
                ex.sendResponseHeaders(200, png.length);
                try (OutputStream out = ex.getResponseBody()) { out.write(png); }
            } else {
                page(ex, path, q, post);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json", Json.write(err("Error interno del servidor: " + e)));
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> params(HttpExchange ex, boolean post) throws IOException {
        Map<String, String> q = new LinkedHashMap<>();
        decode(ex.getRequestURI().getRawQuery(), q);
        if (post) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = ex.getRequestBody().read(buffer)) > 0; ) body.write(buffer, 0, n);
            decode(new String(body.toByteArray(), StandardCharsets.UTF_8), q);
        }
        return q;
    }

    private static void decode(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            if (!k.isEmpty()) into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
    }

    private static Map<String, Object> err(String message) { return Collections.singletonMap("error", message); }

    private static Map<String, Object> ok() { return Collections.singletonMap("result", "ok"); }

    private static boolean keyOk(Map<String, String> q) {
        return API_KEY.equals(q.containsKey("apiKey") ? q.get("apiKey") : q.get("apikey"));
    }

    private static boolean blank(String s) { return s == null || s.trim().isEmpty(); }

    private static String str(Object o) { return o == null ? "" : String.valueOf(o); }

    private String newToken(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++) b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    private void mail(String to, String subject, String body) {
        outbox.add(new String[]{to, subject, body});
        System.out.println("[ClubServer outbox] Para: " + to + " | Asunto: " + subject + "\n" + body + "\n[fin del mensaje]");
    }

    // ---------------------------------------------------------------- API

    @SuppressWarnings("unchecked")
    private Object initialInfo(Map<String, String> q) {
        if (!keyOk(q)) return err(BAD_KEY);
        Map<String, Object> answer = new LinkedHashMap<>(config);
        Object i18n = answer.remove("i18n");
        String culture = str(q.get("culture")).toLowerCase(Locale.ROOT);
        if (i18n instanceof Map && ((Map<String, Object>) i18n).get(culture) instanceof Map)
            answer.putAll((Map<String, Object>) ((Map<String, Object>) i18n).get(culture));
        return answer;
    }

    private Map<String, String> byEmail(String email) {
        for (Map<String, String> c : customers.values()) if (c.get("email").equalsIgnoreCase(email.trim())) return c;
        return null;
    }

    @SuppressWarnings("unchecked")
    private synchronized Object register(Map<String, String> q) {
        if (!keyOk(q)) return err(BAD_KEY);
        String[][] fixed = {{"name", "nombre"}, {"lastname", "apellidos"}, {"email", "email"}};
        for (String[] f : fixed) if (blank(q.get(f[0]))) return err("El campo " + f[1] + " es obligatorio");
        String email = q.get("email").trim();
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return err("El email " + email + " no es v\u00e1lido");
        if (byEmail(email) != null) return err("Ya existe un cliente registrado con el email " + email);
        for (Object o : fields) {
            Map<String, Object> f = (Map<String, Object>) o;
            String name = str(f.get("name")), label = str(f.get("label")), v = q.get(name);
            if (blank(v)) {
                if (Boolean.TRUE.equals(f.get("required"))) return err("El campo \"" + label + "\" es obligatorio");
                continue;
            }
            String problem = check(str(f.get("type")).toLowerCase(Locale.ROOT), v.trim(), f.get("values"));
            if (problem != null) return err("El campo \"" + label + "\" " + problem);
        }
        Map<String, String> c = new LinkedHashMap<>(q);
        c.remove("apiKey");
        c.remove("apikey");
        c.put("email", email);
        String id = String.valueOf(nextId++), code = String.format("%06d", random.nextInt(1_000_000));
        c.put("_id", id);
        c.put("_code", code);
        customers.put(id, c);
        mail(email, "Tu c\u00f3digo de acceso a " + str(config.get("name")),
                "Hola " + c.get("name") + ",\n\nGracias por registrarte en " + str(config.get("name")) + ".\n"
                        + "Tu c\u00f3digo de acceso es: " + code + "\n\nIntrod\u00facelo en la aplicaci\u00f3n para activar tu cuenta.");
        return Collections.singletonMap("id", id);
    }

    /** Null when the value suits the field type, else what is wrong with it. */
    @SuppressWarnings("unchecked")
    private static String check(String type, String v, Object values) {
        switch (type) {
            case "number":
                return v.matches("-?\\d+([.,]\\d+)?") ? null : "debe ser un n\u00famero";
            case "bool":
                return v.equals("true") || v.equals("false") ? null : "debe ser true o false";
            case "date":
                try {
                    LocalDate.parse(v, DMY);
                    return null;
                } catch (DateTimeParseException e) {
                    return "debe ser una fecha dd/MM/aaaa";
                }
            case "picklist":
                if (values instanceof List)
                    for (Object o : (List<Object>) values) if (str(((Map<String, Object>) o).get("value")).equals(v)) return null;
                return "no admite el valor " + v;
            default:
                return null;
        }
    }

    private synchronized Object validate(Map<String, String> q) {
        Map<String, String> c = customers.get(str(q.get("idcustomer")));
        if (c == null) return err(NO_CUSTOMER);
        if (blank(q.get("code"))) return err("Introduce el c\u00f3digo de acceso");
        if (!q.get("code").trim().equals(c.get("_code"))) return err("El c\u00f3digo de acceso no es correcto");
        c.put("_validated", "true");
        return ok();
    }

    private synchronized Object setPassword(Map<String, String> q) {
        if (!keyOk(q)) return err(BAD_KEY);
        Map<String, String> c = customers.get(str(q.get("idcustomer")));
        if (c == null) return err(NO_CUSTOMER);
        if (!"true".equals(c.get("_validated"))) return err("La cuenta a\u00fan no est\u00e1 validada");
        String password = str(q.get("plainTextPassword"));
        if (password.length() < 6) return err("La contrase\u00f1a debe tener al menos 6 caracteres");
        c.put("_password", password);
        return ok();
    }

    private Map<String, String> login(String email, String phone, String password) {
        for (Map<String, String> c : customers.values()) {
            boolean who = email != null ? c.get("email").equalsIgnoreCase(email.trim())
                    : phone != null && str(c.get("phone")).replace(" ", "").equals(phone.replace(" ", ""));
            if (who && c.get("_password") != null && c.get("_password").equals(password)) return c;
        }
        return null;
    }

    private synchronized Object newSession(Map<String, String> q) {
        if (!keyOk(q)) return err(BAD_KEY);
        if (blank(q.get("email")) && blank(q.get("phone"))) return err("Indica tu email o tu tel\u00e9fono");
        Map<String, String> c = login(blank(q.get("email")) ? null : q.get("email"), q.get("phone"), str(q.get("plainTextPassword")));
        if (c == null) return err("Usuario o contrase\u00f1a incorrectos");
        String session = newToken(16);
        sessions.put(session, c.get("_id"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("email", c.get("email"));
        answer.put("name", str(c.get("name")));
        answer.put("id", c.get("_id"));
        answer.put("sessionId", session);
        return answer;
    }

    private synchronized Object newDevice(Map<String, String> q) {
        if (!keyOk(q)) return err(BAD_KEY);
        String device = str(q.get("deviceid")).trim(), enable = str(q.get("enable"));
        if (device.isEmpty()) return err("Falta el identificador del dispositivo");
        if (!enable.equals("true") && !enable.equals("false")) return err("El valor de enable debe ser true o false");
        Map<String, String> c = byEmail(str(q.get("email")));
        if (c == null) return err(NO_CUSTOMER);
        devices.put(device, new String[]{c.get("_id"), enable});
        Map<String, Object> answer = new LinkedHashMap<>(ok());
        answer.put("deviceid", device);
        answer.put("enabled", Boolean.valueOf(enable));
        return answer;
    }

    private synchronized boolean optOut(String customerId, boolean out) {
        if (!customers.containsKey(customerId)) return false;
        if (out) optedOut.add(customerId);
        else optedOut.remove(customerId);
        return true;
    }

    private Object news(Map<String, String> q) {
        LocalDate start, end;
        try {
            start = LocalDate.parse(str(q.get("start")), QUERY_DATE);
            end = LocalDate.parse(str(q.get("end")), QUERY_DATE);
        } catch (DateTimeParseException e) {
            return err("Las fechas start y end deben tener la forma d-M-aaaa");
        }
        return newsBetween(start, end);
    }

    /** The news items dated from start to end (both included), oldest first (the app lists them newest first). */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> newsBetween(LocalDate start, LocalDate end) {
        List<Map<String, Object>> found = new ArrayList<>();
        List<LocalDate> dates = new ArrayList<>();
        for (Object o : news) {
            Map<String, Object> n = (Map<String, Object>) o;
            LocalDate d = n.get("daysAgo") != null ? LocalDate.now().minusDays(((Number) n.get("daysAgo")).longValue())
                    : LocalDate.parse(str(n.get("date")), DMY);
            if (d.isBefore(start) || d.isAfter(end)) continue;
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", n.get("id"));
            item.put("title", n.get("title"));
            item.put("date", d.format(DMY));
            item.put("body", n.get("body"));
            item.put("image", n.get("image"));
            int at = 0;
            while (at < dates.size() && !dates.get(at).isAfter(d)) at++;
            dates.add(at, d);
            found.add(at, item);
        }
        return found;
    }

    // ---------------------------------------------------------------- HTML pages

    private void page(HttpExchange ex, String path, Map<String, String> q, boolean post) throws IOException {
        String p = path.toLowerCase(Locale.ROOT);
        String club = esc(str(config.get("name")));
        if (p.equals("/customerapp/index")) {
            Map<String, String> c;
            synchronized (this) {
                c = blank(q.get("email")) ? null : login(q.get("email"), null, str(q.get("password")));
            }
            if (c != null) {
                html(ex, 200, club, "<h1>Hola, " + esc(c.get("name")) + "</h1><p>Bienvenido a la zona de socios de " + club + ".</p><ul>"
                        + "<li><a id=\"news\" href=\"/customernews\">Noticias del club</a></li>"
                        + "<li><a id=\"bookings\" href=\"/customerapp/bookings\">Mis reservas</a></li>"
                        + "<li><a id=\"password\" href=\"/customerzone/password\">Cambiar contrase\u00f1a</a></li>"
                        + "<li><a id=\"mail\" href=\"mailto:" + esc(str(config.get("email"))) + "\">Escribir al club</a></li>"
                        + "<li><a id=\"web\" href=\"" + esc(str(config.get("urlweb"))) + "\">Web del club</a></li>"
                        + "<li><a id=\"logout\" href=\"/customer/logout\">Cerrar sesi\u00f3n</a></li></ul>");
            } else if (!blank(q.get("email")) || post) {
                html(ex, 200, "Acceso denegado", "<p class=\"error\">No se ha podido iniciar la sesi\u00f3n: usuario o contrase\u00f1a incorrectos.</p>"
                        + "<p><a id=\"login\" href=\"/customer/login\">Volver a iniciar sesi\u00f3n</a></p>");
            } else {
                loginForm(ex);
            }
        } else if (p.equals("/customer/login")) {
            loginForm(ex);
        } else if (p.equals("/customer/resetpasswordrequest")) {
            if (post) {
                synchronized (this) {
                    Map<String, String> c = byEmail(str(q.get("email")));
                    if (c != null) {
                        String token = newToken(12);
                        resetTokens.put(token, c.get("_id"));
                        mail(c.get("email"), "Recuperar tu contrase\u00f1a de " + str(config.get("name")),
                                "Hola " + c.get("name") + ",\n\nPara elegir una contrase\u00f1a nueva abre este enlace:\n"
                                        + "http://" + ex.getRequestHeaders().getFirst("Host") + "/customer/resetpassword?token=" + token
                                        + "\n\nSi no lo has pedido t\u00fa, ignora este mensaje.");
                    }
                }
                html(ex, 200, "Recuperar contrase\u00f1a", "<p>Si el email est\u00e1 registrado, te hemos enviado un mensaje con las instrucciones.</p>");
            } else {
                html(ex, 200, "Recuperar contrase\u00f1a", "<form method=\"post\" action=\"/customer/resetpasswordrequest\">"
                        + "<p><label>Email <input type=\"email\" name=\"email\"></label></p><p><button type=\"submit\">Enviar</button></p></form>");
            }
        } else if (p.equals("/customer/resetpassword")) {
            String token = str(q.get("token"));
            String message = null;
            synchronized (this) {
                Map<String, String> c = customers.get(resetTokens.get(token));
                if (c == null) message = "El enlace no es v\u00e1lido o ya se ha usado.";
                else if (post && str(q.get("password")).length() >= 6) {
                    c.put("_password", q.get("password"));
                    c.put("_validated", "true");
                    resetTokens.remove(token);
                    message = "Tu contrase\u00f1a se ha cambiado. Ya puedes entrar con ella en la aplicaci\u00f3n.";
                }
            }
            if (message != null) html(ex, 200, "Recuperar contrase\u00f1a", "<p>" + message + "</p>");
            else html(ex, 200, "Nueva contrase\u00f1a", (post ? "<p class=\"error\">La contrase\u00f1a debe tener al menos 6 caracteres.</p>" : "")
                    + "<form method=\"post\" action=\"/customer/resetpassword\"><input type=\"hidden\" name=\"token\" value=\"" + esc(token) + "\">"
                    + "<p><label>Contrase\u00f1a nueva <input type=\"password\" name=\"password\"></label></p>"
                    + "<p><button type=\"submit\">Guardar</button></p></form>");
        } else if (p.equals("/customernews")) {
            StringBuilder b = new StringBuilder("<ul>");
            for (Map<String, Object> n : newsBetween(LocalDate.now().minusMonths(2), LocalDate.now()))
                b.append("<li><b>").append(esc(str(n.get("title")))).append("</b> (").append(n.get("date")).append(")").append(str(n.get("body"))).append("</li>");
            html(ex, 200, "Noticias", b.append("</ul>").toString());
        } else if (pages.get(path) instanceof Map) {
            Map<?, ?> page = (Map<?, ?>) pages.get(path);
            html(ex, 200, esc(str(page.get("title"))), str(page.get("body")));
        } else {
            html(ex, 404, "P\u00e1gina no encontrada", "<p>No existe la p\u00e1gina " + esc(path) + ".</p>");
        }
    }

    private void loginForm(HttpExchange ex) throws IOException {
        html(ex, 200, "Zona de socios", "<form method=\"post\" action=\"/customerapp/index\">"
                + "<p><label>Email <input type=\"email\" name=\"email\"></label></p>"
                + "<p><label>Contrase\u00f1a <input type=\"password\" name=\"password\"></label></p>"
                + "<p><button type=\"submit\">Entrar</button> <a href=\"/customer/resetpasswordrequest\">He olvidado mi contrase\u00f1a</a></p></form>");
    }

    private void html(HttpExchange ex, int status, String title, String body) throws IOException {
        send(ex, status, "text/html", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>" + title + "</title>"
                + "<style>body{font-family:sans-serif;margin:16px}h1,h2{color:#" + esc(str(config.get("color"))) + "}.error{color:#b00020}</style>"
                + "</head><body><h2>" + title + "</h2>" + body + "</body></html>");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    // ---------------------------------------------------------------- minimal JSON

    /** Just enough JSON: objects become LinkedHashMap, arrays ArrayList, numbers Long or Double. */
    static final class Json {
        private final String s;
        private int i;

        private Json(String s) {
            this.s = s;
        }

        static Object parse(String text) {
            Json j = new Json(text);
            Object v = j.value();
            j.space();
            if (j.i < text.length()) throw j.fail("texto sobrante");
            return v;
        }

        private IllegalArgumentException fail(String what) {
            return new IllegalArgumentException("JSON no v\u00e1lido (" + what + ") en la posici\u00f3n " + i);
        }

        private void space() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }

        private boolean eat(char c) {
            space();
            boolean found = i < s.length() && s.charAt(i) == c;
            if (found) i++;
            return found;
        }

        private void expect(char c) {
            if (!eat(c)) throw fail("se esperaba " + c);
        }

        private Object value() {
            space();
            if (i >= s.length()) throw fail("fin inesperado");
            char c = s.charAt(i);
            if (c == '{') {
                i++;
                Map<String, Object> m = new LinkedHashMap<>();
                if (eat('}')) return m;
                do {
                    space();
                    String k = string();
                    expect(':');
                    m.put(k, value());
                } while (eat(','));
                expect('}');
                return m;
            }
            if (c == '[') {
                i++;
                List<Object> l = new ArrayList<>();
                if (eat(']')) return l;
                do l.add(value()); while (eat(','));
                expect(']');
                return l;
            }
            if (c == '"') return string();
            for (String word : new String[]{"true", "false", "null"})
                if (s.startsWith(word, i)) {
                    i += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            int b = i;
            while (i < s.length() && "+-.eE0123456789".indexOf(s.charAt(i)) >= 0) i++;
            String n = s.substring(b, i);
            if (n.isEmpty()) throw fail("valor desconocido");
            return n.matches("-?\\d+") ? (Object) Long.valueOf(n) : (Object) Double.valueOf(n);
        }

        private String string() {
            if (i >= s.length() || s.charAt(i) != '"') throw fail("se esperaba una cadena");
            StringBuilder b = new StringBuilder();
            for (i++; i < s.length(); ) {
                char c = s.charAt(i++);
                if (c == '"') return b.toString();
                if (c != '\\') { b.append(c); continue; }
                char e = s.charAt(i++);
                switch (e) {
                    case 'n': b.append('\n'); break;
                    case 't': b.append('\t'); break;
                    case 'r': b.append('\r'); break;
                    case 'b': b.append('\b'); break;
                    case 'f': b.append('\f'); break;
                    case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
                    default: b.append(e);
                }
            }
            throw fail("cadena sin cerrar");
        }

        static String write(Object o) {
            StringBuilder b = new StringBuilder();
            write(b, o);
            return b.toString();
        }

        private static void write(StringBuilder b, Object o) {
            if (o == null || o instanceof Number || o instanceof Boolean) {
                b.append(o);
            } else if (o instanceof Map) {
                b.append('{');
                String sep = "";
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    b.append(sep);
                    quote(b, String.valueOf(e.getKey()));
                    b.append(':');
                    write(b, e.getValue());
                    sep = ",";
                }
                b.append('}');
            } else if (o instanceof Collection) {
                b.append('[');
                String sep = "";
                for (Object v : (Collection<?>) o) {
                    b.append(sep);
                    write(b, v);
                    sep = ",";
                }
                b.append(']');
            } else {
                quote(b, o.toString());
            }
        }

        private static void quote(StringBuilder b, String s) {
            b.append('"');
            for (char c : s.toCharArray()) {
                if (c == '"' || c == '\\') b.append('\\').append(c);
                else if (c == '\n') b.append("\\n");
                else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
                else b.append(c);
            }
            b.append('"');
        }
    }
}
