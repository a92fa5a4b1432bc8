package ru.weldalix.bcp.server.operations;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;
import javax.annotation.PostConstruct;
import javax.inject.Inject;

import net.customware.gwt.dispatch.shared.DispatchException;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.i18n.LocaleContextHolder;
import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.context.IBOContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.bcp.server.registry.IBOProcess;
import ru.weldalix.common.server.EntityReferenceResolver;
import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.ConfigurationProperties;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.attrdescription.resolvers.AggregatedResolver;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.autorize.AuthorizationContext;
import ru.weldalix.core.server.autorize.AuthorizationService;
import ru.weldalix.core.server.autorize.SimpleAuthorizationContext;
import ru.weldalix.core.server.bo.DaoFactory;
import ru.weldalix.core.server.bo.agreement.Agreement;
import ru.weldalix.core.server.bo.bop.OldValueScriptObject;
import ru.weldalix.core.server.bo.bop.ResolvableProperties;
import ru.weldalix.core.server.bo.employee.Employee;
import ru.weldalix.core.server.bo.root.RootDao;
import ru.weldalix.core.server.bo.service.SlmService;
import ru.weldalix.core.server.bo.team.Team;
import ru.weldalix.core.server.catalog.FolderCatalogItem;
import ru.weldalix.core.server.catalog.ICatalogItem;
import ru.weldalix.core.server.comment.CommentDao;
import ru.weldalix.core.server.common.AccessorHelper;
import ru.weldalix.core.server.common.AggregateValueResolver;
import ru.weldalix.core.server.common.DefaultValueHelper;
import ru.weldalix.core.server.dependencies.AlwaysTrueCondition;
import ru.weldalix.core.server.dependencies.DoNothingAction;
import ru.weldalix.core.server.dependencies.IAction;
import ru.weldalix.core.server.dependencies.ICondition;
import ru.weldalix.core.server.dispatch.TreeSelectionProcessor;
import ru.weldalix.core.server.events.EventService;
import ru.weldalix.core.server.hquery.HCriteria;
import ru.weldalix.core.server.hquery.HHelper;
import ru.weldalix.core.server.hquery.HRestrictions;
import ru.weldalix.core.server.license.LicensingService;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.naming.INamingService;
import ru.weldalix.core.server.objectloader.IPrefixObjectLoaderService;
import ru.weldalix.core.server.script.ApiUtils;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.core.server.util.ComputableAttrsHelperBean;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.server.util.log.ChangeRecord;
import ru.weldalix.core.server.wf.HasResponsible;
import ru.weldalix.core.shared.AggregateContainer;
import ru.weldalix.core.shared.AggregateValue;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.IChild;
import ru.weldalix.core.shared.ICoreRemovable;
import ru.weldalix.core.shared.IEntityReference;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IHasSource;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.attr.FormatterContext;
import ru.weldalix.core.shared.attr.FormatterService;
import ru.weldalix.core.shared.dispatch.FastSelectionDtObjectTreeValue;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.core.shared.filters.Filters;
import ru.weldalix.core.shared.filters.IObjectFilter;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.core.shared.utils.UUIDGenerator;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.relations.IRelationHandler;
import ru.weldalix.metainfo.server.relations.RelationService;
import ru.weldalix.metainfo.server.spi.MetainfoFormatters;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.AggregateAttributeType;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.AttributeDescription;
import ru.weldalix.metainfo.shared.elements.Dependence;
import ru.weldalix.metainfo.shared.elements.HasDepends;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.Relation;
import ru.weldalix.metainfo.shared.elements.wf.State;
import ru.weldalix.metainfo.shared.filters.RelationFilters;

/**
 * Вспомогательный класс для формирования текстов операций.
 */
@Component
public class OperationHelper
{
    /** Структура для хранения информации об ошибке проверки */
    public static class DefaultSCParamsAgreementServiceValidationResult
    {
        private final Agreement agreement;
        private final SlmService service;
        private final List<String> metaClassTitles;

        public DefaultSCParamsAgreementServiceValidationResult(Agreement agreement, SlmService service,
                List<String> metaClassTitles)
        {
            this.agreement = agreement;
            this.service = service;
            this.metaClassTitles = metaClassTitles;
        }

        public Agreement getAgreement()
        {
            return agreement;
        }

        public List<String> getMetaClassTitles()
        {
            return metaClassTitles;
        }

        public SlmService getService()
        {
            return service;
        }
    }

    /** Структура для хранения информации об ошибке проверки */
    public static class DefaultSCParamsServiceCallCaseValidationResult
    {
        private final ClassFqn callCase;
        private final SlmService service;
        private final List<String> metaClassTitles;

        public DefaultSCParamsServiceCallCaseValidationResult(ClassFqn callCase, SlmService service,
                List<String> metaClassTitles)
        {
            this.callCase = callCase;
            this.service = service;
            this.metaClassTitles = metaClassTitles;
        }

        public ClassFqn getCallCase()
        {
            return callCase;
        }

        public List<String> getMetaClassTitles()
        {
            return metaClassTitles;
        }

        public SlmService getService()
        {
            return service;
        }
    }

    /**
     * Стратегия создания текста ошибки при изменении признака лицензии последнего исполнителя ответственной группы.
     */
    class ChangeLiecenseOfLastPerformemInTeamResponsibleForStateStrategy extends DefaultStrategy
    {
        @Override
        protected String getMessage(ForbidException fe, String employeeTitle, String stateTitles)
        {
            String teamTitle = (String)getParam(fe, 2);
            return messages.getMessage(fe.getCode(), employeeTitle, stateTitles, teamTitle);
        }
    }

    class ChangeRecordBOLinksFormatter implements Function<ChangeRecord, String>
    {
        @Override
        public String apply(ChangeRecord input)
        {
            try
            {
                @SuppressWarnings("unchecked")
                Set<ITitled> newVal = (Set<ITitled>)input.getNewVal();
                // A null value on either side counts as an empty set, so a first link set shows as
                // all added.
                newVal = newVal == null ? Collections.<ITitled>emptySet() : newVal;

                @SuppressWarnings("unchecked")
                Set<ITitled> oldVal = (Set<ITitled>)input.getOldVal();
                oldVal = oldVal == null ? Collections.<ITitled>emptySet() : oldVal;

                String addedLinks = getTitlesFromDifference(newVal, oldVal);
                String severedLinks = getTitlesFromDifference(oldVal, newVal);

                // A change with no added or severed links gives an empty string.
                if(addedLinks.length() == 0 && severedLinks.length() == 0)
                    return "";

                String result = input.getAttrTitle() + ": ";
                if(addedLinks.length() > 0)
                    result += messages.getMessage("OperationHelper.LinkAdded", input.getEventLocale()) + addedLinks;
                if(severedLinks.length() > 0)
                {
                    if(addedLinks.length() > 0)
                        result += "\n\r";
                    result += messages.getMessage("OperationHelper.LinkSevered", input.getEventLocale())
                            + severedLinks;
                }

                return result;
            }
            catch(Exception e)
            {
                throw new FxException("Error formatting log for " + input.getAttrTitle(), e);
            }
        }

        private String getTitlesFromDifference(Set<ITitled> set1, Set<ITitled> set2)
        {
            Set<ITitled> buf = new HashSet<ITitled>(set1);
            // Set difference relies on the titled objects' equals and hashCode.
            buf.removeAll(set2);

            Collection<String> titles = CommonUtils.extactTitles(buf);
            return StringUtilities.join(titles, ",");
        }
    }

    class ChangeRecordFormatter implements Function<ChangeRecord, String>
    {
        @Override
        public String apply(ChangeRecord input)
        {
            try
            {
                FormatterContext context = new FormatterContext(input.getAttribute());
                StringBuilder result = new StringBuilder(input.getAttrTitle());
                result.append(": '");
                String oldValue = formatterRegistry.format(context, input.getOldVal());
                // An empty old value prints only the new value, as 'title: 'new''.
                if(!StringUtilities.isEmpty(oldValue))
                {
                    result.append(oldValue);
                    result.append("' -> '");
                }
                result.append(formatterRegistry.format(context, input.getNewVal()));
                result.append('\'');
                return result.toString();
            }
            catch(Exception e)
            {
                throw new FxException("Error formatting log for " + input.getAttrTitle(), e);
            }
        }
    }

    class ChangeRecordFormatterFactory implements Function<ChangeRecord, String>
    {
        private final ChangeRecordBOLinksFormatter boLinksFormatter;
        private final ChangeRecordFormatter defaultFormatter;

        public ChangeRecordFormatterFactory()
        {
            boLinksFormatter = new ChangeRecordBOLinksFormatter();
            defaultFormatter = new ChangeRecordFormatter();
        }

        @Override
        public String apply(ChangeRecord input)
        {
            // Link set attributes list added and severed links; every other type prints old and
            // new values.
            if(ObjectUtils.equals(input.getAttribute().getType().getCode(), "boLinks"))
            {
                return boLinksFormatter.apply(input);
            }
            else
            {
                return defaultFormatter.apply(input);
            }
        }
    }

    /**
     * Стратегия создания текста ошибки по умолчанию.
     * 
     */
    class DefaultStrategy implements ErrorDetailsPrintStrategy
    {
        @Override
        public int printDetails(StringBuilder sb, ForbidException fe, Multimap<String, ForbidException> allErrors,
                IBOContext context, IBOProcess process)
        {
            Object obj = getMainObject(fe);
            // An error without a main object is printed as its own message and counts as one item.
            if(null == obj)
            {
                sb.append(fe.getMessage());
                allErrors.remove(fe.getCode(), fe);
                return 1;
            }
            String objTitle = getObjectTitle(obj, context);
            List<String> relatedTitles = new ArrayList<String>();
            // All errors with the same code and the same main object are merged into one line and
            // removed from the shared multimap, so the caller's loop does not print them again.
            Iterator<ForbidException> it = allErrors.get(fe.getCode()).iterator();
            while(it.hasNext())
            {
                ForbidException e = it.next();
                if(obj.equals(getMainObject(e)))
                {
                    collectRelatedTitles(e, relatedTitles);
                    it.remove();
                }
            }
            // Only the first three related titles are shown; for five titles the text is "a, b, c"
            // followed by the "etc" message, while the returned count stays 5.
            String printTitles = StringUtilities.join(relatedTitles.size() > 3 ? relatedTitles.subList(0, 3)
                    : relatedTitles);
            if(relatedTitles.size() > 3)
                printTitles += " " + messages.getMessage("OperationHelper.etc");
            sb.append(getMessage(fe, objTitle, printTitles));
            return relatedTitles.size();
        }

