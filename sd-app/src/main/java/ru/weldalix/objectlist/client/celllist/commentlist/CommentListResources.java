/*
 * Supplies comment list CSS built from GWT's CellList defaults, shared object list styles, zapros
 * styles and comment-specific rules, in that source order.
 */
package ru.weldalix.objectlist.client.celllist.commentlist;

import ru.weldalix.objectlist.client.celllist.CellListResources;

/**
 * Css для списков комментариев
 */
public interface CommentListResources extends CellListResources
{
    @Override
    @Source({"com/google/gwt/user/cellview/client/CellList.css", "ru/weldalix/objectlist/client/celllist/ObjectCellList.css", "ru/weldalix/core/client/widgets/zapros.css", "CommentCellList.css"})
    CellListStyle cellListStyle();
}
