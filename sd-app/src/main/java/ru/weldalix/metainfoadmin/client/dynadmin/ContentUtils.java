/*
 * Builds property widgets for the dynamic admin's content forms. createContactAttributesProperty
 * and createProfilesProperty each take a select-list property from an injected provider and return
 * it at once. They fill it later from an asynchronous dispatch call and set the content's saved
 * value only after the items are added; the profiles variant then fires ProfilesLoadedEvent.
 * fillProperties rebuilds a HasProperties container with example widgets for a list of attributes.
 * updateObjectListPresentation enables or disables object list properties depending on whether the
 * chosen attribute is computable. Dependencies come in by field and setter injection, so the
 * methods need a fully injected singleton.
 */
package ru.weldalix.metainfoadmin.client.dynadmin;

import com.google.common.base.Function;
import com.google.common.base.Functions;
import com.google.common.base.Preconditions;
import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.google.gwt.event.shared.EventBus;
import com.google.gwt.user.client.rpc.IsSerializable;
import com.google.gwt.user.client.ui.IsWidget;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import javax.annotation.Nullable;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import net.customware.gwt.dispatch.client.DispatchAsync;
import net.customware.gwt.dispatch.shared.BatchAction;
import net.customware.gwt.dispatch.shared.BatchResult;

import ru.weldalix.commons.shared.utils.CollectionUtils;
import ru.weldalix.core.client.attr.presentation.PresentationContext;
import ru.weldalix.core.client.attr.presentation.PresentationFactories;
import ru.weldalix.core.client.attr.presentation.PresentationFactoryBase;
import ru.weldalix.core.client.mvp.BasicCallback;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.properties.PropertiesGinjector;
import ru.weldalix.core.client.widgets.select2.IStringSelectList;
import ru.weldalix.core.client.widgets.select2.multi.StringMultiSelectList;
import ru.weldalix.core.shared.Constants;
import ru.weldalix.core.shared.dispatch.SimpleResult;
import ru.weldalix.metainfo.shared.ClassFqn;
import ru.weldalix.metainfo.shared.MetainfoUtils;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesFullTitleAction;
import ru.weldalix.metainfo.shared.dispatch2.GetMetaClassesResponse;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityProfilesAction;
import ru.weldalix.metainfo.shared.dispatch2.GetSecurityProfilesResponse;
import ru.weldalix.metainfo.shared.elements.Attribute;
import ru.weldalix.metainfo.shared.elements.MetaClass;
import ru.weldalix.metainfo.shared.elements.MetaClassLite;
import ru.weldalix.metainfo.shared.elements.ObjectAttributeType;
import ru.weldalix.metainfo.shared.elements.sec.Profile;
import ru.weldalix.metainfo.shared.filters.MetaClassFilters;
import ru.weldalix.metainfo.shared.ui.Content;
import ru.weldalix.metainfo.shared.ui.ObjectListBase;
import ru.weldalix.metainfo.shared.ui.SelectContacts;
import ru.weldalix.metainfoadmin.client.DialogMessages;
import ru.weldalix.metainfoadmin.client.dynadmin.content.objectlist.relobjectlist.attrseltree.AttrTreeObject;

/**
 * Содержит часто используемые утилиты для работы с контентом динамического админа
 */
@Singleton
public class ContentUtils
{
	/**
	 * Фильтр атрибутов-ссылок на сотрудников, объявленных в метаклассе (кроме участников команды).
	 */
	private static final class AttributesForContactsFilter implements Predicate<Attribute>, IsSerializable
	{
		/**
		 * Metaclass whose own attributes pass: apply rejects any attribute whose declared
		 * metaclass is not equal to this one.
		 */
		private final ClassFqn declaredCls;
		
		public AttributesForContactsFilter(ClassFqn declaredCls)
		{
			this.declaredCls = declaredCls;
		}
		
