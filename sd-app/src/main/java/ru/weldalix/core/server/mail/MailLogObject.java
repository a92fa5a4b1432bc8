/*
 * Common contract for mail-processing log objects: codes of the connection, scheduler task and
 * processing rule, plus sets of created objects, edited objects and added comments. MailLogRecord
 * implements it.
 */
package ru.weldalix.core.server.mail;

import java.util.Set;

import ru.weldalix.core.shared.IHasMetaInfo;

/**
 * Общий интерфейс объектов журнала обработки почты
 */
public interface MailLogObject extends IHasMetaInfo
{
    public Set<String> getAddedComments();

    public String getConnection();

    public Set<String> getCreatedObjects();

    public Set<String> getEditedObjects();

    public String getProcessingRule();

    public String getSchedulerTask();

    public void setAddedComments(Set<String> addedComments);

    public void setConnection(String connection);

    public void setCreatedObjects(Set<String> createdObjects);

    public void setEditedObjects(Set<String> editedObjects);

    public void setProcessingRule(String processingRule);

    public void setSchedulerTask(String schedulerTask);
}
