/*
 * Drives the escalation schemes list screen. On bind it subscribes to PresenterCommandEvent on a
 * local event bus and puts an "add" button on the toolbar. It then adds the injected data columns,
 * followed by three command columns for toggling, editing and deleting a scheme. The add handler
 * and every command get that local bus, and the command contexts also get the display, so their
 * events come back to this presenter and they can reach the table. refreshDisplay refetches the
 * visible page, while redrawDisplay only re-renders it.
 */
package ru.weldalix.metainfoadmin.client.escalation.schemes;

import com.google.common.base.Function;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.view.client.RangeChangeEvent;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.weldalix.common.client.utils.ClosureCommand;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.PresenterCommandEvent;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ColumnsGinjector;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn2;
import ru.weldalix.core.shared.Container;
import ru.weldalix.core.shared.escalation.EscalationScheme;
import ru.weldalix.metainfoadmin.client.escalation.EscalationMessages;
import ru.weldalix.metainfoadmin.client.escalation.scheme.EscalationSchemeMessages;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.DeleteEscalationSchemeCommandContext;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.EditEscalationSchemeCommandContext;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.EscalationSchemeCommand;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.EscalationSchemesCommandsGinModule;
import ru.weldalix.metainfoadmin.client.escalation.schemes.commands.ToggleEscalationSchemeCommandContext;

/**
 * Презентер для управления списком "Схемы эскалации".
 *
 */
public class EscalationSchemesPresenter extends BasicPresenter<EscalationSchemesDisplay>
{
    /**
     * Функция извлекает команду для использования внутри {@link CommandMultiImageColumn2}
     */
    private static Function<EscalationScheme, List<String>> TOGGLE_COMMAND_CODE_EXTRACTOR = new Function<EscalationScheme, List<String>>()
    {
        // Chooses which command code the toggle column uses for a row, based on the scheme's
        // state.
        @Override
        public List<String> apply(EscalationScheme input)
        {
            // A scheme whose state is "on" gets the "off" command. Any other state, including
            // null, gets "on"; for example, a scheme in state "off" gets the command coded "on".
            if("on".equals(input.getState()))
                return Lists.newArrayList("off");
            return Lists.newArrayList("on");
        }
    };
    /** Фабрика кнопок тулбара */
    @Inject ButtonFactory                                                                                                   buttonFactory;
    /** Мессаджи */
    @Inject EscalationMessages                                                                                              messages;
    /** Фабрика обработчика нажатия "Добавить схему" */
    @Inject EscalationSchemesGinModule.AddSchemeClickHandlerFactory                                                         addSchemeCHFactory;
    /** Локальная шина событий */
    @Inject @Named("new") EventBus                                                                                          localEventBus;
    /** Ресурсы виджетов (иконки команд) */
    @Inject WidgetResources                                                                                                 resources;
    /** Колонки таблицы схем */
    @Inject @Named("escalationSchemeColumns") ArrayList<Pair<String, Column<EscalationScheme, ?>>>                            columns;
    /** Фабрика для создания стандартных колонок-команд */
    @Inject ColumnsGinjector.CommandImageColumnFactory<EscalationScheme>                                                    commandColumnFactory;
    /** Фабрика команды "Удалить" */
    @Inject EscalationSchemesCommandsGinModule.EscalationSchemeCommandFactory<DeleteEscalationSchemeCommandContext>         deleteCommandFactory;
    /** Фабрика команды "Редактировать" */
    @Inject EscalationSchemesCommandsGinModule.EscalationSchemeCommandFactory<EditEscalationSchemeCommandContext>           editCommandFactory;
    /** Фабрика команды "Включить/Отключить" */
    @Inject EscalationSchemesCommandsGinModule.EscalationSchemeCommandFactory<ToggleEscalationSchemeCommandContext>         toggleCommandFactory;
    /** Контроллер мест */
    @Inject PlaceController                                                                                                 placeController;
    /** Мессаджи для схемы */
    @Inject EscalationSchemeMessages                                                                                        escalationSchemeMessages;
    /** Медиатор */
    private final ToolBarDisplayMediator                                                                                    toolBar = new ToolBarDisplayMediator<>(
                                                                                                                                        getDisplay().getToolbar());

