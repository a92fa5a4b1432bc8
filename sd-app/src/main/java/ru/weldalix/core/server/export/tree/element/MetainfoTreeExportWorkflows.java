/*
 * Builds the workflow branch of the export settings tree and later applies the user's choices from
 * that tree to a container being exported. getTree walks metaclasses in hierarchy order and puts
 * per-class nodes under a class-settings node. A class with a workflow gets a workflow group node
 * with one child per state. A class with a non-empty responsibility transfer table gets a
 * responsibility transfer leaf. The static code helpers join the class fqn and fixed suffixes with
 * "$", and processContainer rebuilds the same codes to check them against the selected and
 * indeterminate sets, so both sides must use these helpers for codes to match.
 */
package ru.weldalix.core.server.export.tree.element;

import com.google.common.base.Function;
import com.google.common.collect.Collections2;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.IProperties;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.HasCode;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoContainer;
import ru.weldalix.metainfo.server.spi.elements.ElementHelper;
import ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl;
import ru.weldalix.metainfo.server.spi.elements.wf.WorkflowImpl;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.State;
import ru.weldalix.metainfo.server.spi.store.Workflow;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Поставщик данных о cуществующих в системе workflow для дерева настройки выгрузки.
 */
@Component
public class MetainfoTreeExportWorkflows implements MetainfoTreeExportElement
{
    @Inject
    private MetainfoService metainfoService;

    @Inject
    private MessageFacade messages;

    @Inject
    private MetaStorageService metaStorage;

    @Inject
    private MetainfoTreeExportUtils exportUtils;

    /**
     * Вычисляет код элемента в дереве для корректной передекции выгружаемых данных
     * 
     * @param fqn
     *            - fqn метакласса
     * @return код ответственности для метакласса
     */
    public static String getResponsibilityTranferCode(ClassFqn fqn)
    {
        // The code is the fqn's string form plus a fixed suffix, e.g. an fqn printed as "A" gives
        // "A$#responsibilityTransfer"; processContainer checks this same code against the
        // selection.
        return fqn + "$" + "#responsibilityTransfer";
    }

    /**
     * Вычисляет код элемента в дереве для корректной передекции выгружаемых данных
     *
     * @param fqn
     *            - fqn метакласса
     * @return код root-группы workflow для metaclass'а
     */
    public static String getWorkflowCode(ClassFqn fqn)
    {
        // State nodes under this group use this code plus "$" and the state code (see
        // getWorkflowStateCode), so changing the format here changes both the tree and the
        // selection check.
        return fqn + "$" + "#workflow";
    }

    /**
     * Возвращает экстрактор, реализующий переинтерпритацию
     * {@link ru.weldalix.metainfo.server.spi.elements.wf.StateDeclarationImpl} в заголовок.
     * 
     */
    private final Function<StateDeclarationImpl, String> stateTitleExtractor =
            new Function<StateDeclarationImpl, String>()
            {
                // Finds a state's title by walking from the state's own workflow up through its
                // parent workflows. At each level it reads the title properties of that level's
                // override and declaration for the same state code and lets
                // ElementHelper.getLocalizedValue combine them. It stops at the first non-null
                // value, or returns null when the parent chain runs out without one.
                @Override
                public String apply(StateDeclarationImpl input)
                {
                    WorkflowImpl workflow = input.getWorkflow();
                    String title = null;
                    WorkflowImpl wf = workflow;
                    IProperties overrideTitleAsProp = null;
                    IProperties declarationTitleAsProp = null;
                    while ((null == title) && (null != wf))
                    {
                        StateDeclarationImpl override = wf.getStateOverride(input.getCode());
                        StateDeclarationImpl declaration = wf.getStateDeclaration(input.getCode());
                        // Either side may be missing at a given level, so each is passed as null
                        // rather than dereferenced.
                        overrideTitleAsProp = override != null ? override.getTitleAsProperties() : null;
                        declarationTitleAsProp = declaration != null ? declaration.getTitleAsProperties() : null;
                        String value =
                                ElementHelper.getLocalizedValue(declarationTitleAsProp, overrideTitleAsProp);

                        title = value;
                        wf = wf.getParentWorkflow();
                    }
                    return title;
                }
            };

