/*
 * GIN module for the mass-call toolbar feature; it just installs the mass-call form module that
 * holds the form bindings.
 */
package ru.weldalix.dynaform.client.toolbar.single.openmass;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.dynaform.client.toolbar.single.openmass.form.MassCallFormGinModule;

public class MassCallGinModule extends AbstractGinModule
{

    @Override
    protected void configure()
    {
        install(new MassCallFormGinModule());
    }

}
