/*
 * Supplies attribute type metadata on the client: localized titles for type codes, default
 * property sets for new attributes, and presentation lookups. The constructor fills a
 * code-to-title map from the injected messages and registers a default-properties factory for the
 * string type. createType builds a fresh property set and runs it through initType, which applies
 * the factory for that code if one exists. Presentation queries for edit and show codes and their
 * defaults go straight to the injected registry, while getTypes turns the title map, optionally
 * trimmed to user-selectable types, into a sorted list.
 */
package ru.weldalix.core.client.attr;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.shared.attr.IPresentationRegistry;

/**
 * Создание типизированных свойств
 */
@Singleton
public class AttrServiceImpl implements AttrService
{
    /**
     * Реестр представлений атрибутов
     */
    @Inject
    private IPresentationRegistry presentations;

    /**
     * Фабрика для инициализации свойств типа
     */
    class Factory
    {
        /**
         * Инициализация свойств типа
         */
        void initType(IProperties prop)
        {
            // override to implement
        }
    }

    /**
     * Логгер
     */
    static final Logger LOG = Logger.getLogger(AttrServiceImpl.class.getName());

    /**
     * Фабрики свойств по умолчанию для типов атрибутов
     */
    private final Map<String, Factory> factories = new HashMap<>();

    /**
     * Названия типов атрибутов по их кодам
     */
    HashMap<String, String> types;

    /**
     * Takes the localized title bundle by constructor injection, while the presentation registry
     * is field-injected after construction, so nothing in the constructor may use it. This class
     * fills factories and titles only here and does not change them afterwards.
     */
    @Inject
    public AttrServiceImpl(AttrTypesMessages messages)
    {
        // Only the string code gets a factory, so initType does nothing for every other code.
        factories.put("string", new Factory()
        {
            @Override
            public void initType(IProperties prop)
            {
                // Every property set created for "string" starts with a maximum length of 255,
                // kept under the "maxLength" key the string type reads.
                prop.setProperty("maxLength", 255);
            }
        });

        // Keys are type codes and values are the localized titles that getTypes later sorts and
        // returns.
        types = new HashMap<>();

        types.put("unknown", messages.unknownType());
        types.put("bool", messages.booleanType());
        types.put("catalogItem", messages.catalogItemType());
        types.put("catalogItemSet", messages.catalogItemSetType());
        types.put("color", messages.colorType());
        types.put("dateTime", messages.dateTimeType());
        types.put("date", messages.dateType());
        types.put("double", messages.doubleType());
        types.put("integer", messages.integerType());
        types.put("object", messages.boLinkType());
        types.put("string", messages.stringType());
        types.put("text", messages.textType());
        types.put("richtext", messages.richTextType());
        types.put("catalogItemSet", messages.catalogItemsType());
        types.put("dtInterval", messages.dateTimeIntervalType());
        types.put("hyperlink", messages.hyperlinkType());
        types.put("file", messages.file());
        types.put("boLinks", messages.boLinksType());
        types.put("uuid", messages.uuidType());
        types.put("backBOLinks", messages.backBOLinksType());
        types.put("state", messages.stateType());
        types.put("aggregate", messages.aggregateType());
        types.put("responsible", messages.responsibleType());
        types.put("license", messages.license());
        types.put("metaClass", messages.metaClass());
        types.put("timer", messages.timer());
        types.put("backTimer", messages.backTimer());
        types.put("fileContent", messages.fileContent());
        types.put("secGroups", messages.secGroupsType());
        types.put("caseList", messages.boCasesType());
        types.put("multiClassObjects", messages.multiclassObject());
        // These system codes have no title of their own and reuse the unknown-type title, so
        // several entries share one label.
        types.put("systemObject", messages.unknownType());
        types.put("systemState", messages.unknownType());
        types.put("recordType", messages.unknownType());
        types.put("eventActionAction", messages.unknownType());
        types.put("eventActionEvent", messages.unknownType());
        types.put("eventActionLinkedClasses", messages.unknownType());
    }

    /**
     * @see ru.weldalix.core.client.attr.AttrService#createType(java.lang.String)
     */
    @Override
    public IProperties createType(String type)
    {
        // For example, createType("string") yields a set holding maxLength 255, while
        // createType("date") passes through initType with no factory and gets nothing added.
        IProperties prop = new MapProperties();
        initType(type, prop);
        return prop;
    }

