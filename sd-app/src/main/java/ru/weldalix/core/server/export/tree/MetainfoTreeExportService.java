package ru.weldalix.core.server.export.tree;

import java.util.ArrayList;
import java.util.HashMap;

import ru.weldalix.common.shared.utils.TreeReflector;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.spi.MetainfoContainer;

/**
 * Interface for Metainfo Tree service
 */
public interface MetainfoTreeExportService
{
    /**
     * Метод, возвращающий восстановленное дерево из плоского списка.
     * При необходимости собирает его из частей.
     *
     * @return дерево метаинформации
     */
    TreeReflector<DtObject> getTree(String uniqueId);

    /**
     * Метод обработки контейнера мета-информации
     * по выбранным в дереве элементам
     *
     * @param container - контейнер
     * @param uuid - идентификатор
     */
    void processContainer(MetainfoContainer container, String uuid);

    /**
     * Метод сброса кеша значений
     * @param uuid 
     */
    void reset(String uuid);

    /**
     * Метод, возвращающий список найденных объектов внутри папки по поиску
     * @param searchString - искомая строка
     * @param parent - папка, в которой выполняется поиск
     * @param uuid 
     */
    Pair<HashMap<DtObject, ArrayList<DtObject>>, Integer> runSearchForFolder(
            String searchString,
            DtObject parent,
            String uuid);

}
