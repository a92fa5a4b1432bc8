/*
 * Gin injector built from AttrGinModule that hands out providers for the attribute service, the
 * presentation factories and the presentation registry.
 */
package ru.weldalix.core.client.attr;

import com.google.gwt.inject.client.GinModules;
import com.google.gwt.inject.client.Ginjector;
import com.google.inject.Provider;

import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.shared.attr.PresentationRegistry;

/**
 * Контейнер для {@link ru.weldalix.core.client.attr} пакетов
 */
@GinModules(AttrGinModule.class)
public interface AttrGinjector extends Ginjector
{
    /**
     * Through the ImplementedBy default, the provider yields the single AttrServiceImpl instance.
     */
    Provider<AttrService> getAttrService();

    Provider<PresentationFactories> presentationFactory();

    Provider<PresentationRegistry> presentationRegistry();
}
