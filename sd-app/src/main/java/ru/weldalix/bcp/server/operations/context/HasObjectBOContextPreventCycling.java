package ru.weldalix.bcp.server.operations.context;

import com.google.common.collect.Sets;

import java.util.Set;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Контекст для предотвращения зацикливания при обработке объектов.
 *
 * @param <T> Тип обрабатываемых объектов
 */
public class HasObjectBOContextPreventCycling<T extends IUUIDIdentifiable> extends HasObjectBOContext<T>
{
    /** Обработанные объекты */
    private Set<String> processed;

    /**
     * Конструктор
     *
     * @param object редактируемый объект
     * @param fqn его fqn
     * @param parentContext
     */
    public HasObjectBOContextPreventCycling(T object, ClassFqn fqn, IBOContext parentContext)
    {
        super(object, fqn, null, parentContext);
    }

    /**
     * Добавить объект в обработанное, чтобы корень не мог обрабатывать повторно.
     *
     * @param obj Обрабатываемый объект
     */
    public void addProcessed(IUUIDIdentifiable obj)
    {
        addProcessed(obj.getUUID());
    }

    /**
     * Добавить объект в обработанное, чтобы корень не мог обрабатывать повторно.
     *
     * @param uuid Id обрабатываемого объекта
     */
    public void addProcessed(String uuid)
    {
        // The uuid is passed up the chain and is stored only in the topmost
        // HasObjectBOContextPreventCycling. So all nested contexts under one root share one set.
        if (getParentContext() instanceof HasObjectBOContextPreventCycling)
        {
            ((HasObjectBOContextPreventCycling<?>)getParentContext()).addProcessed(uuid);
        }
        else
        {
            // The set is created lazily. Null means nothing has been recorded here.
            if (processed == null)
            {
                processed = Sets.newHashSet();
            }
            processed.add(uuid);
        }
    }

    /**
     * Проверить, не обрабатывался ли объект. Если был обработан, то пересчитывать его не нужно.
     *
     * @param obj Обрабатываемый объект
     * @return true - объект уже обработан
     */
    public boolean isProcessed(IUUIDIdentifiable obj)
    {
        return isProcessed(obj.getUUID());
    }

    /**
     * Проверить, не обрабатывался ли объект. Если был обработан, то пересчитывать его не нужно.
     *
     * @param uuid Id обрабатываемого объекта
     * @return true - объект уже обработан
     */
    public boolean isProcessed(String uuid)
    {
        // Asks every HasObjectBOContextPreventCycling ancestor in turn. The local set is checked
        // too, though it is only filled when this context is the top of the chain.
        boolean res = (getParentContext() instanceof HasObjectBOContextPreventCycling
                && ((HasObjectBOContextPreventCycling<?>)getParentContext()).isProcessed(uuid));
        return res || (processed != null && processed.contains(uuid));
    }

}
