/*
 * Supplies the action-enabled predicate for the available calls list on the mass part;
 * MassCallFormMassGinModule binds it as a singleton for that part.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form.mass;

import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ActionEnabledPredicate;
import ru.weldalix.dynaform.client.toolbar.single.openmass.form.lists.ActionEnabledPredicateAvailableCallsFactory;
import ru.weldalix.objectlist.client.CustomList;
import ru.weldalix.objectlist.client.ListPresenter;
import ru.weldalix.objectlist.client.extended.advlist.AdvList;
import ru.weldalix.objectlist.client.mode.active.ObjectListActive;

public class ActionEnabledPredicateAvailableCallsFactoryMassImpl
        implements ActionEnabledPredicateAvailableCallsFactory<MassCallFormMassGinModule.MassCallListMassPart>
{
    /**
     * Ignores both arguments, the dependent list content and the controlled list presenter, and
     * returns null, so no predicate is produced for the mass part.
     */
    @Override
    public ActionEnabledPredicate create(CustomList dependentCallsContent,
            ListPresenter<CustomList, DynaContext, AdvList, ObjectListActive> controlledAdvList)
    {
        return null;
    }
}
