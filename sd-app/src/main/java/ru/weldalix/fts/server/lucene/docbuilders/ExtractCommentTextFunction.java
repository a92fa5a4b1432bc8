/*
 * Guava function turning a comment into indexable text by passing its stored rich text through the
 * injected Formatters; as a Spring component it gets formatters injected, so an instance made with
 * new fails on apply.
 */
package ru.weldalix.fts.server.lucene.docbuilders;

import com.google.common.base.Function;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.comment.Comment;
import ru.weldalix.core.shared.common.Formatters;

/**
 * Функция, возвращающая содержимое комментария.
 */
@Component
public class ExtractCommentTextFunction implements Function<Comment, String>
{
    @Inject
    private Formatters formatters;

    @Override
    public String apply(Comment input)
    {
        return formatters.formatRichText(input.getText());
    }
}
