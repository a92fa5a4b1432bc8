/*
 * Base presenter for the access rights matrix editor of one metaclass. It loads the class's
 * security domain from the server, puts it into a shared AccessMatrixContext, and has a builder,
 * created from the display and context, draw the grid. Local edits of matrix values and scripts
 * collect in that context: the save button sends them to the server, cancel reloads the domain,
 * and for case classes a reset restores the parent's settings on the server. init must be called
 * before binding or revealing, because the buttons read the context and every server call uses the
 * class FQN.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.common.Dialog;
import ru.weldalix.core.client.common.DialogCallback;
import ru.weldalix.core.client.common.Dialogs;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.display.ToolBarDisplayMediator;
import ru.weldalix.core.client.content.toolbar.display.factories.ButtonFactory;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.BasicPresenter;
import ru.weldalix.core.client.mvp.SafeBasicCallback;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.settings.Settings;
import ru.weldalix.metainfo.client.AdminMetainfoServiceAsync;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfo.shared.elements.sec.SecDomain;
import ru.weldalix.metainfoadmin.client.CommonUtils;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;
import ru.weldalix.metainfoadmin.client.sec.matrix.grid.AccessMatrixBaseBuilderPresenter;

/**
 * Базовый класс для пре-презентера просмотра таблицы прав.
 */
