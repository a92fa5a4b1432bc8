/*
 * Drives the report template page. On bind it builds a report context from the loaded template,
 * sets the title, the back link and an "add" button, attaches the instance columns, and connects
 * the async instance provider to the table. Each time a page of instances loads, instances still
 * being built are collected and a polling service is started. That service refreshes the table
 * when the server reports a change. Polling stops on unbind. init must run before binding, because
 * binding reads the place.
 */
package ru.weldalix.reports.client.dynaform.template;

import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.view.client.RangeChangeEvent;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;

import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.PrevPageLinkPresenter;
import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.client.activity.AbstractPlace;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.comet.simple.PollingCometService;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.utils.SuccessReadyState;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.reports.client.common.ReportTemplatePlace;
import ru.weldalix.reports.client.dynaform.report.ReportDynaContext;
import ru.weldalix.reports.client.dynaform.report.ReportDynaContextImpl;
import ru.weldalix.reports.client.dynaform.template.columns.ReportInstanceColumns;
import ru.weldalix.reports.client.dynaform.template.dao.ReportInstancesAsyncDataProvider;
import ru.weldalix.reports.client.dynaform.template.dao.ReportTemplatePresenterAsyncDao;
import ru.weldalix.reports.client.dynaform.template.dao.ReportsLoadedEvent;
import ru.weldalix.reports.client.dynaform.template.dao.ReportsLoadedEventHandler;
import ru.weldalix.reports.client.dynaform.template.forms.ReportTemplateFormsGinModule;
import ru.weldalix.reports.shared.ReportSettings;
import ru.weldalix.reports.shared.dispatch.HasNewReportInstancesAction;

