package ru.weldalix.core.server.wf.graph.pathfinding;

import ru.weldalix.core.server.wf.graph.GraphRay;

/**
 * Нода поиска пути в графе
 */
public class AStarNode
{
    /**
     * Графический примитив, к которому приурочена данная нода в графе
     */
    protected final GraphRay position;
    /**
     * Признак возможности провести путь через данную ноду
     */
    private boolean walkable;

    /**
     * Node that is before this one in the path
     */
    private AStarNode previous;

    /**
     * Current g costs for reaching current node
     */
    private int gCosts;
    /**
     * Estimated h costs for reaching the goal from current node
     */
    private int hCosts;

    /**
     * A new node is walkable, has zero g and h costs and no previous node.
     */
    public AStarNode(GraphRay position)
    {
        this.position = position;
        this.walkable = true;
    }

    /**
     * Всегда возвращает 0
     */
    public int calculategCostsWithAdd(AStarNode previousAbstractNode, int add)
    {

        return 0;
    }

    /**
     * Equality and hash use only the position, so the cost fields do not affect hash sets; TreeSet
     * ordering relies on the comparator instead.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == null)
        {
            return false;
        }
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final AStarNode other = (AStarNode) obj;
        return this.position.equals(other.position);
    }

    /**
     * Вычисляет f-стоимость ноды
     * @return Сумма g- и h-стоимостей
     */
    public int getfCosts()
    {
        // The sum is not overflow-checked; an h value of Integer.MAX_VALUE, produced when there
        // are no end nodes, would wrap around.
        return this.gCosts + this.hCosts;
    }

    public int getgCosts()
    {
        return this.gCosts;
    }

    public int gethCosts()
    {
        return this.hCosts;
    }

    /**
     * Returns the graph ray this node is bound to
     */
    public GraphRay getPosition()
    {
        return this.position;
    }

    public AStarNode getPrevious()
    {
        return this.previous;
    }

    @Override
    public int hashCode()
    {
        return this.position.hashCode();
    }

    public boolean isWalkable()
    {
        return this.walkable;
    }

    public void setgCosts(int gCosts)
    {
        this.gCosts = gCosts;
    }

    public void sethCosts(int hCosts)
    {
        this.hCosts = hCosts;
    }

    public void setPrevious(AStarNode previous)
    {
        this.previous = previous;
    }

    public void setWalkable(boolean walkable)
    {
        this.walkable = walkable;
    }

    @Override
    public String toString()
    {
        return this.position.toString() + ": h: " + gethCosts() + " g: " + getgCosts() + " f: " + getfCosts();
    }

}
