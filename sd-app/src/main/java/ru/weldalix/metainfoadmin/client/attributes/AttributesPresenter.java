/*
 * Presents the attribute block of the metaclass held in the current context: title, columns,
 * header buttons and a grouped table. init must supply the context before bind, because onBind
 * reads it to set the title, build buttons and columns, and subscribe to context changes on the
 * context's event bus. Reveal and context changes both call refreshDisplay, which reloads the
 * table from the metaclass and re-evaluates the user-group buttons. The header buttons ask for
 * confirmation and then reset system or user attributes through the modification service, or open
 * the add-attribute form.
 */
package ru.weldalix.metainfoadmin.client.attributes;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Multimap;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;

import java.util.logging.Logger;

import javax.inject.Inject;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.ContextChangedEvent;
import ru.weldalix.core.client.content.ContextChangedHandler;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonPresenter;
import ru.weldalix.core.client.content.toolbar.display.buttons.ButtonToolDisplay;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.validation.ValidationMessages;
import ru.weldalix.core.client.widgets.properties.container.ObjectFormAdd;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.ResetAttributeAction;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfoadmin.client.CommonUtils;
import ru.weldalix.metainfoadmin.client.MGinjector;
import ru.weldalix.metainfoadmin.client.attributes.columns.AttributeListColumnInfoFactory;
import ru.weldalix.metainfoadmin.client.attributes.commands.AttributeCommandParam;
import ru.weldalix.metainfoadmin.client.attributes.forms.AttributePresenterFactory;

