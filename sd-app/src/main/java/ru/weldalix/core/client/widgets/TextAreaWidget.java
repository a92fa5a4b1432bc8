/*
 * Text area that adds the PreventPgUpDownKeyHandler key-down handler and asks styleUpdater to
 * widen the form while it is attached.
 */
package ru.weldalix.core.client.widgets;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.KeyDownHandler;

/**
 * TextArea, приспособленный к размещению на страничке естественным для юзера образом.
 */
public class TextAreaWidget extends NauTextArea
{
    /**
     * Конструктор.
     */
    public TextAreaWidget()
    {
        addKeyDownHandler((KeyDownHandler)GWT.create(DomWidgetUtils.PreventPgUpDownKeyHandler.class));
    }

    @Override
    protected void onAttach()
    {
        super.onAttach();
        // Increased only after attaching and reduced after detaching, so the two changes stay
        // paired.
        styleUpdater.increaseFormWidth(this);
    }

    @Override
    protected void onDetach()
    {
        super.onDetach();
        styleUpdater.decreaseFormWidth(this);
    }
}
