/*
 * A Composite built from UiBinder that holds a toolbar with an add button and a CellTable of
 * TimerDefinition rows. The constructor injects the table, binds the UI, puts the add button on
 * the toolbar and sets row styles, but it creates no columns. Columns appear only as a caller
 * invokes the add*Column methods, each appended in call order. Text columns share the pointer
 * cursor style and a caller-supplied FieldUpdater. Cell values come from TimerDefinition getters,
 * from localization through i18nUtil, and from timerConstants lookups keyed by the time metric's
 * constant name or the condition code. Removed timers get an extra gray text style on their row.
 */
package ru.weldalix.metainfoadmin.client.timer;

import com.google.common.base.Function;
import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.cellview.client.CellTable;
import com.google.gwt.user.cellview.client.Column;
import com.google.gwt.user.cellview.client.RowStyles;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Widget;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.inject.Inject;

import ru.weldalix.core.client.CellTableWithRowsId;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolBarDisplay;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.styles.HoverCellTableResources;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.columns.ClickableTextColumn;
import ru.weldalix.core.client.widgets.columns.CommandMultiImageColumn;
import ru.weldalix.core.client.widgets.columns.LinkToPlaceColumn;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;

/**
 * Виджет списка таймеров.
 *
 */
public class TimersWidget extends Composite
{
    /** Ширины колонки, до которой она дожна быть раздвинута. */
    private static final String TITLE_COLUMN_WIDTH = "26%";
    /**
     * GWT.create produces the binder implementation for the TimersWidgetUiBinder interface through
     * deferred binding.
     */
    static final TimersWidgetUiBinder uiBinder = GWT.create(TimersWidgetUiBinder.class);
    /** Локализуемые сообщения таймера */
    private TimerMessages messages;
    /** Общие локализуемые сообщения */
    private CommonMessages cmessages;
    /**
     * Кнопка добавления таймеров
     */
    private ButtonToolDisplay addTimerButton;
    /**
     * Колонка отображения кода описания таймера.
     */
    private Column<TimerDefinition, String> codeColumn;
    /**
     * Колонка описания таймера.
     */
    private Column<TimerDefinition, String> descriptionColumn;
    /**
     * Колонка доступных типов объектов.
     */
    private Column<TimerDefinition, String> targetTypesColumn;
    /**
     * Колонка метрики времени.
     */
    private Column<TimerDefinition, String> timeMetricColumn;
    /**
     * Колонка описания условия выполнения срабатывания таймера.
     */
    private Column<TimerDefinition, String> timerConditionColumn;
    /**
     * Ресурсы виджета.
     */
    private WidgetResources widgetResources;
    /**
     * Панель инструментов.
     */
    @UiField
    ButtonToolBarDisplay toolBar;
    /**
     * Таблица таймеров.
     */
    @UiField(provided = true)
    CellTable<TimerDefinition> timersTable;
    /** Локализатор сущностей */
    @Inject
    I18nUtil i18nUtil;
    /**
     * Константы таймеров.
     */
    @Inject
    TimerConstants timerConstants;
    /** Колонка с заголовком таймера */
   @Inject
   LinkToPlaceColumn<TimerDefinition> titleColumn;

    /**
     * Конструктор.
     */
    @Inject
    public TimersWidget(ButtonToolDisplay addTimerButton, WidgetResources widgetResources, TimerMessages messages,
            CommonMessages cmessages, CellTableWithRowsId<TimerDefinition, HoverCellTableResources> table)
    {
        // timersTable is a provided=true UiField, so it must be set before createAndBindUi reads
        // it, or the binder would get null.
        timersTable = table;
        // The binder fills toolBar here, which is why the button is added to it only after this
        // call.
        initWidget(uiBinder.createAndBindUi(this));
        this.messages = messages;
        this.cmessages = cmessages;
        this.addTimerButton = addTimerButton;
        this.widgetResources = widgetResources;

        addTimerButton.addStyleName(widgetResources.buttons().addBtn());
        // The debug id gives tests a fixed identifier for the add button.
        addTimerButton.asWidget().ensureDebugId("addTimerButton");
        addTimerButton.setText(cmessages.add());
        toolBar.add(addTimerButton);
        // The toolbar is refreshed after the button is added so that it shows the new button.
        toolBar.refresh();
        // Row styles are set in the constructor, so they are in place before any data is loaded.
        fillWidgets();
    }

    /**
     * Добавляет колонку отображения кода таймера.
     */
    public void addCodeColumn(FieldUpdater<TimerDefinition, String> fieldUpdater)
    {
        // The column renders the timer code with the pointer-cursor style, and the updater set
        // below decides what a click does.
        codeColumn = new ClickableTextColumn<TimerDefinition>(widgetResources.additional().cursorPointer(), "code")
        {
            @Override
            public String getValue(TimerDefinition timerDefinition)
            {
                return timerDefinition.getCode();
            }
        };
        codeColumn.setFieldUpdater(fieldUpdater);
        timersTable.addColumn(codeColumn, cmessages.code());
    }

    /**
     * Добавляет колонку описания таймера.
     */
    public void addDescriptionColumn(FieldUpdater<TimerDefinition, String> fieldUpdater)
    {
        descriptionColumn = new ClickableTextColumn<TimerDefinition>(widgetResources.additional().cursorPointer(),
                "description")
        {
            @Override
            public String getValue(TimerDefinition timerDefinition)
            {
                // The description is shown in localized form.
                return i18nUtil.getLocalizedDescription(timerDefinition);
            }
        };
        descriptionColumn.setFieldUpdater(fieldUpdater);
        timersTable.addColumn(descriptionColumn, cmessages.description());
    }

