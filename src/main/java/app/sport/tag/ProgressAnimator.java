/*
 * Counts a value down to zero on a background thread and posts each step to the Handler as message
 * 1001. Each message's obj is the remaining amount divided by max and multiplied by scale, signed
 * like the starting value. Calling start again, or calling reset, ends an earlier loop, because
 * each pass checks under the object's lock that it is still the current thread.
 */
package app.sport.tag;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ProgressAnimator {
    public Handler handler;
    public float progress;
    public float max = 10000f;
    public float scale = 90;
    public long delay = 10l;
    public float step = 100f;
    public Thread thread;

    public ProgressAnimator(Handler handler) {
        this.handler = handler;
    }

    private float getProgress() {
        return progress;
    }

    /**
     * Example: start(10000) sends 89.1, 88.2 and so on down to 0, which is a hundred messages
     * spaced by the delay. start(150) sends 0.45 and then -0.45, and start(0) sends nothing.
     */
    public synchronized void start(float value){
        this.progress = Math.abs(value);
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (getProgress() > 0){
                    Message message;
                    synchronized (ProgressAnimator.this) {
                        if (thread != Thread.currentThread() || getProgress() <= 0) {
                            break;
                        }
                        // 让进度自减
                        reduceProgress(getStep());

                        message = Message.obtain();
                        float temp = value > 0 ? getProgress() : -getProgress();
                        message.obj = (temp / getMax() * getScale());
                    }
                    Log.v("QMK_TEST","message.obj = " + message.obj);
                    message.what = 1001;
                    handler.sendMessage(message);

                    try {
                        Thread.sleep(getDelay()); //睡眠10ms
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        thread.start();
    }

    /**
     * Zeroing progress and clearing thread makes a running loop stop at its next check without
     * sending another message.
     */
    public synchronized void reset(){
        progress = 0;
        thread = null;
    }

    private float getMax() {
        return max;
    }

    private float getScale() {
        return scale;
    }

    private long getDelay() {
        return delay;
    }

    private float reduceProgress(float stepSize) {
        // 递减
        progress -= stepSize;
        return progress;
    }

    private float getStep() {
        return step;
    }
}
