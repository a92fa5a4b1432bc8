/*
 * Base provider that attaches the injected list display and reloads it by calling onRangeChanged
 * directly. On unbind it detaches the display and removes every handler registration that
 * subclasses collected, guarded by a bound flag.
 */
package ru.weldalix.objectlist.client.mode.active.data;

import com.google.common.collect.Lists;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.view.client.HasData;
import com.google.inject.name.Named;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.common.AbstractAsyncDataProvider;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Реализация интерфейса для списков (провайдер данных)
 */
public abstract class ObjectListDataProviderImpl extends AbstractAsyncDataProvider<DtObject>
        implements ObjectListDataProvider
{
    @Inject
    @Named(value = "listHasData")
    private HasData<DtObject> hasData;

    private boolean binded = false;

    protected List<HandlerRegistration> handlerRegistrations = Lists.newArrayList();

    @Override
    public void bind()
    {
        addDataDisplay(hasData);
        binded = true;
    }

    @Override
    public void refresh()
    {
        // Refresh does not check the bound flag; it reloads the injected display either way.
        onRangeChanged(hasData);
    }

    @Override
    public void unbind()
    {
        if (!binded)
        {
            return;
        }
        removeDataDisplay(hasData);
        // Registrations are removed but the list is not cleared, so a later bind adds to the same
        // list.
        for (HandlerRegistration hr : handlerRegistrations)
        {
            hr.removeHandler();
        }
        binded = false;
    }
}
