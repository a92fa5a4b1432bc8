/*
 * Shows the list of timer definitions in an admin tab and reloads it after each change. On bind it
 * sets the title, wires the add button, asks the display to build its columns, registers a sort
 * handler and loads the data. Data flows from metainfoService.getTimerDefinitions through a sort
 * by localized title into the display's table. The add form and the edit, remove/restore and
 * delete commands share refreshCallback, so any of them that succeeds reloads the list. Clicking a
 * text cell in the code, description, target types, time metric or condition column opens a
 * TimerPlace for that row's timer.
 */
package ru.weldalix.metainfoadmin.client.timer;

import com.google.gwt.cell.client.FieldUpdater;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.cellview.client.ColumnSortEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.admin.client.AdminMessages;
import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.activity.ActivityPresenter;
import ru.weldalix.core.client.common.command.BaseCommand;
import ru.weldalix.core.client.common.command.CommandFactory;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeOnStartBasicCallback;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfoadmin.client.BaseAdminTabPresenter;
import ru.weldalix.metainfoadmin.client.MGinjector;
import ru.weldalix.metainfoadmin.client.timer.forms.AddTimerFormPresenter;

/**
 * Исполнитель отображения списка таймеров.
 *
 */
public class TimersPresenter extends BaseAdminTabPresenter<TimersDisplay> implements ActivityPresenter<TimersPlace>
{
    /**
     * Команда добавления таймера.
     */
    private final ClickHandler addTimerClickHandler = new ClickHandler()
    {
        @Override
        public void onClick(ClickEvent event)
        {
            // A form presenter is taken from the provider on each click, and it is initialised and
            // bound before it is shown.
            AddTimerFormPresenter addPresenter = addTimerFormPresenterProvider.get();

            // refreshCallback is handed to the form so that a successful save reloads the table.
            addPresenter.init(null, refreshCallback);
            addPresenter.bind();

            addPresenter.getDisplay().setFixed(false);
            addPresenter.getDisplay().display();
        }
    };
    /**
     * Администратору сообщения
     */
    @Inject
    AdminMessages messages;
    /**
     * Инжектор
     */
    @Inject
    MGinjector injector;
    /**
     * Сервис метаинформации.
     */
    @Inject
    AdminMetainfoServiceAsync metainfoService;
    /** Локализатор сущностей */
    @Inject
    I18nUtil i18nUtil;
    /** Фабрика команд */
    @Inject
    CommandFactory commandFactory;
    /**
     * Локализация таймеров приложения.
     */
   @Inject
   TimerMessages timerMessages;
    /**
     * Провайдер исполнителя формы добавления таймера.
     */
    Provider<AddTimerFormPresenter> addTimerFormPresenterProvider;
    /**
     * Обработчик завершения команд.
     */
    OnStartCallback refreshCallback = new SafeOnStartBasicCallback(getDisplay())
    {
        // Field initializers run after the superclass constructor, so getDisplay() already returns
        // the display when this callback is built.
        @Override
        protected void handleSuccess(Object value)
        {
            refreshDisplay();
        }
    };

    /** Параметры команды. */
    CommandParam commandParam = new CommandParam<>(null, refreshCallback);

    /**
     * Конструктор.
     * 
     * @param display
     *            Дисплей.
     * @param eventBus
     *            Шина событий.
     * @param addTimerFormPresenterProvider
     *            Провайдер исполнителя диалогового окна добавления таймера.
     */
    @Inject
    public TimersPresenter(TimersDisplay display, EventBus eventBus,
            Provider<AddTimerFormPresenter> addTimerFormPresenterProvider)

    {
        super(display, eventBus);
        // Runs after super(display, eventBus), because getDisplay() only returns the display once
        // the base class holds it.
        getDisplay().setTabsVisible(false);
        this.addTimerFormPresenterProvider = addTimerFormPresenterProvider;
    }

    @Override
    public void init(TimersPlace place)
    {
    }

    @Override
    public String mayStop()
    {
        return null;
    }

