package ru.weldalix.core.server.responsible;

import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dispatch.GetPossibleResponsibleListAction;

/**
 * Сервис, который возвращает данные для возможных ответственных в виде плоского предварительно вычисленного списка с
 * поддержкой поиска по имени.
 */
public interface PossibleResponsibleListInfoService
{
    /**
     * Возвращает данные для построения списка возможных исполнителей
     */
    GetDtObjectListResponse getResponsiblesInfo(GetPossibleResponsibleListAction action);
}
