/*
 * Marks select lists whose value is a collection of selected items.
 */
package ru.weldalix.core.client.widgets.select2.multi;

import java.util.Collection;

import ru.weldalix.core.client.widgets.select2.ISelectList;

public interface IMultiSelectList<T, C extends Collection<T>> extends ISelectList<T, C>
{
}
