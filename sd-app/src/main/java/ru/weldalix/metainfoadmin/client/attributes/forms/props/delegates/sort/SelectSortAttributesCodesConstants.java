/*
 * Holds the ordered attribute codes offered for sorting dropdown entries; the sort select adds its
 * options in this order, "title" before "code".
 */
package ru.weldalix.metainfoadmin.client.attributes.forms.props.delegates.sort;

import com.google.common.collect.ImmutableList;

/**
 * Коды атрибутов, по которым доступна сортировка
 */
public class SelectSortAttributesCodesConstants
{
    public static final ImmutableList<String> ATTR_CODES_FOR_SORT = ImmutableList.of("title", "code");
}
