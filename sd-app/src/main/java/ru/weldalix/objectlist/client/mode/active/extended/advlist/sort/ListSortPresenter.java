/*
 * Manages the list's sort settings. It shows one ListSortElementPresenter per element of the
 * ListSort content and keeps a ListEditor model whose domain holds every sortable attribute of the
 * current mode. The change anchor loads the current order into the editor and opens it; a
 * confirmed edit rebuilds the content's elements from the editor order and fires
 * ComplexSortChangedEvent. Callers must call init with the columns map and
 * setCustomResetClickHandler before bind, and call initMetainfo after content and context are set.
 */
package ru.weldalix.objectlist.client.mode.active.extended.advlist.sort;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.factory.ContentFactory;
import ru.weldalix.core.client.content.toolbar.AbstractContainerContentPresenter;
import ru.weldalix.core.client.listeditor.ListEditorDataUpdater;
import ru.weldalix.core.client.listeditor.ListEditorPresenter;
import ru.weldalix.core.client.listeditor.ListEditorWidgetDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.advlist.AdvlistConstants;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.ui.AdvlistColumn;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListSort;
import ru.weldalix.metainfo.shared.ui.ListSortElement;
import ru.weldalix.objectlist.client.ObjectListContext;
import ru.weldalix.objectlist.client.extended.advlist.columns.AttributeSortHelper;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.features.sort.ComplexSortChangedEvent;
import ru.weldalix.objectlist.client.mode.active.extended.advlist.sort.listeditor.ListSortElementListEditorResources;
import ru.weldalix.objectlist.shared.advlist.AdvlistSettingsClient;

/**
 * Содержит все сортируемые поля.
 */
