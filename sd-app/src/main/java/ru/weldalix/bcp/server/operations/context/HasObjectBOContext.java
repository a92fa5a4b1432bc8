package ru.weldalix.bcp.server.operations.context;

import javax.annotation.CheckForNull;
import javax.annotation.Nullable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * По умолчанию контекст содержит редактируемый объект и его fqn. Контекст имеет признак новый или старый объект
 * редактируется (новым объектом считается такой, который создается при проведении данной операции).
 *
 * @param <T> тип объекта, над которым проводятся операции
 */
public class HasObjectBOContext<T> extends OperationContext implements IHasObjectBOContext<T>
{
    /**
     * Null when the context is built from a DtObject, or until setObject is called.
     */
    @CheckForNull
    private T object;
    /**
     * является ли новым объектом
     */
    private boolean newObject = false;
    /**
     * Not final because setObjectCase replaces it with a new fqn.
     */
    private ClassFqn fqn;

    /**
     * @param dtObject
     */
    public HasObjectBOContext(DtObject dtObject)
    {
        super(dtObject);
        // The fqn comes from the DtObject's metainfo. The object stays unset.
        this.fqn = dtObject.getMetainfo();
    }

    /**
     * Конструктор
     *
     * @param object
     */
    public HasObjectBOContext(T object, ClassFqn fqn)
    {
        this(object, fqn, null, null);
    }

    /**
     * Конструктор
     *
     * @param object
     */
    public HasObjectBOContext(T object, ClassFqn fqn, IBOContext parentContext)
    {
        this(object, fqn, null, parentContext);
    }

    /**
     * Конструктор
     *
     * @param object
     */
    public HasObjectBOContext(@Nullable T object, ClassFqn fqn, IProperties initialValues)
    {
        this(object, fqn, initialValues, null);
    }

    /**
     * Конструктор
     *
     * @param object
     */
    public HasObjectBOContext(@Nullable T object, ClassFqn fqn, @Nullable IProperties initialValues,
        @Nullable IBOContext parentContext)
    {
        super(initialValues, parentContext);
        this.object = object;
        this.fqn = fqn;
    }

    @Override
    public T getObject()
    {
        return object;
    }

    /**
     * Возвращает текущий тип объекта.
     *
     * @return текущий тип объекта
     */
    public String getObjectCase()
    {
        return fqn.getCase();
    }

    @Override
    public ClassFqn getObjectFqn()
    {
        return fqn;
    }

    @Override
    public boolean isNewObject()
    {
        return newObject;
    }

    @Override
    public void setNewObject(boolean newObject)
    {
        this.newObject = newObject;
    }

    @Override
    public void setObject(T object)
    {
        this.object = object;
    }

    @Override
    public void setObjectCase(String newCase)
    {
        // Keeps the class id and swaps only the case. For example, id "x" with a new case "y"
        // becomes the fqn of x with case y. The object itself is not touched.
        this.fqn = ClassFqn.parse(fqn.getId(), newCase);
    }

    @Override
    public String toString()
    {
        return "HasObjectBOContext [object=" + object + ", fqn=" + fqn + ", isNewObject=" + newObject + "]";
    }

}
