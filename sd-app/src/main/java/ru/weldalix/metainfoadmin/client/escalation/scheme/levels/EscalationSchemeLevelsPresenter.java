/*
 * Drives the levels table for one escalation scheme taken from the context. On bind it gives the
 * view a data provider built from that context, sets the block title and adds an add-level button
 * to the toolbar. It then adds the table's columns in a fixed order: move up, move down, the
 * injected descriptive columns, edit and delete. Every command gets the same context.
 * refreshDisplay reloads the current visible range, which makes the provider republish the
 * scheme's levels.
 */
package ru.weldalix.metainfoadmin.client.escalation.scheme.levels;

import com.google.gwt.event.shared.EventBus;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.Header;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;

import java.util.ArrayList;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ColumnsGinjector;
import ru.weldalix.core.shared.escalation.EscalationSchemeLevel;
import ru.weldalix.metainfoadmin.client.catalog.CatalogMessages;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemeContext;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.columns.EscalationSchemeLevelsColumnsGinjector;
import ru.weldalix.metainfoadmin.client.escalation.scheme.levels.commands.EscalationSchemeLevelsCommandsGinjector;

/**
 * Контроллер таблицы уровней эскалации.
 *
 */
public class EscalationSchemeLevelsPresenter extends BasicPresenter<EscalationSchemeLevelsDisplay>
{
    @Inject
    EscalationSchemeLevelsMessages messages;

    /**
     * Header and column pairs supplied under this name; each pair becomes one column between the
     * move columns and edit.
     */
    @Inject
    @Named ("escalationSchemeLevelsColumns")
    ArrayList<Pair<? extends Header<?>, ? extends Column<EscalationSchemeLevel, ?>>> columnDescs;

    @Inject
    EscalationSchemeLevelsGinjector.EscalationSchemeLevelsDataProviderFactory dataProviderFactory;

    @Inject
    ButtonFactory buttonFactory;

    @Inject
    CatalogMessages catalogMessages;

    @Inject
    EscalationSchemeLevelsCommandsGinjector.EscalationSchemeLevelsAddCommandFactory commandFactory;

    @Inject
    ColumnsGinjector.CommandImageColumnFactory<EscalationSchemeLevel> commandColumnFactory;

    @Inject
    WidgetResources resources;

    @Inject
    EscalationSchemeLevelsCommandsGinjector.EscalationSchemeLevelsDeleteCommandFactory deleteCommandFactory;

    @Inject
    EscalationSchemeLevelsCommandsGinjector.EscalationSchemeLevelsEditCommandFactory editCommandFactory;

    @Inject
    EscalationSchemeLevelsCommandsGinjector.EscalationSchemeLevelsMoveCommandFactory moveCommandFactory;

    @Inject
    EscalationSchemeLevelsColumnsGinjector.EscalationSchemeLevelsMoveUpColumnFactory moveUpColumnFactory;

    @Inject
    EscalationSchemeLevelsColumnsGinjector.EscalationSchemeLevelsMoveDownColumnFactory moveDownColumnFactory;

    /**
     * Shared with the data provider and with every command created here.
     */
    private final EscalationSchemeContext context;

    @Inject
    public EscalationSchemeLevelsPresenter(@Assisted EscalationSchemeContext context,
            EscalationSchemeLevelsDisplay display,
            EventBus eventBus)
    {
        super(display, eventBus);
        this.context = context;
    }

    @Override
    public void refreshDisplay()
    {
        // Resetting the same range with clearData true drops the cached rows and triggers a new
        // range change, so the provider reads the scheme's level list again.
        getDisplay().getTable()
                .setVisibleRangeAndClearData(getDisplay().getTable()
                        .getVisibleRange(), true);
    }

    @Override
    protected void onBind()
    {
        // Must come first: init creates the table that every later getTable call in this method
        // configures.
        getDisplay().init(dataProviderFactory.create(context));

        // Buttons are added to the mediator before its bind call.
        ToolBarDisplayMediator toolBar = new ToolBarDisplayMediator<>(getDisplay()
                .getToolBar());
        getDisplay().getBlockTitle().setText(messages.escalationLevels());
        getDisplay().getBlockTitle().setControlledWidget(getDisplay().getTable());
        toolBar.add(buttonFactory.create("addElememt", messages.addLevel(),
                commandFactory.create(context)));
        toolBar.bind();

        // The offset passed to the move command differs per column: -1 for the up column, 1 for
        // the down column.
        getDisplay().getTable().addColumn(moveUpColumnFactory.create(moveCommandFactory.create(context, -1)));
        getDisplay().getTable().addColumn(moveDownColumnFactory.create(moveCommandFactory.create(context, 1)));

        for (Pair<? extends Header<?>, ? extends Column<EscalationSchemeLevel, ?>> columnDesc : columnDescs)
        {
            // Casts recover usable types from the wildcard pair; the right element is the column
            // and the left is its header, matching addColumn's argument order.
            getDisplay().getTable().addColumn((Column<EscalationSchemeLevel, ?>)columnDesc.getRight(),
                    (Header<?>)columnDesc.getLeft());
        }

        // Edit and delete come after the descriptive columns, so they are always the last two.
        getDisplay().getTable().addColumn(
                createImageColumn("edit", resources.editIcon(), resources.editIconHover(),
                        editCommandFactory.create(context)));

        getDisplay().getTable().addColumn(
                createImageColumn("delete", resources.deleteIcon(), resources.deleteIconHover(),
                        deleteCommandFactory.create(context)));
    }

    private Column<EscalationSchemeLevel, ?> createImageColumn(String commandCode,
            ImageResource icon,
            ImageResource hoverIcon,
            ClosureCommand<EscalationSchemeLevel> command)
    {
        // Builds edit and delete the same way, from a command code, a normal and a hover icon, and
        // the command to run.
        return commandColumnFactory.createSingleImageColumn(commandCode,
                icon, hoverIcon, command);
    }
}
