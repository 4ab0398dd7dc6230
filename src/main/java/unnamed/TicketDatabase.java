/*
 * Records ticket and badge-right controls in a local SQLite database and reports each one to a
 * control server. A ticket scan enters through registerControl, which loads or inserts the ticket
 * row and then hands it to sendControl; badge scans use insertDroit and checkControlOnline on
 * tec_droits. Rows the server did not confirm keep a sync flag of 0, and syncControls later
 * resends them one at a time through syncNextTicket or syncNextDroit, on a thread started by
 * startSync. exportRepresentation writes one representation's controls to XML and a stats file,
 * then zips and uploads them. openDatabase must run before any query method, because each one
 * casts the database field to SQLiteDatabase.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import android.util.Xml;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.vellatro.activities.HomeActivity;
import net.vellatro.classes.FApplication;

import org.json.JSONObject;
import org.xmlpull.v1.XmlSerializer;

/**
 * The fields serve two unrelated roles depending on the constructor. The HomeActivity form is a
 * database wrapper. The AppContext form holds the context, client handle and key that postEvent
 * and notifyListener use.
 */
public final class TicketDatabase implements SyncPoster {
   // Open SQLiteDatabase, or the client handle when built from an AppContext
   public Object database;
   /**
    * Set true only by openDatabase and false by close. beginTransaction and endTransaction do
    * nothing while it is false.
    */
   public boolean dbReady;
   /**
    * Held by startSync while it counts pending rows and starts the sync thread. It is null in the
    * AppContext form.
    */
   public Object ticketLock;
   /**
    * Makes concurrent syncControls calls run one after another, so two resend loops never pick the
    * same pending row.
    */
   public Object controlLock;
   // Running sync thread, or the AppContext when built from one
   public Object syncThread;
   // Database helper, or the client key when built from an AppContext
   public final Object key;

   /**
    * Leaves database null until openDatabase is called. The helper in key opens the database file
    * at schema version 34.
    */
   public TicketDatabase(HomeActivity activity) {
      this.dbReady = false;
      this.ticketLock = new Object();
      this.controlLock = new Object();
      this.syncThread = null;
      this.key = new TicketDbHelper(activity, "festik_tickets.db", null, 34);
   }

   /**
    * Stores one row per parameter name in the parameters table, with the value passed through
    * codec.encrypt and then Codec.encode. If encoding throws, the empty encoded value is stored
    * instead.
    */
   public synchronized void saveParameter(String name, String rawValue) {
      Codec codec = new Codec();
      String encoded = "";

      try {
         if (rawValue != "") {
            encoded = Codec.encode(codec.encrypt(rawValue));
         }
      } catch (Exception ignored) {
      }

      ContentValues values = new ContentValues();
      values.put("pmt_value", encoded);
      // Tries an update first and inserts only when no row matched. pmt_name is added to the
      // values only for the insert, because the update already selects by it.
      int rows = ((SQLiteDatabase)this.database).update("parameters", values, "pmt_name=?", new String[]{name});
      if (rows <= 0) {
         values.put("pmt_name", name);
         ((SQLiteDatabase)this.database).insert("parameters", "pmt_name", values);
      }
   }

   /**
    * Checks a badge right with the server only when fallbackResult is 0, the app is not
    * standalone, and a server and port are set. Otherwise the result stays as it was. It returns
    * -2 when the server reports the right as already used, -4 when the server does not know it,
    * and fallbackResult plus 1000 when the reply cannot be read or the call throws.
    */
   public int checkControlOnline(Ticket ticket, FApplication app, int fallbackResult, int ticketTypeId) {
      int result = fallbackResult;
      if (fallbackResult == 0 && !app.isStandalone() && app.getControlServer().length() > 0 && app.getControlPort() > 0) {
         if (app.isClientMode()) {
            try {
               // Fields are joined with the "_|_" separator: ticket type id, badge id, raw code,
               // then the scans in request form.
               String request = "CONTROL_|_" + ticketTypeId + "_|_" + ticket.badgeId + "_|_" + ticket.rawCode + "_|_" + TicketEntry.formatScansForRequest(ticket.scans);
               String response = app.sendControlRequest(Codec.encode((new Codec()).encrypt(request)));
               // The limit of -1 keeps trailing empty fields, so field positions stay fixed. For
               // example, "OK_|_2_|_" splits into three parts with parts[2] empty.
               String[] parts = response.split("\\_\\|\\_", -1);
               if (response.length() > 0 && parts.length > 0 && (parts[0].equals("OK") || parts[0].equals("BAD"))) {
                  // Layout of a "BAD_|_DEJA" reply: parts[2] is the server's control count and
                  // parts[3] is its control list. Both replace the local values before
                  // loadLastScan runs.
                  if (parts[0].equals("BAD") && parts.length >= 4 && parts[1].equals("DEJA")) {
                     ticket.controls = parts[3];
                     ticket.scans = TicketEntry.parseScans(ticket.controls);

                     int count;
                     try {
                        // A count that is not numeric is stored as 0 rather than failing the whole
                        // check.
                        count = Integer.parseInt(parts[2]);
                     } catch (NumberFormatException error) {
                        count = 0;
                     }

                     ticket.controlCount = count;
                     ticket.loadLastScan();
                     result = -2;
                  } else if (parts[0].equals("BAD") && parts.length >= 2 && parts[1].equals("NOTFOUND")) {
                     result = -4;
                  } else if (parts[0].equals("OK") && parts.length >= 3) {
                     // In an OK reply, parts[1] is the count and parts[2] the control list, one
                     // position earlier than in the DEJA reply.
                     ticket.controls = parts[2];
                     ticket.scans = TicketEntry.parseScans(ticket.controls);

                     int count;
                     try {
                        count = Integer.parseInt(parts[1]);
                     } catch (NumberFormatException error) {
                        count = 0;
                     }

                     ticket.controlCount = count;
                     ticket.loadLastScan();
                  }
                  // Any reply whose first field is OK or BAD marks the right as synced (1). This
                  // includes NOTFOUND and OK replies with too few fields.
                  this.updateDroitSync(ticket, 1);
               } else {
                  // Adding 1000 marks a server that could not be reached while keeping the local
                  // code. For example, 0 becomes 1000. The row gets flag 0 so syncNextDroit
                  // resends it later.
                  result += 1000;
                  this.updateDroitSync(ticket, 0);
               }
            } catch (Exception error) {
               result += 1000;
               this.updateDroitSync(ticket, 0);
            }
         } else {
            // Outside client mode nothing is sent. The flag is set to 0 so the right counts as
            // pending.
            this.updateDroitSync(ticket, 0);
         }
      } else if (fallbackResult != -1) {
         this.updateDroitSync(ticket, 0);
      }

      return result;
   }

