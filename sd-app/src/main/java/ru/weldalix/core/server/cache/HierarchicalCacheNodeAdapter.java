package ru.weldalix.core.server.cache;

import com.google.common.base.Function;
import com.google.common.base.Predicate;

import java.util.Collection;
import java.util.Set;

/**
 * Базовый адаптер для работы с иерархическим кэшем.<br>
 */
public interface HierarchicalCacheNodeAdapter extends CacheNodeAdapter
{
    /**
     * Добавляет объект как дочерний.
     *
     * @param child кэшируемый объект
     * @param path путь, по которому хранится дочерний объект
     */
    void addAsCacheChild(HasCacheNodeAdapter<CacheNodeAdapter> child, String... path);

    /**
     * Добавляет объект как дочерний с ключом <i>childId</i>.
     *
     * @param childId ID объекта, как имя узла
     * @param child кэшируемый объект
     * @param path путь, по которому хранится дочерний объект
     */
    void addAsCacheChild(String childId, HasCacheNodeAdapter<CacheNodeAdapter> child, String... path);

    /**
     * Кэширует переданную сущность с указанным путем. При этом в сам дочерний объект записывается связь.
     *
     * @param child интерфейс сущности
     * @param path путь по которому требуется сохранить объект.
     */
    void addAsHierarchicalCacheChild(HasCacheNodeAdapter<HierarchicalCacheNodeAdapter> child, String... path);

    /**
     * Собирает данные, все дочерние узлов узла fqn на всю глубину, проходя по каждому узлу, при этом отсеивая те
     * данные, которые не удовлетворяют условию {@link Predicate#apply(Object)}. Данные добавляются в коллекцию
     * возвращаемых данных согласно заданной функции {@link Function#apply(Object)}.
     *
     * @param fqn
     *            - путь, по которому лежит узел, дочерние данные которого искомые
     * @param filter
     *            - функция-фильтр, определяющий удовлетворяет ли объект условиям
     * @param function
     *            - функция, принимающая на вход узел кэша и возвращающая данные соответствующие полученному узлу
     * @return коллекцию данных, собранных из всех дочерних узлов или empty
     */
    <T> Collection<T> collect(String fqn, Predicate<CacheNodeAdapter> filter, Function<CacheNodeAdapter, T> function);

    /**
     * Собирает данные всех дочерних узлов на всю глубину. Данные добавляются в коллекцию возвращаемых данных согласно
     * заданной функции {@link Function#apply(Object)}.
     *
     * @param fqn путь, по которому лежит узел, дочерние данные которого искомые
     * @param function функция, принимающая на вход узел кэша и возвращающая данные соответствующие полученному узлу
     * @return коллекцию данных, собранных из всех дочерних узлов или empty
     */
    <T> Collection<T> collect(String fqn, Function<CacheNodeAdapter, T> function);

    /**
     * Собирает данные всех дочерних узлов на всю глубину. Данные добавляются в коллекцию возвращаемых данных согласно
     * заданной функции {@link Function#apply(Object)}.
     *
     * @param fqn путь, по которому лежит узел, дочерние данные которого искомые
     * @param filter
     *            - функция-фильтр, определяющий удовлетворяет ли объект условиям
     * @param function функция, принимающая на вход узел кэша и возвращающая данные соответствующие полученному узлу
     * @return коллекцию данных, собранных из всех дочерних узлов или empty
     */
    public <T> Collection<T> collectHierarchical(String fqn,
            Predicate<HierarchicalCacheNodeAdapter> filter,
            Function<HierarchicalCacheNodeAdapter, T> function);

    /**
     * Возвращает данные узла по указанному пути.
     *
     * @param fqn путь к кэшируемому объекту
     * @param function функция, преобразующая узел кэша в данные
     * @return данные по пути
     */
    <T> T get(String[] fqn, Function<CacheNodeAdapter, T> function);

    /**
     * Получает на указанному пути связанное с ним данное.
     *
     * @param fqn
     *            - путь к данным
     * @param function
     *            - функция, преобразующая узел кэша в данные
     * @param property
     *            - ключевое свойство, связанное с данными
     * @return данные или null, если отсутсвует путь или сами данные
     */
    <T> T get(String[] fqn, Function<CacheNodeAdapter, T> function, String property);

    /**
     * Возвращает узел кэша по указанному пути.
     *
     * @param fqn путь к кэшируемому объекту
     * @return узел кэша по пути
     */
    CacheNodeAdapter getAsCacheNode(String... fqn);

    /**
     * Возвращает иерархический узел кэша по указанному пути.
     *
     * @param fqn путь к кэшируемому объекту
     * @return иерархический узел кэша по пути
     */
    HierarchicalCacheNodeAdapter getAsHierarchicalCacheNode(String... fqn);

    /**
     * Возвращает дочерние иерархические кэши текущего узла.
     *
     * @return дочерние иерархические кэши текущего узла или empty
     */
    Set<HierarchicalCacheNodeAdapter> getAsHierarchicalChildren();

    /**
     * Возвращает дочерние кэши текущего узла.
     *
     * @return дочерние кэши текущего узла или empty
     */
    Set<CacheNodeAdapter> getChildren();

    /**
     * Возвращает дочерние кэши текущего узла по указанному пути.
     *
     * @param fqn путь к кэшируемому объекту
     * @return дочерние кэши текущего узла по указанному пути или empty
     */
    Collection<CacheNodeAdapter> getChildren(String fqn);

    /**
     * Возвращает родительский кэш для текущего узла.
     *
     * @return родительский кэш для текущего узла
     */
    HierarchicalCacheNodeAdapter getParent();

    /**
     * Возвращает <i>true</i>, если для указанного пути существуют данные.
     *
     * @param fqn - путь к данным
     */
    boolean hasChild(String... fqn);

    /**
     * Удаляет указанный узел вместе с дочерними узлами иерархии кэша.<br>
     *
     * @param relativeNodePath fqn удаляемого узла относительно текущего
     */
    boolean removeChild(String... relativeNodePath);

}
