/*
 * Lets callers read or replace the predicate that decides which rows may be selected; in
 * AbstractSelectCellList a null predicate allows every row.
 */
package ru.weldalix.core.client.widgets.clselect;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;

public interface HasSelectableFilter<T>
{
    Predicate<T> getSelectableFilter();

    void setSelectableFilter(@Nullable Predicate<T> predicate);
}
