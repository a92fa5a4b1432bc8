/*
 * Builds the export tree of customised class cards, add forms and edit forms, and later copies
 * only the chosen parts of those UIs into an export container. getTree walks the visible class
 * hierarchy and fills a map from each parent node to its children. Node codes are chained with
 * "$", for example "<fqn>$#tabs$<tabUuid>$#contents$<contentUuid>". processContainer takes the
 * sets of fully selected and partly selected (indeterminate) codes and rebuilds trimmed Window and
 * Form copies keyed by the same codes. Both sides therefore have to build codes through the same
 * helper methods.
 */
package ru.weldalix.core.server.export.tree.element;

import com.google.common.base.Function;
import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Component;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.server.metastorage.impl.metainfo.MetaStorageService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.dto.SimpleDtObject;
import ru.weldalix.metainfo.server.MetainfoService;
import ru.weldalix.metainfo.server.spi.MetainfoContainer;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Form;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfo.shared.ui.TabBar;
import ru.weldalix.metainfo.shared.ui.UIContainer;
import ru.weldalix.metainfo.shared.ui.Window;

/**
 * Получение дерева ui и его также сортировка и фильтрация. <br>
 */
@Component
public class MetainfoTreeExportUis implements MetainfoTreeExportElement
{
    @Inject
    private MetainfoService metainfoService;

    @Inject
    private MetainfoUtils metainfoUtils;

    @Inject
    private MetaStorageService metaStorage;

    @Inject
    private MessageFacade messages;

    @Inject
    private MetainfoTreeExportUtils exportUtils;

    /**
     * Titles content nodes by their localized caption; a content whose caption list is empty gets
     * the fixed "serviceCall.newentryform.ObjectTypeSelect" message text instead.
     */
    private final Function<Content, String> contentTitleExtractor = new Function<Content, String>()
    {
        @Override
        public String apply(Content input)
        {
            List<LocalizedString> title = input.getCaption();
            if (title.isEmpty())
                return messages.getMessage("serviceCall.newentryform.ObjectTypeSelect");
            return metainfoUtils.getLocalizedValue(title);
        }
    };

    /**
     * Returns a new map on each call. Each class with at least one overridden UI gets a class
     * settings node whose children are its card and form nodes; deeper nodes are added by the
     * helper methods as further map entries.
     */
    @Override
    public HashMap<DtObject, List<DtObject>> getTree()
    {
        HashMap<DtObject, List<DtObject>> ui = Maps.newHashMap();

        for (MetaClass mc : MetainfoTreeExportUtils.getHierarchyMetaClass(metainfoService.getMetaClasses()))
        {
            List<DtObject> child = new ArrayList<>();
            // The card is listed only when the class has its own "__window__" value in the
            // "uiuser" property; createContent adds the card node to child and registers its tool
            // panel and tabs.
            if (hasUIFormOverride(mc, "__window__"))
                createContent(child,
                    exportUtils.createAggregateDtObject(getWindowKeyCode(mc.getFqn()),
                        messages.getMessage("window.ObjectCard")),
                    mc.getFqn(), ui);
            if (hasUIFormOverride(mc, "newEntryForm"))
            {
                child.add(exportUtils.createAggregateDtObject(getNewFormCode(mc.getFqn()),
                    messages.getMessage("classMetainfoServiceImpl.newEntryFormDefaultCaption")));

                // Precondition: the form content has at least one child and the first one is a
                // Layout; otherwise iterator().next() or the cast throws.
                Layout layout = (Layout)metainfoService.getUiForm(mc.getFqn(), "newEntryForm")
                        .getContent().getChilds().iterator().next();
                createContentElements(messages.getMessage("classMetainfoServiceImpl.newEntryFormDefaultCaption"),
                    layout.getChilds(), getNewFormCode(mc.getFqn()), ui, mc.getFqn());
            }
            if (hasUIFormOverride(mc, "editForm"))
            {
                child.add(exportUtils.createAggregateDtObject(getEditFormCode(mc.getFqn()),
                    messages.getMessage("classMetainfoServiceImpl.editFormDefaultCaption")));

                Layout layout = (Layout)metainfoService.getUiForm(mc.getFqn(), "editForm")
                        .getContent().getChilds().iterator().next();
                createContentElements(messages.getMessage("classMetainfoServiceImpl.editFormDefaultCaption"),
                    layout.getChilds(), getEditFormCode(mc.getFqn()), ui, mc.getFqn());
            }
            // A class with no overridden UI gets no class settings node, so the map never holds an
            // empty child list for it.
            if (!child.isEmpty())
                ui.put(exportUtils
                        .createAggregateDtObject(
                                MetainfoTreeExportMetaClasses.getClassSettingsCode(mc.getFqn()),
                                messages.getMessage("classSettings")),
                        child);

        }
        return ui;
    }

