/*
 * Installs the agreement/service tree module's bindings, so any injector built with this module
 * also gets those tree bindings.
 */
package ru.weldalix.core.client.content.sccase.agrserv;

import com.google.gwt.inject.client.AbstractGinModule;

import ru.weldalix.core.client.content.sccase.agrserv.property.tree.AgreementServiceTreeGinModule;

public class AgreementServiceGinModule  extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        install(new AgreementServiceTreeGinModule());
    }

}
