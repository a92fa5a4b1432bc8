/*
 * Gives scripts, under the code "metainfo", access to metaclasses and attribute checks, plus
 * maintenance actions over scripts and stored search settings. Lookups go through metaClassExists,
 * so getMetaClass, metaClass and getDefaultServiceCallCase treat hidden or unknown classes as
 * absent and return null. The single-attribute checks turn an FxException from AttributeHelper
 * into a readable message string instead of throwing, with an empty string for success.
 * fixEmptyFieldsInSearchSettings rewrites titles inside TransactionRunner, then clears the
 * security and metainfo caches and re-initializes the services.
 */
package ru.weldalix.core.server.script.api;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Provider;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

import ru.weldalix.commons.server.utils.ExceptionsUtil;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.eventaction.EventActionServiceBean;
import ru.weldalix.core.server.jta.TransactionRunner;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.ApiUtils;
import ru.weldalix.core.server.script.api.metainfo.IAttributeTypeWrapper;
import ru.weldalix.core.server.script.api.metainfo.IMetaClassWrapper;
import ru.weldalix.core.server.script.api.metainfo.MetaClassWrapper;
import ru.weldalix.core.server.script.spi.IScriptDtObject;
import ru.weldalix.core.server.script.spi.IScriptUtils;
import ru.weldalix.core.server.script.spi.limits.ScriptInfosVisitor;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetaClassHierarchy;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.MetainfoServicePersister;
import ru.weldalix.metainfo.server.spi.SecurityServiceBean;
import ru.weldalix.metainfo.server.spi.dispatch.HandlerUtils;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.SearchSetting;
import ru.weldalix.metainfo.server.utils.AttributeHelper;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.IClassFqn;
import ru.weldalix.metainfo.shared.ScriptsCrawler;
import ru.weldalix.metainfo.shared.ValidationScriptVisitor;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.ui.LocalizedString;

/**
 * Предоставляем удобный апи для работы с метаинформацией
 *
 */
@Component
public class MetainfoApi implements IMetainfoApi
{
    /**
     * Логгер
     */
    private static final Logger LOG = LoggerFactory.getLogger(MetainfoApi.class);
    /** сервис метаинформации */
    @Inject
    MetainfoService metainfoService;

    /**
     * Сервис для получения различных утилит{@link IScriptUtils}
     */
    @Inject
    IScriptUtils utils;

    /**
     * Утилиты для проверки атрибутов
     */
    @Inject
    AttributeHelper attrHelper;

    /**
     * Различные утилиты для работы в скриптах{@link ApiUtils}
     */
    @Inject
    ApiUtils apiUtils;

    /**
     * Получение объектов по префиксу
     */
    @Inject
    IPrefixObjectLoaderService prefixObjectLoaderService;

    /**
     * Хранилище метаинформации
     */
    @Inject
    MetaStorageService metaStorage;

    /**
     * Фасад для получения локализованных сообщений
     */
    @Inject
    MessageFacade messages;

    /**
     * Сохранение метаинформации по классам
     */
    @Inject
    MetainfoServicePersister persister;

    /**
     * Имплементация метаинформации
     */
    @Inject
    MetainfoServiceBean metainfoServiceBean;

    /**
     * Вспомогательные методы для сбора метаклассов и очистки кэша
     */
    @Inject
    HandlerUtils handlerUtils;

    /**
     * Спринг контекст, чтобы проверить кластеры или одиночный ствол
     */
    @Inject
    SpringContext springContext;

    @Inject
    MetaStorageService metaStorageService;

    /**
     * Сервис событийной модели
     */
    @Inject
    private EventActionServiceBean eventActionService;

    /**
     * Сервис для работы с безопасностью
     */
    @Inject
    private SecurityServiceBean securityService;

    /**
     * Посетитель для всех классов всех скриптов, выполняющий проверку, компилируются ли скрипты
     */
    @Inject
    private Provider<ValidationScriptVisitor> validationScriptVisitorProvider;

    /**
     * Visitor для сбора информации по скриптам системы
     */
    @Inject
    private Provider<ScriptInfosVisitor> scriptInfosVisitorProvider;

    /**
     * Класс, проходящийся по всем скриптам системы
     */
    @Inject
    private ScriptsCrawler scriptCrawler;

    /**
     * A visitor is taken from the provider on each call and the crawler walks it over the system's
     * scripts; the infos it gathered are returned as their toString text.
     */
    @Override
    public String analyzeScripts()
    {
        LOG.debug("Scripts info extraction has been started.");
        ScriptInfosVisitor visitor = scriptInfosVisitorProvider.get();
        scriptCrawler.visit(visitor);
        LOG.debug("Scripts info extraction has come to its end.");

        return visitor.getInfos().toString();
    }

