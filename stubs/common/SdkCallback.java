// Stand-in for the remote config/request SDK's default callback (never called: nothing is sent).
package common;

public class SdkCallback {
}
