/*
 * Runs on the service's handler and moves the overlay window to the x that RightSlideTask has
 * reached in dragX.
 */
package backcontrol.backbutton.henilshahapps.ButtonCommon;

class RightSlideStep implements Runnable {

    final RightSlideTask task;


    RightSlideStep(RightSlideTask task) {
        this.task = task;
    }


    @Override
    public void run() {
        task.params.x = task.service.dragX;


        task.service.windowManager.updateViewLayout(task.service.overlayLayout, task.params);


    }


}
