/*
 * Groups static helpers: URL, XML and EAN-13 text handling, IPv4 checking, a six-round serial
 * transform, Cursor column reads with defaults, whole-file reading, zipping, and HTTP posting and
 * multipart upload. Most methods report failure by returning "", null, false or a given default
 * instead of throwing; parseQuery and zipFiles are the ones that declare exceptions. The methods
 * depend on each other only a little: decodeSerial uses padLeft, normalizeEan13 uses
 * computeCheckDigit, and postRequest passes its reply through stripLeadingWhitespace. The only
 * global state read is FApplication.instance in postRequest, whose remote-control flag decides
 * whether a request goes through a worker thread to the control server or straight out over
 * HttpURLConnection.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.jetbrains.annotations.NotNull;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.vellatro.classes.FApplication;

public abstract class AppUtils {
    /**
     * Eleven fixed colors at indices 0 to 10; the order of this array defines which index gives
     * which color.
     */
    public static final int[] palette = {Color.WHITE, Color.BLUE, Color.CYAN, Color.GRAY, Color.LTGRAY, Color.DKGRAY, Color.YELLOW, Color.MAGENTA, Color.BLACK, Color.RED, Color.GREEN};


    /**
     * Callable from any thread, because runOnUiThread runs the work at once when already on the UI
     * thread and queues it otherwise.
     */
    public static void showMessage(@NonNull Activity parent, @NotNull String title, @NotNull String text) {
        parent.runOnUiThread(new SyncRunnable(parent, title, text, 2));
    }

    /**
     * Returns "" for any input it cannot handle; otherwise it splits the digits into a left part
     * and the last ten digits, mixes them over six rounds and prints the two resulting numbers
     * back to back.
     */
    public static String decodeSerial(@NonNull String base) {
        String result = "";
        // Short input is zero-padded to 16 characters, so "12345" becomes eleven zeros plus
        // "12345", which then splits into 6 and 10 digits.
        base = AppUtils.padLeft(base, 16);
        try {
            String head = "";
            // Only a 22-character input has its first two characters dropped; "01" is put in front
            // of the output instead, and the remaining 20 characters split 10 and 10.
            if (base.length() == 22) {
                head = "01";
                base = base.substring(2);
            }
            String a = base.substring(0, Math.max(0, base.length() - 10));
            String b = base.substring(Math.max(0, base.length() - 10));
            if (base.length() > 20 || base.length() < 9) return result;
            int ia = -1;
            int ib = -1;
            try {
                ia = Integer.parseInt(a);
            } catch (NumberFormatException ignored) {
            }
            try {
                ib = Integer.parseInt(b);
            } catch (NumberFormatException ignored) {
            }
            // A part that is not all digits, or that is too big for an int, such as a ten-digit
            // value above 2147483647, stays -1 and makes the method return "".
            if (ia < 0 || ib < 0) {
                return result;
            }
            int x;
            int a1 = 11028745;
            int a2 = 714124587;
            int a3 = 946215587;
            int a4 = 499673100;
            int a5 = 679546015;
            int a6 = 219235486;
            int[] seq = {a1, a2, a3, a4, a5, a6};
            // The halves are swapped on entry: ib1 starts with the left part and ia1 with the
            // right part.
            int ib1 = ia;
            int ia1 = ib;
            // six rounds, each mixing one half into the other with the next key
            for (int i = 6; i > 0; i--) {
                x = ia1;
                // New ia1 is the old ib1 XORed with a function of the old ia1: the round key is
                // added, plus the product of ia1 mod 99999 and key mod 999, all taken mod
                // 999999999; ib1 then takes the old ia1. Because i counts down from 6, seq[6 - i]
                // uses the keys in order a1 to a6.
                ia1 = ib1 ^ (((ia1 + seq[6 - i]) + ((ia1 % 99999) * (seq[6 - i] % 999))) % 999999999);
                ib1 = x;
            }
            a = String.valueOf(ib1);
            // Only the second number is zero-padded to 9 digits; the first is written at its
            // natural length.
            a = AppUtils.padLeft(a, 9);
            a = String.valueOf(ia1) + a;
            return head + a;
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Weights the 12 digits alternately 1 and 3 and returns the amount that lifts the sum to a
     * multiple of 10. For "400638133393" the even positions sum to 20 and the odd positions to 23,
     * so 20 + 3*23 = 89 and the digit is 90 - 89 = 1.
     */
    public static String computeCheckDigit(@NonNull String s) {
        // Characters are not checked for being digits here; normalizeEan13 does that before
        // calling.
        if (s.length() != 12) return "";
        int sum = 0;
        int oddSum = 0;
        for (int i = 0; i < 6; i++) {
            sum += s.charAt(i * 2) - '0';
            oddSum += s.charAt(i * 2 + 1) - '0';
        }
        sum = sum + 3 * oddSum;
        // A sum that is already a multiple of 10 gives 0, not 10.
        int checkDigit = (int) (Math.ceil((double) sum / 10) * 10) - sum;
        return String.valueOf(checkDigit);
    }

    /**
     * Form-encodes with UTF-8, then turns spaces into %20 and restores ( ) ' ! ~ as literal
     * characters, so "a b(c)" becomes "a%20b(c)". If encoding throws, the input is returned
     * unchanged.
     */
    public static String urlEncode(@NonNull String s) {
        try {
            s = URLEncoder.encode(s, "UTF-8");
            s = s.replaceAll("\\%28", "(").replaceAll("\\%29", ")").replaceAll("\\+", "%20").replaceAll("\\%27", "'").replaceAll("\\%21", "!").replaceAll("\\%7E", "~");
        } catch (Exception ignored) {
        }
        return s;
    }

    public static String escapeXml(@NonNull String s) {
        // The & replacement must run first; otherwise the & in the entities added afterwards would
        // be escaped again.
        s = s.replaceAll("&", "&amp;").replaceAll(">", "&gt;").replaceAll("<", "&lt;").replaceAll("\"", "&quot;").replaceAll("'", "&apos;");
        return s;
    }

    /**
     * Posts request to server
     *
     * @param timeout   timeout value in ms
     * @param url       url of page
     * @param post Post data. Should be already url encoded.
     * @return server response
     */
    public static String postRequest(int timeout, @NonNull String url, @NotNull String post) {
        // In remote-control mode only the last path segment of the URL is sent, together with the
        // post data, to the configured control host and port.
        if (FApplication.instance.isRemoteControl()) {
            int pos = url.lastIndexOf('/');
            // A URL with no '/' or one that ends in '/' skips the relay and falls through to
            // return "".
            if (pos >= 0 && pos < url.length() - 1) {
                String request = url.substring(pos + 1);
                int port = FApplication.instance.getControlPort();
                String host = FApplication.instance.getControlServer();
                // The one-element array lets the worker thread hand its reply back; whatever it
                // holds when the wait ends, possibly still "", is returned.
                String[] result = {""};
                final Thread thread = new Thread(new PostRunnable(host, port, request, post, result));
                thread.start();
                try {
                    // Waits at most timeout ms; a timeout of 0 makes join wait until the thread
                    // ends.
                    thread.join(timeout);
                } catch (InterruptedException e) {
                    return result[0];
                }
                return result[0];
            }
        } else {
            HttpURLConnection conn = null;
            InputStream stream = null;
            try {
                URL urlObj = new URL(url);
                conn = (HttpURLConnection) urlObj.openConnection();
                conn.setConnectTimeout(timeout);
                conn.setReadTimeout(timeout);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                // The length comes from getBytes in the default charset, while writeBytes sends
                // only the low byte of each char; the two agree for ASCII text such as URL-encoded
                // data.
                conn.setRequestProperty("Content-Length", String.valueOf(post.getBytes().length));
                conn.setRequestProperty("Content-Language", "en-US");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                final DataOutputStream dataOutputStream = new DataOutputStream(conn.getOutputStream());
                dataOutputStream.writeBytes(post);
                dataOutputStream.flush();
                dataOutputStream.close();
                stream = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
                String line;
                StringBuffer buffer = new StringBuffer();
                boolean addLB = false;
                // Lines are joined with '\r' alone and get no trailing separator, so a body of
                // "a\nb\n" becomes "a\rb".
                while ((line = reader.readLine()) != null) {
                    if (addLB) {
                        buffer.append('\r');
                    }
                    buffer.append(line);
                    addLB = true;
                }
                reader.close();
                return stripLeadingWhitespace(buffer.toString());
            } catch (Exception e) {
                // Any failure is logged, the stream and connection are released in finally, and
                // the method returns "".
                Log.e(e.getClass().getName(), e.getMessage(), e.getCause());
            } finally {
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (Exception ignored) {
                    }
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        return "";
    }

    /**
     * Returns null when the file does not exist or any read fails; otherwise returns an array
     * sized to the file length at the moment of opening.
     */
    public static byte[] readFileBytes(File file) {
        byte[] result = null;
        if (file.exists()) {
            FileInputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                int size;
                result = new byte[size = (int) file.length()];
                int count = 0;
                int bytesRead;
                // read may return fewer bytes than asked, so the loop continues until the buffer
                // is full; if the file shrinks, read returns -1 and the rest of the array stays
                // zero.
                while ((count < size) && (bytesRead = inputStream.read(result, count, size - count)) > 0) {
                    count += bytesRead;
                }
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns defaultValue both when the column is absent (index -1) and when its value is SQL
     * NULL.
     */
    public static int getInt(@NonNull Cursor cursor, @NonNull String columnName, int defaultValue) {
        int index = cursor.getColumnIndex(columnName);
        if (index < 0 || cursor.isNull(index)) {
            return defaultValue;
        } else {
            return cursor.getInt(index);
        }
    }

    @Nullable
    public static String getLocalIpAddress() {
        // Returns the first non-loopback IPv4 address in interface enumeration order; IPv6
        // addresses are skipped, and null comes back when there is none or when listing interfaces
        // throws SocketException.
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                intf.getName();
                intf.getDisplayName();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        if (inetAddress instanceof Inet4Address) {
                            return inetAddress.getHostAddress();
                        }
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("ServerActivity", ex.toString());
        }
        return null;
    }








      /**
       * Same rule as getInt, but callers get "" instead of null for an absent or NULL column.
       */
      @SuppressWarnings("SameParameterValue")
      @NonNull
      public static String getString(@NonNull Cursor cursor, @NonNull String columnName) {
          int index = cursor.getColumnIndex(columnName);
          if (index < 0 || cursor.isNull(index)) {
              return "";
          } else {
              return cursor.getString(index);
          }
      }

    public static boolean isValidIpv4(@NonNull String text) {
        // The -1 limit keeps trailing empty strings, so "1.2.3." gives four parts with an empty
        // last one, which is then rejected.
        String[] parts = text.split("\\.", -1);
        if (parts.length != 4) {
            return false;
        }
        for (String item : parts) {
            if (item.isEmpty()) {
                return false;
            }
            for (int i = 0; i < item.length(); i++) {
                // A leading '-' is skipped by the digit scan and a lone "-" is rejected; "-1"
                // passes the scan but the range check below rejects it.
                if (i == 0 && item.charAt(i) == '-') {
                    if (item.length() == 1) {
                        return false;
                    } else {
                        continue;
                    }
                }
                int digit = Character.digit(item.charAt(i), 10);
                if (digit < 0) {
                    return false;
                }
            }
            // Leading zeros are accepted: "010" is three characters and parses as 10.
            if (item.length() > 3 || Integer.parseInt(item) < 0 || Integer.parseInt(item) > 255) {
                return false;
            }
        }
        return true;
    }

    /**
     * A 12-digit code gets its check digit appended; a 13-digit code is returned as its first 12
     * digits when its last digit matches, so "4006381333931" gives "400638133393". Any other
     * length, any non-digit or a wrong check digit gives "".
     */
    public static String normalizeEan13(@NonNull String code) {
        int len = code.length();
        if (len != 12 && len != 13) return "";
        for (int i = 0; i < code.length(); i++) {
            if (code.charAt(i) < '0' || code.charAt(i) > '9') return "";
        }
        if (len == 12) {
            return code + computeCheckDigit(code);
        } else {
            String checkDigit = code.substring(12);
            code = code.substring(0, 12);
            if (computeCheckDigit(code).equals(checkDigit)) {
                return code;
            } else {
                return "";
            }
        }
    }

    /**
     * Strings already at or over width come back unchanged and are never truncated.
     */
    public static String padLeft(@NonNull String s, int width) {
        while (s.length() < width) {
            s = '0' + s;
        }
        return s;
    }

    /**
     * Uploads specified file to a server
     *
     * @param app         Application instance
     * @param uploadURL url to post the upload to
     * @param file        bytes to upload
     * @param fileName    file name sent with the upload
     * @param pmt         value of the pmt form field
     * @return result string
     */
    public static String uploadFile(@NonNull FApplication app, @NotNull String uploadURL, byte[] file, @NonNull String fileName, @NonNull String pmt) {
        // Sends one multipart/form-data POST with two parts, the text field pmt and the file part
        // uploaded_file, and returns the reply body on HTTP 200 or "" otherwise.
        String result = "";
        boolean success = false;
        HttpURLConnection connection = null;
        try {
            final String twoHyphens = "--";
            // A fresh random UUID is used as the part separator on each call.
            final String boundary = UUID.randomUUID().toString();
            final String lineEnd = "\r\n";
            URL url = new URL(uploadURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(app.getTimeout());
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            DataOutputStream request = new DataOutputStream(connection.getOutputStream());
            request.writeBytes(twoHyphens + boundary + lineEnd);
            request.writeBytes("Content-Disposition: form-data; name=\"");
            // Field names, values and the file name are written as UTF-8 bytes with write, while
            // writeBytes is used only for the ASCII framing.
            request.write("pmt".getBytes(StandardCharsets.UTF_8));
            request.writeBytes("\"" + lineEnd + lineEnd);
            request.write(pmt.getBytes(StandardCharsets.UTF_8));
            request.writeBytes(lineEnd);
            request.writeBytes(twoHyphens + boundary + lineEnd);
            request.writeBytes("Content-Disposition: form-data; name=\"");
            request.write("uploaded_file".getBytes(StandardCharsets.UTF_8));
            request.writeBytes("\"; filename=\"");
            request.write(fileName.getBytes(StandardCharsets.UTF_8));
            request.writeBytes("\"" + lineEnd + lineEnd);
            request.write(file);
            request.writeBytes(lineEnd);
            request.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            request.flush();
            // Asking for the response code sends the request and reads the status; any status
            // other than 200 leads to "".
            success = (connection.getResponseCode() == HttpURLConnection.HTTP_OK);
            if (success) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                String line;
                result = "";
                while ((line = reader.readLine()) != null) {
                    // Lines are concatenated without any separator.
                    result += line;
                }
                if (result.equals("")) {
                    // An empty 200 reply becomes "OK", so the caller can tell it apart from the ""
                    // returned on failure.
                    result = "OK";
                }
            } else {
                result = "";
            }
        } catch (IOException e) {
            success = false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (success) {
            return result;
        } else {
            return "";
        }
    }

    /**
     * Splits on '&' and URL-decodes each name and value as UTF-8 into a map that keeps the order
     * of first appearance.
     */
    public static LinkedHashMap parseQuery(@NonNull String query) throws UnsupportedEncodingException {
        LinkedHashMap result = new LinkedHashMap();
        String[] params = query.split("&");
        for (String param : params) {
            int pos = param.indexOf("=");
            // Splits at the first '=', so "a=b=c" maps a to "b=c".
            if (pos >= 0) {
                String name = URLDecoder.decode(param.substring(0, pos), "UTF-8");
                String value = URLDecoder.decode(param.substring(pos + 1), "UTF-8");
                // When a name repeats, the later value replaces the earlier one but keeps the
                // earlier one's position.
                result.put(name, value);
            } else {
                String name = URLDecoder.decode(param, "UTF-8");
                // A parameter without '=' maps to ""; an empty query yields a single entry with
                // key "" and value "".
                result.put(name, "");
            }
        }
        return result;
    }

    /**
     * Strips leading BOM, space, CR, LF and tab characters one at a time; other whitespace
     * characters stay.
     */
    public static String stripLeadingWhitespace(@NonNull String s) {
        while (s.startsWith("\uFEFF") || s.startsWith(" ") || s.startsWith("\r") || s.startsWith("\n") || s.startsWith("\t")) {
            s = s.substring(1);
        }
        return s;
    }

    /**
     * Writes each listed file as a deflated entry named by its final path component into a new
     * archive at zipFile, replacing any existing file.
     */
    public static void zipFiles(@NonNull String[] files, @NonNull String zipFile) throws IOException {
        BufferedInputStream buffer;
        FileOutputStream fos = new FileOutputStream(zipFile);
        ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(fos));
        zos.setMethod(ZipOutputStream.DEFLATED);
        zos.setLevel(Deflater.DEFAULT_COMPRESSION);
        try {
            final int BUFFER_SIZE = 4096;
            byte[] data = new byte[BUFFER_SIZE];
            for (int i = 0; i < files.length; i++) {
                FileInputStream fi = new FileInputStream(files[i]);
                buffer = new BufferedInputStream(fi, BUFFER_SIZE);
                try {
                    // Two paths with the same file name give the same entry name, so putNextEntry
                    // throws ZipException and the method throws.
                    ZipEntry entry = new ZipEntry(files[i].substring(files[i].lastIndexOf("/") + 1));
                    // putNextEntry closes the previous entry, and zos.close finishes the last
                    // entry and writes the archive directory.
                    zos.putNextEntry(entry);
                    int count;
                    while ((count = buffer.read(data, 0, BUFFER_SIZE)) != -1) {
                        zos.write(data, 0, count);
                    }
                } finally {
                    // Each input is closed even if copying fails; the outer finally closes zos,
                    // which also closes the underlying file stream.
                    buffer.close();
                }
            }
        } finally {
            zos.close();
        }
    }


}