        /**
         * Получить параметры, содержащие названия связанных объектов<br>
         * По умолчанию первый параметр исключения - главный объект, второй - связанные
         * 
         * @param fe
         *            исключение
         * @param result
         *            коллекция, в которую будут добавлены найденные названия
         */
        protected void collectRelatedTitles(ForbidException fe, Collection<String> result)
        {
            Object relatedParam = getParam(fe, 1);
            collectTitles(relatedParam, result);
        }

        /**
         * Заполнить коллекцию заголовками найденных объектов из переданного параметра
         * 
         * @param obj
         *            заголовок или объект со свойствами title и uuid
         * @param result
         *            коллекция, в которую будут добавлены найденные заголовки
         */
        protected void collectTitles(@Nullable Object obj, Collection<String> result)
        {
            if(obj instanceof CharSequence)
            {
                result.add(obj.toString());
            }
            else if(obj instanceof IUUIDIdentifiable)
            {
                result.add(getFullObjTitle(obj));
            }
            else if(obj instanceof Collection)
            {
                for(Object o : (Collection<?>)obj)
                {
                    collectTitles(o, result);
                }
            }
        }

        /**
         * Получить главный объект, для которого найдено исключение
         * 
         * @param fe
         *            исключение
         * @return параметр объект<br>
         *         По умолчанию первый параметр исключения - главный объект
         */
        protected Object getMainObject(ForbidException fe)
        {
            return getParam(fe, 0);
        }

        /**
         * Получить текст ошибки
         * 
         * @param fe
         *            исключение
         * @param objTitle
         *            текстовое представление главного объекта
         * @param relatedTitles
         *            текстовое представление связанных объектов
         * @return текст ошибки
         */
        protected String getMessage(ForbidException fe, String objTitle, String relatedTitles)
        {
            return messages.getMessage(fe.getCode(), objTitle, relatedTitles);
        }

        /**
         * Получить текстовое представление объекта
         * 
         * @param object
         *            объект, для которого требуется найти текстовое представление
         * @param context
         *            - контекст операции редактирования объекта
         * @return текстовое представление объекта
         */
        protected String getObjectTitle(Object object, IBOContext context)
        {
            String title;
            // When the error concerns the edited object itself, only its class title is shown; any
            // other object is described as a child object.
            if(((IHasObjectBOContext)context).getObject().equals(object))
            {
                title = metainfoFormatters.getClassTitle(metainfoService.getClassFqn(object));
            }
            else
            {
                Object param = object instanceof ITitled ? getFullObjTitle(object) : object;
                title = messages.getMessage("ErrorDetails.childObject", param);
            }
            return title;
        }

        /**
         * Возвращает значение параметра с указанным индексом
         * 
         * @param fe
         *            исключение
         * @param i
         *            индекс параметра
         * @return параметр
         */
        protected Object getParam(ForbidException fe, Integer i)
        {
            // Returns null when the exception has no params or fewer than i + 1 of them, so
            // strategies may ask for optional params.
            return (fe.getParams() != null) && (fe.getParams().length > i) ? fe.getParams()[i] : null;
        }
    }

    /** Пара условие-действие */
    static class DependsPair extends Pair<ICondition<IUUIDIdentifiable>, IAction<IUUIDIdentifiable>>
    {
        public DependsPair(ICondition left, IAction right)
        {
            super(left, right);
        }
    }

    /**
     * Стратегия создания текста ошибки для обязательных неактивных составных полей.
     */
    class EmptyCompositeAttrStrategy extends DefaultStrategy
    {
        @Override
        protected String getMessage(ForbidException fe, String objTitle, String relatedTitles)
        {
            return fe.getMessage();
        }
    }

    /**
     * Стратегия создания текста ошибки при незаполненных обязательных полях Для вызова подсказки о восстановлении
     * родительского объекта используется префикс "RestoreObjectSeparately"
     */
    class RequiredAttrsIsNotSetStrategy extends DefaultStrategy
    {
        @Override
        public int printDetails(StringBuilder sb, ForbidException fe, Multimap<String, ForbidException> allErrors,
                IBOContext context, IBOProcess process)
        {
            int res = super.printDetails(sb, fe, allErrors, context, process);
            // The restore hint is added only when the error is on another object during an
            // EditObject process that restores a removed object (removed operation present and the
            // initial removed flag not true).
            boolean act = !((IHasObjectBOContext)context).getObject().equals(getMainObject(fe));
            act &= "EditObject".equals(process.getId()) && process.hasOperation("removed")
                    && !Boolean.TRUE.equals(context.getInitialValues().getProperty("removed"));
            if(act)
                sb.append(". ").append(messages.getMessage("OperationHelper.RestoreObjectSeparately"));
            return res;
        }
    }

    /**
     * Стратегия создания текста ошибки при незаполненных обязательных полях на стадии работ.
     */
    class RequiredStateAttrsAreNotFilledStrategy extends DefaultStrategy
    {
        @Override
        protected String getMessage(ForbidException fe, String objTitle, String relatedTitles)
        {
            // This code is read with at least three params: main object, related objects and the
            // state title at index 2.
            String stateTitle = (String)fe.getParams()[2];
            return messages.getMessage(fe.getCode(), objTitle, stateTitle, relatedTitles);
        }
    }

    /**
     * Стратегия создания текста ошибки при дублировании значения поля для (Для вызова подсказки о восстановлении
     * родительского объекта используется префикс "RestoreObjectSeparately")
     */
    class UniqueAttrStrategy extends DefaultStrategy
    {
        @Override
        public int printDetails(StringBuilder sb, ForbidException fe, Multimap<String, ForbidException> allErrors,
                IBOContext context, IBOProcess process)
        {
            String attributeTitle = (String)getParam(fe, 1);
            // Params 2 and 3 are read without a length check, so this code must always carry at
            // least four params.
            String classTitle = (String)fe.getParams()[2];
            String objectTitle = (String)fe.getParams()[3];
            Iterator<ForbidException> it = allErrors.get(fe.getCode()).iterator();
            while(it.hasNext())
            {
                ForbidException e = it.next();
                // Errors of this code are merged by attribute title alone, regardless of main
                // object; errors with fewer than two params are kept.
                if(e.getParams().length > 1 && attributeTitle.equals(e.getParams()[1]))
                {
                    it.remove();
                }
            }
            sb.append(messages.getMessage(fe.getCode(), attributeTitle, classTitle, objectTitle));
            boolean act = !((IHasObjectBOContext)context).getObject().equals(getMainObject(fe));
            act &= "EditObject".equals(process.getId()) && process.hasOperation("removed")
                    && !Boolean.TRUE.equals(context.getInitialValues().getProperty("removed"));
            if(act)
                sb.append(' ').append(messages.getMessage("OperationHelper.RestoreObjectSeparately"));
            return 1;
        }
    }

    /**
     * Стратегия создания текста ошибки при удалении связи сотрудника с группой
     */
    class UnlinkEmployeeAndTeamResponsibleStrategy extends DefaultStrategy
    {
        @Override
        protected String getMessage(ForbidException fe, String teamTitle, String relatedTitles)
        {
            Object employee = getParam(fe, 2);
            // The employee param is optional; a missing one gives an empty title in the message.
            String employeeTitle = (null == employee) ? "" : ((ITitled)employee).getTitle();
            return messages.getMessage(fe.getCode(), teamTitle, relatedTitles, employeeTitle);
        }

        @Override
        protected String getObjectTitle(Object object, IBOContext context)
        {
            return (null == object) ? "" : ((ITitled)object).getTitle();
        }
    }

    private static class DefaultSCParamsAgreementServiceFilter implements Predicate<MetaClass>
    {
        private final String agreementUuid;
        private final String serviceUuid;

        public DefaultSCParamsAgreementServiceFilter(String agreementUuid, String serviceUuid)
        {
            this.agreementUuid = agreementUuid;
            this.serviceUuid = serviceUuid;
        }

        @Override
        public boolean apply(MetaClass input)
        {
            IProperties properties = input.getProperties();
            IEntityReference agreement = (IEntityReference)properties.getProperty("defaultClientAgreement");
            IEntityReference service = (IEntityReference)properties.getProperty("defaultClientService");
            if(agreement == null || service == null)
            {
                return false;
            }
            return ObjectUtils.equals(agreement.getUUID(), agreementUuid)
                    && ObjectUtils.equals(service.getUUID(), serviceUuid);
        }
    }

    private static class DefaultSCParamsServiceCallCaseFilter implements Predicate<MetaClass>
    {
        private final ClassFqn callCase;
        private final String serviceUuid;

        public DefaultSCParamsServiceCallCaseFilter(ClassFqn callCase, String serviceUuid)
        {
            this.callCase = callCase;
            this.serviceUuid = serviceUuid;
        }

        @Override
        public boolean apply(MetaClass input)
        {
            IProperties properties = input.getProperties();
            IEntityReference service = (IEntityReference)properties.getProperty("defaultClientService");
            ClassFqn defaultCallCase = (ClassFqn)properties.getProperty("defaultServiceCallClassFqn");
            // Guard checks the filter's own callCase rather than the metaclass value; a metaclass
            // without a default call case only fails the equality below.
            if(service == null || callCase == null)
            {
                return false;
            }
            return ObjectUtils.equals(callCase, defaultCallCase)
                    && ObjectUtils.equals(service.getUUID(), serviceUuid);
        }
    }

