/*
 * Gives other code one singleton through which it counts down the latch held by
 * UpdateQueryManager.
 */
package unnamed;

public class TaskController {
    private static final TaskController instance = new TaskController();

    public static TaskController getInstance() {
        return instance;
    }

    // ends the silent wait of UpdateQueryManager
    public void finish() {
        UpdateQueryManager.getInstance().latch.countDown();
    }
}
