/*
 * Declares GWT SafeHtml templates that render one filter condition as a caption. The property name
 * and the condition word stay plain text, while each value is wrapped in a span. GWT escapes every
 * String argument in the implementation it generates. The variants differ only in how many values
 * and separators they place.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.filter;

import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.inject.Singleton;

@Singleton
public interface ListFilterTemplates extends SafeHtmlTemplates
{
    @Template("{0} {1} <span>{2}</span>")
    public SafeHtml condition(String propertyName, String condition, String value);

    @Template("{0}: <span>{1}</span>")
    public SafeHtml contains(String propertyName, String value);

    @Template("&nbsp;")
    public SafeHtml empty();

    @Template("{0} {1} <span>{2}</span> {3} <span>{4}</span>")
    public SafeHtml fromTo(String propertyName, String condition, String fromValue, String delim, String toValue);

    @Template("{0} {1} <span>{2}</span>")
    public SafeHtml fromToOneDate(String propertyName, String condition, String value);

    @Template("{0} {1} <span>{2}</span> {3}")
    public SafeHtml lastNDays(String propertyName, String condition, String value, String dayMinus);

    @Template("{0}: {1} <span>{2}</span>")
    public SafeHtml notContains(String propertyName, String condition, String value);
}
