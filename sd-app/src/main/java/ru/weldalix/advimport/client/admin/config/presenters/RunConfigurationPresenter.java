/*
 * Dialog presenter that launches an import. onBind builds one input field per GUI parameter of the
 * given configuration and keeps the fields in a map keyed by parameter name. onApply collects
 * their current values into MapProperties and sends them with the configuration's UUID as a
 * RunImportAction. The dialog unbinds only when the server reports success. Unlike the add and
 * edit dialogs, it extends the base dialog directly, because its fields come from the
 * configuration rather than from a fixed title and XML pair.
 */
package ru.weldalix.advimport.client.admin.config.presenters;

import com.google.common.collect.Maps;
import com.google.gwt.event.shared.EventBus;
import com.google.inject.assistedinject.Assisted;

import java.util.Map;
import java.util.Map.Entry;

import javax.annotation.CheckForNull;
import javax.inject.Inject;

import net.customware.gwt.dispatch.client.DispatchAsync;

import ru.weldalix.advimport.client.admin.AdvImportMessages;
import ru.weldalix.advimport.shared.ImportConfigContainer;
import ru.weldalix.advimport.shared.config.GuiParameter;
import ru.weldalix.advimport.shared.dispatch.RunImportAction;
import ru.weldalix.common.shared.utils.MapProperties;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.core.client.CoreGinjector;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties.Property;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.shared.common.I18nUtil;
import ru.weldalix.core.shared.dispatch.EmptyResult;

/**
 * Презентер для запуска конфигурации импорта.
 * 
 */
public class RunConfigurationPresenter extends OkCancelPresenter<PropertyDialogDisplay>
{
    @Inject
    PropertiesGinjector propertiesInjector;
    @Inject
    CoreGinjector injector;
    @Inject
    DispatchAsync service;
    @Inject
    I18nUtil i18nUtil;
    @Inject
    AdvImportMessages messages;
    @CheckForNull
    final ImportConfigContainer cnt;
    final EventBus presenterEventBus;
    /**
     * The map is rebuilt on every onBind and read by onApply, so onApply must run after onBind.
     * With a duplicate parameter name, only the last field stays in the map, although every field
     * is still added to the dialog.
     */
    Map<String, Property<?>> properties;

    @Inject
    public RunConfigurationPresenter(@Assisted ImportConfigContainer cnt, @Assisted EventBus presenterEventBus,
        PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        this.cnt = cnt;
        this.presenterEventBus = presenterEventBus;
    }

    /**
     * Возвращает сервис для выполенения запросов к серваку.
     * 
     * @return сервис
     */
    public DispatchAsync getService()
    {
        return service;
    }

    @Override
    public void onApply()
    {
        if(null == cnt)
        {
            return;
        }

        MapProperties props = new MapProperties();
        for(Entry<String, Property<?>> e : properties.entrySet())
        {
            props.setProperty(e.getKey(), e.getValue().getValue());
        }
        RunImportAction a = new RunImportAction(cnt.getUUID(), props);
        getService().execute(a, new BasicCallback<EmptyResult>(getDisplay())
        {
            @Override
            protected void handleSuccess(EmptyResult value)
            {
                RunConfigurationPresenter.this.unbind();

            }
        });
    }

    @Override
    public void refreshDisplay()
    {
        // do nothing
    }

    /**
     * Создание gui-параметра
     * 
     * @param param
     *            параметр
     * @return контрол отображения
     */
    protected Property<?> createProperty(GuiParameter param)
    {
        // Only the STRING and FILE types map to a widget; any other type throws FxException, which
        // aborts onBind for the whole dialog.
        Property<?> prop = null;
        switch(param.getType())
        {
        case STRING:
            prop = propertiesInjector.textBoxProperty();
            break;
        case FILE:
            prop = propertiesInjector.fileUploadProperty();
            break;
        default:
            throw new FxException("Unknown param type:" + param.getType());
        }
        prop.setCaption(param.getTitle());
        return prop;
    }

    @Override
    protected void onBind()
    {
        properties = Maps.newHashMap();
        if(null != cnt)
        {
            for(GuiParameter param : cnt.getParameters())
            {
                Property<?> property = createProperty(param);
                // The debug id joins the parameter name and the title's hash code: for example,
                // name "file" with a title hashing to 42 gives "file42".
                property.ensureDebugId(param.getName() + param.getTitle().hashCode());
                properties.put(param.getName(), property);
                getDisplay().add(property);
            }
        }
        // Parameter fields are added before the base onBind and display comes last, so the dialog
        // opens with all its fields present.
        super.onBind();
        if(null != cnt)
        {
            // The caption embeds the configuration's localized title and is set after the base
            // onBind.
            getDisplay().setCaptionText(messages.runCaption(i18nUtil.getLocalizedTitle(cnt)));

        }
        getDisplay().display();
    }
}
