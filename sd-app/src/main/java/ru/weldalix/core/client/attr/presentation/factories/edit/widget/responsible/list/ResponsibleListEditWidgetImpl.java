/*
 * Builds the list-style responsible editor view. init obtains a single-select cell list from an
 * injected builder, backs it with a data provider created for the context, styles it, hides both
 * take anchors and wraps the list and takeWidget in one panel. Focus, tab index and access key
 * calls go to the list widget, and ready handlers go to the data provider. refresh recalculates
 * the provider and then redraws the popup list. dataProvider and listWidget are assigned only in
 * init, so the delegating methods require init to have run first.
 */
package ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.list;

import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.Focusable;
import com.google.inject.Inject;
import com.google.inject.Provider;

import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.factories.edit.widget.responsible.ResponsibleEditWidgetImpl;
import ru.weldalix.core.client.common.DataSourceReadyEventHandler;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.HasUnbind;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.WidgetStyleUpdater;
import ru.weldalix.core.client.widgets.clselect.SingleSelectCellList;
import ru.weldalix.core.client.widgets.clselect.build.CLSelectBuilderGinModule;
import ru.weldalix.core.client.widgets.clselect.build.SelectCellListBuilder;
import ru.weldalix.core.client.widgets.clselect.dto.SelectDtOGinModule;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.select.SelectResponsibleListDataProvider;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.shared.dto.DtObject;

/**
 * Вюва для редактирования атрибута типа ответственный, когда список выбора открывается сфокусированно
 * 
 */
public class ResponsibleListEditWidgetImpl extends ResponsibleEditWidgetImpl implements ResponsibleListEditWidget, Focusable
{
    /**
     * Created for the given context in init; ready handlers and unbinding are also routed to it.
     */
    private SelectResponsibleListDataProvider dataProvider;
    /**
     * The same object as the inherited selectWidget, held under its concrete type so that
     * list-specific calls need no cast.
     */
    private SingleSelectCellList<DtObject> listWidget;
    @Inject
    private Provider<SelectCellListBuilder<DtObject, 
            SingleSelectCellList<DtObject>, HasSearch, CLSelectBuilderGinModule.EmptyOption>> selectCellListBuilderProvider;
    @Inject
    private SelectDtOGinModule.SelectResponsibleListDataProviderFactory dataProviderFactory;
    @Inject
    private WidgetResources resources;
    @Inject
    private WidgetStyleUpdater styleUpdater;

    @Override
    public HandlerRegistration addReadyHandler(DataSourceReadyEventHandler handler)
    {
        return dataProvider.addReadyHandler(handler);
    }

    @Override
    public int getTabIndex()
    {
        return listWidget.getTabIndex();
    }

    /**
     * Инициализация вювы
     * 
     * @param context
     */
    @SuppressWarnings("unchecked")
    @Override
    public void init(PresentationContext context)
    {
        SelectCellListBuilder<DtObject,
                SingleSelectCellList<DtObject>, HasSearch, CLSelectBuilderGinModule.EmptyOption> listBuilder = selectCellListBuilderProvider
                        .get();
        dataProvider = dataProviderFactory.create(context);
        
        listBuilder.setDataProvider(dataProvider);
        listBuilder.withEmptyOption();
        selectWidget = listBuilder.build();
        // This unchecked cast, the reason for the suppression, relies on a builder typed with
        // SingleSelectCellList returning that type from build.
        listWidget = (SingleSelectCellList<DtObject>) selectWidget;
        listWidget.setStyleName(resources.form().formSelectSelected());
        styleUpdater.setFocusAndBlurHandlers("simple", listWidget);
        styleUpdater.setValidationHandler("simple", listWidget);
        // Both take anchors start hidden here, whatever the context.
        takeWidget.getTake().setVisible(false);
        takeWidget.getTakeTeam().setVisible(false);

        DebugIdBuilder.ensureDebugId(listWidget, "responsibleInput");
        DebugIdBuilder.ensureDebugId(takeWidget, "take");
        
        FlowPanel fp = new FlowPanel();
        fp.add(selectWidget);
        fp.add(takeWidget);
        
        // initWidget runs last, once the panel holds both children. Composite accepts initWidget
        // only once, so init must not be called twice on the same instance.
        initWidget(fp);
    }

    /**
     * Обновление вювы
     */
    @Override
    public void refresh()
    {
        // The provider is recalculated first, so the popup redraw that follows works from the new
        // data.
        dataProvider.recalculate(null);
        // необходимо вызвать обновление списка, чтобы показать актуальный список элементов
        ((SingleSelectCellList<DtObject>)selectWidget).refreshPopupCellList();
    }

    @Override
    public void setAccessKey(char key)
    {
        listWidget.setAccessKey(key);
    }

    @Override
    public void setFocus(boolean focused)
    {
        listWidget.setFocus(focused);
    }

    @Override
    public void setTabIndex(int index)
    {
        listWidget.setTabIndex(index);
    }

    @Override
    public void unbind(AsyncCallback<Void> callback)
    {
        // The superclass is given its own BasicCallback rather than the caller's. The caller's
        // callback goes only to the data provider, so when the provider does not implement
        // HasUnbind the callback is never invoked.
        super.unbind(new BasicCallback<Void>());
        if(dataProvider instanceof HasUnbind)
        {
            ((HasUnbind)dataProvider).unbind(callback);
        }        
    }

}
