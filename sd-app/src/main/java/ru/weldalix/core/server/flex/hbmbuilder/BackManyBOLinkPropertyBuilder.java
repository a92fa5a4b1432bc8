package ru.weldalix.core.server.flex.hbmbuilder;

import java.util.Map;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Построитель hbm-представления бэк-ссылки, если ссылка многие-ко-многим.
 */
@Component
public class BackManyBOLinkPropertyBuilder extends AttributeHbmPropertyBuilderBase
{
    /**
     * Шаблон для бэк-ссылки
     */
    private final static String PROPERTY_TEMPLATE = "<set name=\"${name}\" inverse=\"true\" lazy=\"true\" table=\"${table}\" access=\"${access}\">\n"
            + "    <key column=\"${column}\" foreign-key=\"none\" />\n"
            + "    <many-to-many entity-name=\"${entityName}\" column=\"${relatedColumn}\" />\n" + "</set>\n";

    public BackManyBOLinkPropertyBuilder()
    {
        super(PROPERTY_TEMPLATE);
    }

    @Override
    protected Map<Object, Object> getCommonProperties(Attribute attribute)
    {
        // Everything here describes the forward attribute's join table, read from the inverse
        // side.
        final Attribute relatedAttribute = this.flexHelper.getBackLinkRelatedAttribute(attribute);
        final MetaClass relatedMetaClass = relatedAttribute.getMetaClass();
        /*
         * set: table Name of the table containing the collection. By default the
         * collection table name is assumed to be equal to the fully qualified
         * classname with dot replaced by underscore for separating packages:
         * collection role name + "s".
         */
        final String table = this.flexHelper.getTableName(relatedMetaClass, relatedAttribute);
        /*
         set: column
         The column name of the property.
         key: column
         The name of the column: A foreign key column
         */
        final String column = relatedAttribute.getCode() + "_id";
        /*
         many-to-many: entity-name
         The entity name of the class of the other end of the association. By
         default the (simple) name of the class.
         */
        final String entityName = this.flexHelper.getEntityName(relatedMetaClass);
        /*
         many-to-many: column
         The name of the column: A foreign key column
         */
        final String relatedColumn = relatedMetaClass.getFqn().getId() + "_id";

        return CollectionUtils.map(
                "table", table,
                "column", column,
                "entityName", entityName,
                "relatedColumn", relatedColumn
        );
    }
}
