/*
 * Reads metainformation that the host page preloaded into global JavaScript variables and turns it
 * into Java objects for the client. Serialized payloads (metaclasses, lite metaclasses, attribute
 * groups, relations, settings) go through readObject, which reads them with the injected
 * SerializationStreamFactory; integer index arrays, permitted-type changes and localized strings
 * are copied across directly. Lookups that find nothing return null, an empty collection or -1
 * depending on the method, while deserialization errors are logged and rethrown as
 * RuntimeException. The ssf field must be injected before any deserializing call.
 */
package ru.weldalix.metainfo.client;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.google.gwt.core.client.JsArrayInteger;
import com.google.gwt.core.client.JsArrayString;
import com.google.gwt.user.client.rpc.SerializationException;
import com.google.gwt.user.client.rpc.SerializationStreamFactory;
import com.google.gwt.user.client.rpc.SerializationStreamReader;
import com.google.inject.Inject;

import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.inject.Singleton;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClassForOperator;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.pageinfo.PrecalculatedMetainfoForClass;

/**
 * Класс отвечающий за извлечение кэшированного значения из переменной окружения
 * 
 */
@Singleton
public class CachedMetaInfoJsonExtractor
{
    public static final Logger LOG = Logger.getLogger(CachedMetaInfoJsonExtractor.class.getName());

    /**
     * Package-private injected factory; readObject builds every stream reader from it, so all
     * deserializing getters need it set.
     */
    @Inject
    SerializationStreamFactory ssf;

    /**
     * Builds a JSON object from the localized strings at the two positions, adds fixed
     * SERIALIZATION_VERSION and "$H" fields, and returns it as a JSON string.
     */
    private static native String getAttributeGroupTitleNative(int codePos, int titlePos)
    /*-{
        var data=$wnd.localizedStrings;
        var result = {code:data[codePos], title:data[titlePos]};
        result.SERIALIZATION_VERSION = 3;
        result["$H"]=0;
        return JSON.stringify(result);
    }-*/;

    /**
     * A class with no entry in $wnd.groups comes back to Java as null, which getAttrsForClass
     * checks before deserializing.
     */
    private static native String getAttrsForClassNative(String fqnOfClass)
    /*-{
        return $wnd.groups[fqnOfClass];
    }-*/;

    /**
     * A missing entry yields an "//ERROR:" marker instead of throwing.
     */
    private static native String getEncodedMetaClassNative(String name)
    /*-{
        return $wnd.metaclasses[name] || "//ERROR:" + name;
    }-*/;

    /**
     * Returns null for an fqn without an entry; getRelationIndex turns that into an empty list.
     */
    private static native JsArrayInteger getIncomingRelationsIndexNative(String fqn)
    /*-{
        return $wnd.metaRelationIndexIncoming[fqn];
    }-*/;

    /**
     * Reads localizedStrings by numeric position; getLocalizedString converts its decimal string
     * argument to this position.
     */
    private static native String getLocallizedStringNative(int string)
    /*-{
        return $wnd.localizedStrings[string];
    }-*/;

    private static native String getMetaClassesLiteNative()
    /*-{
        return $wnd.metaclasseslite;
    }-*/;

    private static native JsArrayInteger getOutgoingRelationsIndexNative(String fqn)
    /*-{
        return $wnd.metaRelationIndexOutgoing[fqn];
    }-*/;

    private static native JsArrayString getPermittedTypesChangesNative(int link)
    /*-{
        return $wnd.permittedTypesChangesIndex[link];
    }-*/;

    /**
     * Two-level lookup, class fqn then attribute code, returning -1 when either level is missing.
     * Example: with permittedTypes {"x": {"a": 5}}, ("x","a") gives 5 while ("x","b") and
     * ("y","a") give -1.
     */
    private static native int getPermittedTypesNative(String metaclassFqn, String attrCode)
    /*-{
        var pt = $wnd.permittedTypes[metaclassFqn];
        if(pt == undefined)
            return -1;
        var ln = pt[attrCode];
        return (ln == undefined)
            ?   -1
            :   ln; 
    }-*/;

    private static native String getRelationsNative()
    /*-{
        return $wnd.metaRelations;
    }-*/;

    /**
     * Serializes the $SETTINGS object with JSON.stringify; when $SETTINGS is undefined the result
     * reaches Java as null and getSettings returns null.
     */
    private static native String getSettingsNative()
    /*-{
        return JSON.stringify($wnd.$SETTINGS);
    }-*/;
    private static native String getVersionNative()
    /*-{
        return $wnd.metaVersion;
    }-*/;

    /**
     * Получить данные о группе аттрибутов: код и предпочтительный заголовок
     * 
     * @param codePos
     *            позиция строки кода группы в массиве строк
     * @param titlePos
     *            позиция строки заголовка группы в массиве строк
     */
    public String getAttributeGroupTitle(int codePos, int titlePos)
    {
        // Returns the JSON text as built, without deserializing it.
        return getAttributeGroupTitleNative(codePos, titlePos);
    }

