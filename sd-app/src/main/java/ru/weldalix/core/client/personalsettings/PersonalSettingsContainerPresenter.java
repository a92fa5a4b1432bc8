/*
 * Loads the list of available personal settings and the current user's saved settings in one
 * batch, wraps them in a PersonalSettingsContext, and builds one sub-presenter per factory, adding
 * each sub-view to the container. Only after that does it register itself as the view's action
 * handler, so save and cancel work on a filled context. Saving copies the context's current values
 * into the user's settings and sends them to the server. On success it flags a page reload and
 * returns to the previous place. Cancelling returns without saving.
 */
package ru.weldalix.core.client.personalsettings;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.place.shared.PlaceController;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;

import java.util.ArrayList;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.core.client.ContextPresenter;
import ru.weldalix.core.client.SecurityHelper;
import ru.weldalix.core.client.activity.ActivityParams;
import ru.weldalix.core.client.activity.PrevLinkContainer;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.personalsettings.PersonalSettingsGinModule.PersonalSettingsPresenterFactory;
import ru.weldalix.core.shared.dispatch.GetAllPersonalSettingsAction;
import ru.weldalix.core.shared.dispatch.GetAllPersonalSettingsResponse;
import ru.weldalix.core.shared.dispatch.GetUserPersonalSettingsAction;
import ru.weldalix.core.shared.dispatch.GetUserPersonalSettingsResponse;
import ru.weldalix.core.shared.dispatch.SaveCurrentUserPersonalSettingsAction;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.personalsettings.PersonalSettings;

/**
 * Представляет контейнер настроек пользователя. Для каждой настройки
 * создаётся своё подпредставление, видимое пользователю.
 */
@SuppressWarnings("cast")
public class PersonalSettingsContainerPresenter extends
		ContextPresenter<PersonalSettingsPlace, PersonalSettingsContainerDisplay> implements
		PersonalSettingsContainerActionHandler
{
	@Inject
	@Named("personalSettingsPresenters")
	ArrayList<PersonalSettingsPresenterFactory<?>> presenterFactories;

	@Inject
	@Named("superUserPersonalSettingsPresenters")
	ArrayList<PersonalSettingsPresenterFactory<?>> superUserPresenterFactories;
	
	@Inject
	DispatchAsync dispatch;

	@Inject
	PlaceController placeController;

	@Inject
	@Named("defaultPlace")
	Provider<Place> defaultPlaceProvider;

	@Inject
	ActivityParams activityParams;

	@Inject
	PersonalSettingsService settingsService;

	@Inject
	SecurityHelper securityHelper;

	@Inject
	PrevLinkContainer prevLinkContainer;

	/**
	 * Holds the user's settings as loaded in onBind. It is null before that, or if the server
	 * returned none, and in that case onSave builds a new object.
	 */
	PersonalSettings personalSettings;

	/**
	 * The same context instance is handed to every sub-presenter created in onBind, and onSave
	 * reads the current values from it, so it must exist before saving.
	 */
	private PersonalSettingsContext settings;

	@Inject
	public PersonalSettingsContainerPresenter(PersonalSettingsContainerDisplay display, EventBus eventBus,
			@Assisted PersonalSettingsPlace context)
	{
		super(display, eventBus, context);
	}

	@Override
	public void onCancel()
	{
		placeController.goTo(getPlaceToGoBack());
	}

	@Override
	public void onSave()
	{
		if (personalSettings == null)
		{
			personalSettings =
					new PersonalSettings(settings.getCurrentThemeAdmin(), settings.getCurrentThemeOperator(), settings
							.getCurrentLocale());
		}
		else
		{
			personalSettings.setLocale(settings.getCurrentLocale());
			personalSettings.setThemeAdmin(settings.getCurrentThemeAdmin());
			personalSettings.setThemeOperator(settings.getCurrentThemeOperator());
		}
		// The time zone is set after both branches because the PersonalSettings constructor above
		// takes only the two themes and the locale.
		personalSettings.setTimeZoneId(settings.getCurrentTimeZoneId());
		dispatch.execute(new SaveCurrentUserPersonalSettingsAction(personalSettings),
				new BasicCallback<SimpleResult<Void> >(getDisplay())
		{
			@Override
			protected void handleSuccess(SimpleResult<Void> response)
			{
				// Marks the page for reload before navigating back to the previous or default
				// place.
				activityParams.setPageReload(true);
				placeController.goTo(getPlaceToGoBack());
			}
		});
	}

	@Override
	@SuppressWarnings("rawtypes")
	protected void onBind()
	{
		// With ROLLBACK, an exception in either action aborts the batch. Results are read back by
		// position, 0 for all settings and 1 for the user's, which matches the order given here.
		BatchAction batch =
				new BatchAction(BatchAction.OnException.ROLLBACK, new GetAllPersonalSettingsAction(),
						new GetUserPersonalSettingsAction(securityHelper.getCurrentUser().getUUID()));
		dispatch.execute(batch, new BasicCallback<BatchResult>()
		{
			@Override
			protected void handleSuccess(BatchResult response)
			{
				GetAllPersonalSettingsResponse allSettings =
						response.getResult(0, GetAllPersonalSettingsResponse.class);
				personalSettings =
						response.getResult(1, GetUserPersonalSettingsResponse.class).getSettings();
				settings =
						new PersonalSettingsContext(allSettings.getThemes(), settingsService
								.getCurrentLanguage(personalSettings), settingsService
								.getCurrentThemeAdmin(personalSettings), settingsService
								.getCurrentThemeOperator(personalSettings));
				settings.setCurrentTimeZoneId(settingsService.getCurrentTimeZoneId(personalSettings));
				// Admins get the super-user factory list and other users get the standard one;
				// each presenter is bound before its display is added to the container.
				for (PersonalSettingsPresenterFactory presenterFactory : getPresenterFactories())
				{
					Presenter presenter = presenterFactory.create(settings);
					presenter.bind();
					getDisplay().addSettingDisplay2Container(presenter.getDisplay());
				}
				getDisplay().setActionHandler(PersonalSettingsContainerPresenter.this);
			}
		});
	}

	private Place getPlaceToGoBack()
	{
		// When no previous place is recorded, navigation falls back to the injected default place.
		Place result = prevLinkContainer.getPreviousPlace();
		if (result == null)
		{
			result = defaultPlaceProvider.get();
		}
		return result;
	}

	/** Возвращает настройки в зависимости от типа пользователя */
	private ArrayList<PersonalSettingsPresenterFactory<?>> getPresenterFactories()
	{
		if (securityHelper.getCurrentUser().isAdmin())
			return superUserPresenterFactories;
		else
			return presenterFactories;
	}
}
