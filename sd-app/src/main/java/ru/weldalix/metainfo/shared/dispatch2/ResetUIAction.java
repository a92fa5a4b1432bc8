package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Запрос сброса типовой формы элемента формы
 */
public class ResetUIAction implements Action<GetFormActionResponse>
{
    /**
     * Both fields are null after the no-argument constructor.
     */
    private ClassFqn fqn;
    private String formId;

    /**
     * Конструктор (for serialization)
     */
    public ResetUIAction()
    {
        //for serialization
    }
    
    /**
     * Конструктор
     *
     * @param fqn - класс который размещен на форме
     * @param formId - код элемента формы
     */
    public ResetUIAction(ClassFqn fqn, String formId)
    {
        // Stored as given; no check for null.
        this.fqn = fqn;
        this.formId = formId;
    }

    /**
     * Код элемента формы
     */
    public String getFormId()
    {
        return formId;
    }

    /**
     * Класс который размещен на форме
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }

}
