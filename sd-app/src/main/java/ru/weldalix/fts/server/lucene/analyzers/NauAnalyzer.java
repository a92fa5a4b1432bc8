/*
 * Lets an analyzer act as a Lucene Analyzer and report per-field codes.
 */
package ru.weldalix.fts.server.lucene.analyzers;

import java.io.Closeable;

import org.apache.lucene.analysis.Analyzer;

public interface NauAnalyzer extends Closeable
{
    Analyzer cast();

    String getAnalyzerCode(final String fieldName);
}
