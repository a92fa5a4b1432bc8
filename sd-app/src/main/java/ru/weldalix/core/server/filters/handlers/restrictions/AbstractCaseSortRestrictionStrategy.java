package ru.weldalix.core.server.filters.handlers.restrictions;

import com.google.common.base.Predicate;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.weldalix.core.server.hquery.HColumn;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Абстрактный класс для сортировки значений по их явно заданному порядку. Используются когда сортировка происходит в
 * закрытой форме и в полях БД хранится не упорядоченное значение.
 *
 * @param <T> элемент по которому сортировать, может быть даже интерфейсом.
 */
public abstract class AbstractCaseSortRestrictionStrategy<T> extends AbstractRestrictionStrategy
{
    
    /**
     * Конструктор.
     * 
     * @param priority приоритет стратегии
     */
    protected AbstractCaseSortRestrictionStrategy(RestrictionsFactory factory, Predicate<Attribute> criteria,
            int priority)
    {
        super(factory, criteria, priority);
    }
    
    /**
     * Динамически формирует сортировку по явному порядку значений
     *
     * @param criteria текущий объект hql-критерии
     * @param attribute атрибут над которым выполняется операция
     * @param sub под-аттрибут (если не null и поддерживаются проекции на под-аттрибут)
     * @return идентификатор свойства атрибута
     */
    @Override
    public HColumn customizePropertyForOrder(HCriteria criteria, Attribute attribute, String sub)
    {
        // With no elements there is nothing to rank, so the plain column is used and ordering
        // falls back to the stored value itself.
        List<T> values = getElements(attribute, criteria);
        if (values.isEmpty())
        {
            return this.customizeProperty(criteria, attribute, sub);
        }

        // The position after sorting becomes the rank, so the comparator alone decides the order;
        // values sorts in place, so getElements must return a mutable list.
        Collections.sort(values, getSortComparator());

        StringBuilder str = new StringBuilder();
        str.append("(case ");
        // Each element maps to its index, e.g. three sorted values give ranks 0, 1 and 2; a stored
        // value matching none of them yields null.
        for (int index = 0; index < values.size(); ++index)
        {
            // The value is put between single quotes as it stands, so the database representation
            // must not itself contain a quote.
            str.append(String.format(" when %s.%s='%s' then %s",
                criteria.getAlias(),
                getPropertyName(attribute, sub),
                getElementBDRepresentation(values.get(index)),
                index));
        }
        str.append(" else null end)");
        return HHelper.getColumn(str.toString());
    }

    /**
     * Возвращает представление элемента в базе данных. 
     */
    protected abstract String getElementBDRepresentation(T element);

    /**
     * Возвращает элементы по которым сортировать
     *
     * @param attr атрибут над которым выполняется операция
     * @param criteria текущий объект hql-критерии
     *
     * @return список
     */
    protected abstract List<T> getElements(Attribute attr, HCriteria criteria);

    /**
     * Возвращает путь к данным, по которым происходит сортировка. Может быть переопределен у наследников, если например
     * данные должны браться не для всего атрибута целиком
     *
     * @param attr - атрибут
     * @param sub - путь до конкретной проекции аттрибута
     * @return путь
     */
    protected String getPropertyName(Attribute attr, String sub)
    {
        return this.getPropertyFqn(attr, sub);
    }

    /**
     * Возвращает компаратор для элементов по которым сортировать.
     *
     * @see Comparator
     */
    protected abstract Comparator<? super T> getSortComparator();
}
