package ru.weldalix.core.client.widgets.id;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.google.gwt.safehtml.shared.SafeHtmlUtils;

/**
 * Добавление id в разметку через {@link DebugIdBuilder#getWithId}
 */
public class DebugIdBuilderTest
{
    /**
     * id попадает в первый тег, даже если у тега нет атрибутов, а в тексте есть пробел
     */
    @Test
    public void idGoesIntoFirstTagWithoutAttributes()
    {
        assertEquals("<span id=\"a.b\">one two</span>",
                DebugIdBuilder.getWithId(SafeHtmlUtils.fromTrustedString("<span>one two</span>"), "a", "b")
                        .asString());
    }
}
