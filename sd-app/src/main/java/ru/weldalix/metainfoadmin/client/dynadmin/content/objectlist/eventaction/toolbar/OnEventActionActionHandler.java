/*
 * Switches every selected event action in an object list to one fixed on/off state and saves them
 * in one server call. The target state comes from the constructor flag, so enable and disable
 * handlers can share this class. Each listed object wraps its event action under the "original"
 * property, which is unwrapped before saving; its "on" property decides whether the button is
 * active. After a successful save the list content is refreshed and the advanced list selection is
 * updated.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.content.RefreshContentEvent;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.eventaction.EventAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.ObjectListUIContext;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionExecutorProvider;
import ru.weldalix.metainfoadmin.client.toolbar.AdminActionHandler;
import ru.weldalix.metainfoadmin.client.toolbar.ToolBarAction;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.UpdateAdvlistSelectionEvent;

public class OnEventActionActionHandler<T extends ToolBarAction> extends AdminActionHandler<T>
{
    /**
     * Unwraps the event action held in a list row's "original" property.
     */
    public static final Function<DtObject, EventAction> EVENT_ACTION_EXTRACTOR = new Function<DtObject, EventAction>()
    {
        @Override
        public EventAction apply(DtObject input)
        {
            return (EventAction)input.getProperty("original");
        }
    };

    /**
     * Target state written to every selected action, and the state compared against in isEnabled.
     */
    private boolean on;
    @Inject
    private MetainfoModificationServiceAsync metainfoModificationService;

    public OnEventActionActionHandler(ActionToolContext context, AdminActionExecutorProvider<T> executorProvider, boolean on)
    {
        super(context, executorProvider);
        this.on = on;
    }

    @Override
    public void doExecute()
    {
        super.doExecute();

        // The parent must be an object list context; its objects are the rows this handler acts
        // on.
        final ObjectListUIContext parentContext = (ObjectListUIContext)context.getParentContext();

        // Collections2.transform returns a lazy view that reapplies the extractor on every access,
        // so it is copied into a list to fix the set of objects that are changed and then saved.
        List<EventAction> eventActions = Lists.newArrayList(Collections2.transform(parentContext.getObjects(), EVENT_ACTION_EXTRACTOR));
        for (EventAction action : eventActions)
        {
            action.setOn(on);
        }

        // All changed actions go to the server together; nothing is refreshed unless the save
        // reports success.
        metainfoModificationService.saveEventActions(eventActions, new BasicCallback<List<EventAction>>()
        {
            @Override
            protected void handleSuccess(List<EventAction> value)
            {
                super.handleSuccess(value);
                // Refreshes the list content first, then asks the advanced list to update its
                // selection against the reloaded rows.
                parentContext.getParentContext().getEventBus().fireEvent(
                        new RefreshContentEvent(context.getParentContent()));
                parentContext.getParentContext().getEventBus().fireEvent(new UpdateAdvlistSelectionEvent());
            }
        });
    }

    /**
     * Enabled when at least one row's "on" value differs from the target. With target true and
     * rows on=true and on=false, the second row differs, so it returns true; with no rows, or all
     * rows already in the target state, it returns false.
     */
    @Override
    public boolean isEnabled()
    {
        ObjectListUIContext parentContext = (ObjectListUIContext)context.getParentContext();
        for (DtObject eventAction : parentContext.getObjects())
        {
            boolean isOn = (Boolean)eventAction.getProperty("on");
            if (isOn != on)
            {
                return true;
            }
        }
        return false;
    }
}