   /**
    * Sends a ticket control only when result is 0 or -1, the app is not standalone, a server and
    * port are set, and the app is in client mode. In every other case it flags the row 0 and
    * returns result unchanged. It can return -2 or -3 from the server's reply, add 1000 when the
    * server is unreachable, or return 0 for a local duplicate the server accepts.
    */
   public int sendControl(Ticket ticket, FApplication app, int result, String seller, String dateString, Date now) {
      int output = 0;
      // Read the condition as (result is neither 0 nor -1) or standalone or no server or no port.
      if (result != 0 && result != -1
              || app.isStandalone()
              || app.getControlServer().length() <= 0
              || app.getControlPort() <= 0) {
         this.updateTicketSync(ticket, 0);
         return result;
      }

      if (!app.isClientMode()) {
         this.updateTicketSync(ticket, 0);
         return result;
      }

      try {
         Codec codec = new Codec();
         StringBuilder sb = new StringBuilder();
         sb.append("CONTROL_|_");
         sb.append(seller);
         sb.append("_|_");
         sb.append(dateString);
         sb.append("_|_");
         sb.append(now.getTime());
         sb.append("_|_");
         sb.append(ticket.festivalNum);
         sb.append("_|_");
         sb.append(ticket.spectacleNum);
         sb.append("_|_");
         sb.append(ticket.representationNum);
         sb.append("_|_");
         sb.append(ticket.ticketNumber);
         sb.append("_|_");
         sb.append(ticket.vendor);
         sb.append("_|_");
         sb.append(ticket.mode);
         sb.append("_|_");
         // "M" marks a manual entry; an automatic one sends an empty field.
         sb.append(ticket.manual ? "M" : "");
         // Three separators in a row leave two empty fields between the manual flag and createdAt,
         // which keeps createdAt and controlLevel in the positions the server reads.
         sb.append("_|_");
         sb.append("_|_");
         sb.append("_|_");
         sb.append(ticket.createdAt);
         sb.append("_|_");
         sb.append(ticket.controlLevel);
         String rawResponse = app.sendControlRequest(Codec.encode(codec.encrypt(sb.toString())));

         String[] parts = rawResponse.split("\\_\\|\\_", -1);
         if (rawResponse.length() > 0 && parts.length > 0 && (parts[0].equals("OK") || parts[0].equals("BAD"))) {
            // The flag is set to 1 before the reply is parsed. If parsing later throws, the catch
            // below resets it to 0.
            this.updateTicketSync(ticket, 1);
            if (parts[0].equals("OK") && parts.length >= 6) {
               // Server infos replace the local ones only when the infos or the tariff field is
               // non-empty. updateTicketInfos still runs and writes back whatever the ticket
               // holds.
               if (!parts[3].isEmpty() || !parts[5].isEmpty()) {
                  ticket.info = parts[3];

                  try {
                     // Any non-zero number means justified. A non-numeric field clears the flag.
                     ticket.justified = Integer.parseInt(parts[4]) != 0;
                  } catch (NumberFormatException error) {
                     ticket.justified = false;
                  }

                  ticket.tariff = parts[5];
               }
               this.updateTicketInfos(ticket);
            }

            if (parts[0].equals("BAD")) {
               if (parts.length >= 5) {
                  ticket.seller = parts[1];
                  ticket.date = parts[2];
                  // Shifts the local time by the difference between the two server values. For
                  // example, now 1,000,000 with parts[3] 500 and parts[4] 800 gives 999,700. A
                  // non-numeric value throws, which sends control to the outer catch and adds
                  // 1000.
                  ticket.unixTime = now.getTime() - (Long.valueOf(parts[4]) - Long.valueOf(parts[3]));
                  ticket.alreadyUsed = 1;
                  if (parts.length >= 6) {
                     ticket.info = parts[5];
                  }
                  result = -2;
                  // resetSync is false here, so the sync flag of 1 written above is kept.
                  this.updateTicket(ticket, false);
               }

               // Checked independently of the block above. A three-part cancellation reply only
               // cancels, and when both match, -3 replaces -2.
               if (parts.length >= 2 && parts[1].equals("Billet annulé")) {
                  ticket.cancelled = true;
                  if (parts.length >= 3) {
                     ticket.info = parts[2];
                  }
                  this.cancelTicket(ticket);
                  result = -3;
               }
            }

            // A local duplicate (-1) that the server answers with "OK_|_-1" is reported as
            // accepted (0).
            if (result == -1 && parts[0].equals("OK") && parts.length >= 2 && parts[1].equals("-1")) {
               return output;
            }
         } else {
            result += 1000;
            this.updateTicketSync(ticket, 0);
         }
      } catch (Exception error) {
         result += 1000;
         this.updateTicketSync(ticket, 0);
      }

      output = result;
      return output;
   }

   /**
    * Writes the local count and control list and sets dro_synchro to -1. Rows with -1 are not
    * matched by countPending or syncNextDroit, which look for 0.
    */
   public synchronized void updateDroitPending(Ticket ticket) {
      ContentValues values = new ContentValues();
      values.put("dro_nb_controles", ticket.controlCount);
      values.put("dro_controles", ticket.controls);
      values.put("dro_synchro", -1);
      ((SQLiteDatabase)this.database).update("tec_droits", values, "dro_id=" + ticket.droitId, null);
   }

   /**
    * For flag 1, the control list is rebuilt from ticket.scans in storage form before saving. For
    * other flags, ticket.controls is written as it stands.
    */
   public synchronized void updateDroitSync(Ticket ticket, int syncState) {
      ContentValues values = new ContentValues();
      values.put("dro_synchro", syncState);
      if (syncState == 1) {
         ticket.controls = TicketEntry.formatScansForStorage(ticket.scans);
      }

      values.put("dro_controles", ticket.controls);
      values.put("dro_nb_controles", ticket.controlCount);
      ((SQLiteDatabase)this.database).update("tec_droits", values, "dro_id=" + ticket.droitId, null);
   }

   /**
    * Identifies a row by number, festival, spectacle, representation, vendor and mode. Single
    * quotes in the vendor are doubled so it stays one SQL literal.
    */
   public synchronized void updateTicketSync(Ticket ticket, int syncState) {
      ContentValues values = new ContentValues();
      values.put("tic_control_serveur", syncState);
      ((SQLiteDatabase)this.database).update(
              "festik_tickets",
              values,
              "tic_numero=" + ticket.ticketNumber
                      + " and tic_festival=" + ticket.festivalNum
                      + " and tic_spectacle=" + ticket.spectacleNum
                      + " and tic_representation=" + ticket.representationNum
                      + " and tic_vendeur='" + ticket.vendor.replaceAll("'", "''") + "'"
                      + " and tic_mode=" + ticket.mode,
              null);
   }

   /**
    * Stamps every row of the ticket's representation with the current time in milliseconds.
    * exportRepresentation calls it after an upload that gets a reply.
    */
   public synchronized void markRepresentationExported(Ticket ticket) {
      Date now = new Date();
      ContentValues values = new ContentValues();
      values.put("rep_export_unixtime", now.getTime());
      ((SQLiteDatabase)this.database).update(
              "festik_representations",
              values,
              "rep_festival_num=" + ticket.festivalNum
                      + " and rep_spectacle_num=" + ticket.spectacleNum
                      + " and rep_representation_num=" + ticket.representationNum,
              null);
   }

   /**
    * Stores the ticket's colour and its checkedOnline flag (as 1 or 0 in rep_photo) on its
    * representation row, using bound arguments. A null ticket does nothing, and SQL errors are
    * only logged.
    */
   public synchronized void updateRepresentationColors(Ticket ticket) {
      if (ticket != null) {
         try {
            Object[] args = new Object[]{
                    ticket.colorHex,
                    ticket.checkedOnline ? 1 : 0,
                    ticket.festivalNum,
                    ticket.spectacleNum,
                    ticket.representationNum
            };
            ((SQLiteDatabase)this.database).execSQL(
                    "update festik_representations set rep_color=?,rep_photo=? where rep_festival_num=? and rep_spectacle_num=? and rep_representation_num=?",
                    args
            );
         } catch (Exception error) {
            Log.d("123", error.getMessage());
         }

      }
   }

