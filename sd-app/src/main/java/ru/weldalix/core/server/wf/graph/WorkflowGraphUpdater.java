package ru.weldalix.core.server.wf.graph;

import com.google.common.collect.Lists;

import java.util.List;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * 
 * Обновляет графовую модель на основе workflow 
 *
 *
 */
@Component
public class WorkflowGraphUpdater
{
	/**
	 * Статус обновления графовой модели
	 * @param graph - графовая модель
	 * @param workflow - workflow 
	 * @return true - требуется обновление схемы процесса, false - нет
	 */
	public boolean needUpdate(GraphModel graph, Workflow workflow)
	{
		// Besides reporting, getStatesToRemove also copies changed state titles onto the vertices
		// as a side effect.
		return !getEdgesToAdd(graph, workflow).isEmpty() || !getEdgesToRemove(graph, workflow).isEmpty() 
			|| !getStatesToRemove(graph, workflow).isEmpty() || !getStatesToAdd(graph, workflow).isEmpty();
	}

	/**
	 * @param graph - граф
	 * @param workflow - workflow
	 */
	public void updateGraph(GraphModel graph, Workflow workflow)
	{
		// States are updated first so new transitions can find their endpoint vertices.
		updateGraphStates(graph, workflow);
		updateGraphTransitions(graph, workflow);
	}

	// ============ Internal functions ===============

	/**
	 * Получить список переходов для добавления
	 * @param graph - граф
	 * @param workflow - workflow
	 * @return список переходов (Edges) на добавление в графе
	 */
	private List<EdgeModel> getEdgesToAdd(GraphModel graph, Workflow workflow)
	{
		List<EdgeModel> edgesToAdd = Lists.newArrayList();
		for (Transition transition : workflow.getTransitions())
		{
			String fromState = transition.getBeginState();
			String toState = transition.getEndState();
			// Only enabled transitions with no existing edge are candidates.
			if (transition.isEnabled() && graph.getEdge(fromState, toState) == null)
			{
				VertexModel v1 = graph.getVertex(fromState);
				VertexModel v2 = graph.getVertex(toState);
				// An edge is added only when both states exist as vertices.
				if (v1 != null && v2 != null)
					edgesToAdd.add(new EdgeModel(fromState, toState));
			}
		}
		return edgesToAdd;
	}

	/**
	 * Получить список переходов для удаления
	 * @param graph - граф
	 * @param workflow - workflow
	 * @return список переходов (Edges) на удаление в графе
	 */
	private List<EdgeModel> getEdgesToRemove(GraphModel graph, Workflow workflow)
	{
		List<EdgeModel> edgesToRemove = Lists.newArrayList();
		for (EdgeModel edge : graph.getEdges().keySet())
		{
			String from = edge.getFrom();
			String to = edge.getTo();
			Transition transition = workflow.getTransition(from, to);
			// An edge stays only while a matching transition exists and is enabled.
			if (transition != null && transition.isEnabled())
				continue;
			edgesToRemove.add(edge);
		}
		return edgesToRemove;
	}

	/**
	 * Получить список вершин для добавления
	 * @param graph - граф
	 * @param workflow - workflow
	 * @return список вершин на добавление в графе
	 */
	private List<VertexModel> getStatesToAdd(GraphModel graph, Workflow workflow)
	{
		List<VertexModel> statesToAdd = Lists.newArrayList();
		for (State state : workflow.getStates())
		{
			if (!graph.containsVertex(state.getCode()))
				statesToAdd.add(new VertexModel(0, 0, GraphModel.DEFAULT_STATE_WIDTH, GraphModel.DEFAULT_STATE_HEIGHT, state.getTitle(), state.getCode()));
		}
		return statesToAdd;
	}
	
	/**
	 * Получить список вершин для удаления
	 * @param graph - граф
	 * @param workflow - workflow
	 * @return список вершин на удаление, изменение в графе
	 */
	private List<VertexModel> getStatesToRemove(GraphModel graph, Workflow workflow)
	{
		List<VertexModel> statesToRemove = Lists.newArrayList();
		for (VertexModel stateModel : graph.getVertices().keySet())
		{
			State state = workflow.getState(stateModel.getCode());
			if (state == null)
			{
				statesToRemove.add(stateModel);
				continue;
			}
			// Renamed states keep their vertex; only the title is updated in place.
			if (!state.getTitle().equals(stateModel.getTitle()))
				stateModel.setTitle(state.getTitle());
		}
		return statesToRemove;
	}

	/**
	 * Обновление вершин в графе
	 * @param graph - граф
	 * @param workflow - workflow
	 */
	private void updateGraphStates(GraphModel graph, Workflow workflow)
	{
		for (VertexModel stateModel : getStatesToRemove(graph, workflow))
			graph.removeVertex(stateModel);
		for (VertexModel stateModel : getStatesToAdd(graph, workflow))
			graph.addVertex(stateModel);
		
		// Numbers are rebuilt from the workflow order, so removed states drop out and the others
		// are renumbered from 0.
		graph.getVertexNumbers().clear();
		int stateNumber = 0;
		for (State state : workflow.getStates())
		{ 
			VertexModel stateModel = graph.getVertex(state.getCode());
			graph.getVertexNumbers().put(stateModel, stateNumber++);
		}
		// Vertices still at 0,0, such as newly added ones, get positions here.
		graph.placeUnpositionedStates();
	}

	/**
	 * Обновление переходов в графе
	 * @param graph - граф
	 * @param workflow - workflow
	 */
	private void updateGraphTransitions(GraphModel graph, Workflow workflow)
	{
		for (EdgeModel edge : getEdgesToRemove(graph, workflow))
		{
			// The first and last points are the anchors on the end vertices; the connections are
			// freed so the anchors can be reused.
			if (edge.getPoints().size() >= 2)
			{
				graph.getVertex(edge.getFrom()).getConnections().remove(edge.getPoints().get(0));
				graph.getVertex(edge.getTo()).getConnections().remove(edge.getPoints().get(edge.getPoints().size() - 1));
			}
			graph.removeEdge(edge);
		}
		for (EdgeModel edge : getEdgesToAdd(graph, workflow))
			graph.addEdge(edge);
	}
}
