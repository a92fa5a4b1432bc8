package ru.weldalix.metainfoadmin.client.common.content.tabbar;

import com.google.gwt.event.shared.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

import javax.inject.Inject;

import ru.weldalix.core.client.listeditor.ListEditorRuntimeInjector;
import ru.weldalix.core.client.listeditor.ListEditorWidgetPresenter;
import ru.weldalix.metainfo.shared.ui.ListEditor;
import ru.weldalix.metainfo.shared.ui.ListEditorData;
import ru.weldalix.metainfo.shared.ui.ListEditorValue;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfo.shared.ui.TabBar;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Редактор списка вкладок панели вкладок: порядок вкладок, их названия и сервисы
 */
public class EditTabListWidgetPresenter extends ListEditorWidgetPresenter<Tab>
{
    @Inject
    ListEditorRuntimeInjector<Tab> tabRuntimeInjector;

    private UIContext context;
    private TabBar tabBar;

    @Inject
    public EditTabListWidgetPresenter(EditTabListWidgetDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * @return контекст интерфейса, в котором редактируются вкладки
     */
    public UIContext getContext()
    {
        return context;
    }

    /**
     * @return редактируемая панель вкладок
     */
    public TabBar getTabBar()
    {
        return tabBar;
    }

    /**
     * Задает контекст; вызывается до {@link #initModel(HashMap, TabBar)}
     */
    public void init(UIContext context)
    {
        this.context = context;
    }

    /**
     * Строит модель редактора по вкладкам панели
     *
     * @param domain вкладки по UUID в порядке панели
     * @param tabBar панель вкладок
     */
    public void initModel(HashMap<String, Tab> domain, TabBar tabBar)
    {
        // Stored before the model is built, so getTabBar() already returns this bar once setModel
        // is called at the end.
        this.tabBar = tabBar;
        ListEditor<Tab> model = new ListEditor<Tab>(domain);
        // Row order is the iteration order of the keys of domain, and the same list fixes the
        // order of both the original and the current state.
        ArrayList<String> order = new ArrayList<String>(domain.keySet());
        HashMap<String, ListEditorValue> original = new HashMap<String, ListEditorValue>();
        HashMap<String, ListEditorValue> current = new HashMap<String, ListEditorValue>();
        for (String code : order)
        {
            // Исходное и текущее состояния получают отдельные модели значений
            original.put(code, tabRuntimeInjector.createValueModel(domain.get(code)));
            // Editing a value in the current state must not change the original state, so the two
            // maps must never share a value model.
            current.put(code, tabRuntimeInjector.createValueModel(domain.get(code)));
        }
        // With an empty domain there are no rows, so the first and last flags are skipped. A
        // single tab is both first and last.
        if (!order.isEmpty())
        {
            original.get(order.get(0)).setFirst(true);
            original.get(order.get(order.size() - 1)).setLast(true);
            current.get(order.get(0)).setFirst(true);
            current.get(order.get(order.size() - 1)).setLast(true);
        }
        // Each state gets its own copy of the order, so reordering rows in the current state
        // leaves the original order as it was.
        model.setOriginal(new ListEditorData(original, new ArrayList<String>(order)));
        model.setCurrent(new ListEditorData(current, new ArrayList<String>(order)));
        setModel(model);
    }
}
