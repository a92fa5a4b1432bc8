/*
 * Delete callback that, on success, sends the place controller to the place supplied by the
 * next-place provider.
 */
package ru.weldalix.metainfoadmin.client.common.objectcommands.delete;

import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;

import javax.inject.Inject;

import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.IHasTitle;
import ru.weldalix.core.shared.dispatch.SimpleResult;

public class ObjectDeleteCallbackGoToPlace<V extends IHasTitle> extends BasicCallback<SimpleResult<String>>
        implements
        ObjectDeleteCallback<V, GoToPlaceAfterFinished>
{
    private final Place place;
    @Inject
    PlaceController placeController;

    @Inject
    public ObjectDeleteCallbackGoToPlace(ObjectDeleteNextPlaceProvider<V> placeProvider)
    {
        // The place is fetched only once, at construction. Because the binding is a singleton,
        // every later deletion navigates to that same place.
        this.place = placeProvider.get();
    }

    @Override
    protected void handleSuccess(SimpleResult<String> response)
    {
        this.placeController.goTo(this.place);
    }
}