    /**
     * Returns a map from parent node to its child nodes, holding both the workflow groups with
     * their states and the class-settings nodes that contain them.
     */
    @Override
    public HashMap<DtObject, List<DtObject>> getTree()
    {
        HashMap<DtObject, List<DtObject>> workflow = Maps.newHashMap();
        for(MetaClass mc : MetainfoTreeExportUtils.getHierarchyMetaClass(metainfoService.getMetaClasses()))
        {
            List<DtObject> child = new ArrayList<DtObject>();
            if(mc.isHasWorkflow())
            {
                // Declarations and overrides are merged into one collection, so the node list
                // holds both kinds of state.
                Collection<StateDeclarationImpl> statesDeclarationAndOverrides =
                        ((WorkflowImpl)mc.getWorkflow()).getStateDeclarations();
                statesDeclarationAndOverrides.addAll(((WorkflowImpl)mc.getWorkflow()).getStateOverrides());
                // The code and title lists are Guava transform views over the same collection, so
                // the i-th code and i-th title come from the same state.
                workflow.putAll(exportUtils.createElementsWithCode(
                        child, //
                        exportUtils.createAggregateDtObject(getWorkflowCode(mc.getFqn()),
                                messages.getMessage("workflow")), //
                        Collections2.transform(statesDeclarationAndOverrides, HasCode.CODE_EXTRACTOR), //
                        Collections2.transform(statesDeclarationAndOverrides, stateTitleExtractor)));
            }
            // The responsibility transfer leaf is added only when the class has a responsible and
            // at least one transfer rule, so the user is never offered an empty setting.
            if(mc.isHasResponsible() && !mc.getResponsibilityTransferTable().isEmpty())
            {
                child.add(new SimpleDtObject(getResponsibilityTranferCode(mc.getFqn()),
                        messages.getMessage("responsibilityTransfer")));
            }
            // A class with neither a workflow nor transfer rules gets no class-settings node at
            // all.
            if(!child.isEmpty())
            {
                workflow.put(exportUtils.createAggregateDtObject(
                        MetainfoTreeExportMetaClasses.getClassSettingsCode(mc.getFqn()),
                        messages.getMessage("classSettings")), child);
            }
        }
        
        return workflow;
    }
    
    /**
     * Uses the classes in the stored metainfo, indexed by fqn, as the source of the responsibility
     * transfer settings and the workflow state list for each class in the container.
     */
    @Override
    public void processContainer(Set<String> selected, Set<String> indeterminate, MetainfoContainer container)
    {
        Collection<ru.weldalix.metainfo.server.spi.store.MetaClass> classes =
                Collections2.transform(metaStorage.get("metaClass"), MetainfoClass.EXTRACTOR);
        // Guava's uniqueIndex throws IllegalArgumentException if two stored classes share an fqn.
        Map<ClassFqn, ru.weldalix.metainfo.server.spi.store.MetaClass> index =
                Maps.uniqueIndex(classes, ru.weldalix.metainfo.server.spi.store.MetaClass.FQN_EXTRACTOR);
        for(ru.weldalix.metainfo.server.spi.store.MetaClass classInfo : container.getMetaClasses())
        {
            ru.weldalix.metainfo.server.spi.store.MetaClass mc = index.get(classInfo.getFqn());
            ru.weldalix.metainfo.shared.elements.MetaClass mc1;
            if(metainfoService.isMetaclassExists(ru.weldalix.metainfo.server.spi.store.MetaClass.FQN_EXTRACTOR.apply(classInfo)))
                mc1 = metainfoService.getMetaClass(ru.weldalix.metainfo.server.spi.store.MetaClass.FQN_EXTRACTOR.apply(classInfo));
            else
                mc1 = null;
            // Because && binds tighter than ||, this skips classes missing from live metainfo and
            // every catalog item class except the one whose fqn string is exactly "catalogItem".
            if(mc1 == null || mc1.isCatalogItem() && (!mc1.getFqn().asString().equals("catalogItem")))
                continue;
            // export responsibility transfer if it is selected for this class
            if(exportUtils.isSelected(getResponsibilityTranferCode(classInfo.getFqn()), selected))
            {
                classInfo.setResponsibleTransfer(mc.getResponsibleTransfer());
            }
            // When the workflow group is neither fully nor partly selected, the exported workflow
            // is replaced by an empty one marked as inherited, and its states are not examined.
            if(!indeterminate.contains(getWorkflowCode(classInfo.getFqn()))
                    && !exportUtils.isSelected(getWorkflowCode(classInfo.getFqn()), selected))
            {
                classInfo.setWorkflow(new Workflow());
                classInfo.getWorkflow().setInherit(true);
                continue;
            }
            // Each stored state whose state node is not selected is removed from the exported
            // workflow; selected states are left as they are.
            for(State state : mc.getWorkflow().getState())
            {
                if(!exportUtils.isSelected(getWorkflowStateCode(classInfo.getFqn(), state.getCode()), selected))
                {
                    classInfo.getWorkflow().getState().remove(state);
                }
            }
        }
    }
    
    /**
     * Builds a state node's code, e.g. fqn "A" and state "s" give "A$#workflow$s".
     */
    private String getWorkflowStateCode(ClassFqn fqn, String stateCode)
    {
        return getWorkflowCode(fqn) + "$" + stateCode;
    }
}
