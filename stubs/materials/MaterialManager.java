// Stand-in for the remote config SDK's online-material index (server not reachable here): init() fetches nothing,
// so only the materials that come with the app are listed.
package materials;

public class MaterialManager {
    public static void init() {
    }
}