    /**
     * Selects metaclasses that have both a default agreement and a default service set.
     */
    private static final Predicate<MetaClass> DEFAULT_SC_PARAMS_AGREEMENT_SERVICE_NOT_EMPTY = new Predicate<MetaClass>()
    {
        @Override
        public boolean apply(MetaClass input)
        {
            IProperties properties = input.getProperties();
            IEntityReference agreement = (IEntityReference)properties.getProperty("defaultClientAgreement");
            IEntityReference service = (IEntityReference)properties.getProperty("defaultClientService");
            return agreement != null && service != null;
        }
    };

    private static final String CHANGE_RECORD_FORMATTER_ERROR = "Error formatting log for ";
    /**
     * Relation types whose dependences are checked in executeDependenceActions.
     */
    static final Collection<String> REF_REL_CODES = Arrays.asList("manyToOne", "manyToMany",
            "uuidRelation");
    private static final Logger LOG = LoggerFactory.getLogger(OperationHelper.class);

    @Inject
    private ScriptDtOHelper helper;
    @Inject
    private FormatterService formatterService;
    @Inject
    private RelationService relationService;
    @Inject
    private SpringContext springContext;
    @Inject
    private MetainfoService metainfoService;
    @Inject
    private MetaStorageService metaStorageService;
    @Inject
    private MessageFacade messages;
    @Inject
    private MetainfoFormatters metainfoFormatters;
    @Inject
    private FormatterService formatterRegistry;
    @Inject
    private AccessorHelper accessorHelper;
    @Inject
    private LicensingService licensingService;
    @Inject
    private IPrefixObjectLoaderService loaderService;
    @Inject
    private EntityReferenceResolver referenceResolver;
    @Inject
    private ResolverUtils resolverUtils;
    @Inject
    private DefaultValueHelper defaultValueHelper;
    @Inject
    private AuthorizationService authService;
    @Inject
    private AggregateValueResolver aggregateValueResolver;
    @Inject
    private DaoFactory daoFactory;
    @Inject
    private ConfigurationProperties configurationProperties;
    @Inject
    private ComputableAttrsHelperBean computableAttrsHelper;
    @Inject
    private AggregatedResolver aggregatedResolver;
    @Inject
    ApiUtils apiUtils;

    ErrorDetailsPrintStrategy defaultPrintStrategy = new DefaultStrategy();
    Map<String, ErrorDetailsPrintStrategy> strategies = new HashMap<String, ErrorDetailsPrintStrategy>();

    /** Сервис для управления наименованиями */
    private INamingService namingService;

    /** Сервис для работы с событиями */
    private EventService eventService;
    /** Dao корневого объекта */
    private RootDao coreRootDao;
    private SessionFactory sessionFactory;

