package ru.weldalix.core.client.widgets.tree;

import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.user.cellview.client.NauCellTree;

/**
 * Говорит, что корневой элемент бросает одну ячейку
 */
public interface SingleCellTreeResources extends CellTreeResources
{
    /**
     * Переопределяем путь к css ячейки дерева
     */
    @ClientBundle.Source({NauCellTree.Style.DEFAULT_CSS, "ru/weldalix/core/client/widgets/tree/CellTree.css"})
    SingleCellTreeStyle cellTreeStyle();
    
    /**
     * Переопределяем только бандл стилей
     */
    interface SingleCellTreeStyle extends NauCellTree.Style
    {
    }
}
