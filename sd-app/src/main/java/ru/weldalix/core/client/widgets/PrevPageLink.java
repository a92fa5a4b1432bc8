/*
 * Anchor that starts hidden; callers have to make it visible before it appears.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.user.client.ui.Anchor;

/**
 * Ссылка на предыдущую страницу
 */
public class PrevPageLink extends Anchor
{
    public PrevPageLink()
    {
        super();
        setVisible(false);
    }
}