   /**
    * Saves the control state and the tariff and returns the number of rows changed. When resetSync
    * is true, the server flag becomes -1. That value is neither pending (0) nor confirmed (1)
    * until sendControl sets one of them.
    */
   public synchronized long updateTicket(Ticket ticket, boolean resetSync) {
      ContentValues values = new ContentValues();
      values.put("tic_deja", ticket.alreadyUsed);
      values.put("tic_date", ticket.date);
      values.put("tic_unixtime", ticket.unixTime);
      values.put("tic_qui", ticket.seller);
      values.put("tic_justif", ticket.justified ? 1 : 0);
      values.put("tic_tarif", ticket.tariff);
      if (resetSync) {
         values.put("tic_control_serveur", -1);
      }

      values.put("tic_manuel", ticket.manual ? 1 : 0);
      return ((SQLiteDatabase)this.database).update(
              "festik_tickets",
              values,
              "tic_numero=" + ticket.ticketNumber
                      + " and tic_festival=" + ticket.festivalNum
                      + " and tic_spectacle=" + ticket.spectacleNum
                      + " and tic_representation=" + ticket.representationNum
                      + " and tic_vendeur='" + ticket.vendor.replaceAll("'", "''") + "'"
                      + " and tic_mode=" + ticket.mode,
              null);
   }

   /**
    * Records an exit (tic_deja -1) or a refusal (0) without touching the tariff or the infos.
    * Returns the number of rows updated.
    */
   public synchronized long saveExit(Ticket ticket, boolean resetSync) {
      ContentValues values = new ContentValues();
      values.put("tic_deja", ticket.alreadyUsed);
      values.put("tic_date", ticket.date);
      values.put("tic_unixtime", ticket.unixTime);
      values.put("tic_qui", ticket.seller);
      values.put("tic_manuel", ticket.manual ? 1 : 0);
      if (resetSync) {
         values.put("tic_control_serveur", -1);
      }

      return ((SQLiteDatabase)this.database).update(
              "festik_tickets",
              values,
              "tic_numero=? and tic_festival=? and tic_spectacle=? and tic_representation=? and tic_vendeur=? and tic_mode=?",
              new String[]{String.valueOf(ticket.ticketNumber), String.valueOf(ticket.festivalNum),
                      String.valueOf(ticket.spectacleNum), String.valueOf(ticket.representationNum),
                      ticket.vendor, String.valueOf(ticket.mode)});
   }

   /**
    * Writes only the justification, tariff and infos, for example after sendControl read them from
    * the server.
    */
   public synchronized void updateTicketInfos(Ticket ticket) {
      ContentValues values = new ContentValues();
      values.put("tic_justif", ticket.justified ? 1 : 0);
      values.put("tic_tarif", ticket.tariff);
      values.put("tic_infos", ticket.info);
      ((SQLiteDatabase)this.database).update(
              "festik_tickets",
              values,
              "tic_numero=" + ticket.ticketNumber
                      + " and tic_festival=" + ticket.festivalNum
                      + " and tic_spectacle=" + ticket.spectacleNum
                      + " and tic_representation=" + ticket.representationNum
                      + " and tic_vendeur='" + ticket.vendor.replaceAll("'", "''") + "'"
                      + " and tic_mode=" + ticket.mode,
              null);
   }

   /**
    * The tic_deja<=0 filter means only tickets not yet entered change their cancelled flag.
    * Entered tickets keep theirs.
    */
   public synchronized void updateTicketCancelled(Ticket ticket) {
      ContentValues values = new ContentValues();
      values.put("tic_annule", ticket.cancelled ? 1 : 0);
      ((SQLiteDatabase)this.database).update(
              "festik_tickets",
              values,
              "tic_numero=" + ticket.ticketNumber
                      + " and tic_deja<=0 and tic_festival=" + ticket.festivalNum
                      + " and tic_spectacle=" + ticket.spectacleNum
                      + " and tic_representation=" + ticket.representationNum
                      + " and tic_vendeur='" + ticket.vendor.replaceAll("'", "''") + "'"
                      + " and tic_mode=" + ticket.mode,
              null);
   }

   /**
    * Blocks the caller until the thread started by startSync ends. With no thread, or a finished
    * one, it returns at once. An AppContext in the field makes the cast throw, and the method
    * returns without waiting.
    */
   public void waitForSync() {
      try {
         Thread threadRef = (Thread)this.syncThread;
         if (threadRef != null && threadRef.isAlive()) {
            threadRef.join();
         }
      } catch (Exception ignored) {
      }

   }

   /**
    * Used only in the AppContext form. It looks up the SessionManager registered under this
    * instance's key; when none is registered, the message is dropped.
    */
   public void notifyListener(AppEvent message) {
      AppContext context = (AppContext)this.syncThread;
      SessionManager listener = (SessionManager)context.sessions.get((ClientKey)this.key);
      if (listener != null) {
         listener.deliver(message);
      }

   }

   /**
    * Delivery happens on the context handler's thread through a DispatchTask of kind 23, not on
    * the calling thread.
    */
   @Override
   public void postEvent(AppEvent message) {
      AppContext context = (AppContext)this.syncThread;
      context.handler.post(new DispatchTask(this, message, 23, false));
   }

   // Sign-in state of an instance built from an AppContext (DispatchTask kinds 23 and 24).
   public AccountAccessor accountAccessor;
   public java.util.Set scopes;

   /**
    * Unlike postEvent, this delivers straight away on the calling thread.
    */
   public void reportFailure(AppEvent result) {
      notifyListener(result);
   }

   /**
    * Marks the row cancelled whatever its entry state, unlike updateTicketCancelled. Existing
    * infos are kept when the ticket has none of its own.
    */
   public synchronized void cancelTicket(Ticket ticket) {
      ContentValues values = new ContentValues();
      values.put("tic_annule", 1);
      if (!ticket.info.isEmpty()) {
         values.put("tic_infos", ticket.info);
      }

      ((SQLiteDatabase)this.database).update(
              "festik_tickets",
              values,
              "tic_numero=" + ticket.ticketNumber
                      + " and tic_festival=" + ticket.festivalNum
                      + " and tic_spectacle=" + ticket.spectacleNum
                      + " and tic_representation=" + ticket.representationNum
                      + " and tic_vendeur='" + ticket.vendor.replaceAll("'", "''") + "'"
                      + " and tic_mode=" + ticket.mode,
              null);
   }

   /**
    * Pairs with endTransaction. While the database is closed both calls do nothing, so no
    * transaction is left open.
    */
   public synchronized void beginTransaction() {
      if (this.dbReady) {
         ((SQLiteDatabase)this.database).beginTransaction();
      }
   }

