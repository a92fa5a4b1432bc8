/*
 * Toggles whether an object list shows removed objects when its toolbar button is pressed. execute
 * does nothing unless the parent context is an object-list dynaform context. Otherwise it flips
 * the removed flag on the list's mode and then fires, in order, a save-list-status event, a
 * SetRemovedEvent carrying the new flag, and a content refresh, so the refresh runs with the
 * updated mode.
 */
package ru.weldalix.dynaform.client.toolbar.single.showremoved;

import com.google.inject.assistedinject.Assisted;

import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.events.SetRemovedEvent;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.ObjectListDynaContext;
import ru.weldalix.dynaform.client.toolbar.executors.ActionExecutorImpl;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.objectlist.client.extended.advlist.SaveListStatusEvent;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

/**
 * Исполняемый обработчик кнопки "Показать удаленные"
 *
 *
 */
public class ShowRemovedActionExecutor extends ActionExecutorImpl<ToolBarActionShowRemoved>
{
    /**
     * @param context контекст выполнения кнопки
     */
    @Inject
    public ShowRemovedActionExecutor(@Assisted ActionToolContext context)
    {
        super(context);
    }

    @Override
    public void execute(Set<DtObject> objects)
    {
        // Other parent contexts have no list mode to toggle, so the click is ignored.
        if (!(context.getParentContext() instanceof ObjectListDynaContext))
        {
            return;
        }

        final ObjectListDynaContext listContext = (ObjectListDynaContext) context.getParentContext();
        ObjectListBase content = (ObjectListBase) context.getParentContent();
        ((ObjectListActive) listContext.getMode()).setRemoved(!listContext.getMode().isRemoved());
        listContext.getEventBus().fireEvent(new SaveListStatusEvent(true));
        // listContext is the same object as getParentContext(), so all three events go to one bus;
        // the flag is read after the flip, so it reports the new state.
        context.getParentContext().getEventBus().fireEvent(new SetRemovedEvent(listContext.getMode().isRemoved(), content));
        context.getParentContext().getEventBus().fireEvent(new RefreshContentEvent(content));
    }
}
