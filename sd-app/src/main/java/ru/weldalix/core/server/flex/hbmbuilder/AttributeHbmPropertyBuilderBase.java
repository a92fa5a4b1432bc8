/*
 * Renders an attribute's hbm.xml fragment by substituting ${...} placeholders in a template chosen
 * by the subclass. appendProperty always writes one fragment under the attribute's short code.
 * When the property FQN differs from the code, it writes a second, non-writing copy under the full
 * code. Subclasses override getCommonProperties, and sometimes the code or FQN maps, to supply
 * their own placeholders; both fragments share the common values.
 */
package ru.weldalix.core.server.flex.hbmbuilder;

import java.util.Map;

import javax.inject.Inject;

import org.apache.commons.lang.text.StrSubstitutor;
import org.hibernate.property.BasicPropertyAccessor;
import org.hibernate.property.NoopAccessor;

import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.server.flex.FlexHelper;
import ru.weldalix.core.server.flex.spi.FlexProperty;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Базовый класс для построителей hbm-описания свойств.
 */
public abstract class AttributeHbmPropertyBuilderBase implements AttributeHbmPropertyBuilder
{
    /**
     * Read by subclasses, e.g. the back-link builders that resolve the related attribute through
     * it.
     */
    @Inject
    FlexHelper flexHelper;

    String propertyTemplate;

    /**
     * Конструктор.
     *
     * @param propertyTemplate шаблон свойства, который можно получить через подстановку параметров {@link #getCodeProperties} и
     *        {@link #getFqnProperties}
     */
    protected AttributeHbmPropertyBuilderBase(String propertyTemplate)
    {
        this.propertyTemplate = propertyTemplate;
    }

    @Override
    public void appendProperty(StringBuilder sb, Attribute attribute)
    {
        appendPropertyInt(sb, attribute, getCodeProperties(attribute));
        // The second fragment is written only when the full property code differs from the short
        // code; otherwise the same property name would be mapped twice.
        if(!StringUtilities.equals(attribute.getCode(), attribute.getPropertyFqn()))
        {
            // дополнительный аксессор для полного кода свойства
            appendPropertyInt(sb, attribute, getFqnProperties(attribute));
        }
    }

    /**
     * Возвращает наименование колонки в таблице с данными класса для атрибута.
     */
    public String getColumnName(Attribute attribute)
    {
        return FlexHelper.getColumnName(attribute.getDeclaredMetaClass(), attribute.getCode());
    }

    protected void appendPropertyInt(StringBuilder sb, Attribute attribute, Map<Object, Object> properties)
    {
        // StrSubstitutor replaces each ${key} with its map value and leaves unknown placeholders
        // as written, so the map must cover every variable in the template.
        sb.append(StrSubstitutor.replace(this.propertyTemplate, properties));
    }

    /**
     * Возвращает параметры свойства для короткого кода свойства.
     */
    protected Map<Object, Object> getCodeProperties(Attribute attribute)
    {
        String access = FlexProperty.class.getName();
        // Hardcoded attributes of system metaclasses use Hibernate's BasicPropertyAccessor on the
        // Java class; all other attributes go through FlexProperty.
        if(attribute.getMetaClass().isSystemCase() && attribute.isHardcoded())
        {
            access = BasicPropertyAccessor.class.getName();
        }
        return CollectionUtils.<Object, Object>union(
                CollectionUtils.<Object, Object>map(
                        "name", attribute.getCode(),
                        "access", access,
                        "insertUpdate", ""
                ),
                getCommonProperties(attribute)
        );
    }

    /**
     * Возвращает параметры, общие для короткого и полного кода свойства.
     */
    protected Map<Object, Object> getCommonProperties(Attribute attribute)
    {
        return CollectionUtils.map(
                "column", getColumnName(attribute)
        );
    }

    /**
     * Возвращает параметры свойства для полного кода свойства.
     */
    protected Map<Object, Object> getFqnProperties(Attribute attribute)
    {
        // NoopAccessor never reads or writes the entity, and the insert, update and
        // optimistic-lock flags are false, so this copy maps the same column without writing it or
        // taking part in version checks.
        return CollectionUtils.<Object, Object>union(
                CollectionUtils.<Object, Object>map(
                        "name", attribute.getFqn().getPropertyFqn(),
                        "access", NoopAccessor.class.getName(),
                        "insertUpdate", "insert=\"false\" update=\"false\" optimistic-lock=\"false\" "
                ),
                getCommonProperties(attribute)
        );
    }
}