public class ReportTemplatePresenter extends BasicPresenter<ReportTemplateDisplay> implements
		ActivityPresenter<ReportTemplatePlace>, ReportsLoadedEventHandler
{
	@Inject
	public ReportTemplatePresenter(ReportTemplateDisplay display, @Named("new") EventBus eventBus,
			CoreGinjector.PrevPageLinkPresenterFactory prevPageLinkPresenterFactory)
	{
		super(display, eventBus);
		// The back-link presenter wraps the display's previous-page link; it is bound later, in
		// initPrevLink.
		this.prevLinkPresenter = prevPageLinkPresenterFactory.create(display.getPrevPageLink());
		// The mediator collects the buttons that initToolBar adds and renders them into the
		// display's toolbar.
		this.toolBar = new ToolBarDisplayMediator<ButtonToolBarDisplay>(display.getToolbar());
	}

	@Override
	public void init(ReportTemplatePlace place)
	{
		// Only stores the place; onBind reads it later for the template, the subject, the tab and
		// the code.
		this.place = place;
	}

	@Override
	public String mayStop()
	{
		return null;
	}

	@Override
	public void onReportsLoaded(ReportsLoadedEvent event)
	{
		// Runs after each load of instance rows, so the polling set is rebuilt from the page just
		// shown.
		List<SimpleDtObject> reports = event.getReports();
		Set<String> inProgress = Sets.newHashSet();
		for (SimpleDtObject report : reports)
		{
			// Boolean.TRUE.equals counts a missing or null flag as not in progress.
			if (Boolean.TRUE.equals(report.get("inProgress")))
			{
				inProgress.add(report.getUUID());
			}
		}
		// With nothing in progress the method returns early, and any polling already running keeps
		// going. Example: of three rows with one in progress, the set holds one UUID and polling
		// restarts for it.
		if (inProgress.isEmpty())
		{
			return;
		}
		startComet(inProgress);
	}

	@Override
	public void refreshDisplay()
	{
		super.refreshDisplay();
		// Firing a range change for the current visible range makes the async provider reload that
		// same page of instances.
		RangeChangeEvent.fire(display.getTable(), display.getTable().getVisibleRange());
		getDisplay().refresh();
	}

	@Override
	protected void loadData(SuccessReadyState readyState)
	{
		// The template and subject come from the dao; registering the load ties this presenter's
		// ready state to it.
		registerData(dao.load(readyState));
	}

	@Override
	protected void onBind()
	{
		// Runs first: it copies the template into the place, which initTitle reads, and creates
		// the context that initToolBar hands to the add handler.
		initContext();

		registerHandler(eventBus.addHandler(PresenterCommandEvent.getType(), this));
		// ReportsLoadedEvent arrives on the instance provider's own event bus, not on the
		// presenter's bus.
		registerHandler(reportsDao.getEventBus().addHandler(ReportsLoadedEvent.getType(), this));

		initTitle();
		initPrevLink();
		initToolBar();

		// Columns are added before the provider is attached, so the first rows render with every
		// column present.
		columns.initTable(display.getTable(), eventBus);
		reportsDao.addDataDisplay(display.getTable());

		display.refresh();
	}

	@Override
	protected void onUnbind()
	{
		// Polling is stopped before the base class releases its handlers, so no refresh runs for
		// an unbound view.
		stopComet();
		super.onUnbind();
	}

	/**
	 * Each bind gets a new context with default report settings and the template just loaded.
	 */
	private void initContext()
	{
		context = new ReportDynaContextImpl(eventBus);
		context.setSettings(new ReportSettings());
		context.setTemplate(dao.getTemplate());
		place.setTemplate(dao.getTemplate());
	}

	private void initPrevLink()
	{
		AbstractPlace prevPlace = new UserPlace(place.getSubjectUUID());
		// The tab parameter is copied only when the place has one, so the user page reopens on the
		// same tab.
		prevPlace = place.getTab() == null ? prevPlace : prevPlace.put("tab", place.getTab());
		prevLinkPresenter.bind(dao.getSubject().getTitle(), prevPlace);
	}

	private void initTitle()
	{
		display.setTitle(metainfoUtils.getLocalizedValue(place.getTemplate().getTitle()));
	}

	private void initToolBar()
	{
		// The add button's click handler receives the report context built in initContext.
		toolBar.add(buttonFactory.create("add", cmessages.add(), addReportCHFactory.create(context)));
		toolBar.bind();
	}

	/**
	 * Polls the server while the given report instances are being built and refreshes the list on change
	 */
	private void startComet(Set<String> inProgress)
	{
		// Stopping first keeps a single poller active when several loads each find instances in
		// progress.
		stopComet();
		// The request names the template code and the UUIDs still being built.
		HasNewReportInstancesAction action = new HasNewReportInstancesAction(place.getCode(), inProgress);
		comet = cometProvider.get();
		// A successful poll goes to refreshDisplay, which reloads the page and so starts another
		// onReportsLoaded pass.
		comet.init(refreshDisplay, action);
		comet.start();
	}

	private void stopComet()
	{
		// comet is null until the first startComet; once set, it is not cleared, so a later call
		// stops the same service again.
		if (comet != null)
		{
			comet.stop();
		}
	}

	/**
	 * Inner class so that a poll result can call the presenter's refreshDisplay directly.
	 */
	private class RefreshInstancesCallback extends BasicCallback<Void>
	{
		@Override
		public void handleSuccess(Void result)
		{
			refreshDisplay();
		}
	}

	@Inject
	private ReportTemplateFormsGinModule.AddReportClickHandlerFactory addReportCHFactory;
	@Inject
	private ButtonFactory buttonFactory;
	@Inject
	private MetainfoUtils metainfoUtils;
	@Inject
	private CommonMessages cmessages;
	@Inject
	private Provider<PollingCometService> cometProvider;
	/**
	 * Each startComet call takes a new service from cometProvider.
	 */
	private PollingCometService comet;
	private ReportTemplatePlace place;
	private PrevPageLinkPresenter prevLinkPresenter;
	private ToolBarDisplayMediator<ButtonToolBarDisplay> toolBar;
	@Inject
	private ReportInstanceColumns columns;
	@Inject
	private ReportTemplatePresenterAsyncDao dao;
	@Inject
	private ReportInstancesAsyncDataProvider reportsDao;
	private RefreshInstancesCallback refreshDisplay = new RefreshInstancesCallback();
	private ReportDynaContext context;
}
