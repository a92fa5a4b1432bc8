/*
 * Resolves a group code to the metaclass's attributes using only getAttributeGroup and
 * getAttribute, so it works for any MetaClass implementation.
 */
package ru.weldalix.metainfo.shared.elements.adapters;

import java.util.ArrayList;
import java.util.List;

import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeGroup;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Возвращает атрибуты метакласса, входящие в группу, в порядке группы
 */
public class GroupAttributesAdapter
{
    public static List<Attribute> process(MetaClass metaClass, String groupCode)
    {
        List<Attribute> result = new ArrayList<Attribute>();
        AttributeGroup group = metaClass.getAttributeGroup(groupCode);
        if (null == group)
        {
            // An unknown group gives an empty list, not null.
            return result;
        }
        for (String code : group.getAttributeCodes())
        {
            Attribute attribute = metaClass.getAttribute(code);
            // Codes with no matching attribute are skipped silently. A code listed twice adds its
            // attribute twice.
            if (null != attribute)
            {
                result.add(attribute);
            }
        }
        return result;
    }
}
