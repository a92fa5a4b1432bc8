/*
 * View contract for one navigation sub-tree that exposes its widget as an NTree; Gin falls back to
 * SubNavigationTreeDisplayImpl.
 */
package ru.weldalix.core.client.menu.subtree;

import com.google.gwt.user.client.ui.NTree;
import com.google.inject.ImplementedBy;

import ru.weldalix.core.client.mvp.Display;

@ImplementedBy(SubNavigationTreeDisplayImpl.class)
public interface SubNavigationTreeDisplay extends Display
{
    /**
     * Возвращает разметку в в виде {@link com.google.gwt.user.client.ui.NTree}
     */
    NTree asTree();
}
