package ru.weldalix.metainfo.server.spi.dispatch;

import com.google.common.collect.Collections2;
import com.google.common.collect.Sets;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import net.customware.gwt.dispatch.server.TransactionalActionHandler;
import net.customware.gwt.dispatch.shared.Action;
import net.customware.gwt.dispatch.shared.Result;

import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.NoSuchMessageException;

import ru.weldalix.admin.server.log.MetaClassLogService;
import ru.weldalix.commons.server.utils.StringUtilities;
import ru.weldalix.core.server.autorize.AdminChecker;
import ru.weldalix.core.server.common.AttributeGroupService;
import ru.weldalix.core.server.util.MessageFacade;
import ru.weldalix.metainfo.server.ClassMetainfoServiceException;
import ru.weldalix.metainfo.server.spi.MetainfoModification;
import ru.weldalix.metainfo.server.spi.MetainfoServiceBean;
import ru.weldalix.metainfo.server.spi.UIValidator;
import ru.weldalix.metainfo.server.spi.elements.MetaClassImpl;
import ru.weldalix.metainfo.server.spi.listeners.SaveUIEvent;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.dispatch2.ISaveUIAction;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.LocalizedString;
import ru.weldalix.metainfo.shared.ui.Tool;

/**
 * Базовый класс для {@link SaveUIActionHandler}.<br>
 * Идея заключается в том, что бы повторно использовать метод {@link #saveUI(ISaveUIAction)} в других
 * {@link TransactionalActionHandler}
 */
public abstract class SaveUIActionHandlerBase<A extends Action<R>, R extends Result>
        extends
            TransactionalActionHandler<A, R>
{
	
	//Токены языков 
	public static final String RU = "ru";
	public static final String EN = "en";	
    /**
     * The prefix is put in front of the first caption value to build a message key, for example
     * "ToolTitle." + "save" gives "ToolTitle.save".
     */
    public static final String TIILE_CODE_PREFIX = "ToolTitle.";
    @Inject
    MetainfoServiceBean metainfoService;
    
    @Inject
    UIValidator uiValidator;

    @Inject
    private MetainfoModification metainfoModification;

    @Inject
    private AttributeGroupService attributeGroupService;
    
    @Inject
    ApplicationEventPublisher eventPublisher;
    
    @Inject
    private MetaClassLogService log;
    
    @Inject
	MessageFacade messages;

    protected SaveUIActionHandlerBase(Class<A> actionType)
    {
        super(actionType);
    }

    /**
     * Сохраняем форму
     * 
     * @param action
     */
    protected void saveUI(ISaveUIAction action)
    {
    	// setLocalisedTitles changes the captions of the content before it is validated and saved.
    	AdminChecker.check();
        metainfoModification.modify();
        ClassFqn fqn = action.getFqn();
        Content content = action.getUi();
        setLocalisedTitles(content);

        //проверка данных формы типа Content по метаклассу
        MetaClassImpl metaClass = metainfoService.getMetaClass(fqn);
        uiValidator.validate(metaClass, content);

        //Вызов метода before-save на сервере
        if ("__window__".equals(action.getCode()))
        {
            beforeSave(fqn, content);
        }

        log.saveUI(metaClass, action.getCode());
        metainfoService.setUIForm(fqn, action.getCode(), content, true, false);

        attributeGroupService.updateVisibleAttrGroupsOnForm(fqn);
    }

    /**
     * Публикует событие {@link SaveUIEvent} перед сохранением формы;
     * если событие отменено, выбрасывает исключение с его сообщениями.
     */
    private void beforeSave(ClassFqn fqn, Content content)
    {
        //событие
        SaveUIEvent saveEvent = new SaveUIEvent(fqn, content);

        //обработчик
        eventPublisher.publishEvent(saveEvent);
        if (saveEvent.isCanceled())
        {
            // A cancelled event stops the save, and the listeners' messages are joined with line
            // breaks.
            throw new ClassMetainfoServiceException(StringUtilities.join(saveEvent.getMessages(), "\n"));
        }
    }
    
    /**
     * Despite the name, this only finds the "titleCode" entry; removing it is left to the caller.
     */
    private LocalizedString removeTitleCodeCaption(List<LocalizedString> caption)
    {
    	for(LocalizedString localizedString : caption)
        {
        	if("titleCode".equals(localizedString.getLang()))
        	{
        		return localizedString;
        	}
        }
    	return null;
    }
    
    /**
     * Метод рекурсивно проходит по всем компонентам типа Tool для выставления 
     * заголовков кнопок в тегах LocalizedString.
     * @param content
     */
    private void setLocalisedTitles(Content content)
    {
        Collection<Content> childs = content.getChilds();
        if (childs != null)
        {
            for (Content child : childs)
            {
                if (child instanceof Tool)
                {
                    setToolTitle((Tool)child);
                }
                // Recursion also reaches tools nested inside other tools.
                setLocalisedTitles(child);
            }
        }
    }

    private void setToolTitle(Tool tool)
    {
    	if(tool.getCaption().isEmpty())
    	{
    		return;
    	}
    	
    	LocalizedString titleCodeStr = removeTitleCodeCaption(tool.getCaption());
    	if(titleCodeStr == null)
    	{
    		return;
    	}
		// The key comes from the first caption entry, read before the marker is removed, so it
		// depends on the order of the captions.
		String titleCode = TIILE_CODE_PREFIX + tool.getCaption().iterator().next().getValue();
		tool.getCaption().remove(titleCodeStr);
    	
    	Set<String> languages = Sets.newHashSet(Collections2.transform(tool.getCaption(),
				LocalizedString.LANG_EXTRACTOR));
    	
		if(!languages.contains(RU))
    	{
    		// A missing Russian caption is always filled from the message bundle.
    		tool.getCaption().add(new LocalizedString(RU, messages.getMessage(titleCode, new Locale(RU))));
    	}
    	
    	//Если в теге не заявлен заголовок для английского языка, то этот заголовок не должен попасть в базу данных,
    	//для этого проверяется наличие в бандле заголока на английском языке
    	try
    	{
	    	if(!languages.contains(EN))
	    	{
	    		// getMessageUnsafe throws when there is no English message, so no English caption
	    		// is added in that case.
	    		tool.getCaption().add(new LocalizedString(EN, messages.getMessageUnsafe(titleCode, new Locale(EN))));
	    	}
    	} 
    	catch(NoSuchMessageException e)
    	{
    		//Ничого не делаем, если такого свойства нет в бандле продолжаем работу как ни в чем не бывало
    	}
    }    
}
