// Stand-in for the payload of the unused ResultListener callback (unidentified library type).
package unnamed;

public class ResponseData {
}
