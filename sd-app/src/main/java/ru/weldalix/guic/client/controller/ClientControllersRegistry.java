/*
 * Maps controller names to providers, so a controller can be looked up by name.
 */
package ru.weldalix.guic.client.controller;

import com.google.inject.ImplementedBy;

import javax.inject.Provider;

@ImplementedBy(ClientControllersRegistryImpl.class)
public interface ClientControllersRegistry
{

    <T extends IClientController> T getController(String name);
    void register(String name, Provider<? extends IClientController> provider);

}
