/*
 * Presents a collapsible block that draws a workflow's states and transitions as an editable
 * diagram and keeps its toolbar in step with the current selection. The block starts closed with
 * its toolbar hidden; the first opening loads RaphaelJS, creates the drawing paper, subscribes to
 * diagram events and loads the graph from the server. Every server response replaces the
 * GraphDrawable, which shares the two selection sets with the graph factory and the delete
 * handler. A pushable command switches on transition-adding mode, in which selecting two states
 * adds a transition through the transition matrix presenter. The panel element's "status"
 * attribute reads "empty", then "recalc" during a server round trip and "ready" once the new graph
 * is drawn.
 */
package ru.weldalix.metainfoadmin.client.wf.graph.diagram;

import com.google.common.collect.Sets;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.place.shared.PlaceHistoryMapper;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.HasEnabled;

import java.util.Iterator;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import org.sgx.raphael4gwt.raphael.Paper;
import org.sgx.raphael4gwt.raphael.Raphael;

import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.lasting.LastingCommandImpl;
import ru.weldalix.core.client.content.RaphaelJS;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.OnStartBasicCallback;
import ru.weldalix.core.client.wf.graph.PaperEx;
import ru.weldalix.core.client.wf.graph.graph.GraphDrawable;
import ru.weldalix.core.client.wf.graph.graph.GraphDrawableFactory;
import ru.weldalix.core.client.wf.graph.graph.VertexDrawable;
import ru.weldalix.core.client.wf.graph.state.StateDrawable;
import ru.weldalix.core.client.wf.graph.state.StateDrawableMovedEvent;
import ru.weldalix.core.client.wf.graph.state.StateDrawableMovedHandler;
import ru.weldalix.core.client.wf.graph.state.StateDrawableSelectedEvent;
import ru.weldalix.core.client.wf.graph.state.StateDrawableSelectedHandler;
import ru.weldalix.core.client.wf.graph.state.StateDrawableTitleClickedEvent;
import ru.weldalix.core.client.wf.graph.state.StateDrawableTitleClickedHandler;
import ru.weldalix.core.client.wf.graph.transition.TransitionDrawable;
import ru.weldalix.core.client.wf.graph.transition.TransitionDrawableSelectedEvent;
import ru.weldalix.core.client.wf.graph.transition.TransitionDrawableSelectedHandler;
import ru.weldalix.core.client.widgets.buttons.PushableButton;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.client.events.WorkflowTemplateChangedEvent;
import ru.weldalix.metainfo.client.events.WorkflowTemplateChangedHandler;
import ru.weldalix.metainfo.shared.dispatch2.wf.RecalcWorkflowDiagramAction;
import ru.weldalix.metainfo.shared.dispatch2.wf.WorkflowDiagramAction;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfoadmin.client.AbstractHasContextPresenter;
import ru.weldalix.metainfoadmin.client.wf.StatePlace;
import ru.weldalix.metainfoadmin.client.wf.TransitionMatrixPresenter;
import ru.weldalix.metainfoadmin.client.wf.WfCommandParam;
import ru.weldalix.metainfoadmin.client.wf.WorkflowMessages;

