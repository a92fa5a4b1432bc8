/*
 * Supplies the object checker for the mass-call variant of the open-form action: built with
 * massCall false, the XOR in the enabled checker passes only objects whose "massProblem" property
 * is true and rejects null objects.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass;

import ru.weldalix.dynaform.client.toolbar.ObjectChecker;
import ru.weldalix.dynaform.client.toolbar.ObjectCheckerImpl;
import ru.weldalix.dynaform.client.toolbar.ObjectCheckerProvider;

public class ObjectCheckerOpenMassServiceCallFormForMassCall
        extends ObjectCheckerProvider<ToolBarActionOpenMassSCFormForMassCall>
{
    @Override
    public ObjectChecker<ToolBarActionOpenMassSCFormForMassCall> get()
    {
        return new ObjectCheckerImpl<ToolBarActionOpenMassSCFormForMassCall>(
                new OpenMassServiceCallFormObjectEnabledChecker(false));
    }
}
