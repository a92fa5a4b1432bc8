/*
 * Returns the class cases that an attribute of the "set of class cases" kind may take.
 * executeInTransaction loads the attribute from the requested metaclass. When the attribute has no
 * filtration script, every descendant of the attribute type's related class is offered; otherwise
 * the filtration script runs with all permissions and its result is used. Both paths go through
 * prepareMetaClassesLite, which turns the fqns into metaclasses via METACLASS_EXTRACTOR and
 * snapshots them as MetaClassLite. The helper field is set by init after injection and is read by
 * getBindings when the script subject is wrapped.
 */
package ru.weldalix.core.server.dispatch;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import net.customware.gwt.dispatch.server.ExecutionContext;
import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.DispatchException;

import org.springframework.stereotype.Component;

import ru.weldalix.common.server.snapshot.SnapshotService;
import ru.weldalix.core.server.BOLinksFiltrationUtils;
import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.autorize.AuthorizationRunnerService;
import ru.weldalix.core.server.script.ScriptService;
import ru.weldalix.core.server.script.spi.ScriptDtObject;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.ScriptInfo;
import ru.weldalix.core.shared.dispatch.GetPossibleCaseListValueAction;
import ru.weldalix.core.shared.dispatch.GetPossibleCaseListValueResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.adapters.CaseListAttributeTypeStrategy;

/**
 * Обработчик возвращения возможных типов для атрибута типа «набор типов класса».
 */
@Component
public class GetPossibleCaseListValueActionHandler extends TransactionalActionHandler<GetPossibleCaseListValueAction, GetPossibleCaseListValueResponse>
{
    /**
     * Сервис метаинформации
     */
    @Inject
    private MetainfoService metainfoService;
    /**
     * Сервис прав
     */
    @Inject
    private AuthorizationRunnerService authorizeRunner;
    /**
     * Сервис выполнения скриптов
     */
    @Inject
    private ScriptService scriptService;
    /**
     * Снапшоты для объектов 
     */
    @Inject
    private SnapshotService snapshotService;

    /**
     * Supplies the current employee that is bound to the script as "user".
     */
    @Inject
    private SpringContext springContext;
    @Inject
    private BOLinksFiltrationUtils boLinksFiltrationUtils;   
    
    /**
     * Filled once in init from boLinksFiltrationUtils and shared by every script call through
     * getBindings; it is null until init has run.
     */
    private BOLinksFiltrationUtils.ScriptDtOHelperForFakeObject helper;
  
    @Override
    public GetPossibleCaseListValueResponse executeInTransaction(final GetPossibleCaseListValueAction action, ExecutionContext context) throws DispatchException
    {
        MetaClass metaClass = metainfoService.getMetaClass(action.getMetaClassFqn());
        Attribute attribute = metaClass.getAttribute(action.getAttrCode());
        
        // Attributes without a filtration script skip script execution entirely.
        if (!attribute.isFilteredByScript())
        {
            // The attribute type is cast to the case-list strategy to reach its related class, and
            // the descendants returned for it are offered as they come.
            Collection<ClassFqn> fqns = metainfoService.getMetaClassDescendants(
                    ((CaseListAttributeTypeStrategy)attribute.getType().cast()).getRelatedFqn(), false);
            return new GetPossibleCaseListValueResponse(prepareMetaClassesLite(fqns));
        }
        
        // The anonymous Callable can only read effectively final locals, hence this copy.
        final Attribute finalAttribute = attribute;
        
        // The script runs with all permissions, so what it returns is not cut down by the current
        // user's rights; its result is cast unchecked and is expected to be a collection of
        // ClassFqn.
        @SuppressWarnings("unchecked")
        Collection<ClassFqn> fqns = (Collection<ClassFqn>)authorizeRunner.callWithAllPermission(new Callable<Object>()
        {
            @Override
            public Object call() throws Exception
            {
                final String script = finalAttribute.getScriptForFiltration();
                final ScriptInfo scriptInfo = finalAttribute.getScriptForFiltrationInfo();
                // The script is built from the attribute's filtration text and its info, and sees
                // the bindings that getBindings makes for the action's subject.
                return scriptService.execute(new Script(script, scriptInfo), getBindings(action.getSubject()));
            }
        });
        return new GetPossibleCaseListValueResponse(prepareMetaClassesLite(fqns));
    }
    
    /**
     * Runs after injection, so boLinksFiltrationUtils is available when helper is taken from it.
     */
    @PostConstruct
    protected void init()
    {
        helper = boLinksFiltrationUtils.getDtoHelper();
    }
    
    /**
     * Получить имеющиеся переменные, для подстановки в скрипт
     */
    private Map<String, Object> getBindings(DtObject subject)
    {
        Map<String, Object> bindings = Maps.newHashMap();
        bindings.put("user", springContext.getCurrentEmployee());
        // The subject DTO is wrapped together with helper, so init must have run before the first
        // script call.
        bindings.put("subject", new ScriptDtObject(subject, helper));
        return bindings;
    }

    /**
     * Преобразовать описание классов в лайтовый формат и снапшотить их
     */
    private Collection<MetaClassLite> prepareMetaClassesLite(Collection<ClassFqn> fqns)
    {
        // Collections2.transform returns a lazy view, so getMetaClass is called for each fqn while
        // the snapshot service iterates it, not here.
        Collection<MetaClass> metaClasses = Collections2.transform(fqns, METACLASS_EXTRACTOR);
        return snapshotService.processCollectionStrictType(metaClasses, MetaClassLite.class);
    }
 
    /**
     * Преобразовать ClassFqn в MetaClass
     */
    private final Function<Object, MetaClass> METACLASS_EXTRACTOR = new Function<Object, MetaClass>()
    {
        // Takes Object rather than ClassFqn and passes it unchanged to getMetaClass.
        @Override
        public MetaClass apply(Object fqn)
        {
            return metainfoService.getMetaClass(fqn);
        }
    };
}
