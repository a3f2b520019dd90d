// Stand-in for the config loader SDK's version file base (see loader.ConfigLoader): where the version file of a
// config lives. The stand-in never goes online, so it never compares versions.
package versionconfig;

public abstract class BaseVersionConfig {
    protected abstract String getAssetPath();

    protected abstract String getLocalPath(boolean isTest);

    protected abstract String getRemotePath(boolean isTest);
}
