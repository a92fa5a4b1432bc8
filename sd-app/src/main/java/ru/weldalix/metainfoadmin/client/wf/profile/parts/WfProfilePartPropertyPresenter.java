/*
 * Base for a part's property presenter. It passes the display, event bus and profile context on to
 * ContextPresenter, and the constructor stretches the properties display to full width, so every
 * subclass gets that width without doing it itself.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts;

import com.google.gwt.event.shared.EventBus;

import ru.weldalix.core.client.ContextPresenter;
import ru.weldalix.core.client.properties.PropertiesDisplay;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfileContext;

public abstract class WfProfilePartPropertyPresenter extends ContextPresenter<WfProfileContext, PropertiesDisplay>
{
    /**
     * Конструктор
     * 
     * @param display {@link Display} Виджет представление
     * @param eventBus {@link EventBus} Шина событий
     */
    protected WfProfilePartPropertyPresenter(PropertiesDisplay display, EventBus eventBus, WfProfileContext context)
    {
        super(display, eventBus, context);
        display.asWidget().setWidth("100%");
    }
}
