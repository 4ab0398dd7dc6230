/*
 * Plain data holder for one badge ticket type; its string fields start empty rather than null.
 */
package unnamed;

/**
 * A badge ticket type (row of tec_tickets): the current one gives the rights that the scan checks.
 */
public class BadgeEntry {
    public int id;
    public int idInternet;
    public String libelle = "";
    // The ticket type chosen for the control (tic_active).
    public boolean active;
    // "MULTIPLE", "ILLIMITE" ...
    public String type = "";
}
