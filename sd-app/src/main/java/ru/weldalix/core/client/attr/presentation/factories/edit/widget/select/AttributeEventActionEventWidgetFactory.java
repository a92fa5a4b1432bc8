/*
 * Supplies a single-choice list of event types for editing an attribute: every EventType except
 * escalation becomes an item whose id is its enum name and whose title comes from the constants.
 * The items are sorted by title and added in one batch, then the widget is passed to the callback
 * before create returns.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.select;

import com.google.common.collect.Lists;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.core.client.attr.presentation.AttributePrsGinModule;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.AttributeWidgetFactoryEdit;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.SingleSelectList;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.client.eventaction.EventActionConstants;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.eventaction.EventType;

/**
 * Фабрика для компонента, отображающего типы событий для редактирования атрибута
 */
public class AttributeEventActionEventWidgetFactory
        implements AttributeWidgetFactoryEdit<DtObject, AttributePrsGinModule.EventActionEventEdit>
{
    @Inject
    private Provider<SingleSelectList<DtObject, HasSearch>> widgetProvider;
    @Inject
    private EventActionConstants constants;

    @Override
    public HasValueOrThrow<DtObject> create(PresentationContext context)
    {
        // The synchronous form returns null; only the callback form builds the list.
        return null;
    }

    @Override
    public void create(PresentationContext context, AsyncCallback<HasValueOrThrow<DtObject>> callback)
    {
        SingleSelectList<DtObject,HasSearch> widget = widgetProvider.get();
        widget.bind();
        // No empty item is offered, so the user picks one of the listed event types.
        widget.setHasEmptyOption(false);
        // Items are collected first so they can be sorted before being added.
        List<DtObject> eventTypes = Lists.newArrayList();
        for(EventType eventType : EventType.values())
        {
            // escalation is left out and so cannot be chosen in this list.
            if(!EventType.escalation.equals(eventType))
            {
                String uuid = eventType.name();
                String title = constants.eventTypes().get(eventType.name());
                eventTypes.add(new SimpleDtObject(uuid, title, ClassFqn.parse("")));
            }
        }
        // Sorting by title means the display order does not follow the enum declaration order.
        Collections.sort(eventTypes, ITitled.COMPARATOR);
        // Items are added in one call after sorting, keeping the sorted order.
        widget.addItems(eventTypes);
        callback.onSuccess(widget);
    }
}
