/*
 * Carries one attribute's settings in a state for GWT RPC. It is filled field by field through the
 * __init__ setters after the no-argument constructor, and afterwards it is read only through the
 * StateSetting getters. No __init__ call checks its value, and the calls may come in any order. A
 * field that is never set stays null, 0 or false. The class defines no equals or hashCode, so
 * instances compare by identity.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Срез настройки атрибута в состоянии для передачи на клиент.
 */
public class StateSetting_SnapshotObject implements StateSetting, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    private String stateCode;
    private ClassFqn declaredMetaClass;
    /**
     * Fill orders default to 0 when not set; FillLevelFilter compares them as plain ints with its
     * list of levels.
     */
    private int preFill;
    private int postFill;
    /**
     * Both flags default to false, so until the matching __init__ calls run the attribute is
     * neither viewable nor editable.
     */
    private boolean canEdit;
    private boolean canView;

    public StateSetting_SnapshotObject()
    {
    }

    public void __init__canEdit(boolean canEdit)
    {
        this.canEdit = canEdit;
    }

    public void __init__canView(boolean canView)
    {
        this.canView = canView;
    }

    public void __init__code(String code)
    {
        this.code = code;
    }

    public void __init__declaredMetaClass(ClassFqn declaredMetaClass)
    {
        this.declaredMetaClass = declaredMetaClass;
    }

    public void __init__postFill(int postFill)
    {
        this.postFill = postFill;
    }

    public void __init__preFill(int preFill)
    {
        this.preFill = preFill;
    }

    public void __init__stateCode(String stateCode)
    {
        this.stateCode = stateCode;
    }

    public void __init__title(String title)
    {
        this.title = title;
    }

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public ClassFqn getDeclaredMetaClass()
    {
        return declaredMetaClass;
    }

    @Override
    public int getPostFill()
    {
        return postFill;
    }

    @Override
    public int getPreFill()
    {
        return preFill;
    }

    @Override
    public String getStateCode()
    {
        return stateCode;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public boolean isCanEdit()
    {
        return canEdit;
    }

    @Override
    public boolean isCanView()
    {
        return canView;
    }

    @Override
    public String toString()
    {
        // Only the state and attribute codes are printed, for example "StateSetting [state=open,
        // code=title]".
        return "StateSetting [state=" + stateCode + ", code=" + code + "]";
    }
}
