/*
 * Creation form for a new event list content. Besides the shared list fields, it adds an attribute
 * group selector filled with groups of the event class. The built content is always bound to the
 * event class, takes the selected group, and receives a tool panel created once these values are
 * in place.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.eventlist;

import com.google.common.collect.ImmutableList;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ui.EventList;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.ListContentCreator;

/**
 * Создание нового списка журнала изменения
 * 
 *
 */
public class EventListContentCreator extends ListContentCreator<EventList>
{

    @Named("listBox")
    @Inject
    protected HasProperties.Property<String> attributeGroup;

    @Override
    protected void bindPropertiesInner()
    {
        super.bindPropertiesInner();
        // Caption input is capped at the common text field length.
        caption.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        bindAttributeGroup();
    }

    @Override
    protected EventList getContentInner()
    {
        EventList content = super.getContentInner();
        setShowContentCaption(content);
        content.setClazz(Constants.Event.FQN);
        content.setAttributeGroup(attributeGroup.getValue());
        // The tool panel is created last, after class and attribute group are set on the content.
        content.setToolPanel(toolBarUtils.create(content, context));
        return content;
    }

    @Override
    protected String getDefaultCaption()
    {
        // Caption used when the user does not enter one.
        return messages.changeHistory();
    }

    private void bindAttributeGroup()
    {
        addWithMarker(cmessages.attributeGroup(), attributeGroup);
        // Groups are loaded for the event class, with "system" as the preselected group.
        contentHelper.asyncInitGroupList(attributeGroup, ImmutableList.of(Constants.Event.FQN), "system");
        DebugIdBuilder.ensureDebugId(attributeGroup, "attributeGroup");
    }
}
