/*
 * Maps a class to its link check: the agreement check is tried first, then the service check, and
 * anything else gets the default check.
 */
package ru.weldalix.dynaform.client.toolbar.multi.linkcheck;

import com.google.inject.Provider;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Фабрика проверок связанности
 * 
 */
@Singleton
public class LinkCheckFactoryImpl implements LinkCheckFactory
{

    @Inject
    Provider<LinkCheckAgreement> agreementProvider;

    @Inject
    Provider<LinkCheckSlmService> serviceProvider;

    @Inject
    Provider<LinkCheckDefault> defaultProvider;

    /**
     * The check classes are singletons, so each provider returns the same instance and init resets
     * its state on every run.
     */
    @Override
    public LinkCheck create(ClassFqn fqn)
    {
        if (Constants.Agreement.FQN.isSomeClass(fqn)) {
            return agreementProvider.get();
        }
        else if (Constants.SlmService.FQN.isSomeClass(fqn)) {
            return serviceProvider.get();
        }
        else {
            return defaultProvider.get();
        }
    }

}
