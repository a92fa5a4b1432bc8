/*
 * Holds the DynaContext a mass-call form was opened from; the reference is fixed at construction
 * and only read afterwards.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass.form;

import ru.weldalix.dynaform.client.DynaContext;

public class MassCallContext
{
    private final DynaContext parentContext;

    public MassCallContext(DynaContext parentContext)
    {
        this.parentContext = parentContext;
    }

    public DynaContext getParentContext()
    {
        return parentContext;
    }
}
