/*
 * Runs on the service's handler and moves the overlay window to the x that LeftSlideTask has
 * reached in dragX.
 */
package backcontrol.backbutton.henilshahapps.ButtonCommon;

class LeftSlideStep implements Runnable {
    final LeftSlideTask task;


    LeftSlideStep(LeftSlideTask task) {
        this.task = task;
    }


    @Override
    public void run() {
        task.params.x = task.service.dragX;


        task.service.windowManager.updateViewLayout(task.service.overlayLayout, task.params);


    }


}
