/*
 * Base container that turns the attribute codes of a row context into property widgets created
 * asynchronously, and later copies their edited values back into the context's value map. bind
 * starts the injected creator with the creator context supplied by the subclass. It then registers
 * each attribute with its current value and triggers creation. getValues reads the properties the
 * creator holds, so it only has data after bind. Subclass constructors fill the properties list
 * from the catalog item.
 */
package ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.rows.props;

import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import ru.weldalix.commons.shared.utils.ContainsAnySet;
import ru.weldalix.core.client.content.property.AsyncAttributePropertyCreator;
import ru.weldalix.core.client.content.property.AsyncAttributePropertyCreatorContext;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfoadmin.client.catalog.item.impl.valuemap.ValueMapItemContext;

public class VMapItemRowPropertyContainerImpl<C extends VMapItemRowPropertyContext, T extends ValueMapItemContext> implements VMapItemRowPropertyContainer
{
    @Inject
    private AsyncAttributePropertyCreator propertyCreator;
    /**
     * Built by the subclass constructor; bind also writes metaclass value overrides into it.
     */
    private final AsyncAttributePropertyCreatorContext propertyCreatorContext;

    private final C context;
    /**
     * Filled by subclass constructors, not from the context; bind iterates context.getProperties()
     * instead.
     */
    protected final List<String> properties = Lists.newArrayList();

    /**
     * Конструктор.
     * 
     * @param context
     *            контекст для биндинга
     * @param propertyCreatorContext
     *            контекст создателя свойств
     */
    protected VMapItemRowPropertyContainerImpl(C context,
            AsyncAttributePropertyCreatorContext propertyCreatorContext)
    {
        this.context = context;
        this.propertyCreatorContext = propertyCreatorContext;
    }

    @Override
    public void bind()
    {
        propertyCreator.init(propertyCreatorContext);
        for(String property : context.getProperties())
        {
            // Each listed code must name an attribute of the row's metaclass, because the result
            // is dereferenced right below.
            Attribute attr = context.getMetaClass().getAttribute(property);
            Object value = context.getValues().get(property);
            // значения атрибута типа "метакласс" передаются создателю свойств в виде списка FQN
            if(attr.getType().getCode().equals("metaClass")
                    && !(value instanceof ContainsAnySet) && value != null
                    && !((Collection<?>)value).isEmpty()
                    && ((Collection<?>)value).iterator().next() instanceof MetaClassLite)
            {
                // Only the first element's type is checked. For example, a list of two
                // MetaClassLite becomes a list of their two FQNs, in the same order.
                value = Lists
                        .newArrayList(Collections2.transform((Collection<MetaClassLite>)value, MetaClassLite.FQN_EXTRACTOR));
                // Recorded as an override so the creator context also sees the FQN form under the
                // attribute code.
                propertyCreatorContext.getValuesOverride().put(attr.getCode(), value);
            }
            propertyCreator.addAttribute(attr, value);
        }
        propertyCreator.create();
    }

    @Override
    public List<String> getProperties()
    {
        return properties;
    }

    @Override
    public void getValues()
    {
        // Relies on bind having run, since the creator only holds the properties registered there.
        for(Map.Entry<Attribute, HasProperties.Property<?>> entry : propertyCreator.getProperties().entrySet())
        {
            // Overwrites the context's entry for each created attribute; in both subclasses this
            // is the same map handed to the creator context.
            context.getValues().put(entry.getKey().getCode(), entry.getValue().getValue());
        }
    }
}
