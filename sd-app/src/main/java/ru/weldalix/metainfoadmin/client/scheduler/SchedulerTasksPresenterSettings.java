/*
 * Holds an optional set of task type codes: a null set accepts every type, and otherwise
 * containsType passes only the listed ones.
 */
package ru.weldalix.metainfoadmin.client.scheduler;

import java.util.Set;

import javax.inject.Singleton;

@Singleton
public class SchedulerTasksPresenterSettings
{
    private Set<String> types = null;

    public boolean containsType(String type)
    {
        return types == null || types.contains(type);
    }

    public void setTypes(Set<String> types)
    {
        this.types = types;
    }
}
