// Stand-in for the box-office / internet web service: its data (users, representations, tickets, badges) and state.
package webservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The data file: one record a line, fields separated by '|', '#' starts a comment line.
 * <pre>
 * user|uid|password
 * rep|festival|spectacle|representation|festival name|name|date|colour|control level|photo
 * ticket|festival|spectacle|representation|number|cancelled|vendor|code|tariff|justification|infos|mode
 * badge|id|name|type|infos|service|code
 * type|id|label|type|internet id
 * droit|badge id|type id|allowed controls|code
 * picture|display code|base64 JPEG
 * apk|file name|base64 bytes
 * setting|name|value
 * </pre>
 */
public class ServiceData {
    public final Map<String, String> users = new LinkedHashMap<>();
    public final List<Rep> reps = new ArrayList<>();
    public final List<Tic> tickets = new ArrayList<>();
    public final List<String[]> badges = new ArrayList<>();
    public final List<String[]> types = new ArrayList<>();
    public final List<Droit> droits = new ArrayList<>();
    public final Map<String, byte[]> pictures = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> settings = new LinkedHashMap<>();

    public static class Rep {
        public int fest, spe, rep, level;
        public String festivalName, name, date, colour;
        public boolean photo;

        public String key() {
            return fest + "_" + spe + "_" + rep;
        }
    }

    public static class Tic {
        public int fest, spe, rep, number, mode, justif;
        public boolean cancelled;
        public String vendor, code, tariff, infos;
        /** 0 not controlled, 1 entered, -1 exited (tic_deja). */
        public int deja;
        public String seller = "", date = "", exitKind = "";
        public long unixTime, createdAt;
        public boolean manual;

        public boolean in(int f, int s, int r) {
            return fest == f && spe == s && rep == r;
        }
    }

    public static class Droit {
        public long badgeId, typeId;
        public int allowed;
        public String code;
        public final List<String> controls = new ArrayList<>();
    }

    public static ServiceData load(InputStream in) throws IOException {
        ServiceData data = new ServiceData();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            data.add(line.split("\\|", -1));
        }
        return data;
    }

    public static ServiceData load(Path path) throws IOException {
        try (InputStream in = Files.newInputStream(path)) {
            return load(in);
        }
    }

    private void add(String[] f) {
        switch (f[0]) {
            case "user":
                users.put(f[1], f[2]);
                break;
            case "rep": {
                Rep r = new Rep();
                r.fest = Integer.parseInt(f[1]);
                r.spe = Integer.parseInt(f[2]);
                r.rep = Integer.parseInt(f[3]);
                r.festivalName = f[4];
                r.name = f[5];
                r.date = f[6];
                r.colour = f[7];
                r.level = Integer.parseInt(f[8]);
                r.photo = f[9].equals("1");
                reps.add(r);
                break;
            }
            case "ticket": {
                Tic t = new Tic();
                t.fest = Integer.parseInt(f[1]);
                t.spe = Integer.parseInt(f[2]);
                t.rep = Integer.parseInt(f[3]);
                t.number = Integer.parseInt(f[4]);
                t.cancelled = f[5].equals("1");
                t.vendor = f[6];
                t.code = f[7];
                t.tariff = f[8];
                t.justif = Integer.parseInt(f[9]);
                t.infos = f[10];
                t.mode = Integer.parseInt(f[11]);
                tickets.add(t);
                break;
            }
            case "badge":
                badges.add(new String[] {f[1], f[2], f[3], f[4], f[5], f[6]});
                break;
            case "type":
                types.add(new String[] {f[1], f[2], f[3], f[4]});
                break;
            case "droit": {
                Droit d = new Droit();
                d.badgeId = Long.parseLong(f[1]);
                d.typeId = Long.parseLong(f[2]);
                d.allowed = Integer.parseInt(f[3]);
                d.code = f[4];
                droits.add(d);
                break;
            }
            case "picture":
                pictures.put(f[1], Base64.getMimeDecoder().decode(f[2]));
                break;
            case "apk":
                files.put(f[1], Base64.getMimeDecoder().decode(f[2]));
                break;
            case "setting":
                settings.put(f[1], f[2]);
                break;
            default:
                throw new IllegalArgumentException("unknown record: " + f[0]);
        }
    }

    public Rep rep(int fest, int spe, int rep) {
        for (Rep r : reps) {
            if (r.fest == fest && r.spe == spe && r.rep == rep) {
                return r;
            }
        }
        return null;
    }

    public Tic ticket(int fest, int spe, int rep, int number) {
        for (Tic t : tickets) {
            if (t.in(fest, spe, rep) && t.number == number) {
                return t;
            }
        }
        return null;
    }

    public List<Tic> tickets(int fest, int spe, int rep) {
        List<Tic> list = new ArrayList<>();
        for (Tic t : tickets) {
            if (t.in(fest, spe, rep)) {
                list.add(t);
            }
        }
        list.sort((a, b) -> Integer.compare(a.number, b.number));
        return list;
    }

    public String[] type(long id) {
        for (String[] t : types) {
            if (Long.parseLong(t[0]) == id) {
                return t;
            }
        }
        return null;
    }

    public String[] badge(long id) {
        for (String[] b : badges) {
            if (Long.parseLong(b[0]) == id) {
                return b;
            }
        }
        return null;
    }

    public Droit droit(long badgeId, long typeId) {
        for (Droit d : droits) {
            if (d.badgeId == badgeId && d.typeId == typeId) {
                return d;
            }
        }
        return null;
    }
}
