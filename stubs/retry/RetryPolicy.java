// Stand-in for the config loader SDK's retry policy of online requests (code as given); unused, nothing goes online.
package retry;

public class RetryPolicy {
    public final int code;

    public RetryPolicy(int code) {
        this.code = code;
    }
}
