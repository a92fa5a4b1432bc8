package ru.weldalix.core.server.timer.bcp.actions;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.timer.AbstractTimer;
import ru.weldalix.core.server.timer.bcp.TimerCalculationContext;
import ru.weldalix.core.server.timer.bcp.operations.TimerStatusChangeOperations;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.timer.AbstractTimerDto;

/**
 * One implementation per (from, to) transition. The implementation receives the operations it
 * calls rather than holding them, so the same action bean can serve different timer types.
 */
public interface TimerStatusChangeAction<T extends AbstractTimer, DT extends AbstractTimerDto>
{

    /**
     * выполнить необходимые действия для смены статуса таймера
     *
     * @param timerCalcContext
     *            - контекст таймера
     * @param context
     *            - контекст операции, содержащий обрабатываемый объект
     * @param operations
     *            - инструментарий для выполнения базовых операций с таймером при смене статуса с помощью данного
     *            действия
     */
    void execute(
            TimerCalculationContext<T, DT> timerCalcContext,
            IHasObjectBOContext<IHasMetaInfo> context,
            TimerStatusChangeOperations<T, DT> operations);
}
