/*
 * Display of a titled property block with a toolbar and two message widgets, one for attention and
 * one for errors. The title can be hidden and shown again.
 */
package ru.weldalix.metainfoadmin.client.attributes;

import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.widgets.AbstractAttentionWidget;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.IHasTitle;

public interface InfoDisplay extends Display, HasProperties, IHasTitle
{

    /**
     * Widget for warning messages shown with the block.
     */
    public AbstractAttentionWidget getAttention();

    /**
     * Возвращает виджет содержащий сообщения об ошибке, либо пустой
     */
    public AbstractAttentionWidget getError();

    public ButtonToolBarDisplay getToolBar();

    /**
     * Hides the title without removing it, and showTitle undoes this.
     */
    public void hideTitle();

    public void showTitle();
}
