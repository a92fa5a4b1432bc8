package ru.weldalix.metainfo.shared.dispatch2;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.metainfo.shared.ClassFqn;

/** Получение формы. */
public class GetFormAction implements Action<GetFormActionResponse>
{
    private boolean checkPermission;
    /** код формы. */
    private String formCode;
    /**
     * Fqn init-типа, на котором надо активировать форму. Если null, то информация о прелоадере не возвращается.
     */
    private ClassFqn fqn;
    /**
     * uuid объекта, на котором надо активировать форму. Если null, то информация о прелоадере не возвращается.
     */
    private String uuid;
    /** Данные контекста. */
    private MapProperties contextProperties;

    /**
     * Конструктор форма для типа.
     * 
     * @param checkPermission - признак необходимости проверки на разрешение на открытие формы
     * @param initType классы для которых будет активирована форма и получена верстка формы
     * @param formCode код формы.
     */
    public GetFormAction(boolean checkPermission, ClassFqn initType, String formCode)
    {
        // Sets the permission flag and form code first; only then is the init type added, leaving
        // uuid null.
        this(checkPermission, formCode);
        // With fqn set and uuid null, the form is activated on a type rather than an object.
        fqn = initType;
    }

    /**
     * Конструктор форма для типа.
     * 
     * @param checkPermission - признак необходимости проверки на разрешение на открытие формы
     * @param initType классы для которых будет активирована форма и получена верстка формы
     * @param formCode код формы.
     * @param contextData контекстные данные.
     */
    public GetFormAction(boolean checkPermission, ClassFqn initType, String formCode, IProperties contextData)
    {
        // Delegates so that fqn, formCode and the flag are set before the context is attached.
        this(checkPermission, initType, formCode);
        // Copies the context into a MapProperties, so later edits to contextData do not reach this
        // action.
        contextProperties = new MapProperties(contextData);
    }

    /**
     * Конструктор форма для типа.
     * 
     * @param checkPermission - признак необходимости проверки на разрешение на открытие формы
     * @param uuid uuid объекта, для которого будет активирована форма и получена верстка формы
     * @param formCode код формы.
     */
    public GetFormAction(boolean checkPermission, String uuid, String formCode)
    {
        // This path leaves fqn null; fqn and uuid are never both set by these constructors.
        this(checkPermission, formCode);
        // With uuid set, the form is activated on an existing object.
        this.uuid = uuid;
    }

    /**
     * Конструктор для сериализации.
     */
    protected GetFormAction()
    { // конструктор для сериализации
        // Only for serialization; all fields keep their defaults, checkPermission false.
        super();
    }

    /**
     * Конструктор форма для типа.
     * 
     * @param checkPermission - признак необходимости проверки на разрешение на открытие формы
     * @param formCode код формы.
     */
    protected GetFormAction(boolean checkPermission, String formCode)
    {
        this.formCode = formCode;
        this.checkPermission = checkPermission;
    }

    /**
     * Данные контекста.
     * 
     * @return данные контекста
     */
    public MapProperties getContextProperties()
    {
        // Null unless the constructor taking contextData was used.
        return contextProperties;
    }

    /**
     * Возвращает код формы.
     * 
     * @return код формы
     */
    public String getFormCode()
    {
        return formCode;
    }

    /**
     * Fqn объекта, на котором надо активировать форму.
     * 
     * @return null в случе, если нужно только вернуть верстку.
     */
    public ClassFqn getFqn()
    {
        return fqn;
    }

    /**
     * UUID объекта, на котором надо активировать форму.
     * 
     * @return null в случе, если нужно только вернуть верстку.
     */
    public String getUuid()
    {
        return uuid;
    }
    
    /**
     * Возвращает признак, нужно ли проверять разрешение на открытие данной формы.
     * 
     * @return признак, нужно ли проверять разрешение на открытие данной формы
     */
    public boolean isCheckPermission()
    {
        return checkPermission;
    }

}