    /**
     * Keeps stored "metaWindow" containers whose class settings code is indeterminate or selected,
     * including when "#allSettings" is present. Each kept container adds at most one new
     * UIContainer, with the same fqn and code but trimmed content, through either the Window
     * branch or the form branch; any other stored UI is left out.
     */
    @Override
    public void processContainer(final Set<String> selected, final Set<String> indeterminate, MetainfoContainer container)
    {
        Collection<UIContainer> uis = Collections2.filter(metaStorage.get("metaWindow"),
                new Predicate<UIContainer>()
                {
                    @Override
                    public boolean apply(UIContainer input)
                    {
                        String fqn = MetainfoTreeExportMetaClasses.getClassSettingsCode(input.getFqn());
                        return indeterminate.contains(fqn) || exportUtils.isSelected(fqn, selected);
                    }
                });
        for (UIContainer ui : uis)
        {
            // A card is exported when its "$__window__" code is chosen or partly chosen. The new
            // Window starts with only the uuid, so the tool panel and tab bar are set only when
            // their own codes allow it.
            if (ui.getContent() instanceof Window && (exportUtils.isSelected(getWindowKeyCode(ui.getFqn()), selected)
                    || indeterminate.contains(getWindowKeyCode(ui.getFqn()))))
            {
                Window win = (Window)ui.getContent();
                Window newWin = new Window();
                newWin.setUuid(win.getUuid());
                if (exportUtils.isSelected(getToolPanelCode(ui.getFqn()), selected))
                {
                    newWin.setToolPanel(win.getToolPanel());
                }
                if (exportUtils.isSelected(getTabsCode(ui.getFqn()), selected)
                        || indeterminate.contains(getTabsCode(ui.getFqn())))
                {
                    Pair<TabBar, Boolean> newTabBar = constructorTabBar(selected, indeterminate, win.getTabBar(),
                            getTabsCode(ui.getFqn()));
                    // When no tab was kept, the tab bar is not set, so the copied window has no
                    // tabs rather than an empty TabBar.
                    if (newTabBar.getRight())
                        newWin.setTabBar(newTabBar.getLeft());
                }
                UIContainer containerNew = new UIContainer(ui.getFqn(), ui.getCode(), newWin);
                container.getUi().add(containerNew);
            }
            else if ((ui.getCode().contains("editForm") && (exportUtils.isSelected(getEditFormCode(ui.getFqn()), selected) || indeterminate.contains(getEditFormCode(ui.getFqn()))))
                    || (ui.getCode().contains("newEntryForm") && (exportUtils.isSelected(getNewFormCode(ui.getFqn()), selected) ||indeterminate.contains(getNewFormCode(ui.getFqn())))))
            {
                // Rebuilds the tree code of the form: class fqn "x" with code "editForm" gives
                // "x$editForm", the same string getEditFormCode produced in getTree, so the
                // content and property codes below match the tree.
                String fqn = ui.getFqn() + "$" + ui.getCode();
                Form form = (Form)ui.getContent();
                Layout layout = form.getLayout();
                Layout newLayout = constructorContent(selected, indeterminate, layout, fqn);                
                Form newForm = new Form();
                newForm.setUuid(form.getUuid());
                newLayout.setUuid(layout.getUuid());
                // Captions, parent, profiles, width, the inline flag and the window-layout flag of
                // the form and its layout are copied only when "<form code>$#tabProperties" is
                // selected. Otherwise the new form carries just its uuid and the filtered
                // contents.
                if (exportUtils.isSelected(getTabPropertiesCode(fqn), selected))
                {
                    newForm.setInline(form.isInline());
                    newForm.setParent(form.getParent());
                    newForm.setProfiles(form.getProfiles());
                    newForm.setWidth(form.getWidth());
                    newForm.getCaption().addAll(form.getCaption());
                    
                    newLayout.setParent(layout.getParent());
                    newLayout.getCaption().addAll(layout.getCaption());
                    newLayout.setProfiles(layout.getProfiles());
                    newLayout.setWindowLayout(layout.isWindowLayout());
                }  
                newForm.setLayout(newLayout);
                UIContainer containerNew = new UIContainer(ui.getFqn(), ui.getCode(), newForm);
                container.getUi().add(containerNew);
            }
        }
        // Sorts every container in the export by UIContainer.EXPORT_COMPARATOR, including any
        // added before this call.
        Collections.sort(container.getUi(), UIContainer.EXPORT_COMPARATOR);
    }

