/*
 * Checks that LifecycleDispatcher forwards start, stop and destroy to registered Glide targets,
 * ignores a duplicate registration, skips removed targets, and forwards nothing after
 * clearObservers.
 */
package app.lifecycle;

import static org.junit.Assert.*;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LifecycleDispatcherTest {

    static class CountingTarget extends CustomTarget<Drawable> {
        /**
         * Event names are appended in arrival order, so one string comparison checks both count
         * and order.
         */
        String events = "";

        @Override
        public void onStart() {
            events += "start ";
        }

        @Override
        public void onStop() {
            events += "stop ";
        }

        @Override
        public void onDestroy() {
            events += "destroy ";
        }

        @Override
        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }
    }

    @Test
    public void eventsReachEachTargetOnceUntilItIsRemoved() {
        LifecycleDispatcher dispatcher = new LifecycleDispatcher();
        CountingTarget image = new CountingTarget();
        CountingTarget removed = new CountingTarget();
        dispatcher.addObserver(image);
        // Added twice yet counted once, so the image target receives each event a single time.
        dispatcher.addObserver(image);
        dispatcher.addObserver(removed);
        dispatcher.removeObserver(removed);
        assertEquals(1, dispatcher.getObservers().size());

        dispatcher.onStart();
        dispatcher.onStop();
        dispatcher.onDestroy();
        assertEquals("start stop destroy ", image.events);
        assertEquals("", removed.events);

        // After clearing, onStart reaches no target, so the log keeps the earlier three events
        // without a fourth.
        dispatcher.clearObservers();
        dispatcher.onStart();
        assertEquals("start stop destroy ", image.events);
    }
}
