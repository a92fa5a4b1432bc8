package ru.weldalix.fts.client;

import com.google.gwt.inject.client.GinModules;

import ru.weldalix.fts.client.simple.SimpleSearchResultsGinjector;

/**
 * Интерфейс, собирающий в себе все классы FTS и конфигурирующий их
 * инъекторами
 *
 */
@GinModules(FtsGinModule.class)
public interface FtsGinjector extends SimpleSearchResultsGinjector
{
}
