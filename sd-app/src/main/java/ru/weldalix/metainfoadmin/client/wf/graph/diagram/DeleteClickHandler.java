/*
 * Deletes the workflow states and transitions selected on the diagram after the user confirms.
 * Before a click, init must supply the display, transition matrix presenter, context and selection
 * sets, and setGraph must supply the graph used in the clear-selection event. A click first asks
 * the server to validate deleting the states. States it refuses are dropped, and their messages
 * are shown in the confirmation. On Yes the handler clears the selection, removes each transition
 * from the matrix and saves it; only after the save succeeds are the states deleted.
 */
package ru.weldalix.metainfoadmin.client.wf.graph.diagram;

import com.google.common.collect.Lists;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.core.client.wf.graph.graph.GraphDrawable;
import ru.weldalix.core.client.wf.graph.state.StateDrawable;
import ru.weldalix.core.client.wf.graph.transition.TransitionDrawable;
import ru.weldalix.metainfo.client.WorkflowModificationService;
import ru.weldalix.metainfo.shared.DeleteStateActionException;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;
import ru.weldalix.metainfoadmin.client.wf.TransitionMatrixPresenter;
import ru.weldalix.metainfoadmin.client.wf.WorkflowMessages;

public class DeleteClickHandler implements ClickHandler
{
    @Inject
    private WorkflowModificationService workflowModificationService;

    @Inject
    private WorkflowMessages messages;

    @Inject
    private Dialogs dialogs;

    @Inject
    private CommonMessages commonMessages;

    @Inject
    private EventBus eventBus;

    private Context context;

    /**
     * The selection sets are stored by reference, so onClick reads whatever they hold at click
     * time.
     */
    private Set<StateDrawable> selectedStates;

    private Set<TransitionDrawable> selectedTransitions;

    private Display display;

    private TransitionMatrixPresenter transitionMatrixPresenter;

    private GraphDrawable graph;

    public void init(Display display, TransitionMatrixPresenter transitionMatrixPresenter, Context context,
        Set<StateDrawable> selectedStates, Set<TransitionDrawable> selectedTransitions)
    {
        this.display = display;
        this.context = context;
        this.selectedStates = selectedStates;
        this.selectedTransitions = selectedTransitions;
        this.transitionMatrixPresenter = transitionMatrixPresenter;
    }

    @Override
    public void onClick(ClickEvent event)
    {
        final Workflow wf = context.getMetainfo().getWorkflow();
        final List<State> statesToDelete = Lists.newArrayList();
        for (StateDrawable stateDrawable : selectedStates)
        {
            // Looks up the workflow's own State by the drawable's code, so the list holds metainfo
            // objects and not drawables.
            final State state = wf.getState(stateDrawable.getModel().getCode());
            statesToDelete.add(state);
        }

        // Snapshot of the selection, so later changes to the set, such as clearing the selection,
        // do not change what gets deleted.
        final List<TransitionDrawable> transitionsToDelete = Lists.newArrayList(selectedTransitions);

        // With nothing selected there is no request and no dialog.
        if (statesToDelete.isEmpty() && transitionsToDelete.isEmpty())
            return;

        // Validation runs even when only transitions are selected; the state list is then empty.
        workflowModificationService.validateDeleteStates(context.getMetainfo(), statesToDelete, new BasicCallback<String>()
        {
            @Override
            protected void handleFailure(Throwable t)
            {
                // This exception lists the states that cannot be deleted. Any other failure gets
                // the default handling, and no dialog opens.
                if (t instanceof DeleteStateActionException)
                {
                    processDeleteStateActionException(statesToDelete, transitionsToDelete, (DeleteStateActionException)t);
                }
                else
                    super.handleFailure(t);
            }

            @Override
            protected void handleSuccess(String result)
            {
                // An empty fail message means every state passed validation.
                confirmDelete(statesToDelete, transitionsToDelete, "");
            }
        });
    }

    public void setGraph(GraphDrawable graph)
    {
        this.graph = graph;
    }

