package ru.weldalix.core.server.dispatch;

import com.google.common.collect.Collections2;

import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.hibernate.SessionFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Dao для получения данных по дереву дочернего типа. Учитывая, что справочники могут быть по огромному объему записей, то нет никакого смысла возвращать миллион объектов метаинформации.
 * Возвращаем лишь таблицу из двух значений id, parent.id
 * 
 */
@Component
public class TreeSelectionDao
{
    @Inject
    private SessionFactory sessionFactory;

    /**
     * Получить пары {uuid, parentUuid) и отфильтровать по списку возможных типов
     * 
     * @param childFqn
     * @param permittedTypes
     * @return список Object[] из 2 элементов: 0 - id, 1 - parent.id.
     */
    @SuppressWarnings("unchecked")
    public List<Object[]> getUuidAndParent(ClassFqn childFqn, Set<ClassFqn> permittedTypes)
    {
        HCriteria result = HHelper.create();

        // The source is the child class itself, so every selected row is one of its objects; the
        // class name comes from ClassFqn.toString().
        result = result.addSource(childFqn.toString());
        result.addColumn(result.getProperty("id"));
        // Objects with no parent give a null in the second column, so callers must expect null
        // parent ids.
        result.addColumn(result.getProperty("parent") + ".id");

        result.add(HRestrictions.eq(result.getProperty("removed"), false));

        if(null != permittedTypes && !permittedTypes.isEmpty())
        {
            // A null entry in permittedTypes turns off the type filter, as does a null or empty
            // set; all non-removed objects are then returned.
            if(!permittedTypes.contains(null))
            {
                // The filter compares metaCaseId with the case part taken from each permitted type
                // by CASE_EXTRACTOR.
                result.add(HRestrictions.in(result.getProperty("metaCaseId"),
                        Collections2.transform(permittedTypes, ClassFqn.CASE_EXTRACTOR)));
            }
        }

        // Runs in the current Hibernate session, so a transaction or bound session must already be
        // open.
        return result.createQuery(sessionFactory.getCurrentSession()).list();
    }

    /**
     * Получить список id неудаленных объектов
     * 
     * @param childFqn
     */
    @SuppressWarnings("unchecked")
    public List<Long> getUuidWithoutParent(ClassFqn childFqn)
    {
        HCriteria result = HHelper.create();
        result = result.addSource(childFqn.toString());
        result.addColumn(result.getProperty("id"));
        // Unlike getUuidAndParent, no type filter is applied here; only removed objects are left
        // out.
        result.add(HRestrictions.eq(result.getProperty("removed"), false));
        return result.createQuery(sessionFactory.getCurrentSession()).list();
    }
}
