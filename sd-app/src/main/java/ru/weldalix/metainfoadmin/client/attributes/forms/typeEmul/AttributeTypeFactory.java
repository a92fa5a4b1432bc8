package ru.weldalix.metainfoadmin.client.attributes.forms.typeEmul;

import com.google.inject.ImplementedBy;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.metainfo.shared.elements.AttributeType;

/**
 * Produces {@link AttributeType}s out of property values.
 *
 */
@ImplementedBy(AttributeTypeFactoryImpl.class)
public interface AttributeTypeFactory
{
    /**
     * Creates {@link AttributeType}.
     *
     * @param contextProps
     *            - property values that may be required to build {@code attribute} or manipulate the created type of it
     * @param propertyValues
     *            - property values that must be used during the creation of {@link AttributeTypeEmul}
     *
     * @return Корректный прототип атрибута для обработки серверную логикой.
     */
    AttributeType create(IProperties contextProps, IProperties propertyValues);

    /**
     * Восстанавливает поля полей интерфейса по данным атрибута с сервера
     *
     * @param attrType
     *            - тип атрибута
     * @param propertyValues
     *            - set of property values (accumulation of values of all properties of {@link PropertyContainer}} to
     *            list property bindings
     *
     */
    void invert(AttributeType attrType, IProperties propertyValues);
}
