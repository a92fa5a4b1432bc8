/*
 * Hyperlink attributes are mapped as an XML mapping fragment: a component of the Hyperlink class
 * with two string properties, text and url, each stored in its own column. The two columns share
 * one shortened prefix. PROPERTY_TEMPLATE and getColumnNames append the same suffixes, _t and _u,
 * so they must be changed together. The template is handed to the base class in the constructor,
 * and the builder reports no unique support.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import com.google.common.collect.Lists;

import java.util.List;

import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.flex.attr.AttrStrategyComponent;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Имплементация создания хранилища для аттрибутов типа ссылка (гиперссылка)
 *
 */
@AttrStrategyComponent(types = "hyperlink")
public class HyperlinkAttributeHbmBuilder extends AttributeHbmPropertyBuilderBase implements AttributeHbmBuilder
{
    // Ограничения на длину значений для атрибутов типа "гиперссылка"
    private static final int TEXT_LENGTH = 64;
    /**
     * The lengths are written into the template as the column length attributes for text and url.
     */
    private static final int URL_LENGTH = 512;
    // Максимальная длина префикса имени столбца
    private static final int HYPERLINK_COLUMN_MAX_LENGTH = 28;

    // Внутренности компонента при объявлении ссылки
    private static final String PROPERTY_TEMPLATE = //
            "<component name=\"${name}\" class=\"" + Hyperlink.class.getName() + "\" access=\"${access}\" ${insertUpdate}>\n"
                    + //
                    "    <property name=\"text\" type=\"string\" column=\"${column}" + "_t"
                    + "\" length=\"" + TEXT_LENGTH + "\" access=\"field\" ${insertUpdate}/>\n" + //
                    "    <property name=\"url\" type=\"string\" column=\"${column}" + "_u" + "\" length=\""
                    + URL_LENGTH + "\" access=\"field\" ${insertUpdate}/>\n" + //
                    "</component>\n";

    @Override
    public List<String> getColumnNames(Attribute attribute)
    {
        // getColumnName is used here so that these names use the same shortened prefix.
        String prefix = getColumnName(attribute);
        // The order is text then url, matching the two properties declared in the template.
        return Lists.newArrayList(prefix + "_t", prefix + "_u");
    }

    @Override
    public String getColumnName(Attribute attribute)
    {
        // The base name is limited to 28 characters, leaving room for the two-character suffix.
        return StringUtilities.stringBegin(super.getColumnName(attribute), HYPERLINK_COLUMN_MAX_LENGTH);
    }

    @Override
    public boolean isSupportUnique()
    {
        // A hyperlink value spans two columns, and this builder declares no unique constraint for
        // it.
        return false;
    }

    /**
     * Конструктор.
     */
    public HyperlinkAttributeHbmBuilder()
    {
        super(PROPERTY_TEMPLATE);
    }

    @Override
    public String getAccessor()
    {
        return "flexAccessor";
    }
}
