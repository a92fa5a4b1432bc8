/*
 * Builds the table of report templates, with an add button above it and edit and delete icon
 * columns on each row. Rows come from ReportTemplatesAsyncDataProvider, which the constructor
 * attaches to the table. refreshDisplay re-requests the current range with cleared data so the
 * provider reloads. Every command created here gets refreshCallback, so any successful add, edit
 * or delete reloads the table. Clicking a description opens the template card place built from
 * that row's object.
 */
package ru.weldalix.reports.client.metainfoadmin.tmpls;

import com.google.common.base.Function;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.cellview.client.RowStyles;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumn;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.metainfoadmin.client.TableDisplay;
import ru.weldalix.reports.client.common.ReportTemplatePlace;
import ru.weldalix.reports.client.common.ReportTemplatesAsyncDataProvider;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.client.metainfoadmin.list.columns.DescriptionColumn;
import ru.weldalix.reports.client.metainfoadmin.list.columns.TemplateFileColumn;
import ru.weldalix.reports.shared.ReportTemplate;

/**
 * Презентер таблицы "Печатные формы и шаблоны отчетов"
 */
public class ReportTemplatesTablePresenter extends BasicPresenter<TableDisplay<ReportTemplate>>
{
  @Inject
  ButtonFactory buttonFactory;
  
  @Inject
  CommandFactory commandFactory;
  
  @Inject
  ReportsMessages messages;

  @Inject
  protected CommonMessages cmessages;
  
  @Inject
  WidgetResources resources;

  @Inject 
  PlaceController placeController;
  
  @Inject LinkToPlaceColumn<ReportTemplate> titleColumn;
  
  @Inject
  DescriptionColumn descriptionColumn;
  
  @Inject
  TemplateFileColumn templateFileColumn;

  @Inject
  I18nUtil i18nUtil;
  
  ToolBarDisplayMediator<ReportTemplate> toolBar;
  
  
  /**
   * Field initializers run after the super constructor call, so getDisplay() already returns the
   * injected display here.
   */
  protected OnStartCallback refreshCallback = new SafeOnStartBasicCallback(getDisplay())
  {
    @Override
    protected void handleSuccess(Object value)
    {
      refreshDisplay();
    }
  };
  
  /**
   * Attached only to the description column; it passes the whole row object into the new
   * ReportTemplatePlace.
   */
  protected FieldUpdater<ReportTemplate, String> goToTemplateCard = new FieldUpdater<ReportTemplate, String>()
  {
    @Override
    public void update(int index, ReportTemplate object, String value)
    {
      placeController.goTo(new ReportTemplatePlace(object));
    }
  };
  
  @Inject
  public ReportTemplatesTablePresenter(TableDisplay<ReportTemplate> display, EventBus eventBus, ReportTemplatesAsyncDataProvider asyncDataProvider)
  {
    super(display, eventBus);
    // The provider is attached in the constructor, so the table is fed as soon as it is shown,
    // before any refresh.
    asyncDataProvider.addDataDisplay(display.getTable());
  }

  @Override
  public void refreshDisplay()
  {
    super.refreshDisplay();
    // toolBar is created in initToolBar during onBind, so refreshDisplay must not run before
    // binding.
    toolBar.refresh();
    // Re-setting the same range with the force flag set fires a range change even though nothing
    // moved, so the provider fetches the rows again.
    getDisplay().getTable().setVisibleRangeAndClearData(getDisplay().getTable().getVisibleRange(), true);
  }
  
  protected void initTable()
  {
    // The title column shows the localized title rather than a raw field.
    titleColumn.setRenderFunction(new Function<ReportTemplate, String>()
    {
      @Override
      public String apply(ReportTemplate template)
      {
        return i18nUtil.getLocalizedTitle(template);
      }
    });
    getDisplay().getTable().addColumn(titleColumn, cmessages.title());
    
    descriptionColumn.setFieldUpdater(goToTemplateCard);
    getDisplay().getTable().addColumn(descriptionColumn, cmessages.description());
    
    getDisplay().getTable().addColumn(templateFileColumn, cmessages.file());

    // Each call makes a separate column with one command; the varargs parameter would allow
    // several commands per column.
    addActionColumn(resources.tables().tableRowIcons(), "editReportTemplate");
    addActionColumn(resources.tables().tableRowIcons(), "deleteReportTemplate");

    getDisplay().getTable().setRowStyles(new RowStyles<ReportTemplate>()
    {
      @Override
      public String getStyleNames(ReportTemplate row, int rowIndex)
      {
        return resources.tables().tableRow();
      }
    });
  }
  
  protected void initToolBar()
  {
    toolBar = new ToolBarDisplayMediator<ReportTemplate>(getDisplay().getToolBar());
    getDisplay().getToolBar().compactAndPutUp();
    // The add command works on no existing row, so the parameter's object is null.
    CommandParam<ReportTemplate, Void> param = new CommandParam<ReportTemplate, Void>(null, refreshCallback);
      toolBar.add((ButtonPresenter<ReportTemplate>) buttonFactory.create("add", messages.addTemplate(),
        "addReportTemplate", param));
    toolBar.bind();
  }

  
  @Override
  protected void onBind()
  {
    // The display's block title is hidden before the toolbar and columns are built.
    getDisplay().getBlockTitle().setVisible(false);
    // The toolbar must exist before refreshDisplay can refresh it.
    initToolBar();
    initTable();
  }

  @SuppressWarnings({"unchecked", "rawtypes"})
  private void addActionColumn(String style, String...commands)
  {
    // Row commands also get refreshCallback, so an edit or delete from a row reloads the table.
    CommandParam<ReportTemplate, Void> param = new CommandParam<ReportTemplate, Void>(null, refreshCallback);
    CommandMultiImageColumn<ReportTemplate> column = new CommandMultiImageColumn<ReportTemplate>();
    // The double cast through a raw Map converts the factory's result to the string-keyed command
    // map that init expects.
    column.init((Map<String, BaseCommand<ReportTemplate, ?>>) (Map) commandFactory.create(param, commands));
    column.setCellStyleNames(style);
    getDisplay().getTable().addColumn(column, "");
  }
}