   /**
    * Result codes: 0 accepted, -1 already used locally, -2 already used per server, -3 cancelled,
    * -4 number missing from a loaded list, -5 insert failed, plus 1000 when the server could not be
    * reached. Everything runs under this instance's lock, including the server round trip.
    */
   public int registerControl(Ticket ticket, FApplication app) {
      synchronized (this){
         // A new formatter is created on each call, so the non-thread-safe SimpleDateFormat is
         // never shared between threads.
         DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
         Date now = new Date();
         String dateString = formatter.format(now);
         // These three values are captured before loadTicket overwrites seller, date and unixTime
         // with what is stored in the row.
         String seller = ticket.seller;
         String oldDate = ticket.date;
         long oldUnixTime = ticket.unixTime;
         boolean insertRequired = true;
         boolean exists = this.loadTicket(ticket);

         int result = 0;
         if (exists) {
            insertRequired = false;
            int oldAlreadyUsed = ticket.alreadyUsed;
            // A controlLevel of -1 allows a ticket that was already entered to be entered again.
            if (oldAlreadyUsed == 1 && ticket.controlLevel != -1) {
               result = -1;
            } else if (ticket.cancelled) {
               result = -3;
            } else {
               ticket.seller = seller;
               // Keeps the date the caller set on the ticket before loading, if any. For example,
               // an empty oldDate gives the current date and time.
               ticket.date = oldDate.length() == 0 ? dateString : oldDate;
               ticket.unixTime = oldDate.length() == 0 ? now.getTime() : oldUnixTime;
               ticket.alreadyUsed = 1;
               this.updateTicket(ticket, true);
               // The row is saved as entered (1), but the ticket goes back to the value it had
               // when loaded, so it still shows its earlier state.
               ticket.alreadyUsed = oldAlreadyUsed;
            }
         } else {
            ticket.date = dateString;
            ticket.unixTime = now.getTime();
            ticket.seller = seller;
            // When a ticket list was loaded (ticketsCharged above 0), a single-rate number of the
            // default vendor that is not in the list is refused with -4 and is not inserted.
            if (ticket.ticketsCharged > 0 && !ticket.multiRate && ticket.vendor.equals("festik")) {
               result = -4;
               insertRequired = false;
            }
         }

         if (insertRequired) {
            // Returns -5 if the insert fails; otherwise result is passed through.
            result = this.insertTicket(ticket, result);
         }

         // The server round trip runs inside this lock, so other synchronized methods on this
         // instance wait for it.
         return this.sendControl(ticket, app, result, seller, dateString, now);
      }

   }

   /**
    * Deletes tickets whose representation row no longer exists, then VACUUMs to reclaim space.
    * SQLite refuses VACUUM inside a transaction, so calling this between beginTransaction and
    * endTransaction fails silently.
    */
   public synchronized void purgeOrphanTickets() {
      try {
         // execSQL with an empty argument array runs the delete with no bound values.
         Object[] args = new Object[0];
         ((SQLiteDatabase)this.database).execSQL("delete from festik_tickets where not exists(select rep_id from festik_representations where rep_festival_num=tic_festival and rep_representation_num=tic_representation and rep_spectacle_num=tic_spectacle)", args);
         ((SQLiteDatabase)this.database).execSQL("VACUUM");
      } catch (Exception error) {
         error.getMessage();
      }

   }

   /**
    * Empties the representation and ticket tables and compacts the file. Parameters, badges,
    * rights and ticket types are kept. Errors are swallowed.
    */
   public synchronized void clearAll() {
      try {
         ((SQLiteDatabase)this.database).execSQL("delete from festik_representations");
         ((SQLiteDatabase)this.database).execSQL("delete from festik_tickets");
         ((SQLiteDatabase)this.database).execSQL("VACUUM");
      } catch (Exception ignored) {
      }

   }

   /**
    * Always marks the transaction successful, so every change since beginTransaction is committed.
    */
   public synchronized void endTransaction() {
      if (this.dbReady) {
         ((SQLiteDatabase)this.database).setTransactionSuccessful();
         ((SQLiteDatabase)this.database).endTransaction();
      }

   }

