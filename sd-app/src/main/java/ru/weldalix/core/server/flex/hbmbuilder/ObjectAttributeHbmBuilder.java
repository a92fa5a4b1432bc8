/*
 * Object and catalog-item reference attributes are mapped as a single many-to-one association
 * stored in one indexed foreign-key column. getCommonProperties finds the related metaclass
 * through MetainfoService and turns it into an entity name with FlexHelper. It also names the
 * index and the column, using keys that match the template's placeholders. getFqnProperties then
 * replaces the access strategy with FlexAdditionalLinkProperty.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;
import ru.weldalix.core.server.flex.spi.FlexAdditionalLinkProperty;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Имплементация создания хранилища для аттрибутов ссылающихся на произвольный объект/справочник (FK, Many-To-One)
 *
 */
@AttrStrategyComponent(types = {"object", "catalogItem"})
public class ObjectAttributeHbmBuilder extends AttributeHbmPropertyBuilderBase implements AttributeHbmBuilder
{
    // many-to-one на произвольный объект
    private static final String PROPERTY_TEMPLATE = "" + //
            "<many-to-one name=\"${name}\" entity-name=\"${entityName}\" access=\"${access}\" " + //
            "column=\"${column}\" " + //
            "index=\"${index}\" ${insertUpdate}/>\n";

    // Both injected helpers are used by getCommonProperties, so they must be set before any
    // mapping is built.
    @Inject
    MetainfoService metainfoService;

    @Inject
    FlexHelper flexHelper;

    public ObjectAttributeHbmBuilder()
    {
        super(PROPERTY_TEMPLATE);
    }

    @Override
    public List<String> getColumnNames(Attribute attribute)
    {
        // A reference occupies exactly one column, the same one the template gets as ${column}.
        return Collections.singletonList(getColumnName(attribute));
    }

    @Override
    public boolean isSupportUnique()
    {
        return true;
    }

    @Override
    protected Map<Object, Object> getCommonProperties(Attribute attribute)
    {
        // The cast expects an ObjectAttributeType, which holds for the object and catalogItem
        // types bound by the annotation.
        ObjectAttributeType type = attribute.getType().cast();

        String entityName = flexHelper.getEntityName(metainfoService.getMetaClass(type.getRelatedMetaClass()));
        String index = getIndexName(attribute);

        // The column comes from getColumnName, so the template and getColumnNames name the same
        // column.
        return CollectionUtils.map("entityName", entityName, "index", index, "column", getColumnName(attribute));
    }

    @Override
    protected Map<Object, Object> getFqnProperties(Attribute attribute)
    {
        // put relies on the map returned by super being modifiable.
        Map<Object, Object> result = super.getFqnProperties(attribute);
        result.put("access", FlexAdditionalLinkProperty.class.getName());
        return result;
    }

    /**
     * Возвращает имя индекса для указанного аттрибута
     */
    public String getIndexName(Attribute attribute)
    {
        // The index name is delegated entirely to FlexHelper.
        return flexHelper.getIndexName(attribute, null);
    }

    @Override
    public String getAccessor()
    {
        return "flexAccessor";
    }
}
