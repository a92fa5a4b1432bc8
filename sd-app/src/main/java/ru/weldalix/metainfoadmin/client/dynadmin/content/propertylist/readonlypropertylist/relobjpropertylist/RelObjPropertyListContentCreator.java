/*
 * Builds the form for creating a new related-object property list. bindPropertiesInner adds the
 * fields and collects the object-type attributes with their related class FQNs. It then requests
 * all those classes in one batch. The reply fills the attribute list and the attributesClsMetainfo
 * cache. refreshProperties then shows the related class title and fetches that class in full to
 * list its attribute groups. Every attribute change repeats this lookup. getContentInner creates a
 * content from the provider and copies the field values into it through init.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.propertylist.readonlypropertylist.relobjpropertylist;

import com.google.common.collect.Lists;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.validation.NotEmptyValidator;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.WidgetConstants;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.TextBoxProperty;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.ui.RelObjPropertyList;
import ru.weldalix.metainfoadmin.client.CommonUtils;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentCreatorMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.creator.ContentCreatorImpl;

public class RelObjPropertyListContentCreator extends ContentCreatorImpl<RelObjPropertyList>
{
    @Inject
    MetainfoUtils metainfoUtils;
    
    @Inject
    CommonUtils commonUtils;
    
    @Inject
    MetainfoServiceAsync metainfoService;
    @Inject
    private NotEmptyValidator notEmptyValidator;
    @Inject
    ContentCreatorMessages messages;
    
    @Inject
    protected CommonMessages cmessages;
    
    @Inject
    @Named("textBox")
    Property<String> caption;
    @Inject
    @Named("checkBox")
    Property<Boolean> showCaption;
    @Inject
    @Named("checkBox")
    Property<Boolean> showAttrDescription;
    @Inject
    @Named("listBox")
    Property<String> attribute;
    @Inject
    TextBoxProperty relObjCalss;
    @Inject
    @Named("listBox")
    Property<String> attributeGroup;
    
    /**
     * Maps an attribute code to the lightweight class its attribute refers to. Only the batch
     * reply fills it, so an attribute whose class is missing from the reply gets no entry and no
     * list item.
     */
    HashMap<String, MetaClassLite> attributesClsMetainfo = new HashMap<>();
    
    /**
     * Reads the class for the selected attribute from the cache. Before the batch reply fills the
     * cache, the lookup returns null and no class or groups are loaded.
     */
    public void refreshProperties()
    {
        ((IStringSelectList)attributeGroup.getValueWidget()).clear();
        // A selection with no cache entry leaves the group list empty and the class title
        // unchanged.
        MetaClassLite selectedMetaClass = attributesClsMetainfo.get(attribute.getValue());
        if (selectedMetaClass == null)
        {
            return;
        }
        // The title comes from the cached lightweight class right away; the groups need the full
        // MetaClass, so a second request follows.
        relObjCalss.setValue(selectedMetaClass.getTitle());
        metainfoService.getMetaClass(selectedMetaClass.getFqn(), new BasicCallback<MetaClass>()
        {
            @Override
            protected void handleSuccess(MetaClass value)
            {
                // The groups are copied into a list so they can be sorted before being added.
                ArrayList<AttributeGroup> groups = Lists.newArrayList(value.getAttributeGroups());
                metainfoUtils.sort(groups);
                for (AttributeGroup grp : groups)
                {
                    ((IStringSelectList)attributeGroup.getValueWidget()).addItem(grp.getTitle(), grp.getCode());
                }
            }
        });
    }
    
    @Override
    protected void bindPropertiesInner()
    {
        ensureDebugId();
        caption.setMaxLength(WidgetConstants.TEXT_MAX_LENGTH);
        addWithMarker(cmessages.title(), caption);
        // New content shows its caption by default; showAttrDescription keeps its injected
        // default.
        showCaption.setValue(true);
        add(cmessages.showCaption(), showCaption);
        add(cmessages.attribute(), attribute);
        relObjCalss.setDisable();
        add(messages.relatedObjectClass(), relObjCalss);
        add(cmessages.attributeGroup(), attributeGroup);
        add(cmessages.showAttrDescription(), showAttrDescription);
        addValidation(caption, notEmptyValidator);
        attribute.addValueChangeHandler(new ValueChangeHandler<String>()
        {
            @Override
            public void onValueChange(ValueChangeEvent<String> event)
            {
                refreshProperties();
            }
        });
        
        // The FQN list may repeat a class when several attributes refer to it; the reply is
        // matched by FQN equality.
        Collection<ClassFqn> fqns = new ArrayList<ClassFqn>();
        final List<Attribute> attributes = new ArrayList<Attribute>();
        for (Attribute attr : context.getMetainfo().getAttributes())
        {
            if ("object".equals(attr.getType().getCode()))
            {
                attributes.add(attr);
                ObjectAttributeType type = (ObjectAttributeType)attr.getType().cast();
                fqns.add(type.getRelatedMetaClass());
            }
        }
        // Sorted before the request, so the reply loop adds list items in this order.
        metainfoUtils.sort(attributes);
        metainfoService.getMetaClasses(fqns, new BasicCallback<List<MetaClassLite>>()
        {
            @Override
            protected void handleSuccess(List<MetaClassLite> value)
            {
                // For each attribute, the first reply entry with an equal FQN is cached and
                // listed, and break stops the scan. Example: three attributes and two returned
                // classes take at most six comparisons.
                for (Attribute attr : attributes)
                {
                    ObjectAttributeType type = (ObjectAttributeType)attr.getType().cast();
                    for (MetaClassLite metainfo : value)
                    {
                        if (metainfo.getFqn().equals(type.getRelatedMetaClass()))
                        {
                            // Caching and adding the item together ensures that every listed
                            // attribute has a cache entry.
                            attributesClsMetainfo.put(attr.getCode(), metainfo);
                            ((IStringSelectList)attribute.getValueWidget()).addItem(attr.getTitle(), attr.getCode());
                            break;
                        }
                    }
                }
                // Runs once the list is filled, so groups load for whatever attribute the list
                // selects at that point.
                refreshProperties();
            }
        });
    }

    @Override
    protected RelObjPropertyList getContentInner()
    {
        RelObjPropertyList content = contentProvider.get();
        metainfoUtils.setCaption(content.getCaption(), caption.getValue());
        init(content);
        return content;
    }

    /**
     * Copies caption, group, attribute code and both flags; profiles are not set here.
     */
    protected void init(RelObjPropertyList content)
    {
        metainfoUtils.setCaption(content.getCaption(), caption.getValue());
        content.setAttributeGroup(attributeGroup.getValue());
        content.setAttrCode(attribute.getValue());
        content.setShowCaption(showCaption.getValue());
        content.setShowAttrDescription(showAttrDescription.getValue());
    }
    
    private void ensureDebugId()
    {
        DebugIdBuilder.ensureDebugId(caption, "caption");
        DebugIdBuilder.ensureDebugId(showCaption, "showCaption");
        DebugIdBuilder.ensureDebugId(attribute, "attribute");
        DebugIdBuilder.ensureDebugId(attributeGroup, "attributeGroup");
        DebugIdBuilder.ensureDebugId(relObjCalss, "relObjCalss");
        DebugIdBuilder.ensureDebugId(showAttrDescription, "showAttrDescription");
    }
}