   // Writes the controls of a representation to XML plus a stats file, zips both and uploads them unless storage-only
   public synchronized void exportRepresentation(Ticket ticket, FApplication app, BaseActivity activity, String host) {
      try {

         // Any earlier XML and stats files are deleted first, so createNewFile below returns true
         // for a fresh export.
         File outputFile = app.getExportFile(ticket.getKeyName().concat(".xml"));
         if (outputFile.exists()) {
            outputFile.delete();
         }

         File statsFile = app.getExportFile("stats.json");
         if (statsFile.exists()) {
            statsFile.delete();
         }

         // If either file cannot be created, the export stops here without a message.
         boolean ok = outputFile.createNewFile();

         if(ok) {
            ok = statsFile.createNewFile();
         }

         if (ok) {
            // Counts non-cancelled rows with a non-zero tic_deja. This includes exits stored as
            // -1. The count sets the progress maximum and the stats total.
            Cursor summaryCursor = ((SQLiteDatabase)this.database).rawQuery(
                    "SELECT count(*) from festik_tickets where tic_festival=? and tic_spectacle=? and tic_representation=? and coalesce(tic_annule,0)=0 and coalesce(tic_deja,0)<>0 ",
                    new String[]{String.valueOf(ticket.festivalNum),
                            String.valueOf(ticket.spectacleNum),
                            String.valueOf(ticket.representationNum)});
            summaryCursor.moveToFirst();
            int controlCount = summaryCursor.getInt(0);
            activity.progressTracker.setMax(controlCount);
            summaryCursor.close();

            // The same entry is stored under "total" and under a key made of spectacle and
            // representation numbers, for example "12_3". Sales are always reported as 0.
            JSONObject stats = new JSONObject();
            try {
               JSONObject statEntry = new JSONObject();
               statEntry.put("ventes", 0);
               statEntry.put("controles", controlCount);
               stats.put("total", statEntry);
               stats.put(ticket.spectacleNum + "_" + ticket.representationNum, statEntry);
            } catch (Exception ignored) {
            }

            // Same filter as the count, ordered by vendor then number, so the progress reaches the
            // maximum set above.
            Cursor exportCursor = ((SQLiteDatabase)this.database).rawQuery("SELECT * from festik_tickets where tic_festival=? and tic_spectacle=? and tic_representation=? and coalesce(tic_annule,0)=0 and coalesce(tic_deja,0)<>0  order by tic_vendeur,tic_numero",
                    new String[]{String.valueOf(ticket.festivalNum), String.valueOf(ticket.spectacleNum), String.valueOf(ticket.representationNum)});
            // The file stream is opened here, but the XML is built in the StringWriter and written
            // to it in one call after the document is closed.
            FileOutputStream outputStream = new FileOutputStream(outputFile);
            XmlSerializer serializer = Xml.newSerializer();
            StringWriter writer = new StringWriter();
            serializer.setOutput(writer);
            serializer.startDocument("UTF-8", true);
            serializer.startTag(null, "root");
            serializer.attribute(null, "type", "tools");
            // Export time in seconds, not milliseconds.
            serializer.attribute(null, "date", String.valueOf(new Date().getTime() / 1000L));
            serializer.startTag(null, "representation");
            serializer.attribute(null, "fes_num", String.valueOf(ticket.festivalNum));
            serializer.attribute(null, "spe_num", String.valueOf(ticket.spectacleNum));
            serializer.attribute(null, "rep_num", String.valueOf(ticket.representationNum));

            // The remark is split at its last " | ". For example, "Show | Evening" gives spe_nom
            // "Show" and rep_nom "Evening". With no separator, or one at index 0, both names are
            // the whole remark.
            String specName = ticket.remark;
            String repName = specName;
            int sep = specName.lastIndexOf(" | ");
            if (sep > 0) {
               specName = specName.substring(0, sep);
               repName = repName.substring(sep + 3);
            }

            serializer.attribute(null, "spe_nom", specName);
            serializer.attribute(null, "rep_nom", repName);
            serializer.attribute(null, "guichet", "0");
            serializer.attribute(null, "date", "0");
            serializer.startTag(null, "billets");
            serializer.endTag(null, "billets");
            serializer.startTag(null, "controles");

            int controlIndex = 0;
            while (exportCursor.moveToNext()) {
               ++controlIndex;
               activity.progressTracker.setProgress(controlIndex);
               String seller = exportCursor.getString(exportCursor.getColumnIndex("tic_vendeur"));
               // A null, empty or case-variant default vendor is written as the default vendor
               // value.
               if (seller == null) {
                  seller = "festik";
               }

               if (seller.equalsIgnoreCase("") || seller.equalsIgnoreCase("festik")) {
                  seller = "festik";
               }

               String tariff = exportCursor.getString(exportCursor.getColumnIndex("tic_tarif"));
               if (tariff == null) {
                  tariff = "";
               }

               Long ticketNumber = exportCursor.getLong(exportCursor.getColumnIndex("tic_numero"));
               Integer controlFlag = exportCursor.getInt(exportCursor.getColumnIndex("tic_deja"));
               // Every non-zero state, including an exit of -1, is exported as 1.
               controlFlag = controlFlag != 0 ? 1 : controlFlag;
               int manualFlag = exportCursor.getInt(exportCursor.getColumnIndex("tic_manuel"));
               String actor = exportCursor.getString(exportCursor.getColumnIndex("tic_qui"));
               if (actor == null) {
                  actor = "";
               }

               // Stored milliseconds become seconds, for example 1,700,000,123,456 becomes
               // 1,700,000,123.
               Long timestamp = exportCursor.getLong(exportCursor.getColumnIndex("tic_unixtime")) / 1000L;
               String qrCode = exportCursor.getString(exportCursor.getColumnIndex("tic_code"));
               if (qrCode == null) {
                  qrCode = "";
               }

               // For the default vendor, the id is rebuilt from the numbers rather than the stored
               // code. For example, festival 5, spectacle 12, representation 3 and ticket 42 give
               // "1-5-12-3-42".
               if (seller.equals("festik")) {
                  qrCode = "1-" + ticket.festivalNum + "-" + ticket.spectacleNum + "-" + ticket.representationNum + "-" + ticketNumber.toString();
               }

               serializer.startTag(null, "b");
               serializer.attribute(null, "can", seller);
               serializer.attribute(null, "g", "1");
               serializer.attribute(null, "sp", "0");
               serializer.attribute(null, "id", qrCode);
               serializer.attribute(null, "n", ticketNumber.toString());
               // The tariff attribute is left out when the tariff is empty.
               if (!tariff.equals("")) {
                  serializer.attribute(null, "tar", tariff);
               }

               serializer.attribute(null, "ctrl", controlFlag.toString());
               serializer.startTag(null, "ctrls");
               serializer.startTag(null, "ctrl");
               // Each exported control is written as a single entry action with its actor, time
               // and manual flag.
               serializer.attribute(null, "act", "ENTREE");
               serializer.attribute(null, "qui", actor);
               serializer.attribute(null, "unx", timestamp.toString());
               if (manualFlag != 0) {
                  serializer.attribute(null, "man", "1");
               }

               serializer.endTag(null, "ctrl");
               serializer.endTag(null, "ctrls");
               serializer.endTag(null, "b");
            }

            exportCursor.close();
            serializer.endTag(null, "controles");
            serializer.endTag(null, "representation");
            serializer.endTag(null, "root");
            serializer.endDocument();
            serializer.flush();
            outputStream.write(writer.toString().getBytes());
            outputStream.close();
            writer.close();

            FileOutputStream statsStream = new FileOutputStream(statsFile);
            statsStream.write(stats.toString().getBytes());
            statsStream.close();

            String[] filesToZip = new String[]{outputFile.getAbsolutePath(), statsFile.getAbsolutePath()};
            // The zip is written next to the XML, with ".zip" appended to its full path.
            AppUtils.zipFiles(filesToZip, outputFile.getAbsolutePath() + ".zip");
            String zipPath = outputFile.getAbsolutePath() + ".zip";

            // The credentials and festival number are passed through codec.encrypt and
            // Codec.encode and sent along with the zip. A JSON error leaves the payload partly
            // filled.
            JSONObject payload = new JSONObject();
            try {
               payload.put("uid",app.getServerUid());
               payload.put("pwd", app.getServerPassword());
               payload.put("fesnum", String.valueOf(ticket.festivalNum));
               payload.put("type", "controls");
            } catch (Exception ignored) {
            }

            Codec codec = new Codec();
            File zipFile = new File(zipPath);

            try {
               // The host "-stockage-" skips the upload and leaves only the zip on storage.
               if (!host.equals("-stockage-")) {
                  String response = AppUtils.uploadFile(
                          app,
                          app.getToolsUrl(),
                          AppUtils.readFileBytes(zipFile),
                          zipPath,
                          Codec.encode(codec.encrypt(payload.toString())).trim()
                  );
                  // Any non-empty reply counts as success and stamps the representation's export
                  // time. An empty reply shows the transfer-failed message.
                  if (!response.equals("")) {
                     this.markRepresentationExported(ticket);
                     AppUtils.showMessage(activity, "Export", "Les contrôles ont été exportés sur exampleco.example");
                  } else {
                     AppUtils.showMessage(activity, "Export", "<font color='#FF0000'>Transfert non éffectué !<br/>Veuillez réessayer ou contacter ExampleCo.</font>");
                  }
               }

               // The XML is deleted in both the upload and storage-only cases. The zip and the
               // stats file stay.
               File xmlFile = new File(outputFile.getAbsolutePath());
               xmlFile.delete();
            } catch (Exception error) {
               error.getMessage();
            }
         }
      } catch (Exception error) {
         error.getMessage();
      }

   }

   /**
    * Returns the first column of the first row. With no row, or on any error, it returns
    * defaultValue.
    */
   public synchronized int queryInt(String sql, String[] args, int defaultValue) {
      int result = defaultValue;

      try {
         Cursor cursor = ((SQLiteDatabase)this.database).rawQuery(sql, args);
         if (cursor.moveToNext()) {
            result = cursor.getInt(0);
         }

         cursor.close();
      } catch (Exception ignored) {
      }

      return result;
   }

   /**
    * A null ticket counts pending badge rights across the whole database. Otherwise it counts
    * entered ticket rows of that representation whose server flag is 0.
    */
   public synchronized int countUnsynced(Ticket ticket) {
      if (ticket == null) {
         return this.countPending(true);
      } else {
         Cursor cursor = ((SQLiteDatabase)this.database).rawQuery(
                 "SELECT count(*) from festik_tickets where coalesce(tic_deja,0)!=0 and coalesce(tic_control_serveur,0)=0 and tic_festival=? and tic_spectacle=? and tic_representation=?",
                 new String[]{String.valueOf(ticket.festivalNum), String.valueOf(ticket.spectacleNum), String.valueOf(ticket.representationNum)}
         );
         cursor.moveToFirst();
         int count = cursor.getInt(0);
         cursor.close();
         return count;
      }
   }

   /**
    * Returns the decoded value, or "" when the name is missing, the stored value is empty, or
    * decryption throws.
    */
   public synchronized String getParameter(String name) {
      Cursor cursor = ((SQLiteDatabase)this.database).rawQuery(
              "SELECT pmt_value from parameters where pmt_name=?",
              new String[]{name}
      );
      String stored = "";
      if (cursor.moveToFirst()) {
         stored = cursor.getString(0);
      }

      cursor.close();

      try {
         if (!stored.equals("")) {
            // getBytes uses the platform default charset.
            byte[] bytes = Codec.decrypt(stored).getBytes();
            int bufferLength = 0;

            // Decrypted value is zero-padded; keep only the bytes before the first zero
            while(bufferLength < bytes.length && bytes[bufferLength] != 0) {
               ++bufferLength;
            }

            stored = new String(bytes, 0, bufferLength);
         } else {
            stored = "";
         }
      } catch (Exception error) {
         stored = "";
      }

      return stored;
   }

