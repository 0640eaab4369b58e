/*
 * Runnable that asks the held MainActivity to speak its next segment when run; the task id is
 * stored, but every value reaches the same call.
 */
package dev.zallevio.online;

public final class OnInitRunnable implements Runnable {

    public final int taskId;
    public final MainActivity activity;

    public OnInitRunnable(MainActivity mainActivity, int taskId) {
        this.taskId = taskId;
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        switch (this.taskId) {
            case 0:
                this.activity.speakNextSegment();
                return;
            default:
                this.activity.speakNextSegment();
                return;
        }
    }
}
