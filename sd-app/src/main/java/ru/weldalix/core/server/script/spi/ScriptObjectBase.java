/*
 * Holds the wrapped object, the helper and a template flag for subclasses. Equality, hash code and
 * text form depend only on the wrapped object. Two wrappers around equal objects are therefore
 * equal, whatever their flag or helper.
 */
package ru.weldalix.core.server.script.spi;

/**
 * Базовый класс объекта, оборачиваемого для исполнения в скрипте
 */
public abstract class ScriptObjectBase<D> implements IScriptObjectBase<D>
{
    /**
     * Оборачиваемый объект
     */
    final D delegate;

    /**
     * Ссылка на хелпер
     */
    protected final ScriptDtOHelper helper;

    private boolean isForTemplate = false;

    /**
     * Cоздание объекта, оборачиваемого для исполнения в скрипте
     */
    public ScriptObjectBase(D delegate, ScriptDtOHelper helper)
    {
        // Wrappers built without the flag start in non-template mode.
        this(delegate, helper, false);
    }

    /**
     * Cоздание объекта, оборачиваемого для исполнения в скрипте
     */
    public ScriptObjectBase(D delegate, ScriptDtOHelper helper, boolean isForTemplate)
    {
        this.delegate = delegate;
        this.helper = helper;
        this.isForTemplate = isForTemplate;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        else if (obj instanceof ScriptObjectBase<?>)
        {
            // Any ScriptObjectBase counts, including other subclasses, so a match needs only equal
            // delegates.
            return delegate.equals(((ScriptObjectBase<?>)obj).delegate);
        }
        return false;
    }

    public D getDelegate()
    {
        return delegate;
    }

    @Override
    public int hashCode()
    {
        return delegate.hashCode();
    }
    
    public boolean isForTemplate()
    {
        return isForTemplate;
    }
    
    /**
     * Unlike the delegate and helper, the flag can change after construction. Subclasses read it
     * on each access, as ScriptDtObject.get does.
     */
    public void setForTemplate(boolean isForTemplate)
    {   
        this.isForTemplate = isForTemplate;
    }

    @Override
    public String toString()
    {
        // A delegate whose text is abc prints as !'abc'.
        return "!'" + delegate.toString() + "'";
    }

    /**
     * Возвращает ссылку на хелпер
     */
    protected ScriptDtOHelper getHelper()
    {
        return helper;
    }
}