		@Override
		@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
		public boolean apply(Attribute input)
		{
			// A null input throws NullPointerException here rather than failing later on
			// getDeclaredMetaClass.
			Preconditions.checkNotNull(input);
			
			boolean attrDeclaredInMetaclass = input.getDeclaredMetaClass().equals(declaredCls);
			// The team members attribute is excluded by its fixed code "members" even when it
			// links to employees.
			boolean attrIsTeamMembers = input.getCode().equals("members");
			boolean attTypeIsLink = ru.weldalix.metainfo.shared.Constants.LINK_ATTRIBUTE_TYPES.contains(input.getType()
					.getCode());
			
			// All three conditions must hold before the type is cast to ObjectAttributeType to
			// read its related metaclass; any other attribute returns false.
			if(attrDeclaredInMetaclass && !attrIsTeamMembers && attTypeIsLink)
			{
				ClassFqn relFqn = ((ObjectAttributeType)input.getType().cast()).getRelatedMetaClass();
				// The attribute is accepted when its related class passes isSomeClass against the
				// employee FQN.
				return relFqn.isSomeClass(Constants.Employee.FQN);
			}
			return false;
		}
	}
	
	/**
	 * Функция, которая преобразует метакласс в список его атрибутов для контактов.
	 */
	private static class MetaclassAttributesExtractor implements Function<MetaClass, Collection<Attribute>>
	{
		@Override
		public Collection<Attribute> apply(MetaClass input)
		{
			// Collections2.filter returns a live filtered view over the metaclass's attributes.
			// The filter is built with this metaclass's FQN, so only attributes declared in it
			// remain.
			return Collections2.filter(input.getAttributes(), new AttributesForContactsFilter(input.getFqn()));
		}
	}
	
	/**
	 * Фабрика визуализаций атрибутов
	 */
	@Inject
	PresentationFactories presentationFactories;
	
	/**
	 * Фабрика для создания пропертей
	 */
	@Inject
	PropertiesGinjector.PropertyCreator propertyCreator;
	
	@Inject
	MetainfoUtils metainfoUtils;
	
	@Inject
	EventBus eventBus;
	
	private DialogMessages messages;
	
	private DispatchAsync dispatch;
	
	private Provider<HasProperties.Property<Collection<String>>> profilesProvider;
	
	private Provider<HasProperties.Property<Collection<String>>> contactAttributesProvider;
	
	/**
	 * Создает property для выбора дополнительных контактов.
	 * 
	 * @param content
	 *            - контент, заданные в нем дополнительные контакты. Для которых будет установлено первоначальное
	 *            значение. может быть {@code null};
	 */
	public HasProperties.Property<Collection<String>> createContactAttributesProperty(@Nullable final SelectContacts content)
	{
		// The property is returned before the server answers, so callers receive it before any
		// items are added.
		final HasProperties.Property<Collection<String>> property = contactAttributesProvider.get();
		property.setCaption(messages.additionalContacts());
		
		// Only metaclasses matching isSomeClass for the OU or team FQN are requested.
		Predicate<MetaClassLite> metaclassFilter = MetaClassFilters.or(MetaClassFilters
				.isSomeClass(Constants.OU.FQN), MetaClassFilters.isSomeClass(Constants.Team.FQN));
		// Both actions go in one batch with ROLLBACK on exception, so the metaclasses and their
		// full titles arrive in one response. The result indices read below follow this order of
		// actions.
		BatchAction action = new BatchAction(BatchAction.OnException.ROLLBACK, new GetMetaClassesAction(metaclassFilter), new GetMetaClassesFullTitleAction(metaclassFilter));
		dispatch.execute(action, new BasicCallback<BatchResult>()
		{
			@Override
			protected void handleSuccess(BatchResult value)
			{
				// Index 0 is the metaclasses result and index 1 the titles map; reordering the
				// actions in the batch would make these reads take the wrong results.
				ArrayList<MetaClass> metaclasses = value.getResult(0, GetMetaClassesResponse.class).get();
				HashMap<ClassFqn, String> titles = (HashMap<ClassFqn, String>)value.getResult(1, SimpleResult.class).get();
				// convolve combines the per-metaclass attribute collections from the extractor
				// into one list, which is then sorted before the items are added.
				List<Attribute> attrs = CollectionUtils.convolve(metaclasses, new MetaclassAttributesExtractor());
				metainfoUtils.sort(attrs);
				
				for(Attribute attr : attrs)
				{
					MetaClassLite attrMetaClass = attr.getMetaClassLite();
					// The item code joins the attribute code and the metaclass FQN string with a
					// hyphen. For example, attribute code "head" in a class whose FQN prints as
					// "ou" gives "head-ou", so equally coded attributes of different classes stay
					// distinct.
					String itemCode = attr.getCode() + "-" + attrMetaClass.getFqn().toString();
					((IStringSelectList)property.getValueWidget()).addItem(getAttrFullTitle(titles, attrMetaClass, attr), itemCode);
				}
				// The saved selection is applied after the items exist. The content's attributes
				// are turned into strings with toString so they can be compared with the item
				// codes.
				if(null != content)
				{
					property.setValue(Collections2.transform(content.getAttributes(), Functions.toStringFunction()));
				}
			}
		});
		return property;
	}

