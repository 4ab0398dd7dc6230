// Stand-in for protobuf-lite's Internal.FloatList (library internal, renamed by the original build).
package unnamed;

public interface FloatSequence {
}
