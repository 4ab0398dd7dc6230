/*
 * Converts between a list of controls and their pipe-separated text. parseScans splits on '|' then
 * on ','. formatScansForStorage joins code, time and flag back together, and the request format is
 * the same text.
 */
package unnamed;

import java.util.ArrayList;

/**
 * One control of a badge right: who scanned it, when (unix ms) and a flag (1 = made offline).
 * Stored and sent as "ident,unixMs,flag|ident,unixMs,flag...".
 */
public final class TicketEntry {
    public String code = "";
    public long time;
    public int flag;

    /**
     * Returns an empty list for null or empty text. Empty items are skipped, and a missing or
     * non-numeric time or flag stays 0. For example, 'a,17,1||b,x' gives (a,17,1) and (b,0,0).
     */
    public static ArrayList parseScans(String controls) {
        ArrayList<TicketEntry> list = new ArrayList<>();
        if (controls == null || controls.isEmpty()) {
            return list;
        }
        for (String item : controls.split("\\|")) {
            if (item.isEmpty()) continue;
            // The -1 limit keeps trailing empty fields, so 'a,,' still splits into three parts.
            String[] parts = item.split(",", -1);
            TicketEntry entry = new TicketEntry();
            entry.code = parts[0];
            if (parts.length > 1) {
                try {
                    entry.time = Long.parseLong(parts[1].trim());
                } catch (NumberFormatException e) {
                    entry.time = 0;
                }
            }
            if (parts.length > 2) {
                try {
                    entry.flag = Integer.parseInt(parts[2].trim());
                } catch (NumberFormatException e) {
                    entry.flag = 0;
                }
            }
            list.add(entry);
        }
        return list;
    }

    /**
     * A null list gives an empty string.
     */
    public static String formatScansForStorage(ArrayList scans) {
        StringBuilder builder = new StringBuilder();
        if (scans != null) {
            for (Object item : scans) {
                TicketEntry entry = (TicketEntry) item;
                if (builder.length() > 0) builder.append('|');
                builder.append(entry.code).append(',').append(entry.time).append(',').append(entry.flag);
            }
        }
        return builder.toString();
    }

    public static String formatScansForRequest(ArrayList scans) {
        return formatScansForStorage(scans);
    }
}