public class AttributesPresenter extends BasicPresenter<AttributesDisplay>
    implements ContextChangedHandler<Context>
{
    /**
     * Static, and created by the first constructed instance only.
     */
    private static Logger LOG;

    @Inject MetainfoUtils metainfoUtils;
    @Inject MetainfoModificationServiceAsync metainfoModificationService;
    @Inject ValidationMessages validationMessages;
    @Inject MGinjector injector;
    @Inject CommonUtils commonUtils;
    @Inject AttributesMessages messages;
    @Inject CommonMessages cmessages;
    @Inject Dialogs dialogs;
    @Inject PresentationFactories presentationFactories;
    @Inject ButtonFactory buttonFactory;
    @Inject AttributeListColumnInfoFactory columnInfoFactory;
    @Inject AttributePresenterFactory<ObjectFormAdd> addAttributePresenterFactory;

    //@formatter:off
    static final String[] COLUMNS = new String[] 
        { 
            "title", "code", "type", "editable", "required", "unique", "defaultValue" 
        };
    //@formatter:on

    Context context;
    /**
     * Presenters of the header buttons, keyed by group code. Both groups use the code "refresh",
     * so the group key is what tells them apart.
     */
    Multimap<String, ButtonPresenter<MetaClass>> buttons = CollectionUtils.newMultimap();

    @Inject
    AttributesPresenter(AttributesDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
        if (null == LOG)
            LOG = Logger.getLogger(AttributesPresenter.class.getName());
    }

    /**
     * Must be called before bind, since onBind and every refresh read this context.
     */
    public void init(Context context)
    {
        this.context = context;
    }

    // Реакция на изменение контекста
    @Override
    public void onContextChanged(ContextChangedEvent<Context> e)
    {
        // Hidden presenters skip the reload and catch up in onReveal.
        if (isRevealed)
        {
            refreshDisplay();
        }
    }

    @Override
    public void onReveal()
    {
        super.onReveal();
        refreshDisplay();
    }

    @Override
    public void refreshDisplay()
    {
        // The table is rebuilt from the context's current metaclass on every refresh.
        getDisplay().getTable().refresh(context.getMetainfo());
        getDisplay().setEditable(isEditable());

        // Only user-group buttons are re-checked against the metaclass, so the case-only reset
        // button appears or hides as the context changes.
        for (ButtonPresenter<MetaClass> p : buttons.get(AttributeList.GroupCodes.FLEX))
            p.refreshDisplay(context.getMetainfo());
    }

    @SuppressWarnings("unchecked")
    protected void bindColumns()
    {
        // One parameter object, holding only the context, is shared by the edit and delete command
        // columns.
        AttributeCommandParam param = new AttributeCommandParam(null, null, context);
        AttributeList table = getDisplay().getTable();
        // добавляем колонки
        for (String code : COLUMNS)
            table.addColumn(columnInfoFactory.create(code));
        // Command columns follow the data columns, so edit and delete sit at the row end.
        table.addColumn(columnInfoFactory.createCommandColumn("editButton", param,
            "editAttributeCommand"));
        table.addColumn(columnInfoFactory.createCommandColumn("deleteButton",
            param, "deleteAttributeCommand"));
    }

    protected void bindTitle()
    {
        // Case metaclasses get the case title, and all others get the class title.
        if (context.getMetainfo().getFqn().isCase())
            getDisplay().setAttributesBlockTitle(messages.caseAtributes());
        else
            getDisplay().setAttributesBlockTitle(messages.classAtributes());
    }

    protected boolean isEditable()
    {
        // Editing is allowed when the utility check passes for this metaclass, or whenever the
        // metaclass is abstract.
        return metainfoUtils.isPossible(context.getMetainfo(), true) || context.getMetainfo().isAbstract();
    }
    
    protected void onAddFlex()
    {
        // A new add-attribute presenter is created and bound on each click.
        addAttributePresenterFactory.create(context).bind();
    }

    @Override
    protected void onBind()
    {
        // Title, buttons and columns are set up before the handler is registered, so the first
        // refreshDisplay fills a fully configured table.
        bindTitle();
        generateButtons();
        bindColumns();
        registerHandler(context.getEventBus().addHandler(ContextChangedEvent.getType(), this));
        refreshDisplay();
    }
    
    protected void onInherit(final ResetAttributeAction.Type type)
    {
        // Results go to a basic callback tied to this display.
        metainfoModificationService.resetAttribute(context.getMetainfo(), type, new BasicCallback(getDisplay() ));
    }

    @Override
    protected void onUnbind()
    {
        // nothing to do
    }

    private void addButton(String group, String btnCode, String title, ClickHandler handler,
        final Predicate<MetaClass> filter)
    {
        ButtonPresenter<MetaClass> btn = buttonFactory.create(btnCode, title, handler);
        // The debug id prefixes the group code, for example "system-refresh" and "flex-refresh",
        // so the two reset buttons get distinct ids.
        btn.getDisplay().asWidget().ensureDebugId(group + "-" + btnCode);
        // The filter receives the metaclass when refreshDisplay runs and decides whether the
        // button is available.
        btn.addPossibleFilter(filter);
        // Registered as a child so the button presenter's lifecycle follows this presenter.
        registerChildPresenter(btn);
        // The factory's display is cast to ButtonToolDisplay. It must be of that type, or a
        // ClassCastException is thrown.
        getDisplay().addButton(group, (ButtonToolDisplay)btn.getDisplay());
        buttons.put(group, btn);
    }

    private void generateButtons()
    {
        // Resets system attributes after confirmation, and is available for every metaclass.
        addButton(AttributeList.GroupCodes.SYSTEM, "refresh", cmessages.resetSettings(), new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                dialogs.question(cmessages.confirmResetSettings(),
                    commonUtils.getConfirmResetQuestion(cmessages.ofSystemAttr(), context.getMetainfo().getFqn()),
                    new DialogCallback()
                    {
                        @Override
                        protected void onYes(Dialog dialog)
                        {
                            // The dialog is closed before the reset request is sent.
                            dialog.hide();
                            onInherit(ResetAttributeAction.Type.SYSTEM);
                        }
                    });
            }
        }, Predicates.<MetaClass>alwaysTrue());

        // Resets user attributes after confirmation, but the filter limits it to cases.
        addButton(AttributeList.GroupCodes.FLEX, "refresh", cmessages.resetSettings(), new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                dialogs.question(cmessages.confirmResetSettings(),
                    commonUtils.getConfirmResetQuestion(cmessages.ofFlexes(), context.getMetainfo().getFqn()),
                    new DialogCallback()
                    {
                        @Override
                        protected void onYes(Dialog dialog)
                        {
                            dialog.hide();
                            onInherit(ResetAttributeAction.Type.FLEX);
                        }
                    });
            }
        }, new Predicate<MetaClass>()
        {
            @Override
            public boolean apply(MetaClass input)
            {
                // Only case metaclasses pass. Classes do not.
                return input.getFqn().isCase();
            }
        });

        // Adds a user attribute, and is available for every metaclass.
        addButton(AttributeList.GroupCodes.FLEX, "add", cmessages.add(), new ClickHandler()
        {

            @Override
            public void onClick(ClickEvent event)
            {
                onAddFlex();
            }
        }, Predicates.<MetaClass>alwaysTrue());
    }

}
