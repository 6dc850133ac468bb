/*
 * One callback taking a task's result code, its data and a reason.
 */
package unnamed;

public interface TaskListener {
	void onTaskResult(int code, Object data, int reason);
}
