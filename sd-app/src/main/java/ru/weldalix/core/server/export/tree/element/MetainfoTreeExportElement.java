package ru.weldalix.core.server.export.tree.element;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.spi.MetainfoContainer;

/**
 * Формирует деревья элементов метаинформации для выгрузки.
 */
public interface MetainfoTreeExportElement
{

    /**
     * Функция построения дерева выгрузки.
     * 
     * @return HashMap<DtObject, List<DtObject>> дерево для отображения
     */
    HashMap<DtObject, List<DtObject>> getTree();

    /**
     * На основе выбранных элементов отфильтровывает и записывает в <var>container</var> данные по выбранным
     * элементам.
     * 
     * @param selected
     *            выбранные элементы
     * @param indeterminate
     *            неопределенные элементы
     * @param container
     *            метаинформация для выгрузки
     */
    void processContainer(Set<String> selected, Set<String> indeterminate, MetainfoContainer container);

}
