package ru.weldalix.core.server.wf.graph;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.elements.wf.Transition;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;
import ru.weldalix.metainfo.shared.elements.wf.Workflow;

/**
 * 
 * Создает графовую модель на основе workflow 
 *
 *
 */
@Component
public class WorkflowGraphModelFactory
{
	/**
	 * Создает графовую модель из переданного workflow
	 * @param workflow - workflow
	 * @return графовая модель 
	 */
	public GraphModel create(Workflow workflow)
	{
		GraphModel graph = new GraphModel();
		createStates(workflow, graph);
		createTransitions(workflow, graph);
		return graph;
	}

	/**
	 * Создание вершин(состояний) в графе
	 * @param workflow - workflow
	 * @param graph - граф
	 */
	private void createStates(Workflow workflow, GraphModel graph)
	{
		for (int stateNumber = 0; stateNumber < workflow.getStates().size(); stateNumber++)
		{
			State state = workflow.getStates().get(stateNumber);
			// New vertices start at 0,0 with a 150x50 size; position 0,0 marks them as not yet
			// placed.
			VertexModel model = new VertexModel(0, 0, GraphModel.DEFAULT_STATE_WIDTH, GraphModel.DEFAULT_STATE_HEIGHT, state.getTitle(), state.getCode());
			graph.addVertex(model);
			// The vertex number equals the state's index in the workflow and drives the ordering
			// in the layout.
			graph.getVertexNumbers().put(model, stateNumber);
		}
	}

	/**
	 * Создание переходов между состояниями
	 * @param workflow - workflow
	 * @param graph - граф
	 */
	private void createTransitions(Workflow workflow, GraphModel graph)
	{
		for (Transition transition : workflow.getTransitions())
		{
			// Disabled transitions get no edge.
			if (!transition.isEnabled())
				continue;
			VertexModel v1 = graph.getVertex(transition.getBeginState());
			VertexModel v2 = graph.getVertex(transition.getEndState());
			// Transitions whose begin or end state has no vertex are skipped instead of creating
			// dangling edges.
			if (v1 == null || v2 == null)
				continue;
			graph.addEdge(new EdgeModel(v1.getCode(), v2.getCode()), v1, v2);
		}
	}
}
