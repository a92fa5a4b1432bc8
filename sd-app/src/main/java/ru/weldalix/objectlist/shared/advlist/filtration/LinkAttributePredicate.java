/*
 * Tells whether an attribute, given as an attribute fqn string, has a link-to-business-object
 * type: the fqn is parsed, its class is looked up through the injected ProvidesMetaClasses, and
 * the attribute's type code is checked against Constants.LINK_TO_BO_ATTRIBUTE_TYPES.
 */
package ru.weldalix.objectlist.shared.advlist.filtration;

import com.google.common.base.Predicate;
import com.google.inject.Singleton;

import javax.inject.Inject;

import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.objectlist.client.mode.active.criteria.ProvidesMetaClasses;

/**
 * Предикат для проверки атрибута на ссылочность.
 */
@Singleton
public class LinkAttributePredicate implements Predicate<String>
{
    public static final String ID = "linkAttributePredicate";
    @Inject
    protected ProvidesMetaClasses hasMetaClasses;
    @Inject
    protected MetainfoUtils metainfoUtils;

    @Override
    public boolean apply(String attributeFqn)
    {
        AttributeFqn attrFqn = AttributeFqn.parse(attributeFqn);
        MetaClass metaClass = hasMetaClasses.getMetaClass(attrFqn.getClassFqn());
        // An unknown class makes the attribute count as non-link.
        if (null == metaClass)
            return false;

        Attribute attribute = metaClass.getAttribute(attrFqn.getCode());
        String typeCode = attribute.getType().getCode();
        return Constants.LINK_TO_BO_ATTRIBUTE_TYPES.contains(typeCode);
    }
}
