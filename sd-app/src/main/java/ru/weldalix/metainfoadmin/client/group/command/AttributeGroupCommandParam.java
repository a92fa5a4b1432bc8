package ru.weldalix.metainfoadmin.client.group.command;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.annotation.Nullable;
import javax.inject.Inject;

import ru.weldalix.core.client.common.FactoryParam;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfoadmin.client.group.AttributeGroupsDisplay;

/**
 * Параметры для команд, работающих с группами атрибутов
 */
public class AttributeGroupCommandParam extends CommandParam<AttributeGroup, AttributeGroup>
{
    private Context context;

    private Display display;

    /**
     * Конструктор
     *
     * @param value значение
     * @param callback функция, отрабатывающая при удачном выполнении команды
     * @param context контекст
     * @param display display
     */
    @Inject
    public AttributeGroupCommandParam(@Nullable @Assisted AttributeGroup value,
            @Nullable @Assisted AsyncCallback<AttributeGroup> callback, @Assisted Context context,
            @Assisted Display display)
    {
        super(value, callback);
        this.context = context;
        this.display = display;
    }

    @Override
    public <V extends FactoryParam<AttributeGroup, AttributeGroup>> V cloneIt()
    {
        // Builds a new param object that shares the same value, callback, context and display; the
        // referenced objects themselves are not copied.
        return (V)new AttributeGroupCommandParam(getValue(), getCallback(), getContext(), getDisplay());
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
     * Возвращает display
     *
     * @return display
     */
    public Display getDisplay()
    {
        return display;
    }

    /**
     * Устанавливает контекст
     *
     * @param context контекст
     */
    public void setContext(Context context)
    {
        this.context = context;
    }

    /**
     * Устанавливает display
     *
     * @param display display
     */
    public void setDisplay(AttributeGroupsDisplay display)
    {
        // Only accepts AttributeGroupsDisplay, but stores it under the wider Display type that
        // getDisplay returns.
        this.display = display;
    }
}
