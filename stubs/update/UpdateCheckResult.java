// Stand-in for the maker's in-app update library (not served by any registry): the answer of an update check.
package update;

public class UpdateCheckResult {
    private final boolean available;

    public UpdateCheckResult(boolean available) {
        this.available = available;
    }

    public boolean isAvailable() {
        return available;
    }
}
