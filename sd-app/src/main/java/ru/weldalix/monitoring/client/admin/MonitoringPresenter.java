/*
 * Builds the monitoring tab of the admin page, which shows the alert processor rule panel as its
 * one sub-tab. Binding the tab binds the child presenter and adds its display. Unbinding the tab
 * unbinds the child.
 */
package ru.weldalix.monitoring.client.admin;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.admin.client.MonitoringPlace;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.BaseAdminTabPresenter;
import ru.weldalix.monitoring.client.admin.alert.AlertProcessorRulePresenter;

/**
 * Presenter-класс вкладки мониторинга на странице администрирования.
 *
 */ 
public class MonitoringPresenter extends BaseAdminTabPresenter<AdminTabDisplay> implements ActivityPresenter<MonitoringPlace>
{
    /**
     * GIN injects these fields after the constructor returns, so onBind can use them but the
     * constructor cannot.
     */
    @Inject
    AdminMessages adminMessages;

    @Inject
    AlertProcessorRulePresenter alertProcessorPresenter;

    /**
     * Конструктор.
     * @param display интерфейс для отображения виджета администрирования
     * @param eventBus шина событий
     */
	@Inject
	public MonitoringPresenter(AdminTabDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	/**
	 * Nothing is taken from the place, so the tab content does not depend on it.
	 */
	@Override
	public void init(MonitoringPlace place)
	{

	}

	@Override
	public String mayStop()
	{
		return null;
	}

    /**
     * @see ru.weldalix.metainfoadmin.client.BaseAdminTabPresenter#onBind()
     */
    @Override
    protected void onBind()
    {
        super.onBind();
        // The child is bound before its display is added, so its own onBind has already set its
        // title and requested the rule.
        alertProcessorPresenter.bind();
        getDisplay().setTitle(adminMessages.monitoringSystem());
        getDisplay().addTabDisplay("", alertProcessorPresenter.getDisplay(), "alertProcessorRule");
    }

    /**
     * @see ru.weldalix.metainfoadmin.client.BaseAdminTabPresenter#onUnbind()
     */
    @Override
    protected void onUnbind()
    {
        alertProcessorPresenter.unbind();
    }
}
