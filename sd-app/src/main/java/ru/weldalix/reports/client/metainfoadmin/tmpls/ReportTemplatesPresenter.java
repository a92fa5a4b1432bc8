/*
 * Page presenter for the list of report templates. Binding binds the table presenter, puts its
 * display in as the only tab, hides the tab strip and sets the page title. Unbinding unbinds the
 * table presenter again.
 */
package ru.weldalix.reports.client.metainfoadmin.tmpls;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.BaseAdminTabPresenter;
import ru.weldalix.reports.client.common.ReportsMessages;

/**
 * Презентер страницы "Печатные формы и шаблоны отчетов"
 */
public class ReportTemplatesPresenter extends BaseAdminTabPresenter<AdminTabDisplay> implements ActivityPresenter<ReportTemplatesPlace>
{
  @Inject
  ReportTemplatesTablePresenter tablePresenter;
  
  @Inject
  ReportsMessages messages;
  
  @Inject
  public ReportTemplatesPresenter(AdminTabDisplay display, EventBus eventBus)
  {
    super(display, eventBus);
  }
  
  @Override
  public void init(ReportTemplatesPlace place)
  {
  }

  @Override
  public String mayStop()
  {
    return null;
  }
  
  @Override
  protected void onBind()
  {
    // The base class binds first, then the table presenter is bound so its display exists before
    // being added as a tab.
    super.onBind();
    tablePresenter.bind();
    display.addTabDisplay("", tablePresenter.getDisplay(), "ReportTemplates");
    display.setTabsVisible(false);
    display.setTitle(messages.reportTemplatesAndPrintingForms());
  }

  @Override
  protected void onUnbind()
  {
    super.onUnbind();
    // The table presenter is unbound here because this page bound it in onBind.
    tablePresenter.unbind();
  }

}
