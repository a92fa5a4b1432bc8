/*
 * Presents the configurations table: a title link column, then one image command column per
 * command code, plus a toolbar with an add button. The display is created by a factory around the
 * data provider. refreshDisplay fires a range change so the provider reloads the list. onBind must
 * fill the icon maps before building columns, because each column looks up its normal and hover
 * icons by command code. Commands and the add dialog use a separately injected local event bus, to
 * which this presenter also subscribes for PresenterCommandEvent.
 */
package ru.weldalix.advimport.client.admin.config;

import com.google.common.collect.Maps;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.view.client.RangeChangeEvent;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.advimport.client.admin.AdvImportMessages;
import ru.weldalix.advimport.client.admin.AdvImportTableDisplay;
import ru.weldalix.advimport.client.admin.AdvImportTableDisplayFactory;
import ru.weldalix.advimport.client.admin.config.commands.AdvImportConfigCommandFactory;
import ru.weldalix.advimport.client.admin.config.presenters.AddConfigurationPresenter;
import ru.weldalix.advimport.client.admin.config.presenters.AdvImportConfigPresenterFactory;
import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ColumnsGinjector;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumn;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;

/**
 * Расширение презентора
 * 
 *
 */
public class AdvImportConfigPresenter extends BasicPresenter<AdvImportTableDisplay<ImportConfigContainer>>
{
    @Inject
    AdvImportConfigConstants constants;
    @Inject
    AdvImportConfigPresenterFactory<AddConfigurationPresenter> addConfigPresenterFactory;
    @Inject
    ColumnsGinjector.CommandImageColumnFactory<ImportConfigContainer> columnFactory;

    @Inject
    AdvImportConfigCommandFactory commandFactory;

    @Inject
    LinkToPlaceColumn<ImportConfigContainer> titleColumn;

    @Inject
    AdvImportMessages messages;

    @Inject
    CommonMessages cmessages;

    /**
     * This local bus is separate from the eventBus passed to the constructor; command columns and
     * the add presenter are created with it.
     */
    @Inject
    @Named("new")
    EventBus localEventBus;

    @Inject
    WidgetResources resources;

    @Inject
    ButtonFactory buttonFactory;

    /**
     * Created in the constructor around the display's toolbar and bound in bindToolBar after the
     * add button is added.
     */
    private ToolBarDisplayMediator toolBar;

    /**
     * Both maps are keyed by the command codes from the constants.
     */
    private final Map<String, ImageResource> statCommandImages = Maps.newHashMap();
    private final Map<String, ImageResource> hoverCommandImages = Maps.newHashMap();

    @Inject
    public AdvImportConfigPresenter(AdvImportTableDisplayFactory<ImportConfigContainer> displayFactory,
            EventBus eventBus, AdvImportConfigDataProvider dataProvider)
    {
        super(displayFactory.create(dataProvider), eventBus);
        // This must follow super, because getDisplay only returns the display once the base class
        // holds it.
        this.toolBar = new ToolBarDisplayMediator<>(getDisplay().getToolBar());
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();
        // Firing with the current visible range triggers the provider's onRangeChanged, which
        // reloads every row.
        RangeChangeEvent.fire(getDisplay().getTable(), getDisplay().getTable().getVisibleRange());
    }

    @Override
    protected void onBind()
    {
        // bindCommands has to run before bindColumns, which reads the icon maps.
        bindCommands();
        bindToolBar();
        registerHandler(this.localEventBus.addHandler(PresenterCommandEvent.getType(), this));

        bindColumns();

    }

    @Override
    protected void onUnbind()
    {
    }

    /**
     * Each click creates a new add-configuration presenter with a null argument and the local bus,
     * then binds it.
     */
    private final ClickHandler ADD_CONFIG_CH = new ClickHandler()
    {
        @Override
        public void onClick(ClickEvent event)
        {
            Presenter presenter = addConfigPresenterFactory.create(null, localEventBus);
            presenter.bind();
        }

    };

    private void bindColumns()
    {
        getDisplay().getTable().addColumn(titleColumn, cmessages.title());

        // Columns follow the list order (run, edit, deleteFromList), each with an empty header.
        for (String commandCode : constants.commands())
        {
            // Icons are looked up by code; a code missing from the maps would get null images.
            Column<ImportConfigContainer, ?> column = columnFactory.createSingleImageColumn(commandCode,
                    statCommandImages.get(commandCode), hoverCommandImages.get(commandCode), commandFactory.create(
                            commandCode, this.localEventBus));
            getDisplay().getTable().addColumn(column, "");
        }
    }

    private void bindCommands()
    {
        // These keys must match the codes in AdvImportConfigConstants.
        statCommandImages.put("run", resources.startIcon());
        statCommandImages.put("edit", resources.editIcon());
        statCommandImages.put("deleteFromList", resources.deleteIcon());

        hoverCommandImages.put("run", resources.startIconHover());
        hoverCommandImages.put("edit", resources.editIconHover());
        hoverCommandImages.put("deleteFromList", resources.deleteIconHover());
    }

    private void bindToolBar()
    {
        ButtonPresenter<?> addButton = buttonFactory.create("add", messages.addConfiguration(), this.ADD_CONFIG_CH);

        // Gives the add button a fixed debug id, "addConfigButton".
        DebugIdBuilder.ensureDebugId(addButton.getDisplay(), "addConfigButton");
        toolBar.add(addButton);
        // The mediator is bound only after its buttons are added.
        toolBar.bind();
    }

}
