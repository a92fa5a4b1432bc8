package ru.weldalix.core.shared.navigationsettings;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;
import java.util.ArrayList;

import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Chosen types for an add button, kept in three forms: fqns for the server, DtObjects for display,
 * and a string.
 */
public class AddButtonValue implements Serializable, IsSerializable
{
    /** Поле-версия бина */
    private static final long serialVersionUID = -5256987967635505963L;

    /** Типы создаваемых объектов */
    private ArrayList<ClassFqn> fqns;

    /** Типы создаваемых объектов для отображения на клиенте */
    private ArrayList<DtObject> dtobjects;

    /** Выбранные типы в виде строки */
    private String valueAsString;

    /** init */
    protected AddButtonValue()
    {
    }

    /**
     * @param fqns - типы создаваемых объектов
     * @param dtobjects - типы создаваемых объектов для отображения на клиенте
     * @param valueAsString - выбранные типы в виде строки
     */
    public AddButtonValue(final ArrayList<ClassFqn> fqns, final ArrayList<DtObject> dtobjects,
            final String valueAsString)
    {
        // The lists are stored as given, so a caller that later changes them also changes this
        // value.
        this.fqns = fqns;
        this.dtobjects = dtobjects;
        this.valueAsString = valueAsString;
    }

    /** @return the dtobjects */
    public ArrayList<DtObject> getDtobjects()
    {
        return dtobjects;
    }

    /** @return the fqns */
    public ArrayList<ClassFqn> getFqns()
    {
        return fqns;
    }

    /** @return the fqns as string */
    public String getValueAsString()
    {
        return valueAsString;
    }

    /** @param dtobjects the dtobjects to set */
    public void setDtobjects(final ArrayList<DtObject> dtobjects)
    {
        this.dtobjects = dtobjects;
    }

    /** @param fqns the fqns to set */
    public void setFqns(final ArrayList<ClassFqn> fqns)
    {
        this.fqns = fqns;
    }

    /** @param valueAsString the fqnAsString to set */
    public void setValueAsString(final String valueAsString)
    {
        this.valueAsString = valueAsString;
    }

}
