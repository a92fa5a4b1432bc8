package com.google.gwt.user.cellview.client;

import com.google.gwt.core.client.GWT;
import com.google.gwt.view.client.TreeViewModel;

/**
 * Дерево с заданным размером страницы узла
 */
public class NauCellTree extends CellTree
{
    /**
     * @param viewModel модель отображения дерева
     * @param rootValue значение корня
     * @param resources ресурсы дерева
     * @param defaultNodeSize количество детей узла, показываемых сразу
     */
    public <T> NauCellTree(TreeViewModel viewModel, T rootValue, Resources resources, int defaultNodeSize)
    {
        // The default cell tree messages are used. defaultNodeSize is passed through as the page
        // size of each node.
        super(viewModel, rootValue, resources, GWT.<CellTreeMessages> create(CellTreeMessages.class),
                defaultNodeSize);
    }

    /**
     * Открывает или закрывает корневой узел; повторное открытие заново запрашивает детей корня
     */
    public void setRootOpen(boolean open)
    {
        // The second argument false opens or closes the node without firing open or close events.
        rootNode.setOpen(open, false);
    }
}
