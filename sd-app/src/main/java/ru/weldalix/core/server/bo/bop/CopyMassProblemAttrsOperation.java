package ru.weldalix.core.server.bo.bop;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Iterables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.bcp.server.operations.ObjectOperationBase;
import ru.weldalix.bcp.server.operations.OperationException;
import ru.weldalix.bcp.server.operations.context.AtomOperationContext;
import ru.weldalix.bcp.server.operations.context.HasObjectBOContext;
import ru.weldalix.bcp.server.operations.context.IHasObjectBOContext;
import ru.weldalix.bcp.server.registry.IBOProcess;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry;
import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.autorize.GrantedPermission;
import ru.weldalix.core.server.common.AggregateAccessor;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.IHasMetaInfo;
import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.utils.ObjectUtils;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.wf.StateSetting;

/**
 * Копирует атрибуты в ведомых повторяющихся обращений из ведущего повторяющего обращения. Самому ведущему обращению ничего не
 * происходит.
 */
@Component
public class CopyMassProblemAttrsOperation<T extends IUUIDIdentifiable & IHasMetaInfo> extends ObjectOperationBase<T>
{
    /**
     * ID в реестре бизнес-операций БИЗНЕСПРОЦЕССА
     */
    public static final String ID = "copyMassProblemAttrs";

    /**
     * Флаг (пара ключ/значение) информационирующее что это копирование из повторяющего обращения и не нужно досоздавать
     * весь процесс выполнения, если что-то изменилось
     */
    public static final String COPY_FLAG = "CopyAttributesFromMassProblem";
    @Inject
    private IBusinessOperationsRegistry boRegistry;
    @Inject
    private AggregateAccessor<T> aggregateAccessor;
    @Inject
    private AuthorizationRunnerService authorizeRunner;
    @Inject
    private MessageFacade messages;

    /**
     * For a mass problem, recomputes the inherited attributes for every slave; for any other
     * object, only checks that a slave does not change attributes it inherits.
     */
    @Override
    public void perform(AtomOperationContext<IHasObjectBOContext<T>> ctx) throws OperationException
    {
        Boolean mass = (Boolean) accessorHelper.getAttributeValueWithoutPermission(ctx.getContext().getObject(),
                "massProblem");
        // A null massProblem value counts as false, so such objects go through the slave check.
        if (!Boolean.TRUE.equals(mass))
        {
            checkAttrsChanges(ctx);
            return;
        }
        Collection<IUUIDIdentifiable> slaves = (Collection<IUUIDIdentifiable>) accessorHelper
                .getAttributeValueWithoutPermission(ctx.getContext().getObject(),
                        "massProblemSlaves");
        // A master with no slaves has nothing to copy, and it skips the slave check as well.
        if (slaves.isEmpty())
        {
            return;
        }
        // One strategy per call, so its cache lives only while this master's slaves are processed.
        GetCopiedAttrStrategy strategy = new GetCopiedAttrStrategy();
        // The state fields are set only when the master's state changed in this operation;
        // otherwise newState stays null and isStateChanged() is false for every slave.
        if (getObjectMetaClass(ctx).isHasWorkflow()
                && ctx.getContext().getChangeLog().isChanged(getObjectMetaClass(ctx).getAttribute("state")))
        {
            strategy.setOldState((String) ctx.getContext().getChangeLog()
                    .getOldValue(getObjectMetaClass(ctx).getAttribute("state")));
            strategy.setNewState((String) accessorHelper.getAttributeValueWithoutPermission(
                    ctx.getContext().getObject(), "state"));
        }
        // Profiles are read from the master's class id and then looked up by each slave's
        // wfProfile code.
        strategy.setWfProfiles(metainfoService
                .getWorkflowProfileFolder(ctx.getContext().getObjectFqn().getId()).getProfiles());
        for (IUUIDIdentifiable slave : slaves)
        {
            MapProperties properties = strategy.getCopiedAttrs(ctx, slave);
            // A slave is edited only when a copied value differs from its current one, so
            // unchanged slaves start no EditObject process.
            if (!isAttrsEquals(slave, properties))
            {
                edit(slave, properties);
            }
        }
    }