    /**
     * Returns a new Layout holding only the chosen contents of layout, in their original order. If
     * "fqn$#contents" is neither selected nor indeterminate, the result is empty. Otherwise each
     * TabBar is filtered recursively under "fqn$#contents$<uuid>", and any other content is kept
     * as the same object when its own element code is selected. The new layout has no uuid,
     * caption or parent; callers set those.
     */
    private Layout constructorContent(final Set<String> selected, final Set<String> indeterminate, Layout layout,
            String fqn)
    {        
        Layout newLayout = new Layout();
        for (FlowContent cont : layout.getContent())
        {
            if (exportUtils.isSelected(getContentCode(fqn), selected) || indeterminate.contains(getContentCode(fqn)))
            {
                // A TabBar is never copied whole: it is rebuilt from its tabs' own codes and
                // dropped when none of them is chosen.
                if (cont instanceof TabBar)
                {
                    Pair<TabBar, Boolean> newTabBar = constructorTabBar(selected, indeterminate, (TabBar)cont,
                            getContentElemCode(fqn, cont.getUuid()));
                    if (newTabBar.getRight())
                        newLayout.getContent().add(newTabBar.getLeft());
                }
                else if (exportUtils.isSelected(getContentElemCode(fqn, cont.getUuid()), selected))
                {
                    newLayout.getContent().add(cont);
                }
            }
        }
        return newLayout;
    }

    /**
     * Filters a tab bar whose node code is fqn, addressing each tab as "fqn$<tabUuid>". The flag
     * in the returned pair is true when at least one tab was kept; the new TabBar keeps the source
     * uuid either way.
     */
    private Pair<TabBar, Boolean> constructorTabBar(final Set<String> selected, final Set<String> indeterminate,
            TabBar tabBar, String fqn)
    {
        ArrayList<Tab> tabBarCopy = new ArrayList<>(tabBar.getTab());
        TabBar newTabBar = new TabBar();
        newTabBar.setUuid(tabBar.getUuid());
        boolean addTabs = false;
        for (Tab tab : tabBarCopy)
        {
            Tab newTab = new Tab();
            boolean addElements = false;
            newTab.setUuid(tab.getUuid());
            Layout newLayout = new Layout();
            // Each new tab gets an empty Layout with the source layout's uuid, so contents added
            // below sit in a layout with the original identity.
            newLayout.setUuid(tab.getLayout().getUuid());
            newTab.setLayout(newLayout);             
            // The tab's caption, additional flag, parent and profiles, plus those of its layout,
            // are copied only when "fqn$<tabUuid>$#tabProperties" is selected.
            if (exportUtils.isSelected(getTabPropertiesCode(fqn +"$"+ tab.getUuid()), selected))
            {
                newTab.getCaption().addAll(tab.getCaption());
                newTab.setAdditional(tab.isAdditional());
                newTab.setParent(tab.getParent());
                newTab.setProfiles(tab.getProfiles());               
                newLayout.getCaption().addAll(tab.getLayout().getCaption());
                newLayout.setParent(tab.getLayout().getParent());
                newLayout.setProfiles(tab.getLayout().getProfiles());
                newLayout.setWindowLayout(tab.getLayout().isWindowLayout());              
                addElements = true;
            }
            if (exportUtils.isSelected(getContentCode(fqn+"$"+ tab.getUuid()), selected) || indeterminate.contains(getContentCode(fqn+"$"+ tab.getUuid())))
            {
                // Filters the tab's contents recursively with the tab code as prefix and appends
                // them to the tab's layout, which keeps the uuid set above. The tab is kept when
                // properties or contents were taken, even if the content list ends up empty.
                newLayout = constructorContent(selected, indeterminate, tab.getLayout(), fqn +"$"+ tab.getUuid());
                if (newTab.getLayout() != null)
                    newTab.getLayout().getContent().addAll(newLayout.getContent());
                else
                    newTab.setLayout(newLayout);
                addElements = true;
            }
            if (addElements)
            {                
                newTabBar.getTab().add(newTab);
                addTabs = true;
            }
        }
        return new Pair<TabBar, Boolean>(newTabBar, addTabs);
    }

