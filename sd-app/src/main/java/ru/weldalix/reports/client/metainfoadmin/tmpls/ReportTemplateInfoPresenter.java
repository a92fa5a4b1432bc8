/*
 * Shows the property card of one report template, with edit and delete buttons above it. The owner
 * calls init with the template before bind. onBind then creates the two callbacks and builds the
 * toolbar, whose command parameters capture those callbacks and the template. It then adds the
 * property rows and fills them. After a successful edit, the refresh callback replaces the
 * template and refills the values and the toolbar. After a delete, the delete callback returns to
 * the templates list. Only non-system templates get file and script rows, yet setPropertiesValues
 * sets all five values every time.
 */
package ru.weldalix.reports.client.metainfoadmin.tmpls;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.CommonHtmlTemplates;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfoadmin.client.attributes.InfoDisplay;
import ru.weldalix.reports.client.common.ReportsMessages;
import ru.weldalix.reports.shared.ReportTemplate;

public class ReportTemplateInfoPresenter extends BasicPresenter<InfoDisplay>
{
  @Inject
  ReportsMessages messages;
  @Inject
  protected CommonMessages cmessages;
  @Inject
  ButtonFactory buttonFactory;
  @Inject
  CommonHtmlTemplates tmpls;

  @Inject
  PlaceController placeController;

  @Inject
  I18nUtil i18nUtil;

  /**
   * The named qualifier picks which kind of property is injected: title, description and code are
   * plain "text" rows.
   */
  @Inject
  @Named("text")
  HasProperties.Property<String> title;
  
  @Inject
  @Named("text")
  HasProperties.Property<String> description;
  
  @Inject
  @Named("text")
  HasProperties.Property<String> code;
  
  /**
   * This is the "htmlText" kind because setPropertiesValues puts rendered HTML into it: either an
   * escaped title or a file-storage anchor.
   */
  @Inject
  @Named("htmlText")
  HasProperties.Property<String> reportFile;
  
  @Inject
  @Named("script")
  HasProperties.Property<String> script;
  
  /**
   * Both callbacks are created in onBind and must exist before initToolBar wraps them in command
   * parameters, or the buttons would carry null callbacks.
   */
  OnStartCallback<ReportTemplate> refreshCallback;
  OnStartCallback<Object> deleteCallback;

  private final ToolBarDisplayMediator<ReportTemplate> toolBar;

  /**
   * Set by init before binding and replaced by refreshCallback after an edit; bindProperties,
   * setPropertiesValues and initToolBar all read it without a null check.
   */
  ReportTemplate template;
  
  @Inject
  public ReportTemplateInfoPresenter(InfoDisplay display, EventBus eventBus)
  {
    super(display, eventBus);
    getDisplay().hideTitle();
    // The mediator wraps the display's toolbar now, but buttons are only added later, in
    // initToolBar during onBind.
    toolBar = new ToolBarDisplayMediator<ReportTemplate>(getDisplay().getToolBar());
    getDisplay().getToolBar().putUp();
  }
  
  public void init(ReportTemplate template)
  {
    this.template = template;
  }
  
  @Override
  public void refreshDisplay()
  {
    setPropertiesValues();
    // The current template is handed to the toolbar so its buttons work with the latest object
    // after an edit.
    toolBar.refresh(template);
  }
  
  @SuppressWarnings("unchecked")
  protected void bindProperties()
  {
    title.setCaption(cmessages.title()); 
    getDisplay().add(title);

    description.setCaption(cmessages.description()); 
    getDisplay().add(description);
    
    code.setCaption(cmessages.code());
    getDisplay().add(code);

    // System templates show only title, description and code; their file and script rows are never
    // added to the display.
    if (!template.isSystem())
    {
      reportFile.setCaption(cmessages.file());
      getDisplay().add(reportFile);
      
      script.setCaption(cmessages.script());
      getDisplay().add(script);
    }
    
    // Debug ids are assigned after the rows are added, so every injected property gets one even
    // when it was not displayed.
    ensureDebugIds();
  }

  @Override
  protected void onBind()
  {
    refreshCallback = new SafeOnStartBasicCallback<ReportTemplate>(getDisplay())
    {
      @Override
      protected void handleSuccess(ReportTemplate value)
      {
        // The edit command returns the updated template, which replaces the field before the card
        // is refilled from it.
        template = value;
        refreshDisplay();
      }
    };
    
    deleteCallback = new OnStartBasicCallback<Object>(getDisplay())
    {
      @Override
      protected void handleSuccess(Object value)
      {
        // After deletion the card has nothing left to show, so navigation goes back to the shared
        // list place.
        placeController.goTo(ReportTemplatesPlace.INSTANCE);
      }
    };
    
    // The toolbar is built first so it captures the callbacks created just above; refreshDisplay
    // then fills the rows that bindProperties added.
    initToolBar();
    bindProperties();
    refreshDisplay();
  }
   
  @Override
  protected void onUnbind()
  {
  }
  
  protected void setPropertiesValues()
  {
    title.setValue(i18nUtil.getLocalizedTitle(template)); 
    description.setValue(i18nUtil.getLocalizedDescription(template));
    code.setValue(template.getCode());
    DtObject tFile = template.getClientTemplateFile();
    // Starting from an escaped empty string means a template without a file shows an empty row
    // rather than a null value.
    SafeHtml html = SafeHtmlUtils.fromString("");
    if(null != tFile)
    {
      // A system template's file shows as escaped plain text. Other templates get an anchor built
      // from the file's title and UUID that points into file storage.
      html = template.isSystem() ? 
                SafeHtmlUtils.fromString(tFile.getTitle()) :
                tmpls.anchorFromFileStorage(tFile.getTitle(), tFile.getUUID());
    }
    reportFile.setValue(html.asString());
    
    // A template without a script gets a null value instead of failing on getBody.
    script.setValue(null == template.getScript() ? null : template.getScript().getBody());
  }

  private void addTool(String btn, String title, String cmd, CommandParam<ReportTemplate, ?> param)
  {
    // The factory result is cast to a button typed on ReportTemplate so the mediator can refresh
    // it with the template.
    toolBar.add((ButtonPresenter<ReportTemplate>) buttonFactory.create(btn, title, cmd, param));
  }

  private void ensureDebugIds()
  {
    DebugIdBuilder.ensureDebugId(title, "title");
    DebugIdBuilder.ensureDebugId(description, "description");
    DebugIdBuilder.ensureDebugId(code, "code");
    DebugIdBuilder.ensureDebugId(reportFile, "reportFile");
    DebugIdBuilder.ensureDebugId(script, "script");
  }

  private void initToolBar()
  {
    // Edit reports back through refreshCallback and delete through deleteCallback; each parameter
    // pairs its callback with the template held when the toolbar is built.
    CommandParam<ReportTemplate, ReportTemplate> param = new CommandParam<ReportTemplate, ReportTemplate>(template, refreshCallback);
    CommandParam<ReportTemplate, ?> delParam = new CommandParam<ReportTemplate, Object>(template, deleteCallback);
    addTool("edit", cmessages.edit(), "editReportTemplate", param);
    addTool("del", cmessages.delete(), "deleteReportTemplate", delParam);
    // Binding comes after both buttons are added so the mediator binds them together.
    toolBar.bind();
  }
}
