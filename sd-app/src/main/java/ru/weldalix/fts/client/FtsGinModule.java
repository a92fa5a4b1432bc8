/*
 * GIN configuration that binds SimpleSearchResultsGinjector to FtsGinjector as a singleton, so
 * requests for the simple-search injector get one shared FTS injector.
 */
package ru.weldalix.fts.client;

import com.google.gwt.inject.client.AbstractGinModule;

import javax.inject.Singleton;

import ru.weldalix.fts.client.simple.SimpleSearchResultsGinjector;

/**
 * Модуль инъекции, отвечающий за конфигурирование классов FTS
 *
 */
public class FtsGinModule extends AbstractGinModule
{
    @Override
    protected void configure()
    {
        bind(SimpleSearchResultsGinjector.class).to(FtsGinjector.class).in(Singleton.class);
    }
}
