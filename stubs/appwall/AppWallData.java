// Stand-in for the ad SDK's app wall data: its change listener type only (the wall never has data here).
package appwall;

public class AppWallData {
    public interface OnDataChangedListener {
        void onDataChanged();
    }
}
