/*
 * Presenter for the form that creates a new event action, built on the shared event action form
 * logic. It sets the add caption, offers every action type that the event action factory has a
 * creator for, and narrows the allowed events by dropping escalation.
 */
package ru.weldalix.metainfoadmin.client.eventaction.form;

import static ru.weldalix.metainfoadmin.client.eventaction.form.EventActionFormGinModule.EVENT_ACTION_TREE;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Provider;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.client.eventaction.EventActionConstants;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.eventaction.ActionType;
import ru.weldalix.metainfo.shared.eventaction.EventType;
import ru.weldalix.metainfoadmin.client.eventaction.EventActionFactory;

public class AddEventActionFormPresenter extends AbstractEventActionFormPresenter
{
    @Inject
    private EventActionConstants eventActionConstants;

    @Inject
    public AddEventActionFormPresenter(@Named(EVENT_ACTION_TREE) Provider<HasProperties.Property<Collection<DtObject>>> treeProvider,
            EventActionFormDisplay display, EventBus eventBus)
    {
        super(treeProvider, display, eventBus);
    }

    @Override
    protected List<EventType> getAllowedEvents(List<MetaClassLite> metaClasses)
    {
        // The filtered collection is copied into an ArrayList so that a List can be returned and
        // escalation removed from it; remove does nothing when escalation is absent.
        List<EventType> result = Lists.newArrayList(Collections2.filter(EventType.valuesForClasses(metaClasses), ALLOWED_EVENT_FILTER));
        result.remove(EventType.escalation);
        return result;
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().setCaptionText(getEventActionMessages().addFormCaption());
        initActions();
    }

    private void initActions()
    {
        IStringSelectList<?> list = (IStringSelectList<?>) getAction().getValueWidget();
        // One item per registered creator, labelled through the action types constant map and
        // keyed by the enum name, in the map's iteration order.
        for (Map.Entry<ActionType, EventActionFactory.EventActionCreator<?>> creator : getEventActionFactory().getCreators().entrySet())
            list.addItem(eventActionConstants.actionTypes().get(creator.getKey().name()), creator.getKey().name());
    }
}
