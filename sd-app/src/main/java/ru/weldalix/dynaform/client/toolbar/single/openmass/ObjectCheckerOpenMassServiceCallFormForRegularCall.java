/*
 * Supplies the object checker for the regular-call variant: built with massCall true, the XOR
 * passes objects whose "massProblem" property is false or absent (false ^ true) and rejects true
 * ones and null objects.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass;

import ru.weldalix.dynaform.client.toolbar.ObjectChecker;
import ru.weldalix.dynaform.client.toolbar.ObjectCheckerImpl;
import ru.weldalix.dynaform.client.toolbar.ObjectCheckerProvider;

public class ObjectCheckerOpenMassServiceCallFormForRegularCall
        extends ObjectCheckerProvider<ToolBarActionOpenMassSCFormForRegularCall>
{
    @Override
    public ObjectChecker<ToolBarActionOpenMassSCFormForRegularCall> get()
    {
        return new ObjectCheckerImpl<ToolBarActionOpenMassSCFormForRegularCall>(
                new OpenMassServiceCallFormObjectEnabledChecker(true));
    }
}
