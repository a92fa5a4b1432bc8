/*
 * Renders a comment reference as a localized string built from its creation date and author. It is
 * registered for the "boRreference" presentation and applies only to values that Criteria accepts.
 */
package ru.weldalix.core.server.comment;

import com.google.common.base.Predicate;

import javax.inject.Inject;

import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.attr.FormatterComponent;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.formatters.AbstractFormatter;

@FormatterComponent(presentations = "boRreference", priority = 100, criteria = CommentFormatter.Criteria.class)
public class CommentFormatter extends AbstractFormatter<Comment>
{
    @Override
    protected String formatNotNull(FormatterContext context, Comment value)
    {
        // The order of the arguments, date first and then author, must match the placeholders in
        // the "Comment.format" message.
        Object[] args = new Object[] {value.getCreationDate(), value.getAuthor()};
        return messages.getMessage("Comment.format", args);
    }

    @Inject
    MessageFacade messages;

    public static class Criteria implements Predicate<Object>
    {
        @Override
        public boolean apply(Object input)
        {
            // instanceof is false for null, so null input is never selected.
            return input instanceof Comment;
        }
    }
}
