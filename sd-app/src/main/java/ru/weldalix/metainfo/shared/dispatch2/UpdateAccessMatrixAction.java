/*
 * Sends the changed access matrix rows of one class and is answered with
 * GetSecurityDomainResponse. Two maps share the AccessMatrix Key space: values holds permission
 * flags for changed rows, scripts holds access scripts. Setters allow either map to be replaced
 * after construction.
 */
package ru.weldalix.metainfo.shared.dispatch2;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import net.customware.gwt.dispatch.shared.Action;

import ru.weldalix.core.shared.Script;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix.Key;

/**Action для обновления матрицы доступа.*/
public class UpdateAccessMatrixAction implements Action<GetSecurityDomainResponse>
{

    /**
     * These package-private fields have no initializers, so the no-argument constructor leaves all
     * three null.
     */
    ClassFqn classFqn;
    HashMap<Key, Boolean> values;
    HashMap<Key, Script> scripts;

    public UpdateAccessMatrixAction()
    {
        super();
    }

    /**
     * @param classFqn
     * @param data - значения матрицы для измененных строк
     * @param scripts - значения скриптов доступа
     */
    public UpdateAccessMatrixAction(ClassFqn classFqn, Map<Key, Boolean> data, Map<Key, Script> scripts)
    {
        this.classFqn = classFqn;
        // A HashMap argument is stored as is and stays shared with the caller; any other Map, for
        // example a TreeMap, is copied into a new HashMap. The next line applies the same rule to
        // scripts.
        this.values = data instanceof HashMap ? (HashMap<Key, Boolean>)data : Maps.newHashMap(data);
        this.scripts = scripts instanceof HashMap ? (HashMap<Key, Script>)scripts : Maps.newHashMap(scripts);
    }

    public ClassFqn getClassFqn()
    {
        return classFqn;
    }

    public HashMap<Key, Script> getScripts()
    {
        return scripts;
    }

    public HashMap<Key, Boolean> getValues()
    {
        return values;
    }

    public void setScripts(HashMap<Key, Script> scripts)
    {
        this.scripts = scripts;
    }

    public void setValues(HashMap<Key, Boolean> values)
    {
        this.values = values;
    }

}