public class WorkflowDiagramPresenter extends
        AbstractHasContextPresenter<WorkflowDiagramDisplay> implements WorkflowTemplateChangedHandler,
        StateDrawableMovedHandler, StateDrawableSelectedHandler, StateDrawableTitleClickedHandler, WorkflowClearSelectionHandler, TransitionDrawableSelectedHandler
{
    @Inject
    private WorkflowMessages messages;

    @Inject
    private CommonMessages commonMessages;

    @Inject
    private DispatchAsync service;

    @Inject
    private GraphDrawableFactory graphDrawableFactory;
    
    @Inject
    private ButtonFactory buttonFactory;
    
    @Inject
    private DeleteClickHandler deleteClickHandler;
    
    /**
     * Toolbar command for transition-adding mode; its executed flag is read by the selection,
     * title-click, redraw and toolbar code to change their behaviour.
     */
    private class CreateTransitionCommand extends LastingCommandImpl<Void, Void>{

        public CreateTransitionCommand(CommandParam<Void, Void> params)
        {
            super(params);
        }

        @Override
        public void execute()
        {
            super.execute();
            // With no graph built yet there is nothing to select, so the mode is entered without
            // any message or selection change.
            if (graph == null)
            {
                return;
            }
            getDisplay().showMessage(messages.transitionAddingModeActivated());
            // Keeps a single already selected state as the transition source instead of discarding
            // it.
            createTransitionStart();
            updateToolbar();
        }

        @Override
        public ImageResource getIcon()
        {
            return null;
        }

        @Override
        public void stopExecution()
        {
            // Leaving the mode drops every half-made selection so that normal selection starts
            // empty.
            super.stopExecution();
            if (graph == null)
            {
                return;
            }
            // очищаем все выделенные состояния и переходы
            eventBus.fireEvent(new WorkflowClearSelectionEvent(graph));
            getDisplay().hideMessage();
            updateToolbar();
        }

        @Override
        protected String getMultiImageCode()
        {
            return null;
        }
        
    }

    @Inject
    private PlaceHistoryMapper placeHistoryMapper;

    /**
     * isOpened follows the block's current expanded state; wasOpened becomes true on the first
     * expansion and never resets, which marks that the paper exists or is being created.
     */
    private boolean isOpened = false, wasOpened = false;

    private static final String STATUS_ATTRIBUTE = "status";

    private static final String RESET_LAYOUT = "resetLayout";

    @Inject
    private AsyncProvider<RaphaelJS> raphaelJS;

    private final ToolBarDisplayMediator<WorkflowDiagramDisplay> toolBar;

    /**
     * The same set instances are passed to every GraphDrawable built and to the delete handler, so
     * they must be cleared in place, never reassigned.
     */
    private final Set<TransitionDrawable> selectedTransitions = Sets.newHashSet();

    private final Set<StateDrawable> selectedStates = Sets
            .newHashSet();

    private TransitionMatrixPresenter transitionMatrixPresenter;

    private CreateTransitionCommand createTransitionCommand;
    
    private ButtonPresenter<WorkflowDiagramDisplay> deleteButton;
    
    private ButtonPresenter<WorkflowDiagramDisplay> createTransitionButton;

    private GraphDrawable graph;

    private Paper paper;

    /**
     * Sends the current model with the flag set to true, unlike the recalculations after a move or
     * template change, and rebuilds the graph from the returned model.
     */
    protected ClickHandler onResetLayoutClick = new ClickHandler()
    {
        @Override
        public void onClick(ClickEvent event)
        {
            service.execute(new RecalcWorkflowDiagramAction(graph.getModel(), getContext().getMetainfo().getFqn(), true),
                    new BasicCallback<SimpleResult<GraphModel>>(getDisplay())
                    {
                        @Override
                        protected void handleSuccess(SimpleResult<GraphModel> response)
                        {
                            buildGraph(response.get());
                            refreshDisplay();
                        }
                    });
        }
    };

    /**
     * Passed to the "add state" tool; it only reports failures, since success needs no further
     * action here.
     */
    protected OnStartCallback refreshCallback = new OnStartBasicCallback(getDisplay())
    {
        @SuppressWarnings("unused")
        @Override
        protected void handleSuccess(Object value)
        {
            // чего делать -- незачем
        }
    };

    @Inject
    public WorkflowDiagramPresenter(WorkflowDiagramDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        // The mediator wraps the display's toolbar; buttons are added to it in onBind before
        // bind() is called.
        toolBar = new ToolBarDisplayMediator<WorkflowDiagramDisplay>(getDisplay()
                .getToolBar());
    }

    /**
     * Handles a dragged state: the move is rolled back if the display is busy or the new box
     * overlaps another state, otherwise the server recalculates the layout.
     */
    @Override
    public void onStateDrawableMoved(StateDrawableMovedEvent event)
    {
        // Ignores events from drawables of other graphs sharing the event bus.
        if (!graph.getVertices().contains(event.getState()))
        {
            return;
        }

        if (getDisplay().isProcessing())
        {
            event.setRollback(true);
            return;
        }
        
        // Compares the moved state's box with every other vertex; one overlap is enough to reject
        // the move.
        for (final VertexDrawable state : graph.getVertices())
        {
            if (!event.getState().equals(state)
                    && rectTest(event.getState().getModel().getX(), event.getState().getModel().getY(),
                            event.getState().getModel().getX() + event.getState().getModel().getWidth(),
                            event.getState().getModel().getY() + event.getState().getModel().getHeight(),
                            state.getModel().getX(), state.getModel().getY(),
                            state.getModel().getX() + state.getModel().getWidth(),
                            state.getModel().getY() + state.getModel().getHeight()))
            {
                event.setRollback(true);
                return;
            }
        }
        event.setRollback(false);
        getDisplay().getPanel().getElement().setAttribute(STATUS_ATTRIBUTE, "recalc");
        // The server returns a recalculated model, from which a fresh graph is built and drawn.
        service.execute(new RecalcWorkflowDiagramAction(graph.getModel(), getContext().getMetainfo().getFqn(), false),
                new BasicCallback<SimpleResult<GraphModel>>(getDisplay())
        {
            @Override
            protected void handleSuccess(SimpleResult<GraphModel> response)
            {
                buildGraph(response.get());
                refreshDisplayInner();
                getDisplay().getPanel().getElement().setAttribute(STATUS_ATTRIBUTE, "ready");
            }
        });
    }

    @SuppressWarnings("null")
    @Override
    public void onStateDrawableSelected(StateDrawableSelectedEvent event)
    {
        if (!graph.getVertices().contains(event.getState()))
        {
            return;
        }
        
        if (getDisplay().isProcessing())
        {
            return;
        }
        
        if (event.getState().isSelected())
        {
            selectedStates.add(event.getState());
        } else
        {
            selectedStates.remove(event.getState());
        }

        // выделили два состояния с режиме добавления перехода
        if (createTransitionCommand.isExecuted() && selectedStates.size() == 2)
        {
            final Iterator<StateDrawable> iterator = selectedStates.iterator();
            // The state just clicked becomes the target and the other one the source; for example
            // with A already selected and B clicked, the iterator may yield B first, in which case
            // the next element, A, is taken as the source.
            final StateDrawable to = event.getState();
            final StateDrawable first = iterator.next();
            final StateDrawable from = first.equals(to) ? iterator.next() : first;

            // Selection is cleared before the duplicate check, so an existing edge still leaves
            // nothing selected.
            eventBus.fireEvent(new WorkflowClearSelectionEvent(graph));

            if (graph.getModel().getEdge(from.getModel().getCode(), to.getModel().getCode()) != null)
            {
                // переход уже существует
                return;
            }
            transitionMatrixPresenter.addTransition(from.getModel().getCode(), to.getModel().getCode());
            // The new transition is stored at once through the matrix presenter rather than held
            // as an unsaved change.
            transitionMatrixPresenter.save();
        }
        updateToolbar();
    }

    @Override
    public void onStateDrawableTitleClicked(StateDrawableTitleClickedEvent event)
    {
        if (!graph.getVertices().contains(event.getState()))
        {
            return;
        }
        if (getDisplay().isProcessing())
        {
            return;
        }

        // в режиме создания перехода ничего не делаем
        if (!createTransitionCommand.isExecuted())
        {
            // Outside transition mode only; in that mode a title click does nothing.
            String url = Window.Location.getHref();
            url = url.split("#")[0];
            url += "#" + placeHistoryMapper.getToken(new StatePlace(getContext().getMetainfo().getFqn(), event.getState()
                    .getModel().getCode()));
            Window.Location.assign(url);
        }
    }

    @Override
    public void onTransitionDrawableSelected(TransitionDrawableSelectedEvent event)
    {
        if (!graph.getEdges().contains(event.getTransition()))
            return;

        if (getDisplay().isProcessing())
            return;

        if (event.getTransition().isSelected())
        {
            selectedTransitions.add(event.getTransition());
        } else
        {
            selectedTransitions.remove(event.getTransition());
        }
        updateToolbar();
    }

    @Override
    public void onWorkflowClearSelection(WorkflowClearSelectionEvent event)
    {
        if(!ObjectUtils.equals(event.getGraph(), graph))
        {
            return;
        }
        
        for (StateDrawable state : selectedStates)
        {
            state.setSelected(false);
        }
        selectedStates.clear();

        for (TransitionDrawable transition : selectedTransitions)
        {
            transition.setSelected(false, false);
        }
        selectedTransitions.clear();
        updateToolbar();
    }

    @Override
    public void onWorkflowTemplateChanged(WorkflowTemplateChangedEvent e)
    {
        if (getDisplay().isProcessing())
        {
            return;
        }

        // A null metaclass is treated as applying to this catalog; only a non-null different one
        // is ignored.
        if (!getContext().getMetainfo().equals(e.getMetaClass()) && e.getMetaClass() != null
        // это значит -- что пришло событие, не относящееся к каталогу, который бандлом стоит
                || !getContext().getMetainfo().isHasWorkflow() // каталог не содержит вф?
                || !wasOpened // открывали или нет?
                || paper == null // и рисовали или нет?
                )
        {
            return;
        }

        getDisplay().getPanel().getElement().setAttribute(STATUS_ATTRIBUTE, "recalc");
        service.execute(new RecalcWorkflowDiagramAction(graph.getModel(), getContext().getMetainfo().getFqn(), false),
                new BasicCallback<SimpleResult<GraphModel>>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(SimpleResult<GraphModel> response)
                    {
                        buildGraph(response.get());
                        refreshDisplayInner();
                        getDisplay().getPanel().getElement().setAttribute(STATUS_ATTRIBUTE, "ready");
                    }
                });
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();

        if (!getContext().getMetainfo().isHasWorkflow() // каталог не содержит вф?
                || !wasOpened // открывали или нет?
                || paper == null // и рисовали или нет?
                )
        {
            return;
        }

        getDisplay().getPanel().getElement().setAttribute(STATUS_ATTRIBUTE, "recalc");
        service.execute(WorkflowDiagramAction.createLoadAction(getContext().getMetainfo().getFqn()),
                new BasicCallback<SimpleResult<GraphModel>>(getDisplay())
        {
            @Override
            protected void handleSuccess(SimpleResult<GraphModel> response)
            {
                buildGraph(response.get());
                refreshDisplayInner();
                getDisplay().getPanel().getElement().setAttribute(STATUS_ATTRIBUTE, "ready");
            }
        });
    }

    @Override
    public void revealDisplay()
    {
        super.revealDisplay();
        if(createTransitionCommand.isExecuted() && createTransitionButton.getDisplay() instanceof PushableButton)
        {
            PushableButton button = (PushableButton)createTransitionButton.getDisplay();
            button.setState(false);
            createTransitionCommand.stopExecution();
            updateToolbar();
        }
    }

    /**
     * Must be set before binding, because onBind hands the current value to the delete handler.
     */
    public void setTransitionMatrixPresenter(TransitionMatrixPresenter value)
    {
        transitionMatrixPresenter = value;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onBind()
    {
        super.onBind();
        getDisplay().getPanel().getElement().setAttribute(STATUS_ATTRIBUTE, "empty");
        getDisplay().getBlockTitle().setOpened(false);
        getDisplay().getBlockTitle().getCaptionHolder().addClickHandler(new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // Each caption click flips the block; later openings only redraw the graph already
                // held, with no server call.
                isOpened = !isOpened;
                getDisplay().getBlockTitle().setOpened(isOpened);
                if (wasOpened)
                {
                    // Toolbar visibility follows the block only after the first opening, since
                    // before that the paper is not ready.
                    getDisplay().getToolBar().asWidget().setVisible(isOpened);
                }
                if (wasOpened && isOpened)
                {
                    refreshDisplayInner();
                }
                if (!wasOpened && isOpened)
                {
                    wasOpened = true;
                    // Loaded once; the Raphael script arrives asynchronously and everything
                    // needing the paper runs in this callback.
                    raphaelJS.get(new BasicCallback<RaphaelJS>()
                            {
                        @Override
                        public void handleSuccess(RaphaelJS result)
                        {
                            PaperEx.initRaphael();
                            // The paper starts at the panel's width and a height of 800, then is
                            // resized to the paper panel's measured size.
                            paper = Raphael.paper(getDisplay().getPaperPanel().getElement(), getDisplay()
                                    .getPanel().getOffsetWidth(), 800);
                            paper.setSize(getDisplay().getPaperPanel().getOffsetWidth(), getDisplay()
                                    .getPaperPanel().getOffsetHeight());
                            getDisplay().setPaper(paper);
                            getDisplay().getToolBar().asWidget().setVisible(true);

                            // Diagram events are handled only from here on, once the paper exists.
                            addHandler(WorkflowTemplateChangedEvent.getType(), WorkflowDiagramPresenter.this);
                            addHandler(StateDrawableSelectedEvent.getType(), WorkflowDiagramPresenter.this);
                            addHandler(StateDrawableMovedEvent.getType(), WorkflowDiagramPresenter.this);
                            addHandler(StateDrawableTitleClickedEvent.getType(),
                                    WorkflowDiagramPresenter.this);
                            addHandler(TransitionDrawableSelectedEvent.getType(),
                                    WorkflowDiagramPresenter.this);
                            addHandler(WorkflowClearSelectionEvent.getType(),
                                    WorkflowDiagramPresenter.this);
                            // wasOpened and paper are both set at this point, so this call
                            // actually loads the graph.
                            refreshDisplay();
                        }
                    });
                }
            }
        });
        getDisplay().setTitle(messages.workflowDiagram());
        addTool("add", messages.addState(), "stateAdd");
        CommandParam<Void, Void> param = new CommandParam<>(null, null);
        createTransitionCommand = new CreateTransitionCommand(param);
        createTransitionButton = (ButtonPresenter<WorkflowDiagramDisplay>)buttonFactory.create("linkPushableButton", messages.addTransition(), createTransitionCommand);
        toolBar.add(createTransitionButton);
        // The delete handler receives the same selection sets and the transition matrix presenter
        // as set at this point.
        deleteClickHandler.init(getDisplay(), transitionMatrixPresenter, getContext(), selectedStates, selectedTransitions);
        deleteButton = (ButtonPresenter<WorkflowDiagramDisplay>)buttonFactory.create("del", commonMessages.delete(), deleteClickHandler);
        toolBar.add(deleteButton);
        
        @SuppressWarnings("rawtypes")
        ButtonPresenter<WorkflowDiagramDisplay> resetLayoutButton = (ButtonPresenter<WorkflowDiagramDisplay>) buttonFactory.create("refresh",
                messages.resetLayout(),
                onResetLayoutClick
                );
        // Gives the reset button a fixed debug id so it can be located in the page.
        resetLayoutButton.getDisplay().asWidget().ensureDebugId(RESET_LAYOUT);
        toolBar.add(resetLayoutButton);
        toolBar.bind();
        // Hidden again after bind, whatever binding did, until the block is first opened.
        getDisplay().getToolBar().asWidget().setVisible(false);
    }

    /**
     * Adds a toolbar button that runs a named command on this catalog and reports through
     * refreshCallback.
     */
    private void addTool(String btn, String title, String cmd)
    {
        WfCommandParam param = new WfCommandParam<>(getContext().getMetainfo(), null, refreshCallback);
        toolBar.add((ButtonPresenter<WorkflowDiagramDisplay>) buttonFactory.create(btn, title, cmd, param));
    }
    
    /**
     * Replaces the current graph with one built from the given model and points the display and
     * delete handler at it; the shared selection sets carry over.
     */
    private void buildGraph(GraphModel model)
    {
        graph = graphDrawableFactory.create(model,
                getContext().getMetainfo(), selectedTransitions, selectedStates, true);
        graph.setPaper(paper);
        getDisplay().setGraph(graph);
        deleteClickHandler.setGraph(graph);
    }
    
    /**
     * Clears all selections but re-selects the state that was the sole selection, firing the
     * selection event so it is added back to selectedStates and becomes the transition source.
     */
    private void createTransitionStart()
    {
        StateDrawable selectedState = null;
        // With two or more states selected none is kept, since no single source can be chosen.
        if (selectedStates.size() == 1) {
            selectedState = selectedStates.iterator().next();
        }
        // очищаем все выделенные состояния и переходы
        eventBus.fireEvent(new WorkflowClearSelectionEvent(graph));
        // выбирает выбранное до этого состояние
        if(selectedState != null)
        {
            selectedState.setSelected(true);
            eventBus.fireEvent(new StateDrawableSelectedEvent(selectedState));
        }
    }
    
    /**
     * Tests whether two boxes overlap, edges included; for example boxes spanning x 0 to 10 and x
     * 10 to 20 with shared y range count as overlapping, because neither 10 > 10 nor 20 < 0 holds.
     */
    private boolean rectTest(int r1Left, int r1Top, int r1Right, int r1Bottom,
                             int r2Left, int r2Top, int r2Right, int r2Bottom) {
        return !(r2Left > r1Right || 
          r2Right < r1Left || 
          r2Top > r1Bottom ||
          r2Bottom < r1Top);
    }


    /**
     * Redraws from the current graph: the toolbar is refreshed and state sizes are read back from
     * Raphael, but the graph is drawn only while the block is open.
     */
    private void refreshDisplayInner()
    {
        updateToolbar();
        graph.updateStateDimensionsFromRaphael();
        if (isOpened)
        {
            getDisplay().draw();
        }
        // A rebuilt graph starts unselected, so transition mode re-applies its source selection.
        if (createTransitionCommand.isExecuted())
        {
            createTransitionStart();
        }
    }

    /**
     * Enables delete only outside transition mode and when something deletable is selected.
     */
    private void updateToolbar()
    {
        boolean deleteEnabled = true;
        boolean nothingSelected = selectedStates.isEmpty() && selectedTransitions.isEmpty();
        // Takes focus off the transition button after every click on it.
        createTransitionButton.getDisplay().asWidget().getElement().blur();
        if( nothingSelected || createTransitionCommand.isExecuted())
        {
            deleteEnabled = false;
        } else
        {
            deleteEnabled = false;
            // With only states selected, delete needs at least one state that is neither inherited
            // nor hardcoded; a selection of two inherited states keeps it disabled.
            if(selectedTransitions.isEmpty())
            {
                // удалять можно, если выбрано хотя бы одно собственное несистемное состояние
                for(StateDrawable stateDrawable: selectedStates)
                {
                    State state = getContext().getMetainfo().getWorkflow().getState(stateDrawable.getModel().getCode());
                    if(!state.isInherits() && !state.isHardcoded())
                    {
                        deleteEnabled = true;
                        break;
                    }
                }
            } else
            {
                // Any selected transition is enough to allow deletion.
                deleteEnabled = true;
            }
        }
        ((HasEnabled)deleteButton.getDisplay()).setEnabled(deleteEnabled);
    }
}
