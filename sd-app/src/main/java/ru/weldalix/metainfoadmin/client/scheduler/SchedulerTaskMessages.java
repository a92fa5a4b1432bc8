/*
 * GWT Messages interface for the scheduler screen texts, with Russian as the default locale. GWT
 * generates the implementation, and each method returns the text stored under its name for the
 * current locale.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import com.google.gwt.i18n.client.LocalizableResource;
import com.google.gwt.i18n.client.Messages;

/**
 * Интерфейс для локализации
 */
@LocalizableResource.DefaultLocale("ru")
public interface SchedulerTaskMessages extends Messages
{
    String addingSchedulerTask();

    String addingTrigger();

    String addTask();

    String bigDaily();

    String bigMonthly();

    String bigWeekly();

    String bigYearly();

    String calculationStrategy();

    String creationDate();

    String daily();

    String editingSchedulerTask();

    String editingTrigger();

    /**
     * Takes an already formatted date and inserts it into the localized sentence at its
     * placeholder.
     */
    String executeAtConcreteDate(String date);

    String executeAtConcreteDateType();

    String executionDate();

    String fromLastExecution();

    String fromStart();

    String headTitle();

    String interval();

    String isOn();

    String lastExecutionDate();

    String monthly();

    String parameters();

    String period();

    String periodicExecution();

    String periodicRule();

    String planExecutionDate();

    String schedulerTask();

    String schedulerTaskCard();

    String schedulerTaskLog();

    String schedulerTasks();

    String script();

    String startDate();

    String taskCard();

    String taskType();

    String theSchedulerTask();

    String toSchedulerTask();

    String trigger();

    String triggerCard();

    String triggers();

    String triggerType();

    String version();

    String weekly();

    String yearly();

    /**
     * Both confirmation variants insert the task name into their text.
     */
    String confirmRunQuestion(String name);

    String confirmRunQuestion2(String name);

}
