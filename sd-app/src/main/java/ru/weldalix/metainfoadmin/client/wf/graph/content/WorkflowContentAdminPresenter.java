/*
 * Presents the workflow diagram content on the admin tab. On reveal and on every refresh it sets
 * the caption, loads the metaclass's workflow graph through the dispatcher, removes disabled
 * states and every edge touching them, and has the view draw what remains. The Raphael paper is
 * created lazily once the RaphaelJS script has loaded asynchronously. Until then refreshDisplay
 * only requests the script. The paper is then shared with the view and with every graph drawn
 * afterwards.
 */
package ru.weldalix.metainfoadmin.client.wf.graph.content;

import com.google.common.base.Predicates;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.inject.client.AsyncProvider;
import com.googlecode.functionalcollections.FunctionalIterables;

import java.util.Collection;
import java.util.List;

import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import org.sgx.raphael4gwt.raphael.Paper;
import org.sgx.raphael4gwt.raphael.Raphael;

import ru.weldalix.core.client.content.RaphaelJS;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.wf.graph.PaperEx;
import ru.weldalix.core.client.wf.graph.graph.EdgeDrawable;
import ru.weldalix.core.client.wf.graph.graph.GraphDrawable;
import ru.weldalix.core.client.wf.graph.graph.GraphDrawableFactory;
import ru.weldalix.core.client.wf.graph.graph.VertexDrawable;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.dispatch2.wf.WorkflowDiagramAction;
import ru.weldalix.metainfo.shared.elements.HasEnabled;
import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;
import ru.weldalix.metainfo.shared.ui.WorkflowContent;
import ru.weldalix.metainfoadmin.client.common.content.AbstractFlowContentPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

public class WorkflowContentAdminPresenter extends
        AbstractFlowContentPresenter<WorkflowContentAdminDisplay, WorkflowContent, UIContext>
{
    @Inject
    private GraphDrawableFactory graphDrawableFactory;

    @Inject
    private DispatchAsync dispatch;

    @Inject
    private AsyncProvider<RaphaelJS> raphaelJS;

    /**
     * Null until RaphaelJS loads; once set, it is reused by every later refresh.
     */
    private Paper paper;

    @Inject
    public WorkflowContentAdminPresenter(WorkflowContentAdminDisplay display, EventBus eventBus)
    {
        super(display, eventBus, "WorkflowContent");
    }

    @Override
    public void onReveal()
    {
        super.onReveal();
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        super.refreshDisplay();

        // Лист создаётся после загрузки RaphaelJS, затем отображение обновляется повторно
        if (paper != null)
        {
            refreshDisplayInner();
        }

        else
        {
            raphaelJS.get(new BasicCallback<RaphaelJS>()
            {
                @Override
                public void handleSuccess(RaphaelJS result)
                {
                    PaperEx.initRaphael();
                    paper =
                        Raphael.paper(getDisplay().getPaperPanel().getElement(), 100, 100);
                    // The 100x100 paper is resized to the paper panel's measured offset size.
                    paper.setSize(getDisplay().getPaperPanel().getOffsetWidth(), getDisplay().getPaperPanel().getOffsetHeight());
                    getDisplay().setPaper(paper);
                    // Re-entering refreshDisplay now takes the paper != null branch, so the
                    // content is drawn once the paper exists.
                    refreshDisplay();
                }
            });
        }
    }

    private void refreshDisplayInner()
    {
        // The caption is updated even for a metaclass without a workflow; only the diagram load is
        // skipped.
        getDisplay().setCaption(metainfoUtils.getLocalizedValue(content.getCaption()));
        getDisplay().setCaptionVisible(content.isShowCaption(), true);
        //если в воркфлоу нет, то ничего не делаем
        if (!getContext().getMetainfo().isHasWorkflow())
        {
            return;
        }
        // Each refresh sends a new load request for the metaclass fqn and builds a fresh
        // GraphDrawable, which replaces the one the view holds.
        dispatch.execute(WorkflowDiagramAction.createLoadAction(getContext().getMetainfo().getFqn()),
            new BasicCallback<SimpleResult<GraphModel>>(getDisplay())
            {
                @Override
                protected void handleSuccess(SimpleResult<GraphModel> response)
                {
                    GraphDrawable graph =
                        graphDrawableFactory.create(response.get(), getContext().getMetainfo(), Sets.newHashSet(),
                            Sets.newHashSet(), false);
                    getDisplay().setGraph(graph);
                    graph.setPaper(paper);

                    //removing disabled states and edges
                    List<VertexDrawable> disabledStates =
                        Lists.newArrayList(Iterables.filter(graph.getVertices(), Predicates.not(HasEnabled.ENABLED_PREDICATE)));
                    for (VertexDrawable state : disabledStates)
                        graph.removeVertex(state);

                    // Codes of the removed states: for example, disabled states A and B give [A,
                    // B]. These codes are used to find edges left dangling.
                    Collection<String> disabledStateCodes =
                        FunctionalIterables.make(disabledStates).transform(VertexDrawable.MODEL_EXTRACTOR).transform(HasCode.CODE_EXTRACTOR).toCollection();

                    // Selects an edge when its model's from or to code is in that set. For
                    // example, edge A->C goes because A was disabled, while C->D stays. The edges
                    // are copied to a list for the same reason as the vertices.
                    List<EdgeDrawable> disabledEdges =
                        Lists.newArrayList(Iterables.filter(graph.getEdges(),
                            Predicates.compose(Predicates.or(
                                Predicates.compose(Predicates.in(disabledStateCodes),
                                    EdgeModel.FROM_EXTRACTOR),
                                Predicates.compose(Predicates.in(disabledStateCodes),
                                    EdgeModel.TO_EXTRACTOR)),
                                EdgeDrawable.MODEL_EXTRACTOR)));
                    for (EdgeDrawable disabledEdge : disabledEdges)
                        graph.removeEdge(disabledEdge);

                    // Drawing happens only after pruning, with the graph already handed to the
                    // view and bound to the shared paper.
                    getDisplay().draw();
                }
            });
    }
}
