/*
 * Wraps another ResponsibilityContext and presents its matrix with rows and columns swapped.
 * Key-based calls invert the key before delegating, and status and invertStatus are exchanged.
 * Handlers, events, teams, the metaclass and items pass straight through, so items keep the
 * original from/to orientation. ResponsibilityTransferPresenter uses it for the from-side team
 * tab.
 */
package ru.weldalix.metainfoadmin.client.wf.responsibility;

import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.cellview.client.CellMatrix;

import java.util.Collection;
import java.util.List;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Транспонированный контекст для работы с матрицей. См. {@link ResponsibilityContext#invert(CellMatrix.CellKey)}.
 * 
 */
public class TransposedResponsibilityContext implements ResponsibilityContext
{
    private final ResponsibilityContext delegate;

    /**
     * @param delegate - исходный контекст
     */
    public TransposedResponsibilityContext(ResponsibilityContext delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public HandlerRegistration addContextChangedHandler(ResponsibilityContextChangedHandler h)
    {
        return delegate.addContextChangedHandler(h);
    }

    @Override
    public HandlerRegistration addContextRefreshHandler(ResponsibilityContextRefreshHandler h)
    {
        return delegate.addContextRefreshHandler(h);
    }

    @Override
    public void fireEvent(GwtEvent<?> event)
    {
        delegate.fireEvent(event);
    }

    @Override
    public ResponsibilityTransferPresenter.Item get(CellMatrix.CellKey<DtObject, DtObject> key)
    {
        // A lookup at (x, y) here reads the wrapped context at (y, x); invert and set do the same.
        return delegate.get(key.invert());
    }

    @Override
    public MetaClass getMetaClass()
    {
        return delegate.getMetaClass();
    }

    @Override
    public List<DtObject> getTeams()
    {
        return delegate.getTeams();
    }

    @Override
    public ResponsibilityTransferPresenter.Item invert(CellMatrix.CellKey<DtObject, DtObject> key)
    {
        return delegate.invert(key.invert());
    }

    @Override
    public Boolean invertStatus(DtObject object)
    {
        // The two status methods swap meaning, so asking this wrapper for the inverted status
        // returns the wrapped plain status.
        return delegate.status(object);
    }

    @Override
    public Collection<ResponsibilityTransferPresenter.Item> items()
    {
        // Items are not transposed; callers see the original orientation.
        return delegate.items();
    }

    @Override
    public boolean set(CellMatrix.CellKey<DtObject, DtObject> key, boolean value)
    {
        return delegate.set(key.invert(), value);
    }

    @Override
    public Boolean status(DtObject object)
    {
        return delegate.invertStatus(object);
    }
}
