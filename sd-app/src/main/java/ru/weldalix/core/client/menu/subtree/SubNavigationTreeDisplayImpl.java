/*
 * An NTree widget that is its own sub-tree view and is disabled while processing.
 */
package ru.weldalix.core.client.menu.subtree;

import com.google.gwt.user.client.ui.NTree;

import ru.weldalix.core.shared.utils.SimpleCounter;

/**
 * Реализация виджета для дерева навигации.
 */
public class SubNavigationTreeDisplayImpl extends NTree implements SubNavigationTreeDisplay
{
    /**
     * The tree's enabled state changes only when inc or dec on this counter returns true, so start
     * and stop calls go through the counter instead of toggling directly.
     */
    private final SimpleCounter lock = new SimpleCounter();

    @Override
    public NTree asTree()
    {
        return this;
    }

    @Override
    public void destroy()
    {
        removeFromParent();
    }

    @Override
    public void startProcessing()
    {
        if (lock.inc())
        {
            setEnabled(false);
        }
    }

    @Override
    public void stopProcessing()
    {
        if (lock.dec())
        {
            setEnabled(true);
        }
    }
}
