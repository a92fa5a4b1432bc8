package ru.weldalix.metainfoadmin.client.attributes;

import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.MetaClass;

/**
 * Блок основной информации о классе: название, код, родитель и описание
 */
public class InfoPresenter extends BasicPresenter<InfoDisplay>
{
    @Inject
    CommonMessages cmessages;
    @Inject
    MetainfoServiceAsync metainfoService;

    @Inject
    @Named("text")
    HasProperties.Property<String> title;
    @Inject
    @Named("text")
    HasProperties.Property<String> code;
    @Inject
    @Named("text")
    HasProperties.Property<String> parent;
    @Inject
    @Named("text")
    HasProperties.Property<String> description;

    private MetaClass metaClass;

    @Inject
    public InfoPresenter(InfoDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Задает класс до bind
     */
    public void init(MetaClass metaClass)
    {
        this.metaClass = metaClass;
    }

    @Override
    public void refreshDisplay()
    {
        if (null == metaClass)
        {
            return;
        }
        title.setValue(metaClass.getTitle());
        code.setValue(metaClass.getFqn().toString());
        description.setValue(metaClass.getDescription());
        final ClassFqn parentFqn = metaClass.getParent();
        if (null == parentFqn)
        {
            parent.setValue("");
            return;
        }
        metainfoService.getMetaClass(parentFqn, new BasicCallback<MetaClass>(getDisplay())
        {
            @Override
            protected void handleSuccess(MetaClass value)
            {
                // Ответ мог прийти после смены класса; устаревший результат не показывается
                if (null != metaClass && parentFqn.equals(metaClass.getParent()))
                {
                    parent.setValue(value.getTitle());
                }
            }
        });
    }

    /**
     * Сменить класс и перерисовать блок
     */
    public void setMetaClass(MetaClass metaClass)
    {
        this.metaClass = metaClass;
        refreshDisplay();
    }

    @Override
    protected void onBind()
    {
        getDisplay().setTitle(cmessages.properties());
        title.setCaption(cmessages.title());
        code.setCaption(cmessages.code());
        parent.setCaption(cmessages.parent());
        description.setCaption(cmessages.description());
        getDisplay().add(title);
        getDisplay().add(code);
        getDisplay().add(parent);
        getDisplay().add(description);
        DebugIdBuilder.ensureDebugId(title, "title");
        DebugIdBuilder.ensureDebugId(code, "code");
        DebugIdBuilder.ensureDebugId(parent, "parent");
        DebugIdBuilder.ensureDebugId(description, "description");
        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {
        getDisplay().clearProperties();
    }
}
