/*
 * Sorts responsible-tree items with folder-catalog items first, then by title with case ignored.
 */
package ru.weldalix.core.client.tree.dto.impl.responsible;

import java.io.Serializable;
import java.util.Comparator;

import javax.inject.Singleton;

import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Класс для сортировки элементов дерева в дереве ответственных. Элементы-папки всегда находятся выше не-папок
 *
 */

@Singleton
public class TreeResponsibleItemComparator implements Comparator<DtObject>, Serializable
{
    private static final long serialVersionUID = -282648997654729823L;

    @Override
    public int compare(DtObject o1, DtObject o2)
    {
        // Boolean.compareTo ranks false before true, and negating it puts folders first. A folder
        // compared with a non-folder gives -1 * 1 = -1, so the folder sorts earlier.
        final int v1 =
            -1 * Boolean.valueOf(Constants.FolderCatalog.FQN.isSomeClass(o1.getMetainfo())).compareTo(
                Boolean.valueOf(Constants.FolderCatalog.FQN.isSomeClass(o2.getMetainfo())));
        // Two folders, or two non-folders, fall through to the case-insensitive title comparison.
        return v1 != 0 ? v1 : ITitled.IGNORE_CASE_COMPARATOR.compare(o1, o2);
    }
}
