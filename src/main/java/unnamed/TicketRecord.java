/*
 * Holds one name-search match as plain public fields. The string fields start empty rather than
 * null, and the int fields start at 0.
 */
package unnamed;

/**
 * One ticket found by a name search (server or local database).
 */
public final class TicketRecord {
    public int mode;
    public int festivalNum;
    public int spectacleNum;
    public int representationNum;
    public int number;
    public int cancelled;
    public int alreadyChecked;
    public String vendor = "";
    public String code = "";
    public String rate = "";
    public String infos = "";
    public String representationName = "";
}
