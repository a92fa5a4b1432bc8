/*
 * Builds the personal settings page: a titled tab display whose single tab holds the container
 * presenter made for the place, plus tab icons and a back link. The place arrives through init and
 * the tab icons presenter through the injected setter. Both are read in onBind, so both must be
 * set before the presenter is bound. Child presenters are registered in onBind so their lifetime
 * follows this presenter.
 */
package ru.weldalix.core.client.personalsettings;

import com.google.gwt.event.shared.EventBus;
import com.google.inject.Inject;

import ru.weldalix.core.client.ContextPresenterFactory;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.PageNameProviderImpl;
import ru.weldalix.core.client.PrevPageLinkPresenter;
import ru.weldalix.core.client.TabIconsPresenter;
import ru.weldalix.core.client.TitledTabDisplay;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Presenter;

/**
 * Базовый презентер для настройки "персональный настроек
 * 
 */
public class PersonalSettingsPresenter extends BasicPresenter<TitledTabDisplay> implements ActivityPresenter<PersonalSettingsPlace>
{
	/**
	 * Конструктор
	 * @param display
	 * @param eventBus
	 */
	@Inject
	public PersonalSettingsPresenter(TitledTabDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	@Override
	public void init(PersonalSettingsPlace place)
	{
		// Kept for onBind, which passes it to the container presenter factory.
		this.place = place;
	}	
	
	@Override
	public String mayStop()
	{
		return null;
	}
	
	@Inject
	public void setTabIconsPresenter(CoreGinjector.TabIconsPresenterFactory tabIconsPresenterFactory, TabIconsPresenter.From from)
	{
		// Runs as method injection after construction; the page name provider reads the same
		// display as the tab icons.
		tabIconsPresenter = tabIconsPresenterFactory.create(getDisplay().getTabIconsPanel(), from, new PageNameProviderImpl(getDisplay()));
	}

	@Override
	protected void onBind()
	{
		// Creates the settings content for the stored place; its display becomes the only tab
		// added below.
		Presenter presenter = containerPresenterFactory.create(place);
		registerChildPresenter(presenter);
		registerChildPresenter(tabIconsPresenter);

		getDisplay().setTitle(messages.personalSettings());
		display.addTabDisplay("", presenter.getDisplay(), "settings"); //$NON-NLS-1$ //$NON-NLS-2$
		
		PrevPageLinkPresenter prevPageLinkPresenter = prevPageLinkPresenterFactory.create(display.getPrevPageLink()); 
		prevPageLinkPresenter.bind(commonMessages.back(), null); 		
	}

	@Inject
	ContextPresenterFactory<PersonalSettingsPlace, PersonalSettingsContainerPresenter> containerPresenterFactory;

	@Inject
	CommonMessages commonMessages;	
	
	@Inject
	PersonalSettingsMessages messages;
	
	@Inject
	CoreGinjector.PrevPageLinkPresenterFactory prevPageLinkPresenterFactory;	
	
	private PersonalSettingsPlace place;
	private TabIconsPresenter tabIconsPresenter;
}
