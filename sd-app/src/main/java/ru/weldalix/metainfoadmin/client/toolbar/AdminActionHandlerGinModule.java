/*
 * Registers the admin toolbar's action handlers with Gin. Plain handlers that only take an
 * assisted ActionToolContext are each wrapped in an ActionHandlerGinModule. Actions keyed by a
 * ToolBarAction marker go through AdminToolActionHandlerGinModule, which pairs each marker with a
 * handler and an executor and falls back to AdminActionHandler and AdminActionExecutorEmpty for
 * whichever is not set. Finally, list-feature events get EventActionHandler bindings, one per
 * event type.
 */
package ru.weldalix.metainfoadmin.client.toolbar;

import com.google.gwt.inject.client.AbstractGinModule;
import com.google.inject.TypeLiteral;

import ru.weldalix.core.client.content.toolbar.ActionHandlerGinModule;
import ru.weldalix.core.client.content.toolbar.actions.EventActionHandler;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.AddEscalationEventActionAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.AddEscalationEventActionActionHandler;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.AddEventActionAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.AddEventActionActionHandler;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.DeleteEventActionAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.DeleteEventActionActionHandler;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.DeleteMassEventActionAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.DeleteMassEventActionActionHandler;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.DisableEventActionAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.DisableEventActionActionHandler;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.EditEventActionAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.EditEventActionActionHandler;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.EnableEventActionAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.EnableEventActionActionHandler;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.ToggleEventActionAction;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventaction.toolbar.ToggleEventActionActionHandler;
import ru.weldalix.metainfoadmin.client.toolbar.multi.reprocessmail.ReprocessMailActionHandler;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterApplyAndHideEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterApplyEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.AdvListFilterCancelEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.filter.SwitchVisibleListFilterEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.sort.SwitchVisibleListSortEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.filter.AdvListFilterResetEvent;

/**
 * Гин-модуль для регистрации событий панели инструметов в разделе администрирования
 *
 *
 */
public class AdminActionHandlerGinModule extends AbstractGinModule
{
    @SuppressWarnings("cast")
    @Override
    protected void configure()
    {
        // These six handlers decide only isEnabled from the parent context or content; each
        // constructor takes the context as an assisted argument, which is what the factory
        // supplies.
        install(new ActionHandlerGinModule(AddActionHandler.class));
        install(new ActionHandlerGinModule(AddLinkActionHandler.class));
        install(new ActionHandlerGinModule(ChangeStateActionHandler.class));
        install(new ActionHandlerGinModule(EditPropertiesActionHandler.class));
        install(new ActionHandlerGinModule(EditResponsibleActionHandler.class));
        install(new ActionHandlerGinModule(MoveActionHandler.class));
        
        // Only the executor is replaced here, so the handler stays the default
        // AdminActionHandler<RefreshToolbarAction>, whose execute fires StartActionEvent and then
        // calls RefreshAdminActionExecutor with null objects.
        install(AdminToolActionHandlerGinModule.create(RefreshToolbarAction.class)
                .setActionExecutor(RefreshAdminActionExecutor.class));
        // Here the handler is replaced instead, so the executor stays the default
        // AdminActionExecutorEmpty for ReprocessMailAction.
        install(AdminToolActionHandlerGinModule.create(ReprocessMailAction.class)
                .setActionHandler(ReprocessMailActionHandler.class));
        
        // Each event-action marker gets its own handler class and keeps the empty executor; the
        // setters run inside the install argument, before Gin calls configure, which reads the
        // chosen classes.
        install(AdminToolActionHandlerGinModule.create(AddEventActionAction.class)
                .setActionHandler(AddEventActionActionHandler.class));
        install(AdminToolActionHandlerGinModule.create(AddEscalationEventActionAction.class)
                .setActionHandler(AddEscalationEventActionActionHandler.class));
        install(AdminToolActionHandlerGinModule.create(EnableEventActionAction.class)
                .setActionHandler(EnableEventActionActionHandler.class));
        install(AdminToolActionHandlerGinModule.create(DisableEventActionAction.class)
                .setActionHandler(DisableEventActionActionHandler.class));
        install(AdminToolActionHandlerGinModule.create(DeleteMassEventActionAction.class)
                .setActionHandler(DeleteMassEventActionActionHandler.class));
        install(AdminToolActionHandlerGinModule.create(DeleteEventActionAction.class)
                .setActionHandler(DeleteEventActionActionHandler.class));
        install(AdminToolActionHandlerGinModule.create(EditEventActionAction.class)
                .setActionHandler(EditEventActionActionHandler.class));
        install(AdminToolActionHandlerGinModule.create(ToggleEventActionAction.class)
                .setActionHandler(ToggleEventActionActionHandler.class));
        
        // The empty anonymous subclass keeps the generic argument at run time, so
        // EventActionHandler<SwitchVisibleListFilterEvent> and the other five event handlers
        // become distinct binding keys instead of one erased EventActionHandler.
        install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<SwitchVisibleListFilterEvent>>()
        {
        }));
        
        install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<SwitchVisibleListSortEvent>>()
        {
        }));
        
        install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<AdvListFilterApplyAndHideEvent>>()
        {
        }));
        
        install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<AdvListFilterApplyEvent>>()
        {
        }));
        
        install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<AdvListFilterCancelEvent>>()
        {
        }));
        
        install(new ActionHandlerGinModule(new TypeLiteral<EventActionHandler<AdvListFilterResetEvent>>()
        {
        }));
    }
}
