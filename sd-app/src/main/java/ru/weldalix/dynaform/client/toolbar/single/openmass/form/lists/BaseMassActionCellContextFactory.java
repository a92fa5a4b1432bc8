/*
 * Creates the action cell context for one type of mass call list, given an optional predicate that
 * decides whether the action is enabled; null is allowed.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists;

import com.google.common.base.Predicate;

import javax.annotation.Nullable;

import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.MassCallFormListsGinModule.MassCallListType;
import ru.weldalix.objectlist.client.extended.columns.action.ExtendedListActionCellContext;

public interface BaseMassActionCellContextFactory<T extends MassCallListType>
{
	ExtendedListActionCellContext create(@Nullable Predicate<String> actionEnabledPredicate);
}
