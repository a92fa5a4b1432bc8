/*
 * Spring configuration exposing three named Lucene Analyzer beans: a strict one, one without
 * morphology, and a Russian one. The version-taking analyzers are built against the shared
 * LUCENE_VERSION. It also holds the QUEUE_NAME constant and a flag read from the property
 * ru.weldalix.lucene.escape-lucene-symbols.
 */
package ru.weldalix.fts.server.lucene;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.ru.RussianAnalyzer;
import org.apache.lucene.util.Version;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import ru.weldalix.fts.server.lucene.analyzers.NoMorphAnalyzer;
import ru.weldalix.fts.server.lucene.analyzers.StrictAnalyzer;

/**
 * Основные значения, необходимые для конфигурации lucene.
 * 
 */
@Configuration
public class LuceneConfiguration
{
    /**
     * Версия lucene
     */
    public final static Version LUCENE_VERSION = Version.LUCENE_47;
    public final static String QUEUE_NAME = "Queue.DocumentIndexer";
    
    /**
     * Экранировать или нет в строке поиска
     */
    @Value("${ru.weldalix.lucene.escape-lucene-symbols}")
    private boolean escapeLuceneSymbols = false; 
    
    @Bean(name = "ftsNoAnalyzer")
    public Analyzer getNoAnalyzer()
    {
        return new StrictAnalyzer();
    }
    
    @Bean(name = "ftsNoMorphNoStrictAnalyzer")
    public Analyzer getNoMorphAnalyzer()
    {
        return new NoMorphAnalyzer(LUCENE_VERSION);
    }
    
    @Bean(name = "ftsRussianAnalyzer")
    public Analyzer getRussianAnalyzer()
    {
        return new RussianAnalyzer(LUCENE_VERSION);
    }
    
    /**
     * The false initializer only stands until Spring injects the configured property value.
     */
    public boolean isEscapeLuceneSymbols()
    {
        return escapeLuceneSymbols;
    }
}
