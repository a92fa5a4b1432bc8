/*
 * Delegates a related-object list to one of two providers chosen at bind time. It uses the
 * computable one when the mode's referenced attribute is computable, and the active one otherwise.
 */
package ru.weldalix.objectlist.client.mode.active.data;

import com.google.gwt.view.client.AsyncDataProvider;
import com.google.gwt.view.client.HasData;
import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.objectlist.client.mode.ObjectListMode;

/**
 * Провайдер данных для табличной части
 */
public class RelObjectListDataProvider extends AsyncDataProvider<DtObject> implements ObjectListDataProvider
{
    @Inject
    private Provider<ObjectListDataProviderActiveImpl> defaultProvider;
    @Inject
    private Provider<ComputableRelObjectListDataProvider> computableProvider;
    @Inject
    private ObjectListMode mode;

    private ObjectListDataProvider delegate;

    @Override
    public void bind()
    {
        if (mode.getReferencedAttribute().isComputable())
        {
            delegate = computableProvider.get();
        }
        else
        {
            delegate = defaultProvider.get();
        }
        // Refresh, unbind and range changes all go to the delegate, so bind must run first.
        delegate.bind();
    }

    @Override
    public void refresh()
    {
        delegate.refresh();
    }

    @Override
    public void unbind()
    {
        delegate.unbind();
    }

    @Override
    protected void onRangeChanged(HasData<DtObject> display)
    {
        // A range change here reloads the delegate's own display rather than the one passed in.
        delegate.refresh();
    }
}