    /**
     * Same crawl as analyzeScripts but with the validation visitor; the answer is whatever isValid
     * reports once the crawl returns.
     */
    @Override
    public boolean areScriptsValid()
    {
        ValidationScriptVisitor visitor = validationScriptVisitorProvider.get();
        scriptCrawler.visit(visitor);

        return visitor.isValid();
    }

    /**
     * Returns an empty string when the check passes and the readable text of the FxException
     * otherwise; exceptions of other types still reach the caller.
     */
    @Override
    public String checkAttributeExisting(Object fqn, String attrCode)
    {
        MetaClassWrapper metaClass = getMetaClass(fqn);

        try
        {
            attrHelper.checkAttrExisting(metaClass, attrCode);
            return "";
        }
        catch (FxException e)
        {
            return ExceptionsUtil.getReadableMessage(e);
        }
    }

    @Override
    public String checkAttributeType(Object fqn, String attrCode, List<String> availableTypes)
    {
        MetaClassWrapper metaClass = getMetaClass(fqn);

        try
        {
            attrHelper.checkAttributeType(metaClass, attrCode, availableTypes);
            return "";
        }
        catch (FxException e)
        {
            return ExceptionsUtil.getReadableMessage(e);
        }
    }

    /**
     * Starts from an empty string and joins each attribute's check message onto the running result
     * with StringUtilities.join, so an empty code list returns an empty string.
     */
    @Override
    public String checkAttrsExisting(Object fqn, List<String> attrsCodes)
    {
        MetaClassWrapper metaClass = getMetaClass(fqn);
        String result = "";

        for (String attrCode : attrsCodes)
        {
            result = StringUtilities.join(Lists.newArrayList(result, checkAttributeExisting(metaClass, attrCode)));
        }

        return result;
    }

    /**
     * Works like checkAttrsExisting but per map entry, checking the attribute named by the key
     * against the list of allowed types in the value.
     */
    @Override
    public String checkAttrsType(Object fqn, Map<String, List<String>> attrsTypes)
    {
        MetaClassWrapper metaClass = getMetaClass(fqn);
        String result = "";

        for (Map.Entry<String, List<String>> typeEntry : attrsTypes.entrySet())
        {
            result = StringUtilities.join(Lists.newArrayList(result, checkAttributeType(metaClass, typeEntry.getKey(),
                    typeEntry.getValue())));
        }

        return result;
    }

    /**
     * 
     * @deprecated вызывать {@code server.utils.checkRestrictions} вместо
     */
    @Deprecated
    @Override
    public boolean checkRestrictions(IScriptDtObject object, boolean skipRequired, boolean skipUnique)
    {
        // Passes the arguments unchanged to IScriptUtils.checkRestrictions.
        return utils.checkRestrictions(object, skipRequired, skipUnique);
    }

    @Override
    public String code()
    {
        return "metainfo";
    }

    @Override
    public boolean compareTargetClassForObjectAttrTypes(IAttributeTypeWrapper attr1,
            IAttributeTypeWrapper attr2)
    {
        return attrHelper.compareTargetClassForObjectAttrTypes(attr1, attr2);
    }

    @Override
    public String fixEmptyFieldsInSearchSettings()
    {
        // The updates run through TransactionRunner with type NEW, and the cache clearing and
        // re-initialization below start only once that call returns.
        TransactionRunner.run(TransactionRunner.TransactionType.NEW, new Runnable()
        {
            @Override
            public void run()
            {
                // The flag is set when any title of the current search setting has a blank
                // language. It is flipped back to false after that setting is repaired, so the
                // next setting starts clean.
                boolean isEmptyField = false;
                // Every stored metaClass entry is examined and, at the end of its loop, persisted
                // whether or not any of its settings changed.
                Collection<MetaClass> metaClasses =
                        Collections2.transform(metaStorage.get("metaClass"), MetaClassHierarchy.META_CLASS_EXTRACTOR);
                for (MetaClass metaClass : metaClasses)
                {
                    for (SearchSetting searchSetting : metaClass.getSearchSetting())
                    {
                        for (LocalizedString title : searchSetting.getTitle())
                        {
                            if (StringUtilities.isEmptyTrim(title.getLang()))
                            {
                                isEmptyField = true;
                            }
                        }

                        if (isEmptyField)
                        {
                            String code = searchSetting.getCode();
                            String messageCode = searchSetting.getAttrCode();

                            // The title message code defaults to the setting's attribute code. A
                            // mapping for the setting code in the File table, or failing that in
                            // the Comment table, takes precedence.
                            if (Constants.File.SEARCH_SETTINGS_CODES_TO_TITLES.get(code) != null)
                            {
                                messageCode = Constants.File.SEARCH_SETTINGS_CODES_TO_TITLES.get(code);
                            }
                            else if (Constants.Comment.SEARCH_SETTINGS_CODES_TO_TITLES.get(code) != null)
                            {
                                messageCode = Constants.Comment.SEARCH_SETTINGS_CODES_TO_TITLES.get(code);
                            }

                            // All existing titles are dropped, well-formed ones included, and
                            // replaced by exactly two, ru and en, each looked up from the chosen
                            // message code.
                            if (!searchSetting.getTitle().isEmpty())
                            {
                                searchSetting.getTitle().clear();
                            }
                            String ruTitle = messages.getMessage(messageCode, new Locale("ru"));
                            String enTitle = messages.getMessage(messageCode, new Locale("en"));
                            searchSetting.getTitle().add(new LocalizedString("ru", ruTitle));
                            searchSetting.getTitle().add(new LocalizedString("en", enTitle));
                            isEmptyField = !isEmptyField;
                        }
                    }
                    persister.persist(metaClass.getFqn(), metaClass);
                }
            }
        });
        // Both cache nodes are cleared first, and init0 then runs on the metainfo and event-action
        // services; securityService.init0 is called only when springContext reports a cluster.
        handlerUtils.clearCacheRecursive(securityService.getCacheNode());
        handlerUtils.clearCacheRecursive(metainfoServiceBean.getCacheNode());
        metainfoServiceBean.init0();
        eventActionService.init0();
        if (springContext.isCluster())
        {
            securityService.init0();
        }
        // The returned text is the localized message for
        // metainfo.FixEmptyFieldsInSearchSettingsResult, not a count of repaired settings.
        return messages.getMessage("metainfo.FixEmptyFieldsInSearchSettingsResult");
    }

