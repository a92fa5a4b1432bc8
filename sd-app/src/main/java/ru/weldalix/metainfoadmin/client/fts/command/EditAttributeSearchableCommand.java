/*
 * Command for editing an attribute's full-text search settings. It overrides the hooks of the
 * generic presenter command: the edit icon and image code, a check on when editing is allowed, and
 * the form presenter that is obtained from the injector. The presenter's result type is MetaClass,
 * while this command's own callback carries SearchSetting values.
 */
package ru.weldalix.metainfoadmin.client.fts.command;

import com.google.gwt.resources.client.ImageResource;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.core.client.common.command.CommandParam;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.SearchSetting;
import ru.weldalix.metainfoadmin.client.fts.FtsAdminGinjector;

public class EditAttributeSearchableCommand extends PresenterCommandImpl<SearchSetting, SearchSetting, MetaClass>
{
    @Inject
    WidgetResources widgetResources;

    @Inject
    FtsAdminGinjector injector;

    @Inject
    public EditAttributeSearchableCommand(@Assisted CommandParam<SearchSetting, SearchSetting> param)
    {
        super(param);
    }

    @Override
    public ImageResource getIcon()
    {
        return widgetResources.editIcon();
    }

    @Override
    public boolean isPossible(Object input)
    {
        // The input must be a SearchSetting; any other object fails the cast with a
        // ClassCastException.
        SearchSetting ss = (SearchSetting)input;
        ClassFqn fqn = ss.getMetaclass();
        ClassFqn declaredMetaClass = ss.getDeclaredMetaClass();
        // Editing is allowed on any class. On a type, it is allowed only when the attribute is
        // declared on that same metaclass, so an inherited attribute is not editable there.
        return fqn.isClass() || fqn.equals(declaredMetaClass);
    }

    @Override
    public void onExecute(MetaClass result, CallbackDecorator<SearchSetting, SearchSetting> callback)
    {
        // The MetaClass result from the form is not passed on; the callback always receives
        // success with null.
        callback.onSuccess(null);
    }
    
    @Override
    protected String getMultiImageCode()
    {
        return "edit";
    }

    @Override
    protected CallbackPresenter<SearchSetting, MetaClass> getPresenter(SearchSetting value)
    {
        // The value is ignored, and each call asks the injector for the edit form presenter.
        return injector.editAttributeSearchebleFormPresenter();
    }

}
