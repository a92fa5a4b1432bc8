/*
 * Generates scheduler task codes by drawing numbers from the single sequence named by SEQUENCE_ID,
 * with a constant period value, through the inherited PeriodicalIDGenerator logic. When
 * updateSequenceTable is invoked, it walks the stored scheduler tasks and lets the sequence
 * updater adjust the sequence from each one.
 */
package ru.weldalix.core.server.scheduler;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.core.server.naming.ConstantPeriodExtractor;
import ru.weldalix.core.server.naming.ConstantSequenceExtractor;
import ru.weldalix.core.server.naming.PeriodicalIDGenerator;
import ru.weldalix.metainfo.server.spi.SchedulerTaskSequenceUpdater;
import ru.weldalix.metainfo.shared.scheduler.SchedulerTaskContainer;

/**
 * Класс, генерирующий коды заданий для планировщика по номеру последовательности
 */
@Component(TaskIdGenerator.BEAN_NAME)
public class TaskIdGenerator extends PeriodicalIDGenerator
{
    /**
     * Names both the Spring bean and the generator reported by getGeneratorName, so the two stay
     * equal.
     */
    public static final String BEAN_NAME = "schedulerTaskIdGenerator";
    /**
     * Идентификатор последовательности
     */
    public static final String SEQUENCE_ID = "scheduler-task";
    @Inject
    private SchedulerTaskSequenceUpdater taskSeqUpdater;


    /**
     * Конструктор для генератора. Устанавливает фиксированные номер {@link #SEQUENCE_ID последовательности} и период (
     * {@link PeriodicalIDGenerator}).
     */
    public TaskIdGenerator()
    {
        super(new ConstantSequenceExtractor(TaskIdGenerator.SEQUENCE_ID),
            new ConstantPeriodExtractor<>(0L));
    }


    @Override
    protected String getGeneratorName()
    {
        return TaskIdGenerator.BEAN_NAME;
    }


    /**
     * Обновляет таблицу последовательностей с использованием {@link SchedulerTaskSequenceUpdater}.
     */
    @Override
    protected void updateSequenceTable()
    {
        // Iterates the containers stored in metaStorage under the key "schedulerTask"; with none
        // stored, nothing is updated.
        for(SchedulerTaskContainer container : metaStorage.<SchedulerTaskContainer> get("schedulerTask"))
        {
            taskSeqUpdater.updateSequence(container.getSchedulerTask());
        }
    }
}