	/**
	 * Создает свойство доступных профилей.
	 * <p/>
	 * Свойство, при успешной загрузке всех данных, порождает событие {@link ProfilesLoadedEvent}.
	 * 
	 * @param fqn
	 *            - fqn класса.
	 */
	public HasProperties.Property<Collection<String>> createProfilesProperty(ClassFqn fqn)
	{
		// Delegates with a null content, so no initial value is set.
		return createProfilesProperty(fqn, null);
	}
	
	/**
	 * Создает свойство доступных профилей.
	 * <p/>
	 * Свойство, при успешной загрузке всех данных, порождает событие {@link ProfilesLoadedEvent}.
	 * 
	 * @param fqn
	 *            - fqn класса.
	 * @param content
	 *            - контент формы. Для которого будет установлено первоначальное значение. может быть {@code null};
	 */
	public HasProperties.Property<Collection<String>> createProfilesProperty(ClassFqn fqn, @Nullable final Content content)
	{
		final HasProperties.Property<Collection<String>> property = profilesProvider.get();
		property.setCaption(messages.contentProfiles());
		// The property is returned before this call completes; items, the initial value and the
		// loaded event all come later in handleSuccess.
		dispatch.execute(new GetSecurityProfilesAction(fqn), new BasicCallback<GetSecurityProfilesResponse>()
		{
			@Override
			protected void handleSuccess(GetSecurityProfilesResponse value)
			{
				List<Profile> list = value.get();
				// The profiles are sorted first, so the widget shows them in sorted order; each
				// item shows the title and stores the code.
				metainfoUtils.sort(list);
				
				StringMultiSelectList widget = (StringMultiSelectList)property.getValueWidget();
				for(Profile p : list)
				{
					widget.addItem(p.getTitle(), p.getCode());
				}

				if(null != content)
				{
					// Set after the items are added, so the saved profile codes can match existing
					// entries.
					property.setValue(content.getProfiles());
				}

                // Fired on the injected application bus, not on a context bus, and only after both
                // the items and any initial value are in place.
                eventBus.fireEvent(new ProfilesLoadedEvent());
			}
		});
		return property;
	}

