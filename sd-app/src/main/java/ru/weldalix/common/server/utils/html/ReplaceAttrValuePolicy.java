/*
 * Rewrites the values of chosen attributes on chosen tags as tag-open events pass through, and
 * forwards every event to the receiver through the identity behaviour. Callers register tag and
 * attribute names with forAttributes and set the rewrite function with transform; both return this
 * for chaining. openTag reads this setup on every call, so it should be complete before sanitizing
 * starts.
 */
package ru.weldalix.common.server.utils.html;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.collect.HashMultimap;

import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.owasp.html.HtmlStreamEventReceiver;

public class ReplaceAttrValuePolicy extends IdentityPolicy
{
    /**
     * Maps a tag name to the attribute names to rewrite; as a set multimap it ignores duplicate
     * pairs. openTag looks up tags and attributes in lower case, so names registered in another
     * case never match.
     */
    private HashMultimap<String, String> tagsAndAttrs = HashMultimap.create();
    /**
     * Identity by default, so registered attributes pass through unchanged until transform sets a
     * function.
     */
    private Function<String, String> transformer = Functions.identity();

    public ReplaceAttrValuePolicy(HtmlStreamEventReceiver out)
    {
        super(out);
    }

    public ReplaceAttrValuePolicy forAttributes(String tagName, Iterable<String> attrNames)
    {
        tagsAndAttrs.putAll(tagName, attrNames);
        return this;
    }

    public ReplaceAttrValuePolicy forAttributes(String tagName, String... attrNames)
    {
        return forAttributes(tagName, Arrays.asList(attrNames));
    }

    @Override
    public void openTag(final String elementName, final List<String> attrs)
    {
        Set<String> attributes = tagsAndAttrs.get(elementName.toLowerCase());
        if (!attributes.isEmpty())
        {
            // attrs - чередующиеся пары имя/значение
            ListIterator<String> attrsIt = attrs.listIterator();
            // The list is edited in place: set replaces the value just returned by next, so the
            // receiver gets the modified list. Each loop step consumes a name and then its value,
            // which needs an even-length list.
            while (attrsIt.hasNext())
            {
                String attrName = attrsIt.next();
                String attrValue = attrsIt.next();
                // With tag p registered for title, attrs [title, x, id, y] becomes [title, f(x),
                // id, y].
                if (attributes.contains(attrName.toLowerCase()))
                    attrsIt.set(transformer.apply(attrValue));
            }
        }
        super.openTag(elementName, attrs);
    }

    public ReplaceAttrValuePolicy transform(Function<String, String> transformer)
    {
        this.transformer = transformer;
        return this;
    }
}
