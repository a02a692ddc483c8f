/*
 * Collects, as a JUnit rule, every EventCenter posted on the default EventBus while one test runs.
 * before() subscribes this object, onEvent appends each event's code to codes in delivery order,
 * and after() unsubscribes it so that later tests add nothing to the list.
 */
package com.work.app.ztea;

import com.dream.library.eventbus.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.rules.ExternalResource;

import java.util.ArrayList;
import java.util.List;

/** A test's @Rule: the codes of the EventCenter events posted while the test runs, in order. */
public class PostedEvents extends ExternalResource {

    public final List<Integer> codes = new ArrayList<>();

    @Override
    protected void before() {
        EventBus.getDefault().register(this);
    }

    @Override
    protected void after() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(EventCenter event) {
        codes.add(event.getEventCode());
    }
}
