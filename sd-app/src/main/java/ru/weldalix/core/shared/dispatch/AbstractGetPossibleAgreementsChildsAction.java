/*
 * Request for the possible child agreements beneath a parent item, built on
 * GetPossibleAgreementsAction, which holds the filtering, range and reload settings. The
 * constructors choose the kind of request: a ranged one that also records the parent, one for all
 * data, one for the children of a given item, and a string search. Only the ranged constructor
 * sets parent, so getParent returns null for the other three.
 */
package ru.weldalix.core.shared.dispatch;

import java.util.List;

import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.client.content.sccase.agrserv.item.IAgreementService;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Базовый класс действия, получения возможных дочерних согласований для выбора при согласовании
 */
public class AbstractGetPossibleAgreementsChildsAction<R extends GetPossibleAgreementsResponseBase>
        extends GetPossibleAgreementsAction<R>
{
    /** родитель для которого определяем дочерние объекты */
    private IAgreementService parent;

    /**
     * Leaves parent null and the superclass in the state its own no-argument constructor gives.
     */
    public AbstractGetPossibleAgreementsChildsAction()
    {
        // для сериализации
    }

    /**
     * Конструктор. Запрос с указанием диапазона
     */
    public AbstractGetPossibleAgreementsChildsAction(IAgreementService parent, @Nullable String clientUUID,
            @Nullable IProperties filtrationProperties, @Nullable List<ClassFqn> possibleServiceCalls, int start,
            int end, String actionUuid, boolean haveToReload)
    {
        // start and end mark the requested range and are passed on unchanged.
        super(clientUUID, filtrationProperties, possibleServiceCalls, start, end, actionUuid, haveToReload);
        this.parent = parent;
    }

    /**
     * Конструктор. Запрос всех данных
     */
    public AbstractGetPossibleAgreementsChildsAction(@Nullable String clientUUID,
            @Nullable IProperties filtrationProperties, @Nullable List<ClassFqn> possibleServiceCalls,
            String actionUuid, boolean haveToReload)
    {
        super(clientUUID, filtrationProperties, possibleServiceCalls, actionUuid, haveToReload);
    }

    /**
     * Конструктор для получения дочерних объектов IAgreementService
     */
    public AbstractGetPossibleAgreementsChildsAction(@Nullable String clientUUID,
            @Nullable IProperties filtrationProperties, @Nullable List<ClassFqn> possibleServiceCalls,
            String actionUuid, IAgreementService currentItem)
    {
        // currentItem goes to the superclass, not to parent, and the trailing argument is fixed to
        // true here instead of coming from the caller.
        super(clientUUID, filtrationProperties, possibleServiceCalls, actionUuid, currentItem, true);
    }

    /**
     * Конструктор для поиска по строке
     */
    public AbstractGetPossibleAgreementsChildsAction(@Nullable String clientUUID,
            @Nullable IProperties filtrationProperties, @Nullable List<ClassFqn> possibleServiceCalls,
            String searchString, String actionUuid)
    {
        // searchString comes before actionUuid in this signature but after it in the super call.
        super(clientUUID, filtrationProperties, possibleServiceCalls, actionUuid, searchString);
    }

    /**
     * Возвращает родителя для которого определяем дочерние объекты
     */
    public IAgreementService getParent()
    {
        return parent;
    }

}
