/*
 * Merges imported metainfo with what is already stored instead of replacing it, using hooks that
 * AbstractImportMetaInfoStrategy calls before each element is persisted. For a metaclass it merges
 * attributes, overrides, attribute groups, states, transitions and search settings with the old
 * class. For a security domain it merges markers, access-matrix permissions and roles. For windows
 * and forms it merges tab bars, tabs and contents by UUID, and for workflow profile folders it
 * merges profiles. Each merge clears the incoming element's list and refills it with the result,
 * so the incoming element is what gets persisted.
 */
package ru.weldalix.metainfo.server.spi;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableListMultimap;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.google.common.collect.Multimaps;
import com.google.common.collect.Sets;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Component;

import ru.weldalix.metainfo.server.spi.store.Attribute;
import ru.weldalix.metainfo.server.spi.store.AttributeGroup;
import ru.weldalix.metainfo.server.spi.store.AttributeOverride;
import ru.weldalix.metainfo.server.spi.store.MetaClass;
import ru.weldalix.metainfo.server.spi.store.MetainfoClass;
import ru.weldalix.metainfo.server.spi.store.SearchSetting;
import ru.weldalix.metainfo.server.spi.store.State;
import ru.weldalix.metainfo.server.spi.store.WfProfile;
import ru.weldalix.metainfo.server.spi.store.WfProfileFolder;
import ru.weldalix.metainfo.server.spi.store.sec.AccessMatrixElement;
import ru.weldalix.metainfo.server.spi.store.sec.Marker;
import ru.weldalix.metainfo.server.spi.store.sec.Role;
import ru.weldalix.metainfo.server.spi.store.sec.SecDomain;
import ru.weldalix.metainfo.shared.spi.store.Transition;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Form;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfo.shared.ui.TabBar;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.metainfo.shared.ui.Window;

/**
 *
 *     Частичный импорт метаинформации: импортируемые атрибуты, группы, состояния, переходы,
 * ui, sec и wf_profile объединяются с уже существующими, а не заменяют их.
 */
@Component("partialImportStrategy")
public class PartialImportMetaInfoStrategy extends AbstractImportMetaInfoStrategy
{
    
    @Override
    protected void beforePersistMetaClass(MetainfoClass oldMc, MetaClass newMc)
    {
        // A metaclass with no stored version has nothing to merge with and is imported as it is.
        if(oldMc != null)
        {
            mergeAttributes(oldMc, newMc);
            mergeAttributeGroup(oldMc, newMc);
            mergeStates(oldMc, newMc);
            mergeWorkflow(oldMc, newMc);
        }
    }
   
    
    @Override
    protected void beforePersistSecDomain(SecDomain domain, Collection<SecDomain> domainsAll)
    {
        mergeSecDomain(domain, domainsAll);
    }
    
    @Override
    protected void beforePersistUi(UIContainer ui)
    {
        mergeUi(ui);
    }

