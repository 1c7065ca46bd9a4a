/*
 * Slides the button right on a worker thread: dragX rises one pixel about every millisecond from
 * the release x, and a RightSlideStep is posted for each value.
 */
package backcontrol.backbutton.henilshahapps.ButtonCommon;

import android.view.MotionEvent;
import android.view.WindowManager;

class RightSlideTask implements Runnable {

    final Floating_Services service;
    final MotionEvent event;
    final WindowManager.LayoutParams params;


    RightSlideTask(Floating_Services service, MotionEvent event, WindowManager.LayoutParams params) {
        this.service = service;
        this.event = event;
        this.params = params;
    }


    @Override
    public void run() {
        // The limit is screenWidth minus buttonParams.width, which is MATCH_PARENT (-1), so it is
        // 1081 on a 1080-pixel screen; a release at x 900 posts 182 steps.
        for (service.dragX = (int) this.event.getRawX(); service.dragX <= service.screenWidth - service.buttonParams.width; service.dragX++) {
            try {
                Thread.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            service.handler.post(new RightSlideStep(this));


        }
    }


}
