/*
 * Copies a GraphModel's vertices and edges, taken from its map key sets, into the plain lists of a
 * GraphModelValue for storage.
 */
package ru.weldalix.core.server.wf.graph;

import javax.annotation.Nullable;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;

@Component
public class GraphModelToMetaStorageMapper extends AbstractMapper<GraphModel, GraphModelValue>
{
	public GraphModelToMetaStorageMapper()
	{
		super(GraphModel.class, GraphModelValue.class);
	}

	@Override
	public void transform(GraphModel from, GraphModelValue to, @Nullable DtoProperties properties)
	{
		// Vertex numbers are not stored; on reading they come back as list positions, which follow
		// this key set's iteration order.
		for (VertexModel vertex : from.getVertices().keySet())
			to.getVertices().add(vertex);
		for (EdgeModel edge : from.getEdges().keySet())
			to.getEdges().add(edge);
	}
}
