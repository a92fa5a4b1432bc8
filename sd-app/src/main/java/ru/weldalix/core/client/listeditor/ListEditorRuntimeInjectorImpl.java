/*
 * Base for runtime injectors that adds title shortening based on the configured maximum length.
 */
package ru.weldalix.core.client.listeditor;

import javax.inject.Inject;

public abstract class ListEditorRuntimeInjectorImpl<T> implements ListEditorRuntimeInjector<T>
{
    @Inject
    ListEditorConstants<T> constants;

    /**
     * Example: with a limit of 5, "abcd" is returned unchanged and "abcdef" becomes "abcde...".
     */
    protected String formatTitle(String title)
    {
        if (title.length() < constants.titleMaxLength())
        {
            return title;
        }
        return title.substring(0, constants.titleMaxLength()) + "...";
    }
}
