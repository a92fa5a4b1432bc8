/*
 * Stores one provider per name in a HashMap, so registering an existing name again replaces the
 * earlier provider. getController throws NullPointerException for an unregistered name. Its
 * unchecked cast means a type mismatch surfaces only as a ClassCastException where the caller uses
 * the result.
 */
package ru.weldalix.guic.client.controller;

import com.google.common.base.Preconditions;

import java.util.HashMap;

import javax.inject.Provider;
import javax.inject.Singleton;

@Singleton
public class ClientControllersRegistryImpl implements ClientControllersRegistry 
{
    private HashMap<String, Provider<? extends IClientController>> registry = new HashMap<>();

    @Override
    @SuppressWarnings("unchecked")
    public <T extends IClientController> T getController(String name) {
        Provider<? extends IClientController> provider = registry.get(name);
        Preconditions.checkNotNull(provider);
        return (T) provider.get();
    }

    @Override
    public void register(String name, Provider<? extends IClientController> provider) 
    {
        registry.put(name, provider);
    }
}
