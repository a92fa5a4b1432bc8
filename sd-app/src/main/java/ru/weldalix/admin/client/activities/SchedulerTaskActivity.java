/*
 * Builds the scheduler task activity around a presenter that is created lazily. The parent
 * receives an async provider that first loads the task type factory asynchronously. It then reads
 * the current place from the place controller and asks the factory for the presenter matching that
 * place's code. Errors thrown while starting the factory load reach the caller's callback
 * directly. Errors while picking the presenter are reported as a resource-not-found message
 * instead.
 */
package ru.weldalix.admin.client.activities;

import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.AsyncActivity;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.utils.UuidHelper;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskPlace;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskPresenter;
import ru.weldalix.metainfoadmin.client.scheduler.SchedulerTaskTypeFactory;

public class SchedulerTaskActivity extends AsyncActivity<SchedulerTaskPresenter, SchedulerTaskActivityCheck>
{
    @Inject
    public SchedulerTaskActivity(final AsyncProvider<SchedulerTaskTypeFactory> schedulerTaskTypeFactoryProvider, final PlaceController placeController, final CommonMessages messages)
    {
        super(new AsyncProvider<SchedulerTaskPresenter>()
        {
            @Override
            public void get(final AsyncCallback<? super SchedulerTaskPresenter> callback)
            {
                try
                {
                    schedulerTaskTypeFactoryProvider.get(new BasicCallback<SchedulerTaskTypeFactory>()
                    {
                        @Override
                        protected void handleSuccess(SchedulerTaskTypeFactory schedulerTaskFactory)
                        {
                            try
                            {
                                // The cast assumes the current place is a scheduler task place by
                                // the time the provider is asked. Any other place throws and ends
                                // up in the catch below.
                                SchedulerTaskPlace place = (SchedulerTaskPlace)placeController.getWhere();
                                SchedulerTaskPresenter presenter = schedulerTaskFactory.getTaskPresenter(UuidHelper.toPrefix(place.getCode()));
                                callback.onSuccess(presenter);
                            }
                            catch(Exception e)
                            {
                                // Errors here are not passed to callback.onFailure; they go to the
                                // basic callback's own failure handling with a user-facing
                                // message.
                                handleFailure(messages.resourceNotFoundUserMessage());
                            }
                        }
                    });
                }
                catch(Exception ex)
                {
                    callback.onFailure(ex);
                }
            }
        });
    }
}
