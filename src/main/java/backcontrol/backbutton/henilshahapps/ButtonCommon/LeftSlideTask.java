/*
 * Slides the button to the left edge on a worker thread: dragX counts down from the release x to
 * 0, about one pixel per millisecond, and a LeftSlideStep is posted for each value.
 */
package backcontrol.backbutton.henilshahapps.ButtonCommon;

import android.view.MotionEvent;
import android.view.WindowManager;

class LeftSlideTask implements Runnable {

    final Floating_Services service;
    final MotionEvent event;
    final WindowManager.LayoutParams params;


    LeftSlideTask(Floating_Services service, MotionEvent event, WindowManager.LayoutParams params) {
        this.service = service;
        this.event = event;
        this.params = params;
    }


    @Override
    public void run() {
        // Each step reads dragX when it runs, not when it is posted; a release at x 300 posts 301
        // steps.
        for (service.dragX = (int) this.event.getRawX(); service.dragX >= 0; service.dragX--) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            service.handler.post(new LeftSlideStep(this));
        }


    }


}