public abstract class AccessMatrixBasePresenter<T, D extends AccessMatrixDisplayBase> extends BasicPresenter<D>
        implements
            ScriptEditedHandler
{
    @Inject
    AdminMetainfoServiceAsync metainfoService;

    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    /** Сервис с вспомогательными методами по метаинформации */
    @Inject
    protected MetainfoUtils metainfoUtils;

    /** Класс для создания кнопок тулбара */
    @Inject
    ButtonFactory buttonFactory;

    /** Локализованные сообщения */
    @Inject
    protected SecMessages messages;

    /** Локализованные сообщения общих модулей */
    @Inject
    protected CommonMessages cmessages;

    /** Форма редактирования условий */
    @Inject
    ScriptFormPresenter scriptFormPresenter;

    /** Диалоги */
    @Inject
    Dialogs dialogs;

    @Inject
    CommonUtils commonUtils;

    /**
     * Creates the grid builder in init; the builder is tied to the display and to the context
     * passed there.
     */
    @Inject
    MatrixGinModule.AccessMatrixBuilderPresenterFactory<T, D> matrixBuilderFactory;

    /** Контекст с информацией по матрице */
    @Inject
    protected AccessMatrixContext accessMatrixContext;

    ClassFqn classFqn;
    Context context;

    /**
     * Built in a field initializer, which the language runs right after the superclass constructor
     * returns, so it relies on getDisplay already returning the display at that point.
     */
    private final ToolBarDisplayMediator toolBar = new ToolBarDisplayMediator<>(
            ((AccessMatrixDisplayBase)getDisplay()).getToolBar());
    /**
     * Passed to the context on every initDomain, so it should be set before the first refresh.
     */
    private Settings applicationSettings;

    protected AccessMatrixBaseBuilderPresenter<T, D> matrixBuilder;

    public AccessMatrixBasePresenter(D display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    public AccessMatrixContext getAccessMatrixContext()
    {
        return accessMatrixContext;
    }

    /**
     * Проинициализировать презентер.
     * 
     * @param classFqn
     *            класс метаинформацию которого необходимо редактировать.
     * @param context
     *            контекст
     */
    public void init(ClassFqn classFqn, Context context)
    {
        this.classFqn = classFqn;
        this.context = context;
        // A new builder is made on every init call and replaces any previous one.
        matrixBuilder = matrixBuilderFactory.create(getDisplay(), context);
    }

    @Override
    public void onReveal()
    {
        refreshDisplay();
    }

    @Override
    public void onScriptEdited(ScriptEditedEvent event)
    {
        // The event bus is shared, so an edited script may belong to another presenter's form;
        // only events whose parent is this presenter are applied.
        if (event.getParentPresenter() != this)
        {
            return;
        }

        AccessMatrix.Key key = event.getKey();
        Script parentScript = accessMatrixContext.getParentScript(key);
        // When the edited script matches the parent's, the override is dropped so the key inherits
        // again, and the matrix value is dropped as well only if it also equals the parent's,
        // which leaves the key fully inherited. Any other script is stored as an override for the
        // key.
        if (accessMatrixContext.scriptEquals(event.getScript(), parentScript))
        {
            accessMatrixContext.getScripts().remove(event.getKey());
            if (accessMatrixContext.isMatrixValueEqualsToParent(key))
            {
                accessMatrixContext.getValues().remove(key);
            }
        }
        else
        {
            accessMatrixContext.getScripts().put(event.getKey(), event.getScript());
        }
    }

    /**
     * Получить заданный код домена доступа у сервиса и обновить его на экране.
     */
    @Override
    public void refreshDisplay()
    {
        metainfoService.getSecurityDomain(classFqn, new BasicCallback<SecDomain>(getDisplay())
        {
            @Override
            protected void handleSuccess(SecDomain domain)
            {
                // Order matters: the context and builder get the new domain before the subclass
                // hook runs.
                initDomain(domain);
                onRefreshDisplay();
            }
        });
    }

    /**
     * Задает объект для работы с глобальными настройками приложения.
     * 
     * @param applicationSettings
     *            объект настроек
     */
    public void setApplicationSettings(final Settings applicationSettings)
    {
        this.applicationSettings = applicationSettings;
    }

    protected void addButton(String image, String title, ClickHandler clickHandler)
    {
        toolBar.add(buttonFactory.create(image, title, clickHandler));
    }

    protected void bindButtons()
    {
        addButton("save", cmessages.save(), new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                onSave();
            }
        });

        addButton("erase", cmessages.cancelChanges(), new ClickHandler()
        {
            @Override
            public void onClick(ClickEvent event)
            {
                // Cancelling discards local edits by reloading the domain from the server, which
                // reinitializes the context.
                refreshDisplay();
            }
        });

        // The reset button is offered only when the edited metaclass FQN is a case.
        if (context.getMetainfo().getFqn().isCase())
        {
            addButton("refresh", cmessages.resetSettings(), new ClickHandler()
            {
                @Override
                public void onClick(ClickEvent event)
                {
                    dialogs.question(cmessages.confirmResetSettings(),
                            commonUtils.getConfirmResetQuestion(messages.ofPermissions(), classFqn),
                            new DialogCallback()
                            {
                                @Override
                                protected void onYes(Dialog dialog)
                                {
                                    // The question dialog is closed before the reset request is
                                    // sent, and the form is then rebuilt from the domain the
                                    // server returns.
                                    dialog.hide();
                                    resetToParentData();
                                }
                            });
                }
            });
        }

        // The toolbar is bound only after all buttons, including the optional reset button, have
        // been added.
        toolBar.bind();

    }

    protected void bindHandlers()
    {
    }

    protected void editScript(AccessMatrix.Key key)
    {
        // The script form receives this presenter as its parent, which is how onScriptEdited later
        // recognizes its own events.
        final Script script = accessMatrixContext.getScript(key);
        scriptFormPresenter.init(script, key, this);
        scriptFormPresenter.show();
    }

    /**
     * Установить заданный домен доступа.
     * 
     * @param domain
     *            домен доступа
     */
    protected void initDomain(SecDomain domain)
    {
        accessMatrixContext.init(domain, applicationSettings);
        matrixBuilder.init(accessMatrixContext);
    }

    @Override
    protected void onBind()
    {
        // Subscribes to ScriptEditedEvent; events from other presenters are filtered out in
        // onScriptEdited.
        registerHandler(eventBus.addHandler(ScriptEditedEvent.getType(), this));
        scriptFormPresenter.bind();

        bindButtons();
        bindHandlers();
    }

    /**
     * Метод, вызываемый после обновления данных на экране
     */
    protected void onRefreshDisplay()
    {

    }

    @Override
    protected void onUnbind()
    {
        scriptFormPresenter.unbind();
    }

    /**
     * Сбросить данные на форме к данным наследуемого класса и сохранить их на сервере
     */
    protected void resetToParentData()
    {
        metainfoService.resetSecurityDomain(classFqn, new BasicCallback<SecDomain>(getDisplay())
        {
            @Override
            protected void handleSuccess(SecDomain domain)
            {
                initDomain(domain);
                onRefreshDisplay();
            }
        });
    }

    /**
     * Сохранить изменения на сервере.
     */
    private void onSave()
    {
        // Disabled scripts are pruned from the context before its values and scripts maps are
        // sent, so they are not saved.
        accessMatrixContext.removeDisabledScripts();

        metainfoModificationService.updateAccessMatrix(classFqn, accessMatrixContext.getValues(),
                accessMatrixContext.getScripts(), new SafeBasicCallback<SecDomain>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(SecDomain value)
                    {
                        // The saved domain is stored in the context, and then refreshDisplay
                        // fetches the domain again and rebuilds the grid.
                        accessMatrixContext.setDomain(value);
                        refreshDisplay();
                    }
                });
    }
}
