// Stand-in for Play services' SignInResponse (library internal).
package unnamed;

public class ResolveResult {
    public final AppEvent code;
    public final AccountResponse account;

    public ResolveResult(AppEvent code, AccountResponse account) {
        this.code = code;
        this.account = account;
    }
}
