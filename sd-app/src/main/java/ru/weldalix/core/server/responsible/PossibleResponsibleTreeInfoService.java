package ru.weldalix.core.server.responsible;

import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleTreeAction;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleTreeResponse;

/**
 * Сервис, который возвращает данные для возможных ответственных
 */
public interface PossibleResponsibleTreeInfoService
{
    /**
     * Возвращает данные для построения дерева возможных исполнителей
     */
    GetPossibleResponsibleTreeResponse getResponsiblesInfo(GetPossibleResponsibleTreeAction action);
}