    /**
     * Возвращает информацию по атрибутам для класса с заданным Fqn
     */
    public PrecalculatedMetainfoForClass getAttrsForClass(String fqnOfClass)
    {
        try
        {
            String groups = getAttrsForClassNative(fqnOfClass);
            // No payload for this class is reported as null rather than as an error.
            if (null == groups)
            {
                return null;
            }
            return readObject(groups);
        }
        catch (Exception e)
        {
            // readObject has already logged and wrapped its own failures, so a bad payload is
            // logged twice and wrapped twice.
            LOG.log(Level.SEVERE, "Groups: " + fqnOfClass + "; " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Извлечь локализованную строку по заданной позиции
     */
    public String getLocalizedString(String string)
    {
        // Integer.valueOf throws NumberFormatException for non-numeric input; "12" reads
        // localizedStrings[12].
        return getLocallizedStringNative(Integer.valueOf(string));
    }

    /**
     * Получить метакласс по Fqn
     */
    public MetaClassForOperator getMetaClass(String name)
    {
        try
        {
            String metaClassesNative = getEncodedMetaClassNative(name);
            if (StringUtilities.isEmpty(metaClassesNative))
                return null;
            
            MetaClassForOperator result = readObject(metaClassesNative);
            
            // A payload that deserializes to null falls through to the final return null.
            if (null != result)
            {
                return result;
            }
        }
        catch (Exception e)
        {
            LOG.log(Level.SEVERE, "class: " + name + "; " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
        return null;
    }

    /**
     * Извлечь все метаклассы lite из переменной
     */
    public List<MetaClassLite> getMetaClassesLite()
    {
        List<MetaClassLite> metaClassesLite = Lists.newArrayList();
        try
        {
            String metaClassesLiteNative = getMetaClassesLiteNative();
            // The unchecked cast copies the deserialized list into a new mutable list, so callers
            // may change the returned list freely.
            metaClassesLite.addAll((List<MetaClassLite>)readObject(metaClassesLiteNative));
        }
        catch (Exception e)
        {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new RuntimeException(e);
        }
        return metaClassesLite;
    }

    /**
     * Получить возможные типы грида для замены для разрешенных типов отношения.
     */
    public Set<String> getPermittedTypesChanges(ClassFqn metaClassFqn, String attrCode)
    {
        Set<String> result = Sets.newHashSet();
        
        // Maps class and attribute to a position in permittedTypesChangesIndex; -1 means no
        // changes are recorded and an empty set is returned.
        int permittedTypesNative = getPermittedTypesNative(metaClassFqn.toString(), attrCode);
        if (permittedTypesNative == -1)
        {
            return result;
        }
        
        JsArrayString permittedTypesChangesNative = getPermittedTypesChangesNative(permittedTypesNative);
        
        // Collecting into a HashSet drops repeated type names and does not keep the array order.
        for (int i = 0; i < permittedTypesChangesNative.length(); i++)
        {
            String permittedType = permittedTypesChangesNative.get(i);
            result.add(permittedType);
        }
        return result;
    }

    /**
     * Получить позиции отношений в массиве отношений для класс.
     * 
     * @param fqn
     *            fqn класса
     * @param incoming
     *            флаг дочерних(или родительских) отношений
     * @return список дочерних\родительских отношений класса
     */
    public List<Integer> getRelationIndex(ClassFqn fqn, boolean incoming)
    {
        // Incoming and outgoing indexes are separate global maps; the flag chooses which one to
        // read.
        JsArrayInteger index = incoming
                ? getIncomingRelationsIndexNative(fqn.toString())
                : getOutgoingRelationsIndexNative(fqn.toString());
        
        List<Integer> result = Lists.newArrayList();
        // An fqn with no entry gives an empty list, never null.
        if (index == null)
        {
            return result;
        }
        
        for (int i = 0; i < index.length(); i++)
        {
            result.add(index.get(i));
        }
        
        return result;
    }

    public List<Relation> getRelations()
    {
        List<Relation> relations = Lists.newArrayList();
        try
        {
            String metaClassesNative = getRelationsNative();
            relations.addAll((List<Relation>)readObject(metaClassesNative));
        }
        catch (Exception e)
        {
            LOG.log(Level.SEVERE, e.getMessage(), e);
            throw new RuntimeException(e);
        }
        return relations;
    }

    public Settings getSettings()
    {
        try
        {
            String settingsNative = getSettingsNative();
            if (null == settingsNative)
            {
                return null;
            }
            return readObject(settingsNative);
        }
        catch (Exception e)
        {
            LOG.log(Level.SEVERE, "settings; " + e.getMessage(), e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Извлечь версию архива метаинформации
     */
    public long getVersion()
    {
        // Long.parseLong throws NumberFormatException if metaVersion is absent or not a whole
        // number.
        return Long.parseLong(getVersionNative());
    }

    /**
     * Casting to T is unchecked, so a payload of another type shows up as ClassCastException at
     * the caller's assignment rather than here.
     */
    @SuppressWarnings("unchecked")
    private <T> T readObject(String content) throws SerializationException
    {
        try
        {
            String text = "//OK" + content;
            SerializationStreamReader createStreamReader = ssf.createStreamReader(text);
            Object obj = createStreamReader.readObject();
            return (T)obj;
        }
        catch (Exception e)
        {
            // Logs the metainfo version together with the full payload that failed, then rethrows
            // wrapped.
            LOG.log(Level.SEVERE, "version " + getVersion() + " error  : \n"  + content, e);
            throw new RuntimeException(e);
        }
    }
    
}
