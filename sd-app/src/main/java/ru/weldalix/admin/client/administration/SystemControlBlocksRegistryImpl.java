/*
 * Singleton list of the control panel's block providers, seeded with five fixed blocks in the
 * constructor. Providers added later go before the last two, and getPresenters asks every provider
 * for a presenter on each call.
 */
package ru.weldalix.admin.client.administration;

import com.google.common.collect.Lists;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;
import javax.inject.Singleton;

import ru.weldalix.admin.client.advlists.AdvListPropertiesPresenter;
import ru.weldalix.admin.client.metainfo.transfer.MetainfoTransferPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.sec.client.SessionsPresenter;
import ru.weldalix.sec.client.superuser.SuperUsersPresenter;

@Singleton
public class SystemControlBlocksRegistryImpl implements SystemControlBlocksRegistry
{
    private List<Provider<? extends Presenter>> providers = Lists.newArrayList();

    @Inject
    protected SystemControlBlocksRegistryImpl(
            Provider<MetainfoTransferPresenter> metainfoTransfer,
            Provider<SessionsPresenter> sessions,
            Provider<SuperUsersPresenter> superUsers,
            Provider<AdvListPropertiesPresenter> advLists,
            Provider<OtherAdminOptionsPresenter> otherOptions)
    {
        providers.add(metainfoTransfer);
        providers.add(sessions);
        providers.add(superUsers);
        providers.add(advLists);
        providers.add(otherOptions);
    }

    @Override
    public void addProvider(Provider<? extends Presenter> provider)
    {
        // Inserts just before the last two entries, advanced lists and other options. With the
        // five seeded providers, the first addition goes to index 3 and the next to index 4, so
        // added blocks keep their own order and those two stay at the end.
        providers.add(providers.size() - 2, provider);
    }

    @Override
    public List<Presenter> getPresenters()
    {
        List<Presenter> presenters = Lists.newArrayList();
        for (Provider<? extends Presenter> provider : providers)
        {
            presenters.add(provider.get());
        }
        return presenters;
    }
}
