/*
 * configure adds no bindings; the display interface gets its implementation from its
 * @ImplementedBy annotation instead.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.features.massoperationlight;

import com.google.gwt.inject.client.AbstractGinModule;

public class AdvListMassOperationLightGinModule extends AbstractGinModule
{

    public AdvListMassOperationLightGinModule()
    {
    }

    /**
     * @see com.google.gwt.inject.client.AbstractGinModule#configure()
     */
    @Override
    protected void configure()
    {
    }

}