    /**
     * Обновляет как таблицу так и дисплей.
     */
    @Override
    public void refreshDisplay()
    {
        // A null event makes refreshTable sort in ascending title order.
        refreshTable(null);
        getDisplay().refresh();
    }

    /**
     * Перезаполнение таблицы.
     */
    public void refreshTable(@Nullable final ColumnSortEvent event)
    {
        // The list is fetched asynchronously, and the table is only filled inside handleSuccess
        // when the result arrives.
        metainfoService.getTimerDefinitions(new BasicCallback<ArrayList<TimerDefinition>>(getDisplay())
        {
            @Override
            protected void handleSuccess(ArrayList<TimerDefinition> timerDefinitions)
            {
                Collections.sort(timerDefinitions, new Comparator<TimerDefinition>()
                {
                    @Override
                    public int compare(TimerDefinition o1, TimerDefinition o2)
                    {
                        // The comparison uses the same localized title that the title column
                        // shows, so the order matches the visible text.
                        int result = i18nUtil.getLocalizedTitle(o1).compareTo(i18nUtil.getLocalizedTitle(o2));
                        // Descending order only applies when a sort event asks for it. For
                        // example, if "Alpha" against "Beta" gives a negative result, a descending
                        // event multiplies it by -1 and "Beta" comes first.
                        return (event != null && !event.isSortAscending()) ? -1 * result : result;
                    }
                });
                // Rows are written from index 0 and replace the old ones in place.
                getDisplay().getTable().setRowData(0, timerDefinitions);
                // Setting the count to the new size drops stale rows when the list shrinks. For
                // example, with 5 old rows and 3 new ones, rows 4 and 5 disappear.
                getDisplay().getTable().setRowCount(timerDefinitions.size());
            }
        });
    }

    @Override
    protected void onBind()
    {
        super.onBind();

        getDisplay().setTitle(messages.timers());

        // registerHandler gives the handler registration to the base presenter.
        registerHandler(getDisplay().getTimerButton().addClickHandler(addTimerClickHandler));

        // The columns are added before the first refreshDisplay, so the loaded rows have columns
        // to render into.
        bindColumns();
        registerHandler(getDisplay().getTable().addHandler(new SortHandler(), ColumnSortEvent.getType()));

        refreshDisplay();
    }

    /**
     * Добавляет колонки таблицы таймеров.
     */
    private void bindColumns()
    {
        // One updater is shared by all five text columns. It ignores index and value and navigates
        // to the place for the clicked row's timer.
        FieldUpdater<TimerDefinition, String> fieldUpdater = new FieldUpdater<TimerDefinition, String>()
        {
            @Override
            public void update(int index, TimerDefinition object, String value)
            {
                injector.placeController().goTo(new TimerPlace(object));
            }
        };

        // The title column takes no updater, unlike the text columns.
        getDisplay().addTitleColumn();
        getDisplay().addCodeColumn(fieldUpdater);
        getDisplay().addDescriptionColumn(fieldUpdater);
        getDisplay().addTargetTypesColumn(fieldUpdater);
        getDisplay().addTimeMetricColumn(fieldUpdater);
        getDisplay().addTimerConditionColumn(fieldUpdater);
        getDisplay().addMultiImageColumn("editTimer", commandFactory.create("editTimer", commandParam));
        // The factory builds from two codes with shared commandParam, and the widget accepts
        // either a single command or a map of commands.
        getDisplay().addMultiImageColumn("removeRestoreTimer",
                commandFactory.create(commandParam, "removeTimer", "restoreTimer"));
        getDisplay().addMultiImageColumn("deleteTimer", commandFactory.create("deleteTimer", commandParam));

    }

    /**
     * Обработчик сортировки колонок.
     *
     */
    class SortHandler extends ColumnSortEvent.AsyncHandler
    {
        /**
         * The base AsyncHandler is bound to the display's table.
         */
        public SortHandler()
        {
            super(getDisplay().getTable());
        }

        @Override
        public void onColumnSort(ColumnSortEvent event)
        {
            // The base handler runs first, and then the whole list is fetched again and sorted in
            // the direction the event asks for.
            super.onColumnSort(event);
            refreshTable(event);
        }
    }
}
