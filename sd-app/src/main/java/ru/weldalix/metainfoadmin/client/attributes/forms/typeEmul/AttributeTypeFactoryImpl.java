/*
 * Builds client-side attribute type prototypes from form values and refills forms from existing
 * types. A map from type code to builder, filled once in the constructor, selects the per-type
 * logic. create makes an AttributeTypeEmul, lets AttrService initialise it, applies a matching
 * builder, and makes sure a permittedTypes set exists. Codes without a builder keep only what
 * initialisation set, plus that set.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.typeEmul;

import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.inject.Singleton;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.attr.AttrService;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.AttributeType;
import ru.weldalix.metainfo.shared.elements.AttributeTypeEmul;

/**
 * Фабрика для создания типов атрибутов.
 *
 */
@Singleton
public class AttributeTypeFactoryImpl implements AttributeTypeFactory
{
    @Inject
    AttrService attrService;

    /**
     * Ten codes map to six builders: object and boLinks share the direct-link builder, catalogItem
     * and catalogItemSet the catalog builder, aggregate and responsible the aggregate builder,
     * timer and backTimer the timer builder.
     */
    private Map<String, AttributeTypeBuilder> attrTypeBuilders = Maps.newHashMap();

    @Inject
    public AttributeTypeFactoryImpl(AttributeTypeBuilderAggregateImpl aggregateAttrTypeBuilder,
            AttributeTypeBuilderBackLinkImpl backLinkAttrTypeBuilder,
            AttributeTypeBuilderCatalogImpl catalogAttrTypeBuilder,
            AttributeTypeBuilderDirectLinkImpl directLinkAttrTypeBuilder,
            AttributeTypeBuilderTimerImpl timerAttrTypeBuilder, AttributeTypeBuilderCaseListImpl caseListAttrTypeBuilder)
    {
        attrTypeBuilders.put("object", directLinkAttrTypeBuilder);
        attrTypeBuilders.put("boLinks", directLinkAttrTypeBuilder);
        attrTypeBuilders.put("catalogItem", catalogAttrTypeBuilder);
        attrTypeBuilders.put("catalogItemSet", catalogAttrTypeBuilder);
        attrTypeBuilders.put("backBOLinks", backLinkAttrTypeBuilder);
        attrTypeBuilders.put("aggregate", aggregateAttrTypeBuilder);
        attrTypeBuilders.put("responsible", aggregateAttrTypeBuilder);
        attrTypeBuilders.put("timer", timerAttrTypeBuilder);
        attrTypeBuilders.put("backTimer", timerAttrTypeBuilder);
        attrTypeBuilders.put("caseList", caseListAttrTypeBuilder);
    }

    @Override
    public AttributeType create(IProperties contextProps, IProperties propertyValues)
    {
        String attrTypeCode = propertyValues.getProperty("attrType");
        AttributeType result = new AttributeTypeEmul(attrTypeCode);
        // Runs before the builder, so anything the builder sets is applied on top of the
        // initialised type.
        attrService.initType(attrTypeCode, result);
        // Builders run for every type code that has one, applying the form values to the type;
        // the link builders read permittedTypes, so they run only when it is present.
        if(attrTypeBuilders.containsKey(attrTypeCode) && (propertyValues.getProperty("permittedTypes") != null
                || !Constants.WITH_PERMITTED_TYPES_ATTR_TYPES.contains(attrTypeCode)))
        {
            attrTypeBuilders.get(attrTypeCode).build(result, propertyValues);
        }

        // Makes sure the result always has a permittedTypes value; when no builder ran and
        // initialisation left it unset, it becomes an empty set.
        if(result.getProperty("permittedTypes") == null)
            result.setProperty("permittedTypes", Sets.newHashSet());

        return result;
    }

    @Override
    public void invert(AttributeType attrType, IProperties propertyValues)
    {
        // Codes without a builder leave the form values untouched.
        if(attrTypeBuilders.containsKey(attrType.getCode()))
        {
            attrTypeBuilders.get(attrType.getCode()).invert(attrType, propertyValues);
        }
    }

}
