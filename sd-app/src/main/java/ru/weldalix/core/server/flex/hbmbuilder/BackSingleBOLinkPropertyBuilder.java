/*
 * Renders the reverse side of a single-valued link as an inverse, lazy one-to-many set. The key
 * column and the entity name both come from the related attribute that FlexHelper resolves, so the
 * set reads the other class's rows through that attribute's own column.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import java.util.Map;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Построитель hbm-представления бэк-ссылки, если ссылка многие-к-одному.
 */
@Component
public class BackSingleBOLinkPropertyBuilder extends AttributeHbmPropertyBuilderBase
{
    /**
     * Шаблон для бэк-ссылки
     */
    private final static String PROPERTY_TEMPLATE = "<set name=\"${name}\" inverse=\"true\" lazy=\"true\" access=\"${access}\">\n"
            + "    <key column=\"${column}\" foreign-key=\"none\" />\n"
            + "    <one-to-many entity-name=\"${entityName}\" />\n" + "</set>\n";

    public BackSingleBOLinkPropertyBuilder()
    {
        super(PROPERTY_TEMPLATE);
    }

    @Override
    protected Map<Object, Object> getCommonProperties(Attribute attribute)
    {
        final Attribute relatedAttribute = this.flexHelper.getBackLinkRelatedAttribute(attribute);
        // key -- column: Определено в связанном атрибуте
        String column = FlexHelper.getColumnName(relatedAttribute.getDeclaredMetaClass(), relatedAttribute.getCode());
        // Hardcoded related attributes get "_id" appended to the computed column name, while flex
        // ones use it unchanged. For example, if getColumnName gives "author", a hardcoded
        // attribute keys on "author_id".
        column += relatedAttribute.isHardcoded() ? "_id" : "";
        // one-to-many: entity-name -- имя класса, соответствующего другому концу
        final MetaClass relatedMetaClass = relatedAttribute.getMetaClass();
        final String entityName = this.flexHelper.getEntityName(relatedMetaClass);

        // Only column and entityName are supplied; name and access come from the base class's code
        // and FQN maps.
        return CollectionUtils.map(
                "column", column,
                "entityName", entityName
        );
    }
}
