/*
 * Builds a chain that tokenizes text with the standard tokenizer, then applies the standard filter
 * and lowercasing, with no stemming or other morphological step. The Lucene version passed at
 * construction sets the behaviour of each stage.
 */
package ru.weldalix.fts.server.lucene.analyzers;

import java.io.Reader;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.Tokenizer;
import org.apache.lucene.analysis.core.LowerCaseFilter;
import org.apache.lucene.analysis.standard.StandardFilter;
import org.apache.lucene.analysis.standard.StandardTokenizer;
import org.apache.lucene.util.Version;

public class NoMorphAnalyzer extends Analyzer
{
    protected final Version luceneVersion;

    public NoMorphAnalyzer(final Version luceneVersion)
    {
        this.luceneVersion = luceneVersion;
    }

    @Override
    protected Analyzer.TokenStreamComponents createComponents(final String fieldName, final Reader reader)
    {
        // The tokenizer is returned as the source, so Lucene can reuse the chain with new readers.
        final Tokenizer source = new StandardTokenizer(luceneVersion, reader);

        TokenStream result = new StandardFilter(luceneVersion, source);
        result = new LowerCaseFilter(luceneVersion, result);

        return new Analyzer.TokenStreamComponents(source, result);
    }
}