    /**
     * Builds the list for the confirmation text. States A and B plus transition A->C give
     * "<states> A, B; <transitions> A->C". Titles are HTML-escaped because the dialog text is HTML
     * joined with <br>.
     */
    private String buildConfirmMessage(List<State> statesToDelete, List<TransitionDrawable> transitionsToDelete)
    {
        StringBuilder sb = new StringBuilder();
        if (!statesToDelete.isEmpty())
        {
            sb.append(messages.states()).append(' ');
            for (Iterator<State> i = statesToDelete.iterator(); i.hasNext();)
            {
                State state = i.next();
                sb.append(SafeHtmlUtils.htmlEscape(state.getTitle()));
                if (i.hasNext())
                    sb.append(", ");
                else if (!transitionsToDelete.isEmpty())
                    sb.append("; ");
            }
        }

        if (!transitionsToDelete.isEmpty())
        {
            sb.append(messages.transitions()).append(' ');
            for (Iterator<TransitionDrawable> i = transitionsToDelete.iterator(); i.hasNext();)
            {
                TransitionDrawable transition = i.next();
                final String from = transition.getModel().getFrom();
                final String to = transition.getModel().getTo();
                // Transition ends are shown by the titles of the states found by their from and to
                // codes.
                final String fromTitle = context.getMetainfo().getWorkflow().getState(from).getTitle();
                final String toTitle = context.getMetainfo().getWorkflow().getState(to).getTitle();
                sb.append(SafeHtmlUtils.htmlEscape(fromTitle)).append("->").append(SafeHtmlUtils.htmlEscape(toTitle));
                if (i.hasNext())
                    sb.append(", ");
            }
        }

        return sb.toString();
    }

    private void confirmDelete(final List<State> statesToDelete, final List<TransitionDrawable> transitionsToDelete,
        final String failMessage)
    {
        // An info box appears only when validation removed every state, no transition was selected
        // and there is a message; otherwise the user is asked to confirm.
        if (statesToDelete.isEmpty() && transitionsToDelete.isEmpty() && failMessage.length() > 0)
        {
            dialogs.info(failMessage);
        }
        else
        {
            final DialogCallback confirmDeleteDialogCallback = new DialogCallback()
            {
                @Override
                public void handleSuccess(Dialogs.DialogResult daliogResult)
                {
                    // The dialog is hidden for any button, but only Yes goes on to delete.
                    daliogResult.getWidget().hide();
                    if (Dialogs.Buttons.YES.equals(daliogResult.getButtons()))
                    {
                        DeleteClickHandler.this.eventBus.fireEvent(new WorkflowClearSelectionEvent(graph));
                        display.startProcessing();
                        for (TransitionDrawable transition : transitionsToDelete)
                        {
                            final String from = transition.getModel().getFrom();
                            final String to = transition.getModel().getTo();
                            // Each transition is disabled on the diagram and removed from the
                            // matrix locally; nothing reaches the server until save.
                            transition.setEnabled(false);
                            transitionMatrixPresenter.removeTransition(from, to);
                        }
                        // States are deleted only after the matrix save succeeds, so if the save
                        // fails, deleteStates is never called. Processing stops when the state
                        // deletion succeeds.
                        transitionMatrixPresenter.save(new BasicCallback<Collection<Transition>>(display)
                        {
                            @Override
                            protected void handleSuccess(Collection<Transition> value)
                            {
                                workflowModificationService.deleteStates(context.getMetainfo(), statesToDelete,
                                    new BasicCallback<String>()
                                    {
                                        @Override
                                        protected void handleSuccess(String result)
                                        {
                                            display.stopProcessing();
                                        }
                                    });
                            }
                        });
                    }
                }
            };

            String confirmMessage = messages.confirmDelete(buildConfirmMessage(statesToDelete, transitionsToDelete));
            // The message is the confirmation text, then the validation messages (possibly empty),
            // then the warning, separated by <br>.
            dialogs.question(commonMessages.confirmDelete(),
                confirmMessage + "<br>" + failMessage
                    + "<br>" + messages.warningProbablyWorkflowCanBrokeAfterDelete("."), confirmDeleteDialogCallback);
        }
    }

    private void processDeleteStateActionException(final List<State> statesToDelete,
        final List<TransitionDrawable> transitionsToDelete, DeleteStateActionException e)
    {
        StringBuilder sb = new StringBuilder();
        // Each refused state's message is escaped and separated from the next by a blank line.
        // Each refused state is removed from statesToDelete, the same list the dialog and the
        // deletion use later.
        for (Iterator<String> i = e.getStateCodes().iterator(); i.hasNext();)
        {
            String stateCode = i.next();
            sb.append(SafeHtmlUtils.htmlEscape(e.getMessage(stateCode)));
            if (i.hasNext())
            {
                sb.append("<br><br>");
            }

            State state = context.getMetainfo().getWorkflow().getState(stateCode);
            // Matches by equals against the State returned by the same workflow lookup used in
            // onClick.
            statesToDelete.remove(state);
        }

        // Newlines inside the server messages become <br> for the HTML dialog.
        confirmDelete(statesToDelete, transitionsToDelete, sb.toString().replace("\n", "<br>"));
    }

}
