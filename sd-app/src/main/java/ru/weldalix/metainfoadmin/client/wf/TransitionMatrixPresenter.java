/*
 * Keeps an editable grid of allowed transitions between the states of the current metaclass's
 * workflow, with each transition's title and overridden flag, and saves it back. onBind adds the
 * save and cancel buttons, wires the cell handlers and event-bus handlers, starts an async state
 * validation, then fills the cache with initCache and draws it with refreshDisplay. The shared
 * fields states and transitions are filled only by initCache, so refreshDisplay, save and both
 * cell handlers must run after it. Cell toggles (onCellValue) and rename results (onStringRenamed)
 * update both the grid cell and the cache. save sends only enabled transitions; on success it
 * fires WorkflowTemplateChangedEvent, which makes onWorkflowTemplateChanged reload everything for
 * the same metaclass.
 */
package ru.weldalix.metainfoadmin.client.wf;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.place.shared.PlaceController;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;
import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.shared.phantomtypes.mandatory.IsNotMandatory;
import ru.weldalix.metainfo.client.ChangeStateMarkersUpdatedEvent;
import ru.weldalix.metainfo.client.ChangeStateMarkersUpdatedHandler;
import ru.weldalix.metainfo.client.WorkflowModificationService;
import ru.weldalix.metainfo.client.events.WorkflowTemplateChangedEvent;
import ru.weldalix.metainfo.client.events.WorkflowTemplateChangedHandler;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;
import ru.weldalix.metainfoadmin.client.AbstractHasContextPresenter;
import ru.weldalix.metainfoadmin.client.rename.RenamePresenter;
import ru.weldalix.metainfoadmin.client.rename.StringRenamedEvent;
import ru.weldalix.metainfoadmin.client.rename.StringRenamedHandler;
import ru.weldalix.metainfoadmin.client.wf.TransitionMatrixDisplay.TransitionCell;

/**
 * Класс, управляющий матрицей переходов
 */
