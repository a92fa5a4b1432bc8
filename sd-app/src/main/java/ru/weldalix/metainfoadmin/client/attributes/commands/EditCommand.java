/*
 * Edits an attribute through a form presenter from AttributePresenterFactory, built for the
 * command's context. getPresenter ignores the attribute passed in, and the completion callback is
 * a plain BasicCallback, so onExecute does nothing with the saved MetaClass.
 */
package ru.weldalix.metainfoadmin.client.attributes.commands;

import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.assistedinject.Assisted;

import javax.inject.Inject;

import ru.weldalix.common.client.utils.CallbackDecorator;
import ru.weldalix.common.client.utils.OnStartCallback;
import ru.weldalix.core.client.common.command.PresenterCommandImpl;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.CallbackPresenter;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormEdit;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributePresenterFactory;

/**
 * Команда редактирования атрибутов
 */
public class EditCommand extends PresenterCommandImpl<Attribute, Void, MetaClass>
{
    @Inject
    AttributePresenterFactory<ObjectFormEdit> presenterFactory;
    /**
     * Captured from the param so that getPresenter can build the form for the same context the
     * command was created in.
     */
    private final Context context;

    /**
     * Конструктор.
     *
     * @param param - параметр
     */
    @Inject
    public EditCommand(@Assisted AttributeCommandParam param)
    {
        super(param);
        this.context = param.getContext();
    }

    @Override
    public ImageResource getIcon()
    {
        return WidgetResources.INSTANCE.editIcon();
    }

    @Override
    public void onExecute(MetaClass result, CallbackDecorator<Attribute, Void> callback)
    {
    // ничего не делаем
    }

    @Override
    protected AsyncCallback<MetaClass> getCallback(Presenter p, Attribute value, OnStartCallback<Void> incomeCallback)
    {
        // The presenter, the attribute and the incoming callback are all ignored, and the caller's
        // OnStartCallback is not notified from here.
        return new BasicCallback<MetaClass>();
    }

    @Override
    protected String getMultiImageCode()
    {
        // Multi-image code for this command; DelCommand uses "delete".
        return "edit";
    }

    @Override
    protected CallbackPresenter<Attribute, MetaClass> getPresenter(Attribute value)
    {
        return presenterFactory.create(context);
    }
}
