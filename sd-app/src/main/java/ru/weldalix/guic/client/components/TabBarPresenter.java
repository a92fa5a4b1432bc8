/*
 * Presents the publisher's tab bar with its title and an optional back link. init stores the
 * publisher and environment, then hands this presenter and the publisher to the GUIC tab logic,
 * which bind registers as a child. The back link appears only when the environment holds a history
 * token under the property the publisher names.
 */
package ru.weldalix.guic.client.components;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceHistoryMapper;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.PrevPageLinkPresenter;
import ru.weldalix.core.client.TitledTabDisplay;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.guic.shared.components.ComponentBase;
import ru.weldalix.guic.shared.components.Publisher;
import ru.weldalix.guic.shared.environment.IUIEnvironment;

/**
 * Логика для панели вкладок {@link ru.weldalix.guic.shared.components.Tab}. 
 * Отображение зависит от представления данной панели.
 *
 */
public class TabBarPresenter extends ComponentPresenter<Publisher, TitledTabDisplay>
{
    @Inject
    private CoreGinjector.PrevPageLinkPresenterFactory prevLinkFactory;
    @Inject
    private TabBarGuicPresenterLogic presenterLogic;
    @Inject
    private PlaceHistoryMapper placeMapper;
    @Inject
    private CommonMessages cmessages;

    @Inject
    protected TabBarPresenter(TitledTabDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }        

    @Override
    public void init(ComponentBase component, IUIEnvironment env)
    {
        super.init(component, env);
        // Must follow super.init, since it passes on the component that was just stored.
        presenterLogic.init(this, this.component);
    }

    @Override
    protected void onBind()
    {
        display.setTitle(component.getTitle());
        registerChildPresenter(presenterLogic);
        bindPrevLink();
    }

    private void bindPrevLink()
    {
        // A missing property yields "", which skips the link. Otherwise the token is mapped to a
        // place, and the link presenter is bound to the display's link with the common back
        // caption.
        String prevToken = env.getProperty(component.getPrevTokenProperty(), "");
        if (!StringUtilities.isEmpty(prevToken))
        {
            Place prevPlace = placeMapper.getPlace(prevToken);
            PrevPageLinkPresenter prevLinkPresenter = prevLinkFactory.create(display.getPrevPageLink());
            prevLinkPresenter.bind(cmessages.back(), prevPlace);
        }
    }

    
}