   /**
    * Treats an empty stored value the same as a missing one, so an empty value always gives
    * fallback.
    */
   public synchronized String getParameter(String name, String fallback) {
      String value = this.getParameter(name);
      return !value.equals("") ? value : fallback;
   }

   /**
    * Adds one badge row. A duplicate id or other constraint failure is swallowed and leaves the
    * existing row in place.
    */
   public synchronized void insertBadge(long badgeId, String name, String type, String info, String service, String code) {
      try {
         ContentValues values = new ContentValues();
         values.put("bad_id", badgeId);
         values.put("bad_nom", name);
         values.put("bad_type", type);
         values.put("bad_infos", info);
         values.put("bad_service", service);
         values.put("bad_code", code);

         try {
            ((SQLiteDatabase)this.database).insertOrThrow("tec_badges", "bad_id", values);
         } catch (SQLException error) {
            error.getMessage();
         }
      } catch (Exception error) {
         error.getMessage();
      }

   }

   /**
    * Not synchronized, so the caller must hold any lock needed. A new right starts with one
    * control and flag -1. On success the new row id becomes droitId, for example 17; on failure
    * the result is -5.
    */
   public int insertDroit(Ticket ticket, int baseResult, int ticketId) {
      ContentValues values = new ContentValues();
      values.put("dro_bad_id", ticket.badgeId);
      values.put("dro_tic_id", ticketId);
      values.put("dro_nb", 0);
      values.put("dro_nb_controles", 1);
      values.put("dro_synchro", -1);
      values.put("dro_code", ticket.rawCode);
      values.put("dro_controles", ticket.controls);

      long rowId = -1L;
      try {
         rowId = ((SQLiteDatabase)this.database).insertOrThrow("tec_droits", "dro_id", values);
      } catch (SQLException ignored) {
      }

      int result = baseResult;
      if (rowId < 0L) {
         result = -5;
      } else {
         ticket.droitId = (int)rowId;
      }

      return result;
   }

   /**
    * Rights loaded from the server are written with flag 1, so the resend loop never picks them.
    */
   public synchronized void insertDroitSynced(long badgeId, long ticketId, long allowedCount, long controlCount, String rawCode, String controls) {
      try {
         ContentValues values = new ContentValues();
         values.put("dro_bad_id", badgeId);
         values.put("dro_tic_id", ticketId);
         values.put("dro_nb", allowedCount);
         values.put("dro_nb_controles", controlCount);
         values.put("dro_synchro", 1L);
         values.put("dro_code", rawCode);
         values.put("dro_controles", controls);

         try {
            ((SQLiteDatabase)this.database).insertOrThrow("tec_droits", "dro_id", values);
         } catch (SQLException error) {
            error.getMessage();
         }
      } catch (Exception error) {
         error.getMessage();
      }

   }

   /**
    * Not synchronized; registerControl calls it while holding the instance lock. The row starts as
    * entered and not cancelled, with server flag -1. Failure returns -5; success returns
    * baseResult.
    */
   public int insertTicket(Ticket ticket, int baseResult) {
      ContentValues values = new ContentValues();
      values.put("tic_date", ticket.date);
      values.put("tic_unixtime", ticket.unixTime);
      values.put("tic_numero", ticket.ticketNumber);
      values.put("tic_festival", ticket.festivalNum);
      values.put("tic_spectacle", ticket.spectacleNum);
      values.put("tic_representation", ticket.representationNum);
      values.put("tic_deja", 1);
      values.put("tic_annule", 0);
      values.put("tic_qui", ticket.seller);
      values.put("tic_control_serveur", -1);
      values.put("tic_mode", ticket.mode);
      values.put("tic_vendeur", ticket.vendor);
      values.put("tic_code", ticket.code);
      values.put("tic_manuel", ticket.manual ? 1 : 0);

      long rowId = -1L;
      try {
         rowId = ((SQLiteDatabase)this.database).insertOrThrow("festik_tickets", "tic_date", values);
      } catch (SQLException ignored) {
      }

      int result = baseResult;
      if (rowId < 0L) {
         result = -5;
      }

      return result;
   }

   /**
    * New ticket types are stored inactive (tic_active 0). Duplicates are swallowed.
    */
   public synchronized void insertTicketType(long typeId, long internetId, int order, String label, String type) {
      try {
         ContentValues values = new ContentValues();
         values.put("tic_id", typeId);
         values.put("tic_id_internet", internetId);
         values.put("tic_libelle", label);
         values.put("tic_active", 0);
         values.put("tic_order", order);
         values.put("tic_type", type);

         try {
            ((SQLiteDatabase)this.database).insertOrThrow("tec_tickets", "tic_id", values);
         } catch (SQLException error) {
            error.getMessage();
         }
      } catch (Exception error) {
         error.getMessage();
      }

   }

   /**
    * Looks up a ticket by scanned code within the caller's condition. Only rows with a non-default
    * vendor, or codes longer than 6 characters, qualify. Returns "" when either argument is empty
    * or nothing matches. Otherwise it returns eight "_|_"-joined fields: festival, spectacle,
    * representation, number, vendor, mode, infos and justification.
    */
   public synchronized String findTicketInfo(String ean, String datePart) {
      String output = "";
      // datePart is inserted into the SQL text as it is, so it must be a complete condition.
      if (datePart.equals("") || ean.equals("")) {
         return output;
      }

      String[] args = new String[]{ean};
      String query;
      String altEan = AppUtils.normalizeEan13(ean);
      // When a normalized EAN exists, the exact-code match (ordr 1) is ranked before the
      // normalized match (ordr 2), and only the first row is read.
      if (!altEan.isEmpty()) {
         query = "SELECT tic_festival,tic_spectacle,tic_representation,tic_numero,tic_vendeur,tic_mode,tic_infos,tic_justif,1 as ordr from festik_tickets where (" + datePart + ") and tic_code=? and ((coalesce(tic_vendeur,'')<>'' and tic_vendeur<>'festik') or length(tic_code)>6) ";
         String union = "SELECT tic_festival,tic_spectacle,tic_representation,tic_numero,tic_vendeur,tic_mode,tic_infos,tic_justif,2 as ordr from festik_tickets where (" + datePart + ") and tic_code=? and ((coalesce(tic_vendeur,'')<>'' and tic_vendeur<>'festik') or length(tic_code)>6) ";
         String order = " order by ordr";
         query = query.concat(" union ").concat(union).concat(order);
         args = new String[]{ean, altEan};
      } else {
         query = "SELECT tic_festival,tic_spectacle,tic_representation,tic_numero,tic_vendeur,tic_mode,tic_infos,tic_justif from festik_tickets where (" + datePart + ") and tic_code=? and ((coalesce(tic_vendeur,'')<>'' and tic_vendeur<>'festik') or length(tic_code)>6)";
      }

      try {
         Cursor cursor = ((SQLiteDatabase)this.database).rawQuery(query, args);
         if (cursor.moveToFirst()) {
            output = cursor.getInt(0) + "_|_" + cursor.getInt(1) + "_|_" + cursor.getInt(2) + "_|_" + cursor.getInt(3) + "_|_" + cursor.getString(4) + "_|_" + cursor.getInt(5) + "_|_" + cursor.getString(6) + "_|_" + cursor.getInt(7);
         } else {
            output = "";
         }

         cursor.close();
      } catch (Exception error) {
         error.getMessage();
      }

      return output;
   }

   /**
    * True when the ticket's row exists and was entered (tic_deja > 0). The row is loaded into the
    * ticket, so a later save keeps its tariff and infos.
    */
   public synchronized boolean isControlled(Ticket ticket) {
      return this.loadTicket(ticket) && ticket.alreadyUsed > 0;
   }

