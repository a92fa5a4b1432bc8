/*
 * Abstract responsible editor that forwards value, value-change and enabled-state calls to
 * selectWidget, an inner selection field. The subclass must assign that field before any of these
 * calls. The injected take-links widget is kept alongside it.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible;

import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.Composite;

import java.text.ParseException;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Основа виджета редактирования ответственного: значение хранит поле выбора, которое создаёт
 * наследник при инициализации
 */
public abstract class ResponsibleEditWidgetImpl extends Composite implements ResponsibleEditWidget
{
    /**
     * Поле выбора ответственного
     */
    protected HasValueOrThrow<DtObject> selectWidget;

    @Inject
    protected TakeWidget takeWidget;

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<DtObject> handler)
    {
        return selectWidget.addValueChangeHandler(handler);
    }

    @Override
    public TakeWidget getTakeWidget()
    {
        return takeWidget;
    }

    @Override
    public DtObject getValue()
    {
        return selectWidget.getValue();
    }

    @Override
    public DtObject getValueOrThrow() throws ParseException
    {
        return selectWidget.getValueOrThrow();
    }

    @Override
    public boolean isEnabled()
    {
        return selectWidget.isEnabled();
    }

    @Override
    public void setEnabled(boolean enabled)
    {
        // Enabled state covers both the selection field and the take links, so a disabled editor
        // offers no take action either.
        selectWidget.setEnabled(enabled);
        takeWidget.setEnabled(enabled);
    }

    @Override
    public void setValue(DtObject value)
    {
        selectWidget.setValue(value);
    }

    @Override
    public void setValue(DtObject value, boolean fireEvents)
    {
        selectWidget.setValue(value, fireEvents);
    }

    @Override
    public void unbind(AsyncCallback<Void> callback)
    {
        // Unbinding has nothing to release here and reports success at once, so a caller waiting
        // on the callback continues immediately; subclasses may override to add work.
        callback.onSuccess(null);
    }
}
