/*
 * Checks that Codec's encrypt, hex encode and static decrypt round-trip accented text, and that
 * different text gives different hex.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class CodecTest {
    @Test
    public void decryptGivesBackWhatWasEncrypted() throws Exception {
        Codec codec = new Codec();
        String text = "CONTROL_|_Entrée_|_2026-12-16 20:00:00_|_Théâtre_|_";
        // decrypt takes the hex string directly, so it undoes both steps at once.
        String hex = Codec.encode(codec.encrypt(text));
        assertEquals(text, Codec.decrypt(hex));
        assertNotEquals(hex, Codec.encode(codec.encrypt("CONTROL_|_Entree")));
    }
}
