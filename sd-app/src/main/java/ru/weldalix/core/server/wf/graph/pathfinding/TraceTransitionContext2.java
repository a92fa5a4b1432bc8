package ru.weldalix.core.server.wf.graph.pathfinding;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.wf.graph.GraphRay;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;
import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;

/**
 * Контекст для поиска трассы перехода
 *
 */
public final class TraceTransitionContext2
{
    /**
     * Пары начала перехода с указанием имени стороны для указанного порта генеральной точки из
     */
    private final Pair<GraphRay, ConnectionPoint> from;

    /**
     * Пара конца перехода с указанием имени стороны для указанного порта генеральной точки to
     */
    private final Pair<GraphRay, ConnectionPoint> to;

    /**
     * Обрабатываемый переход
     */
    private final EdgeModel transition;

    /**
     * Unlike TraceTransitionContext it holds one start and one end pair; references are stored as
     * given.
     */
    public TraceTransitionContext2(
        Pair<GraphRay, ConnectionPoint> from,
        Pair<GraphRay, ConnectionPoint> to,
        EdgeModel transition)
    {
        this.from = from;
        this.to = to;
        this.transition = transition;
    }

    /**
     * @return the from
     */
    public Pair<GraphRay, ConnectionPoint> getFrom()
    {
        return from;
    }

    /**
     * @return the to
     */
    public Pair<GraphRay, ConnectionPoint> getTo()
    {
        return to;
    }

    /**
     * @return the transition
     */
    public EdgeModel getTransition()
    {
        return transition;
    }
}
