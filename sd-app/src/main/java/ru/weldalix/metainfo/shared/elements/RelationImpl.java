/*
 * Mutable bean for a relation between two metaclasses: code, type, hardcoded flag, left and right
 * fqn, and a list of dependences. Setters store values as given, except setDepends, which copies.
 */
package ru.weldalix.metainfo.shared.elements;

import com.google.gwt.user.client.rpc.GwtTransient;
import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Реализация связи между метаклассами
 */
public class RelationImpl implements Relation, HasDepends, Serializable, IsSerializable
{
    private static final long serialVersionUID = 1L;

    private String code;
    private String type;
    private boolean hardcoded;
    private ClassFqn left;
    private ClassFqn right;
    /** Зависимости операций; нужны только на сервере и на клиент не передаются */
    @GwtTransient
    private ArrayList<Dependence> depends = new ArrayList<Dependence>();

    @Override
    public String getCode()
    {
        return code;
    }

    @Override
    public List<Dependence> getDepends()
    {
        // Returns the stored list itself, so callers that add to it change this relation.
        return depends;
    }

    @Override
    public ClassFqn getLeft()
    {
        return left;
    }

    @Override
    public ClassFqn getRight()
    {
        return right;
    }

    @Override
    public String getType()
    {
        return type;
    }

    @Override
    public boolean isHardcoded()
    {
        return hardcoded;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setDepends(List<? extends Dependence> depends)
    {
        // A null argument becomes an empty list, so after any setDepends call the field is not
        // null. Copying keeps later changes to the caller's list out.
        this.depends = null == depends ? new ArrayList<Dependence>() : new ArrayList<Dependence>(depends);
    }

    public void setHardcoded(boolean hardcoded)
    {
        this.hardcoded = hardcoded;
    }

    public void setLeft(ClassFqn left)
    {
        this.left = left;
    }

    public void setRight(ClassFqn right)
    {
        this.right = right;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    @Override
    public String toString()
    {
        // Gives the code, or null when none was set.
        return code;
    }
}
