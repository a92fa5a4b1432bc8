/*
 * Presenter for the current place that fetches its publisher component from the server and shows
 * it as a child. Binding triggers refreshAsync, which sends a GetPublisherAction holding a
 * PlaceDto of the current place. When the reply arrives, it replaces the previous child with a
 * newly built PublisherPresenter. refreshAsync and onUnbind share the current child's
 * registration. The presenter registers itself with ComponentPresenters when constructed and
 * removes itself on unbind.
 */
package ru.weldalix.guic.client;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.user.client.rpc.AsyncCallback;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.DisplayHolder;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.guic.client.components.PublisherPresenter;
import ru.weldalix.guic.client.factory.ComponentPresenterFactory;
import ru.weldalix.guic.shared.dispatch.ComponentDto;
import ru.weldalix.guic.shared.dispatch.GetPublisherAction;

public class PlacePresenter extends BasicPresenter<DisplayHolder> implements ActivityPresenter<Place>, HasRefreshAsync
{
	@Inject
	private PlaceDtoFactory placeDtoFactory;

	@Inject
	private DispatchAsync dispatch;

	@Inject
	private ComponentPresenterFactory factory;

	/**
	 * Registration of the current publisher child; it stays null until the first reply arrives.
	 */
	private PresenterRegistration registration;

	private ComponentPresenters holder;

	@Inject
	public PlacePresenter(DisplayHolder display, EventBus eventBus, ComponentPresenters holder)
	{
		super(display, eventBus);
		this.holder = holder;
		this.holder.setPlacePresenter(this);
	}

	@Override
	public void init(Place place)
	{
	}

	@Override
	public String mayStop()
	{
		return null;
	}

	@Override
	public void refreshAsync(AsyncCallback<Void> callback)
	{
		GetPublisherAction action = new GetPublisherAction();
		action.setPlace(placeDtoFactory.create());
		dispatch.execute(action, new CallbackDecorator<ComponentDto, Void>(callback)
		{
			@Override
			protected Void apply(ComponentDto dto)
			{
				// Unregisters the previous child before creating the new one, so the field always
				// tracks only the newest child.
				if(registration != null)
				{
					registration.unregister();
				}
				// The cast expects the factory to return a PublisherPresenter for this component;
				// any other presenter type throws ClassCastException here.
				PublisherPresenter presenter = (PublisherPresenter)factory.create(dto.getComponent(), dto.getEnvironment());
				presenter.bind();
				display.add(presenter.getDisplay());
				registration = registerChildPresenter(presenter);
				// Void permits only null as a result.
				return null;
			}
		});
	}

	@Override
	protected void onBind()
	{
		// Starts the first load as soon as the presenter is bound.
		refreshAsync(new BasicCallback<Void>());
	}

	@Override
	protected void onUnbind()
	{
		super.onUnbind();
		if(registration != null)
			registration.unregister();
		// Clears the slot set in the constructor, so ComponentPresenters stops handing out this
		// unbound presenter.
		this.holder.setPlacePresenter(null);
	}

}
