/*
 * Runs the dialog that chooses which string attribute provides the object card caption. init must
 * store the UI context before binding, because onBind reads its metaclass and root Window to fill
 * the select list. onApply writes the chosen code into the root Window and saves the UI. On
 * success it fires ChangeObjectCardCaptionEvent and unbinds. On failure it restores the old code,
 * reloads the metaclass to refill the list and shows the error.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.presenters;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.inject.Provider;

import java.util.ArrayList;

import javax.inject.Inject;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.client.widgets.select.search.hassearch.HasSearch;
import ru.weldalix.core.client.widgets.select2.single.StringSingleSelectList;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.metainfo.client.MetainfoModificationServiceAsync;
import ru.weldalix.metainfo.client.MetainfoServiceAsync;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.ui.Window;
import ru.weldalix.metainfoadmin.client.dynadmin.ChangeObjectCardCaptionEvent;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;

/**
 * Презентер диалогового окна редактирования заголовка объекта
 */
public class EditWindowCaptionPresenter extends OkCancelPresenter<PropertyDialogDisplay>
{
    @Inject
    CommonMessages cmessages;

    @Inject
    Provider<StringSingleSelectList<HasSearch>> provider;

    @Inject
    MetainfoUtils metainfoUtils;

    @Inject
    private PropertiesGinjector.PropertyCreator propertyCreator;

    @Inject
    MetainfoModificationServiceAsync metainfoModificationService;

    @Inject
    MetainfoServiceAsync metainfoService;

    /**
     * Created from the provider on each bind; onApply and the refill after a failed save use it
     * too.
     */
    private StringSingleSelectList<HasSearch> selectObjectCaptionList;

    private UIContext context;

    /** Неизменяемый список системных аттрибутов */
    private final ImmutableSet<String> SYSTEM_COMPUTABLE_STRING_ATTR = ImmutableSet.of(
            "phonesIndex",
            "password",
            "UUID",
            "wfProfile",
            "clientLinkName");

    /**
     * Фильтр для списка строковых атрибутов (которые не системные, не вычисляемые).
     */
    private final Predicate<Attribute> STRING_TYPE_FILTER = new Predicate<Attribute>()
    {

        @Override
        public boolean apply(Attribute attribute)
        {
            String code = attribute.getCode();
            // Keeps an attribute only if its code is not in the system set, it is not computable
            // and its type code is string. For example, password fails the first test even though
            // its type is string.
            return !SYSTEM_COMPUTABLE_STRING_ATTR.contains(code) && !attribute.isComputable()
                    && attribute.getType().getCode().equals("string");
        }

    };

    @Inject
    public EditWindowCaptionPresenter(PropertyDialogDisplay display, EventBus eventBus)
    {
        super(display, eventBus);
    }

    /**
     * Only stores the context; call it before binding, since onBind, onApply and fillSelectList
     * read it.
     */
    @SuppressWarnings("hiding")
    public void init(UIContext context)
    {
        this.context = context;
    }

    @Override
    public void onApply()
    {
        // The root content must be a Window, or this cast fails.
        final Window content = (Window)context.getRootContent();
        final String value = selectObjectCaptionList.getValue();
        // The old code is kept because the Window is changed before the server answers, and a
        // failed save must put it back.
        final String oldValue = content.getObjectCardCaptionAttributeCode();
        content.setObjectCardCaptionAttributeCode(value);

        metainfoModificationService.saveUI(context.getMetainfo().getFqn(), content,
                context.getCode(), new BasicCallback<Void>(getDisplay())
                {

                    @Override
                    protected void handleSuccess(Void obj)
                    {
                        // Listeners receive the new code only after a successful save; then the
                        // presenter unbinds.
                        context.getEventBus()
                                .fireEvent(new ChangeObjectCardCaptionEvent(value));
                        unbind();
                    }

                    @Override
                    protected void handleFailure(Throwable t)
                    {

                        // Reverts the in-memory Window to match the stored state.
                        content.setObjectCardCaptionAttributeCode(oldValue);

                        // Reloads the metaclass from the server and refills the list with its
                        // filtered string attributes. fillSelectList then selects the restored old
                        // code, because getCurrentCaption reads the reverted Window.
                        metainfoService.getMetaClass(context.getMetainfo().getFqn(),
                                new BasicCallback<MetaClass>()
                                {

                                    @Override
                                    public void handleSuccess(MetaClass metaClass)
                                    {

                                        ArrayList<Attribute> attributes = Lists.newArrayList(
                                                Collections2.filter(metaClass.getAttributes(), STRING_TYPE_FILTER));

                                        fillSelectList(attributes);

                                    }

                                });

                        // Runs right away, before the asynchronous metaclass reload returns.
                        getDisplay().addAttentionMessage(SafeHtmlUtils.fromString(t.getMessage()));
                    }

                });
    }

    @Override
    protected void onBind()
    {
        super.onBind();
        // Removes properties left from an earlier bind before new ones are added.
        getDisplay().clearProperties();

        getDisplay().setCaptionText(cmessages.editObjectCaption());

        selectObjectCaptionList = provider.get();
        selectObjectCaptionList.bind();

        ArrayList<Attribute> attributes = Lists.newArrayList(
                Collections2.filter(context.getMetainfo().getAttributes(), STRING_TYPE_FILTER));

        fillSelectList(attributes);

        HasProperties.Property<String> attributeCode =
                propertyCreator.create(cmessages.objectCaption(), selectObjectCaptionList);
        attributeCode.setValidationMarker(true);
        getDisplay().add(attributeCode);

        ensureDebugId();

        getDisplay().display();
    }

    /**
     * Добавляет атрибуты в список для выбора
     *
     * @param attributes - атрибуты
     */
    private void addAttrsInSelectList(ArrayList<Attribute> attributes)
    {
        for (Attribute i : attributes)
        {
            // Each item shows the attribute title and carries its code, which onApply saves as the
            // value.
            selectObjectCaptionList.addItem(i.getTitle(), i.getCode());
        }
    }

    private void ensureDebugId()
    {
        DebugIdBuilder.ensureDebugId(selectObjectCaptionList, "selectObjectCaptionList");
    }

    /**
     * Заполняет список возможных заголовков Заголовок - Значение.
     */
    private void fillSelectList(ArrayList<Attribute> attributes)
    {
        // Clearing lets the failure path call this method again without duplicating items.
        selectObjectCaptionList.clear();

        // Sorting happens before any item is added, so attributes follow the fixed entries in
        // sorted order.
        metainfoUtils.sort(attributes);

        // The no-caption entry with code without_caption always comes first.
        selectObjectCaptionList.addItem(cmessages.brackets(cmessages.noCaption()),
                "without_caption");
        // Metaclasses other than Constants.Root.FQN also get the type-and-title entry with code
        // type_name_and_title. Its label uses the title of their title attribute.
        if(!context.getMetainfo().getFqn().equals(Constants.Root.FQN))
        {
            selectObjectCaptionList.addItem(cmessages.typeTitleWithAttrTitle(
                    context.getMetainfo().getAttribute("title").getTitle()),
                    "type_name_and_title");
        }

        addAttrsInSelectList(attributes);

        // Selects the code stored in the root Window; after a failed save this is the restored old
        // code.
        selectObjectCaptionList.setValue(getCurrentCaption());
    }

    private String getCurrentCaption()
    {
        return ((Window)context.getRootContent()).getObjectCardCaptionAttributeCode();
    }
}
