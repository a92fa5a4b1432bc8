package ru.weldalix.core.server.wf.graph;

import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.shared.elements.wf.GraphModel;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;

/**
 * Перебрасывает графовую модель для корректного отображения на веб-странице
 * 
 *
 */
@Component
public class WorkflowStateResetter
{
	/** Отсуты вершин от горизонтального уровня */
	private static final int PADDING_LEFT = 200;
	/** Отсутп вершин от вертикального уровня */
	private static final int PADDING_TOP = 20;
	/** Расстояние между вершинами в блоке */
	private static final int BLOCK_SPACE = 50;

	/** Компаратор для сортировки вершин по номеру в массиве вершин */
	private static class StateByNumberComparator implements Comparator<VertexModel>
	{
		/** Граф */
		GraphModel graph;

		/**
		 * Конструктор
		 * @param graph - граф
		 */
		public StateByNumberComparator(GraphModel graph)
		{
			// Every compared vertex must have a number in the graph, otherwise unboxing the
			// missing number fails.
			this.graph = graph;
		}

		@Override
		public int compare(VertexModel o1, VertexModel o2)
		{
			// Ascending by vertex number; subtraction is safe because the numbers are small
			// non-negative indexes.
			return graph.getVertexNumbers().get(o1) - graph.getVertexNumbers().get(o2);
		}
	}

	/**
	 * Метод перекидывания вершин графа в соответствии с номерами вершин
	 * @param graph - граф
	 */
	public void process(GraphModel graph)
	{
		List<List<VertexModel>> stateLayers = Lists.newArrayList();

		// Positions and connections are cleared first, so the whole layout is recomputed from
		// scratch.
		resetGraph(graph);
		// The layout starts from the "registered" state; without one, root is null and
		// resetStateLayers fails.
		VertexModel root = findRoot(graph);
		resetStateLayers(graph, root, stateLayers);
		findGraphPaths(graph, Lists.<VertexModel> newLinkedList(), root, stateLayers);
		placeStates(graph, stateLayers);
		graph.placeUnpositionedStates();
	}

	/**
	 * Добавление вершины графа в слой графовой модели
	 * 
	 * @param layerIdx - номер слоя
	 * @param state - вершина графа
	 * @param stateLayers - графовая модель после расстановки вершин
	 */
	private void addStateToLayer(int layerIdx, VertexModel state, List<List<VertexModel>> stateLayers)
	{
		// Empty layers are appended until layerIdx exists; for example, index 2 on an empty list
		// adds three layers.
		for (int i = stateLayers.size(); i <= layerIdx; i++)
			stateLayers.add(Lists.<VertexModel> newArrayList());
		List<VertexModel> layer = stateLayers.get(layerIdx);
		layer.add(state);
	}

	/**
	 * Расставление связей в виде "пути" 
	 * @param graph - граф
	 * @param currPath - текущий путь
	 * @param currState - текущая вершина
	 * @param stateLayers - графовая модель
	 */
	private void findGraphPaths(GraphModel graph, LinkedList<VertexModel> currPath, VertexModel currState,
			List<List<VertexModel>> stateLayers)
	{
		// The path is only appended to and never trimmed, so it holds every vertex visited on this
		// branch and earlier ones.
		currPath.add(currState);
		int currLayerIndex = getLayerIndex(currState, stateLayers);
		if (currLayerIndex >= 0)
		{
			for (VertexModel nextState : graph.getSuccessors(currState))
			{
				if (getLayerIndex(nextState, stateLayers) < 0)
				{
					// Выясняем: нужно ли переместить вершину на слой ниже или нет.
					int layerIndex = currLayerIndex;
					// A successor with a higher number goes one layer down; others stay on the
					// current layer.
					if (graph.getVertexNumbers().get(nextState) > graph.getVertexNumbers().get(currState))
						layerIndex += 1;
					addStateToLayer(layerIndex, nextState, stateLayers);
				}
			}
		}
		for (VertexModel nextState : graph.getSuccessors(currState))
		{
			// Vertices already on the path are skipped, which stops the recursion on cycles.
			if (currPath.contains(nextState))
				continue;

			findGraphPaths(graph, currPath, nextState, stateLayers);
		}
	}

	/**
	 * Поиск корневого элемента для графовой модели
	 * @param graph - граф
	 * @return  корневой элемент
	 */
	private VertexModel findRoot(GraphModel graph)
	{
		for (VertexModel state : graph.getVertices().keySet())
		{
			// Only the state with code "registered" is treated as the root.
			if ("registered".equals(state.getCode()))
				return state;
		}
		return null;
	}

	/**
	 * Получить индекс слоя
	 * @param state - вершина
	 * @param stateLayers - графовая модель после расстановке вершин
	 * @return индекс для вершины
	 */
	private int getLayerIndex(VertexModel state, List<List<VertexModel>> stateLayers)
	{
		for (int layerIndex = 0; layerIndex < stateLayers.size(); layerIndex++)
		{
			if (stateLayers.get(layerIndex).contains(state))
				return layerIndex;
		}
		return -1;
	}

	/**
	 * Расставление вершин по блокам
	 * @param graph - граф
	 * @param stateLayers - графовая модель после расстановки вершин 
	 */
	private void placeStates(GraphModel graph, List<List<VertexModel>> stateLayers)
	{
		for (int layerIndex = 0; layerIndex < stateLayers.size(); layerIndex++)
		{
			List<VertexModel> layer = stateLayers.get(layerIndex);
			Collections.sort(layer, new StateByNumberComparator(graph));
			for (int x = 0; x < layer.size(); x++)
				layer.get(x).setPos(1+3*x, layerIndex*3);
		}

		for (VertexModel state : graph.getVertices().keySet())
		{
			int x = 0;
			int y = 0;
			// Isolated vertices are reset to 0,0 so placeUnpositionedStates places them afterward.
			if (graph.getPredecessorCount(state) == 0 && graph.getSuccessorCount(state) == 0)
			{
				x = 0;
				y = 0;
			}
			else if (state.getX() != 0 || state.getY() != 0)
			{
				// Integer division keeps grid steps: grid x 4 becomes 4/2*200+50+200 = 650, grid y
				// 3 becomes 3/2*100+20 = 120.
				x = state.getX() / 2 * PADDING_LEFT;
				y = state.getY() / 2 * (BLOCK_SPACE*2);
				x = x + BLOCK_SPACE + PADDING_LEFT;
				y = y + PADDING_TOP;
			}
			state.setPos(x, y);
		}

	}

	/**
	 * Перезагрузка графа
	 * @param graph - граф
	 */
	private void resetGraph(GraphModel graph)
	{
		for (VertexModel state : graph.getVertices().keySet())
		{
			state.setPos(0, 0);
			state.getConnections().clear();
		}
	}

	/**
	 * Сброс информации о блоках зранящих вершины графа
	 * @param graph - граф
	 * @param root - корневая вершина
	 * @param stateLayers - учавствует в графовой модели после расстановки вершин в связи
	 */
	private void resetStateLayers(GraphModel graph, VertexModel root, List<List<VertexModel>> stateLayers)
	{
		stateLayers.clear();
		// Layer 0 holds the root plus every other vertex that has outgoing edges but no incoming
		// ones.
		addStateToLayer(0, root, stateLayers);
		for (VertexModel state : graph.getVertices().keySet())
		{
			if (!root.getCode().equals(state.getCode()) &&
				graph.getInEdges(state).isEmpty() && !graph.getOutEdges(state).isEmpty())
				addStateToLayer(0, state, stateLayers);
		}
	}
}
