/*
 * Immutable pair of an APK path and the package name it installs.
 */
package unnamed;

public class InstallMission {
    public final String apkPath;
    public final String packageName;

    public InstallMission(String apkPath, String packageName) {
        this.apkPath = apkPath;
        this.packageName = packageName;
    }
}