    /**
     * @see ru.weldalix.core.client.attr.AttrService#getEdit(java.lang.String)
     */
    @Override
    public String[] getEdit(String type)
    {
        // This and the other presentation queries forward their arguments unchanged to the
        // registry, with no caching or checks here; the overloads taking a map also pass the
        // attribute's properties along.
        return presentations.getEdit(type);
    }

    /**
     * @see ru.weldalix.core.client.attr.AttrService#getEdit(java.lang.String,
     *      java.util.Map)
     */
    @Override
    public String[] getEdit(String type, Map<String, Object> prop)
    {
        return presentations.getEdit(type, prop);
    }

    /**
     * @see ru.weldalix.core.client.attr.AttrService#getEditDef(java.lang.String)
     */
    @Override
    public String getEditDef(String type)
    {
        return presentations.getEditDef(type);
    }

    /**
     * @see ru.weldalix.core.client.attr.AttrService#getEditDef(java.lang.String,
     *      java.util.Map)
     */
    @Override
    public String getEditDef(String type, Map<String, Object> props)
    {
        return presentations.getEditDef(type, props);
    }

    /**
     * @see ru.weldalix.core.client.attr.AttrService#getShow(java.lang.String)
     */
    @Override
    public String[] getShow(String type)
    {
        return presentations.getShow(type);
    }

    /**
     * @see ru.weldalix.core.client.attr.AttrService#getShow(java.lang.String,
     *      java.util.Map)
     */
    @Override
    public String[] getShow(String type, Map<String, Object> prop)
    {
        return presentations.getShow(type, prop);
    }

    /**
     * @see ru.weldalix.core.client.attr.AttrService#getShowDef(java.lang.String)
     */
    @Override
    public String getShowDef(String type)
    {
        return presentations.getShowDef(type);
    }

    /**
     * @see ru.weldalix.core.client.attr.AttrService#getShowDef(java.lang.String,
     *      java.util.Map)
     */
    @Override
    public String getShowDef(String type, Map<String, Object> props)
    {
        return presentations.getShowDef(type, props);
    }

    /**
     * @return упорядоченный по названиям список типов
     */
    @Override
    public ArrayList<Map.Entry<String, String>> getTypes(boolean userTypesOnly)
    {
        // Chooses the full or trimmed title map through types(...) and has CollectionUtils build
        // the entry list, which this method's contract orders by title.
        return CollectionUtils.asRevertedMapSortedEntries(types(userTypesOnly));
    }

    /**
     * @see ru.weldalix.core.client.attr.AttrService#initType(java.lang.String,
     *      ru.weldalix.common.shared.utils.IProperties)
     */
    @Override
    public void initType(String type, IProperties prop)
    {
        // A code without a registered factory, an unknown code included, leaves prop untouched
        // instead of failing.
        if (getFactory(type) != null)
            getFactory(type).initType(prop);
    }

    /**
     * Returns null for every code except string, and initType checks for that before use.
     */
    Factory getFactory(String type)
    {
        return factories.get(type);
    }

    Map<String, String> types(boolean userTypesOnly)
    {
        // For all types the field map itself is returned, not a copy, so the caller sees the same
        // map every time.
        if (!userTypesOnly)
            return types;
        // Copies first, so the removals below trim only this result and leave the field map intact
        // for later calls.
        final Map<String, String> userTypes = Maps.newHashMap(types);
        // Sixteen internal codes are dropped: for example, string and date stay listed while uuid
        // and the eventAction codes are left out.
        userTypes.remove("color");
        userTypes.remove("unknown");
        userTypes.remove("state");
        userTypes.remove("uuid");
        userTypes.remove("license");
        userTypes.remove("metaClass");
        userTypes.remove("fileContent");
        userTypes.remove("responsible");
        userTypes.remove("secGroups");
        userTypes.remove("multiClassObjects");
        userTypes.remove("systemObject");
        userTypes.remove("systemState");
        userTypes.remove("recordType");
        userTypes.remove("eventActionAction");
        userTypes.remove("eventActionEvent");
        userTypes.remove("eventActionLinkedClasses");
        return userTypes;
    }
}
