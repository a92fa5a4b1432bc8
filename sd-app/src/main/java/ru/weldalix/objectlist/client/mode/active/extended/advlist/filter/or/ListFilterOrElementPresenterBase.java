/*
 * Wires the attribute and condition list boxes of the OR-filter display to two abstract reactions
 * that subclasses supply. On bind, one inner handler is added to each list box, and each handler
 * simply forwards its value-change event to onAttributeChanged or onConditionChanged on the
 * enclosing presenter. Display refresh does nothing here; the close icon's visibility is passed
 * straight to the display.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.or;

import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventBus;

import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.ListFilterOrElement;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.ListFilterElementContentPresenter;

/**
 * Контент-презентер для редактирования {@link ListFilterOrElement}.
 *
 * @param <R> тип контекста
 */
public abstract class ListFilterOrElementPresenterBase<R extends ObjectListContext>
        extends AbstractContentPresenter<ListFilterOrElementDisplay, ListFilterOrElement<?>, R>
        implements ListFilterElementContentPresenter<ListFilterOrElement<?>, ListFilterOrElementDisplay, R>
{
    /**
     * Обработчик смены выбранного атрибута.
     */
    class AttributeChangeHandler implements ValueChangeHandler<Attribute>
    {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onValueChange(ValueChangeEvent<Attribute> event)
        {
            // The event payload is ignored; the subclass reads the selection back from the display
            // itself.
            ListFilterOrElementPresenterBase.this.onAttributeChanged();
        }
    }

    /**
     * Обработчик смены выбранного условия.
     */
    class ConditionChangeHandler implements ValueChangeHandler<String>
    {
        /**
         * {@inheritDoc}
         */
        @Override
        public void onValueChange(ValueChangeEvent<String> event)
        {
            // Forwards to the subclass, which reads the new condition from the display.
            ListFilterOrElementPresenterBase.this.onConditionChanged();
        }
    }

    /**
     * Конструктор.
     *
     * @param display - {@link ListFilterOrElementDisplay}
     */
    protected ListFilterOrElementPresenterBase(ListFilterOrElementDisplay display, EventBus eventBus,
            String debugPrefix)
    {
        // The prefix is supplied by the subclass and passed through to the base content presenter
        // unchanged.
        super(display, eventBus, debugPrefix);
    }

    /**
     * Ничего не делать.
     */
    @Override
    public void refreshDisplay()
    {
        // nothing to do
    }

    /**
     * Устанавливает видимость иконки "закрыть фильтр"
     */
    @Override
    public void setCloseImageVisible(boolean visible)
    {
        // Passes the flag to the display unchanged.
        this.getDisplay().setCloseImageVisible(visible);
    }

    /**
     * Обработчик смены атрибута.
     */
    protected abstract void onAttributeChanged();

    /**
     * Обработчик смены условия.
     */
    protected abstract void onConditionChanged();

    /**
     * Биндит обработчики.
     */
    @Override
    protected void onBind()
    {
        // The handlers are attached only on bind, so list changes made before binding reach
        // neither handler.
        this.bindHandlers();
    }

    /**
     * Подписать контроллер на все изменения.
     */
    private void bindHandlers()
    {
        // Each call adds a new pair of handlers to the two list boxes.
        this.getDisplay().getAttributeListBox().addValueChangeHandler(new AttributeChangeHandler());
        this.getDisplay().getConditionListBox().addValueChangeHandler(new ConditionChangeHandler());
    }
}
