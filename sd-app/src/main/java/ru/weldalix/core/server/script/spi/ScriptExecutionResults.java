package ru.weldalix.core.server.script.spi;

import com.google.common.collect.Sets;

import java.util.Collection;

/**
 * Хранилище результатов запущенного скрипта
 */
public class ScriptExecutionResults
{
    /**
     * Sets, so adding the same uuid twice records it once.
     */
    private Collection<String> createdObjects = Sets.newHashSet();
    private Collection<String> addedComments = Sets.newHashSet();
    private Collection<String> editedObjects = Sets.newHashSet();
    
    /**
     * Добавляет добавленный комментарий для данной сессии скрипта
     */
    public void addAddedCommentUuid(String uuid)
    {
        addedComments.add(uuid);
    }
    
    /**
     * Добавляет созданный объект для данной сессии скрипта
     */
    public void addCreatedObjectUuid(String uuid)
    {
        createdObjects.add(uuid);
    }
    
    /**
     * Добавляет измененный объект для данной сессии скрипта
     */
    public void addEditedObjectUuid(String uuid)
    {
        editedObjects.add(uuid);
    }
    
    /**
     * Очищает списки
     */
    public void clear()
    {
        // Clears the stored collections themselves, so collections obtained earlier from the
        // getters are emptied as well.
        createdObjects.clear();
        addedComments.clear();
        editedObjects.clear();
    }
    
    /**
     * Возвращает коллекцию uuid добавленных комментариев
     */
    public Collection<String> getAddedCommentUuids()
    {
        // The live set is returned, not a copy; changes by the caller alter the stored results.
        return addedComments;
    }
    
    /**
     * Возвращает коллекцию uuid созданных объектов
     */
    public Collection<String> getCreatedObjectUuids()
    {
        return createdObjects;
    }
    
    /**
     * Возвращает коллекцию uuid измененных объектов
     */
    public Collection<String> getEditedObjectUuids()
    {
        return editedObjects;
    }
}
