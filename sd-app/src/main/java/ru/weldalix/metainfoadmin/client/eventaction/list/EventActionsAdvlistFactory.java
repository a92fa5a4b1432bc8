/*
 * Assembles a ready advanced-list presenter for event actions. create takes a presenter from the
 * injected provider and builds the list content through createContent: class, advlist
 * presentation, paging, displayed columns and toolbars. It then appends the restrictions from
 * createAdditionalFilters and initialises the presenter with a context built on the event-action
 * metaclass. The filters combine the caller's permitted and prohibited event types with the action
 * types held by the injected EventActionsPresenterSettings, which also decides whether an add
 * button appears. The two static helpers build bare metaclass snapshots that carry only the
 * event-action class code.
 */
package ru.weldalix.metainfoadmin.client.eventaction.list;

import com.google.common.collect.Lists;
import com.google.inject.Provider;
import com.google.inject.Singleton;
import com.google.inject.name.Named;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.admin.client.DefaultContext;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.SimpleActionToolFactory;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.filters.NotFilter;
import ru.weldalix.core.shared.filters.OrFilter;
import ru.weldalix.core.shared.filters.SimpleFilter;
import ru.weldalix.metainfo.client.eventaction.EventActionMessages;
import ru.weldalix.metainfo.client.eventaction.EventActionsPresenterSettings;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.MetaClassLite_SnapshotObject;
import ru.weldalix.metainfo.shared.elements.MetaClass_SnapshotObject;
import ru.weldalix.metainfo.shared.eventaction.ActionType;
import ru.weldalix.metainfo.shared.eventaction.Constants;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfo.shared.ui.EventActionList;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.PagerPosition;
import ru.weldalix.metainfo.shared.ui.PagingSettings;
import ru.weldalix.metainfo.shared.ui.Tool;
import ru.weldalix.metainfo.shared.ui.ToolBar;
import ru.weldalix.metainfo.shared.ui.ToolPanel;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.presenter.ObjectListUIContext;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

@Singleton
public class EventActionsAdvlistFactory
{
    @Inject
    private CommonMessages messages;
    @Inject
    private EventActionMessages emessages;
    @Inject
    private EventActionsPresenterSettings settings;
    /**
     * Supplies the multi-selection list presenter bound under this name; create asks it for a
     * presenter on every call and initialises whatever it returns.
     */
    @Inject
    @Named("multiSelectionList")
    private Provider<ListPresenter<EventActionList, UIContext, AdvList, ObjectListActive>> eventActionsListPresenterProvider;

    /**
     * Builds a new snapshot on each call whose only initialised member is the fqn parsed from the
     * class code; create uses it both as the list's class and as the context's metaclass.
     */
    public static MetaClass getEventActionMetaClass()
    {
        MetaClass_SnapshotObject metaclass = new MetaClass_SnapshotObject();
        metaclass.__init__fqn(ClassFqn.parse("eventAction"));
        return metaclass;
    }

    /**
     * Lite counterpart of getEventActionMetaClass, with the same single fqn and a new instance per
     * call.
     */
    public static MetaClassLite getEventActionMetaclassLite()
    {
        MetaClassLite_SnapshotObject metaclass = new MetaClassLite_SnapshotObject();
        metaclass.__init__fqn(ClassFqn.parse("eventAction"));
        return metaclass;
    }

    /**
     * permittedTypes and prohibitedTypes become event filters, addEventActionCommandCode names the
     * command of the optional add button, and attrs are the displayed columns in order. Either
     * type set may be empty; an empty permitted set adds no event restriction.
     */
    public ListPresenter<EventActionList, UIContext, AdvList, ObjectListActive> create(Set<EventType> permittedTypes,
                                                                                       Set<EventType> prohibitedTypes,
                                                                                       String addEventActionCommandCode,
                                                                                       List<AttributeFqn> attrs)
    {
        ListPresenter<EventActionList, UIContext, AdvList, ObjectListActive> eventActionsList = eventActionsListPresenterProvider.get();

        MetaClass eventActionMetaClass = getEventActionMetaClass();
        EventActionList content = createContent(eventActionMetaClass, addEventActionCommandCode, attrs);
        // Filters are appended after createContent returns, so they join whatever the new
        // content's filter list already holds.
        content.getFilters().addAll(createAdditionalFilters(permittedTypes, prohibitedTypes));

        ObjectListUIContext context = new ObjectListUIContext(new DefaultContext(eventActionMetaClass), null, false, null);

        // All content changes are made before init, which receives the finished content and the
        // context together.
        eventActionsList.init(content, context);

        return eventActionsList;
    }

