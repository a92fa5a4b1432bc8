package ru.weldalix.metainfoadmin.client.common.content.commands;

import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.annotation.Nullable;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Параметр для команды
 */
public class ContentCommandParam<T, C> extends CommandParam<T, C>
{
    /**
     * Context is always set; layout stays null unless the four-argument constructor is used.
     */
    protected UIContext context;
    /**
     * Layout для добавляемого элемента
     */
    protected Layout layout;

    /**
     * Конструктор класса ContentCommandParam
     * @param value значение, связанное с командой
     * @param callbackParam callback, выполняемый после вызова
     */
    public ContentCommandParam(@Nullable T value, @Nullable AsyncCallback<C> callbackParam, UIContext context)
    {
        super(value, callbackParam);
        this.context = context;
    }

    /**
     * Конструктор класса ContentCommandParam
     * @param value значение, связанное с командой
     * @param callbackParam callback, выполняемый после вызова
     */
    public ContentCommandParam(@Nullable T value, AsyncCallback<C> callbackParam, UIContext context, Layout layout)
    {
        // Delegates to the three-argument constructor so context is set before layout.
        this(value, callbackParam, context);
        this.layout = layout;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public <V extends FactoryParam<T, C>> V cloneIt()
    {
        // The copy keeps the same value, callback, context and layout references, so they are
        // shared with the original.
        return (V)new ContentCommandParam<T, C>(getValue(), getCallback(), context, layout);
    }

    /**
     * Возвращает контекст формы
     * @return контекст формы
     */
    public UIContext getContext()
    {
        return context;
    }

    /**
     * Возвращает элемент верстки, куда помещается добавляемый элемент верстки
     * @return элемент верстки, куда помещается добавляемый элемент верстки
     */
    public Layout getLayout()
    {
        return layout;
    }
}
