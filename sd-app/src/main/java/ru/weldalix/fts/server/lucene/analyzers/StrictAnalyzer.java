/*
 * Splits text only at whitespace and applies no filters, so each token keeps its case and
 * punctuation.
 */
package ru.weldalix.fts.server.lucene.analyzers;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.core.WhitespaceTokenizer;

import ru.weldalix.fts.server.lucene.LuceneConfiguration;

public class StrictAnalyzer extends Analyzer
{
    @Override
    protected TokenStreamComponents createComponents(final String fieldName, final Reader reader)
    {
        return new Analyzer.TokenStreamComponents(new WhitespaceTokenizer(LuceneConfiguration.LUCENE_VERSION, reader));
    }
}
