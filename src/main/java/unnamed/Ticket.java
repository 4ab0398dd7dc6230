/*
 * Models one scanned entry: a ticket, a badge, or a representation record used as a reference when
 * matching. The scanning constructor turns raw QR or numeric text into ticket numbers and a status
 * code, and badge mode checks the code against the local SQLite tables. Once parsed, a ticket is
 * compared with the loaded representations through indexOfMatch and findColor, stored through
 * saveToDatabase, and passed between components as a Parcelable. Every method that touches the
 * shared TicketDatabase synchronizes on it, which keeps each query or write apart from the others.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import net.vellatro.classes.FApplication;

public final class Ticket implements Parcelable
{
	public boolean active;
	public boolean unlimited;
	public boolean checked;
	public boolean cancelled;
	public boolean justified;
	public boolean representationActive;
	public boolean multiRate;
	public boolean manual;
	public boolean checkedOnline;
	public boolean reduced;
	/**
	 * The four numbers festivalNum, spectacleNum, representationNum and ticketNumber identify a
	 * ticket; the first three alone identify a representation.
	 */
	public int festivalNum;
	public int spectacleNum;
	public int representationNum;
	public int ticketNumber;
	public int maxBillet;
	public int ticketsCharged;
	public int alreadyUsed;
	/**
	 * The leading digit of a code, 0 to 9: 0 marks an inactive code, 1 a single-rate code, and 2
	 * to 9 a multi-rate code.
	 */
	public int mode;
	public int serverControl,controlLevel, extraCount;
	public int droitId,droitCount,controlCount;
	public String controls;
	public int badgeId;
	public String badgeName;
	public String badgeService;
	/**
	 * The code set by setStatusMessage: 1 valid, -1 unrecognised format, -2 check mismatch or bad
	 * numbers, -3 hashing failed, -4 no access, -100 for a scan that has not been resolved yet.
	 */
	public int status;
	public String message;
	public String vendor, label, remark, date, info, tariff, seller, code, colorHex;
	/**
	 * Milliseconds since the epoch; loadLastScan fills it from a scan time and elapsedText divides
	 * the difference by 1000.
	 */
	public long unixTime;
	public int cachedColor;
	public long createdAt;
	public byte[] payload;
	public int extraState;
	public String rawCode;
	/**
	 * Holds TicketEntry items in time order; loadLastScan reads the last one.
	 */
	public ArrayList scans;
	// Représentation : billets chargés, et complète (aucune place restante)
	public boolean ticketsLoaded, full;
	// Clé d'export, quota et quota désactivé
	public String exportKey = "";
	public int quota;
	public boolean quotaDisabled;

	/**
	 * Parcel payloads are produced by writeToParcel, so a reader must consume the values in that
	 * same order.
	 */
	public final static Parcelable.Creator<Ticket> CREATOR = new ParcelCreator(17);
	/**
	 * Builds a reference entry directly: mode 0 gives an inactive entry, and mode 2 or more also
	 * sets multiRate.
	 */
	public Ticket(int mode, int festivalNum, int spectacleNum, int representationNum, int ticketNumber)
	{
		this();
		this.mode = mode;
		this.active = mode > 0;
		this.multiRate = mode > 1;
		this.festivalNum = festivalNum;
		this.spectacleNum = spectacleNum;
		this.representationNum = representationNum;
		this.ticketNumber = ticketNumber;
	}

	/**
	 * Gets the five-character check value by running the text through Codec, hashing the trimmed
	 * result with MD5 and keeping the first five characters of the encoded digest. Any exception,
	 * including an encoded digest shorter than five characters, gives "", and callers read "" as a
	 * hashing failure.
	 */
	public static String shortHash(String toHash)
	{
		try
		{
			toHash = Codec.encode(new Codec().encrypt(toHash)).trim();
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(toHash.getBytes());
			return Codec.encode(digest.digest()).substring(0, 5);
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/**
	 * Sets the defaults that every other constructor except Ticket(int) starts from, so none of
	 * the string fields is null.
	 */
	public Ticket()
	{
		this.unlimited = true;
		this.checked = false;
		this.cancelled = false;
		this.justified = false;
		this.representationActive = true;
		this.multiRate = false;
		this.manual = false;
		this.checkedOnline = false;
		this.festivalNum = 0;
		this.spectacleNum = 0;
		this.representationNum = 0;
		this.ticketNumber = 0;
		this.maxBillet = 0;
		this.ticketsCharged = 0;
		this.alreadyUsed = 0;
		this.mode = 1;
		this.serverControl = 0;
		this.controlLevel = 1;
		this.extraCount = 0;
		this.droitId = 0;
		this.droitCount = 0;
		this.controlCount = 0;
		this.controls = "";
		this.badgeId = 0;
		this.badgeName = "";
		this.badgeService = "";
		this.reduced = false;
		this.label = "";
		this.remark = "";
		this.date = "";
		this.info = "";
		this.tariff = "";
		this.seller = "";
		this.unixTime = 0L;
		this.vendor = "festik";
		this.code = "";
		this.colorHex = "";
		this.cachedColor = 0;
		this.createdAt = System.currentTimeMillis();
		this.payload = null;
		this.extraState = 0;
		this.message = "";
		this.rawCode = "";
		this.scans = null;
		this.manual = false;
	}

	/**
	 * Leaves every field at its Java default, so the string fields are null and createdAt is 0;
	 * only exportKey is set.
	 */
	public Ticket(int ignored)
	{
	}

	/**
	 * Parses a scanned string into this ticket and leaves the outcome in status and message.
	 */
	public Ticket(String scanned, FApplication appContext)
	{
		this();
		// For a URL, only the text after the last slash is kept as the code.
		if (scanned.toLowerCase().startsWith("http"))
		{
			int pos = scanned.lastIndexOf('/');
			if (pos > 0) scanned = scanned.substring(pos + 1);
		}
		this.rawCode = scanned;
		// Starts at -100; the code is accepted only when a later step sets status 1.
		this.setStatusMessage("", -100);
		this.active = false;
		this.multiRate = false;
		this.seller = appContext.getIdent();
		if (appContext.isModeBadge())
		{
			String codespl[] = null;
			//On regarde si le badge est connu en base locale
			boolean lIsValid = false;
			// The database object is shared with saveToDatabase and updateRepresentation, so the
			// lookups run while holding its lock.
			TicketDatabase lDatabase = appContext.database;
			String result = "";
			synchronized (lDatabase)
			{
				if (!scanned.equals(""))
				{
					int ticketAssignee = 0;
					if (appContext.getCurrentTicket() != null) ticketAssignee = appContext.getCurrentTicket().id;
					// First looks for a right granted to this code on the current ticket, with
					// badge details joined in. The coalesce calls keep every column non-null, so
					// none of the eight joined fields becomes the text "null".
					Cursor lCursor = ((SQLiteDatabase) lDatabase.database)
						.rawQuery("SELECT dro_id,coalesce(dro_nb,0),coalesce(dro_nb_controles,0),coalesce(dro_controles,''),coalesce(bad_id,0),coalesce(bad_nom,''),coalesce(bad_service,''),coalesce(bad_type,'') from tec_droits left join tec_badges on dro_bad_id=bad_id where dro_code=? and dro_tic_id=?", new String[] { scanned, String.valueOf(ticketAssignee) });
					boolean found = lCursor.moveToFirst();
					if (found)
					{
						result = lCursor.getInt(0) + "_|_" + lCursor.getInt(1) + "_|_" + lCursor.getInt(2) + "_|_"
							+ lCursor.getString(3) + "_|_" + lCursor.getInt(4) + "_|_" + lCursor.getString(5) + "_|_"
							+ lCursor.getString(6) + "_|_" + lCursor.getString(7);
					}
					else
					{
						lCursor.close();
						// With no right found, this falls back to a badge with the same code,
						// skipping the reduced type. The right fields are filled with zeros and an
						// empty controls field so that the split below still yields eight parts.
						lCursor = ((SQLiteDatabase) lDatabase.database)
							.rawQuery("SELECT coalesce(bad_id,0),coalesce(bad_nom,''),coalesce(bad_service,''),coalesce(bad_type,'') from  tec_badges where bad_code=? and coalesce(bad_type,'')<>'_REDUIT_'", new String[] { scanned });
						found = lCursor.moveToFirst();
						if (found) result = "0_|_0_|_0_|__|_" + lCursor.getInt(0) + "_|_"
							+ lCursor.getString(1) + "_|_"
							+ lCursor.getString(2) + "_|_"
							+ lCursor.getString(3);
					}
					lCursor.close();
				}
			}
			// The -1 limit keeps empty trailing fields, so an empty controls or service value
			// still counts toward the eight parts.
			codespl = result.split("\\_\\|\\_", -1);
			if (codespl.length > 7)
			{
				this.droitId = parseIntOr(codespl[0], 0);
				this.droitCount = parseIntOr(codespl[1], 0);
				this.controlCount = parseIntOr(codespl[2], 0);
				this.controls = codespl[3];
				this.badgeId = parseIntOr(codespl[4], 0);
				this.badgeName = codespl[5];
				this.badgeService = codespl[6];
				this.reduced = codespl[7].equals("_REDUIT_");
			}
			if (result.isEmpty())
			{
				if (appContext.getCurrentTicket() != null)
				{
					// A code that is not in the database has to look like
					// "prefix-base-counter-check" and match the badge prefix of the current
					// context.
					String[] codeplit = scanned.split("-", -1);
					if (codeplit.length == 4)
					{
						int baseRef = appContext.getCurrentTicket().idInternet;
						int codePrefix = parseIntOr(codeplit[0], 0);
						int codeBase = parseIntOr(codeplit[1], 0);
						int codeCmp = parseIntOr(codeplit[2], 0);
						if (baseRef > 0)
						{
							if (!(codePrefix != appContext.getBadgeStart() || codeBase != baseRef))
							{
								// The hash input joins prefix, "xx", base, "-", counter and the
								// suffix. The code is valid when hex characters 8 to 10 of the MD5
								// digest equal the fourth part.
								String srcToHash = codeplit[0] + "xx" + codeplit[1] + "-", fill = codeplit[2],
									suffix = "BADGE_SALT_PLACEHOLDER", toHash = srcToHash + fill + suffix;
								String hash = null;
								try
								{
									MessageDigest lDigest = MessageDigest.getInstance("MD5");
									lDigest.update(toHash.getBytes(StandardCharsets.UTF_8));
									byte[] dig = lDigest.digest();
									StringBuffer buf = new StringBuffer();
									for (int i = 0; i < dig.length; i++)
									{
										// OR-ing with 0x100 forces three hex digits, so
										// substring(1, 3) gives exactly two digits for each byte,
										// leading zero included.
										buf.append(Integer.toHexString((dig[i] & 0xff) | 0x100).substring(1, 3));
									}
									hash = buf.toString();
								}
								catch (NoSuchAlgorithmException e)
								{
								}
								try
								{
									lIsValid = hash.substring(8, 11).equals(codeplit[3]);
								}
								catch (Exception e)
								{
									e.getMessage();
									lIsValid = true;
								}
							}
						}
						else
						{
							// Without an internet id, the base must equal the current ticket id
							// and the check is arithmetic. Example: prefix 5, base 12, counter 4
							// gives 12*11+5=137, plus 28 is 165, plus 4%3=1 is 166, and 166%97 is
							// 69, so the fourth part must be 69.
							int codeCheck = parseIntOr(codeplit[3], 0);
							int ticketAssignee = appContext.getCurrentTicket().id;
							if (codePrefix == appContext.getBadgeStart() && codeBase == ticketAssignee)
							{
								int _modulo = codeBase * 11 + codePrefix;
								_modulo += codeCmp * 7;
								_modulo += codeCmp % 3;
								_modulo %= 97;
								// The result is always at least 10 after this step, so a
								// non-numeric check part, which parses to 0, can never match.
								if (_modulo < 10) _modulo += 30;
								lIsValid = _modulo == codeCheck;
							}
						}
					}
				}
			}
			else
			{
				lIsValid = true;
			}
			if (lIsValid) this.setStatusMessage(scanned, 1);
		}
		else
		{
			String checkCode = "", full = "";
			// Codes outside badge mode have the form "full check", with a single space before the
			// check value.
			String[] codeplit = scanned.split(" ", -1);
			if (codeplit.length != 2)
			{
				if (scanned.matches("\\d+"))
				{
					// An all-digit scan goes through AppUtils.decodeSerial, and a result of 18 or
					// 20 characters is split at fixed offsets into five dash-separated numbers.
					// parseIntOr drops leading zeros, so "00042" becomes "42". The check part is
					// made with computeHash, so the later comparison fails only if hashing fails.
					String decoded = AppUtils.decodeSerial(scanned);
					int plen = decoded.length();
					if (plen == 18 && codeplit.length == 1)
					{
						full = decoded.charAt(0) + "-";
						full += parseIntOr(decoded.substring(1, 6), 0) + "-";
						full += parseIntOr(decoded.substring(6, 10), 0) + "-";
						full += parseIntOr(decoded.substring(10, 13), 0) + "-";
						full += parseIntOr(decoded.substring(13, plen), 0);
						this.active = true;
						codeplit = new String[] { full, computeHash(full) };
					}
					else if (plen == 20 && codeplit.length == 1)
					{
						full = decoded.charAt(2) + "-";
						full += parseIntOr(decoded.substring(3, 8), 0) + "-";
						full += parseIntOr(decoded.substring(8, 11), 0) + "-";
						full += parseIntOr(decoded.substring(11, 14), 0) + "-";
						full += parseIntOr(decoded.substring(14), 0);
						this.active = true;
						codeplit = new String[] { full, computeHash(full) };
					}
					else
					{
						this.setStatusMessage(scanned, -1);
						codeplit = new String[] {};
					}
				}
				else
				{
					this.setStatusMessage(scanned, -1);
					codeplit = new String[] {};
				}
			}
			//On s'assure que le code est bien formé (5 parties)
			if (codeplit.length == 2)
			{
				full = codeplit[0];
				checkCode = codeplit[1];
				// The full part must have exactly five dash-separated fields: mode, festival,
				// spectacle, representation and ticket number.
				String[] fullplit = full.split("-", -1);
				if (fullplit.length != 5)
				{
					codeplit = new String[] {};
					this.setStatusMessage(scanned, -1);
				}
			}
			//On vérifie que le code est bien formaté
			if (codeplit.length == 2)
			{
				Boolean recognizedFormat = false;
				if (full.startsWith("1-"))
				{
					active = true;
					mode = 1;
					recognizedFormat = true;
				}
				// Only a single-digit mode is accepted, so "12-..." is rejected here because its
				// second character is not a dash.
				if (!recognizedFormat && full.charAt(1) == '-')
				{
					int parsedMode = -1;
					try
					{
						parsedMode = Integer.parseInt(full.substring(0, 1));
					}
					catch (NumberFormatException e)
					{
					}
					if (parsedMode >= 2 && parsedMode <= 9)
					{
						mode = parsedMode;
						active = true;
						multiRate = true;
						recognizedFormat = true;
					}
				}
				if (!recognizedFormat && full.startsWith("0-"))
				{
					this.active = false;
					mode = 0;
					recognizedFormat = true;
				}
				if (!recognizedFormat)
				{
					this.setStatusMessage(scanned, -1);
					codeplit = new String[] {};
				}
			}
			//test du check code
			if (codeplit.length == 2)
			{
				// Recomputes the check from the full part and compares it with the scanned one. An
				// empty hash gives -3 and a mismatch gives -2.
				String code = computeHash(full);
				if (code.length() == 0)
				{
					//Erreur de hashage
					codeplit = new String[] {};
					this.setStatusMessage(scanned, -3);
				}
				else if (!checkCode.equals(code))
				{
					codeplit = new String[] {};
					//Le code de contrôle ne correspond pas
					this.setStatusMessage(scanned, -2);
				}
			}
			//On parse le code. A partir de maintenant il est considere comme valide
			if (codeplit.length == 2)
			{
				this.setStatusMessage(scanned, 1);
				// Only a code that passed every step above reaches this point, and the numeric
				// fields are taken from its five parts.
				String split[] = full.split("-", -1);
				this.active = parseIntOr(split[0], 0) > 0;
				this.multiRate = parseIntOr(split[0], 0) >= 2;
				this.mode = parseIntOr(split[0], 0);
				this.festivalNum = parseIntOr(split[1], 0);
				this.spectacleNum = parseIntOr(split[2], 0);
				this.representationNum = parseIntOr(split[3], 0);
				this.ticketNumber = parseIntOr(split[4], 0);
			}
		}
	}

	// Integer.parseInt with a fallback value for unparsable input
	private static int parseIntOr(String s, int defaultValue)
	{
		try
		{
			return Integer.parseInt(s);
		}
		catch (NumberFormatException e)
		{
			return defaultValue;
		}
	}

	/**
	 * Scores each candidate by how deeply it matches this ticket: active flag, then festival,
	 * spectacle, representation and ticket number. The first candidate scoring 5 or 6 ends the
	 * search; its representation settings (quota, loaded count, online check, control level) are
	 * copied into this ticket and the score is returned, or 4 when that representation is
	 * inactive. Otherwise the highest score seen is returned, 7 included, or -1 for an empty list.
	 */
	public final int indexOfMatch(ArrayList matchList)
	{
		int lMaxLevel = -1;
		int itemLevel;
		for (Object lItem : matchList)
		{
			Ticket item = (Ticket) lItem;
			if (item.active != this.active) { itemLevel = 0; }
			else if (item.festivalNum != this.festivalNum) { itemLevel = 1; }
			else if (item.spectacleNum != this.spectacleNum) { itemLevel = 2; }
			else if (item.representationNum != this.representationNum) { itemLevel = 3; }
			else if (item.ticketNumber != this.ticketNumber) { itemLevel = 5; }
			else if (this.ticketNumber <= 0) { itemLevel = 7; }
			else if (java.util.Objects.equals(item.vendor, this.vendor)) { itemLevel = 6; }
			else { itemLevel = 5; }
			if (itemLevel == 6 || itemLevel == 5)
			{
				if (!item.representationActive) itemLevel = 4;
				this.unlimited = item.unlimited;
				this.maxBillet = item.maxBillet;
				this.ticketsCharged = item.ticketsCharged;
				this.checkedOnline = item.checkedOnline;
				this.controlLevel = item.controlLevel;
				return itemLevel;
			}
			else if (itemLevel > lMaxLevel) { lMaxLevel = itemLevel; }
		}
		return lMaxLevel;
	}//indexOfMatch()

	/**
	 * Reads a typed code that has no check part. Five or more dash-separated parts give
	 * "mode-fest-spec-rep-num"; four give the numbers alone and count as active. One or two parts
	 * are accepted only when exactly one representation is active, and its numbers then fill in
	 * the missing fields.
	 */
	public final void parseCode(String scanned, FApplication appContext)
	{
		String[] codeplit = scanned.split("-", -1);
		this.rawCode = scanned;
		if (scanned.length() > 0 && Character.isDigit(scanned.charAt(0)))
		{
			int offset = 0;
			if (codeplit.length >= 4)
			{
				if (codeplit.length >= 5)
				{
					this.active = parseIntOr(codeplit[0], 0) > 0;
					this.multiRate = parseIntOr(codeplit[0], 0) >= 2;
					this.mode = parseIntOr(codeplit[0], 0);
					offset = 1;
				}
				else
				{
					this.active = true;
				}
				this.festivalNum = parseIntOr(codeplit[offset], 0);
				this.spectacleNum = parseIntOr(codeplit[offset + 1], 0);
				this.representationNum = parseIntOr(codeplit[offset + 2], 0);
				this.ticketNumber = parseIntOr(codeplit[offset + 3], 0);
			}
			else if (appContext.countActiveRepresentations() == 1 && codeplit.length <= 2)
			{
				//Si on ne scanne qu'un numéro de ticket, on le vérifie sur la seule repr autorisée
				Ticket representation = appContext.getActiveRepresentation();
				this.active = representation.active;
				// "mode-number" sets multiRate only for modes 2 and up, and the number is limited
				// to six characters; a bare number up to six characters takes the representation's
				// mode.
				if (codeplit.length == 2 && codeplit[1].length() <= 6)
				{
					String stmode = codeplit[0];
					int parsedMode = 0;
					try
					{
						parsedMode = Integer.parseInt(stmode);
					}
					catch (NumberFormatException e)
					{
					}
					if (parsedMode >= 2)
					{
						this.multiRate = true;
						this.mode = Integer.parseInt(codeplit[0]);
					}
					this.ticketNumber = parseIntOr(codeplit[1], 0);
				}
				else if (scanned.length() <= 6)
				{
					this.ticketNumber = parseIntOr(scanned, 0);
					this.mode = representation.mode;
				}
				if (this.ticketNumber > 0)
				{
					this.festivalNum = representation.festivalNum;
					this.spectacleNum = representation.spectacleNum;
					this.representationNum = representation.representationNum;
				}
			}
		}
		// Any missing or zero festival, spectacle or representation number, or a mode outside 0 to
		// 9, gives status -2 without a message.
		if (this.festivalNum <= 0 || spectacleNum <= 0 || representationNum <= 0 || mode > 9 || mode < 0) this.status = -2;
		else this.status = 1;
	}//parseCode()

/**
 * Formats the time since unixTime using at most two or three units, with finer units dropped as
 * the value grows. Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, and because hours
 * is positive the seconds are left out, giving "1hr 2min". Hours are shown only under 5 days,
 * minutes only under 10 hours on the same day, seconds only under 10 minutes with no hours.
 */
public final String elapsedText() {
    long now = (new Date()).getTime();
    // The variable named days first holds the total elapsed seconds; it is divided down to whole
    // days only after the other units have been taken from it.
    long days = (now - this.unixTime) / 1000L;
    long hours = ((days % 86400L) / 3600L);
    long minutes = (((days % 86400L) % 3600L) / 60L);
    long seconds = (((days % 86400L) % 3600L) % 60L);
    days = days / 86400L;

    String scansince = "";

    if (days > 0) {
        scansince = scansince + String.valueOf(days) + "j";
    }
    if (hours > 0 && days < 5) {
        if (scansince.length() > 0) {
            scansince = scansince + " ";
        }
        scansince = scansince + String.valueOf(hours) + "hr";
    }
    if (minutes > 0 && days <= 0 && hours < 10) {
        if (scansince.length() > 0) {
            scansince = scansince + " ";
        }
        scansince = scansince + String.valueOf(minutes) + "min";
    }
    if (seconds > 0 && days <= 0 && hours <= 0 && minutes < 10) {
        if (scansince.length() > 0) {
            scansince = scansince + " ";
        }
        scansince = scansince + String.valueOf(seconds) + "s";
    }
    return scansince;
}



	/**
	 * With no stored code, builds "mode-fest-spec-rep-num check", the same layout the scanning
	 * constructor splits on the space and the dashes, for example "2-3-14-1-57" followed by its
	 * five-character hash.
	 */
	public final String getDisplayCode()
	{
		if (this.code.compareToIgnoreCase("") == 0) return this.mode
			+ "-"
			+ this.festivalNum
			+ "-"
			+ this.spectacleNum
			+ "-"
			+ this.representationNum
			+ "-"
			+ this.ticketNumber
			+ " "
			+ this.computeHash(null);
		else return this.code;
	}//getDisplayCode()

	/**
	 * Returns the colour of the first active representation with the same three numbers that has a
	 * colour set. A colour parsed once is cached on this ticket, and 0 means no colour.
	 */
	public final int findColor(FApplication appContext)
	{
		ArrayList lRepresentations = appContext.getRepresentations();
		for (Object lItem : lRepresentations)
		{
			Ticket lTicket = (Ticket) lItem;
			if (lTicket.representationActive && lTicket.festivalNum == this.festivalNum
				&& lTicket.spectacleNum == this.spectacleNum
				&& lTicket.representationNum == this.representationNum
				&& lTicket.colorHex != "")
			{
				if (this.cachedColor != 0) return this.cachedColor;
				try
				{
					this.cachedColor = Color.parseColor("#" + lTicket.colorHex);
					return this.cachedColor;
				}
				catch (Exception e)
				{
					// Clearing the text makes later calls skip this representation instead of
					// failing to parse it again.
					lTicket.colorHex = "";//Empêche l'anomalie de se répéter
				}
			}
		}
		return 0;
	}//findColor()

	/**
	 * Gives "" unless the ticket is valid, so invalid scans never share a key with a
	 * representation.
	 */
	public final String getKeyName()
	{
		if (this.status != 1) return "";
		return "festik" + "_" + (this.active ? "1" : "0") + "_" + this.festivalNum + "_" + this.spectacleNum + "_"
			+ this.representationNum;
	}//getKeyName()

	/**
	 * A null or empty argument hashes this ticket's own five numbers in display-code order.
	 */
	public final String computeHash(String text)
	{
		text = (((text == null) || (text.isEmpty())) ? (this.mode + "-" + this.festivalNum + "-" + this.spectacleNum + "-"
			+ this.representationNum + "-" + this.ticketNumber) : text);
		return shortHash(text);
	}

	/**
	 * Inserts the ticket row and returns the error message, or "" when the insert works. A failed
	 * insert of a cancelled ticket still records the cancellation through updateTicketCancelled,
	 * but the insert error is returned anyway.
	 */
	public final String saveToDatabase(FApplication appContext)
	{
		TicketDatabase lDatabase = appContext.getDatabase();
		String lLastException = "";
		synchronized (lDatabase)
		{
			try
			{
				ContentValues values = new ContentValues();
				values.put("tic_numero", this.ticketNumber);
				values.put("tic_festival", this.festivalNum);
				values.put("tic_spectacle", this.spectacleNum);
				values.put("tic_representation", this.representationNum);
				values.put("tic_infos", this.info);
				values.put("tic_vendeur", this.vendor);
				values.put("tic_code", this.code);
				values.put("tic_tarif", this.tariff);
				values.put("tic_annule", (this.cancelled ? 1 : 0));
				values.put("tic_justif", (this.justified ? 1 : 0));
				values.put("tic_mode", this.mode);
				values.put("tic_deja", this.alreadyUsed);
				values.put("tic_unixtime", this.unixTime);
				values.put("tic_date", this.date);
				values.put("tic_qui", this.seller);
				values.put("tic_control_serveur", this.serverControl);
				values.put("tic_manuel", (this.manual ? 1 : 0));
				try
				{
					((SQLiteDatabase) lDatabase.database).insertOrThrow("festik_tickets", "tic_numero", values);
				}
				catch (SQLException Sqle)
				{
					lLastException = Sqle.getMessage();
					if (this.cancelled) lDatabase.updateTicketCancelled(this);
				}
			}
			catch (Exception e)
			{
				lLastException = e.getMessage();
			}
		}
		return lLastException;
	}

	/**
	 * Copies the last scan's code, time and formatted local time into seller, unixTime and date;
	 * with no scans nothing changes.
	 */
	public final void loadLastScan()
	{
		if (this.scans != null && this.scans.size() > 0)
		{
			DateFormat toLocalFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			TicketEntry lastItem = (TicketEntry) this.scans.get(this.scans.size() - 1);
			this.seller = lastItem.code;
			this.unixTime = lastItem.time;
			this.date = toLocalFormat.format(new Date(lastItem.time));
		}
	}

	@Override
	public final int describeContents()
	{
		return 0;
	}

	/**
	 * Sets the status and, for known codes, a French message that embeds the scanned text. Other
	 * codes, -100 among them, leave the previous message as it was.
	 */
	public final void setStatusMessage(String text, int status)
	{
		this.status = status;
		switch (status)
		{
			case 1:
				this.message = "OK, le ticket est valide (" + text + ").";
				break;
			case -1:
				this.message = "Erreur, le QRcode n'a pas été généré par Festik (" + text + ").";
				break;
			case -2:
				this.message = "Erreur, le code de sécurité ne correspond pas aux données du ticket (" + text + ").";
				break;
			case -3:
				this.message = "Erreur, le QRcode est indéchiffrable (" + text + ").";
				break;
			case -4:
				this.message = "Vous n'avez pas accès à cette représentation.";
				break;
			default:
				break;
		}
	}//setStatusMessage()

	/**
	 * Stores the loaded ticket count and the quota for this representation, writing 0 as the quota
	 * when it is unlimited.
	 */
	public final void updateRepresentation(FApplication appContext)
	{
		TicketDatabase lDatabase = appContext.getDatabase();
		synchronized (lDatabase)
		{
			ContentValues values = new ContentValues();
			values.put("rep_tickets_charges", this.ticketsCharged);
			values.put("rep_max_billet", (this.unlimited ? 0 : this.maxBillet));
			((SQLiteDatabase) lDatabase.database).update(
				"festik_representations",
				values,
				"rep_festival_num" + "=" + this.festivalNum + " and "
					+ "rep_spectacle_num" + "=" + this.spectacleNum + " and "
					+ "rep_representation_num" + "=" + this.representationNum, null);
		}
	}

	@Override
	public final String toString()
	{
		return this.status + " / " + this.message;
	}

	/**
	 * Writes only a subset of the fields; the badge, right and quota fields are not written.
	 */
	@Override
	public final void writeToParcel(Parcel out, int flags)
	{
		out.writeInt((this.active ? 1 : 0));
		out.writeInt((this.multiRate ? 1 : 0));
		out.writeInt(this.mode);
		out.writeInt(this.festivalNum);
		out.writeInt(this.spectacleNum);
		out.writeInt(this.representationNum);
		out.writeInt(this.ticketNumber);
		out.writeInt(this.status);
		out.writeString(this.message);
		out.writeString(this.vendor);
		out.writeString(this.label);
		out.writeString(this.remark);
		out.writeString(this.date);
		out.writeInt((this.unlimited ? 1 : 0));
		out.writeInt(this.maxBillet);
		out.writeInt(this.ticketsCharged);
		out.writeInt((this.checked ? 1 : 0));
		out.writeInt((this.representationActive ? 1 : 0));
		out.writeString(this.colorHex);
		out.writeString(this.seller);
		out.writeInt((this.manual ? 1 : 0));
		out.writeInt((this.checkedOnline ? 1 : 0));
		out.writeInt((this.controlLevel));
		out.writeInt((this.extraCount));
	}

}
