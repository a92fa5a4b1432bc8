package ru.weldalix.core.server.wf.graph.pathfinding;

import java.util.Set;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.wf.graph.GraphRay;
import ru.weldalix.metainfo.shared.elements.wf.ConnectionPoint;
import ru.weldalix.metainfo.shared.elements.wf.EdgeModel;

/**
 * Контекст для поиска трассы перехода
 *
 */
public final class TraceTransitionContext
{
    /**
     * Пары начал переходов с указанием имени стороны для указанных портов из
     */
    private final Set<Pair<GraphRay, ConnectionPoint>> from;

    /**
     * Пары концов переходов с указанием имени стороны для указанных портов из
     */
    private final Set<Pair<GraphRay, ConnectionPoint>> to;

    /**
     * Обрабатываемый переход
     */
    private final EdgeModel transition;

    /**
     * Sets are stored as given with no copy, so changes made by the caller show through the
     * getters.
     */
    public TraceTransitionContext(
        Set<Pair<GraphRay, ConnectionPoint>> from,
        Set<Pair<GraphRay, ConnectionPoint>> to,
        EdgeModel transition)
    {
        this.from = from;
        this.to = to;
        this.transition = transition;
    }

    /**
     * @return the from
     */
    public Set<Pair<GraphRay, ConnectionPoint>> getFrom()
    {
        return from;
    }

    /**
     * @return the to
     */
    public Set<Pair<GraphRay, ConnectionPoint>> getTo()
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
