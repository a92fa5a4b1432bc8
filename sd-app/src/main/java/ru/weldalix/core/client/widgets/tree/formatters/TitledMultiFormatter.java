/*
 * Turns a collection of titled objects into one display string: copies it to a list, sorts it by
 * ITitled.COMPARATOR, takes each title through ObjectUtils.TITLE_EXTRACTOR and joins the titles
 * with StringUtilities.join.
 */
package ru.weldalix.core.client.widgets.tree.formatters;

import com.google.common.base.Function;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.utils.ObjectUtils;

/**
 * Форматтер коллекции титулованных объектов. Сортирует элементы
 * и объединяет их названия в одну строку.
 */
@Singleton
public class TitledMultiFormatter<T extends ITitled> implements Function<Collection<T>, String>
{
    @Override
    public String apply(Collection<T> value)
    {
        // Copying first means sorting never reorders the caller's collection, which may also be
        // unmodifiable.
        List<T> values = Lists.newArrayList(value);
        Collections.sort(values, ITitled.COMPARATOR);
        return StringUtilities.join(CollectionUtils.transform(values, ObjectUtils.TITLE_EXTRACTOR));
    }
}
