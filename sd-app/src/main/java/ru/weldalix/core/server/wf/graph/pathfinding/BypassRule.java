package ru.weldalix.core.server.wf.graph.pathfinding;

/**
 * Правило обхода при поиске пути.
 */
public interface BypassRule
{
}
