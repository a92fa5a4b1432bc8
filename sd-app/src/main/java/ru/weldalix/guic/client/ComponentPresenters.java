/*
 * Holds the client's current presenters in one singleton: fixed slots for the form, place and
 * publisher presenters, plus a map of presenters keyed by a string id. register() adds a presenter
 * to the map and attaches an unbind command, so unbinding that presenter removes its own entry.
 * The presenters fill and clear their own slots; PlacePresenter, for example, does so in its
 * constructor and in onUnbind.
 */
package ru.weldalix.guic.client;

import com.google.gwt.user.client.Command;

import java.util.HashMap;

import javax.inject.Singleton;

import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.guic.client.components.FormPresenter;
import ru.weldalix.guic.client.components.PublisherPresenter;

@Singleton
public class ComponentPresenters
{
	/**
	 * Unbind hook created for each registration; it remembers the id and the presenter it was
	 * created for.
	 */
	private class UnregisterPresenterCommand implements Command
	{
		String fqn;

		Presenter presenter;

		UnregisterPresenterCommand(String fqn, Presenter presenter)
		{
			this.fqn = fqn;
			this.presenter = presenter;
		}

		@Override
		public void execute()
		{
			// Removes only if this presenter is still the one registered under the id, so a
			// presenter registered later under the same id stays.
			if (presenters.get(fqn) == presenter)
			{
				presenters.remove(fqn);
			}
		}

	}

	private FormPresenter formPresenter;

	private PlacePresenter placePresenter;

	private HashMap<String, Presenter> presenters = new HashMap<String, Presenter>();

	private PublisherPresenter publisherPresenter;

	public FormPresenter getFormPresenter()
	{
		return formPresenter;
	}

	public PlacePresenter getPlacePresenter()
	{
		return placePresenter;
	}

	/**
	 * Unchecked cast to the caller's type. An unknown id returns null, and a wrong T fails with
	 * ClassCastException where the result is assigned.
	 */
	@SuppressWarnings("unchecked")
	public <T extends Presenter> T getPresenter(String fqn)
	{
		return (T)presenters.get(fqn);
	}

	public PublisherPresenter getPublisherPresenter()
	{
		return publisherPresenter;
	}

	public void register(String fqn, Presenter presenter)
	{
		// Registering a second presenter under the same id replaces the first one in the map; the
		// first presenter's unbind command then leaves the newer entry in place.
		presenters.put(fqn, presenter);
		presenter.addUnbindCommand(new UnregisterPresenterCommand(fqn, presenter));
	}

	public void setFormPresenter(FormPresenter formPresenter)
	{
		this.formPresenter = formPresenter;
	}

	public void setPlacePresenter(PlacePresenter placePresenter)
	{
		this.placePresenter = placePresenter;
	}

	public void setPublisherPresenter(PublisherPresenter publisherPresenter)
	{
		this.publisherPresenter = publisherPresenter;
	}

}