    @Override
    public IClassFqn getDefaultServiceCallCase(@Nullable String parentUuid)
    {
    	// Returns null unless every step resolves: a non-empty UUID, a loaded parent object, its
    	// metaclass with properties, and a defaultServiceCallClassFqn property that getMetaClass
    	// accepts.
    	if (!StringUtilities.isEmpty(parentUuid))
    	{
    		IUUIDIdentifiable parentObject = prefixObjectLoaderService.get(parentUuid);

    		ru.weldalix.metainfo.shared.elements.MetaClass parentMetaClass = parentObject != null ? 
    				metainfoService.getMetaClass(parentObject) : null;
        
    		if (parentMetaClass != null && parentMetaClass.getProperties() != null)
    		{
    			Object defaultScType = 
    					parentMetaClass.getProperties().getProperty("defaultServiceCallClassFqn");
    		
    			// The property value is passed as is to getMetaClass, so a value naming a hidden
    			// or unknown class yields null.
    			MetaClassWrapper defaultScWrapper = getMetaClass(defaultScType);
    			return defaultScWrapper != null ? defaultScWrapper.getFqn() : null;
    		}
    	}
    	
        return null;
    }

    /**
     * Получает метакласс по фулквалифаером
     */
    @Override
    public MetaClassWrapper getMetaClass(Object fqn)
    {
        // Delegates to apiUtils only after metaClassExists succeeds, so hidden and unknown classes
        // give null instead of a wrapper.
        return metaClassExists(fqn) ? apiUtils.getMetaClass(fqn) : null;
    }

    @Override
    public Collection<IMetaClassWrapper> getTypes(IClassFqn fqn)
    {
        // The argument is cast to ClassFqn, so another IClassFqn implementation throws
        // ClassCastException. The Guava filter and transform results are lazy views, so the
        // metaclasses are filtered and new wrappers are created each time the collection is
        // iterated.
        Collection<ru.weldalix.metainfo.shared.elements.MetaClass> types =
                Collections2.filter(metainfoService.getMetaClasses(), MetaClassFilters.caseOf((ClassFqn)fqn));
        return Collections2.transform(types,
                new Function<ru.weldalix.metainfo.shared.elements.MetaClass, IMetaClassWrapper>()
                {
                    @Override
                    public IMetaClassWrapper apply(ru.weldalix.metainfo.shared.elements.MetaClass input)
                    {
                        return new MetaClassWrapper(input);
                    }
                });
    }

    @Override
    public Collection<MetaClassWrapper> getTypes(String fqn)
    {
        // Unlike the IClassFqn overload, this one converts the string with apiUtils and asks the
        // metainfo service directly for the metaclasses of that fqn.
        ClassFqn realFqn = apiUtils.extractFqn(fqn);
        return Collections2.transform(metainfoService.getMetaClasses(realFqn), MetaClassWrapper.WRAPPER);
    }

    @Override
    public MetaClassWrapper metaClass(Object fqn)
    {
        return getMetaClass(fqn);
    }

    @Override
    public boolean metaClassExists(Object fqn)
    {
        ClassFqn fqnObj = apiUtils.extractFqn(fqn);
        // True only when an fqn can be extracted, the class is registered and it is not marked
        // hidden. The short-circuit keeps getMetaClass from being called for an unknown class.
        return null != fqnObj && metainfoService.isMetaclassExists(fqnObj)
                && !metainfoService.getMetaClass(fqnObj).isHidden();
    }

}
