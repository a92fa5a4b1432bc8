package ru.weldalix.fts.server.lucene.analyzers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Выбор анализатора полнотекстового поиска по имени поля индекса
 */
public class MetaClassAttributeAnalyzerTest
{
    /**
     * Идентификаторы и метакласс не анализируются, поля без метакласса получают анализатор по умолчанию, поле поиска
     * по дереву - анализатор без морфологии
     */
    @Test
    public void analyzerByField()
    {
        MetaClassAttributeAnalyzer analyzer = new MetaClassAttributeAnalyzer();
        // "title" has no '@' and "serviceCall@" has nothing after it; both get the default Russian
        // analyzer, while a tree-search field gets one without morphology.
        assertEquals("ftsNoAnalyzer", analyzer.getAnalyzerCode("UUID"));
        assertEquals("ftsNoAnalyzer", analyzer.getAnalyzerCode("metaClass"));
        assertEquals("ftsRussianAnalyzer", analyzer.getAnalyzerCode("title"));
        assertEquals("ftsRussianAnalyzer", analyzer.getAnalyzerCode("serviceCall@"));
        assertEquals("ftsNoMorphNoStrictAnalyzer", analyzer.getAnalyzerCode("ou@treeSearchAttribute"));
    }
}
