/*
 * Lays out the comment list display, placing the tool panel second in the inherited panel and
 * adding the comments style.
 */
package ru.weldalix.objectlist.client.celllist.commentlist;

import ru.weldalix.core.client.content.toolbar.display.ToolPanelDisplay;
import ru.weldalix.core.client.mvp.Display;
import ru.weldalix.objectlist.client.celllist.CellListPresenterDisplayImpl;

public class CommentListPresenterDisplayImpl extends CellListPresenterDisplayImpl
{

    ToolPanelDisplay toolPanel;

    @Override
    public void addToolPanelDisplay(Display display)
    {
        this.toolPanel = (ToolPanelDisplay)display; // TODO избавиться от этого (не необходимо в этом дисплее)
        // Index 1 puts the tool panel right after the panel's first child.
        panel.insert(display, 1);
    }

    @Override
    public void init()
    {
        super.init();
        // Applies the bComments class so the comment CSS rules match.
        addStyleName(resources.zapros().bComments());
    }
}
