/*
 * Carries the attribute, the completion callback and the UI context into the attribute commands.
 * The value and callback go to CommandParam, and the context is held here. cloneIt copies all
 * three, so a clone stays bound to the same context.
 */
package ru.weldalix.metainfoadmin.client.attributes.commands;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Параметры для создания команд атрибутов
 */
public class AttributeCommandParam extends CommandParam<Attribute, Void>
{
    private Context context;

    /**
     * Конструктор.
     *
     * @param value - атрибут
     * @param callback - коллбек
     * @param context - контекст
     */
    @Inject
    public AttributeCommandParam(@Nullable @Assisted Attribute value, @Nullable @Assisted AsyncCallback<Void> callback,
            @Assisted Context context)
    {
        super(value, callback);
        setContext(context);
    }

    @Override
    public <V extends FactoryParam<Attribute, Void>> V cloneIt()
    {
        // Builds a new param with the same attribute, callback and context references. Because of
        // the unchecked cast, V must accept an AttributeCommandParam, or the caller fails with
        // ClassCastException.
        @SuppressWarnings("unchecked")
        V res = (V)new AttributeCommandParam(getValue(), getCallback(), getContext());
        return res;
    }

    /**
     * Возвращает контекст
     *
     * @return контекст
     */
    public Context getContext()
    {
        return context;
    }

    /**
     * Устанавливает контекст.
     *
     * @param context - контекст
     */
    public void setContext(Context context)
    {
        this.context = context;
    }
}