   /**
    * Not synchronized; callers in this class hold the instance lock. A default or empty vendor
    * matches rows with the default, empty or null vendor. Only the first matching row is read.
    * When no row matches, it returns false and the ticket is left untouched.
    */
   public boolean loadTicket(Ticket ticket) {
      String query = "SELECT * from festik_tickets where tic_numero=" + ticket.ticketNumber
              + " and tic_festival=" + ticket.festivalNum
              + " and tic_spectacle=" + ticket.spectacleNum
              + " and tic_representation=" + ticket.representationNum;

      if (!ticket.vendor.equals("festik") && !ticket.vendor.isEmpty()) {
         query = query.concat(" and tic_vendeur='") + ticket.vendor.replaceAll("'", "''") + "'";
      } else {
         query = query.concat(" and (tic_vendeur='festik' or tic_vendeur='' or tic_vendeur is null)");
      }

      query = query.concat(" and tic_mode=") + ticket.mode;
      Cursor cursor = ((SQLiteDatabase)this.database).rawQuery(query, null);

      boolean found = false;
      if (cursor.moveToNext()) {
         found = true;
         String date = cursor.getString(cursor.getColumnIndex("tic_date"));
         ticket.date = date == null ? "" : date;
         ticket.unixTime = cursor.getLong(cursor.getColumnIndex("tic_unixtime"));
         String tariff = cursor.getString(cursor.getColumnIndex("tic_tarif"));
         ticket.tariff = tariff == null ? "" : tariff;
         String info = cursor.getString(cursor.getColumnIndex("tic_infos"));
         ticket.info = info == null ? "" : info;
         String seller = cursor.getString(cursor.getColumnIndex("tic_qui"));
         ticket.seller = seller == null ? "" : seller;
         ticket.alreadyUsed = cursor.getInt(cursor.getColumnIndex("tic_deja"));
         ticket.cancelled = cursor.getInt(cursor.getColumnIndex("tic_annule")) != 0;
         ticket.justified = cursor.getInt(cursor.getColumnIndex("tic_justif")) != 0;
         // All three flags come from tic_mode: multiRate for 2 or above, active for above 0.
         ticket.multiRate = cursor.getInt(cursor.getColumnIndex("tic_mode")) >= 2;
         ticket.mode = cursor.getInt(cursor.getColumnIndex("tic_mode"));
         ticket.active = cursor.getInt(cursor.getColumnIndex("tic_mode")) > 0;
      }

      cursor.close();
      return found;
   }

   /**
    * Rows with flag -1 are not counted, so only rows explicitly marked 0 are pending.
    */
   public synchronized int countPending(boolean badgeMode) {
      int count = 0;

      try {
         String query;
         if (badgeMode) {
            query = "SELECT count(*) from tec_droits where coalesce(dro_nb_controles,0)>0 and dro_synchro=0";
         } else {
            query = "SELECT count(*) from festik_tickets where coalesce(tic_deja,0)!=0 and coalesce(tic_control_serveur,0)=0";
         }

         Cursor cursor = ((SQLiteDatabase)this.database).rawQuery(query, null);
         cursor.moveToFirst();
         count = cursor.getInt(0);
         cursor.close();
      } catch (Exception error) {
         error.getMessage();
      }

      return count;
   }

   /**
    * Column 0 counts rows that are neither cancelled nor multi-rate, column 1 counts entries made
    * by this app's ident, column 2 counts multi-rate rows, and column 3 counts entered rows still
    * pending.
    */
   public synchronized String getTicketSummary(Ticket ticket, boolean includePending, FApplication app) {
      Cursor cursor = ((SQLiteDatabase)this.database).rawQuery(
              "select sum(case when tic_annule=1 or tic_mode>=2 then 0 else 1 end), sum(case when coalesce(tic_deja,0)<>0 and tic_qui=? then 1 else 0 end),sum(case when tic_mode>=2 then 1 else 0 end),sum(case when coalesce(tic_deja,0)<>0 and coalesce(tic_control_serveur,0)=0 then 1 else 0 end) from festik_tickets where tic_festival=? and tic_spectacle=? and tic_representation=?",
              new String[]{app.getIdent(), String.valueOf(ticket.festivalNum), String.valueOf(ticket.spectacleNum), String.valueOf(ticket.representationNum)}
      );

      int validTickets = 0;
      int releasedOrInternet = 0;
      int controlledCount = 0;
      int unsyncedCount = 0;

      if (cursor.moveToFirst()) {
         validTickets = cursor.getInt(0);
         controlledCount = cursor.getInt(1);
         releasedOrInternet = cursor.getInt(2);
         unsyncedCount = cursor.getInt(3);
      }

      cursor.close();

      String summary;
      // With a loaded list, the summary is controlled over total. For example, 40 entries, 95
      // valid and 5 multi-rate give "40/100", and with 3 pending "40/100, no serv:3".
      if (ticket.ticketsCharged > 0) {
         summary = controlledCount + "/" + (validTickets + releasedOrInternet);
      } else {
         summary = String.valueOf(controlledCount);
      }

      if (includePending && unsyncedCount > 0) {
         summary = summary + ", no serv:" + unsyncedCount;
      }

      return summary;
   }

   /**
    * Must run before any query method. close sets dbReady back to false.
    */
   public synchronized void openDatabase() {
      this.database = ((TicketDbHelper)this.key).getWritableDatabase();
      this.dbReady = true;
   }

   /**
    * Closes the helper; openDatabase opens it again.
    */
   public synchronized void close() {
      this.dbReady = false;
      ((TicketDbHelper)this.key).close();
   }

   /**
    * Sets the running flag before counting, and clears it when nothing is pending or the thread
    * cannot start. Pending rows are counted in badge or ticket mode according to the app.
    */
   public void startSync(FApplication app, BaseActivity activity) {
      app.setSyncRunning(true);
      synchronized(this.ticketLock){
         int pending = this.countPending(app.isModeBadge());
         if (pending > 0) {
            if (activity != null) {
               activity.progressTracker.message = "Envoi au serveur des contrôles effectués pendant la deconnexion";
               TextView messageView = activity.progressTracker.messageView;
               if (messageView != null) {
                  messageView.setText("Envoi au serveur des contrôles effectués pendant la deconnexion");
               }
               activity.progressTracker.setMax(pending);
               activity.progressTracker.setProgress(0);
               activity.progressTracker.setActive(true);
            }

            try {
               Thread thread = new Thread(new SyncRunnable(this, app, activity, 1));
               // Stored before starting so waitForSync can join this thread.
               this.syncThread = thread;
               thread.start();
            } catch (Exception error) {
               app.setSyncRunning(false);
            }
         } else {
            app.setSyncRunning(false);
         }
      }

   }

   /**
    * Resends pending rows until syncNextTicket returns 0, sleeping 100 ms after each later call.
    * Returns false when a send failed (-1) or anything threw. Returns true when nothing remains,
    * or when the app is not in client mode.
    */
   public boolean syncControls(Ticket ticket, FApplication app, BaseActivity activity) {
      synchronized (this.controlLock) {
         boolean result = false;
         try {
            if (app.isClientMode()) {
               Codec codec = new Codec();
               int pending = this.countUnsynced(ticket);
               if (activity != null) {
                  activity.progressTracker.setMax(pending);
               }

               int chunk = this.syncNextTicket(ticket, app, activity, codec);
               while (chunk >= 1) {
                  chunk = this.syncNextTicket(ticket, app, activity, codec);
                  Thread.sleep(100L);
               }

               if (chunk == -1) {
                  return result;
               }
            }
            result = true;
         } catch (Exception ignored) {
         }
         return result;
      }
   }

