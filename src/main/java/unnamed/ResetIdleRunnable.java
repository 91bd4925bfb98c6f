/*
 * Posted to the main thread after a query round, reopening the manager for the next startQuery.
 */
package unnamed;

class ResetIdleRunnable implements Runnable {
    final QueryWaitRunnable parent;
    ResetIdleRunnable(QueryWaitRunnable parent) {
        this.parent = parent;
    }
    @Override
    public void run() {
        parent.owner.idle = true;
    }
}
