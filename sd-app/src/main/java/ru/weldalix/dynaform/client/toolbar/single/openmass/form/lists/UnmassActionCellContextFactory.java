/*
 * Builds the action column cell for dependent lists, the cell that disconnects a call from a mass
 * call, using the unmass icons and messages.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists;

import com.google.common.base.Predicate;
import com.google.inject.Inject;

import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.MassCallMessages;
import ru.weldalix.objectlist.client.extended.columns.action.ExtendedListActionCellContext;

public class UnmassActionCellContextFactory
        implements BaseMassActionCellContextFactory<MassCallFormListsGinModule.DependentMassCallListType>
{
    @Inject
    WidgetResources resources;

    @Inject
    MassCallMessages messages;

    /**
     * Creates a new cell context per call. The unmass icon fills the first and third image slots
     * and its hover variant fills the second. UNMASS_ACTION fills both code slots, and the
     * predicate passes through unchanged.
     */
    @Override
    public ExtendedListActionCellContext create(Predicate<String> actionEnabledPredicate)
    {
        return new ExtendedListActionCellContext(
                resources.unmassIcon().getSafeUri(),
                resources.unmassIconHover().getSafeUri(),
                resources.unmassIcon().getSafeUri(),
                messages.disconnectFromMassCall(),
                MassCallFormListsGinModule.UNMASS_ACTION,
                MassCallFormListsGinModule.UNMASS_ACTION,
                "unmassActionId",
                actionEnabledPredicate);
    }
}