    /**
     * Конструктор
     *
     * @param display дисплей
     * @param eventBus шина событий
     */
    @Inject
    public EscalationSchemesPresenter(final EscalationSchemesDisplay display,
            EventBus eventBus)
    {
        // The toolBar field initializer calls getDisplay(). This works because field initializers
        // run after this super call has stored the display.
        super(display, eventBus);
    }

    /*
     * (non-Javadoc)
     * @see ru.weldalix.core.client.mvp.Refreshable#refreshDisplay()
     */
    @Override
    public void refreshDisplay()
    {
        // Refires the table's current visible range, so range-change listeners such as an attached
        // asynchronous data provider reload the same page without moving the view.
        RangeChangeEvent.fire(getDisplay().getTable(), getDisplay().getTable().getVisibleRange());
    }

    /*
     * (non-Javadoc)
     * @see ru.weldalix.core.client.mvp.BasicPresenter#onBind()
     */
    @Override
    protected void onBind()
    {
        // The presenter listens on localEventBus, the same bus passed to the add handler and to
        // every command context below, so their events come back here. Registering through
        // registerHandler keeps the registration with the presenter.
        this.registerHandler(localEventBus.addHandler(PresenterCommandEvent.getType(), this));
        getDisplay().getToolbar().compactAndPutUp();
        //тулбар
        toolBar.add(buttonFactory.create("add", messages.addScheme(),
                addSchemeCHFactory.create(localEventBus)));
        // The add handler built just above uses the local bus, so the add form reports on the bus
        // this presenter listens to. The mediator is bound only after its button is added.
        toolBar.bind();
        //колонки
        for(Pair<String, Column<EscalationScheme, ?>> column : columns)
            getDisplay().getTable().addColumn(column.getRight(), column.getLeft());
        // столбец с командами включения/отключения
        EscalationSchemeCommand<?> toggleCommand = toggleCommandFactory.create(Container.create(new ToggleEscalationSchemeCommandContext(
                localEventBus, getDisplay())));
        // Both codes map to one command instance, so the extractor only decides which code a cell
        // uses. The column draws the same switch icon pair for either code.
        Map<String, ClosureCommand<EscalationScheme>> toggleCommands = Maps.newHashMap();
        toggleCommands.put("on", toggleCommand);
        toggleCommands.put("off", toggleCommand);
        // Command columns have empty headers and are appended after the injected data columns,
        // whose pairs hold the header on the left and the column on the right. The resulting order
        // is toggle, edit, delete.
        getDisplay().getTable().addColumn(
                commandColumnFactory.createMultiImageColumn(TOGGLE_COMMAND_CODE_EXTRACTOR,
                        new CommandMultiImageColumn2.SingleImageExtractor(resources.switchIcon()),
                        new CommandMultiImageColumn2.SingleImageExtractor(resources.switchIconHover()), toggleCommands), "");
        // столбец с командой Редактировать
        getDisplay().getTable().addColumn(
                commandColumnFactory.createSingleImageColumn("edit", resources.editIcon(), resources.editIconHover(),
                        editCommandFactory.create(Container.create(new EditEscalationSchemeCommandContext(
                                localEventBus, getDisplay())))), "");
        // столбец с командой Удалить
        getDisplay().getTable().addColumn(
                commandColumnFactory.createSingleImageColumn("delete", resources.deleteIcon(), resources.deleteIconHover(),
                        deleteCommandFactory.create(Container.create(new DeleteEscalationSchemeCommandContext(
                                localEventBus, getDisplay())))), "");
    }

    /*
     * (non-Javadoc)
     * @see ru.weldalix.core.client.mvp.BasicPresenter#redrawDisplay()
     */
    @Override
    protected void redrawDisplay()
    {
        // Redraws the rows already in the table without asking the provider for new data.
        getDisplay().getTable().redraw();
    }
}
