/*
 * Client wrapper over the dispatch service for event action requests. count sends a count action
 * with the given criteria and converts the dispatch result into a plain Integer for the caller's
 * callback.
 */
package ru.weldalix.metainfoadmin.client.eventaction;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Singleton;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.dispatch2.eventaction.GetEventActionListCountAction;

/**
 * Клиентский сервис действий по событиям
 */
@Singleton
public class EventActionServiceAsync
{
    @Inject
    private DispatchAsync service;

    /**
     * Получить количество действий по событиям, удовлетворяющих критерию
     *
     * @param criteria критерий отбора
     * @param callback получает количество действий
     */
    public void count(DtoCriteria criteria, final AsyncCallback<Integer> callback)
    {
        service.execute(new GetEventActionListCountAction(criteria), new AsyncCallback<SimpleResult<Integer>>()
        {
            @Override
            public void onFailure(Throwable caught)
            {
                // Failures reach the caller's callback unchanged.
                callback.onFailure(caught);
            }

            @Override
            public void onSuccess(SimpleResult<Integer> result)
            {
                // Only the integer carried by SimpleResult is passed on, so callers never see the
                // wrapper type.
                callback.onSuccess(result.get());
            }
        });
    }
}