    /**
     * Adds the card node obj to group and maps it to two children: a plain tool panel leaf
     * "fqn$#toolPanel" and the aggregate "fqn$#tabs", whose tab children come from the card's tab
     * bar.
     */
    private void createContent(List<DtObject> group, DtObject obj, ClassFqn fqn,
            HashMap<DtObject, List<DtObject>> ui)
    {
        group.add(obj);

        ArrayList<DtObject> child = new ArrayList<>();
        child.add(new SimpleDtObject(getToolPanelCode(fqn),
                messages.getMessage("toolPanel")));
        child.add(exportUtils.createAggregateDtObject(getTabsCode(fqn), messages.getMessage("tabs")));

        // Requires the card content to be a Window with a non-null tab bar; otherwise the cast or
        // getTab throws.
        Window window = (Window)metainfoService.getUiForm(fqn, "__window__").getContent();
        createTabsContentElements(exportUtils.createAggregateDtObject(getTabsCode(fqn), messages.getMessage("tabs")),
                window.getTabBar().getTab(), getTabsCode(fqn), ui);
        ui.put(obj, child);
    }

    /**
     * Registers the node for a form or tab (code fqn, title caption) with a properties leaf
     * "fqn$#tabProperties" and the aggregate "fqn$#contents". Contents that are not tab bars
     * become leaves "fqn$#contents$<uuid>" sorted by title. Each TabBar becomes an aggregate child
     * of the same contents node and recurses into its tabs through createTabsContentElements.
     */
    private void createContentElements(String caption, Collection<Content> cont, String fqn,
            HashMap<DtObject, List<DtObject>> ui, ClassFqn classFqn)
    {
        ArrayList<DtObject> childSyst = new ArrayList<>();
        String title;
        // classFqn is null for tabs, so both codes become "null$editForm" and "null$newEntryForm"
        // and the tab title is chosen; for a form, the code matches one of them and the form title
        // is chosen.
        if (fqn.equals(getEditFormCode(classFqn)) || fqn.equals(getNewFormCode(classFqn)))
        {
            title = messages.getMessage("formProperties");
        }
        else
        {
            title = messages.getMessage("tabProperties");
        }
        childSyst.add(new SimpleDtObject(getTabPropertiesCode(fqn), title));
        childSyst.add(exportUtils.createAggregateDtObject(getContentCode(fqn), messages.getMessage("contents")));
        
        // Collections2.filter returns live views over cont, so both collections read the current
        // content list each time they are iterated.
        Collection<Content> contTabBars = Collections2.filter(cont, Predicates.instanceOf(TabBar.class));
        Collection<Content> contNotTabBars = Collections2.filter(cont,
                    Predicates.not(Predicates.instanceOf(TabBar.class)));

        // The returned map holds at most the contents entry; when every content is a tab bar, it
        // is empty and childSyst is not extended.
        ui.putAll(exportUtils.createElementsWithCode(childSyst,
                exportUtils.createAggregateDtObject(getContentCode(fqn), messages.getMessage("contents")),
                Collections2.transform(contNotTabBars, Content.UUID_EXTRACTOR),
                Collections2.transform(contNotTabBars, contentTitleExtractor)));

        ui.put(exportUtils.createAggregateDtObject(fqn, caption), childSyst);
        
        for (Content tabBarCont : contTabBars)
        {
            TabBar tabBar = (TabBar)tabBarCont;
            // Looks up the contents child list through a node built with the same code and title.
            // Tab bar nodes are appended after the plain content leaves already stored, or to a
            // new list when there was no plain content.
            List<DtObject> childContent = ui
                    .get(exportUtils.createAggregateDtObject(getContentCode(fqn), messages.getMessage("contents")));                       
            if (childContent == null)                
                childContent = Lists.newArrayList();
          
            childContent
                    .add(exportUtils.createAggregateDtObject(getContentElemCode(fqn, tabBar.getUuid()), messages.getMessage("tabBar")));   
            ui.put(exportUtils.createAggregateDtObject(getContentCode(fqn), messages.getMessage("contents")), childContent);           
            createTabsContentElements(exportUtils.createAggregateDtObject(getContentElemCode(fqn, tabBar.getUuid()), messages.getMessage("tabBar")),
                    tabBar.getTab(), getContentElemCode(fqn, tabBar.getUuid()), ui);
        }
    }

