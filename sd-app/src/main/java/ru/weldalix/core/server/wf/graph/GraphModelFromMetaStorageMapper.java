/*
 * Rebuilds a GraphModel from its stored GraphModelValue form. Each stored vertex is numbered by
 * its list position and then added. After that, each stored edge is added.
 */
package ru.weldalix.core.server.wf.graph;

import javax.annotation.Nullable;
import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.mapper.impl.AbstractMapper;
import ru.weldalix.core.shared.criteria.DtoProperties;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;
import ru.weldalix.metainfo.shared.elements.wf.GraphModel;

@Component
public class GraphModelFromMetaStorageMapper extends AbstractMapper<GraphModelValue, GraphModel>
{
	@Inject
	MetainfoService metainfoService;
	@Inject
	SnapshotService snapshotService;

	public GraphModelFromMetaStorageMapper()
	{
		super(GraphModelValue.class, GraphModel.class);
	}

	@Override
	public void transform(GraphModelValue from, GraphModel to, @Nullable DtoProperties properties)
	{
		for (int i = 0; i < from.getVertices().size(); i++)
		{
			// The number is the index in the stored list, so the first vertex gets 0 and the third
			// gets 2.
			to.getVertexNumbers().put(from.getVertices().get(i), i);
			to.addVertex(from.getVertices().get(i));
		}
		for (EdgeModel edge : from.getEdges())
			to.addEdge(edge);
	}
}
