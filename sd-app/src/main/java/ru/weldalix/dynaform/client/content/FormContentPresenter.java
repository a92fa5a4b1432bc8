/*
 * Presents a form: binding shows the form's localized caption and width, then asks the content
 * factory to build the presenter for the form's layout asynchronously. When that build succeeds,
 * the new layout presenter takes the place of the previous one, which is unbound, and a tab-order
 * update with focus reset is fired on the event bus of the context given to init. init must run
 * before bind, because onBind reads the content, the decorated context and the layout callback
 * that init sets. Error text goes through the display and is cleared whenever an action starts.
 */
package ru.weldalix.dynaform.client.content;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.Place;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.ContentPresenter;
import ru.weldalix.core.client.content.ContextualCallback;
import ru.weldalix.core.client.content.ErrorAndAttentionMessageHandler;
import ru.weldalix.core.client.content.toolbar.actions.StartActionEvent;
import ru.weldalix.core.client.content.toolbar.actions.StartActionEventHandler;
import ru.weldalix.core.client.events.UpdateTabOrderEvent;
import ru.weldalix.core.client.forms.FormBasePresenter;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.forms.UpdateTabOrderHandler;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.DynaformContentFactory;
import ru.weldalix.dynaform.client.actioncommand.FormContext;
import ru.weldalix.dynaform.client.actioncommand.FormContextDecorator;
import ru.weldalix.dynaform.client.events.NecessaryFieldNotPresentEvent;
import ru.weldalix.dynaform.client.events.NecessaryFieldNotPresentHandler;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.Form;

/**
 * Presenter of content for form
 ***/
public class FormContentPresenter extends FormBasePresenter<FormContentDisplay>
	implements
	ContentPresenter<Form, DynaContext>,
	NecessaryFieldNotPresentHandler,
	ErrorAndAttentionMessageHandler,
	UpdateTabOrderHandler,
	StartActionEventHandler,
	ActivityPresenter<Place>
{
	@Inject
	DynaformContentFactory factory;

	@Inject
	MetainfoUtils metainfoUtils;

	@Inject
	MetainfoServiceAsync metainfoService;

	@Inject
	CommonMessages messages;

	@Inject
	ComputableOnFormPropertyController computablePropertyController;

	@Inject
	public FormContentPresenter(@Assisted FormContentDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	@Override
	public void addErrorMessage(SafeHtml message)
	{
		getDisplay().getErrorMessage().setHTML(message.asString());
	}

	@Override
	public Form getContent()
	{
		return content;
	}

	@Override
	public DynaContext getContext()
	{
		return context;
	}

	@Override
	public void init(Form content, DynaContext context)
	{
		this.content = content;
		// The stored context is a decorator over the given one that also holds this presenter;
		// getContext returns it and the layout is built with it, while the computable-property
		// controller gets the undecorated context.
		this.context = new FormContextDecorator((FormContext)context, this);

		computablePropertyController.setContext((FormContext)context, false);

		// Created once here so every layout build started from onBind reports to the same
		// callback; inside it, context is the init parameter, not the decorated field.
		layoutPresenterCallback = new ContextualCallback<LayoutContentPresenter>(context)
		{
			@Override
			protected void handleSuccess(LayoutContentPresenter preseneter)
			{
				// replaceContent hands back the presenter it displaced, null on the first build,
				// and only a real one is unbound.
				Presenter old = replaceContent(preseneter);
				if (old != null)
					old.unbind();
				// Fired with true so the tab order is recomputed for the new layout's widgets and
				// focus is reset.
				context.getEventBus().fireEvent(new UpdateTabOrderEvent(true));
			}
		};
	}

	@Override
	public void init(Place place) {}

	@Override
	public String mayStop()
	{
		return null;
	}

	@Override
	public void onNecessaryFieldNotPresent(NecessaryFieldNotPresentEvent event)
	{
		getDisplay().showNotPresentFieldsError(event.getNotPresentFields());
	}

	@Override
	public void onStartAction(StartActionEvent event)
	{
		// Starting any action clears the error text that addErrorMessage set.
		getDisplay().getErrorMessage().clear();

	}

	@Override
	public void onTabOrderUpdate(UpdateTabOrderEvent event)
	{
		TabOrderHelper.updateTabOrder(getDisplay(), event.isResetFocus());
	}

	@Override
	protected void onBind()
	{
		super.onBind();
		// Necessary-field and start-action events come from the injected event bus, while
		// tab-order updates are taken from the context's own bus; all three registrations go
		// through registerHandler.
		registerHandler(eventBus.addHandler(NecessaryFieldNotPresentEvent.getType(), this));
		registerHandler(eventBus.addHandler(StartActionEvent.getType(), this));

		registerHandler(context.getEventBus().addHandler(UpdateTabOrderEvent.getType(), this));

		String caption = metainfoUtils.getLocalizedValue(getContent().getCaption());
		getDisplay().setCaptionText(caption);
		getDisplay().setWidth(getContent().getWidth());

		// The build is asynchronous, so the layout appears only when layoutPresenterCallback
		// succeeds.
		factory.build(getContent().getLayout(), getContext(), layoutPresenterCallback);

	}

	private DynaContext context; // context, where this contentPresenter is applied

	private Form content;// form, what is represented by this contentPresenter

	private AsyncCallback<LayoutContentPresenter> layoutPresenterCallback;
}