    /**
     * Добавляет колонку с команды изображений для таймера.
     * 
     * @param commandCode
     *            Код команды.
     * @param command
     *            Образец команды.
     */
    public void addMultiImageColumn(String commandCode, BaseCommand<TimerDefinition, ?> command)
    {
        // The column is added without a header text.
        CommandMultiImageColumn<TimerDefinition> column = new CommandMultiImageColumn<>();
        column.init(commandCode, command);
        timersTable.addColumn(column);
    }

    /**
     * Добавляет колонку с различными картинками для комманд, которые выполняют по-нажатию на неё разные комманды.
     * 
     * @param commandCode
     *            Код команды i18n.
     * @param commands
     *            Набор команд.
     */
    public void addMultiImageColumn(String commandCode, Map<String, BaseCommand<TimerDefinition, ?>> commands)
    {
        CommandMultiImageColumn<TimerDefinition> column = new CommandMultiImageColumn<>();
        // This overload passes only the command map to the column, and commandCode does not reach
        // it.
        column.init(commands);
        timersTable.addColumn(column);
    }

    /**
     * Добавляет колонку доступных типов объектов.
     */
    public void addTargetTypesColumn(FieldUpdater<TimerDefinition, String> fieldUpdater)
    {
        targetTypesColumn = new ClickableTextColumn<TimerDefinition>(widgetResources.additional().cursorPointer(),
                "targetTypes")
        {
            @Override
            public String getValue(TimerDefinition timerDefinition)
            {
                // Shows the title of the timer's class of targets.
                return timerDefinition.getClassOfTargets().getTitle();
            }
        };
        targetTypesColumn.setFieldUpdater(fieldUpdater);
        timersTable.addColumn(targetTypesColumn, cmessages.objects());
    }

    /**
     * Добавляет колонку метрики времени.
     */
    public void addTimeMetricColumn(FieldUpdater<TimerDefinition, String> fieldUpdater)
    {
        timeMetricColumn = new ClickableTextColumn<TimerDefinition>(widgetResources.additional().cursorPointer(),
                "timeMetric")
        {
            @Override
            public String getValue(TimerDefinition timerDefinition)
            {
                // The display text is looked up by the name of the time metric's enum constant, so
                // a metric constant named X is looked up as "X".
                return timerConstants.getTimeMetric().get(timerDefinition.getTimeMetric().name());
            }
        };
        timeMetricColumn.setFieldUpdater(fieldUpdater);
        timersTable.addColumn(timeMetricColumn, messages.timeMetric());
    }

    /**
     * Добавляет колонку описания условия выполнения срабатывания таймера.
     */
    public void addTimerConditionColumn(FieldUpdater<TimerDefinition, String> fieldUpdater)
    {
        timerConditionColumn = new ClickableTextColumn<TimerDefinition>(widgetResources.additional().cursorPointer(),
                "timerCondition")
        {
            @Override
            public String getValue(TimerDefinition timerDefinition)
            {
                // The display text is looked up by the condition's code, not its enum name.
                return timerConstants.getTimerCondition().get(timerDefinition.getTimerCondition().getConditionCode());
            }
        };
        timerConditionColumn.setFieldUpdater(fieldUpdater);
        timersTable.addColumn(timerConditionColumn, messages.timerCondition());
    }

    /**
     * Добавляет колонку с заголовком таймера
     */
    public void addTitleColumn()
    {
        // The title column renders the same localized title that the presenter sorts by, so the
        // sorted order matches what the user sees.
        titleColumn.setRenderFunction(new Function<TimerDefinition, String>()
        {
            @Override
            public String apply(@Nonnull TimerDefinition timerDefinition)
            {
                return i18nUtil.getLocalizedTitle(timerDefinition);
            }
        });
        // This is the only column marked sortable, so only header clicks on this column reach the
        // presenter's sort handler.
        titleColumn.setSortable(true);
        timersTable.addColumn(titleColumn, cmessages.title());
        // The title column gets a fixed share of the table width.
        timersTable.setColumnWidth(titleColumn, TITLE_COLUMN_WIDTH);
    }

    /**
     * Возвращает ссылку на таблицу с таймерами.
     * 
     * @return cellTabel
     */
    public CellTable<TimerDefinition> getTable()
    {
        return timersTable;
    }

    /**
     * Возвращает кнопку для добавления таймера.
     */
    public HasClickHandlers getTimerButton()
    {
        // The button is returned as HasClickHandlers, so callers can attach click handlers but
        // cannot restyle it.
        return addTimerButton;
    }

    /**
     * Заполнение виджета
     */
    protected void fillWidgets()
    {
        // The table asks for these styles for every row it renders.
        timersTable.setRowStyles(new RowStyles<TimerDefinition>()
        {
            @Override
            public String getStyleNames(TimerDefinition row, int rowIndex)
            {
                // An active row gets two class names, the table row style and the pointer cursor.
                // A removed timer gets a third, gray text style.
                StringBuilder sb = new StringBuilder(widgetResources.tables().tableRow());
                sb.append(' ').append(widgetResources.additional().cursorPointer());
                if(row.isRemoved())
                    sb.append(' ').append(widgetResources.tables().tableRowTextGray());
                return sb.toString();
            }
        });
    }

    /**
     * Интерфейс UIBinder для виджета списка таймеров.
     */
    interface TimersWidgetUiBinder extends UiBinder<FlowPanel, TimersWidget>
    {
    };
}
