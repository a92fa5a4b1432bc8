/*
 * Narrows LinkAttributePredicate: an attribute passes only if it is a link attribute and either
 * has an aggregate type or is an attribute that metainfoUtils relates to OUs or employees.
 */
package ru.weldalix.objectlist.shared.advlist.filtration;

import com.google.inject.Singleton;

import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Предикат для проверки атрибута на ссылочность бизнес-структурную.
 */
@Singleton
public class OUOrEmployeeLinkAttributePredicate extends LinkAttributePredicate
{
    public static final String ID = "ouOrEmployeeLinkAttributePredicate";

    @Override
    public boolean apply(String attributeFqn)
    {
        if (!super.apply(attributeFqn))
            return false;
        AttributeFqn attrFqn = AttributeFqn.parse(attributeFqn);
        // The metaclass lookup is repeated; it cannot be null here because the parent check
        // returns false for an unknown class.
        Attribute attribute = hasMetaClasses.getMetaClass(attrFqn.getClassFqn()).getAttribute(attrFqn.getCode());
        // агрегирующие атрибуты подходят всегда
        if (Constants.AggregateAttributeType.CODES.contains(attribute.getType().getCode()))
            return true;
        return metainfoUtils.isObjAttrTypeRelatedToOuOrEmpl(attribute);
    }
}
