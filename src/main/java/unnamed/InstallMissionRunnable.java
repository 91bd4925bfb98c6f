/*
 * Runs a pending install on whatever thread or handler it is posted to, logging the step and
 * passing the mission's APK path and package name to InstallExecutor.
 */
package unnamed;

class InstallMissionRunnable implements Runnable {
    final InstallMission mission;

    InstallMissionRunnable(InstallMission mission) {
        this.mission = mission;
    }

    @Override
    public void run() {
        DebugLog.log("DiffUpdate", "InstallMissionRunable() install 3");
        UpdateLogger.log("INSTALL: InstallMissionRunable() install 3");
        InstallExecutor.install(mission.apkPath, mission.packageName);
    }
}
