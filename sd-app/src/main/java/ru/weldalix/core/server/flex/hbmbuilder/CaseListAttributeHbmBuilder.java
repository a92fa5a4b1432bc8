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

/**
 * Построитель hbm-описания для атрибута типа "набор типов".
 */
@AttrStrategyComponent(types = "caseList")
public class CaseListAttributeHbmBuilder extends AttributeHbmPropertyBuilderBase implements AttributeHbmBuilder
{

    /**
     * Шаблон для свойства
     */
    private final static String PROPERTY_TEMPLATE = "<set name=\"${name}\" table=\"${table}\" lazy=\"true\" access=\"${access}\" inverse=\"${inverse}\">\n"
            + "    <key column=\"${keyColumn}\" />\n"
            + "    <element type =\"ru.weldalix.metainfo.shared.ClassFqn\" column=\"${relatedColumn}\" not-null=\"true\" />\n"
            + "</set>\n";

    /**
     * Hides the inherited injected field of the same name; the base class methods read their own
     * copy.
     */
    @Inject
    FlexHelper flexHelper;

    @Inject
    MetainfoService metainfoService;

    public CaseListAttributeHbmBuilder()
    {
        super(PROPERTY_TEMPLATE);
    }


    @Override
    public String getAccessor()
    {
        return "flexAccessor";
    }

    @Override
    public List<String> getColumnNames(Attribute attribute)
    {
        return Collections.emptyList();
    }

    @Override
    public boolean isSupportUnique()
    {
        return false;
    }

    /**
     * Only the short-code set owns the collection; the full-code mapping sets inverse to true so
     * Hibernate writes the join table once.
     */
    @Override
    protected Map<Object, Object> getCodeProperties(Attribute attribute)
    {
        return CollectionUtils.union(
                super.getCodeProperties(attribute),
                CollectionUtils.<Object, Object>map(
                        "inverse", "false"
                )
        );
    }

    @Override
    protected Map<Object, Object> getCommonProperties(Attribute attribute)
    {
        /*
         * set: table Name of the table containing the collection. By default the
         * collection table name is assumed to be equal to the fully qualified
         * classname with dot replaced by underscore for separating packages:
         * collection role name + "s".
         */
        final String table = this.flexHelper.getTableName(attribute.getMetaClass(), attribute);
        /* key: column
        The name of the column: A foreign key column
        */
        final String keyColumn = attribute.getMetaClass().getFqn().getId() + "_id";

        /* element: column
        The name of the column
        */
        final String relatedColumn = attribute.getCode();

        return CollectionUtils.map(
                "table", table,
                "keyColumn", keyColumn,
                "relatedColumn", relatedColumn
        );
    }

    @Override
    protected Map<Object, Object> getFqnProperties(Attribute attribute)
    {
        return CollectionUtils.union(
                super.getFqnProperties(attribute),
                CollectionUtils.<Object, Object>map(
                        "inverse", "true"
                )
        );
    }



}
