/*
 * Holds the fields of a script action that runs on entering or leaving a state. A no-arg
 * constructor creates an empty object, each __init__ method sets one field, and the getters return
 * the stored values unchanged. The class is serializable by both Java and GWT RPC.
 */
package ru.weldalix.metainfo.shared.elements.wf;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Срез действия при входе в состояние или выходе из него для передачи на клиент.
 */
public class Action_SnapshotObject implements Action, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String code;
    private String title;
    private ClassFqn declaredMetaClass;
    private IProperties properties;
    private ScriptInfo scriptInfo;
    private ActionType type;
    private Boolean pre;

    public Action_SnapshotObject()
    {
    }

    public void __init__code(String code)
    {
        this.code = code;
    }

    public void __init__declaredMetaClass(ClassFqn declaredMetaClass)
    {
        this.declaredMetaClass = declaredMetaClass;
    }

    /**
     * pre is a Boolean, so it can stay null when it is never set; isPre then returns null, and
     * unboxing that value would throw.
     */
    public void __init__pre(Boolean pre)
    {
        this.pre = pre;
    }

    /**
     * The properties object is stored as given and not copied, so later changes to it are visible
     * through getProperties.
     */
    public void __init__properties(IProperties properties)
    {
        this.properties = properties;
    }

    public void __init__scriptInfo(ScriptInfo scriptInfo)
    {
        this.scriptInfo = scriptInfo;
    }

    public void __init__title(String title)
    {
        this.title = title;
    }

    public void __init__type(ActionType type)
    {
        this.type = type;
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
    public IProperties getProperties()
    {
        return properties;
    }

    @Override
    public ScriptInfo getScriptInfo()
    {
        return scriptInfo;
    }

    @Override
    public String getTitle()
    {
        return title;
    }

    @Override
    public ActionType getType()
    {
        return type;
    }

    @Override
    public Boolean isPre()
    {
        return pre;
    }

    @Override
    public String toString()
    {
        // Only the code and title are printed; the type, script, properties and pre flag are left
        // out.
        return "Action [code=" + code + ", title=" + title + "]";
    }
}
