// Stand-in for the remote config/request SDK's default callback: does nothing with the (always empty) answer.
package callbacks;

public class DefaultCallback {
    public void onResult(int code, String data) {
    }
}
