/*
 * Request for an export that runs later and is delivered to an email address. It carries the
 * selection criteria and a map defining the output file's columns, and its result is a boolean.
 */
package ru.weldalix.core.shared.dispatch;

import com.google.common.collect.Maps;

import java.util.LinkedHashMap;
import java.util.Map;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.criteria.DtoCriteria;

public class AdvlistDeferredExportAction implements Action<SimpleResult<Boolean>>
{
    private String email;
    private DtoCriteria dtoCriteria;
    private LinkedHashMap<String, String> properties;

    /**
     * Конструктор
     *
     *
     * @param email
     *            - адрес который получит файл.
     * @param dtoCriteria
     *            - параметры для выборки
     * @param properties
     *            - массив параметров для определения столбцов выходного файла.
     */
    public AdvlistDeferredExportAction(String email, DtoCriteria dtoCriteria, Map<String, String> properties)
    {
        this.email = email;
        this.dtoCriteria = dtoCriteria;
        // The LinkedHashMap copy keeps the caller's entry order and separates the action from
        // later changes to the caller's map.
        this.properties = Maps.newLinkedHashMap(properties);
    }

    protected AdvlistDeferredExportAction()
    {
    }

    public DtoCriteria getDtoCriteria()
    {
        return dtoCriteria;
    }

    public String getEmail()
    {
        return email;
    }

    public LinkedHashMap<String, String> getProperties()
    {
        return properties;
    }
}
