package ru.weldalix.core.server.responsible;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.weldalix.core.shared.dispatch.CheckTakeResponsiblePermissionResponse;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleActionBase;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Сервис для расчёта возможности взять ответственного
 */
public interface CanTakesService
{
    /**
     * Возвращает список возможностей взять ответтвенного для объектов. Список объектов, на котрых выволняется
     * действие, листенировать не нужно.
     *
     * @param action
     *            действие с объектом
     * @param listHierarchy
     *            отсортированный по приоритетам список возмоных ответственных (нужно только для проверки
     *            возмножности взять в работу на полном приоритете).
     * @param teamDtos
     *            teams in query for ManyResponsibleTypes
     * @return список с пермишенами на взятие для объектов из action.uuids
     */
    HashMap<String, CheckTakeResponsiblePermissionResponse.CanTakeResponsiblePermission> calculateCanTakes(
            GetPossibleResponsibleActionBase<?> action, List<DtObject> listHierarchy, Map<String, DtObject> teamDtos);
}
