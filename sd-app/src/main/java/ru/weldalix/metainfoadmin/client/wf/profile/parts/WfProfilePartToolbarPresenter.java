/*
 * Base for a part's toolbar presenter over the shared profile context. Subclasses get a button
 * factory and common messages by field injection for building buttons. Each child presenter
 * registered here has its display added to the toolbar.
 */
package ru.weldalix.metainfoadmin.client.wf.profile.parts;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.ContextPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.metainfoadmin.client.wf.profile.WfProfileContext;

public abstract class WfProfilePartToolbarPresenter extends
        ContextPresenter<WfProfileContext, ButtonToolBarDisplay>
{
    
    /**
     * Field injection happens after the constructor runs, so buttonFactory and messages are still
     * null inside the constructor and are ready only once construction is done.
     */
    @Inject
    protected ButtonFactory buttonFactory;
    
    @Inject
    protected CommonMessages messages;
    
    /**
     * Конструктор
     * 
     * @param display {@link Display} Виджет для отображения
     * @param eventBus {@link EventBus} Шина событий
     */
    protected WfProfilePartToolbarPresenter(ButtonToolBarDisplay display,
            EventBus eventBus, WfProfileContext context)
    {
        super(display, eventBus, context);
    }

    /**
     * The display is appended before the usual registration, so buttons appear in the order they
     * are registered.
     */
    @Override
    protected PresenterRegistration registerChildPresenter(Presenter p)
    {
        display.add(p.getDisplay());
        return super.registerChildPresenter(p);
    }
}