public class ListSortPresenter<R extends ObjectListContext>
        extends AbstractContainerContentPresenter<ListSortDisplay, ListSort, R, ListSortElement, ListSortElementPresenter<R>>
{
    /**
     * Обработчик нажатия на кнопку настройки
     */
    class ChangeClickHandler implements ClickHandler
    {

        @Override
        public void onClick(ClickEvent event)
        {
            // The editor is rebased on the elements shown now, so edits start from the live order,
            // including toggles made in the rows, and not from the last confirmed one.
            modelUpdater.resetOriginalData(listEditor, generateOriginalOrder());
            listEditorPresenter.revealDisplay();
            listEditorPresenter.refreshDisplay();
        }
    }

    /**
     * Callback для применения изменений сортировки из диалога
     */
    class ChangeSortCallback extends BasicCallback<Boolean>
    {

        @Override
        protected void handleSuccess(Boolean value)
        {
            // Only a true result is applied; false leaves the content and display unchanged and
            // fires no event.
            if (value)
            {
                initColumnsFromModel();
                getContext().getEventBus().fireEvent(new ComplexSortChangedEvent());
            }
        }
    }

    /**
     * Обработчик нажатия на кнопку сброса
     */
    class ResetClickHandler implements ClickHandler
    {

        @Override
        public void onClick(ClickEvent event)
        {
            // With no sortable column in the view settings, reset removes all sorting, and an
            // already empty list returns early so no redundant event is fired.
            Attribute attribute = getFirstSortableAttribute();
            if (attribute == null)
            {
                if (getContent().getElements().isEmpty())
                {
                    return;
                }
                getContent().getElements().clear();
                getDisplay().getContainer().clear();
                modelUpdater.resetOriginalData(listEditor, new ArrayList<AdvlistColumn>());
                getContext().getEventBus().fireEvent(new ComplexSortChangedEvent());
                return;
            }
            List<ListSortElement> elements = getContent().getElements();
            String attrCode = attribute.getFqn().toString();
            // The direction defaults to ascending unless the attribute's type code is in
            // TYPES_FOR_DESCENDING_SORT.
            boolean ascendingSort = !AdvlistConstants.TYPES_FOR_DESCENDING_SORT.contains(attribute.getType().getCode());
            // If the list already holds exactly one element on this attribute in this direction,
            // nothing changes and no event fires. Example: the elements are [X ascending] and X's
            // type is not in the descending list, so the method returns.
            if (elements.size() == 1 && elements.get(0).getAttrCode().equals(attrCode)
                    && elements.get(0).isAscending() == ascendingSort)
            {
                return;
            }
            // The editor order becomes this single column, and the domain element gets its
            // direction before initColumnsFromModel copies it into the content. This needs the
            // domain built by initMetainfo to contain the code.
            modelUpdater.resetOriginalData(listEditor, Lists.newArrayList(new AdvlistColumn(attrCode)));
            listEditor.getDomain().get(attrCode).setAscending(ascendingSort);
            initColumnsFromModel();
            getContext().getEventBus().fireEvent(new ComplexSortChangedEvent());
        }
    }

    /**
     * Replacement for the default reset behaviour. Only onBind reads it, so it must be set before
     * binding.
     */
    private ClickHandler customResetClickHandler = null;

    @Inject
    private ListEditorPresenter<ListSortElement> listEditorPresenter;

    @Inject
    private CommonMessages messages;

    @Inject
    private ListSortElementListEditorResources resources;

    @Inject
    private AttributeSortHelper sortHelper;

    @Inject
    private ListEditorDataUpdater<ListSortElement> modelUpdater;

    @Inject
    private Provider<ListSortElementPresenter<R>> elementPresenterProvider;

    @Inject
    private Provider<AdvlistSettingsClient> settings;

    /**
     * Модель редактора сортируемых полей
     */
    ListEditor<ListSortElement> listEditor = new ListEditor<>();

    /**
     * Maps attribute codes to column settings and is supplied by init. It only carries
     * presentation codes into the editor order, and it must be set before generateOriginalOrder
     * runs.
     */
    private HashMap<String, AdvlistColumn> columns;

    /**
     * Конструктор.
     */
    @Inject
    public ListSortPresenter(ListSortDisplay display, EventBus eventBus, ContentFactory<R> factory,
            ListSortResources resources)
    {
        super(display, eventBus, factory, "ListSort");
        resources.style().ensureInjected();
    }

    /**
     * @return первый атрибут, по которому возможна сортировка в настройках вида.
     */
    public Attribute getFirstSortableAttribute()
    {
        // Columns are checked in the view settings' order, and the first whose code maps to a mode
        // attribute that sortHelper accepts for the list's class wins. Example: for columns [x,
        // y], where x has no attribute and y is sortable, the result is y; if none qualifies, the
        // result is null.
        Map<String, Attribute> codeToAttr = getContext().getMode().getAttributes();
        for (AdvlistColumn column : settings.get().getColumnList())
        {
            String attrCode = column.getAttrCode();
            Attribute attr = codeToAttr.get(attrCode);
            if (attr != null && sortHelper.isAttrSortable(codeToAttr.get(attrCode), getContext().getObjectList().getFqnOfClass()))
            {
                return codeToAttr.get(attrCode);
            }
        }
        return null;
    }

    public ListSortPresenter<R> init(HashMap<String, AdvlistColumn> columns)
    {
        this.columns = columns;
        return this;
    }

    /**
     * Инициация presenter'a
     */
    public void initMetainfo()
    {
        // The editor gets its domain, styling, model, original order and refresh callback before
        // bind, so it binds fully configured.
        listEditor.setDomain(generateDomain());
        resources.cellTableStyle().ensureInjected();
        ((ListEditorWidgetDisplay) listEditorPresenter.getContent().getDisplay()).getNewValuePanel()
                .addStyleName(resources.cellTableStyle().addNewValuePanel());
        listEditorPresenter.getContent().setModel(listEditor);
        modelUpdater.resetOriginalData(listEditor, generateOriginalOrder());
        listEditorPresenter.setRefreshCallback(new ChangeSortCallback());
        listEditorPresenter.bind();
    }

    @Override
    public void onHide()
    {
        getDisplay().setVisible(false);
    }

    @Override
    public void onReveal()
    {
        getDisplay().setVisible(true);
    }

    @Override
    public void refreshDisplay()
    {
        // Each call discards all child presenters and creates fresh ones from the provider; each
        // is bound before processContent draws it into the container.
        getDisplay().clear();
        clearChildPresenters();
        for (ListSortElement element : getContents())
        {
            ListSortElementPresenter<R> elementPresenter = elementPresenterProvider.get();
            elementPresenter.init(element, context);
            elementPresenter.bind();
            registerChildPresenter(elementPresenter);
            processContent(element, elementPresenter);
        }
    }

    public void setAllowEmptySettings(boolean allowEmptySettings)
    {
        listEditorPresenter.setAllowEmptyList(allowEmptySettings);
    }

    public void setContent(ListSort content)
    {
        // This assigns the inherited content field directly, and it must precede initMetainfo and
        // refreshDisplay, which read the elements.
        this.content = content;
    }

    /**
     * Установка обработчика на сброс настроек.
     */
    public void setCustomResetClickHandler(ClickHandler customResetClickHandler)
    {
        this.customResetClickHandler = customResetClickHandler;
    }

    /**
     * @see ListSort#getElements()
     */
    @Override
    protected List<ListSortElement> getContents()
    {
        return getContent().getElements();
    }

    @Override
    protected void onBind()
    {
        getDisplay().getChangeAnchor().addClickHandler(new ChangeClickHandler());
        // A custom reset handler, if set earlier, fully replaces ResetClickHandler.
        getDisplay().getResetAnchor()
                .addClickHandler(customResetClickHandler == null ? new ResetClickHandler() : customResetClickHandler);
        listEditorPresenter.getDisplay().setCaptionText(messages.fieldSettings());
    }

    /** @see AbstractContainerContentPresenter#processContent */
    @Override
    protected void processContent(ListSortElement cnt, ListSortElementPresenter<R> presenter)
    {
        presenter.refreshDisplay();
        getDisplay().getContainer().add(presenter.getDisplay());
    }

    private HashMap<String, ListSortElement> generateDomain()
    {
        HashMap<String, ListSortElement> domain = Maps.newHashMap();
        for (String attrCode : getContext().getMode().getAttributeCodes())
        {
            Attribute attr = getContext().getMode().getAttributes().get(attrCode);
            // Sortability here is checked with a null class argument, and keys are attribute FQN
            // strings, the same codes ResetClickHandler looks up.
            if (sortHelper.isAttrSortable(attr, null))
            {
                domain.put(attr.getFqn().toString(), new ListSortElement(attr));
            }
        }
        return domain;
    }

    /**
     * Генерируется первоначальный список сортируемых полей
     */
    private ArrayList<AdvlistColumn> generateOriginalOrder()
    {
        ArrayList<AdvlistColumn> result = Lists.newArrayList();
        for (ListSortElement element : getContent().getElements())
        {
            String attrCode = element.getAttrCode();
            // Example: for elements a and b, with columns holding only a under presentation p, the
            // result is [(a, p), (b, null)].
            String presentationCode = columns.containsKey(attrCode) ? columns.get(attrCode).getPresentationCode() : null;
            result.add(new AdvlistColumn(attrCode, presentationCode));
        }
        return result;
    }

    private void initColumnsFromModel()
    {
        getDisplay().getContainer().clear();
        List<ListSortElement> elements = getContent().getElements();
        // The content's own list is refilled in place with the domain's instances, so later
        // direction toggles in the rows also change the domain objects.
        elements.clear();
        for (String attrCode : listEditor.getOriginal().getOrder())
        {
            elements.add(listEditor.getDomain().get(attrCode));
        }
        refreshDisplay();
    }
}
