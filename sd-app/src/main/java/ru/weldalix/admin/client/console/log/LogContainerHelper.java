/*
 * Filters level-keyed log entry lists by a case-insensitive substring match on the visible text of
 * each message, with messages parsed as HTML. An empty filter returns the input map itself.
 * Otherwise each level's list is replaced by a copy that keeps only matching entries.
 */
package ru.weldalix.admin.client.console.log;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.console.LogEntryDto;

@Singleton
public class LogContainerHelper
{
    private static class MessageContainsPredicate implements Predicate<LogEntryDto>
    {
        private String filter;

        public MessageContainsPredicate(String filter)
        {
            // The filter goes through the same lowercase and plain-text conversion as the
            // messages, so markup or entities in it are reduced the same way.
            this.filter = asText(filter.toLowerCase());
        }

        @Override
        public boolean apply(LogEntryDto entry)
        {
            // Entries without a message never match.
            if (entry.getMessage() == null)
                return false;
            String text = asText(entry.getMessage().toLowerCase());
            return text.contains(filter);
        }

        private String asText(String html)
        {
            // Non-breaking spaces, such as those from &nbsp;, become ordinary spaces so that a
            // typed space matches them.
            return parseText(html).replace(String.valueOf((char)0xa0), " ");
        }

        /**
         * Parses the string as an HTML document with the browser's DOMParser and returns the
         * body's text content, which drops tags and decodes entities.
         */
        private static native String parseText(String html)
        /*-{
            return new $wnd.DOMParser().parseFromString(html, "text/html").body.textContent;
        }-*/;
    }

    Map<String, List<LogEntryDto>> filterMessage(Map<String, ? extends List<LogEntryDto>> messages,
            final String filter)
    {
        if (StringUtilities.isEmpty(filter))
            return (Map<String, List<LogEntryDto>>)messages;
        final Predicate<LogEntryDto> predicate = new MessageContainsPredicate(filter);
        // transformValues gives a lazy view, so the filter runs again on every value read, and
        // each read returns a new list.
        return Maps.transformValues(messages, new Function<List<LogEntryDto>, List<LogEntryDto>>()
        {
            @Override
            public List<LogEntryDto> apply(List<LogEntryDto> list)
            {
                return Lists.newArrayList(Collections2.filter(list, predicate));
            }
        });
    }
}
