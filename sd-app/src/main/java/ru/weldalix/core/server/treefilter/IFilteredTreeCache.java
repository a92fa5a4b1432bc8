package ru.weldalix.core.server.treefilter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.AttributeFqn;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Интерфейс кеша FilteredTree
 */
public interface IFilteredTreeCache
{

    /**
     * Возвращает дочерние объекты древовидного справочника по его родительскому UUID.
     * @param attrFqn связь, для которой проиводится обработка дерева
     * @param p свойства параметров построения дерева
     * @param parent UUID родительского объекта, дочерние объекты которого необходимо получить
     * @param start индекс первого объекта в возвращаемом массиве относительно массива значений всех объектов
     * @param limit максимальное количество объектов в возвращаемом массиве
     * @param receivedDtos набор загруженных dtо, которые могут быть использованы, для оптимизации омащиваемых данных
     * @param relationsToPreload коды связей, по которым желательно предзагрузить данные
     * @return коллекция дочерних объектов
     */
    Collection<IUUIDIdentifiable> getChildren(AttributeFqn attrFqn, IProperties p, String parent, int start, int limit,
            HashMap<String, ArrayList<DtObject>> receivedDtos, List<ClassFqn> relationsToPreload);

    /**
     * Возвращает UUID дочерних объектов древовидного справочника по его родительскому UUID.
     * @param attrFqn связь, для которой проиводится обработка дерева
     * @param p свойства параметров построения дерева
     * @param parent UUID родительского объекта, дочерние объекты которого необходимо получить
     * @param start индекс первого объекта в возвращаемом массиве относительно массива значений всех объектов
     * @param limit максимальное количество объектов в возвращаемом массиве
     * @param receivedDtos набор загруженных dtо
     * @param relationsToPreload коды связей, по которым желательно предзагрузить данные
     * @return коллекция UUID дочерних объектов
     */
    Collection<String> getChildrenUUIDs(AttributeFqn attrFqn, IProperties p, String parent, int start, int limit,
            HashMap<String, ArrayList<DtObject>> receivedDtos, List<ClassFqn> relationsToPreload);

    /**
     * Принудительно вычисляет dto корня дерева
     *
     * @param attrFqn связь, для которой проиводится обработка дерева
     * @param p свойства параметров построения дерева
     *
     * @return dto корня дерева или null, если такого не существует
     */
    DtObject getCoreRoot(AttributeFqn attrFqn, IProperties p);

    /**
     * Возвращает UUID всех объектов древовидного справочника (включая вложенные деревья).
     * @param attrFqn Свойство, указывающее, по какому аттрибуту построить дерево
     * @param p свойства параметров построения дерева
     */
    Collection<String> getObjects(AttributeFqn attrFqn, IProperties p);

    /**
     * Возвращает все объекты, которые мы можем отобразить в качестве узлов дерева
     * @param attrFqn метаинформация по аттрибуту
     * @param properties свойства параметров построения дерева
     * @return набор UUID всех отображаемых объектов дерева
     */
    Set<String> getObjsForSelecting(AttributeFqn attrFqn, IProperties properties);

    /**
     * Определяет наличие дочерних элементов у объекта дерева с указанным uuid.
     * @param attrFqn Свойство, указывающее, по какому аттрибуту построить дерево
     * @param p свойства параметров построения дерева
     * @param parent UUID родительского объекта, наличие дочерних объектов которого требуется определить
     * @return true, если у объекта есть дочерние элементы
     */
    boolean hasChildren(AttributeFqn attrFqn, IProperties p, String parent);

    /**
     * Takes the attribute whose tree data is no longer needed by the caller.
     */
    void release(AttributeFqn attrFqn);
}
