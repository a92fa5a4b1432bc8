/*
 * Flattens a value-map catalog item into IProperties form on top of the default object mapper. In
 * convertValue, rowSet is turned into one string per row, written as "code=value; code=value".
 * Catalog-type cells are replaced with "metaClass@code" references. transformAttrValue returns
 * null for the special attributes of folders, and hands everything else to the base
 * implementation.
 */
package ru.weldalix.core.server.catalog.valuemap;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.ContainsAnySet;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.bo.DefaultObjectToIPropertiesMapper;
import ru.weldalix.core.server.catalog.CatalogItem;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Маппер {@link ValueMapCatalogItemImpl} => {@link IProperties}
 */
@Component
public class ValueMapCatalogItemToIPropertiesMapper extends DefaultObjectToIPropertiesMapper<ValueMapCatalogItemImpl>
{

    /**
     * Separator between the meta-class string and the item code in a catalog item reference.
     */
    public static final String CI_REF_DELIMITER = "@";

    /**
     * Shared instance used only for equals checks, so a cell that converts to "any" keeps its raw
     * stored string.
     */
    static final ContainsAnySet CONTAINS_ANY_SET = new ContainsAnySet();
    static final Set<String> INV_ATTRS = ImmutableSet.of("rowSet", "sourceAttrs", "targetAttrs", "type",
            "linkedClasses", "attributeType", "defaultObject");
    /**
     * Null maps to null; otherwise the reference is the meta-class string, "@", then the item
     * code.
     */
    public static final Function<CatalogItem<?>, String> TO_CATALOGITEM_REF = new Function<CatalogItem<?>, String>()
    {

        @Override
        @Nullable
        public String apply(@Nullable CatalogItem<?> ci)
        {
            return ci == null ? null : ci.getMetaClass().toString() + CI_REF_DELIMITER + ci.getCode();
        }
    };

    @Inject
    VMapValueConverter vmapConverter;

    public ValueMapCatalogItemToIPropertiesMapper()
    {
        super(ValueMapCatalogItemImpl.class);
    }

    @Override
    protected Object convertValue(ValueMapCatalogItemImpl from, Attribute attr, Object value, DtoProperties properties)
    {
        if ("rowSet".equals(attr.getCode()))
        {
            // Builds the code-to-Attribute lookup the row formatter needs; escalationTargetData
            // has no entry because its raw string is written as is.
            MetaClass linkedMetaClass = metainfoService.getMetaClass(from.getAttributeClass());
            Map<String, Attribute> attrs = new HashMap<>();
            for (AttrReference attrRef : from.getAttrs())
            {
                if ("escalationTargetData".equals(attrRef.getCode()))
                {
                    continue;
                }
                attrs.put(attrRef.getCode(), linkedMetaClass.getAttribute(attrRef.getCode()));
            }
            // The rows are replaced by their string form before the base conversion runs on them.
            value = transformRowSet((Collection<ValueMapRow>)value, attrs);
        }
        return super.convertValue(from, attr, value, properties);
    }

    @Override
    protected Object transformAttrValue(ValueMapCatalogItemImpl ci, Attribute attr, Object value)
    {
        // For folders, every attribute in this set maps to null; non-folders always use the base
        // transformation.
        if (INV_ATTRS.contains(attr.getCode()) && ci.isFolder())
        {
            return null;
        }
        return super.transformAttrValue(ci, attr, value);
    }

    List<String> transformRowSet(Collection<ValueMapRow> rows, final Map<String, Attribute> attrs)
    {

        // The lazy transform view is copied into an ArrayList so that each row is formatted only
        // once.
        Collection<String> c = Collections2.transform(rows, new Function<ValueMapRow, String>()
        {
            @Override
            public String apply(ValueMapRow row)
            {
                StringBuilder sb = new StringBuilder();
                for (Iterator<Map.Entry<AttrReference, AttrValue>> it = row.asMap().entrySet().iterator(); it
                        .hasNext();)
                {
                    Map.Entry<AttrReference, AttrValue> e = it.next();

                    String code = e.getKey().getCode();
                    sb.append(code).append('=');

                    String value = e.getValue().getValue();
                    // escalationTargetData and attributes that are not catalog types keep the raw
                    // stored string.
                    if (!"escalationTargetData".equals(code))
                    {
                        Attribute attr = attrs.get(code);
                        if (Constants.CATALOG_TYPES.contains(attr.getType().getCode()))
                        {
                            Object o = vmapConverter.toObject(e.getKey().isTarget(), attr, value);
                            if (!CONTAINS_ANY_SET.equals(o))
                            {
                                // A collection becomes its references joined with ", "; a single
                                // item becomes one reference.
                                value = o instanceof Collection ? StringUtilities
                                        .join((Collection)o, ", ", TO_CATALOGITEM_REF) : TO_CATALOGITEM_REF
                                        .apply((CatalogItem<?>)o);
                            }
                        }
                    }
                    // A null value is written as empty, and "; " goes only between entries; two
                    // cells where b is null give "a=x; b=".
                    sb.append(value != null ? value : "").append(it.hasNext() ? "; " : "");
                }
                return sb.toString();
            }
        });

        return new ArrayList<>(c);
    }

}
