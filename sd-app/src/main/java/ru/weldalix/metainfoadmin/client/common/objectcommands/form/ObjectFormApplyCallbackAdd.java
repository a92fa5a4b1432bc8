/*
 * On a successful add, unbinds the form and then moves the app to the place that PlaceFactory
 * builds from the value the server returned.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.form;

import com.google.gwt.place.shared.PlaceController;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.core.shared.dispatch.SimpleResult;

public class ObjectFormApplyCallbackAdd<V>
    extends ObjectFormApplyCallback<ObjectFormAdd, V>
{
    /**
     * These fields are injected after the constructor runs. PlaceFactory<V> is bound by
     * ObjectFormsGinModule.
     */
    @Inject
    PlaceController placeController;
    @Inject
    PlaceFactory<V> placeFactory;

    @Inject
    public ObjectFormApplyCallbackAdd(@Assisted ObjectFormPresenter<ObjectFormAdd, V> formPresenter)
    {
        super(formPresenter);
    }

    @Override
    protected void handleSuccess(SimpleResult<V> response)
    {
        // Unbinding comes first, so the form is unbound before navigation starts.
        super.handleSuccess(response);

        placeController.goTo(placeFactory.create(response.get()));
    }
}
