/*
 * Polls the server with a boolean action until it reports events, waiting longer between attempts.
 * init stores the callback and action and resets the attempt counter and started flag, so it must
 * run before start. start runs the first check at once. After each check, a false or null answer
 * schedules the next check, and a true answer stops polling and calls callback.onSuccess(null). A
 * failed request is passed to callback.onFailure, and no further check is scheduled.
 */
package ru.weldalix.core.client.comet.simple;

import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.dispatch.SimpleResult;

/**
 * Простая реализация клиентского сервиса поллинга
 *
 */

public class PollingCometServiceImpl implements PollingCometService
{
    /**
     * Each run sends one request. Further runs come only from process scheduling this timer again.
     */
    private class CheckActionTimer extends Timer
    {
        @Override
        public void run()
        {
            dispatch.execute(action, new DispatchCallback());
        }
    }

    private class DispatchCallback implements AsyncCallback<SimpleResult<Boolean>>
    {
        @Override
        public void onFailure(Throwable caught)
        {
            // No reschedule happens on failure, so polling ends until start is called again.
            callback.onFailure(caught);
        }

        @Override
        public void onSuccess(SimpleResult<Boolean> result)
        {
            // A null result counts the same as false: no events yet.
            process(Boolean.TRUE.equals(result.get()));
        }
    }

    private CheckActionTimer checkAction = new CheckActionTimer();
    /**
     * Массив с задержками в секундах
     */
    private static final int[] CHECK_TIMES = new int[] { 1, 3, 5, 5, 5, 10, 10, 10, 15, 30 };
    /**
     * Starts at -1 so the first pre-increment selects index 0.
     */
    private int attempt = -1;
    private Action<SimpleResult<Boolean>> action;
    private AsyncCallback<Void> callback;
    private boolean started = false;

    @Inject
    private DispatchAsync dispatch;

    @Override
    public void init(AsyncCallback<Void> callback, Action<SimpleResult<Boolean>> actionToPulling)
    {
        this.attempt = -1;
        this.started = false;
        this.callback = callback;
        this.action = actionToPulling;
    }

    @Override
    public void start()
    {
        started = true;
        checkAction.run();
    }

    @Override
    public void stop()
    {
        // Only clears the flag, so a later false answer schedules no new check.
        started = false;
    }

    private void process(boolean hasEvents)
    {
        if (hasEvents)
        {
            stop();
            callback.onSuccess(null);
        }
        else if (started)
        {
            // The delay grows with each attempt and then stays at the last entry: attempt -1→0
            // gives 1000 ms, then 3000 and 5000 ms, and from the tenth reschedule onward 30000 ms.
            // start does not reset attempt; only init does.
            int scheduleTime = 1000 * CHECK_TIMES[Math.min(++attempt, CHECK_TIMES.length - 1)];
            checkAction.schedule(scheduleTime);
        }
    }
}