public class TransitionMatrixPresenter extends AbstractHasContextPresenter<TransitionMatrixDisplay>
        implements WorkflowTemplateChangedHandler, StringRenamedHandler, ChangeStateMarkersUpdatedHandler
{
    @Inject
    WorkflowMessages messages;

    @Inject
    protected CommonMessages cmessages;

    @Inject
    protected ButtonFactory buttonFactory;

    @Inject
    protected WorkflowModificationService workflowModificationService;

    @Inject
    protected DispatchAsync dispatch;

    @Inject
    protected PlaceController placeController;

    @Inject
    private Provider<RenamePresenter<IsNotMandatory>> renamePresenterProvider;

    /**
     * Данные о возможных и существующих переходах
     */
    Map<Pair<String, String>, TransitionInfo> transitions;

    /**
     * Упорядоченный список состояний для построения матрицы
     */
    List<State> states;

    /**
     * Панель инструментов
     */
    ToolBarDisplayMediator<Workflow> toolBar;

    /**
     * Информация о конкретном переходе
     */
    static class TransitionInfo
    {
        /**
         * Переопределен
         */
        private boolean overrided;

        /**
         * Разрешен или запрещен
         */
        private boolean enabled;

        /**
         * Наименование перехода для пользователя
         */
        @CheckForNull
        private String title;

        /**
         * Takes enabled before overrided, which is the reverse of the field order.
         * getTransitionInfo uses (true, false, null) as the default for a pair that has no cached
         * entry yet.
         */
        public TransitionInfo(boolean enabled, boolean overrided, @Nullable String title)
        {
            super();
            this.enabled = enabled;
            this.overrided = overrided;
            this.title = title;
        }

        @CheckForNull
        public String getTitle()
        {
            return title;
        }

        public boolean isEnabled()
        {
            return enabled;
        }

        public boolean isOverrided()
        {
            return overrided;
        }

        public void setEnabled(boolean enabled)
        {
            this.enabled = enabled;
        }

        public void setOverrided(boolean overrided)
        {
            this.overrided = overrided;
        }

        public void setTitle(@Nullable String title)
        {
            this.title = title;
        }

    }

    /**
     * Контекст для переименования перехода
     */
    private static class CellRenameContext
    {
        /**
         * Ячейка переименования
         */
        private final TransitionCell cell;

        /**
         * Состояние из которого совершается переход
         */
        private final State from;

        /**
         * Состояние в которое совершается переход
         */
        private final State to;

        /**
         * Passed as the rename dialog's context in onSetTitle and returned in StringRenamedEvent.
         * It lets onStringRenamed update the same cell and the same cache entry once the dialog
         * closes.
         */
        public CellRenameContext(TransitionCell cell, State from, State to)
        {
            super();
            this.cell = cell;
            this.from = from;
            this.to = to;
        }

        public TransitionCell getCell()
        {
            return cell;
        }

        public State getFrom()
        {
            return from;
        }

        public State getTo()
        {
            return to;
        }

    }

    /**
     * Set by onChangeStateMarkersUpdated. The next validation callback prepends it to its own
     * message and then resets it to empty, so each warning is shown once.
     */
    private String changeStateMarkersWarning = "";

    @Inject
    public TransitionMatrixPresenter(TransitionMatrixDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        // Wraps the display's toolbar. Buttons are added to it in onBind, and refreshDisplay
        // refreshes it with the workflow.
        this.toolBar = new ToolBarDisplayMediator<Workflow>(getDisplay().getToolBar());
    }

    /**
     * from and to are state codes. setCellValue resolves them through the context's workflow and
     * then runs the same sync as a user click.
     */
    public void addTransition(String from, String to)
    {
        setCellValue(from, to, Boolean.TRUE);
    }

    @Override
    public void onChangeStateMarkersUpdated(ChangeStateMarkersUpdatedEvent event)
    {
        changeStateMarkersWarning = event.getWarning();
    }

    @Override
    public void onStringRenamed(StringRenamedEvent event)
    {
        // The context is the CellRenameContext built in onSetTitle. The dialog presenter is
        // unbound before the new title goes into the cell and the cache, and both are marked as
        // overridden.
        CellRenameContext context = (CellRenameContext) event.getContext();
        event.getPresenter().unbind();
        context.getCell().setText(event.getValue());
        context.getCell().setOverriden(true);
        TransitionInfo info = getTransitionInfo(context.getFrom(), context.getTo());
        info.setTitle(event.getValue());
        info.setOverrided(true);
    }

    @Override
    public void onWorkflowTemplateChanged(WorkflowTemplateChangedEvent e)
    {
        // Reacts only to changes of its own metaclass. Reloading the cache from the event's
        // workflow discards any unsaved edits in the grid.
        if (getContext().getMetainfo().equals(e.getMetaClass()))
        {
            initCache(e.getMetaClass().getWorkflow());
            validateStatesTransitionMatrix();
            refreshDisplay();
        }
    }

    @Override
    public void refreshDisplay()
    {
        Workflow wf = getContext().getMetainfo().getWorkflow();

        getDisplay().setCanBeInherir(wf.isInherit());
        // States are set first because the getCell indices below refer to positions in this same
        // states list.
        getDisplay().setStates(getContext().getMetainfo().getFqn(), states);

        Map<String, State> stateMap = getStateMap();

        for (Entry<Pair<String, String>, TransitionInfo> transitionEntry : transitions.entrySet())
        {
            Pair<String, String> transitionPair = transitionEntry.getKey();
            TransitionInfo info = transitionEntry.getValue();
            int bIndex = getStateIndex(transitionPair.getLeft(), states, stateMap);
            int eIndex = getStateIndex(transitionPair.getRight(), states, stateMap);

            // A cached pair whose begin or end code is not among the current states gets index -1
            // and is not drawn.
            if (-1 == bIndex || -1 == eIndex)
                continue;

            TransitionCell cell = getDisplay().getCell(bIndex, eIndex);
            cell.setValue(info.isEnabled());
            cell.setOverriden(info.isOverrided());
            cell.setText(info.getTitle());
        }

        ClassFqn currentMetaClass = getContext().getMetainfo().getFqn();

        // Every state declared in the current metaclass has its whole row and column marked as
        // overridden, plus its diagonal cell. Example: with states [A, B, C] and only B declared
        // here, the loop marks (1,0), (0,1), (1,2), (2,1) and cross cell 1.
        for (int i = 0; i < states.size(); i++)
        {
            State state = states.get(i);

            if (state.getDeclaredMetaClass().equals(currentMetaClass))
            {
                for (int j = 0; j < states.size(); j++)
                {
                    if (i != j)
                    {
                        getDisplay().getCell(i, j).setOverriden(true);
                        getDisplay().getCell(j, i).setOverriden(true);
                    }
                    else
                        getDisplay().setCrossCellOverriden(i, true);
                }
            }
        }

        toolBar.refresh(wf);
    }

    public void removeTransition(String from, String to)
    {
        setCellValue(from, to, Boolean.FALSE);
    }

    public void save()
    {
        // The success handler fires WorkflowTemplateChangedEvent for this metaclass, so
        // onWorkflowTemplateChanged rebuilds the cache from the updated workflow.
        save(new SafeBasicCallback<Collection<Transition>>(getDisplay())
        {
            @Override
            protected void handleSuccess(Collection<Transition> value)
            {
                eventBus.fireEvent(new WorkflowTemplateChangedEvent(getContext().getMetainfo()));
            }
        });
    }

    public void save(AsyncCallback<Collection<Transition>> callback)
    {
        // Only the transition pairs and non-blank titles are sent. Disabled entries, and entries
        // whose begin or end code is no longer in states, are left out. The overridden flag is not
        // sent.
        List<Pair<String, String>> trans = Lists.newArrayList();
        Map<Pair<String, String>, String> titles = Maps.newHashMap();

        Map<String, State> stateMap = getStateMap();

        for (Entry<Pair<String, String>, TransitionInfo> e : transitions.entrySet())
        {
            Pair<String, String> pair = e.getKey();
            TransitionInfo info = e.getValue();

            if (null != stateMap.get(pair.getLeft()) && null != stateMap.get(pair.getRight()) && info.isEnabled())
            {
                trans.add(pair);

                // A blank or whitespace-only title is not put in titles, so the pair is sent
                // without a title.
                if (!StringUtilities.isEmptyTrim(info.getTitle()))
                    titles.put(pair, info.getTitle());
            }
        }

        workflowModificationService.updateTransitions(getContext().getMetainfo(), trans, titles, callback);
    }

    /**
     * Получить данные о переходе из from в to
     */
    protected TransitionInfo getTransitionInfo(State from, State to)
    {
        // Keyed by state codes, the same way initCache keys the map. A missing entry is created
        // and stored, so a plain lookup also grows the cache.
        Pair<String, String> p = Pair.create(from.getCode(), to.getCode());

        TransitionInfo info = transitions.get(p);

        if (null == info)
        {
            info = new TransitionInfo(true, false, null);

            transitions.put(p, info);
        }

        return info;
    }

    /**
     * Инициализировать кеш
     */
    protected void initCache()
    {
        initCache(getContext().getMetainfo().getWorkflow());
    }

    @Override
    protected void onBind()
    {
        // Buttons and handlers are registered before the first load. Validation is asynchronous,
        // so its callback may run after initCache and refreshDisplay have finished.
        super.onBind();

        getDisplay().getGridTitle().setText(messages.possibleTransitions());

        addButton("save", cmessages.save(), new ClickHandler()
        {
            public void onClick(ClickEvent event)
            {
                save();
            }
        });

        addButton("erase", cmessages.cancelChanges(), new ClickHandler()
        {
            public void onClick(ClickEvent event)
            {
                // Cancel rebuilds the cache from the workflow held in the context, which drops
                // local edits, and then redraws the grid.
                initCache();
                refreshDisplay();
            }
        });

        toolBar.bind();

        getDisplay().setCellActionHandler(new WfCellActionHandler()
        {
            public void onCellAction(State rowState, State columnState)
            {
                onSetTitle(rowState, columnState);
            }
        });

        getDisplay().setCellValueHandler(new WfCellActionHandler()
        {
            public void onCellAction(State rowState, State columnState)
            {
                onCellValue(rowState, columnState);
            }
        });


        addHandler(WorkflowTemplateChangedEvent.getType(), this);
        addHandler(StringRenamedEvent.getType(), this);
        addHandler(ChangeStateMarkersUpdatedEvent.getType(), this);

        validateStatesTransitionMatrix();

        initCache();

        refreshDisplay();
    }

    /**
     * Callback на изменение значения в ячейке
     *
     * Синхронизируем данные о переходе со значением ячейки
     */
    protected void onCellValue(State from, State to)
    {
        // The cell's current checkbox value becomes the cached enabled flag. The overridden flag
        // is set to true if either state is declared in this metaclass. Otherwise it is flipped on
        // each change while the workflow inherits, and it is false when the workflow does not
        // inherit. Example: in an inheriting workflow, with both states inherited, the first
        // toggle turns overridden from false to true and the next toggle turns it back to false.
        int bIndex = states.indexOf(from);
        int eIndex = states.indexOf(to);

        TransitionCell cell = getDisplay().getCell(bIndex, eIndex);

        Workflow wf = getContext().getMetainfo().getWorkflow();
        ClassFqn fqn = getContext().getMetainfo().getFqn();

        boolean fromDeclared = from.getDeclaredMetaClass().equals(fqn);
        boolean toDeclared = to.getDeclaredMetaClass().equals(fqn);
        boolean isDeclared = fromDeclared || toDeclared;

        TransitionInfo info = getTransitionInfo(from, to);

        info.setEnabled(cell.getValue());

        if (isDeclared)
            info.setOverrided(true);
        else
            info.setOverrided(wf.isInherit() && !info.isOverrided());

        cell.setOverriden(info.isOverrided());
    }

    /**
     * Callback на переназначение заголовка перехода
     */
    protected void onSetTitle(final State from, final State to)
    {
        // Opens a rename dialog pre-filled with the cell's text. The result arrives later through
        // onStringRenamed, together with the CellRenameContext built here.
        final int bIndex = states.indexOf(from);
        final int eIndex = states.indexOf(to);

        TransitionCell cell = getDisplay().getCell(bIndex, eIndex);

        RenamePresenter<IsNotMandatory> renamePresenter = renamePresenterProvider.get();
        renamePresenter.init(messages.setTransitionTitleDialogCaption(),
                cell.getText(),
                eventBus,
                new CellRenameContext(cell, from, to));
        renamePresenter.bind();
        renamePresenter.getDisplay().display();
    }

    @Override
    protected void onUnbind()
    {
    }

    /**
     * Добавить кнопку в тулбар
     */
    private void addButton(String code, String message, ClickHandler handler)
    {
        // Casts the factory result to a workflow button presenter so it can be added to this
        // toolbar.
        toolBar.add((ButtonPresenter<Workflow>) buttonFactory.create(code, message, handler));
    }

    /**
     * Получить индекс состояния по его коду
     */
    private int getStateIndex(String stateCode, List<State> states, Map<String, State> stateMap)
    {
        // An unknown code maps to null in stateMap, and indexOf reports -1 for it as long as
        // states holds no null.
        return states.indexOf(stateMap.get(stateCode));
    }

    /**
     * Получить mapping code -> State
     */
    private Map<String, State> getStateMap()
    {
        // If two states share a code, the later one in the list replaces the earlier one.
        Map<String, State> result = Maps.newHashMap();

        for (State state : states)
            result.put(state.getCode(), state);

        return result;
    }

    /**
     * Инициализировать кеш
     */
    private void initCache(Workflow wf)
    {
        // The existing map is cleared and reused rather than replaced.
        if (this.transitions == null)
            this.transitions = new HashMap<Pair<String, String>, TransitionInfo>();
        else
            this.transitions.clear();

        ClassFqn fqn = getContext().getMetainfo().getFqn();
        states = wf.getStates();

        for (Transition transition : wf.getTransitions())
        {
            Pair<String, String> transitionPair = Pair.create(transition.getBeginState(), transition.getEndState());
            boolean enabled = transition.isEnabled();
            // A loaded transition counts as overridden only when the workflow inherits and the
            // transition was declared in this metaclass. In a non-inheriting workflow every loaded
            // entry starts as not overridden.
            boolean overrided = wf.isInherit() && fqn.equals(transition.getDeclaredMetaClass());
            String title = transition.getTitle();

            transitions.put(transitionPair, new TransitionInfo(enabled, overrided, title));
        }
    }

    /**
     * Установить значение разрешен или запрещен переход из from в to
     */
    private void setCellValue(String from, String to, Boolean value)
    {
        // Codes are resolved through the context's workflow, but the grid indices come from the
        // cached states list.
        Workflow wf = getContext().getMetainfo().getWorkflow();
        State fromState = wf.getState(from);
        State toState = wf.getState(to);
        int bIndex = states.indexOf(fromState);
        int eIndex = states.indexOf(toState);

        TransitionCell cell = getDisplay().getCell(bIndex, eIndex);
        // The cell value is set before onCellValue runs, because onCellValue reads the flag back
        // from the cell.
        cell.setValue(value);

        onCellValue(fromState, toState);
    }

    private void validateStatesTransitionMatrix()
    {
        workflowModificationService.validateStates(getContext().getMetainfo(), new BasicCallback<String>(getDisplay())
        {
            @Override
            protected void handleSuccess(String value)
            {
                String warning = changeStateMarkersWarning;
                // Combines the texts as: marker warning, a newline only if both texts are present,
                // the localized message, a space, and the server text. If both are empty, the
                // attention panel is hidden and its HTML is left as it was.
                if(!value.isEmpty())
                {
                    if(!warning.isEmpty())
                        warning += "\n";
                    warning += messages.warningProbablyWorkflowIsSetIncorrectly() + " " + value;
                }
                if(!warning.isEmpty())
                    getDisplay().getAttention().setHTML(warning);
                getDisplay().getAttention().setVisible(!warning.isEmpty());
                changeStateMarkersWarning = "";
            }
        });
    }
}