    /**
     * Matches the action attribute against a value object whose identifier is the ActionType
     * constant's name().
     */
    private IObjectFilter createActionFilter(ActionType actionType)
    {
        return new SimpleFilter(Constants.EventAction.Attributes.ACTION.toString(),
                                new SimpleDtObject(actionType.name(), null));
    }

    /**
     * Returns the filters in this order: one OrFilter over all permitted event types, one
     * NotFilter per prohibited type, then one OrFilter over the action types from settings.
     * Example: permitted {A, B}, prohibited {C} and one settings action type X give [Or(A, B),
     * Not(C), Or(X)]. Each OrFilter is added only when its list is non-empty, so an empty set
     * leaves that dimension unrestricted.
     */
    private List<IObjectFilter> createAdditionalFilters(Set<EventType> permittedTypes, Set<EventType> prohibitedTypes)
    {
        List<IObjectFilter> filters = Lists.newArrayList();

        List<IObjectFilter> permittedEventTypesFilters = Lists.newArrayList();
        for (EventType permittedType : permittedTypes)
        {
            permittedEventTypesFilters.add(createEventFilter(permittedType));
        }
        if (!permittedEventTypesFilters.isEmpty())
        {
            filters.add(new OrFilter(permittedEventTypesFilters));
        }
        for (EventType prohibitedType : prohibitedTypes)
        {
            filters.add(new NotFilter(createEventFilter(prohibitedType)));
        }
        List<IObjectFilter> permittedActionTypesFilters = Lists.newArrayList();
        for (ActionType actionType : settings.getActionTypes())
        {
            permittedActionTypesFilters.add(createActionFilter(actionType));
        }
        if (!permittedActionTypesFilters.isEmpty())
        {
            filters.add(new OrFilter(permittedActionTypesFilters));
        }

        return filters;
    }

    /**
     * Builds the list description: its class, advlist presentation, the fixed uuid eventActions,
     * default paging with the pager moved to the bottom, the given columns and a tool panel.
     */
    private EventActionList createContent(MetaClass metaclass,
                                          String addEventActionCommandCode,
                                          List<AttributeFqn> attrs)
    {
        EventActionList content = new EventActionList();
        content.setClazz(metaclass.getFqn());
        content.setPresentation(ObjectListBase.PresentationType.ADVLIST.getCode());
        content.setUuid("eventActions");

        PagingSettings pagingSettings = PagingSettings.getDefaultSettings();
        pagingSettings.setPosition(PagerPosition.BOTTOM);
        content.setPagingSettings(pagingSettings);

        // Columns are appended in the caller's order; an empty list adds none.
        content.getDisplayedAttrs().addAll(attrs);

        ToolPanel panel = new ToolPanel(content);
        content.setToolPanel(panel);

        // The first bar holds the filter and sort buttons; each tool is linked to the bar through
        // setToolBar before addTool places it there.
        ToolBar mainBar = new ToolBar(panel);
        Tool filtrationTool =
            new SimpleActionToolFactory("showAdvlistFilter", "filtration", "push",
                    messages.filtration()).create().setToolBar(mainBar);
        panel.getToolBars().add(mainBar);
        Tool sortTool =
            new SimpleActionToolFactory("showAdvlistSort", "sort", "push", messages.sort())
                .create().setToolBar(mainBar);
        mainBar.addTool(filtrationTool).addTool(sortTool);

        // A second bar with the add button appears only when settings allow adding; the caller's
        // command code serves as both its command and its code.
        if (settings.isWithAdd())
        {
            ToolBar addBar = new ToolBar(panel);
            Tool addEventActionTool =
                new SimpleActionToolFactory(addEventActionCommandCode, addEventActionCommandCode, "default",
                        emessages.add()).create().setToolBar(addBar);
            addBar.addTool(addEventActionTool);
            panel.getToolBars().add(addBar);
        }
        return content;
    }

    /**
     * Same shape as createActionFilter, but on the event attribute and keyed by the EventType
     * name.
     */
    private IObjectFilter createEventFilter(EventType eventType)
    {
        return new SimpleFilter(Constants.EventAction.Attributes.EVENT.toString(),
                                new SimpleDtObject(eventType.name(), null));
    }
}
