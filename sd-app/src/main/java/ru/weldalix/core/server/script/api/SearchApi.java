/*
 * Script API registered as "search" that lets scripts start a full reindex through SearchService.
 */
package ru.weldalix.core.server.script.api;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.fts.server.SearchService;

/**
 * API для работы с поиском
 */
@Component
public class SearchApi implements ISearchApi
{
    /**
     * Код API
     */
    private static final String CODE  = "search";

    @Inject
    private SearchService service;
    
    @Override
    public String code()
    {
        return CODE;
    }

    @Override
    public void reindexAll()
    {
        service.reindexAll();
    }
}
