package ru.weldalix.objectlist.client.extended.advlist.columns;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.ImmutableSet;
import com.google.inject.Singleton;

import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.eventaction.Constants;

/**
 * Decides which attributes can be sorted. An attribute is blocked by its code, by its
 * class-and-code pair, by its type code, or by being computable.
 */
@Singleton
public class AttributeSortHelper
{

    /* $VALUE-OFF$ */
    /**
     * Коды атрибутов, сортировка по которым отключена.
     */
    private static final ImmutableSet<String> ATRRIBUTES_CODE_TO_SKIP_SORT = ImmutableSet.of(
        //@formatter:off
        "UUID"
        //@formatter:on
    );

    /**
     * Keys - FQNs.
     * <br/>Values - codes of attributes that should be skipped for sort.
     */
    private static final ImmutableMultimap<String, String> ATTRIBUTES_TO_SKIP_FOR_SORT =
            ImmutableMultimap.<String, String> builder()
                    .putAll("employee",
                            //@formatter:off
                            "performer",
                            "employee",
                            "immediateSupervisor",
                            "password",
                            "isEmployeeActive"
                            //@formatter:on
                    )
                    .putAll("team",
                            //@formatter:off
                            "performer"
                            //@formatter:on
                    )
                    .putAll("event",
                            //@formatter:off
                            "eventMessages",
                            "metaClass"
                            //@formatter:on
                    )
                    .putAll("eventAction",
                            //@formatter:off
                            Constants.EventAction.Attributes.DESCRIPTION.getCode()
                            //@formatter:on
                    ).build();
    /* $VALUE-ON$ */

    /**
     * Типы атрибутов, сортировка по которым отключена.
     */
    private static final ImmutableSet<String> ATRRIBUTE_TYPES_2_SKIP_FOR_SORT = ImmutableSet.of(
        //@formatter:off
        "text",
        "richtext",
        "file",
        "boLinks",
        "catalogItemSet",
        "backBOLinks",
        "caseList",
        "unknown",
        "fileContent",
        "timer",
        "backTimer",
        "secGroups"
        //@formatter:on
    );

    /**
     * Возвращает код первого подходящего для сортировки атрибута
     * @param attrCodes атрибуты, отсортированные по приоритету
     * @param attrs атрибуты с разрешенными правами доступа 
     * @return код атрибута
     */
    public String findFirstSortableAttribute(List<String> attrCodes, Map<String, Attribute> attrs)
    {
        // Codes are tried in the given order. A code with no entry in attrs, such as one without
        // access rights, is skipped.
        for (String attrCode : attrCodes)
        {
            Attribute attr = attrs.get(attrCode);

            if (null != attr && isAttrSortable(attr))
                return attrCode;
        }

        // When nothing is sortable the result is an empty string, never null. Callers must check
        // for an empty result.
        return "";
    }

    /**
     * Возвращает признак сортируемого атрибута для указанного фильтра по классу объекта 
     */
    public boolean isAttrSortable(Attribute attr, @Nullable ClassFqn classFqn)
    {
        // Metaclass sorting is turned off only for the File class. A null classFqn never matches,
        // so the general rules apply instead.
        if (ru.weldalix.core.shared.Constants.File.FQN.equals(classFqn) && attr.getCode().equals("metaClass"))
            return false;
        return isAttrSortable(attr);
    }
    
    /**
     * Возвращает признак сортируемого атрибута
     */
    private boolean isAttrSortable(Attribute attr)
    {
        // The class id is the key into the multimap. For example, code "password" is blocked only
        // when the id is "employee".
        String classID = attr.getMetaClassLite().getFqn().getId();
        boolean isSkipSortAttr = ATTRIBUTES_TO_SKIP_FOR_SORT.containsEntry(classID, attr.getCode());
        // Every check must pass. Being computable, or matching any one of the skip sets, is enough
        // to make the attribute unsortable.
        return !attr.isComputable() && !isSkipSortAttr && !ATRRIBUTES_CODE_TO_SKIP_SORT.contains(attr.getCode())
                && !ATRRIBUTE_TYPES_2_SKIP_FOR_SORT.contains(attr.getType().getCode());
    }
}
