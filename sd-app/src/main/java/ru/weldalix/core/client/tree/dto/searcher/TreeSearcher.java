package ru.weldalix.core.client.tree.dto.searcher;

import com.google.gwt.event.shared.HandlerRegistration;

import java.util.List;

import ru.weldalix.core.shared.criteria.DtoCriteria;

/**
 * Поисковик для дерева
 * 
 * <p>По строке осуществляет поиск в классе объектов дерева и возвращает найденые элементы по родителям. При этом в найденные
 * родители попадаются все дочерние объекты с фильтрацией через {@link TreeSearcher#isParentAllowed(Object)}
 *
 * @param <T>
 *            - тип элементов дерева (например DtObject или StringTreeElement)
 */
public interface TreeSearcher<T>
{
    /**
     * Handlers are notified after each search completes, fails, or is reset by a blank query.
     */
    HandlerRegistration addReadyHandler(TreeSearcherReadyEventHandler handler);

    /**
     * Метод вызывается каждый раз, перед запросом дочерних элементов узла дерева. Можно установить свои условия на выборку.
     * Все условия накладываются через "И"
     * 
     * @param criteria
     *            - сам критерий, который сейчас будет выполняться
     * @param parent
     *            - узел, дочерние для которого сейчас грузятся
     */
    void customize(DtoCriteria criteria, T parent);

    int getFoundNumber();

    /**
     * Returns the children found under this parent. An empty list means none were found or no
     * search is active.
     */
    List<T> getSearchedChilds(T parent);

    String getSearchString();

    boolean hasSearchedChilds(T parent);

    /**
     * Decides whether a node may be shown while a search is active.
     */
    boolean isParentAllowed(T parent);

    /**
     * Нужна ли очистка кеша ленивого дерева перед началом поиска. Нужна в том случае если поиск может восприниматься как
     * динамическая фильтрация. Пока по умочанию вместо нее true
     * 
     * @return нужна ли
     */
    boolean needCleanSearcher();

    /**
     * Сбрасывает поисковые фильтры в исходное состояние
     */
    void reset();

    /**
     * Запуск поиска по введеной строке. При этом осуществляются поиск по всем уровням дерева. Если нашли элементы, то они
     * будут показаны, а так же все вышестоящие по уровню элементы.
     * 
     * @param searchString
     *            - строка
     */
    void runSearch(String searchString);
}