    /**
     * Проверяет, равны ли поля обьекта с полями в расчитанных свойствах
     *
     * @param obj
     *            обьект, с которым производится сравнение
     * @param properties
     *            свойства, с которыми производится сравнение
     */
    private boolean isAttrsEquals(IUUIDIdentifiable obj, MapProperties properties)
    {
        ClassFqn fqn = metainfoService.getClassFqn(obj);
        MetaClass metaClass = metainfoService.getMetaClass(fqn);
        for (Map.Entry<String, Object> entry : properties.entrySet())
        {
            String code = entry.getKey();
            Object value = entry.getValue();
            if (!metaClass.hasAttribute(code))
            {
                // атрибута может не быть в метаклассе ведомого обращения
                continue;
            }
            Attribute attr = metaClass.getAttribute(code);
            Object objValue = getValue(obj, attr);
            if (!ObjectUtils.equals(value, objValue))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Запрещает изменять у ведомого обращения атрибуты, наследуемые от мастер-обращения согласно wf-профилю, а также
     * атрибуты, изменение которых заблокировано для ведомых. При попытке такого изменения выбрасывается
     * <tt>OperationException</tt> со списком запрещённых к изменению атрибутов.
     *
     * @param ctx
     *            атомарный контекст выполнения бизнес-операции
     */
    void checkAttrsChanges(AtomOperationContext<IHasObjectBOContext<T>> ctx)
    {
        // The check is skipped in three cases: edits made by this operation itself (COPY_FLAG),
        // binding to a master (massProblemBinding), and objects with no master.
        if (ctx.hasProperty(COPY_FLAG) || ctx.hasProperty("massProblemBinding")
                || null == accessorHelper.getAttributeValueWithoutPermission(ctx.getContext().getObject(),
                        "masterMassProblem"))
        {
            return;
        }
        String wfProfileCode = (String) accessorHelper.getAttributeValueWithoutPermission(
                ctx.getContext().getObject(), "wfProfile");
        WfProfile wfProfile = metainfoService.getWorkflowProfile(ctx.getContext().getObjectFqn().getId(),
                wfProfileCode);
        // Only attributes changed in this operation are tested, so a slave can still be saved when
        // the inherited values are left as they are.
        Set<String> attrs = ctx.getContext().getChangeLog().getChangedIds();
        Set<String> wfInheritableAttributes = Sets.filter(attrs, Predicates.in(wfProfile.getInheritableAttributes()));
        Set<String> inheritedMassProblemBlockedAttrs = Sets.filter(attrs,
                Predicates.in(ru.weldalix.core.shared.Constants.INHERIT_MASSPROBLEM_BLOCKED_ATTRS));
        // Workflow-inherited attributes are reported first; if both sets are non-empty, only this
        // message is thrown.
        if (!wfInheritableAttributes.isEmpty())
        {
            throw new OperationException(
                    this.messages.getMessage("CopyMassProblemAttrsOperation.changeWfInheritedAttrsDisabled",
                            StringUtilities.join(wfInheritableAttributes)),
                    true);
        }
        if (!inheritedMassProblemBlockedAttrs.isEmpty())
        {
            throw new OperationException(
                    this.messages.getMessage("CopyMassProblemAttrsOperation.changeMassProblemInheritedAttrsDisabled",
                            StringUtilities.join(inheritedMassProblemBlockedAttrs)),
                    true);
        }
    }

    /**
     * Изменяпет ведомое обращение
     *
     * @param obj
     *            ведомое повторяющей проблемы
     * @param properties
     *            свойства которые нужно изменить
     */
    private void edit(IUUIDIdentifiable obj, IProperties properties)
    {
        ClassFqn fqn = metainfoService.getClassFqn(obj);
        // The new context carries COPY_FLAG, so the nested EditObject sees it and
        // checkAttrsChanges returns early for the slave.
        IHasObjectBOContext<IUUIDIdentifiable> ctx = new HasObjectBOContext<IUUIDIdentifiable>(obj, fqn, properties);
        ctx.setProperty(COPY_FLAG, true);
        final IBOProcess process = boRegistry.createProcess("EditObject");
        process.init(fqn.toString(), ctx);
        process.addOperations(properties.propertyNames());
        GrantedPermission gp = new GrantedPermission(fqn);
        // The granted permission covers exactly the copied attributes plus
        // massProblemManipulation, so the copy does not depend on the current user's rights to the
        // slave.
        gp.attrPermit(null, properties.propertyNames());
        gp.permit(new String[] { "massProblemManipulation" });
        this.authorizeRunner.runWithGrantedPermission(gp, new Runnable()
        {
            @Override
            public void run()
            {
                process.perform();
            };
        });
    }

    /**
     * Возвращает значение атрибута
     *
     * @param obj
     *            обьект, для которого получается значение
     * @param attr
     *            атрибут, значение которого получается
     * @return значение атрибута для обьекта
     */
    private Object getValue(Object obj, Attribute attr)
    {
        // Aggregate attributes are compared and copied in tree form; all other attributes use
        // their plain value.
        if (ru.weldalix.metainfo.shared.Constants.AggregateAttributeType.CODES.contains(attr.getType().getCode()))
        {
            return aggregateAccessor.getAsTreeUUIDIdentifiable(
                    (T) obj, attr);
        }
        else
        {
            return accessorHelper.getAttributeValueWithoutPermission(obj, attr.getCode());
        }
    }

    /**
     * Ключ для кэширования результатов расчета атрибутов
     */
    static final class CacheKey
    {
        private final ClassFqn fqn;
        private final String code;

        /**
         * Конструктор.
         *
         * @param fqn
         *            классификатор
         * @param code
         *            код профиля жизненного цикла
         */
        public CacheKey(ClassFqn fqn, String code)
        {
            this.fqn = fqn;
            this.code = code;
        }

        @Override
        public boolean equals(Object obj)
        {
            if (this == obj)
            {
                return true;
            }
            if (obj == null || !getClass().equals(obj.getClass()))
            {
                return false;
            }
            CacheKey other = (CacheKey) obj;
            return ObjectUtils.equals(this.fqn, other.fqn) && ObjectUtils.equals(this.code, other.code);
        }

        @Override
        public int hashCode()
        {
            return ObjectUtils.hashCode(this.fqn, this.code);
        }
    }

    /**
     * Получает наполнененные свойства (копированные атрибуты) для ведомых. Используется паттерн Стратегия.
     */
    private class GetCopiedAttrStrategy
    {
        private List<WfProfile> wfProfiles;
        private String oldState;
        private String newState;
        /**
         * Slaves with the same class and profile reuse one computed map. The same MapProperties
         * instance is handed to several edits, so callers must not change it.
         */
        private Map<CacheKey, MapProperties> cache = Maps.newHashMap();

        /**
         * Возвращает или расчитывает и кэширует копируемые атрибуты
         *
         * @param ctx
         *            контекст атомарной операции
         * @param slave
         *            ведомый обьект
         * @return копируемые атрибуты
         */
        public MapProperties getCopiedAttrs(AtomOperationContext<IHasObjectBOContext<T>> ctx, IUUIDIdentifiable slave)
        {
            ClassFqn fqn = metainfoService.getClassFqn(slave);
            String wfProfileCode = (String) accessorHelper.getAttributeValueWithoutPermission(slave,
                    "wfProfile");
            CacheKey key = new CacheKey(fqn, wfProfileCode);
            MapProperties res = cache.get(key);
            if (res == null)
            {
                res = calculateCopiedAttrs(ctx, fqn, wfProfileCode);
                cache.put(key, res);
            }
            return res;
        }

        /**
         * Устанавливает новое состояние
         *
         * @param newState
         *            новое состояние
         */
        public void setNewState(String newState)
        {
            this.newState = newState;
        }

        /**
         * Устанавливает старое состояние
         *
         * @param oldState
         *            старое состояние
         */
        public void setOldState(String oldState)
        {
            this.oldState = oldState;
        }

        /**
         * Устанавливает профили
         *
         * @param wfProfiles
         *            профили
         */
        public void setWfProfiles(List<WfProfile> wfProfiles)
        {
            this.wfProfiles = wfProfiles;
        }

        /**
         * Расчитывает и возвращает свойства для ведомого обьекта
         *
         * @param ctx
         *            контекст атомарной операции
         * @param fqn
         *            классификатор ведомого
         * @param wfProfileCode
         *            код профиля жизненнного цикла
         * @return свойства для ведомого обьекта
         */
        @SuppressWarnings("rawtypes")
        MapProperties calculateCopiedAttrs(AtomOperationContext<IHasObjectBOContext<T>> ctx, ClassFqn fqn,
                String wfProfileCode)
        {
            MapProperties result = new MapProperties();
            // Iterables.find throws NoSuchElementException if no profile in wfProfiles has the
            // slave's code.
            WfProfile wfProfile = Iterables.find(wfProfiles,
                    (Predicate) new HasCode.HasCodeFilter(wfProfileCode));
            // Entering a disconnecting state does not copy inherited attributes; if newState is
            // null this condition is true, so they are copied.
            if (!wfProfile.getDisconnectingStates().contains(newState))
            {
                prepareProps(ctx, wfProfile.getInheritableAttributes(), result);
            }
            MetaClass mc = metainfoService.getMetaClass(fqn);
            if (mc.isHasWorkflow() && isStateChanged())
            {
                // The state is copied only when the slave's class has a workflow and the master's
                // state really changed.
                result.setProperty("state", newState);
                if (wfProfile.getDisconnectingStates().contains(newState))
                {
                    // Moving to a disconnecting state unlinks the slave from its master.
                    result.setProperty("masterMassProblem", null);
                }
                if (!StringUtilities.isEmpty(oldState))
                {
                    // From the old state, attribute codes whose state settings match
                    // FillLevelFilter(false, {1, 2}) are copied; from the new state, those
                    // matching FillLevelFilter(true, {1, 2}). Later writes overwrite earlier ones
                    // for the same code.
                    Collection<StateSetting> ss = Collections2.filter(mc.getWorkflow().getState(oldState).getStateSettings(),
                            (Predicate) new StateSetting.FillLevelFilter(false, new int[] { 1, 2 }));
                    prepareProps(ctx, (Iterable<String>) Collections2.transform(ss, HasCode.CODE_EXTRACTOR), result);
                }
                if (!StringUtilities.isEmpty(newState))
                {
                    Collection<StateSetting> ss = Collections2.filter(mc.getWorkflow().getState(newState).getStateSettings(),
                            (Predicate) new StateSetting.FillLevelFilter(true, new int[] { 1, 2 }));
                    prepareProps(ctx, (Iterable<String>) Collections2.transform(ss, HasCode.CODE_EXTRACTOR), result);
                }
                return result;
            }
            return result;
        }

        /**
         * Проверяет, изменилось ли состояние
         *
         * @return true - если состояние изменилось, иначе - false
         */
        boolean isStateChanged()
        {
            // A null oldState with a non-null newState counts as a change.
            return newState != null && !newState.equals(oldState);
        }

        /**
         * Заполняет переданные свойства <tt>result</tt> значением атрибута <tt>propCode</tt> из контекста <tt>ctx</tt>.
         *
         * @param ctx
         *            контекст атомарной операции
         * @param propCode
         *            код атрибута, значение которого следует поместить в результат
         * @param result
         *            свойства, в которые следует поместить значение атрибута
         */
        void prepareProperty(AtomOperationContext<IHasObjectBOContext<T>> ctx, String propCode, MapProperties result)
        {
            // комментарии не переносятся
            if ("@comment".equals(propCode))
            {
                return;
            }
            // The attribute comes from the master's metaclass, so every inherited code must exist
            // there; the slave's metaclass is not consulted here.
            Attribute attr = getObjectMetaClass(ctx).getAttribute(propCode);

            result.setProperty(propCode, CopyMassProblemAttrsOperation.this.getValue(ctx.getContext().getObject(), attr));
        }

        /**
         * Заполняет переданные свойства <tt>result</tt> значением атрибутов из контекста <tt>ctx</tt>.
         *
         * @param ctx
         *            контекст атомарной операции
         * @param props
         *            коды атрибутов, значения которых следует поместить в результат
         * @param result
         *            свойства, в которые следует поместить значения атрибутов
         */
        void prepareProps(AtomOperationContext<IHasObjectBOContext<T>> ctx, Iterable<String> props, MapProperties result)
        {
            for (String propCode : props)
            {
                prepareProperty(ctx, propCode, result);
            }
        }
    }
}
