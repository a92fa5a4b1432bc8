package ru.weldalix.core.server.timer.bcp.operations;

import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.core.server.timer.AbstractTimer;
import ru.weldalix.core.server.timer.bcp.TimerCalculationContext;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.timer.AbstractTimerDto;
import ru.weldalix.core.shared.timer.Status;
import ru.weldalix.core.shared.timer.definition.TimerDefinition;

/**
 * Набор операций по учету таймеров.
 */
public interface TimerStatusChangeOperations <T extends AbstractTimer, DT extends AbstractTimerDto>
{
    /**
     * Возвращает новый пустой таймер.
     */
    T createTimer();

    /**
     * Вызывается при переходе таймера в состояние ACTIVE, для выполнения дополнительной логики, относящейся
     * к конкретному таймеру.
     *
     * Пример: для таймера с дедлайном (BackTimer) при проверке деактивации необходимо поместить текущее
     * значение дедлайна в таймере в переменную 'oldDeadLine' - дабы не было ложных изменений.
     */
    void doActivate(TimerCalculationContext<T, DT> timerCalcContext, IHasObjectBOContext<IHasMetaInfo> context);

    /**
     * Вызывается при переходе таймера в состояние NOT_ACTIVE, для выполнения дополнительной логики, относящейся
     * к конкретному таймеру.
     *
     * Пример: для таймера с дедлайном (BackTimer) при переходе в состояние NOT_ACTIVE
     * значение таймера в мс остаётся 0, т.к. иначе при проверке деактивации неверно сработает isChanged().
     *
     * @param timerCalcContext - контекст расчета таймеров
     * @param context - контекст расчета таймера
     */
    void doPassivate(TimerCalculationContext<T, DT> timerCalcContext, IHasObjectBOContext<IHasMetaInfo> context);

    /**
     * Возвращает новое "значение атрибута" для записи в БД, в зависимости от параметров таймера.
     */
    DT getNewAttributeValue(TimerCalculationContext<T, DT> timerCalcContext,
        IHasObjectBOContext<IHasMetaInfo> context);

    /**
     * Возвращает новое состояние таймера.
     */
    Status getNewStatus(TimerCalculationContext<T, DT> timerCalcContext);

    /**
     * Возвращает "значение атрибута" в мс, которое должен хранить таймер.
     */
    DT getOldAttributeValue(TimerCalculationContext<T, DT> timerCalcContext,
        IHasObjectBOContext<IHasMetaInfo> context);

    /**
     * Проверяет инициализированы ли атрибуты, указанные в таймере.
     * @param timerDefinition
     *         - описание таймера.
     * @param context
     *         - бизнес-объект.
     * @return true, если все необходимые для работы таймера атрибуты - инициализированы.
     */
    boolean isCanStart(TimerDefinition timerDefinition, IHasObjectBOContext<IHasMetaInfo> context);

    /**
     * Проверяет изменения последнего пересчета (статус, дедлайн и проч.).
     */
    boolean isChanged(TimerCalculationContext<T, DT> timerCalcContext);

    /**
     * Производит логгирование изменений таймера.
     *
     * @param timerCalcContext - контекст расчета таймеров.
     * @param context - контекст расчета таймера.
     */
    void logChange(TimerCalculationContext<T, DT> timerCalcContext, IHasObjectBOContext<IHasMetaInfo> context);
}
