/*
 * Enables a multi-object toolbar action only when the inherited checks pass and at least one
 * object in the surrounding dynaform context passes the inherited per-object checker.
 */
package ru.weldalix.dynaform.client.toolbar.multi;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;

import java.util.Set;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.DynaformActionHandler;

/**
 * Общий обработчик для action-ов, работающих с набором объектов.
 * Действие доступно, если доступен хотя бы один объект из контекста.
 */
public class ActionHandlerMultiImpl<T extends ToolBarActionMulti> extends DynaformActionHandler<T>
{
    @Inject
    public ActionHandlerMultiImpl(@Assisted ActionToolContext context)
    {
        super(context);
    }

    @Override
    public boolean isEnabled()
    {
        // Inherited checks run first, so the object set is not read when they already fail.
        if(!super.isEnabled())
        {
            return false;
        }

        // The parent context is cast to DynaContext, so this handler must sit inside a dynaform
        // context; one passing object is enough.
        Set<DtObject> objects = ((DynaContext)context.getParentContext()).getObjects();
        return CollectionUtils.contains(objects, objectEnabledChecker);
    }
}
