/*
 * Wraps a long request number in an immutable value object; two instances are equal exactly when
 * their values match, and the hash code and text derive from that value.
 */
package unnamed;

public final class RequestNumber {
   public final long value;

   public RequestNumber(long value) {
      this.value = value;
   }

   @Override
   public final boolean equals(Object other) {
      if (other instanceof RequestNumber && this.value == ((RequestNumber) other).value) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   public final int hashCode() {
      return Long.hashCode(value);
   }

   @Override
   public final String toString() {
      return "RequestNumber(value=" + value + ")";
   }
}
