/*
 * Wires click handlers onto a TabIconsPanel's favourites icon and home-page icon. The favourites
 * icon is wired only for the operator interface and opens an add-to-favourites form for the
 * current page name. The home icon is wired when the shared TabIconsPresenterSettings allows it.
 * After the user confirms, it loads the user's stored personal settings, sets the current place as
 * the home page together with its interface, writes the same info to localStorage, and saves the
 * settings back. Nothing is wired when no page-name provider was supplied.
 */
package ru.weldalix.core.client;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.favorites.AddFavoritesFormPresenter;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.personalsettings.PersonalSettingsService;
import ru.weldalix.core.client.widgets.gui.TabIconsPanel;
import ru.weldalix.core.shared.dispatch.GetUserPersonalSettingsAction;
import ru.weldalix.core.shared.dispatch.GetUserPersonalSettingsResponse;
import ru.weldalix.core.shared.dispatch.SaveCurrentUserPersonalSettingsAction;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;

/**
 * Презентер для {@link TabIconsPanel}
 */
public class TabIconsPresenter extends BasicPresenter<TabIconsPanel>
{
	/**
	 * откуда вызвана форма редактирования
	 */
	public enum From
	{
		/**
		 * OPERATOR also enables the favourites icon; ADMIN makes the saved home-page interface
		 * "admin".
		 */
		OPERATOR, ADMIN
	}

	/**
	 * Supplied through assisted injection; when it is null, onBind attaches no handlers.
	 */
	private IPageNameProvider pageNameProvider;
	private From from;

	@Inject
	private CommonMessages messages;
	@Inject
	private Dialogs dialogs;
	@Inject
	private DispatchAsync dispatch;
	@Inject
	private Provider<AddFavoritesFormPresenter> addFavorPresenterProvider;
	@Inject
	private PlaceController placeController;
	@Inject
	private PlaceHistoryMapper historyMapper;
	@Inject
	private PersonalSettingsService settingsService;
	@Inject
	private TabIconsPresenterSettings presenterSettings;
	@Inject
	private SecurityHelper securityHelper;

	/**
	 * Обработчик клика на избранное
	 */
	private class FavoritesIconClickHandler implements ClickHandler
	{
		@Override
		public void onClick(ClickEvent event)
		{
			// A presenter is taken from the provider on every click, and init is called with the
			// current page name before bind.
			AddFavoritesFormPresenter addFavPresenter = addFavorPresenterProvider.get();
			addFavPresenter.init(pageNameProvider.get(), true);
			addFavPresenter.bind();
		}
	}

	/**
	 * Обработчик клика по иконке домашней страницы
	 */
	private class HomeLinkIconClickHandler implements ClickHandler
	{
		@Override
		public void onClick(ClickEvent event)
		{
			// Nothing is sent to the server until the user answers yes; only onYes acts.
			dialogs.question(messages.setHomePage(), messages.setHomePageDescription(pageNameProvider.get()), new DialogCallback()
			{
				@Override
				protected void onYes(Dialog widget)
				{
					super.onYes(widget);
					
					// The user's current settings are fetched first so that saving changes only
					// the home-page fields and keeps the stored theme and language.
					dispatch.execute(new GetUserPersonalSettingsAction(securityHelper.getCurrentUser().getUUID()),
								new BasicCallback<GetUserPersonalSettingsResponse>()
						{
							@Override
							public void onSuccess(GetUserPersonalSettingsResponse result)
							{
								super.onSuccess(result);
								handleUserSettings(result);
							}
						});
				}
			});
		}
		
		private void handleUserSettings(GetUserPersonalSettingsResponse response)
		{
			PersonalSettings settings = response.getSettings();

			// With no stored settings, a new object is built from the current admin theme,
			// operator theme and language.
			if(settings == null)
			{
				// если сохранённых настроек нет, берутся текущие
				settings = new PersonalSettings(settingsService.getCurrentThemeAdmin(null), settingsService.getCurrentThemeOperator(null),
											settingsService.getCurrentLanguage(null));
			}

			// The token is taken from where the user is at the time the server responds, not at
			// the time the icon was clicked.
			String token = historyMapper.getToken(placeController.getWhere());
			settings.setHomePage(token);

			// from.name() is "ADMIN" or "OPERATOR"; the case-insensitive match gives "admin" for
			// ADMIN and "operator" for OPERATOR.
			String hpInterface = from.name().equalsIgnoreCase("admin") ? "admin" : "operator";
			settings.setHomePageInterface(hpInterface);

			// localStorage is written before the save request is sent and regardless of its
			// result. For example, session "s1", token "home" and ADMIN give the value
			// "s1:home:admin" under the key "user-home".
			updateHomePageInfo(token, hpInterface);

			// The save response is not processed beyond the default BasicCallback behaviour.
			dispatch.execute(new SaveCurrentUserPersonalSettingsAction(settings), new BasicCallback<>());
		}
	}

	/**
	 * 
	 * @param display {@link TabIconsPanel}
	 * @param from см. {@link From}
	 * @param pageNameProvider провайдер названий страниц
	 */
	@Inject
	public TabIconsPresenter(@Assisted TabIconsPanel display, @Assisted From from,
			@Assisted IPageNameProvider pageNameProvider,
			EventBus eventBus)
	{
		super(display, eventBus);
		this.pageNameProvider = pageNameProvider;
		this.from = from;
	}

	@Override
	protected void onBind()
	{
		// With no page-name provider, neither icon reacts to clicks.
		if(pageNameProvider == null)
		{
			return;
		}

		if (from == From.OPERATOR)
		{
			getDisplay().getFavoritesTool().addClickHandler(new FavoritesIconClickHandler());
		}

		// The settings object is a singleton, so setHomeClickable(false) must be called before
		// bind; a later change does not detach handlers that are already added.
		if (presenterSettings.isHomeClickable())
		{
			getDisplay().getHomeLinkIcon().addClickHandler(new HomeLinkIconClickHandler());
		}
	}

	/**
	 * Обновляет на клиенте информацию о домашней странице.
	 * 
	 * @param token токен места домашней страницы
	 * @param hpInterface интерфейс домашней страницы ("admin" или "operator")
	 */
	private native void updateHomePageInfo(String token, String hpInterface)
	/*-{
		localStorage.setItem("user-home", $wnd.currentSessionId + ":" + token + ":" + hpInterface);
	}-*/;
}
