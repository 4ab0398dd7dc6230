// Stand-in for firebase-encoders' @Protobuf annotation, third copy (library internal, renamed by the original build).
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface FieldTag {
    int tag();
}