	/**
	 * Создает property's для перечисленных в списке атрибутов, используя базовые визуализации и кладет их в аргумент
	 * hasProperties
	 * 
	 * @param hasProperties
	 *            - место куда кладутся создаваемые проперти
	 * @param attributes
	 *            - список атрибутов
	 * @param view
	 *            - флаг, показывающие в какой ситуации нам нужны визуализации, true - нужны просмотровые, false -
	 *            редактируемые
	 * @param requredMarker
	 *            - ставить ли маркер обязательности
	 */
	public void fillProperties(HasProperties hasProperties, List<Attribute> attributes, boolean view,
			boolean requredMarker)
	{
		// The container is cleared first, so a repeated call replaces the properties instead of
		// appending to them.
		hasProperties.clearProperties();

		for(Attribute attr : attributes)
		{
			final String viewPresentationCode = attr.getViewPresentation().getCode();
			// The view flag selects the view or edit presentation code for the factory lookup.
			final String presentationCode = view ? viewPresentationCode : attr.getEditPresentation().getCode();
			PresentationFactoryBase<?, ?, ?> factory = presentationFactories
					.getPresentationFactoryBase(presentationCode);
			final PresentationContext pc = new PresentationContext(attr);
			// The factory builds an example widget from a context that holds only the attribute.
			final IsWidget widget = factory.createExampleWidget(pc);
			
			// Wide layout needs view mode and a view presentation code listed in WIDE_ATTR_CODES;
			// in edit mode a property is never wide.
			final boolean isWide = view
					&& ru.weldalix.metainfo.shared.Constants.Presentations.WIDE_ATTR_CODES.contains(viewPresentationCode);
			final HasProperties.Property<?> property = propertyCreator.create(attr.getTitle(), widget, isWide);
			// The required marker shows only when the caller asks for markers and the attribute is
			// required.
			property.setValidationMarker(requredMarker && attr.isRequired());
			// Each property's debug id comes from the attribute code.
			DebugIdBuilder.ensureDebugId(property, attr.getCode());

			hasProperties.add(property);
		}
	}
	
	@Inject
	public void setContactAttributesProvider(@Named("multiSelectBox") Provider<HasProperties.Property<Collection<String>>> contactAttributesProvider)
	{
		this.contactAttributesProvider = contactAttributesProvider;
	}
	
	@Inject
	public void setDispatch(DispatchAsync dispatch)
	{
		this.dispatch = dispatch;
	}

	@Inject
	public void setMessages(DialogMessages messages)
	{
		this.messages = messages;
	}
	
	@Inject
	public void setProfilesProvider(
			@Named("multiSelectBox") Provider<HasProperties.Property<Collection<String>>> profilesProvider)
	{
		this.profilesProvider = profilesProvider;
	}
	
	/**
	 * Обновляет доступность свойств представления списка объектов в зависимости от выбранного атрибута
	 */
	public void updateObjectListPresentation(AttrTreeObject attrTreeObject,
			final HasProperties.PropertyRegistration<String> presentationList, final HasProperties.Property<String> formCaption)
	{
		// A null tree object counts as no selected attribute, which is treated as non-computable
		// and leaves both properties enabled.
		Attribute selectedAttribute = attrTreeObject == null ? null : attrTreeObject.getAttribute();

		// Boolean.TRUE.equals treats a null isComputable as false.
		boolean isAttributeComputable = null != selectedAttribute && Boolean.TRUE.equals(selectedAttribute.isComputable());
		presentationList.setEnabled(!isAttributeComputable);
		formCaption.setEnabled(!isAttributeComputable);

		// для вычисляемого атрибута скидываем значение, по умолчанию, потому что в свойстве уже может быть значение
		if(isAttributeComputable)
		{
			HasProperties.Property<String> property = presentationList.getProperty();
			if(property != null)
			{
				// The list presentation is reset to the DEFAULT code; a registration without a
				// property is skipped.
				property.setValue(ObjectListBase.PresentationType.DEFAULT.getCode());
			}
		}
	}
	

	/**
	 * Возвращает полное наименование атрибута с названием его метакласса
	 */
	private String getAttrFullTitle(HashMap<ClassFqn, String> titles, MetaClassLite cls, Attribute attr)
	{
		// Example: title "Head" and a titles entry "Department" for the class give "Head
		// (Department)". A missing FQN gives "Head (null)" through string concatenation.
		return attr.getTitle() + " (" + titles.get(cls.getFqn()) + ")";
	}

}
