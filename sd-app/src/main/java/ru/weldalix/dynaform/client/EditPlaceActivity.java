/*
 * Opens an object's edit form as a full page and returns to where the user came from once editing
 * ends. The inner async provider reads the current place, loads the object and form through the
 * inherited initialisation, and waits for the ready state. It then builds a dynamic context and an
 * edit-form handler and wraps the resulting form presenter in a main-content presenter with a back
 * button. The handler's end callback decides the next place. The shared fields place, obj,
 * content, permissions and ctx must be filled in that order before the presenter is created.
 */
package ru.weldalix.dynaform.client;

import com.google.common.collect.Lists;
import com.google.gwt.inject.client.AsyncProvider;
import com.google.gwt.user.client.History;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.inject.Provider;

import javax.inject.Inject;

import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.core.client.MainContentPresenter;
import ru.weldalix.core.client.UserPlace;
import ru.weldalix.core.client.activity.IDtObjectPlace;
import ru.weldalix.core.client.content.Context;
import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.shared.HasReadyState;
import ru.weldalix.core.shared.criteria.DtoCriteria;
import ru.weldalix.core.shared.dispatch.GetDtObjectListForEditFormAction;
import ru.weldalix.core.shared.dispatch.GetDtObjectListResponse;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.dynaform.client.content.FormContentPresenter;
import ru.weldalix.dynaform.client.toolbar.edit.EditFormHandler;
import ru.weldalix.dynaform.client.toolbar.edit.EditFormHandlerProvider;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.ActionTool;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.Form;

/**
 * Страница "редактирование объекта" - используется как целевая для операции редактирования
 */
public class EditPlaceActivity extends DynaformObjectPlaceActivity<MainContentPresenter>
{
    /**
     * Провайдер обработчиков формы редактирования
     */
    @Inject
    private EditFormHandlerProvider editFormHandlerProvider;
    /**
     * Провайдер презентера инлайновой формы
     */
    @Inject
    private Provider<MainContentPresenter> inlineFormPresenterProvider;

    /**
     * Holds the dynamic context created in createPresenter, so that the nested action-tool context
     * can hand it out later as its parent context.
     */
    private class EditPlacePresenterAsyncProvider extends ObjectPlacePresenterAsyncProvider<Form>
    {
        private DefaultDynaContext ctx;

        /**
         * Колбэк инициализации, берущий объект из ответа на запрос списка объектов для формы редактирования
         */
        private class InitContentAndObjectEditCallback extends InitContentAndObjectCallback
        {
            @Override
            protected DtObject getObject(BatchResult value)
            {
                // Takes the result at index 1 of the batch as the list response for the edit form,
                // then uses the first object of that list; the list must hold at least one object.
                return value.getResult(1, GetDtObjectListResponse.class).getObjects().get(0);
            }
        }

        @Override
        public void get(final AsyncCallback<? super MainContentPresenter> callback)
        {
            // Only the synchronous steps are guarded here: a place that is not an IDtObjectPlace,
            // or a failure inside initWindowAndObject, ends in callback.onFailure, while errors
            // raised later inside onReady are not caught by this block.
            try
            {
                // Получаем параметры UUID'а и кода формы из Place'а
                place = (IDtObjectPlace)placeController.getWhere();
                initWindowAndObject();
                
                // Presenter creation is deferred until the ready state fires, because
                // createPresenter reads obj, content and permissions, which the initialisation
                // callback fills in asynchronously.
                readyState.ready(new HasReadyState.ReadyCallback(this)
                {
                    @Override
                    public void onReady()
                    {
                        createPresenter(callback);
                    }
                });
            }
            catch (Exception ex)
            {
                callback.onFailure(ex);
            }
        }

        @Override
        protected Action<?> createGetObjectAction(String objectUUID)
        {
            // The criteria hold just the one UUID from the place, and the form code travels with
            // it so the server answers with objects prepared for this edit form.
            return new GetDtObjectListForEditFormAction(new DtoCriteria(Lists.newArrayList(objectUUID)), getFormCode());
        }

