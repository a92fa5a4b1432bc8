/*
 * Runs the "add link" toolbar action on a related-object list. execute casts the content to
 * RelObjectList, builds an AddLinkActionContext, and then opens the selection form.
 * createActionContext finds the link attribute from the first element of the list's attribute
 * chain. It intersects the types the list permits with the types the attribute permits, caches the
 * related metaclass, and puts the parent object into the context. bindFormPresenter creates the
 * form through the injected factory, binds it, wraps it, and displays it, using the list's own
 * caption when one is set.
 */
package ru.weldalix.dynaform.client.toolbar.single.addlink;

import com.google.common.collect.Collections2;
import com.google.inject.assistedinject.Assisted;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Singleton;

import ru.weldalix.core.client.content.toolbar.ActionToolContext;
import ru.weldalix.core.client.utils.FormUtils;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.core.shared.utils.CommonUtils;
import ru.weldalix.dynaform.client.DynaContext;
import ru.weldalix.dynaform.client.toolbar.single.ActionSingleExecutor;
import ru.weldalix.metainfo.client.MetainfoServiceSync;
import ru.weldalix.metainfo.client.MetainfoSyncUtils;
import ru.weldalix.metainfo.shared.AttrReference;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.RelObjectList;

/**
 * Executor для действия "Добавить связь"
 * 
 */
@Singleton
public class AddLinkActionExecutor extends ActionSingleExecutor<ToolBarActionAddLink>
{
	/** Ссылка на FormUtils */
	@Inject
	private FormUtils formUtils;
	/** Ссылка на MetainfoUtils */
	@Inject
	private MetainfoUtils metainfoUtils;
	/** Фабрика для создания формы связи объектов */
	@Inject
	private AddLinkToolBarGinModule.AddLinkFormFactory formFactory;
	/** Ссылка на MetainfoSyncUtils */
	@Inject
	private MetainfoSyncUtils metainfoSyncUtils;
	/** Ссылка на MetainfoService */
	@Inject
	private MetainfoServiceSync metainfoServiceSync;
	
	@Inject
	public AddLinkActionExecutor(@Assisted ActionToolContext context)
	{
		super(context);
	}
	
	@Override
	protected void execute(Content content, DynaContext parentContext, DtObject object)
	{
		// The cast requires the action to be placed on RelObjectList content; any other content
		// type throws ClassCastException.
		RelObjectList objectList = (RelObjectList)content;
		AddLinkActionContext actionContext = createActionContext(objectList, parentContext);
		// The context must be complete before the form is created, because the form's onBind reads
		// the related metaclass and the attribute from it.
		bindFormPresenter(objectList, actionContext);
	}
	
	/**
	 * Биндит форму и отображает её
	 * 
	 * @param objectList
	 * @param actionContext
	 */
	private void bindFormPresenter(RelObjectList objectList, AddLinkActionContext actionContext)
	{
		AddLinkFormPresenter formPresenter = formFactory.create(actionContext);
		formPresenter.bind();
		formUtils.wrapFormContent(formPresenter.getDisplay());
		// With an empty list caption, the form keeps the caption its onBind built from the related
		// class title; otherwise the localized list caption replaces it.
		if(!objectList.getFormCaption().isEmpty())
			formPresenter.setCaption(metainfoUtils.getLocalizedValue(objectList.getFormCaption()));
		formPresenter.getDisplay().display();
	}
	
	/**
	 * Готовит контекст необходимый для действия
	 * 
	 * @param content - контент (коллекция)
	 * @param context - контекст из которого действие выполнено
	 * @return
	 */
	private AddLinkActionContext createActionContext(RelObjectList content, DynaContext context)
	{
		// достаем название аттрибута из контента
		String attributeCode = content.getAttributesChain().get(0).getAttrCode();
		// Only the first chain element is used; AddLinkActionHandler enables the action only when
		// the chain holds exactly one attribute.
		Attribute attribute = context.getMetainfo().getAttribute(attributeCode);
		// создаем контекст для действия
		AddLinkActionContext actionContext = new AddLinkActionContext(context, content, attribute);
		// создаем информацию о возможных типах
		actionContext.setPossibleCases(metainfoSyncUtils.casesIntersection(getContentPermittedFqns(content),
				attribute.getType().getPermittedTypes()));
		// The object to link to comes from the new context's parent, and the assertions stop the
		// action when there is no parent or no object.
		DynaContext parentContext = actionContext.getParentContext();
		CommonUtils.assertNotNull(parentContext, "Parent context");
		DtObject object = parentContext.getObject();
		CommonUtils.assertObjectNotNull(object);
		// кэшируем связываемый класс
		actionContext.setRelatedMetaClass(
				metainfoServiceSync.getMetaClassLite(
						((ObjectAttributeType)actionContext.getAttribute().getType().cast()).getRelatedMetaClass()));
		// setObject wraps the object in a new SimpleDtObject, so the form works on that wrapper.
		actionContext.setObject(object);
		return actionContext;
	}
	
	/**
	 * Возвращает типы, разрешенные в контенте
	 *
	 * @param content
	 * @return
	 */
	private Collection<ClassFqn> getContentPermittedFqns(RelObjectList content)
	{
		// With no class set on the list, its case list is the permitted set; otherwise every
		// descendant class returned for the class is mapped to its FQN. Collections2.transform
		// returns a lazy view, so FQNs are extracted only when casesIntersection iterates it.
		if(content.getClazz() == null)
			return content.getCase();
		
		return Collections2.transform(
				metainfoServiceSync.getDescendantClasses(content.getClazz(), content.getClazz().isCase()),
				MetaClassLite.FQN_EXTRACTOR);
	}
}
