package ru.weldalix.metainfo.server.utils;

import java.util.List;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Контекст для операция копирования объектов. Предназначен для передачи данных между классами,
 * выполняющими копирование.
 *
 */
public class CopyAttrContext
{
    /**
     * Stays null when the context creator sets no source, for example in a global copy across a
     * class; readers must handle null.
     */
    @CheckForNull
    private IUUIDIdentifiable initialObject;
    /**
     * No copy is made, so the list passed in is shared with the caller.
     */
    private List<IUUIDIdentifiable> targetObjects;
    private List<ClassFqn> types;

    /**
     * @return коллекция метаклассов
     */
    public List<ClassFqn> getMetaClasses()
    {
        return this.types;
    }

    /**
     * @return объект (аттрибуты которого либо их значения будут являться исходными для операции
     *         копирования) или <tt>null</tt>
     */
    @CheckForNull
    public IUUIDIdentifiable getSourceObject()
    {
        return this.initialObject;
    }

    /**
     * @return объекты, на которые будет происходить операция копирования значений аттрибута
     */
    public List<IUUIDIdentifiable> getTargetObjects()
    {
        return this.targetObjects;
    }

    /**
     * Сохраняет коллекцию метаклассов.
     *
     * @param fqns - коллекция метаклассов
     */
    public void setMetaClasses(List<ClassFqn> fqns)
    {
        this.types = fqns;
    }

    /**
     * Сохраняет объект, аттрибуты которого (или их значения) будут являться исходными для операции
     * копирования.
     */
    public void setSourceObject(@Nullable IUUIDIdentifiable object)
    {
        this.initialObject = object;
    }

    /**
     * Сохраняет коллекцию объектов, на которых будем выполнять операцию копирования аттрибутов.
     *
     * @param objs - объекты, на которые будем выполнять операцию копирования
     */
    public void setTargetObjects(List<IUUIDIdentifiable> objs)
    {
        this.targetObjects = objs;
    }
}
