/*
 * Copies an existing class or type under a new code. init stores the source metaclass and
 * callback. onBind sets the caption, warns about back-link attributes when the source is a class,
 * builds the fields from the source, registers the code validator and shows the dialog. doSave
 * builds the new fqn: for a type, it keeps the source's class id with the new case code; for a
 * class, it uses the code alone. It then calls copyMetaclass; on success it unbinds, calls the
 * callback and fires a MetainfoUpdatedEvent.
 */
package ru.weldalix.metainfoadmin.client.forms;

import com.google.common.base.Joiner;
import com.google.common.collect.FluentIterable;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.shared.ITitled;
import ru.weldalix.metainfo.client.events.MetainfoUpdatedEvent;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.filters.AttributeFilters;

/**
 * Диалог копирования класса/типа.<br><br>
 *
 */
public class CopyMetaclassDialogPresenter extends AbstractMetaclassDialogPresenter
{
    MetaClass fromMetaclass;

    /**
     * This caps how many back-link attribute titles are named in the warning.
     */
    private final static int MAX_NUMBER_ATTRIBURES = 3;
    
    /**
     * Конструктор
     * 
     * @param display диалог ввода
     * @param eventBus шина событий
     * @param messages сообщения для Dialoge
     */
    @Inject
    public CopyMetaclassDialogPresenter(PropertyDialogDisplay display,
            EventBus eventBus,
            DialogMessages messages)
    {
        super(display, eventBus, messages);
    }
    
    /**
     * Инициализация диалога.
     * 
     * @param fromMetaclass класс/тип для копирования.
     * @param callback метод обратного вызова при окончании работы диалога
     */
    public void init(MetaClass fromMetaclass, AsyncCallback<MetaClass> callback)
    {
        super.init(callback);
        this.fromMetaclass = fromMetaclass;
    }
    
    @Override
    protected void doSave()
    {
        ClassFqn fromFqn = fromMetaclass.getFqn();
        
        ClassFqn newFqn = MetainfoUtils.isCase(fromMetaclass) ? 
            ClassFqn.parse(fromMetaclass.getFqn().getId(), codeProp.getValue()) : 
            ClassFqn.parse(codeProp.getValue());
        
        metainfoModificationService.copyMetaclass(fromFqn, newFqn, titleProp.getValue(), descriptionProp.getValue(), 
                getGenerationRules(), getMetaClassProperties(), new BasicCallback<MetaClass>(getDisplay())
                {
                    @Override
                    protected void handleSuccess(MetaClass value)
                    {
                        unbind();
                        // The callback is invoked without a null check, so init must receive a
                        // non-null one.
                        callback.onSuccess(value);
                        eventBus.fireEvent(new MetainfoUpdatedEvent(value));
                    }
                });
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected <T> T getProperty(String name)
    {
        // Property values for the form are read from the source metaclass.
        return (T)fromMetaclass.getProperties().getProperty(name);
    }
    
    @Override
    protected void onBind()
    {
        getDisplay().setCaptionText(MetainfoUtils.isCase(fromMetaclass) ? messages.copyCaseDialogCaption() : messages.copyClassDialogCaption());
        
        // The back-link warning is shown only when copying a class.
        if (fromMetaclass.getFqn().isClass())
        {
            warningBackLinksAttributes();
        }

        prepareDialog(false, fromMetaclass.getFqn().isClass(), fromMetaclass);
        
        validation.validate(codeProp, codeValidator);
        
        getDisplay().display();
    }

    /**
     * The copy dialog offers no parent-class choices.
     */
    @Override
    protected void setPossibleParentCls()
    {
    }

    /**
     * Если в исходном классе/типе есть обратные линки, то выведет предупреждение
     */
    private void warningBackLinksAttributes()
    {
        //Ищем все атрибуты типа "обратная ссылка"
        List<String> backLinkAttrs = FluentIterable.from(fromMetaclass.getAttributes())
                .filter(AttributeFilters.inTypeCodes("backBOLinks"))
                .filter(AttributeFilters.attrType(false))
                .transform(ITitled.TITLE_EXTRACTOR)
                .toList();
        
        // With no back-link attributes, no warning is added.
        if (backLinkAttrs.isEmpty())
        {
            return;
        }
        
        // Five titles are cut to the first three; two titles are kept as they are.
        List<String> trimedAttrs = backLinkAttrs.subList(0, backLinkAttrs.size() >= MAX_NUMBER_ATTRIBURES ? MAX_NUMBER_ATTRIBURES : backLinkAttrs.size());
        // For example, ["A", "B"] becomes 'A', 'B'.
        String atrs =  "'" + Joiner.on("', '").join(trimedAttrs) + "'";
        // The "etc." suffix is added only when there are more than three titles; exactly three
        // gets none.
        if (backLinkAttrs.size() > MAX_NUMBER_ATTRIBURES)
        {
            atrs = atrs + messages.etc();
        }
        
        // fromString escapes the text, so the titles are shown as plain text, not HTML.
        getDisplay().addAttentionMessage(
            SafeHtmlUtils.fromString(messages.attributesBackLinksNotCopy(fromMetaclass.getTitle(), atrs)));
    }
}