    @Override
    protected void beforePersistWfProfileFolders(WfProfileFolder wfFolder)
    {
        mergeWfProfileFolder(wfFolder);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void importSearchSettings(MetaClass mc, MetainfoClass oldMc)
    {
        if(oldMc != null)
        {
            // The stored list goes first and the imported list second, the same order as in the
            // other metaclass merges.
            List<SearchSetting> result = defaultMerge(oldMc.getClazz().getSearchSetting(),
                    mc.getSearchSetting());
            mc.getSearchSetting().clear();
            mc.getSearchSetting().addAll(result);
        }
    }
    
    @SuppressWarnings("unchecked")
    private void mergeAttributeGroup(MetainfoClass oldMc, MetaClass mc)
    {
        List<AttributeGroup> result = defaultMerge(oldMc.getClazz().getAttributeGroup(),
                mc.getAttributeGroup());
        // The list is refilled in place because the list returned by the getter is the one that is
        // persisted.
        mc.getAttributeGroup().clear();
        mc.getAttributeGroup().addAll(result);
    }
    
    @SuppressWarnings("unchecked")
    private void mergeAttributes(MetainfoClass oldMc, MetaClass mc)
    {
        List<Attribute> result = defaultMerge(oldMc.getClazz().getAttribute(),
                mc.getAttribute());
        mc.getAttribute().clear();
        mc.getAttribute().addAll(result);
        
        // Attribute overrides are merged the same way as attributes.
        List<AttributeOverride> resultOverride = defaultMerge(oldMc.getClazz().getAttributeOverride(),
                mc.getAttributeOverride());
        mc.getAttributeOverride().clear();
        mc.getAttributeOverride().addAll(resultOverride);
    }

    private List<FlowContent> mergeContents(List<FlowContent> oldContents, List<FlowContent> newContents)
    {
        //Компоненты сгрупированные по uuid
        ImmutableListMultimap<String, FlowContent> index = Multimaps.index(
                Iterables.concat(oldContents, newContents), Content.UUID_EXTRACTOR);
        List<FlowContent> resultContents = Lists.newArrayList();
        // Example: old [A, B] and new [B', C] give groups A:[A], B:[B, B'] and C:[C], so the
        // result is [A, B', C], with B' merged with B if both are tab bars.
        for(Collection<FlowContent> contents : index.asMap().values())
        {
            //Компонент с таким uuid есть и в старом, и в новом наборе
            if(contents.size() == 2)
            {
                Iterator<FlowContent> iterator = contents.iterator();
                FlowContent oldContent = iterator.next();
                FlowContent newContent = iterator.next();

                if(oldContent instanceof TabBar && newContent instanceof TabBar)
                {
                    resultContents.add(mergeTabBar((TabBar)oldContent, (TabBar)newContent));
                }
                else
                {
                    // When the same UUID appears in both lists and the items are not both tab
                    // bars, the imported content replaces the old one.
                    resultContents.add(newContent);
                }
            }
            else if (contents.size() == 1)
            {
                resultContents.add(contents.iterator().next());
            }
        }
        
        return resultContents;
    }

    
    private void mergeForm(UIContainer ui)
    {
        Form newForm = (Form)ui.getContent();
        // An empty default form with an empty layout means that, when no stored form is found, the
        // merge keeps exactly the imported contents.
        Form oldForm = new Form();
        oldForm.setLayout(new Layout());
        if(metainfoService.isMetaclassExists(ui.getFqn()))
        {
            // A code containing newEntryForm or editForm selects the stored form of that kind. Any
            // other code keeps the empty default form.
            if (ui.getCode().contains("newEntryForm"))
                oldForm = (Form)metainfoService.getUiForm(ui.getFqn(), "newEntryForm").getContent();
            
            if (ui.getCode().contains("editForm"))
                oldForm = (Form)metainfoService.getUiForm(ui.getFqn(), "editForm").getContent();
        }

        List<FlowContent> resultContents = mergeContents(oldForm.getLayout().getContent(), newForm.getLayout().getContent());
        newForm.getLayout().getContent().clear();
        newForm.getLayout().getContent().addAll(resultContents);
    }
    
    private void mergeSecDomain(SecDomain domain, Collection<SecDomain> domainsAll)
    {
        final String needDomainCode = domain.getCode();
        // Looks up the already-known domain with the same code. If none exists, the imported
        // domain is left unchanged.
        Collection<SecDomain> domains = Collections2.filter(domainsAll, new Predicate<SecDomain>(){
            @Override
            public boolean apply(SecDomain em)
            {
                return needDomainCode.equals(em.getCode());
            }
        });
        
        if(!domains.isEmpty())
        {
            SecDomain currentDomain = domains.iterator().next();
            
            // Here the imported domain's list comes first and the current domain's list second,
            // the reverse of the metaclass merges.
            List<Marker> resultMarkers = defaultMerge(domain.getMarkers(), currentDomain.getMarkers());
            domain.getMarkers().clear();
            domain.getMarkers().addAll(resultMarkers);
            
            List<AccessMatrixElement> resultPermission = Lists.newArrayList();
            Set<String> resultCodes = Sets.newHashSet();
            // Permissions are keyed by marker and profile, and the first one seen wins. Imported
            // entries are read first, so they replace current entries with the same pair. Example:
            // imported (m1,p1) with current (m1,p1) and (m2,p1) gives the imported (m1,p1) plus
            // the current (m2,p1).
            for(AccessMatrixElement permission : Iterables.concat(domain.getAccessMatrix().getPermission(),
                    currentDomain.getAccessMatrix().getPermission()))
            {
                if(!resultCodes.contains(permission.getMarker() + "-" + permission.getProfile()))
                {
                    resultCodes.add(permission.getMarker() + "-" + permission.getProfile());
                    resultPermission.add(permission);
                }
            }
            resultCodes.clear();
            domain.getAccessMatrix().getPermission().clear();
            domain.getAccessMatrix().getPermission().addAll(resultPermission);
            
            List<Role> resultRoles = defaultMerge(domain.getRoles(), currentDomain.getRoles());
            domain.getRoles().clear();
            domain.getRoles().addAll(resultRoles);
        }
    }

    
    @SuppressWarnings("unchecked")
    private void mergeStates(MetainfoClass oldMc, MetaClass mc)
    {
        // Workflow states are merged stored-first, like attributes.
        List<State> result = defaultMerge(oldMc.getClazz().getWorkflow().getState(),
                mc.getWorkflow().getState());
        mc.getWorkflow().getState().clear();
        mc.getWorkflow().getState().addAll(result);
    }
    
    private Tab mergeTab(Tab oldTab, Tab newTab)
    {
        // Contents of a tab present in both bars are merged by UUID in the same way as form
        // contents.
        List<FlowContent> resultContent = mergeContents(oldTab.getLayout().getContent(), newTab.getLayout().getContent());
        newTab.getLayout().getContent().clear();
        newTab.getLayout().getContent().addAll(resultContent);
        
        // The old caption is copied only when the imported tab has no caption; otherwise the
        // imported caption is kept.
        if(newTab.captionIsNull())
            newTab.getCaption().addAll(oldTab.getCaption());

        return newTab;
    }
    
    private TabBar mergeTabBar(TabBar oldTabBar, TabBar newTabBar)
    {
        //Табы сгрупированные по uuid
        ImmutableListMultimap<String, Tab> index = Multimaps.index(Iterables.concat(oldTabBar.getTab(), newTabBar.getTab()), 
                Content.UUID_EXTRACTOR);
        
        List<Tab> resultTabs = Lists.newArrayList();

        // Tabs are grouped by UUID in first-seen order, old tabs first. A tab found in both bars
        // is merged, and a tab found in only one is kept as it is.
        for(Collection<Tab> tabs : index.asMap().values())
        {
            // Таб с таким uuid есть и в старом, и в новом таб-баре
            if(tabs.size() == 2)
            {
                Iterator<Tab> iterator = tabs.iterator();
                Tab oldTab = iterator.next();
                Tab newTab = iterator.next();
                resultTabs.add(mergeTab(oldTab, newTab));
            }
            else if(tabs.size() == 1)
            {
                resultTabs.add(tabs.iterator().next());
            }
        }
        
        newTabBar.getTab().clear();
        newTabBar.getTab().addAll(resultTabs);
        
        return newTabBar;
    }
    
    private void mergeUi(UIContainer ui)
    {
        if(ui.getContent() instanceof Window)
        {   
            // If the metaclass is not stored yet, there is no old card, and the imported window
            // stays as it is.
            if(!metainfoService.isMetaclassExists(ui.getFqn()))
                return;
            
            Window newCard = (Window)ui.getContent();
            // The stored card of the class is the UI form with the code __window__.
            Window oldCard = (Window)metainfoService.getUiForm(ui.getFqn(), "__window__").getContent();
            
            TabBar resultTabBar = mergeTabBar(oldCard.getTabBar(), newCard.getTabBar());
            newCard.setTabBar(resultTabBar);
        }
        
        // Forms are merged separately. Content that is neither a window nor a form is persisted
        // unchanged.
        if(ui.getContent() instanceof Form)
        {
            mergeForm(ui);
        }
    }

    private void mergeWfProfileFolder(WfProfileFolder wfFolder)
    {
        WfProfileFolder currentWfFolder = getCurrentWfFolderWithId(wfFolder.getFolderId());
        // A folder that is not stored yet is merged with an empty list, so its imported profiles
        // pass through.
        List<WfProfile> currentProfiles = currentWfFolder == null ? Lists.<WfProfile>newArrayList() : currentWfFolder.getProfiles();
        List<WfProfile> resultWfProfile = defaultMerge(currentProfiles, wfFolder.getProfiles());
        wfFolder.getProfiles().clear();
        wfFolder.getProfiles().addAll(resultWfProfile);        
    }
    
    
    @SuppressWarnings("unchecked")
    private void mergeWorkflow(MetainfoClass oldMc, MetaClass mc)
    {
        Set<String> resultCodes = Sets.newHashSet();
        ArrayList<Transition> resultTransitions = Lists.newArrayList();
        
        // Transitions are keyed by source and target state, imported ones first, so an imported
        // transition replaces a stored one with the same pair. Example: imported A-B with stored
        // A-B and B-C gives the imported A-B plus the stored B-C.
        for(Transition transtition : Iterables.concat(mc.getWorkflow().getTransition(), oldMc.getClazz().getWorkflow().getTransition()))
        {
            if(!resultCodes.contains(transtition.getFrom() + "-" + transtition.getTo()))
            {
                resultCodes.add(transtition.getFrom() + "-" + transtition.getTo());
                resultTransitions.add(transtition);
            }
        }
        
        mc.getWorkflow().getTransition().clear();
        mc.getWorkflow().getTransition().addAll(resultTransitions);
    }
}
