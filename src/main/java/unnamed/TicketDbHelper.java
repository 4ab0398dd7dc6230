/*
 * Creates the schema of the ticket database from the TABLES statements. SQLiteOpenHelper runs them
 * in onCreate for a new file and again in onUpgrade for an older version. Every statement uses
 * CREATE TABLE IF NOT EXISTS, so running the list twice only adds missing tables and leaves
 * existing ones as they are. The file name and version come from the constructor's caller.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the ticket database (festik_tickets.db) and creates its six tables: the tickets and
 * representations under control, the badge holders, the badge ticket types, the badges' rights
 * and the settings.
 */
public class TicketDbHelper extends SQLiteOpenHelper {

    /**
     * festik_tickets is unique over festival, spectacle, representation, number, vendor and mode,
     * so inserting the same ticket twice fails unless the insert picks a conflict policy.
     * festik_representations is unique per festival, spectacle and representation number.
     * tec_badges and tec_tickets use a plain INTEGER PRIMARY KEY, so ids may be supplied on insert
     * and deleted ids may be reused, whereas AUTOINCREMENT ids are never reused.
     */
    private static final String[] TABLES = {
        "CREATE TABLE IF NOT EXISTS festik_tickets ("
            + "tic_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "tic_numero INTEGER,"
            + "tic_festival INTEGER,"
            + "tic_spectacle INTEGER,"
            + "tic_representation INTEGER,"
            + "tic_mode INTEGER DEFAULT 1,"
            + "tic_vendeur TEXT,"
            + "tic_code TEXT,"
            + "tic_infos TEXT,"
            + "tic_tarif TEXT,"
            + "tic_annule INTEGER DEFAULT 0,"
            + "tic_justif INTEGER DEFAULT 0,"
            + "tic_deja INTEGER DEFAULT 0,"
            + "tic_date TEXT,"
            + "tic_unixtime INTEGER,"
            + "tic_qui TEXT,"
            + "tic_control_serveur INTEGER DEFAULT 0,"
            + "tic_manuel INTEGER DEFAULT 0,"
            + "UNIQUE (tic_festival, tic_spectacle, tic_representation, tic_numero, tic_vendeur, tic_mode))",
        "CREATE TABLE IF NOT EXISTS festik_representations ("
            + "rep_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "rep_festival_num INTEGER,"
            + "rep_spectacle_num INTEGER,"
            + "rep_representation_num INTEGER,"
            + "rep_mode_prod INTEGER DEFAULT 1,"
            + "rep_festival TEXT,"
            + "rep_representation TEXT,"
            + "rep_date TEXT DEFAULT '',"
            + "rep_active INTEGER DEFAULT 0,"
            + "rep_color TEXT DEFAULT '',"
            + "rep_max_controles INTEGER DEFAULT 1,"
            + "rep_photo INTEGER DEFAULT 0,"
            + "rep_max_billet INTEGER DEFAULT 0,"
            + "rep_tickets_charges INTEGER DEFAULT 0,"
            + "rep_export_unixtime INTEGER,"
            + "UNIQUE (rep_festival_num, rep_spectacle_num, rep_representation_num))",
        "CREATE TABLE IF NOT EXISTS tec_badges ("
            + "bad_id INTEGER PRIMARY KEY,"
            + "bad_nom TEXT,"
            + "bad_type TEXT,"
            + "bad_infos TEXT,"
            + "bad_service TEXT,"
            + "bad_code TEXT)",
        "CREATE TABLE IF NOT EXISTS tec_tickets ("
            + "tic_id INTEGER PRIMARY KEY,"
            + "tic_id_internet INTEGER,"
            + "tic_libelle TEXT,"
            + "tic_active INTEGER DEFAULT 0,"
            + "tic_order INTEGER,"
            + "tic_type TEXT)",
        "CREATE TABLE IF NOT EXISTS tec_droits ("
            + "dro_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + "dro_bad_id INTEGER,"
            + "dro_tic_id INTEGER,"
            + "dro_nb INTEGER DEFAULT 0,"
            + "dro_nb_controles INTEGER DEFAULT 0,"
            + "dro_synchro INTEGER DEFAULT 0,"
            + "dro_code TEXT,"
            + "dro_controles TEXT DEFAULT '')",
        "CREATE TABLE IF NOT EXISTS parameters ("
            + "pmt_name TEXT PRIMARY KEY,"
            + "pmt_value TEXT)"
    };

    /**
     * Only forwards to SQLiteOpenHelper; the file is not opened until getReadableDatabase or
     * getWritableDatabase is first called.
     */
    public TicketDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : TABLES) {
            // Statements are executed one at a time because execSQL takes a single SQL statement.
            db.execSQL(sql);
        }
    }

    // Tables missing from an older file are added; existing rows are kept.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Reusing onCreate keeps a single schema list; oldVersion and newVersion are not
        // consulted.
        onCreate(db);
    }
}
