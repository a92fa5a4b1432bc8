/*
 * Multi-valued object links (catalogItemSet, boLinks) are mapped as a lazy set kept in a separate
 * join table. One column of that table points at the owning object and one at the related object.
 * Nothing is added to the owner's own table, so getColumnNames is empty. The inverse flag depends
 * on the variant: the code-based property has inverse=false, and the FQN-based one has
 * inverse=true. As a result, only the code-based side writes rows to the join table.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;

/**
 * Генерация хранилища для атрибутов, хранящих множественную связь на объекты.
 * Связь описывается как Set (many-to-many) через отдельную таблицу.
 *
 */
@AttrStrategyComponent(types = {"catalogItemSet", "boLinks"})
public class ObjectsAttributeHbmBuilder extends AttributeHbmPropertyBuilderBase implements AttributeHbmBuilder
{
    // many-to-many
    private static final String PROPERTY_TEMPLATE = "" + //
            "<set name=\"${name}\" table=\"${table}\" lazy=\"true\" access=\"${access}\" inverse=\"${inverse}\">\n" + //
            "    <key column=\"${keyColumn}\" />\n" + //
            "    <many-to-many column=\"${relatedColumn}\" class=\"${entityName}\" />\n" + "</set>\n";

    public ObjectsAttributeHbmBuilder()
    {
        super(PROPERTY_TEMPLATE);
    }

    @Inject
    FlexHelper flexHelper;

    @Inject
    MetainfoService metainfoService;

    @Override
    public String getAccessor()
    {
        return "flexAccessor";
    }

    // The links live in the join table, so the owner's table has no columns for this attribute.
    @Override
    public List<String> getColumnNames(Attribute attribute)
    {
        return Collections.emptyList();
    }

    @Override
    public boolean isSupportUnique()
    {
        // A set spread across a join table declares no unique constraint.
        return false;
    }

    /**
     * Для свойства по коду связь не является обратной (inverse="false").
     */
    @Override
    protected Map<Object, Object> getCodeProperties(Attribute attribute)
    {
        return CollectionUtils.union(super.getCodeProperties(attribute), //
                CollectionUtils.map("inverse", "false"));
    }

    @Override
    protected Map<Object, Object> getCommonProperties(Attribute attribute)
    {
        // The cast expects an ObjectAttributeType, which carries the related metaclass.
        ObjectAttributeType type = attribute.getType().cast();

        // table
        String table = flexHelper.getTableName(attribute.getMetaClass(), attribute);

        // key column
        String keyColumn = attribute.getMetaClass().getFqn().getId() + "_id";

        // related column
        String relatedColumn = attribute.getCode() + "_id";

        // The entity name fills the class attribute of many-to-many, so the set points at the
        // related class's mapped entity.
        String entityName = flexHelper.getEntityName(metainfoService.getMetaClass(type.getRelatedMetaClass()));
        // Example: an owner whose FQN id is "task" and an attribute with code "files" give a
        // keyColumn of task_id and a relatedColumn of files_id.
        return CollectionUtils.map("table", table, "keyColumn", keyColumn, "relatedColumn", relatedColumn, "entityName",
                entityName);
    }

    @Override
    protected Map<Object, Object> getFqnProperties(Attribute attribute)
    {
        // Union keeps every base FQN property and adds inverse=true, so this variant does not
        // write join rows.
        return CollectionUtils.union(super.getFqnProperties(attribute), //
                CollectionUtils.map("inverse", "true"));
    }
}