        @Override
        protected String getFormCode()
        {
            return "editForm";
        }

        @Override
        protected BasicCallback<BatchResult> getInitWindowAndObjectCallback()
        {
            return new InitContentAndObjectEditCallback();
        }

        private void createPresenter(final AsyncCallback<? super MainContentPresenter> callback)
        {
            final MetaClass metaClass = metainfoServiceSync.getMetaClass(obj.getMetainfo());
            // The context must exist before the EditPlaceActionToolContext below is used, since
            // that context returns ctx as its parent; the synchronisation keeps the context in
            // step with this provider's state.
            ctx = new DefaultDynaContext(metaClass, obj, permissions);
            ctx.registerSynchronization(new ContextStateSynchronization(this, state));
            final ActionToolContext context = new EditPlaceActionToolContext();
            // The handler receives the object title and true; the form it builds is delivered
            // through the second callback below, not returned.
            EditFormHandler handler = editFormHandlerProvider.get(context, obj.getTitle(), true);
            handler.setEndCallback(new BasicCallback<DtObject>()
            {
                @Override
                protected void handleSuccess(DtObject value)
                {
                    // When the place carries no object, editing ends on the card of the object the
                    // callback returns, or on the card of the edited object if the callback gives
                    // null; otherwise the browser history goes back one step.
                    if (null == place.getObject())
                    {
                        if (null == value)
                        {
                            placeController.goTo(new UserPlace(obj.getUUID()));
                        }
                        else
                        {
                            placeController.goTo(new UserPlace(value));
                        }
                    }
                    else
                    {
                        History.back();
                    }
                }
            });


            handler.handleSuccess(content, new BasicCallback<FormContentPresenter>()
            {
                @Override
                protected void handleSuccess(FormContentPresenter presenter)
                {
                    // A new inline presenter is taken from the provider on every call, and the
                    // form presenter is set into it before the caption, back button and success
                    // callback.
                    MainContentPresenter inlineFormPresenter = inlineFormPresenterProvider.get();
                    inlineFormPresenter.setContentPresenter(presenter);
                    // The caption joins the object title and the form caption in the current
                    // locale, e.g. title "Task 5" and caption "Editing" give "Task 5 / Editing".
                    inlineFormPresenter.setCaption(obj.getTitle() + " / "
                            + metainfoUtils.getLocalizedValue(content.getCaption()));

                    // The form presenter gets the inline presenter as its caption target, so later
                    // caption changes from the form land in the page header.
                    presenter.setCaptionTarget(inlineFormPresenter);

                    createBackButton(inlineFormPresenter.getDisplay());
                    callback.onSuccess(inlineFormPresenter);
                }
            });
        }

        private class EditPlaceActionToolContext implements ActionToolContext
        {

            @Override
            public <T extends Content> T getParentContent()
            {
                return null;
            }

            @Override
            public <T extends ActionTool> T getActionTool()
            {
                return null;
            }

            @Override
            public <T extends Context> T getParentContext()
            {
                // Unchecked cast of the DefaultDynaContext to whatever Context type the caller
                // expects; the value is null if asked for before createPresenter has assigned ctx.
                return (T)ctx;
            }

            @Override
            public Presenter getActionToolPresenter()
            {
                return null;
            }

            @Override
            public String getAction()
            {
                return null;
            }

            @Override
            public boolean hasPermission(String permission)
            {
                // Every permission check made through this context passes; the other members
                // return null because the page has no parent content, tool or action.
                return true;
            }

        }
    }

    @Override
    protected AsyncProvider<MainContentPresenter> getProvider()
    {
        // A fresh provider is made on each call, so the place, object and context of one edit page
        // are never shared with another.
        return new EditPlacePresenterAsyncProvider();
    }

}
