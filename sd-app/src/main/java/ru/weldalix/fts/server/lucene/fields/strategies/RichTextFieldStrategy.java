/*
 * Indexes attributes whose type code is "richtext" as the string produced by formatRichText.
 */
package ru.weldalix.fts.server.lucene.fields.strategies;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.common.Formatters;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class RichTextFieldStrategy extends AbstractFieldStrategy<String>
{
    @Inject
    Formatters formatters;

    @Override
    public boolean isPossible(Attribute attribute)
    {
        return "richtext".equals(attribute.getType().getCode());
    }

    @Override
    protected String getValue(IHasMetaInfo obj, Attribute attr, String value)
    {
        // The value is the raw rich-text string, which is passed through formatRichText before
        // indexing.
        return formatters.formatRichText(value);
    }
}