    public void checkDefaultAttributeValues(IUUIDIdentifiable object) throws OperationException
    {
        List<String> attrs = Lists.newArrayList();
        ClassFqn objFqn = metainfoService.getClassFqn(object);
        for(MetaClass clz : metainfoService.getMetaClasses())
        {
            for(Attribute attr : clz.getAttributes())
            {
                // Only attributes declared in this class with a script default, or overridden in
                // it, are checked, so each default is looked at once per class where it is set.
                if(!attr.isOverrided() && !(attr.getDeclaredMetaClass().equals(clz.getFqn())
                        && !attr.isDefaultByScript()))
                {
                    continue;
                }
                String attrTypeCode = attr.getType().getCode();
                boolean one = "object".equals(attrTypeCode)
                        || "catalogItem".equals(attrTypeCode);
                // "many" is true only for catalog item sets and link sets; one and many are
                // mutually exclusive.
                boolean many = !one
                        && ("catalogItemSet".equals(attrTypeCode)
                                || "boLinks".equals(attrTypeCode));
                if(one || many)
                {
                    ClassFqn relFqn = ((ObjectAttributeType)attr.getType().cast()).getRelatedMetaClass();
                    // Defaults are computed only for attributes whose related class covers the
                    // object's class.
                    if(objFqn.isSomeClass(relFqn))
                    {
                        // Empty properties are passed, so script defaults that depend on other
                        // attribute values see none.
                        Object defValue = getDefaultValue(attr, IProperties.EMPTY);
                        if(null != defValue)
                        {
                            if(one && object.getUUID().equals(((IUUIDIdentifiable)defValue).getUUID()))
                            {
                                attrs.add(metainfoFormatters.getFullAttrTitle(clz, attr));
                            }

                            if(many)
                            {
                                // Для представления "Дерево" значение по умолчанию - коллекция UUID
                                if("fastSelectionTree"
                                        .equals(attr.getEditPresentation().getCode())
                                        && metainfoService
                                                .getMetaClass(((ObjectAttributeType)attr.getType()
                                                        .cast()).getRelatedMetaClass()).isHasParentRelation())
                                {
                                    // For a tree presentation over a class with parent relation,
                                    // the resolved default is a set of UUID strings, not objects.
                                    for(String uuid : (Collection<String>)defValue)
                                    {
                                        if(object.getUUID().equals(uuid))
                                        {
                                            attrs.add(
                                                    metainfoFormatters.getFullAttrTitle(clz, attr));
                                            break;
                                        }
                                    }
                                }
                                else
                                {
                                    for(IUUIDIdentifiable obj : (Collection<IUUIDIdentifiable>)defValue)
                                    {
                                        if(object.getUUID().equals(obj.getUUID()))
                                        {
                                            attrs.add(metainfoFormatters.getFullAttrTitle(clz, attr));
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if(!attrs.isEmpty())
        {
            // The exception lists every attribute whose default points to the object, so the whole
            // list is shown at once.
            ForbidException fe = new ForbidException("ErrorDetails.usedAsDefaultValue").setParams(object, attrs,
                    getFullObjTitle(object));
            fe.initMessage(messages.getMessage(fe.getCode(), getFullObjTitle(object), StringUtilities.join(attrs)));
            throw fe;
        }
    }

    /**
     * Возвращает список идентификаторов объектов, для которых превышено максимальное количество комментариев.
     * @param uuids - список идентификаторов объектов системы, которые нужно проверить на превышение максимального
     *            количества комментариев
     * @return {@link Collection<String>} коллекция идентификаторов объектов, для которых превышено максимальное
     * количество комментариев
     */
    public Collection<String> checkExceededCommentsAmount(Collection<String> uuids)
    {
        Collection<String> result = new HashSet<String>();
        long maxCommentsAmount = configurationProperties.getMaxCommentsAmount();

        // A limit of zero or less turns the check off; an empty or null input returns an empty
        // set.
        if(maxCommentsAmount > 0 && !CollectionUtils.isEmpty(uuids))
        {
            CommentDao dao = (CommentDao)daoFactory.get(Constants.Comment.FQN);
            result = dao.getObjUuidsWithExceededCommentsAmount(uuids, maxCommentsAmount);
        }

        return result;
    }

    /**
     * Проверка на превышение максимального количества комментариев у родительского объекта.
     * @param ctx - контекст операции добавления комментария
     */
    public void checkExceededCommentsAmount(IHasObjectBOContext ctx)
    {
        Object source = ctx.getObject();
        // When a comment is being added, the count is checked on its source object taken from
        // initial values.
        if("comment".equals(ctx.getObjectFqn().getId())
                && ctx.getInitialValues() != null)
        {
            source = ctx.getInitialValues().getProperty("source");
        }
        checkExceededCommentsAmount(source);
    }

    /**
     * Проверка на превышение максимального количества комментариев у объекта.
     * @param obj - родительский объект комментария, у которого проверяется количество комментариев
     */
    public void checkExceededCommentsAmount(Object obj)
    {
        long maxCommentsAmount = configurationProperties.getMaxCommentsAmount();
        String boUuid = apiUtils.getUuid(obj);

        // Objects without a UUID, and a limit of zero or less, skip the check.
        if(maxCommentsAmount > 0 && boUuid != null)
        {
            CommentDao dao = (CommentDao)daoFactory.get(Constants.Comment.FQN);
            // Rejects when the current count already equals the limit; for limit 10, the tenth
            // comment is allowed and the eleventh is refused.
            if(dao.countBySource(boUuid, true) > maxCommentsAmount - 1)
            {
                throw new OperationException(
                        messages.getMessage("OperationHelper.commentsLimitReached"));
            }
        }
    }

    public void checkMetaClassProperties(IUUIDIdentifiable object) throws OperationException
    {
        List<String> mTitles = Lists.newArrayList();
        for(MetaClass metaClass : metainfoService.getMetaClasses())
        {
            IProperties properties = ((MetaClassImpl)metaClass).getProperties();
            for(String pName : properties.propertyNames())
            {
                if(properties.hasProperty(pName))
                {
                    Object value = properties.getProperty(pName);
                    // Only the first matching property per metaclass is needed, so the metaclass
                    // title is added once.
                    if(IUUIDIdentifiable.class.isInstance(value)
                            && object.getUUID().equals(((IUUIDIdentifiable)value).getUUID()))
                    {
                        mTitles.add(metaClass.getTitle());
                        break;
                    }
                }
            }
        }
        if(!mTitles.isEmpty())
        {
            ForbidException fe = new ForbidException("ErrorDetails.usedInDefaultSCProperties").setParams(object,
                    mTitles);
            fe.initMessage(messages.getMessage(fe.getCode(), getFullObjTitle(object), StringUtilities.join(mTitles)));
            throw fe;
        }
    }

    /**
     * Проверяет, совпадает ли значение поля с его значением по умолчанию для переданного атрибута.
     * 
     * @param obj
     *            - Объект
     * @param attr
     *            - Атрибут
     * @return true, если текущее значение совпадает с значением по умолчанию
     */
    public boolean equalsDefaultValue(IUUIDIdentifiable obj, String attr)
    {
        Attribute attribute = metainfoService.getMetaClass(obj).getAttribute(attr);
        Object value = getAttributeValue(obj, attr);
        return equalsDefaultValue(obj, attribute, value);
    }

    /**
     * Отсылает оповещение, что у объекта изменился ответственный.<br>
     * 
     * @param obj
     *            - интересующий объект.<br>
     * @param oldValue
     *            - старого ответственный.<br>
     * @param newValue
     *            - новый ответственный.<br>
     */
    public void eventResponsibleChanged(HasResponsible obj, IUUIDIdentifiable oldValue, IUUIDIdentifiable newValue)
    {
        ensureInitializedEventService();
        IUUIDIdentifiable eventParent = getObjectParent(obj);
        // Both values are formatted before the event, so the event holds text, not object
        // references.
        String formattedOldValue = formatterService.format(null, "boRreference", oldValue);
        String formattedNewValue = formatterService.format(null, "boRreference", newValue);
        eventService.event("changeResponsible", obj, eventParent, formattedOldValue,
                formattedNewValue);
    }

    /**
     * Выполняет проверку зависимостей и выполнение действий для объекта операции. Исполнение действий происходит только
     * тогда, когда среди зависимостей найдется подходящая
     * 
     * @param operationId
     *            - код операции ({@link Dependence#getOpertaionId()} );<br>
     * @param context
     *            - контекст исполняемой операции ({@link IBOContext});<br>
     * @param properties
     *            - вновь вводимые значения аттрибутов изменяемого бизнес-объекта ({@link IProperties});<br>
     * @param defaultActionClass
     *            - класс действия по-умолчанию ({@link Class});<br>
     */
    public void executeDependenceActions(final String operationId, final IHasObjectBOContext context,
            final IProperties properties, final Class<?> defaultActionClass) throws OperationException
    {
        IUUIDIdentifiable obj = (IUUIDIdentifiable)context.getObject();
        Collection<Relation> relations = metainfoService.getMetaClass(obj).getIncomingRelations();
        boolean debugEnabled = LOG.isDebugEnabled();
        for(Relation rel : relations)
        {
            if(debugEnabled)
            {
                LOG.debug("Check relation " + rel.toString());
            }
            if(REF_REL_CODES.contains(rel.getType()))
            {
                executeDependenceActions(operationId, rel, context, properties, defaultActionClass,
                        new RelatedObjectSource()
                        {
                            @Override
                            public Collection<IUUIDIdentifiable> get(IUUIDIdentifiable from, Relation relation,
                                    IObjectFilter filter)
                            {
                                IRelationHandler<Relation, IUUIDIdentifiable> rHandler = relationService
                                        .getRelationHandler(relation);
                                return rHandler.getRelated(from, relation, false, filter);
                            }
                        });
            }
        }
    }

    /**
     * Выполняет проверку зависимостей и выполнение действий.<br>
     * Для каждого объекта, связанного по указанной связи переданному объекту, находится подходящая зависимость.
     * Исполнение действий происходит только тогда, когда подходящая найдется ({@link #executeAction(IHasObjectBOContext, IProperties, Relation, IUUIDIdentifiable, IAction)}).
     * Если для связи задана фильтрация, используемая при доступе к связанным объектам,
     * такая фильтрация применяется к связанным объектам перед проверкой условий и выполнением действий.
     * 
     * @param operationId код операции ({@link Dependence#getOpertaionId()} );
     * @param rel связь, по которой объекты находятся и проверяются условия и действия которых выполняются
     * @param context контекст исполняемой операции ({@link IBOContext});
     * @param properties вновь вводимые значения атрибутов изменяемого бизнес-объекта ({@link IProperties});
     * @param defaultActionClass класс действия по-умолчанию ({@link Class});
     * @param source источник связанных объектов
     */
    public void executeDependenceActions(String operationId, Relation rel, final IHasObjectBOContext context,
            final IProperties properties, final Class<?> defaultActionClass, final RelatedObjectSource source)
    {
        Collection<Dependence> operationDeps = getOperationDependences(operationId, rel);
        boolean debugEnabled = LOG.isDebugEnabled();
        if(debugEnabled)
        {
            LOG.debug("{} -> Dependences {}. Default action: {}", operationId, operationDeps,
                    defaultActionClass.getSimpleName());
        }

        // Ничего не делаем!
        if(operationDeps.isEmpty() && DoNothingAction.class.equals(defaultActionClass))
        {
            if(debugEnabled)
                LOG.debug("{} -> Skip check dependences.", operationId);
            return;
        }

        if(!operationDeps.isEmpty())
        {
            // Only the first dependence is inspected; an always-true do-nothing pair there would
            // match every object first, so the whole check is skipped.
            Dependence d = operationDeps.iterator().next();
            if(AlwaysTrueCondition.class.equals(d.getCondition())
                    && DoNothingAction.class.equals(d.getAction()))
            {
                if(debugEnabled)
                    LOG.debug("{} -> Skip check dependences.", operationId);
                return;
            }
        }

        List<DependsPair> preparedDeps = prepareDependences(operationDeps);
        // The default action is appended last with an always-true condition, so any related object
        // not matched by a configured dependence gets it.
        preparedDeps.add(new DependsPair(AlwaysTrueCondition.getInstance(), (IAction)springContext
                .createBean(defaultActionClass)));
        IUUIDIdentifiable obj = (IUUIDIdentifiable)context.getObject();
        // Loading is narrowed to objects that some condition can match; a null result means no
        // narrowing.
        IObjectFilter filter = getRelationFilter(preparedDeps, context, properties);
        if(debugEnabled)
            LOG.debug("{} -> Filter: {}", operationId, filter);

        for(IUUIDIdentifiable relObj : source.get(obj, rel, filter))
        {
            for(DependsPair dep : preparedDeps)
            {
                if(dep.getLeft().check(relObj, context, properties))
                {
                    executeAction(context, properties, rel, relObj, dep.getRight());
                    // Only the first matching dependence runs for each related object, so list
                    // order sets priority.
                    break;
                }
            }
        }
    }

    /**
     * Формирует сообщение об ошибке выполнения операции.
     * 
     * @param context
     *            контекст ({@link IBOContext})
     * @param process
     *            процесс ({@link IBOProcess})
     * @return сообщение об ошибке
     */
    public String generateOperationExceptionMessage(IBOContext context, IBOProcess process)
    {
        return generateOperationExceptionMessage(context, process, null);
    }

    /**
     * Формирует сообщение об ошибке выполнения операции.
     * 
     * @param context
     *            контекст ({@link IBOContext}).
     * @param process
     *            процесс ({@link IBOProcess}).
     * @param details
     *            подробности.
     * @return сообщение об ошибке.
     */
    public String generateOperationExceptionMessage(IBOContext context, IBOProcess process,
            @Nullable CharSequence details)
    {
        if(context instanceof IHasObjectBOContext)
        {
            IHasObjectBOContext<IUUIDIdentifiable> objContext = (IHasObjectBOContext)context;
            IUUIDIdentifiable mainObject = objContext.getObject();
            String mainObjClassTitle = metainfoFormatters.getClassTitle(metainfoService.getClassFqn(mainObject));
            // Folders get their own word instead of the class title, and take feminine message
            // forms through isFeminine.
            if(mainObject instanceof ICatalogItem && ((ICatalogItem)mainObject).isFolder())
            {
                mainObjClassTitle = messages.getMessage("folder");
            }
            boolean isTitled = mainObject instanceof ITitled;
            String mainObjectTitle = isTitled ? ((ITitled)mainObject).getTitle() : mainObject.toString();
            String operationMsg = getOperationMsg(objContext, process, isFeminine(mainObject));

            // Given details take priority; otherwise details are built from the context's errors.
            details = (details != null) ? details : printErrorsDetails(objContext, process);

            return messages.getMessage(operationMsg, mainObjClassTitle, mainObjectTitle, details);
        }
        else
        {
            details = (details != null) ? details : printErrorsDetails(context, process);
            return messages.getMessage("OperationHelper.error", details);
        }
    }

    /**
     * Формитрует список сообщений об изменениях атрибутов в соответствия с установленной локалью.<br>
     * 
     * @param ctx
     *            - контекст, содержащий изменения.<br>
     * @param separator
     *            - разделитель, используемый в строке.<br>
     * @return Строка содержащую все изменения, разделенные переданным разделителем.
     */
    public String getChangesString(IHasObjectBOContext ctx, String separator)
    {

        Collection<String> transformed = CollectionUtils.transform(ctx.getChangeLog().getRecords(ctx
                .isNewObject()), new ChangeRecordFormatterFactory());
        // A trailing full stop is always added, even with no change records.
        return StringUtilities.join(transformed, separator) + ".";
    }

    /**
     * Возвращает значение по умолчанию для переданного атрибута.
     * 
     * @param attribute
     *            - атрибут.
     * @param properties
     *            - значение атрибутов объекта.
     * @return Значение по умолчанию.
     */
    public Object getDefaultValue(Attribute attribute, IProperties properties)
    {
        Object attrDefValue = defaultValueHelper.getDefaultValue(attribute, properties);
        return resolveDefaultValueMaybeFastSelectionTree(attribute, attrDefValue, properties);
    }

    /**
     * Получить полное название объекта.
     * 
     * @param obj
     *            - объект.<br>
     * @return Полное название объекта. Например, для Employee "сотрудник 'Название'", а не
     *         "объект 'Название'".
     */
    public String getFullObjTitle(Object obj)
    {
        return getFullObjTitle(obj, LocaleContextHolder.getLocale(), Boolean.TRUE);
    }

    /**
     * Получить полное название объекта.
     * 
     * @param obj
     *            - объект.<br>
     * @return Полное название объекта. Например, для Employee "сотрудник 'Название'", а не
     *         "объект 'Название'".<br>
     */
    public String getFullObjTitle(Object obj, Boolean toLowerCase)
    {
        return getFullObjTitle(obj, LocaleContextHolder.getLocale(), toLowerCase);
    }

    /**
     * Получить полное название объекта.
     * 
     * @param obj
     *            - объект.<br>
     * @param locale
     *            - локаль.<br>
     * @return Полное название объекта. Например, для Employee "сотрудник 'Название'", а не
     *         "объект 'Название'".<br>
     */
    public String getFullObjTitle(Object obj, Locale locale)
    {
        return getFullObjTitle(obj, locale, Boolean.TRUE);
    }

    /**
     * Получить полное название объекта.
     * 
     * @param obj
     *            - объект.<br>
     * @param locale
     *            - локаль.<br>
     * @return Полное название объекта. Например, для Employee "сотрудник 'Название'", а не
     *         "объект 'Название'".<br>
     */
    public String getFullObjTitle(Object obj, Locale locale, Boolean toLowerCase)
    {
        // Objects without meta info get an empty class title, so the result starts with a space or
        // colon.
        String clsTitle = (obj instanceof IHasMetaInfo
                ? metainfoFormatters.getClassTitle(metainfoService.getClassFqn(obj), locale)
                : "");
        if(toLowerCase)
        {
            clsTitle = clsTitle.toLowerCase(locale);
        }

        if(obj instanceof ITitled)
            return clsTitle + " '" + ((ITitled)obj).getTitle() + "'";

        // Comments are not titled, so they are described through the object they belong to,
        // formatted recursively.
        if(obj instanceof IHasMetaInfo
                && Constants.Comment.FQN.isSomeClass(metainfoService.getClassFqn(obj)))
        {
            IUUIDIdentifiable sourceObject = loaderService.get(((IHasSource)obj).getSource());
            return messages.getMessage("ErrorDetails.forObject", locale, clsTitle,
                    getFullObjTitle(sourceObject, locale));
        }

        // Other objects must be UUID-identifiable, or this cast fails; the result is "class:
        // uuid".
        return clsTitle + ": " + ((IUUIDIdentifiable)obj).getUUID();
    }

    /**
     * Возвращает новое значение атрибута.
     * 
     * @param ctx
     *            - контекст операции.
     * @param attribute
     *            - атрибут.
     * @return Новое значение атрибута.
     */
    @SuppressWarnings("unchecked")
    public <T> T getNewValue(IProperties ctx, Attribute attribute)
    {
        return (T)ctx.getProperty(attribute.getCode());
    }

    /**
     * Возвращает объект, родительский для переданного объекта.
     * 
     * @param object
     *            - объект.
     * @return Родительский объект.
     */
    public IUUIDIdentifiable getObjectParent(IUUIDIdentifiable object)
    {
        IUUIDIdentifiable parent = null;

        if(object instanceof IChild)
        {
            parent = ((IChild)object).getParent();
            // A child with no parent gets the root as parent only if its class may sit directly
            // under the root.
            if(null == parent && nestedIntoRoot(object))
            {
                parent = getCoreRootDao().getCoreRoot();
            }
        }

        return parent;
    }

    /**
     * Формирует старый объект, связанный с БО.
     * 
     * @param context
     *            - контекст операции.
     * @param <T>
     *            - тип связанного с контекстом БО.
     * @return объект, связанный с БО
     */
    public <T extends IHasMetaInfo> OldValueScriptObject<T> getOldSubject(IHasObjectBOContext<T> context)
    {
        ClassFqn oldFqn = (ClassFqn)getOldValue(context, "metaClass");
        MetaClass oldMetaClass = metainfoService.getMetaClass(oldFqn);
        return new OldValueScriptObject<T>(oldMetaClass, context, helper, this);
    }

    /**
     * Возвращает старое значение атрибута.
     * 
     * @param ctx
     *            - контекст операции.
     * @param attribute
     *            - атрибут.
     * @return Старое значение атрибута.
     */
    @SuppressWarnings("unchecked")
    public <T> T getOldValue(IHasObjectBOContext<?> ctx, Attribute attribute)
    {
        // The change log value wins; otherwise computable attributes are recalculated, and others
        // read from the object without permission checks.
        if(ctx.getChangeLog().isChanged(attribute))
        {
            return (T)ctx.getChangeLog().getOldValue(attribute);
        }
        else if(attribute.isComputable())
        {
            return (T)computableAttrsHelper.calculateComputableValue(attribute, ctx.getObject());
        }
        else
        {
            return (T)accessorHelper.getAttributeValueWithoutPermission(ctx.getObject(), attribute.getCode());
        }
    }

    /**
     * Возвращает старое значение атрибута.
     * 
     * @param ctx
     *            - контекст операции.
     * @param attribute
     *            - имя атрибута.
     * @return Старое значение атрибута.
     */
    public <T> T getOldValue(IHasObjectBOContext<?> ctx, String attribute)
    {
        return getOldValue(ctx, metainfoService.getMetaClass(ctx.getObjectFqn()).getAttribute(attribute));
    }

    /**
     * Получение зависимостей, для опеации, переданной в параметрах.<br>
     * 
     * @param operationId
     *            - код операции.<br>
     * @param rel
     *            - связь.<br>
     * @return список зависимостей.<br>
     */
    public Collection<Dependence> getOperationDependences(final String operationId, Relation rel)
    {
        return Collections2.filter(((HasDepends)rel).getDepends(), new Predicate<Dependence>()
        {
            @Override
            public boolean apply(Dependence input)
            {
                return operationId.equals(input.getOpertaionId());
            }
        });
    }

    /**
     * Формирует переменные процесса, связанные с БО.<br>
     * Должно использоваться при обработке операций и переходов.
     * 
     * @param context
     *            - контекст операции.<br>
     * @param <T>
     *            - тип связанного с контекстом БО.<br>
     * @return переменные процесса.<br>
     */
    public <T extends IHasMetaInfo> Map<String, Object> getProcessBindings(IHasObjectBOContext<T> context)
    {
        T subject = context.getObject();
        // Initial values are wrapped so scripts get resolved values instead of raw references.
        IProperties initialValues = prepareForUsingInScripts(subject.getMetaClass(), context.getInitialValues());
        Map<String, Object> bindings = Maps.newHashMap();
        bindings.put("subject", subject);
        bindings.put("initialValues", initialValues);
        bindings.put("oldSubject", getOldSubject(context));
        bindings.put("user", springContext.getCurrentEmployee());
        bindings.put("ip", springContext.getUserIP());
        // The comment is taken from a context property with an "@" prefix.
        bindings.put("comment", context.getProperty("@comment"));
        return bindings;
    }

    /**
     * Возвращает список связей, у которых передаваемый объект участвует как правая часть.
     * 
     * @param context
     *            - контекст операции
     * @return список связей
     */
    public Collection<Relation> getRelations(IHasObjectBOContext context)
    {
        IUUIDIdentifiable obj = (IUUIDIdentifiable)context.getObject();
        return metainfoService.getMetaClass(obj).getIncomingRelations();
    }

    public Settings getSettings()
    {
        Collection<Settings> settings = metaStorageService.get("settings");

        // With no stored settings a fresh default instance is returned, so callers never get null.
        if(settings == null || settings.isEmpty())
        {
            return new Settings();
        }

        return settings.iterator().next();
    }

    /**
     * Возвращает полное наименование состояния (перехода) бизнес-процесса в виде "состояние (метакласс)".<br>
     * 
     * @param metaClass
     *            - метакласс, содержащий состояние (переход) БП.<br>
     * @param state
     *            - состояние (переход).<br>
     * @return Полное наименование состояния (перехода).<br>
     */
    public String getStateFullTitle(MetaClass metaClass, State state)
    {
        return state.getTitle() + " (" + metaClass.getTitle() + ")";
    }

    /**
     * Инициализация маппинга ошибок.
     */
    @PostConstruct
    public void init()
    {
        // Error codes without an entry here use the default strategy.
        strategies.put("OperationValidator.requiredAttrsIsNotSet", new RequiredAttrsIsNotSetStrategy());
        strategies.put("OperationValidator.checkAttrUnique.error", new UniqueAttrStrategy());

        ErrorDetailsPrintStrategy s = new RequiredStateAttrsAreNotFilledStrategy();
        // One stateless instance serves both pre- and post-fill codes.
        strategies.put("OperationValidator.preFillAttrsAreNotFilled", s);
        strategies.put("OperationValidator.postFillAttrsAreNotFilled", s);

        ErrorDetailsPrintStrategy u = new UnlinkEmployeeAndTeamResponsibleStrategy();
        strategies.put("SetEmployeeRemovedOperation.lastPerfOfRespTeam", u);
        strategies.put("SetEmployeeRemovedOperation.respWithinTeamForObj", u);

        ErrorDetailsPrintStrategy c = new ChangeLiecenseOfLastPerformemInTeamResponsibleForStateStrategy();
        strategies.put("SetEmployeeLicenseOperation.lastPerformerInTeamResponsibleForStates", c);

        strategies.put("OperationValidator.reqCompAttrsIsNotSet", new EmptyCompositeAttrStrategy());
    }

    /**
     * Проверяет окончание в проверяемом объекте, чтобы при составлении сообщений учитывать род объекта.
     * 
     * @param obj
     *            - объект.<br>
     * @return true, если объект женского рода, false в противном случае.<br>
     */
    public boolean isFeminine(@Nullable IUUIDIdentifiable obj)
    {
        return obj instanceof ICatalogItem && ((ICatalogItem)obj).isFolder() || obj instanceof FolderCatalogItem
                || obj instanceof Team;
    }

    /**
     * Проверяет, что у переданного атрибута есть установленное в нем значение.<br>
     * 
     * @param obj
     *            - объект.<br>
     * @param attr
     *            - атрибут.<br>
     * @return true, если значение не пустое, false в противном случае.<br>
     */
    public boolean isFilled(IUUIDIdentifiable obj, String attr)
    {
        Object value = getAttributeValue(obj, attr);
        if(null == value)
            return false;
        Attribute attribute = metainfoService.getMetaClass(obj).getAttribute(attr);
        return isFilled(obj, attribute, value);
    }

    /**
     * Определяет, является ли субъект-исполнителем классом с переданным ClassFqn.
     * 
     * @param object
     *            - объект.<br>
     * @param fqn
     *            - FQN класса требуемого объекта.<br>
     * @return true, исполнитель найден, в противном случае false.<br>
     */
    public boolean isPerformer(@Nullable IHasMetaInfo object, ClassFqn fqn)
    {
        // A null object counts as a performer, so an empty responsible passes.
        if(null == object)
            return true;
        if(!(object instanceof Employee) && !(object instanceof Team))
            return false;
        Collection<String> licensesForClass = licensingService.getLicenses(fqn);
        if(object instanceof Team)
        {
            // A team qualifies if at least one member has one of the class licenses; the query
            // stops after one row.
            List<Object[]> list = createPerformerQuery((Team)object, licensesForClass).list();
            return !list.isEmpty();
        }
        else
            return !isRemoved(object) && CollectionUtils.containsAny(licensesForClass,
                    ((Employee)object).getLicense());
    }

    /**
     * Проверяет, что объект помечен на удаление.<br>
     * 
     * @param object
     *            - объект.<br>
     * @return true - если объект помечен на удаление, false в противном случае.<br>
     */
    public boolean isRemoved(Object object)
    {
        return object instanceof ICoreRemovable && ((ICoreRemovable)object).isRemoved();
    }

    /**
     * Проверяет, является ли объект вложенным в корень системы.
     * 
     * @param object
     *            - объект.<br>
     * @return true, если у класса объекта есть связь с корнем системы без родителя, false в противном
     *         случае.<br>
     */
    public boolean nestedIntoRoot(IUUIDIdentifiable object)
    {
        Collection<Relation> relations = metainfoService.queryRelations(metainfoService.getClassFqn(object),
                Constants.Root.FQN);
        return !Collections2.filter(relations, RelationFilters.isNullParent()).isEmpty();
    }

    /**
     * Подготавливает зависимости для применения.<br>
     * 
     * @param operationDeps
     *            - зависимости.<br>
     * @return список созданных бинов для действий и условий.<br>
     */
    public List<DependsPair> prepareDependences(Collection<Dependence> operationDeps)
    {
        return (List<DependsPair>)CollectionUtils.transform(operationDeps, new Function<Dependence, DependsPair>()
        {
            @Override
            public DependsPair apply(Dependence input)
            {
                ICondition<IUUIDIdentifiable> condition = (ICondition)springContext
                        .createBean(input.getCondition());
                IAction<IUUIDIdentifiable> action = (IAction)springContext.createBean(input.getAction());
                return new DependsPair(condition, action);
            }
        });

    }

    /**
     * Составляет перечисление ошибок операции.
     * 
     * @param context
     *            - контекст операции.<br>
     * @param process
     *            - процесс.<br>
     * @return список причин.<br>
     */
    public StringBuilder printErrorsDetails(IBOContext context, IBOProcess process)
    {
        Multimap<String, ForbidException> indexes = getErrorIndexes(context);
        StringBuilder sb = new StringBuilder();
        int reasonCount = 0;
        int itemCount = 0;
        // Each pass must remove at least the picked error from the multimap, or this loop never
        // ends; every strategy here removes fe (DefaultStrategy via the iterator or remove,
        // UniqueAttrStrategy via matching attribute title).
        while(!indexes.isEmpty())
        {
            // LinkedHashMultimap keeps insertion order, so the first remaining error in the order
            // the context recorded it is printed next.
            ForbidException fe = indexes.values().iterator().next();
            // At most five reasons are printed; the sixth pick breaks out with reasonCount at 6,
            // which also triggers the incomplete-list note below.
            if(++reasonCount > 5)
                break;
            sb.append('\t').append(reasonCount).append(". ");
            itemCount += getErrorDetailsPrintStrategy(fe).printDetails(sb, fe, indexes, context, process);
            sb.append('\n');
        }
        // Example: three reasons covering 8, 9 and 5 related items give itemCount 22, so the note
        // is added even though all reasons fit.
        if(itemCount > 20 || reasonCount > 5)
        {
            sb.append(messages.getMessage("ErrorDetails.incompleteList"));
        }
        return sb;
    }

    /**
     * Отрабатывает значение по умолчанию для атрибута.
     * 
     * @param attr
     *            - атрибут.
     * @param boContext
     *            -
     * @param <T>
     *            - тип связанного с контекстом БО.
     * @return true, если что-то установили на атрибут
     */
    public <T extends IHasMetaInfo> boolean processAttrDefaultValue(Attribute attr,
            IHasObjectBOContext<T> boContext)
    {
        // Aggregated object attributes, computable ones and those set by other rules
        // (determinable, or priority and resolution time on service calls) never get a default
        // here.
        boolean isAggregated = "object".equals(attr.getType().getCode()) && ((ObjectAttributeType)attr
                .getType().cast()).isAggregated();
        boolean isDeterminable = attr.isDeterminable()
                || Constants.ServiceCall.FQN.equals(attr.getDeclaredMetaClass())
                        && ("priority".equals(attr.getCode())
                                || "resolutionTime".equals(attr.getCode()));
        // An attribute already present in the context is left as given.
        if(!boContext.hasProperty(attr.getCode()) && !attr.isComputable() && !isDeterminable && !isAggregated)
        {
            ensureInitializedNamingService();
            // Naming rules apply only to new objects and take priority over defaults.
            if(boContext.isNewObject() && namingService.useRule4Attribute(attr))
            {
                boContext.setProperty(attr.getCode(),
                        namingService.generate((IHasMetaInfo)boContext.getObject(), attr));
                return true;
            }
            else if(attr.getHasDefaultValue() && !boContext.hasProperty("skipDefaultValues"))
            {
                // Значение по умолчанию для private применяется только при доступе на комментарии,
                // иначе значение false
                if(Constants.Comment.FQN.equals(boContext.getObjectFqn())
                        && "private".equals(attr.getCode()))
                {
                    String sourceUuid = (String)boContext.getInitialValues().getProperty("source");
                    IUUIDIdentifiable source = loaderService.load(sourceUuid);
                    ClassFqn sourceFqn = metainfoService.getClassFqn(source);
                    AuthorizationContext authCtx = new SimpleAuthorizationContext(source, sourceFqn);
                    // Without the right to add private comments, private is forced to false
                    // whatever its default.
                    if(!authService.hasPermission(authCtx, "PrivateCommentAdd"))
                    {
                        boContext.setProperty(attr.getCode(), false);
                        return true;
                    }
                }
                // Existing objects get the default only where the current value is empty, so
                // filled values are never overwritten.
                if(boContext.isNewObject() || ObjectUtils.isEmpty((Object)
                        accessorHelper.getAttributeValueWithoutPermission(boContext.getObject(), attr.getCode())))
                {
                    ((IHasObjectBOContext)boContext).setProperty(attr.getCode(),
                            getDefaultValue(attr, boContext));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Заполняет значение по умолчанию для переданных атрибутов.
     * 
     * @param attributes
     *            - атрибуты.
     * @param boContext
     *            -
     * @param result
     *            - список атрибутов, для которых установили значение
     * @param <T>
     *            - тип связанного с контекстом БО.
     */
    public <T extends IHasMetaInfo> void processAttrsDefaultValues(Iterable<Attribute> attributes,
            IHasObjectBOContext<T> boContext, Collection<String> result)
    {
        for(Attribute attr : attributes)
        {
            if(processAttrDefaultValue(attr, boContext))
                result.add(attr.getCode());
        }
    }

    /** Возвращает разрешённое значение для атрибута, который является агрегатным или ссылкой.
     * 
     * @param dv
     *            - значение атрибута.
     * @return Разрешённое значение, если атрибут - агрегатный или ссылка, иначе исходное значение. */
    public Object resolveDefaultValue(@Nullable Object dv)
    {
        if(dv instanceof AggregateValue)
        {
            return aggregateValueResolver.resolve((AggregateValue)dv);
        }
        else if(dv instanceof IEntityReference)
        {
            return referenceResolver.resolve((IEntityReference)dv);
        }
        else if(dv instanceof Collection)
        {
            return resolveCollection((Collection)dv);
        }
        else
        {
            return dv;
        }
    }

    /** Возвращает разрешённое значение для агрегатного атрибута, ссылки или дерева выбора.
     * 
     * @param attribute
     *            - атрибут.
     * @param dv
     *            - значение атрибута.
     * @return Разрешённое значение, если атрибут - агрегатный, ссылка или дерево выбора, иначе исходное значение. */
    public Object resolveDefaultValueMaybeFastSelectionTree(Attribute attribute, @Nullable Object dv,
            IProperties properties)
    {
        if(dv instanceof AggregateValue)
        {
            return aggregateValueResolver.resolve((AggregateValue)dv);
        }
        else if(dv instanceof IEntityReference)
        {
            return referenceResolver.resolve((IEntityReference)dv);
        }
        else if(dv instanceof Collection)
        {
            return resolveCollection((Collection)dv);
        }
        else if(dv instanceof FastSelectionDtObjectTreeValue)
        {
            return resolveFastSelectionTreeValue(attribute, (FastSelectionDtObjectTreeValue)dv, properties);
        }
        else
        {
            return dv;
        }
    }

    /**
     * Проверяет, уникальная ли комбинация Договор-Услуга не встречается на мета-классах с заполнеными атрибутами
     * услуга по умолчанию и договор по умолчанию
     * 
     * @param agreements
     *            - договора
     * @param services
     *            - услуги
     * @param validationResultFormatter
     *            форматировщик
     * @return Список форматированных ошибок
     */
    public List<String> validateDefaultSCParamsAgreementServiceRelation(Collection<Agreement> agreements,
            Collection<SlmService> services,
            Function<DefaultSCParamsAgreementServiceValidationResult, String> validationResultFormatter)
    {
        Collection<MetaClass> metaClasses = Collections2.filter(metainfoService.getMetaClasses(),
                DEFAULT_SC_PARAMS_AGREEMENT_SERVICE_NOT_EMPTY);
        if(metaClasses.isEmpty())
        {
            return Lists.newArrayList();
        }
        List<DefaultSCParamsAgreementServiceValidationResult> result = Lists.newArrayList();
        for(Agreement agreement : agreements)
        {
            for(SlmService service : services)
            {
                Collection<MetaClass> metaClassesWithRelation = Collections2.filter(metaClasses,
                        new DefaultSCParamsAgreementServiceFilter(agreement.getUUID(), service.getUUID()));
                if(metaClassesWithRelation.isEmpty())
                {
                    continue;
                }
                List<String> metaClassTitles = Lists.newArrayList(Collections2
                        .transform(metaClassesWithRelation, ITitled.TITLE_EXTRACTOR));
                // Titles are sorted so the message lists metaclasses in a stable order.
                Collections.sort(metaClassTitles);
                result.add(new DefaultSCParamsAgreementServiceValidationResult(agreement, service,
                        metaClassTitles));
            }
        }
        // Lists.transform returns a lazy view; the formatter runs on each read of the returned
        // list.
        return Lists.transform(result, validationResultFormatter);
    }

    /**
     * Проверяет, уникальная ли комбинация Тип обращения-Услуга не встречается на мета-классах с заполнеными
     * атрибутами услуга по умолчанию и тип обращения по умолчанию
     * 
     * @param callCases
     *            - варианты кейса обращения
     * @param services
     *            - услуги
     * @param validationResultFormatter
     *            форматировщик
     * @return Список форматированных ошибок
     */
    public List<String> validateDefaultSCParamsServiceCallCaseRelation(Collection<ClassFqn> callCases,
            Collection<SlmService> services,
            Function<DefaultSCParamsServiceCallCaseValidationResult, String> validationResultFormatter)
    {
        // The agreement-and-service predicate is reused here, so metaclasses with a service but no
        // default agreement are never checked.
        Collection<MetaClass> metaClasses = Collections2.filter(metainfoService.getMetaClasses(),
                DEFAULT_SC_PARAMS_AGREEMENT_SERVICE_NOT_EMPTY);
        if(metaClasses.isEmpty())
        {
            return Lists.newArrayList();
        }
        List<DefaultSCParamsServiceCallCaseValidationResult> result = Lists.newArrayList();
        for(SlmService service : services)
        {
            for(ClassFqn callCase : callCases)
            {
                Collection<MetaClass> metaClassesWithRelation = Collections2.filter(metaClasses,
                        new DefaultSCParamsServiceCallCaseFilter(callCase, service.getUUID()));
                if(metaClassesWithRelation.isEmpty())
                {
                    continue;
                }
                List<String> metaClassTitles = Lists.newArrayList(Collections2
                        .transform(metaClassesWithRelation, ITitled.TITLE_EXTRACTOR));
                Collections.sort(metaClassTitles);
                result
                        .add(new DefaultSCParamsServiceCallCaseValidationResult(callCase, service, metaClassTitles));
            }
        }
        return Lists.transform(result, validationResultFormatter);
    }

    /**
     * Определяет стратегию создания текста ошибки
     * 
     * @param e
     *            ошибка
     * @return стратегия
     */
    protected ErrorDetailsPrintStrategy getErrorDetailsPrintStrategy(ForbidException e)
    {
        ErrorDetailsPrintStrategy strategy = strategies.get(e.getCode());
        return strategy != null ? strategy : defaultPrintStrategy;
    }

    /**
     * Получить фильтр для чтения связанных при проверке зависимостей
     * 
     * @param preparedDeps
     *            зависимости
     * @param context
     *            контекст операции
     * @param properties
     *            значения свойств объекта операции
     * @return фильтр для чтения связанных
     */
    protected IObjectFilter getRelationFilter(List<DependsPair> preparedDeps, IHasObjectBOContext context,
            IProperties properties)
    {
        List<IObjectFilter> filters = Lists.newArrayList();
        for(DependsPair dep : preparedDeps)
        {
            IObjectFilter filter = dep.getLeft().getFilter(context, properties);
            if(null == filter)
            {
                // A pair without a filter whose action does nothing cannot narrow anything useful
                // and is skipped; any other filterless pair forces loading of all related objects.
                if(dep.getRight() instanceof DoNothingAction)
                    continue;
                else
                    return null;
            }
            filters.add(filter);
        }
        // Objects matching any condition's filter are loaded, because any one pair may apply.
        return Filters.or(filters);
    }

    /**
     * Внутреняя проверка на заполненность.
     * 
     * @param object
     *            - объект.<br>
     * @param attribute
     *            - тип атрибута.<br>
     * @param value
     *            - значение.<br>
     * @return true, если значение заполнено, false в противном случае.<br>
     */
    protected boolean isFilled(Object object, Attribute attribute, Object value)
    {
        if(null == value)
            return false;
        // File values are collections and count as filled when non-empty, even if a default
        // exists.
        if("file".equals(attribute.getType().getCode()))
            return !((Collection<?>)value).isEmpty();
        // привести к унифицированной форме
        value = normalizeForIsFilling(object, attribute, value);
        // значение по умолчанию имеет приоритет
        if(attribute.getHasDefaultValue())
        {
            Object defaultValue = normalizeForIsFilling(null, attribute,
                    getDefaultValue(attribute, IProperties.EMPTY));
            if(defaultValue instanceof Collection<?>)
                return !((Collection<?>)value).isEmpty()
                        && !CollectionUtils.isEqualCollections(((Collection<?>)defaultValue),
                                ((Collection<?>)value));
            else
                return !value.equals(defaultValue);
        }
        else if(value instanceof Boolean)
            return (Boolean)value;
        else if(value instanceof String)
            return !((String)value).trim().isEmpty();
        else if(value instanceof Collection)
            return !((Collection<?>)value).isEmpty();
        return true;
    }

    /**
     * Создает запрос на выборку сотрудников с одной из заданных лицензий в переданной группе
     */
    private Query createPerformerQuery(Team team, Collection<String> licensesForClass)
    {
        ensureInitialized();
        // SELECT t.id, e.id FROM Team t INNER JOIN t.members e INNER JOIN e.license l
        // WHERE t = :team AND t.removed = false AND l IN (:licenses)
        HCriteria criteria = HHelper.create();
        HCriteria teams = criteria.addSource(Constants.Team.FQN.asString());
        HCriteria employees = teams.addInnerJoin("members");
        HCriteria licenses = employees.addInnerJoin("license");
        criteria.addColumn(teams.getProperty("id"));
        criteria.addColumn(employees.getProperty("id"));
        teams.add(HRestrictions.eq(teams, team));
        teams.add(HRestrictions.eq(teams.getProperty("removed"), false));
        licenses.add(HRestrictions.in(licenses, licensesForClass));
        Query query = criteria.createQuery(sessionFactory.getCurrentSession());
        // One row is enough to know that a qualifying member exists.
        query.setMaxResults(1);
        query.setCacheable(true);
        return query;
    }

    private void ensureInitialized()
    {
        // The session factory is looked up lazily on first query.
        if(null == sessionFactory)
        {
            sessionFactory = springContext.getBean("sessionFactory", SessionFactory.class);
        }
    }

    /**
     * Инициализирует сервис обработки событий {@link #eventService}.
     */
    private void ensureInitializedEventService()
    {
        if(null == eventService)
        {
            // The event service is fetched lazily on first use.
            eventService = springContext.getBean(EventService.class);
        }
    }

    /**
     * Инициализация сервиса наименования {@link #namingService}.
     */
    private void ensureInitializedNamingService()
    {
        if(null == namingService)
        {
            // The naming service is fetched lazily on first use.
            namingService = springContext.getBean(INamingService.class);
        }
    }

    /**
     * Возвращает результат проверки значения поля на совпадение со значением по умолчанию.
     * 
     * @param object
     *            - Объект
     * @param attribute
     *            - Атрибут
     * @param value
     *            - Значение
     * @return true, если текущее значение совпадает с значением по умолчанию
     */
    private boolean equalsDefaultValue(IUUIDIdentifiable object, Attribute attribute, Object value)
    {
        // Without a default, a value equals the default when it is empty in the same sense as
        // isFilled uses.
        if(!attribute.getHasDefaultValue())
        {
            if(null == value)
                return true;

            if("file".equals(attribute.getType().getCode()))
                return ((Collection<?>)value).isEmpty();
            else if(value instanceof Boolean)
                return !((Boolean)value);
            else if(value instanceof String)
                return ((String)value).trim().isEmpty();
            else if(value instanceof Collection)
                return ((Collection<?>)value).isEmpty();
            else
                return false;
        }

        value = normalizeForIsFilling(object, attribute, value);
        Object defaultValue = normalizeForIsFilling(null, attribute,
                getDefaultValue(attribute, IProperties.EMPTY));

        // An empty hyperlink equals a default whose URL is empty.
        if("hyperlink".equals(attribute.getType().getCode()) && (null == value)
                && StringUtilities.isEmpty(((Hyperlink)defaultValue).getURL()))
        {
            return true;
        }
        else if("richtext".equals(attribute.getType().getCode()))
        {
            // Empty rich text equals an empty default even if one side is null.
            if(StringUtilities.isEmpty((String)value) && StringUtilities.isEmpty((String)defaultValue))
            {
                return true;
            }
        }

        if(defaultValue instanceof Collection<?>)
        {
            // An empty and a null collection are treated as equal.
            if(CollectionUtils.isEmpty((Collection<?>)value) && CollectionUtils.isEmpty((Collection<?>)defaultValue))
            {
                return true;
            }
            if(null == value)
                return false;
            return CollectionUtils.isEqualCollections((Collection<?>)defaultValue, ((Collection<?>)value));
        }
        else
            return ObjectUtils.equals(defaultValue, value);
    }

    /**
     * Выполняем действие для связи найденного объекта.<br>
     * Если при выполнении возникает ошибка {@link ForbidException} - помещает её в контекст {@link IBOContext}.
     * 
     * @param context
     *            - контекст исполняемой операции ({@link IBOContext});<br>
     * @param properties
     *            - вновь вводимых значений аттрибутов изменяемого бизнес-объекта ({@link IProperties}).
     * @param rel
     *            - связь ({@link Relation}).
     * @param relObj
     *            - найденный объект ({@link IUUIDIdentifiable}).
     * @param action
     *            - выполняемое действие ({@link IAction}).
     */
    private void executeAction(IHasObjectBOContext<IUUIDIdentifiable> context, IProperties properties,
            Relation rel, IUUIDIdentifiable relObj, IAction<IUUIDIdentifiable> action)
    {
        try
        {
            action.execute(relObj, rel, context, properties);
        }
        catch(ForbidException e)
        {
            // Forbid errors are collected in the context instead of aborting, so all related
            // objects are checked and reported together.
            context.addError(e);
        }
    }

    /**
     * Вычисляет значение атрибута. В случае ResolvableProperties и OldValueScriptObject использует сами итерфейсы для
     * получения значения атрибута, в противном случае использует реализацию по умолчанию.
     * 
     * @param obj
     *            - проверяемый объект.
     * @param attrCode
     *            - имя атрибута.
     * @return Значение атрибута.
     */
    private Object getAttributeValue(IUUIDIdentifiable obj, String attrCode)
    {
        // Script-facing wrappers resolve values themselves; other objects are read through the
        // accessor with permission checks.
        if(obj instanceof ResolvableProperties)
        {
            return ((ResolvableProperties)obj).get(attrCode);
        }
        if(obj instanceof OldValueScriptObject)
        {
            return ((OldValueScriptObject)obj).get(attrCode);
        }
        return accessorHelper.getAttributeValue(obj, attrCode);
    }

    /**
     * Возвращает Dao для корневого объекта
     * 
     * @return Dao корневого объекта
     */
    private RootDao getCoreRootDao()
    {
        if(null == coreRootDao)
        {
            // The root dao is fetched lazily on first use.
            coreRootDao = springContext.getBean(RootDao.class);
        }
        return coreRootDao;
    }

    /**
     * Возвращает коллекцию ошибок контекста операции
     * 
     * @param context
     *            контекст операции
     * @return map с ошибками, проиндексированными по его коду
     */
    private Multimap<String, ForbidException> getErrorIndexes(IBOContext context)
    {
        // A linked multimap is used so errors are printed in the order they were added to the
        // context; non-ForbidException errors are left out.
        Multimap<String, ForbidException> indexes = LinkedHashMultimap.create();
        for(Throwable t : context.getErrors())
        {
            if(t instanceof ForbidException)
            {
                ForbidException fe = (ForbidException)t;
                indexes.put(fe.getCode(), fe);
            }
        }
        return indexes;
    }

    /**
     * Возвращает сообщение об исключении операции для определенного процесса и с учетом рода и числа компонента -
     * получателя сообщения
     * 
     * @param context
     *            - контекст операции.<br>
     * @param process
     *            - процесс.<br>
     * @param feminine
     *            - род и число компонента: true - если женский род и единственное, false - в противном случае.<br>
     * @return сообщение.<br>
     */
    private String getOperationMsg(IBOContext context, IBOProcess process, boolean feminine)
    {
        String opMsgCode = null;
        if("DeleteObject".equals(process.getId()))
        {
            opMsgCode = "OperationHelper.deleted";
        }
        else if("AddObject".equals(process.getId()))
        {
            opMsgCode = "OperationHelper.added";
        }
        else if("EditObject".equals(process.getId()))
        {
            opMsgCode = process.hasOperation("removed")
                    ? (Boolean.TRUE.equals(context.getInitialValues().getProperty("removed"))
                            ? "OperationHelper.removed"
                            : "OperationHelper.restored")
                    : "OperationHelper.changed";
        }

        // Unknown process ids leave the code null, giving the key "null" or "null_f".
        return opMsgCode + (feminine ? "_f" : "");
    }

    /**
     * Результат нормализации может использоваться только для сравнивания, но не для сохранения
     * 
     * @param object
     *            - объект.
     * @param attribute
     *            - тип атрибута.
     * @param value
     *            - значение.
     * @return нормализованное значение.
     */
    private Object normalizeForIsFilling(Object object, Attribute attribute, Object value)
    {
        // The normalized form is only for comparing, never for saving.
        if(null == value)
            return null;
        String attributeType = attribute.getType().getCode();
        if("richtext".equals(attributeType))
            return formatterRegistry.format(new FormatterContext(attribute), value).trim();
        else if(ru.weldalix.metainfo.shared.Constants.AggregateAttributeType.CODES.contains(attributeType))
        {

            Map<String, Object> values = Maps.newHashMap();
            // A null object means a default value, which is resolved from the value; otherwise the
            // parts are read from the object.
            if(null == object)
            {
                AggregateAttributeType type = (AggregateAttributeType)attribute.getType().cast();
                AggregateContainer container = aggregatedResolver.doResolve(value, type);
                for(Map.Entry<ClassFqn, IUUIDIdentifiable> entry : container.asMap().entrySet())
                {
                    String id = entry.getKey().getId();
                    String uuid = entry.getValue().getUUID();
                    values.put(id, uuid);
                }
            }
            else
            {
                AggregateAttributeType type = (AggregateAttributeType)attribute.getType().cast();
                for(AttributeDescription description : type.getAttributes())
                {
                    IUUIDIdentifiable aggregate = (IUUIDIdentifiable)(object instanceof ResolvableProperties
                            ? ((ResolvableProperties)object).get(description.getAttribute())
                            : accessorHelper.getAttributeValueWithoutPermission(object,
                                    description.getAttribute()));
                    if(null == aggregate)
                        continue;
                    values.put(((IHasMetaInfo)aggregate).getMetaClass().getId(), aggregate.getUUID());
                }
            }
            // Aggregate values are compared as sets of part-class id to UUID pairs, ignoring
            // order.
            return values.entrySet();
        }

        return resolverUtils.resolv(new ResolverContext(attribute, value));
    }

    /**
     * Формирует свойства, связанные с метаклассом.<br>
     * Должно использоваться при обработке операций и переходов.<br>
     * 
     * @param fqn
     *            - FQN метакласса.<br>
     * @param initialValues
     *            - начальные значения атрибутов.<br>
     */
    private IProperties prepareForUsingInScripts(ClassFqn fqn, IProperties initialValues)
    {
        MetaClass metaClass = metainfoService.getMetaClass(fqn);
        return new ResolvableProperties(metaClass, initialValues, helper, resolverUtils);
    }

    /**
     * Разрешает все значения в коллекции значений и возвращает результат
     * 
     * @param from
     *            исходная коллекция значений
     * @return коллекция разрешенных значений
     */
    private Collection<Object> resolveCollection(Collection<?> from)
    {
        Collection<Object> res = Lists.newArrayListWithCapacity(from.size());
        for(Object f : from)
        {
            Object v = resolveDefaultValue(f);
            // Values that resolve to null are dropped, so the result may be smaller than the
            // input.
            if(v != null)
            {
                res.add(v);
            }
        }
        return res;
    }

    /**
     * Резолвит значение дерева выбора.
     * 
     * @param attribute
     *            - атрибут.
     * @param dv
     *            - значение атрибута.
     * @param properties
     *            -
     * @return Список UUID выбранных элементов.
     */
    private Set<String> resolveFastSelectionTreeValue(Attribute attribute, FastSelectionDtObjectTreeValue dv,
            IProperties properties)
    {
        // Вместо пустых свойств используется временный объект
        if(properties == IProperties.EMPTY)
            properties = new SimpleDtObject("tempUuid", "");
        TreeSelectionProcessor selectionProcessor = springContext.getBean(TreeSelectionProcessor.class);
        try
        {
            return selectionProcessor.getAttributeValue(dv.getSelectionChanges(),
                    ((ObjectAttributeType)attribute.getType().cast()).getRelatedMetaClass(),
                    dv.getEditedObjectUuid(), attribute.getMetaClass().getFqn(), attribute.getCode(),
                    UUIDGenerator.get().nextUUID(), properties);
        }
        catch(DispatchException e)
        {
            // A failed tree resolution yields an empty selection instead of an error.
            return Collections.emptySet();
        }
    }

    /** Источник связанных объектов */
    public interface RelatedObjectSource
    {
        Collection<IUUIDIdentifiable> get(IUUIDIdentifiable from, Relation relation, IObjectFilter filter);
    }

    /**
     * Формирует текст ошибки, возникший в ходе редактирования бизнес-объекта в контексте выполнения операции
     * 
     */
    public interface ErrorDetailsPrintStrategy
    {
        /**
         * Напечатать текст ошибки
         * 
         * @param sb
         *            StringBuilder в который будет напечатан текст ошибки
         * @param fe
         *            ошибка
         * @param allErrors
         *            карта, в которой хранятся все ошибки, собранные до появления текущей (включая текущую)<br>
         *            проиндексированные по своему коду. Рекомендуется удалять все обработанные ошибки из этой карты.
         * @param context
         *            контекст операции
         * @param process
         *            процесс
         * @return количество собранных сообщений (может быть полезно для ограничения числа ошибок)
         */
        int printDetails(StringBuilder sb, ForbidException fe, Multimap<String, ForbidException> allErrors,
                IBOContext context, IBOProcess process);
    }
}
