package ru.weldalix.core.client.content.factory;

import com.google.inject.Provider;

import javax.inject.Inject;

import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.metainfo.shared.ui.Content;

/**
 * Базовая фабрика для создания экземпляров типа {@link ContentPresenter} 
 * методом, в основе которого
 * используется механизм инъекции Guice
 */
public class DefaultContentFactory<C extends Content,R extends Context> extends ContentFactoryBase<C,R>
{
    /**
     * Each get yields a presenter from Guice; the content argument does not affect which one.
     */
    @Inject private Provider<ContentPresenter<C,R>> contentPresenterProvider;
    @Override
    protected ContentPresenter<C, R> create(Content content)
    {
        return contentPresenterProvider.get();
    }

}
