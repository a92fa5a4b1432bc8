/*
 * Context for the add-object form. Construction copies and sorts the possible classes, sets the
 * form, metaclass and object through setCase, then puts the parent context's object into the
 * "parent" property. Permission checks use explicitly set permissions first, then the parent
 * context, and allow everything when neither exists.
 */
package ru.weldalix.dynaform.client.actioncommand;

import java.util.ArrayList;
import java.util.Collection;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.PermissionHolder;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Form;

/**
 * Контекст для окна добавления объекта
 *
 */
public class DefaultAddActionContext extends AbstractFormContext implements AddActionContext
{
    /**
     * Форма окна добавления
     */
    private Form form;
    /**
     * Права пользователя
     */
    private PermissionHolder permissions;

    /**
     * @param parent !: контекст в котором открывается форма
     * @param metainfo !: тип объекта
     * @param possibleClasses !: список классов возможных для изменения
     * @param metainfoUtils !: общие методы
     * @param form
     * @param v

     */
    public DefaultAddActionContext(DynaContext parent, MetaClass metainfo, Collection<MetaClassLite> possibleClasses, MetainfoUtils metainfoUtils, Form form, DtObject v)
    {
        super(metainfo, parent, v);
        // Copied before sorting so the caller's collection is not reordered.
        this.possibleClasses = new ArrayList<MetaClassLite>(possibleClasses);
        metainfoUtils.sort(this.possibleClasses);
        // Must run before setParentProperty, which reads the object set here; setParentProperty
        // may be overridden and still runs during construction.
        setCase(metainfo, form, v);
        setParentProperty();
    }

    @Override
    public Form getForm()
    {
        return form;
    }

    @Override
    public boolean hasPermission(Content content, String permissionKey)
    {
        // Explicit permissions win. Without them the parent decides, and with no parent the check
        // returns true.
        if (null != permissions) {
            return permissions.hasPermission(content, permissionKey);
        }
        DynaContext parentContext = getParentContext();
        if (null == parentContext) {
            return true;
        }
        return parentContext.hasPermission(content, permissionKey);
    }

    @Override
    public void setCase(MetaClass metainfo, Form form, DtObject v)
    {
        this.form = form;
        setMetainfo(metainfo, false);
        setObject(v);
    }

    /**
     * Установка прав доступа
     *
     * @param permissions права на изменения
     */
    @Override
    public DefaultAddActionContext setPermissions(PermissionHolder permissions)
    {
        // Returns this so the call can be chained, narrowing the return type.
        this.permissions = permissions;
        return this;
    }

    /**
     *  Установка родительского свойства
     */
    protected void setParentProperty()
    {
        DynaContext parentContext = getParentContext();
        CommonUtils.assertNotNull(parentContext, "Parent context");
        DtObject object = getObject();
        
        CommonUtils.assertObjectNotNull(object);
        // Only the parent context is asserted; its object is stored as given, even when null.
        object.setProperty( "parent", parentContext.getObject() );
    }
}
