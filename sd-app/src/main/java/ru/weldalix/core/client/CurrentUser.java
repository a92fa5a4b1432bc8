package ru.weldalix.core.client;

import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.JsArrayString;

import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Overlay тип сейчас авторизованного в системе пользователя.
 */
public class CurrentUser extends JavaScriptObject implements IUUIDIdentifiable, ITitled
{
    /**
     * Overlay types cannot be created in Java; instances come only from JS objects.
     */
    protected CurrentUser()
    {
        // Конструктор по умолчанию для объекта, передаваемого из js-кода.
    }
    
    /**
     * Возвращает представления пользователя
     * 
     * @return DtObject
     */
    public final DtObject asDto()
    {
        // Builds a new DTO on each call from the overlay fields, so changes to it do not reach the
        // overlay.
        return new SimpleDtObject(getUUID(), getTitle(), getMetaClass());
    }

    /**
     * Возвращает логотип администратора
     */
    public final native String getAdminLogo() /*-{
		return this.adminLogo;
    }-*/;

    /**
     * Список классов доступных для текущего пользователя.
     */
    public final native JsArrayString getAllowedClasses() /*-{
        return this.allowedClasses;
    }-*/;
    
    /**
     * Возвращает текст предупреждения при авторизации
     */
    public final native String getAuthorizationWarning() /*-{
		return this.authorizationWarning;
    }-*/;

    /**
     * Возвращает логин пользователя
     * 
     * @return String
     */
    public final native String getLogin() /*-{
		return this.login;
    }-*/;

    /**
     * Возвращает метакласс авторизованного пользователя
     */
    public final native ClassFqn getMetaClass() /*-{
		return @ru.weldalix.metainfo.shared.ClassFqn::parseNullSafe(Ljava/lang/String;)(this.metaClass);
    }-*/;

    /**
     * Возвращает логотип Оператора
     */
    public final native String getOperatorLogo() /*-{
		return this.operatorLogo;
    }-*/;

    /**
     * Returns the raw JS field, which is undefined if the object has no roles property.
     */
    public final native JsArrayString getRoles() /*-{
        return this.roles;
    }-*/;

    /**
     * Возвращает наименование пользователя
     * 
     * @return String
     */
    @Override
    public final native String getTitle() /*-{
		return this.title;
    }-*/;

    /**
     * Возвращает UUID авторизованного пользователя
     * 
     * @return String
     */
    @Override
    public final native String getUUID() /*-{
		return this.UUID;
    }-*/;

    /**
     * Возвращает true, если пользователь является администратором
     */
    public final native boolean isAdmin() /*-{
		return this.isAdmin;
    }-*/;

    /**
     * Возвращает true, если у пользователя конкурентная лицензия
     */
    public final native boolean isConcurrentLicenced() /*-{
        return this.isConcurrentLicenced;
    }-*/;

    /**
     * Reads the isExtendedWorkflow flag of the JS object.
     */
    public final native boolean isExtendedWorkflow() /*-{
        return this.isExtendedWorkflow;
    }-*/;

    /**
     * Возвращает флаг лицензированности пользователя
     */
    public final native boolean isLicensed() /*-{
		return this.isLicensed;
    }-*/;
}
