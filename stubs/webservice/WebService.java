// Stand-in for the box-office / internet web service (the HTTP server under /control/ that the app calls).
package webservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.Codec;

import webservice.ServiceData.Droit;
import webservice.ServiceData.Rep;
import webservice.ServiceData.Tic;

/**
 * Serves the box office's pages under /control/ (ping, representations_ouvertes, representation, badges,
 * control, control_badges, loadfreq, sorties and save_picture .php), the update under /android/ and the
 * tools upload under /webservice/, from a {@link ServiceData} that it updates with what the app sends.
 */
public class WebService {
    private static final String SEP = "_|_";
    private static final Pattern REP_TRIPLE = Pattern.compile(
            "tic_festival=(\\d+) and tic_spectacle=(\\d+) and tic_representation=(\\d+)");

    private final ServiceData data;
    private final List<String> requests = new ArrayList<>();
    private final List<Upload> uploads = new ArrayList<>();
    private int pingCount, exits, entries;
    private boolean verbose;
    private HttpServer server;
    private ExecutorService executor;

    /** A multipart upload received: the picture of save_picture.php or the zip of the tools URL. */
    public static class Upload {
        public final String path, fileName, pmt;
        public final byte[] bytes;

        Upload(String path, String fileName, String pmt, byte[] bytes) {
            this.path = path;
            this.fileName = fileName;
            this.pmt = pmt;
            this.bytes = bytes;
        }
    }

    private static class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    public WebService(ServiceData data) {
        this.data = data;
    }

    /** The data file shipped beside this class: the class path resource, else stubs/webservice/data.txt. */
    public static ServiceData defaultData() throws IOException {
        InputStream in = WebService.class.getResourceAsStream("data.txt");
        if (in != null) {
            try (in) {
                return ServiceData.load(in);
            }
        }
        return ServiceData.load(Path.of("stubs/webservice/data.txt"));
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        ServiceData data = args.length > 1 ? ServiceData.load(Path.of(args[1])) : defaultData();
        WebService service = new WebService(data);
        service.verbose = true;
        port = service.start(port);
        System.out.println("Web service stand-in on http://127.0.0.1:" + port + "/control");
    }

