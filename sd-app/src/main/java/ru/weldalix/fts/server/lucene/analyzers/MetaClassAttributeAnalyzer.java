/*
 * Picks a Lucene analyzer for each field name and lets AnalyzerWrapper delegate to it, so one
 * instance serves fields that need different analysis. getAnalyzerCode maps a name to the code of
 * an analyzer bean. For names of the form metaclass@attribute, it reads the code from metainfo.
 * getWrappedAnalyzer then fetches that bean from the Spring context, and the chosen analyzer's
 * components pass through unchanged. Prototype scope gives each injection its own instance.
 */
package ru.weldalix.fts.server.lucene.analyzers;

import com.google.common.collect.Iterables;

import javax.inject.Inject;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.AnalyzerWrapper;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.fts.server.lucene.LuceneConstants;
import ru.weldalix.fts.server.lucene.LuceneIndexSourceMetaClassContext;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Динамический анализатор для поля поиска, который возвращает соответствующий анализатор для каждого атрибута с которым приходит Reader
 */
@Component
@Scope(BeanDefinition.SCOPE_PROTOTYPE)
public final class MetaClassAttributeAnalyzer extends AnalyzerWrapper implements NauAnalyzer
{
    @Inject
    MetainfoService metainfoService;

    @Inject
    SpringContext springContext;

    @Override
    public Analyzer cast()
    {
        return this;
    }

    @Override
    public String getAnalyzerCode(final String fieldName)
    {
        if ("UUID".equals(fieldName))
        {
            return "ftsNoAnalyzer";
        }
        if ("metaClass".equals(fieldName))
        {
            return "ftsNoAnalyzer";
        }
        // поля без метакласса в названии (без @) получают анализатор по умолчанию
        int mcIndex = fieldName.indexOf("@");
        // A name with no @, or with @ as its last character, has no attribute part. It falls back
        // to ftsRussianAnalyzer before any metainfo lookup.
        if (-1 == mcIndex || mcIndex == fieldName.length() - 1)
        {
            return "ftsRussianAnalyzer";
        }

        if (fieldName.contains("treeSearchAttribute"))
        {
            return "ftsNoMorphNoStrictAnalyzer";
        }

        // Only the first @ splits the name, and the rest of the name after it becomes the
        // attribute code.
        ClassFqn mc = ClassFqn.parse(fieldName.substring(0, mcIndex));
        String attrCode = fieldName.substring(mcIndex + 1);

        if ("treeSearchAttribute".equals(attrCode))
        {
            return "ftsNoMorphNoStrictAnalyzer";
        }

        // A null default means no source context matches, and the name is treated as a plain
        // attribute.
        LuceneIndexSourceMetaClassContext indexDesc = Iterables.find(LuceneConstants.SOURCE_METACLASS_CONTEXTS,
            new LuceneIndexSourceMetaClassContext.LuceneSourceIndexContextFilterByAttrPostfix(mc.toString()), null);

        if (indexDesc != null)
        {
            // The metaclass is re-parsed from the text before the context's postfix. The analyzer
            // code comes from the search setting that attrCode maps to, not from an attribute.
            mc = ClassFqn.parse(fieldName.substring(0, fieldName.indexOf(indexDesc.getAttrPostfix())));
            String searchAnalyzerCode =
                    metainfoService.getMetaClass(mc).getSearchSetting(indexDesc.getSearchSettingCodes().get(attrCode))
                            .getSearchAnalyzer();
            return StringUtilities.isEmpty(searchAnalyzerCode) ? "ftsRussianAnalyzer" : searchAnalyzerCode;
        }
        Attribute attribute = metainfoService.getMetaClass(mc).getAttribute(attrCode);
        String searchAnalyzerCode = attribute.getSearchAnalyzer();
        return StringUtilities.isEmpty(searchAnalyzerCode) ? "ftsRussianAnalyzer" : searchAnalyzerCode;
    }

    protected Analyzer getFieldAnalyzer(final String fieldName)
    {
        // The returned code is used as a bean name, so every code must name an Analyzer bean in
        // the context.
        return springContext.getBean(getAnalyzerCode(fieldName), Analyzer.class);
    }

    @Override
    protected Analyzer getWrappedAnalyzer(final String fieldName)
    {
        return getFieldAnalyzer(fieldName);
    }

    @Override
    protected TokenStreamComponents wrapComponents(final String fieldName, final TokenStreamComponents components)
    {
        return components;
    }

}
