/*
 * Default executor for any toolbar marker type that names none of its own; it takes the assisted
 * context only so the factory can build it, and ignores the objects.
 */
package ru.weldalix.metainfoadmin.client.toolbar;

import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Пустой обработчик действий. Не выполняет дополнительных действий
 *
 */
public class AdminActionExecutorEmpty<T extends ToolBarAction> implements AdminActionExecutor<T>
{
    @Inject
    public AdminActionExecutorEmpty(@Assisted ActionToolContext context)
    {
    }

    @Override
    public void execute(Collection<DtObject> objects)
    {
    }
}
