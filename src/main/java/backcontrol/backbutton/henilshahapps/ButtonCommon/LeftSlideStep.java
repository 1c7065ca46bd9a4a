package backcontrol.backbutton.henilshahapps.ButtonCommon;

import android.view.WindowManager;

/**
 * Runs on the service handler. It reads dragX when it runs, not when posted, so steps can repeat
 * or skip.
 */
class LeftSlideStep implements Runnable {
    final LeftSlideTask task;


    LeftSlideStep(LeftSlideTask task) {
        this.task = task;
    }


    @Override
    public void run() {
        WindowManager.LayoutParams w = task.params;


        w.x = task.service.dragX;


        task.service.windowManager.updateViewLayout(task.service.overlayLayout, w);


    }


}
