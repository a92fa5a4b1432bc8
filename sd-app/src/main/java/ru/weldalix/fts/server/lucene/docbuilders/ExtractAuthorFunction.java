/*
 * Guava function mapping any IHasAuthor object, such as a comment or file, to its author's title,
 * or to null when no author is set.
 */
package ru.weldalix.fts.server.lucene.docbuilders;

import com.google.common.base.Function;

import ru.weldalix.core.server.bo.IHasAuthor;
import ru.weldalix.core.server.bo.employee.Employee;

public class ExtractAuthorFunction<T extends IHasAuthor> implements Function<T, String>
{
    @Override
    public String apply(T input)
    {
        Employee author = input.getAuthor();
        return null == author ? null : author.getTitle();
    }
}
