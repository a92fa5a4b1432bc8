package ru.weldalix.admin.client.metainfo.transfer.tree;

import java.util.Collection;

import ru.weldalix.core.client.widgets.properties.PropertyBase;
import ru.weldalix.core.client.widgets.tree.PopupValueCellTree;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.dispatch2.GetMetainfoChildsResponse;

/**
 * Фабрика для создания свойства Выделенные выгрузки подсистем
 */
public interface MetainfoTreePropertyFactory<M extends MetainfoTreeMultiSelectionModelAsync>
{
    /**
     * Создать набора данных для филдсета
     */
    PropertyBase<Collection<DtObject>, PopupValueCellTree<DtObject, Collection<DtObject>, MetainfoTreeMultiSelectionModelAsync>> create(GetMetainfoChildsResponse response);
}
