package ru.weldalix.dynaform.client.toolbar.predicates;

import com.google.common.collect.Sets;

import java.util.Set;

import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Возвращает маркер разрешения на добавление в зависимости от класса выделенных объектов: AddToOU, AddToTeam или
 * AddToEmployee. Если выделены объекты разных классов, возвращается пустая строка.
 */
@Singleton
public class PermissionMarkerServiceCallAccessor
        implements
            PermissionMarkerAccessor
{

    @Override
    public String apply(ActionToolContext input)
    {
        DynaContext ctx = (DynaContext)input.getParentContext();

        // Reduces each selected object's fqn to its class, so types of one class count as one.
        Set<ClassFqn> fqns = Sets.newHashSet(CollectionUtils.transform(
                CollectionUtils.transform(ctx.getObjects(), DtObject.FQN_EXTRACTOR), ClassFqn.CLASS_EXTRACTOR));

        // An empty selection also gives "", just like a mixed one.
        if (fqns.size() != 1) {
            return "";
        }

        ClassFqn fqn = fqns.iterator().next();

        if (Constants.OU.FQN.equals(fqn)) {
            return "AddToOU";
        }
        else if (Constants.Team.FQN.equals(fqn)) {
            return "AddToTeam";
        }

        // по умолчанию для всех остальных классов возвращаем маркер добавления к Сотруднику
        return "AddToEmployee";
    }

}
