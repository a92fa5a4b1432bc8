/*
 * Opens the tab list editor for a tab bar. Each execute takes an EditTabListPresenter from the
 * provider and copies the bar's tabs into an ordered map keyed by UUID. It hands that map, the bar
 * and the UI context to the model presenter, then binds, fills and shows the presenter. The
 * command parameter must be a TabContentCommandParam whose value is a TabBar, because the context,
 * the layout and the tab bar itself are all obtained through casts.
 */
package ru.weldalix.metainfoadmin.client.common.content.tabbar.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Provider;

import ru.weldalix.commons.shared.utils.Pair;
import ru.weldalix.core.client.common.command.BaseCommandImpl;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.forms.FormDisplay;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Layout;
import ru.weldalix.metainfo.shared.ui.Tab;
import ru.weldalix.metainfo.shared.ui.TabBar;
import ru.weldalix.metainfoadmin.client.common.content.commands.TabContentCommandParam;
import ru.weldalix.metainfoadmin.client.common.content.tabbar.EditTabListPresenter;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

public class EditTabListCommand extends BaseCommandImpl<FlowContent, Pair<List<Tab>, BasicPresenter<FormDisplay>>>
{
    @Inject
    MetainfoUtils metainfoUtils;
    @Inject
    WidgetResources resources;

    /**
     * Asked once per execute for the presenter to open.
     */
    Provider<EditTabListPresenter> editTabListPresenterProvider;

    @Inject
    public EditTabListCommand(@Assisted TabContentCommandParam<FlowContent, Pair<List<Tab>, BasicPresenter<FormDisplay>>> parameter,
            Provider<EditTabListPresenter> editTabListPresenterProvider)
    {
        super(parameter);
        this.editTabListPresenterProvider = editTabListPresenterProvider;
    }

    @Override
    public void execute(CommandParam<FlowContent, Pair<List<Tab>, BasicPresenter<FormDisplay>>> parameter)
    {
        EditTabListPresenter editTabListPresenter = editTabListPresenterProvider.get();
        editTabListPresenter.setRefreshCallback(parameter.getCallbackSafe());
        // LinkedHashMap keeps the tab bar's order; a repeated UUID keeps its first position but
        // takes the later tab.
        HashMap<String, Tab> domain = new LinkedHashMap<String, Tab>();
        // Fails with a ClassCastException if the content is not a TabBar.
        TabBar tabBar = (TabBar) parameter.getValue();
        for (Tab tab : tabBar.getTab())
        {
            domain.put(tab.getUuid(), tab);
        }
        // The context goes in before the model, and both go in before bind, so the presenter is
        // bound to a filled model.
        editTabListPresenter.getModelPresenter().init(getContext());
        editTabListPresenter.getModelPresenter().initModel(domain, tabBar);
        editTabListPresenter.bind();
        // Строки таблицы заполняются при обновлении, как в других редакторах списка
        editTabListPresenter.refreshDisplay();
        editTabListPresenter.getDisplay().setFixed(false);
        editTabListPresenter.getDisplay().display();
    }

    /**
     * @return контекст ui
     */
    public UIContext getContext()
    {
        // The constructor takes a TabContentCommandParam, which this cast relies on.
        TabContentCommandParam<FlowContent, Pair<List<Tab>, BasicPresenter<FormDisplay>>> param = (TabContentCommandParam<FlowContent, Pair<List<Tab>, BasicPresenter<FormDisplay>>>) this.param;
        return param.getContext();
    }

    @Override
    public ImageResource getIcon()
    {
        return resources.addIcon();
    }

    /**
     * @return лэйаут
     */
    public Layout getLayout()
    {
        // Uses the same cast as getContext.
        TabContentCommandParam<FlowContent, Pair<List<Tab>, BasicPresenter<FormDisplay>>> param = (TabContentCommandParam<FlowContent, Pair<List<Tab>, BasicPresenter<FormDisplay>>>) this.param;
        return param.getLayout();
    }

    @Override
    protected String getMultiImageCode()
    {
        // A fixed image code, unlike the row commands, which pick theirs through EditTabListUtils.
        return "edit";
    }
}