    /** Starts on 127.0.0.1; port 0 takes a free port. Returns the port. */
    public synchronized int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Every request received, as "page decrypted-payload" (or the plain body). */
    public synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }

    public synchronized List<Upload> uploads() {
        return new ArrayList<>(uploads);
    }

    /** The data with its state (tickets controlled, badge rights used, pictures received). */
    public ServiceData data() {
        return data;
    }

    public synchronized int exits() {
        return exits;
    }

    public synchronized int entries() {
        return entries;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            synchronized (this) {
                reply = route(path, body, type == null ? "" : type);
            }
        } catch (Exception error) {
            reply = new Reply(500, "text/plain", String.valueOf(error).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        boolean head = exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(reply.status, head || reply.body.length == 0 ? -1 : reply.body.length);
        if (!head && reply.body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply route(String path, byte[] body, String contentType) {
        if (path.equals("/control") || path.equals("/control/")) {
            return text(checkCredentials(new String(body, StandardCharsets.UTF_8)));
        }
        if (path.startsWith("/control/pictures/") && path.endsWith(".jpg")) {
            byte[] picture = data.pictures.get(path.substring(18, path.length() - 4));
            return picture == null ? notFound() : new Reply(200, "image/jpeg", picture);
        }
        if (path.startsWith("/android/")) {
            byte[] file = data.files.get(path.substring(9));
            record(path, "");
            return file == null ? notFound() : new Reply(200, "application/vnd.android.package-archive", file);
        }
        if (path.startsWith("/webservice/")) {
            return toolsUpload(path, contentType, body);
        }
        if (!path.startsWith("/control/")) {
            return notFound();
        }
        String page = path.substring(9);
        if (page.equals("save_picture.php")) {
            return savePicture(contentType, body);
        }
        Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
        switch (page) {
            case "ping.php":
                return text(ping(form));
            case "representations_ouvertes.php":
                return text(openRepresentations(fields(page, form)));
            case "representation.php":
                return text(representation(fields(page, form), form));
            case "badges.php":
                return text(badges(fields(page, form)));
            case "control.php":
            case "control_badges.php":
                return text(control(page, form));
            case "loadfreq.php":
                record(page, form.toString());
                return text(countEntries(form.getOrDefault("repres", "")));
            case "sorties.php":
                record(page, form.toString());
                return text(counting(form));
            default:
                return notFound();
        }
    }

    // ping.php: empty body, or pmt = uid_|_pwd (credential check of the representations screen)
    private String ping(Map<String, String> form) {
        if (!form.containsKey("pmt")) {
            record("ping.php", "");
            return "OK";
        }
        return validUser(fields("ping.php", form)) ? "OK" : "ERROR_|_Identifiants invalides";
    }

    // POST on /control itself: the raw (URL-encoded) encrypted uid_|_pwd; an empty reply means accepted
    private String checkCredentials(String body) {
        String payload = body.contains("=") ? form(body).getOrDefault("pmt", "") : decode(body.trim());
        String[] f = decrypt(payload);
        record("control", f == null ? body : String.join(SEP, f));
        return validUser(f) ? "" : "ERROR_|_Mauvais identifiants";
    }

    private String openRepresentations(String[] f) {
        if (!validUser(f)) {
            return "ERROR_|_Identifiants invalides";
        }
        if (f.length < 3 || !(f[2].equals("liste") || f[2].equals("synchro"))) {
            return "ERROR_|_Action inconnue";
        }
        StringBuilder out = new StringBuilder("OK");
        for (Rep r : data.reps) {
            out.append('\n').append(join(r.fest, r.spe, r.rep, r.name, r.date, 0, 0, 0, r.colour, r.level,
                    r.photo ? 1 : 0));
        }
        return out.toString();
    }

    private String representation(String[] f, Map<String, String> form) {
        if (f == null || f.length < 6) {
            return "ERROR_|_Pas assez de paramètres";
        }
        if (f[2].equals("exportsynchro")) {
            return exportControls(f, form.getOrDefault("xml", ""));
        }
        if (!validUser(f)) {
            return "ERROR_|_Identifiants invalides";
        }
        int fest = toInt(f[3]), spe = toInt(f[4]), num = toInt(f[5]);
        Rep rep = data.rep(fest, spe, num);
        switch (f[2]) {
            case "testuser":
                return rep == null ? "ERROR_|_Spectacle inconnu"
                        : join("OK", rep.festivalName, rep.name, rep.date, rep.colour);
            case "import":
            case "synchro":
                return rep == null ? "ERROR_|_Spectacle inconnu" : importPage(rep, f);
            case "filter":
                return f.length < 7 ? "ERROR_|_Pas assez de paramètres" : filter(fest, spe, num, f[6]);
            default:
                return "ERROR_|_Action inconnue";
        }
    }

    // [6] first line (from 1), [7] page size, [8] sold count, [9] last-ticket marker, [10] "0": header only
    private String importPage(Rep rep, String[] f) {
        List<Tic> all = data.tickets(rep.fest, rep.spe, rep.rep);
        int marker = f.length > 9 ? toInt(f[9]) : 0;
        if (marker <= 0) {
            marker = all.isEmpty() ? 0 : all.get(all.size() - 1).number;
        }
        StringBuilder out = new StringBuilder(join("OK", all.size(), 1, 0, rep.colour, marker, rep.level,
                rep.photo ? 1 : 0));
        if (f.length > 10 && f[10].equals("0")) {
            return out.toString();
        }
        List<Tic> list = new ArrayList<>();
        for (Tic t : all) {
            if (t.number <= marker) {
                list.add(t);
            }
        }
        int from = Math.max(1, f.length > 6 ? toInt(f[6]) : 1) - 1;
        int to = Math.min(list.size(), from + (f.length > 7 ? toInt(f[7]) : list.size()));
        for (Tic t : list.subList(Math.min(from, to), to)) {
            out.append('\n').append(join(t.number, t.cancelled ? 1 : 0, t.vendor, t.code, t.tariff, t.justif,
                    t.infos, t.mode, t.deja, t.unixTime, t.seller, t.manual ? 1 : 0));
        }
        return out.toString();
    }

    // search by holder name (infos) or code; representation 0-0-0 searches every one
    private String filter(int fest, int spe, int num, String text) {
        String wanted = text.toLowerCase();
        StringBuilder out = new StringBuilder("OK");
        for (Tic t : data.tickets) {
            boolean inRep = t.in(fest, spe, num) || fest + spe + num == 0;
            if (inRep && (t.infos.toLowerCase().contains(wanted) || t.code.toLowerCase().contains(wanted))) {
                Rep rep = data.rep(t.fest, t.spe, t.rep);
                out.append('\n').append(join(t.mode, t.fest, t.spe, t.rep, t.number, t.vendor,
                        t.cancelled ? 1 : 0, t.deja, t.code, t.tariff, t.infos, rep == null ? "" : rep.name, t.date));
            }
        }
        return out.toString();
    }

    // <b n="number" d="unix seconds" dj="1|-1" v="vendor" c="code" m="mode" ma="1" q="who"/>
    // reply "accepted|rejected|accepted from other scanners" as FApplication.addCounts and the synchro summary
    // read it ("<rejected> doublon(s) et <accepted + others> contrôle(s) exportés"); [7] is the sender's ident
    private String exportControls(String[] f, String xml) {
        int fest = toInt(f[3]), spe = toInt(f[4]), num = toInt(f[5]);
        int accepted = 0, rejected = 0, others = 0;
        Matcher element = Pattern.compile("<b\\s([^>]*)/>").matcher(xml);
        while (element.find()) {
            Map<String, String> a = new LinkedHashMap<>();
            Matcher attribute = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(element.group(1));
            while (attribute.find()) {
                a.put(attribute.group(1), unescapeXml(attribute.group(2)));
            }
            Tic t = data.ticket(fest, spe, num, toInt(a.getOrDefault("n", "0")));
            int deja = toInt(a.getOrDefault("dj", "1"));
            if (t == null || t.cancelled || t.deja == deja) {
                rejected++;
            } else {
                t.deja = deja;
                t.unixTime = Long.parseLong(a.getOrDefault("d", "0")) * 1000L;
                t.date = t.unixTime > 0 ? now(t.unixTime) : "";
                t.seller = a.getOrDefault("q", "");
                t.manual = "1".equals(a.get("ma"));
                if (f.length > 7 && t.seller.equals(f[7])) {
                    accepted++;
                } else {
                    others++;
                }
            }
        }
        record("representation.php", "xml=" + xml);
        return accepted + "|" + rejected + "|" + others;
    }

    // [2] badges|tickets|droits, [3] first row (from 1), [4] page size
    private String badges(String[] f) {
        if (!validUser(f)) {
            return "ERROR_|_Identifiants invalides";
        }
        if (f.length < 5) {
            return "ERROR_|_Pas assez de paramètres";
        }
        List<String> rows = new ArrayList<>();
        String header;
        switch (f[2]) {
            case "badges":
                for (String[] b : data.badges) {
                    rows.add(String.join(SEP, b));
                }
                header = join("OK", rows.size(), data.settings.getOrDefault("badgestart", "0"), 0);
                break;
            case "tickets":
                for (String[] t : data.types) {
                    rows.add(join(t[0], t[1], t[2], "", t[3]));
                }
                header = join("OK", rows.size());
                break;
            case "droits":
                for (Droit d : data.droits) {
                    rows.add(join(d.badgeId, d.typeId, d.allowed, d.controls.size(), d.code,
                            String.join("|", d.controls)));
                }
                header = join("OK", rows.size());
                break;
            default:
                return "ERROR_|_Action inconnue";
        }
        int from = Math.max(1, toInt(f[3])) - 1;
        int to = Math.min(rows.size(), from + toInt(f[4]));
        StringBuilder out = new StringBuilder(header);
        for (String row : rows.subList(Math.min(from, to), to)) {
            out.append('\n').append(row);
        }
        return out.toString();
    }

    private String control(String page, Map<String, String> form) {
        String pmt = form.getOrDefault("pmt", "");
        if (pmt.equals("PING")) {
            record(page, pmt);
            long now = System.currentTimeMillis();
            return join("OK", now(now), now, TimeZone.getDefault().getOffset(now) / 1000, ++pingCount);
        }
        String[] f = fields(page, form);
        if (f == null) {
            return "ERROR";
        }
        switch (f[0]) {
            case "CONTROL":
                return page.equals("control_badges.php") ? controlBadge(f) : controlTicket(f);
            case "CANCEL":
                return cancel(f);
            case "EXTERNAL":
                return f.length < 3 ? "ERROR" : external(f[1], f[2]);
            case "EXPORT_CONTROLES":
                return "OK";
            default:
                return "ERROR";
        }
    }

    // [1]seller [2]date [3]ms [4..7]fest spe rep number [8]vendor [9]mode [10]"M" [11]"RESEND" [13]created [14]level
    private String controlTicket(String[] f) {
        if (f.length < 10) {
            return "ERROR";
        }
        Rep rep = data.rep(toInt(f[4]), toInt(f[5]), toInt(f[6]));
        if (rep == null) {
            return "ERROR";
        }
        Tic t = data.ticket(rep.fest, rep.spe, rep.rep, toInt(f[7]));
        if (t == null) {
            t = new Tic();
            t.fest = rep.fest;
            t.spe = rep.spe;
            t.rep = rep.rep;
            t.number = toInt(f[7]);
            t.vendor = f[8];
            t.mode = toInt(f[9]);
            t.code = t.tariff = t.infos = "";
            data.tickets.add(t);
        }
        if (t.cancelled) {
            return join("BAD", "Billet annulé", t.infos);
        }
        boolean resend = f.length > 11 && f[11].equals("RESEND");
        long time = toLong(f[3]);
        int level = f.length > 14 ? toInt(f[14]) : rep.level;
        boolean sameControl = resend && t.seller.equals(f[1]) && t.unixTime == time;
        if (t.deja == 1 && level != -1 && !sameControl) {
            return join("BAD", t.seller + (t.manual ? " MANUEL" : ""), t.date, t.unixTime,
                    System.currentTimeMillis(), t.infos);
        }
        int before = sameControl ? 0 : t.deja;
        t.deja = 1;
        t.seller = f[1];
        t.date = f[2];
        t.unixTime = time;
        t.manual = f[10].equals("M");
        t.createdAt = f.length > 13 ? toLong(f[13]) : 0;
        return join("OK", before, 0, t.infos, t.justif, t.tariff);
    }

    // [1..4]fest spe rep number [5]vendor [6]mode [7]seller [8]"M" [9]"RESEND" [10]date [11]REFUS|SORTIE [12]created
    private String cancel(String[] f) {
        if (f.length < 7) {
            return "ERROR";
        }
        Tic t = data.ticket(toInt(f[1]), toInt(f[2]), toInt(f[3]), toInt(f[4]));
        boolean resend = f.length > 9 && f[9].equals("RESEND");
        if (t != null && (t.deja > 0 || resend && t.deja == -1)) {
            t.deja = -1;
            t.seller = f.length > 7 ? f[7] : t.seller;
            t.manual = f.length > 8 && f[8].equals("M");
            t.date = resend && f.length > 10 ? f[10] : now(System.currentTimeMillis());
            t.exitKind = f.length > 11 && !f[11].isEmpty() ? f[11] : "SORTIE";
            t.createdAt = f.length > 12 ? toLong(f[12]) : t.createdAt;
            return "OK";
        }
        if (f[5].isEmpty() || f[5].equals("festik")) {
            return "ERROR_|_<br/>ATTENTION !<br/>TICKET NON CONTROLE EN ENTREE";
        }
        return "ERROR";
    }

    // a foreign code: found in a selected representation, in another one (MAUVAISE_ENTREE), or not at all (BAD)
    private String external(String code, String filter) {
        List<String> selected = new ArrayList<>();
        Matcher triple = REP_TRIPLE.matcher(filter);
        while (triple.find()) {
            selected.add(triple.group(1) + "_" + triple.group(2) + "_" + triple.group(3));
        }
        boolean elsewhere = false;
        for (Tic t : data.tickets) {
            boolean foreign = !t.vendor.isEmpty() && !t.vendor.equals("festik") || t.code.length() > 6;
            if (!t.code.isEmpty() && t.code.equals(code) && foreign) {
                if (selected.contains(t.fest + "_" + t.spe + "_" + t.rep)) {
                    return join(t.fest, t.spe, t.rep, t.number, t.vendor, t.mode, t.infos, t.justif);
                }
                elsewhere |= data.rep(t.fest, t.spe, t.rep) != null;
            }
        }
        return elsewhere ? "MAUVAISE_ENTREE" : "BAD";
    }

    // [1]ticket type id [2]badge id [3]code [4]scans "who,ms,flag|..." [5]"RESEND"
    private String controlBadge(String[] f) {
        if (f.length < 5) {
            return "ERROR";
        }
        long typeId = toLong(f[1]), badgeId = toLong(f[2]);
        String[] type = data.type(typeId);
        Droit droit = data.droit(badgeId, typeId);
        if (type == null || data.badge(badgeId) == null) {
            return "BAD_|_NOTFOUND";
        }
        boolean forced = droit == null;
        if (forced) {
            // a badge let in without a right (forced badge mode) is kept as a right of 0 controls
            droit = new Droit();
            droit.badgeId = badgeId;
            droit.typeId = typeId;
            droit.code = f[3];
            data.droits.add(droit);
        }
        List<String> fresh = new ArrayList<>();
        for (String scan : f[4].split("\\|")) {
            if (!scan.isEmpty() && !droit.controls.contains(scan)) {
                fresh.add(scan);
            }
        }
        boolean resend = f.length > 5 && f[5].equals("RESEND");
        boolean full = !forced && droit.controls.size() >= droit.allowed && !type[2].equals("ILLIMITE");
        if (!resend && !fresh.isEmpty() && full) {
            return join("BAD", "DEJA", droit.controls.size(), String.join("|", droit.controls));
        }
        droit.controls.addAll(fresh);
        return join("OK", droit.controls.size(), String.join("|", droit.controls));
    }

    // repres=f_s_r,f_s_r: entries counted over these representations
    private String countEntries(String repres) {
        if (repres.isEmpty()) {
            return "";
        }
        List<String> keys = Arrays.asList(repres.split(","));
        int count = 0;
        for (Tic t : data.tickets) {
            if (keys.contains(t.fest + "_" + t.spe + "_" + t.rep) && t.deja > 0 && !t.cancelled && t.mode >= 1) {
                count++;
            }
        }
        return String.valueOf(count);
    }

    // [entrees=1&]tosend=N
    private String counting(Map<String, String> form) {
        int count;
        try {
            count = Integer.parseInt(form.getOrDefault("tosend", ""));
        } catch (NumberFormatException error) {
            return "ERROR";
        }
        if ("1".equals(form.get("entrees"))) {
            entries += count;
        } else {
            exits += count;
        }
        return "OK";
    }

    private Reply savePicture(String contentType, byte[] body) {
        Map<String, Object[]> parts = multipart(contentType, body);
        Object[] file = parts.get("file");
        record("save_picture.php", file == null ? "" : (String) file[0]);
        if (file == null || !((String) file[0]).endsWith(".jpg")) {
            return new Reply(400, "text/plain", "ERROR".getBytes(StandardCharsets.UTF_8));
        }
        String name = (String) file[0];
        data.pictures.put(name.substring(0, name.length() - 4), (byte[]) file[1]);
        uploads.add(new Upload("/control/save_picture.php", name, "", (byte[]) file[1]));
        return text("OK");
    }

    // multipart pmt = encrypted {"uid":..,"pwd":..,"fesnum":..,"type":"controls"}, uploaded_file = the zip
    private Reply toolsUpload(String path, String contentType, byte[] body) {
        Map<String, Object[]> parts = multipart(contentType, body);
        Object[] pmt = parts.get("pmt"), file = parts.get("uploaded_file");
        String json = "";
        if (pmt != null) {
            String[] f = decrypt(new String((byte[]) pmt[1], StandardCharsets.UTF_8).trim());
            json = f == null ? "" : String.join(SEP, f);
        }
        record(path, json);
        if (file == null || !validUser(new String[] {jsonValue(json, "uid"), jsonValue(json, "pwd")})) {
            return new Reply(403, "text/plain", "ERROR".getBytes(StandardCharsets.UTF_8));
        }
        uploads.add(new Upload(path, (String) file[0], json, (byte[]) file[1]));
        return text("OK");
    }

    private boolean validUser(String[] f) {
        return f != null && f.length >= 2 && f[1] != null && f[1].equals(data.users.get(f[0]));
    }

    /** Decrypts the pmt field, records it and splits it on "_|_"; null when missing or not encrypted. */
    private String[] fields(String page, Map<String, String> form) {
        String[] f = decrypt(form.getOrDefault("pmt", ""));
        record(page, f == null ? form.toString() : String.join(SEP, f));
        return f;
    }

    private static String[] decrypt(String pmt) {
        try {
            return pmt.isEmpty() ? null : Codec.decrypt(pmt).split("_\\|_", -1);
        } catch (RuntimeException error) {
            return null;
        }
    }

    private void record(String page, String payload) {
        requests.add(page + " " + payload);
        if (verbose) {
            System.out.println(page + " " + payload);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                int eq = pair.indexOf('=');
                form.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }
        return form;
    }

    /** Parts by name: {file name or "", bytes}. */
    private static Map<String, Object[]> multipart(String contentType, byte[] body) {
        Map<String, Object[]> parts = new LinkedHashMap<>();
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].replace("\"", "").trim();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String chunk : all.split(Pattern.quote("--" + boundary))) {
            int split = chunk.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(chunk);
            if (split < 0 || !name.find() || name.start() > split) {
                continue;
            }
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(chunk.substring(0, split));
            String fileName = file.find() ? file.group(1) : "";
            String content = chunk.substring(split + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            parts.put(name.group(1), new Object[] {
                new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8),
                content.getBytes(StandardCharsets.ISO_8859_1)});
        }
        return parts;
    }

    private static String jsonValue(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)\"?").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String unescapeXml(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&#39;", "'").replace("&amp;", "&");
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static String join(Object... values) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            out.append(i == 0 ? "" : SEP).append(values[i]);
        }
        return out.toString();
    }

    private static String now(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(ms));
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException error) {
            return 0;
        }
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException error) {
            return 0L;
        }
    }

    private static Reply text(String s) {
        return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply notFound() {
        return new Reply(404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }
}
