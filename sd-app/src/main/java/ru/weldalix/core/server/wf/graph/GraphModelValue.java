/*
 * Storage form of a workflow graph, bound through JAXB property access. It is a graph root element
 * with vertex and edge lists, each under its own wrapper element.
 */
package ru.weldalix.core.server.wf.graph;

import com.google.common.collect.Lists;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;
import ru.weldalix.metainfo.shared.elements.wf.VertexModel;

@XmlType(name = "Graph")
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlRootElement(name = "graph")
public class GraphModelValue
{
	/**
	 * Хранит массив вершин графа.
	 */
	private ArrayList<VertexModel> vertices = Lists.newArrayList();
	/**
	 * Хранит массив "ребер".
	 */
	private ArrayList<EdgeModel> edges = Lists.newArrayList();

	/**
	 * Возвращает массив "ребер" графа.
	 */
	@XmlElementWrapper(name = "edges")
	public ArrayList<EdgeModel> getEdges()
	{
		// The live list is returned, and there is no setter, so callers such as the mappers fill
		// it by adding to it directly.
		return edges;
	}

	/**
	 * Возвращает массив вершин графа.
	 */
	@XmlElementWrapper(name = "vertices")
	public ArrayList<VertexModel> getVertices()
	{
		return vertices;
	}
}
