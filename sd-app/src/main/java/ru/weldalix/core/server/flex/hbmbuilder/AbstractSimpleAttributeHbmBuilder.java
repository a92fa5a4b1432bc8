/*
 * Base for attribute types stored in exactly one column. It fixes a single property template and
 * supplies the Hibernate type and column to the parent's placeholder substitution, so a subclass
 * passes only a type name and whether uniqueness is supported.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Базовый класс для простых атрибутов (не требующих какого-либо особого доступа, один атрибут - одна колонка)
 */
public abstract class AbstractSimpleAttributeHbmBuilder extends AttributeHbmPropertyBuilderBase implements
        AttributeHbmBuilder
{
    /** Шаблон для бина */
    private final static String PROPERTY_TEMPLATE = "<property name=\"${name}\" type=\"${type}\" "
            + "access=\"${access}\" column=\"${column}\" ${insertUpdate} />\n";

    /**
     * Hibernate type written into ${type}, e.g. "boolean" or a user-type class name.
     */
    private final String type;
    private final boolean unique;

    protected AbstractSimpleAttributeHbmBuilder(String type, boolean unique)
    {
        super(PROPERTY_TEMPLATE);
        this.type = type;
        this.unique = unique;
    }

    @Override
    public String getAccessor()
    {
        return "flexAccessor";
    }

    @Override
    public List<String> getColumnNames(Attribute attribute)
    {
        return Collections.singletonList(getColumnName(attribute));
    }

    @Override
    public boolean isSupportUnique()
    {
        return unique;
    }

    @Override
    protected Map<Object, Object> getCommonProperties(Attribute attribute)
    {
        // Replaces the parent's column-only map; merged with name, access and insertUpdate, it
        // fills all five template placeholders.
        return CollectionUtils.map("type", type, "column", getColumnName(attribute));
    }
}
