/*
 * At startup, checks whether the Lucene directory holds an index and, if it does not, starts a
 * full reindex through SearchService; getDirectory opens the directory first if needed.
 */
package ru.weldalix.fts.server.lucene;

import java.io.IOException;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.apache.lucene.index.DirectoryReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.fts.server.SearchService;

/**
 * Логика инициализирующая полную переиндексацию если индекс отсутствует
 */
@Component
public class ReindexAllInitializer
{
    private static final Logger LOG = LoggerFactory.getLogger(ReindexAllInitializer.class);
    
    @Inject
    SearchService searchService;

    @Inject
    LuceneUtils luceneUtils;

    @PostConstruct
    public void init()
    {
        try
        {
            if (!DirectoryReader.indexExists(luceneUtils.getDirectory()))
            {
                LOG.info("Lucene index does not exist");
                searchService.reindexAll();
            }
        }
        catch (IOException e)
        {
            // The error is only logged, so startup continues without a reindex.
            LOG.error("Could not verify existence of the lucene index", e);
        }
    }
}
