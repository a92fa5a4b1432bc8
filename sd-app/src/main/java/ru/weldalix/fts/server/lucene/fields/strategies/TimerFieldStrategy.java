/*
 * Indexes timer-type attributes as formatted text, except for certain view presentations.
 */
package ru.weldalix.fts.server.lucene.fields.strategies;

import org.springframework.stereotype.Component;

import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.metainfo.shared.Constants;
import ru.weldalix.metainfo.shared.elements.Attribute;

@Component
public class TimerFieldStrategy extends DefaultFieldStrategy
{

    @Override
    public boolean isPossible(Attribute attribute)
    {
        return Constants.TIMER_ATTRIBUTE_TYPES.contains(attribute.getType().getCode());
    }

    @Override
    public int priority()
    {
        return 100;
    }

    @Override
    protected String getValue(IHasMetaInfo obj, Attribute attr, Object value)
    {
        // When the view presentation code is in RESTRICTED_TIMER_VIEWS, an empty string is indexed
        // instead, so the field carries no searchable terms.
        if(Constants.RESTRICTED_TIMER_VIEWS.contains(attr.getViewPresentation().getCode()))
        {
            return "";
        }
        // All other presentations fall back to the default formatted text.
        return super.getValue(obj, attr, value);
    }
}
