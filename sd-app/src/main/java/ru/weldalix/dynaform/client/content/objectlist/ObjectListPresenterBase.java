/*
 * Presents one list content on a dynamic form. On bind it shows or hides the display according to
 * hasViewPermission. The first time the display is visible, it creates the inner list presenter
 * from the content's presentation, registers it as a child, places its view, sets the caption and
 * subscribes to events. Afterwards, list-changed events on the global or list-local bus trigger a
 * refresh when source and class match, and local context changes also refresh. Removed-state
 * events re-mark the caption, and permission updates rerun the visibility check and are forwarded
 * to the inner presenter.
 */
package ru.weldalix.dynaform.client.content.objectlist;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.AbstractContentPresenter;
import ru.weldalix.core.client.content.ContextChangedEvent;
import ru.weldalix.core.client.content.ContextChangedHandler;
import ru.weldalix.core.client.events.SetRemovedEvent;
import ru.weldalix.core.client.events.SetRemovedHandler;
import ru.weldalix.core.client.events.UpdatePermissionsEvent;
import ru.weldalix.core.client.events.UpdatePermissionsHandler;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.actioncommand.DefaultAddActionContext;
import ru.weldalix.dynaform.client.content.objectlist.listpresentation.ObjectListDynaContext;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.ChildObjectList;
import ru.weldalix.metainfo.shared.ui.CommentList;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfo.shared.ui.FileList;
import ru.weldalix.metainfo.shared.ui.ObjectList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.RelObjectList;
import ru.weldalix.metainfo.shared.ui.SearchList;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ListContainerPresenter;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.ListPresenterPrsFactory;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

public class ObjectListPresenterBase<C extends ObjectListBase> extends
        AbstractContentPresenter<ObjectListDisplay, C, DynaContext>
        implements ObjectListChangedHandler, SetRemovedHandler, ListContainerPresenter<C, DynaContext>,
        UpdatePermissionsHandler
{
    @Inject
    private MetainfoUtils metainfoUtils;
    @Inject
    private ListPresenterPrsFactory<C, DynaContext, ObjectListActive> presenterFactory;
    @Inject
    private CommonMessages messages;
    /**
     * Null until bindComponents runs. updateComponents uses this null check to bind the list only
     * once, and bindCaption and bindHandlers rely on it being set.
     */
    ListPresenter<C, DynaContext, ?, ObjectListActive> listPresenter;

    @Inject
    public ObjectListPresenterBase(ObjectListDisplay display, EventBus eventBus)
    {
        // Starts with an empty debug prefix, which init replaces for the known list kinds.
        super(display, eventBus, "");
    }

    @Override
    public void init(C content, DynaContext context)
    {
        // Sets debugPrefix to the content's list kind before the superclass init runs. A content
        // of none of these kinds keeps the empty prefix from the constructor.
        if (content instanceof ObjectList)
        {
            debugPrefix = "ObjectList";
        }
        else if (content instanceof CommentList)
        {
            debugPrefix = "CommentList";
        }
        else if (content instanceof EventList)
        {
            debugPrefix = "EventList";
        }
        else if (content instanceof ChildObjectList)
        {
            debugPrefix = "ChildObjectList";
        }
        else if (content instanceof RelObjectList)
        {
            debugPrefix = "RelObjectList";
        }
        else if (content instanceof FileList)
        {
            debugPrefix = "FileList";
        }
        else if (content instanceof SearchList)
        {
            debugPrefix = "SearchList";
        }
        else if (content instanceof CustomList)
        {
            debugPrefix = "CustomList";
        }
        super.init(content, context);
    }

    @Override
    public void onObjectListChanged(ObjectListChangedEvent e)
    {
        // Both values must match. For example, an event for the same object but another class
        // leaves this list unrefreshed.
        boolean sameSource = ObjectUtils.equals(e.getSource(), getContext().getObject());
        boolean sameFqn = ObjectUtils.equals(e.getFqn(), getContent().getFqnOfClass());
        if (sameSource && sameFqn)
        {
            refreshDisplay();
        }
    }

    @Override
    public void onUpdatePermissions(UpdatePermissionsEvent event)
    {
        // Visibility is rechecked first, which may bind the list for the first time. The event is
        // then forwarded only if an inner presenter exists.
        updateComponents();
        if (listPresenter != null)
        {
            listPresenter.onUpdatePermissions(event);
        }
    }

    @Override
    public void setRemoved(SetRemovedEvent event)
    {
        // Only removal events suitable for this content change the caption. The caption is rebuilt
        // from the localized content caption rather than the displayed text, so repeated events do
        // not stack the removed marker.
        if (event.isSuitable(getContent()))
        {
            String caption = metainfoUtils.getLocalizedValue(getContent().getCaption());
            getDisplay().setCaption(event.isRemoved() ? messages.removeCaption(caption) : caption);
        }
    }

    protected void bindCaption(String caption)
    {
        // Reads the removed flag from the inner list presenter's context, so this must run after
        // listPresenter is created. That context is cast to ObjectListDynaContext.
        boolean status = ((ObjectListDynaContext)listPresenter.getListComponents().getListContext().getContext())
                .getMode()
                .isRemoved();
        getDisplay().setCaption(status ? messages.removeCaption(caption) : caption);
    }

    protected void bindComponents()
    {
        // Order matters: the inner presenter is initialized and bound before its display is
        // placed. Caption and handlers come last because both read listPresenter.
        listPresenter = presenterFactory.create(getContent().getPresentation());
        listPresenter.init(getContent(), getContext());
        listPresenter.bind();
        registerChildPresenter(listPresenter, false);
        getDisplay().setListPresentationDisplay(listPresenter.getDisplay());
        bindDisplay();
        bindHandlers();
    }

    protected void bindDisplay()
    {
        String caption = metainfoUtils.getLocalizedValue(getContent().getCaption());
        bindCaption(caption);
        if (getContext() instanceof DefaultAddActionContext)
        {
            getDisplay().setCaptionVisible(getContent().isShowCaption(), false);
        }
        else
        {
            getDisplay().setCaptionVisible(getContent().isShowCaption(), true);
        }
        getDisplay().asWidget().addStyleName(WidgetResources.INSTANCE.all().advlistPresentation());
    }

    protected void bindHandlers()
    {
        registerHandler(eventBus.addHandler(ObjectListChangedEvent.getType(), this));
        // Handlers on the inner list's local bus let changes raised inside the list reach this
        // presenter, in addition to list-changed events on the global bus.
        registerHandler(listPresenter.getListComponents()
                .getLocalEventBus()
                .addHandler(ContextChangedEvent.getType(), new ContextChangedHandler<DynaContext>()
                {
                    @Override
                    public void onContextChanged(ContextChangedEvent<DynaContext> e)
                    {
                        refreshDisplay();
                    }
                }));
        registerHandler(listPresenter.getListComponents()
                .getLocalEventBus()
                .addHandler(ObjectListChangedEvent.getType(), this));
        registerHandler(listPresenter.getListComponents().getLocalEventBus().addHandler(SetRemovedEvent.getType(), this));
    }

    /**
     * Allows viewing by default; subclasses narrow this.
     */
    protected boolean hasViewPermission()
    {
        return true;
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // This is the first visibility check. A list hidden now is bound later, when a permission
        // update makes it visible.
        updateComponents();
    }

    private void updateComponents()
    {
        // Hiding never unbinds. Once created, the inner presenter stays, and a later show only
        // changes visibility.
        display.setVisible(hasViewPermission());
        if (display.isVisible() && listPresenter == null)
        {
            bindComponents();
        }
    }
}
