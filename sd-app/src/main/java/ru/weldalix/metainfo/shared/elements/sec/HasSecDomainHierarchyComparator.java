package ru.weldalix.metainfo.shared.elements.sec;

import java.util.Comparator;
import java.util.List;

/**
 * Упорядочивает роли по положению их домена в иерархии доменов безопасности (от корневого
 * к вложенным), а внутри домена - по названию и коду.
 */
public class HasSecDomainHierarchyComparator implements Comparator<Role>
{
    /** Коды доменов от корневого до текущего */
    private final List<String> hierarchy;

    public HasSecDomainHierarchyComparator(List<String> hierarchy)
    {
        this.hierarchy = hierarchy;
    }

    @Override
    public int compare(Role o1, Role o2)
    {
        // A domain that is not in the hierarchy gets index -1 and sorts before the root domain.
        // Both operands are list indices, so the subtraction cannot overflow.
        int result = hierarchy.indexOf(o1.getDomainCode()) - hierarchy.indexOf(o2.getDomainCode());
        if (result != 0)
        {
            return result;
        }
        result = compareNullable(o1.getTitle(), o2.getTitle());
        return result != 0 ? result : compareNullable(o1.getCode(), o2.getCode());
    }

    /**
     * Null sorts before any string, and two nulls are equal. This keeps the comparator total for
     * roles that have no title or code.
     */
    private static int compareNullable(String s1, String s2)
    {
        if (null == s1)
        {
            return null == s2 ? 0 : -1;
        }
        return null == s2 ? 1 : s1.compareTo(s2);
    }
}
