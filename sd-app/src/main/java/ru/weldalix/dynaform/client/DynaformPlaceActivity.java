/*
 * Abstract base for dynaform place activities that collects, by field injection, the services they
 * commonly use: the dispatcher, metainfo services, event bus, message bundles, history controller,
 * the shared "context" page state, object service and metainfo utilities. It also offers
 * createBackButton to attach a previous-page link presenter to a holder. The fields are filled
 * only after construction, so they are not usable in a constructor.
 */
package ru.weldalix.dynaform.client;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;

import javax.inject.Inject;
import javax.inject.Named;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.IHasPrevPageLink;
import ru.weldalix.core.client.PrevPageLinkPresenter;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.activity.AsyncActivity;
import ru.weldalix.core.client.activity.DefaultActivityCheck;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ObjectService;
import ru.weldalix.core.client.utils.PageState;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.shared.MetainfoUtils;

public abstract class DynaformPlaceActivity<P extends ActivityPresenter<? extends Place>>
		extends AsyncActivity<P, DefaultActivityCheck>
{
	@Inject
	protected DispatchAsync dispatch;

	@Inject
	protected MetainfoServiceAsync metainfoService;

	@Inject
	protected MetainfoServiceSync metainfoServiceSync;

	@Inject
	protected EventBus eventBus;

	@Inject
	protected UserMessages messages;

	@Inject
	protected CommonMessages cmessages;

	@Inject
	protected UserAppHistoryController historyController;

	/**
	 * The singleton from DynaformGinModule.contextState, shared by all activities.
	 */
	@Inject
	@Named("context")
	protected PageState state;
	
	@Inject
	protected ObjectService objectService;

	@Inject
	protected MetainfoUtils metainfoUtils;

	@Inject
	private CoreGinjector.PrevPageLinkPresenterFactory prevPageLinkPresenterFactory;

	/**
	 * Makes a new PrevPageLinkPresenter on the holder's link on each call and binds it with the
	 * "back" message as caption and null as its second argument.
	 */
	protected void createBackButton(IHasPrevPageLink backLinkHolder)
	{
		PrevPageLinkPresenter backLinkPresenter = prevPageLinkPresenterFactory.create(backLinkHolder.getPrevPageLink());
		backLinkPresenter.bind(cmessages.back(), null);
	}
}
