/*
 * Creation wizard for property list content. bindPropertiesInner adds show-caption, attribute
 * group and show-description fields, turns show-caption on by default, and fills the group list
 * with sorted group titles, each stored under its code. getContentInner takes a new content from
 * the provider and init copies the chosen values into it. The content caption is the title of the
 * group looked up by the selected code.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.ui.PropertyListBase;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentCreatorMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.ContentCreatorImpl;

/**
 * Мастер создания Таблицы Свойств
 * @param <T> Контент
 */
public class PropertyListBaseContentCreator<T extends PropertyListBase> extends ContentCreatorImpl<T>
{
    @Inject
    protected MetainfoUtils metainfoUtils;
    
    @Inject
    ContentCreatorMessages messages;
    
    @Inject
    protected CommonMessages cmessages;
    
    /**
     * Выбор группы атрибутов, для показа в таблице свойств
     */
    @Named("listBox")
    @Inject
    HasProperties.Property<String> attributeGroup;
    
    /**
     * Чекбокс "Отображать заголовок"
     */
    @Named("checkBox")
    @Inject
    HasProperties.Property<Boolean> showCaption;
    
    /**
     * Чекбокс "Отображать описание"
     */
    @Named("checkBox")
    @Inject
    HasProperties.Property<Boolean> showAttrDescription;
    
    @SuppressWarnings("unchecked")
    @Override
    protected void bindPropertiesInner()
    {
        ensureDebugId();
        addWithMarker(cmessages.showCaption(), showCaption);
        addWithMarker(cmessages.attributeGroup(), attributeGroup);
        addWithMarker(cmessages.showAttrDescription(), showAttrDescription);
        // Show-caption starts checked; show-description keeps the widget's default.
        showCaption.setValue(true);
        
        // Sorting a copy leaves the metainfo's own group collection unchanged.
        ArrayList<AttributeGroup> groups = Lists.newArrayList(context.getMetainfo().getAttributeGroups());
        metainfoUtils.sort(groups);
        for (AttributeGroup grp : groups)
        {
            ((IStringSelectList)attributeGroup.getValueWidget()).addItem(grp.getTitle(), grp.getCode());
        }
    }
    
    @Override
    protected T getContentInner()
    {
        T content = contentProvider.get();
        init(content);
        return content;
    }
    
    /**
     * Protected so subclasses can extend it; both the caption and the code come from the group
     * found by the selected code.
     */
    protected void init(T content)
    {
        metainfoUtils.setCaption(content.getCaption(), //
            context.getMetainfo().getAttributeGroup(attributeGroup.getValue()).getTitle());
        content.setAttributeGroup(context.getMetainfo().getAttributeGroup(attributeGroup.getValue()).getCode());
        content.setShowCaption(showCaption.getValue());
        content.setShowAttrDescription(showAttrDescription.getValue());
    }
    
    /**
     * Gives the three fields fixed debug ids.
     */
    private void ensureDebugId()
    {
        DebugIdBuilder.ensureDebugId(showCaption, "showCaption");
        DebugIdBuilder.ensureDebugId(attributeGroup, "attributeGroup");
        DebugIdBuilder.ensureDebugId(showAttrDescription, "showAttrDescription");
    }
}
