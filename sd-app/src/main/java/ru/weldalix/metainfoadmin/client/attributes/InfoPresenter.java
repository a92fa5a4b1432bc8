/*
 * Shows a metaclass's title, code, parent and description as four text properties, with a toolbar
 * of class commands. The class is set with init before bind or replaced later with setMetaClass.
 * refreshDisplay copies the class's fields into the properties and passes the class to the
 * toolbar. The parent title isn't on the metaclass, so it is fetched from the metainfo service by
 * the parent identifier and written when the reply arrives. onBind builds the rows and buttons on
 * each bind, and onUnbind tears them down.
 */
package ru.weldalix.metainfoadmin.client.attributes;

import com.google.common.base.Predicates;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonCode;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.elements.HasHardcoded;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite.MetaClassLitePredicates;
import ru.weldalix.metainfoadmin.client.CommonUtils;
import ru.weldalix.metainfoadmin.client.MGinjector;

/**
 * Блок основной информации о классе: название, код, родитель и описание; команды редактирования,
 * архивирования, восстановления и удаления класса
 */
public class InfoPresenter extends BasicPresenter<InfoDisplay>
{
    @Inject
    CommonMessages cmessages;
    @Inject
    MetainfoServiceAsync metainfoService;
    @Inject
    ButtonFactory buttonFactory;
    @Inject
    CommonUtils commonUtils;
    @Inject
    MGinjector.EditMetaclassDialogFactory editDialogFactory;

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

    /**
     * Field initializers run after the super constructor returns, so getDisplay already yields the
     * injected display here.
     */
    private final ToolBarDisplayMediator<MetaClass> toolBar = new ToolBarDisplayMediator<>(getDisplay().getToolBar());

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
        // With no class set, for example when bound before init, the properties keep whatever they
        // showed and no request is made.
        if (null == metaClass)
        {
            return;
        }
        // Hands the current class to the toolbar, which was given each button's filter predicates
        // in initToolBar.
        toolBar.refresh(metaClass);
        title.setValue(metaClass.getTitle());
        code.setValue(metaClass.getFqn().toString());
        description.setValue(metaClass.getDescription());
        final ClassFqn parentFqn = metaClass.getParent();
        // A root class has no parent: the field is blanked and the service isn't called.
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
        // Unlike init, this refreshes at once and may start a new parent request; an earlier reply
        // for a different parent is dropped by the check in handleSuccess.
        refreshDisplay();
    }

    @Override
    protected void onBind()
    {
        // Captions are set before the properties are added to the display, and refreshDisplay runs
        // last so the toolbar buttons exist and are bound when it hands them the class.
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
        initToolBar();
        refreshDisplay();
    }

    @Override
    protected void onUnbind()
    {
        // onBind adds the four properties on every bind, so clearing them here pairs with that and
        // keeps a rebind from stacking rows.
        getDisplay().clearProperties();
        toolBar.unbind();
    }

    /**
     * Кнопки действуют над классом, показанным в момент нажатия; системный класс не архивируется
     * и не удаляется
     */
    private void initToolBar()
    {
        addTool(ButtonCode.EDIT, cmessages.edit(), new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                editDialogFactory.create(metaClass, new BasicCallback<MetaClass>()).bind();
            }
        });
        addTool(ButtonCode.REMOVE, cmessages.remove(), new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                commonUtils.archiveClassMetainfo(metaClass, new BasicCallback<MetaClass>());
            }
        }).addPossibleFilter(Predicates.and(MetaClassLitePredicates.active(), Predicates.not(HasHardcoded.IS_HARDCODED)));
        addTool(ButtonCode.RESTORE, cmessages.restore(), new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                commonUtils.restoreClassMetainfo(metaClass, new BasicCallback<MetaClass>());
            }
        }).addPossibleFilter(MetaClassLitePredicates.removed());
        addTool(ButtonCode.DELETE, cmessages.delete(), new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                commonUtils.delClassMetainfo(metaClass, new BasicCallback<Void>());
            }
        }).addPossibleFilter(Predicates.not(HasHardcoded.IS_HARDCODED));
        toolBar.bind();
    }

    /**
     * The raw ButtonPresenter lets the returned button take the MetaClass predicates without
     * casts, and returning it lets callers chain addPossibleFilter onto the call.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private ButtonPresenter addTool(String btn, String title, ClickHandler handler)
    {
        ButtonPresenter button = buttonFactory.create(btn, title, handler);
        toolBar.add(button);
        return button;
    }
}
