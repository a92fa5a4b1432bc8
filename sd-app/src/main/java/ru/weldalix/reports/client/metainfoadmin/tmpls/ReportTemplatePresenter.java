/*
 * Opens the card page for one report template. init only stores the place. onBind uses the
 * template carried in the place, or, when the place has none, fetches templates by the place's
 * code and takes the first. haveTemplate then sets the back link to the list, records this card in
 * the previous-link history, binds the info presenter as the page's only content and sets the
 * title. The info presenter is unbound along with this page.
 */
package ru.weldalix.reports.client.metainfoadmin.tmpls;

import com.google.common.collect.Iterables;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;

import java.util.Arrays;
import java.util.Collection;

import javax.inject.Inject;

import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.activity.PrevLinkContainer;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.ResourceCallback;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfoadmin.client.AdminTabDisplay;
import ru.weldalix.metainfoadmin.client.AdminTabPresenter;
import ru.weldalix.reports.client.common.ReportTemplatePlace;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.client.common.ReportsServiceAsync;
import ru.weldalix.reports.shared.ReportTemplate;

public class ReportTemplatePresenter extends AdminTabPresenter implements ActivityPresenter<ReportTemplatePlace>
{

  @Inject
  ReportsMessages messages;
  @Inject
  protected CommonMessages cmessages;

  @Inject
  ReportsServiceAsync reportsService;

  @Inject
  MetainfoUtils metainfoUtils;

  @Inject
  ReportTemplateInfoPresenter infoPresenter;

  @Inject
  PrevLinkContainer prevLinkContainer;

  @Inject
  PlaceController placeController;

  ReportTemplate template;
  private ReportTemplatePlace place;

  
  @Inject
  public ReportTemplatePresenter(AdminTabDisplay display, EventBus eventBus)
  {
    super(display, eventBus);
    // The tab strip is hidden because only one tab, the info card, is ever added.
    getDisplay().setTabsVisible(false);
  }
  
  @Override
  public void init(ReportTemplatePlace place)
  {
    this.place = place;
  }

  @Override
  public String mayStop()
  {
    return null;
  }

  @Override
  public void refreshDisplay()
  {
    getDisplay().refresh();
    // This reads template, so it works only after haveTemplate has set it.
    getDisplay().setTitle(metainfoUtils.getLocalizedValue(template.getTitle()));
  }

  @Override
  protected void onBind()
  {
    super.onBind();
    if(null != place.getTemplate())
    {
      haveTemplate(place.getTemplate());
    }
    else
    {
      // The code is wrapped in a one-element list because the service looks up templates by a
      // collection of codes.
      reportsService.getReportTemplates(Arrays.asList(place.getCode()),
        new ResourceCallback<Collection<ReportTemplate>>(cmessages)
      {
  
        @Override
        protected void handleSuccess(Collection<ReportTemplate> templates)
        {
          // Because of the default argument, an empty result yields null instead of throwing. If
          // several templates come back, only the first is used.
          haveTemplate(Iterables.get(templates, 0, null));
        }
      });
    }
  }

  @Override
  protected void onUnbind()
  {
    infoPresenter.unbind();
  }

  private void haveTemplate(ReportTemplate template)
  {
    this.template = template;
    String title = metainfoUtils.getLocalizedValue(template.getTitle());
    prevPageLinkPresenter.bind(messages.toTemplateList(), ReportTemplatesPlace.INSTANCE);
    // This card's title and current place are pushed so later pages can offer a link back here.
    prevLinkContainer.pushPlace(messages.toReportTemplateCard(title), placeController.getWhere());
    infoPresenter.init(template);
    infoPresenter.bind();
    // The third argument is built from the code, so a template with code "act" gets
    // "report-template-act".
    getDisplay().addTabDisplay("", infoPresenter.getDisplay(), "report-template-" + template.getCode());
    refreshDisplay();
  }
}