    /**
     * Maps parent to one aggregate node per tab, coded "fqn$<tabUuid>" and titled by the localized
     * tab caption, and registers each tab's layout through createContentElements with a null
     * class. An empty tab list maps parent to an empty list.
     */
    private void createTabsContentElements(DtObject parent, List<Tab> tabs, String fqn,
            HashMap<DtObject, List<DtObject>> ui)
    {
        ArrayList<DtObject> childTab = new ArrayList<>();
        for (Tab tab : tabs)
        {
            Collection<Content> cont = tab.getLayout().getChilds();
            String caption = metainfoUtils.getLocalizedValue(tab.getCaption());
            childTab.add(exportUtils.createAggregateDtObject(fqn +"$"+ tab.getUuid(), caption));
            createContentElements(caption, cont, fqn +"$"+ tab.getUuid(), ui, null);
        }
        ui.put(parent, childTab);
    }

    /**
     * The code helpers below join a prefix and a suffix with "$". For example, prefix "x$editForm"
     * gives "x$editForm$#contents", and a content "u" under it gives "x$editForm$#contents$u".
     */
    private String getContentCode(String fqn)
    {
        return new StringBuilder().append(fqn).append("$").append("#contents").toString();
    }

    private String getContentElemCode(String fqn, String codeElem)
    {
        return getContentCode(fqn)+ "$"+ codeElem;
    }

    /**
     * ClassFqn prefixes use the object's string form through StringBuilder.append(Object); a null
     * fqn becomes "null".
     */
    private String getEditFormCode(ClassFqn fqn)
    {
        return new StringBuilder().append(fqn).append("$").append("editForm").toString();
    }

    private String getNewFormCode(ClassFqn fqn)
    {
        return new StringBuilder().append(fqn).append("$").append("newEntryForm").toString();
    }

    private String getTabPropertiesCode(String fqn)
    {
        return new StringBuilder().append(fqn).append("$").append("#tabProperties").toString();
    }

    private String getTabsCode(ClassFqn fqn)
    {
        return new StringBuilder().append(fqn).append("$").append("#tabs").toString();
    }

    private String getToolPanelCode(ClassFqn fqn)
    {
        return new StringBuilder().append(fqn).append("$").append("#toolPanel").toString();
    }

    private String getWindowKeyCode(ClassFqn fqn)
    {
        return new StringBuilder().append(fqn).append("$").append("__window__").toString();
    }

    /**
     * Проверка, есть ли переопределение формы
     */
    private boolean hasUIFormOverride(MetaClass mc, String code)
    {
        // An override exists when the class's cache node has a "uiuser" value for the given form
        // code. mc must be a MetaClassImpl and the value a Content, or the casts throw
        // ClassCastException.
        Content contOverride = (Content)((MetaClassImpl)mc).getCacheNode().getMultiProperty("uiuser", code);
        return contOverride != null;
    }

}
