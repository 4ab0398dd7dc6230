// Stand-in for firebase-encoders' @Protobuf annotation, second copy (library internal, renamed by the original build).
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ProtoEntity {
    int tag();
}
