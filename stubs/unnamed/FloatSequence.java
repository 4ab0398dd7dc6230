// Stand-in for protobuf-lite's Internal.FloatList (library internal).
package unnamed;

public interface FloatSequence {
}
