/*
 * Registry of providers for the blocks on the system control panel, bound by default to
 * SystemControlBlocksRegistryImpl; callers add providers and later ask for their presenters.
 */
package ru.weldalix.admin.client.administration;

import com.google.inject.ImplementedBy;

import java.util.List;

import javax.inject.Provider;

import ru.weldalix.core.client.mvp.Presenter;

@ImplementedBy(SystemControlBlocksRegistryImpl.class)
public interface SystemControlBlocksRegistry
{
    void addProvider(Provider<? extends Presenter> provider);

    List<Presenter> getPresenters();
}
