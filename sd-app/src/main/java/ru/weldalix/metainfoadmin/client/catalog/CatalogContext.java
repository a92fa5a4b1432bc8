package ru.weldalix.metainfoadmin.client.catalog;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;

import java.util.Collection;
import java.util.Set;

import javax.annotation.Nullable;

import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.Catalog;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * context CatalogContainer
 */
public class CatalogContext
{
    /**
     * Filter by attribute codes. Accepts only attributes whose codes do not
     * belong to the exclude_display group. <br>
     * It is an auxiliary filter, it will be applied only to this class.
     * 
     * @see CatalogContext#getExcludeCodes()
     * @see com.google.common.collect.Collections2#filter(java.util.Collection, Predicate)
     */
    private static class AttributeFilter implements Predicate<Attribute>
    {
        private final Collection<String> excludeCodes;

        public AttributeFilter(Collection<String> excludeCodes)
        {
            this.excludeCodes = excludeCodes;
        }

        @Override
        public boolean apply(Attribute input)
        {
            // Null attributes are dropped from the filtered view instead of failing on getCode.
            if(input == null)
                return false;
            // Codes are captured when the filter is built, so the exclusions follow the metaclass
            // set at that moment.
            return !excludeCodes.contains(input.getCode());
        }
    };

    private Catalog catalog;
    private final EventBus eventBus;
    protected MetaClass metaClass;
    /**
     * usually initialized {@link #setMetaClass(MetaClass)}
     */
    protected Predicate<Attribute> attrFilter;

    public CatalogContext(@Nullable Catalog catalog, @Nullable EventBus eventBus, @Nullable MetaClass metaClass)
    {
        setCatalog(catalog);
        // Setting the metaclass also rebuilds the filter, so attrFilter is never null after
        // construction, even for a null metaclass.
        setMetaClass(metaClass);
        this.eventBus = eventBus;
    }

    public Catalog getCatalog()
    {
        return catalog;
    }

    public Collection<Attribute> getDisplayAttributes()
    {
        // The result is a live filtered view of the "display" group, not a copy. It throws if no
        // metaclass has been set.
        return Collections2.filter(metaClass.getGroupAttributes("display"), attrFilter);
    }

    public EventBus getEventBus()
    {
        return eventBus;
    }

    public MetaClass getMetaClass()
    {
        return metaClass;
    }

    public void setCatalog(@Nullable Catalog catalog)
    {
        this.catalog = catalog;
    }

    public void setMetaClass(@Nullable MetaClass metaClass)
    {
        this.metaClass = metaClass;
        // The filter is rebuilt each time, so the exclusions always match the current metaclass.
        this.attrFilter = new AttributeFilter(getExcludeCodes());
    }

    /**
     * Collects the attribute codes of the exclude_display group {@link MetaClass#getAttributeGroupCodes()}. If there
     * is no metaclass or no exclude_display group, returns an empty set
     * 
     * @return attribute codes to exclude from the display group
     */
    protected Set<String> getExcludeCodes()
    {
        Set<String> exclude = Sets.newHashSet();
        // The group-code check keeps getAttributeGroup from being asked for a group the metaclass
        // does not have.
        if(metaClass != null && metaClass.getAttributeGroupCodes().contains("exclude_display"))
        {
            exclude.addAll(metaClass.getAttributeGroup("exclude_display").getAttributeCodes());
        }
        return exclude;
    }
}