   /**
    * Handles at most one row per call because of the query limit. Returns 1 after handling a row,
    * 0 when none is pending, and -1 when the send failed. In badge mode it delegates to
    * syncNextDroit.
    */
   public synchronized int syncNextTicket(Ticket ticket, FApplication app, BaseActivity activity, Codec codec) {
      if (app.isModeBadge()) {
         return this.syncNextDroit(app, activity, codec);
      } else {
         Cursor cursor = ((SQLiteDatabase)this.database).rawQuery("SELECT * from festik_tickets where coalesce(tic_deja,0)!=0 and coalesce(tic_control_serveur,0)=0 and tic_festival=? and tic_spectacle=? and tic_representation=? order by tic_numero limit 1",
                new String[]{String.valueOf(ticket.festivalNum), String.valueOf(ticket.spectacleNum), String.valueOf(ticket.representationNum)});
         int output = 0;

         while(cursor.moveToNext()) {
            if (activity != null) {
               activity.progressTracker.setProgress(activity.progressTracker.progress + 1);
            }

            ++output;
            String date = cursor.getString(cursor.getColumnIndex("tic_date"));
            Long unixTime = cursor.getLong(cursor.getColumnIndex("tic_unixtime"));
            String actor = cursor.getString(cursor.getColumnIndex("tic_qui"));
            String vendor = cursor.getString(cursor.getColumnIndex("tic_vendeur"));
            Integer ticketNumber = cursor.getInt(cursor.getColumnIndex("tic_numero"));
            int controlFlag = cursor.getInt(cursor.getColumnIndex("tic_deja"));
            int mode = cursor.getInt(cursor.getColumnIndex("tic_mode"));
            int manual = cursor.getInt(cursor.getColumnIndex("tic_manuel"));

            try {
               String response;
               String request;
               // A positive tic_deja is resent as a control, and an exit is resent as a
               // cancellation that carries the app ident and the stored date.
               if (controlFlag > 0) {
                  request = Codec.encode(codec.encrypt("CONTROL" + "_|_" + actor + "_|_" + date + "_|_" + unixTime + "_|_" + ticket.festivalNum + "_|_" + ticket.spectacleNum + "_|_" + ticket.representationNum + "_|_" + ticketNumber + "_|_" + vendor + "_|_" + mode + "_|_" + (manual == 1 ? "M" : "") + "_|_" + "RESEND"));
               } else {
                  request = Codec.encode(codec.encrypt("CANCEL" + "_|_" + ticket.festivalNum + "_|_" + ticket.spectacleNum + "_|_" + ticket.representationNum + "_|_" + ticketNumber + "_|_" + vendor + "_|_" + mode + "_|_" + app.getIdent() + "_|_" + (manual == 1 ? "M" : "") + "_|_" + "RESEND" + "_|_" + date));
               }

               response = app.sendControlRequest(request);
               // An empty or "ERROR" reply throws, leaving the row at 0 for a later pass. Any
               // other reply marks it synced without checking its content.
               if (response.equals("") || response.equals("ERROR")) {
                  throw new Exception("Deconnexion du serveur");
               }

               String[] parts = response.split("\\_\\|\\_", -1);
               if (response.length() <= 0 || parts.length <= 0) {
                  continue;
               }

               // Temporarily point the ticket at the resent row to flag it as synced
               boolean previousActive = ticket.active;
               boolean previousMultiRate = ticket.multiRate;
               int previousMode = ticket.mode;
               ticket.active = mode != 0;
               ticket.multiRate = mode >= 2;
               ticket.mode = mode;
               // Afterwards mode, active and multiRate are restored, but ticketNumber is set to 0
               // and vendor keeps the row's value.
               ticket.ticketNumber = ticketNumber;
               ticket.vendor = vendor;
               this.updateTicketSync(ticket, 1);

               ticket.ticketNumber = 0;
               ticket.mode = previousMode;
               ticket.active = previousActive;
               ticket.multiRate = previousMultiRate;
            } catch (Exception error) {
               output = -1;
            }
         }

         cursor.close();
         return output;
      }
   }

   /**
    * Resends the oldest pending right (lowest dro_id). Returns 1 after handling one, 0 when none
    * is pending, and -1 on failure.
    */
   public synchronized int syncNextDroit(FApplication app, BaseActivity activity, Codec codec) {
      Cursor cursor = ((SQLiteDatabase)this.database).rawQuery("SELECT * from tec_droits where coalesce(dro_nb_controles,0)>0 and dro_synchro=0 order by dro_id limit 1",
              new String[0]);
      int output = 0;

      while(cursor.moveToNext()) {
         if (activity != null) {
            activity.progressTracker.setProgress(activity.progressTracker.progress + 1);
         }

         ++output;
         Ticket tempTicket = new Ticket();
         String code = cursor.getString(cursor.getColumnIndex("dro_code"));
         Integer ticketId = cursor.getInt(cursor.getColumnIndex("dro_tic_id"));
         Integer badgeId = cursor.getInt(cursor.getColumnIndex("dro_bad_id"));
         int droitId = cursor.getInt(cursor.getColumnIndex("dro_id"));
         int controlCount = cursor.getInt(cursor.getColumnIndex("dro_nb_controles"));
         tempTicket.droitId = droitId;
         tempTicket.controlCount = controlCount;
         tempTicket.controls = cursor.getString(cursor.getColumnIndex("dro_controles"));
         tempTicket.scans = TicketEntry.parseScans(tempTicket.controls);
         String scans = TicketEntry.formatScansForRequest(tempTicket.scans);

        try {
           String response = app.sendControlRequest(Codec.encode(codec.encrypt("CONTROL_|_" + ticketId + "_|_" + badgeId + "_|_" + code + "_|_" + scans + "_|_RESEND")));
            // An "ERROR" reply still flags the right 1 before failing, so it is not sent again. An
            // empty reply leaves it pending.
            if (response.equals("") || response.equals("ERROR")) {
               if (response.equals("ERROR")) {
                  this.updateDroitSync(tempTicket, 1);
               }

               throw new Exception("Deconnexion du serveur");
            }

            String[] parts = response.split("\\_\\|\\_", -1);
            if (response.length() > 0 && parts.length > 0) {
               // A DEJA reply replaces the local count and control list with the server's values
               // before the right is flagged synced.
               if (parts[0].equals("BAD") && parts.length >= 4 && parts[1].equals("DEJA")) {
                  int count;
                  try {
                     count = Integer.parseInt(parts[2]);
                  } catch (NumberFormatException error) {
                     count = 0;
                  }

                  tempTicket.controlCount = count;
                  tempTicket.controls = parts[3];
                  tempTicket.scans = TicketEntry.parseScans(tempTicket.controls);
               }

               this.updateDroitSync(tempTicket, 1);
            }
         } catch (Exception error) {
            output = -1;
         }
      }

      cursor.close();
      return output;
   }

   /**
    * AppContext form: the locks are null, and database holds a ClientHandle rather than a
    * SQLiteDatabase. The database, sync and export methods therefore apply only to instances built
    * from a HomeActivity.
    */
   public TicketDatabase(AppContext context, ClientHandle client, ClientKey clientKey) {
      this.syncThread = context;
      this.ticketLock = null;
      this.controlLock = null;
      this.dbReady = false;
      this.database = client;
      this.key = clientKey;
   }
}
