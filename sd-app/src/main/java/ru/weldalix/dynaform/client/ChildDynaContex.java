/*
 * A form context that can return the DynaContext it is nested in.
 */
package ru.weldalix.dynaform.client;

public interface ChildDynaContex extends DynaContext
{
    DynaContext getParentContext();
}
