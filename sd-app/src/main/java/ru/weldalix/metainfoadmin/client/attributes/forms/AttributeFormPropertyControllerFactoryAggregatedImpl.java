/*
 * Builds form property controllers for attribute forms where one shown property stands for a
 * choice among several others. Each registered property carries a selector that reads the current
 * form values or context and returns the code of the concrete property to use. Controllers for
 * those codes come from the factory passed to the constructor.
 */
package ru.weldalix.metainfoadmin.client.attributes.forms;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.inject.assistedinject.Assisted;

import java.util.Map;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.properties.container.ObjectForm;
import ru.weldalix.core.client.widgets.properties.container.PropertyContainerContext;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactory;
import ru.weldalix.core.client.widgets.properties.container.factory.PropertyControllerFactoryAggregatedImpl;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Специальный Фабрика, зависимая от формы.
 * Обеспечивает правильные зависимости полей
 *
 */
public class AttributeFormPropertyControllerFactoryAggregatedImpl<F extends ObjectForm> extends PropertyControllerFactoryAggregatedImpl<Attribute, F>
{
	/**
	 * Соответствие типа атрибута заданному типу привязки  
	 */
	private final static Map<String, String> typeToProperty = Maps.newHashMap();
	/**
	 * Maps an attribute type code to the target property that type needs; types absent here get no
	 * target property. For example "catalogItemSet" maps to TARGET_CATALOG, so a catalog-item-set
	 * attribute picks its target from catalogs.
	 */
	static
	{
		typeToProperty.put("aggregate", AttributeFormPropertyCode.AGGREGATE_VALUE);
		typeToProperty.put("responsible", AttributeFormPropertyCode.AGGREGATE_VALUE);
		typeToProperty.put("object", AttributeFormPropertyCode.TARGET_CLASS);
		typeToProperty.put("boLinks", AttributeFormPropertyCode.TARGET_CLASS);
		typeToProperty.put("caseList", AttributeFormPropertyCode.TARGET_CLASS);
		typeToProperty.put("catalogItem", AttributeFormPropertyCode.TARGET_CATALOG);
		typeToProperty.put("catalogItemSet", AttributeFormPropertyCode.TARGET_CATALOG);
		typeToProperty.put("backBOLinks", AttributeFormPropertyCode.DIRECT_LINK_TARGET);
		typeToProperty.put("timer", AttributeFormPropertyCode.TARGET_TIMER);
		typeToProperty.put("backTimer", AttributeFormPropertyCode.TARGET_TIMER);
	}

	private static final Function<PropertyContainerContext, String> TARGET_SELECTOR = new Function<PropertyContainerContext, String>()
	{
		@Override
		@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
		public String apply(PropertyContainerContext input)
		{
			Preconditions.checkNotNull(input);
			final String type = (String)input.getPropertyValues().getProperty(AttributeFormPropertyCode.ATTR_TYPE);
			// Checking the map first means an unknown or missing type yields the empty string
			// rather than a null code.
			if (typeToProperty.containsKey(type))
			{
				return typeToProperty.get(type);
			}

			return "";
		}
	};
	
	private static final Function<PropertyContainerContext, String> AGGREGATE_VALUE_SELECTOR = new Function<PropertyContainerContext, String>()
	{
		@Override
		@edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
		public String apply(PropertyContainerContext input)
		{
			Preconditions.checkNotNull(input);
			final Boolean computable = (Boolean)input.getPropertyValues().getProperty(AttributeFormPropertyCode.COMPUTABLE);
			// Computable attributes get no aggregate value property. Otherwise the choice depends
			// on whether the context holds an "attribute": without one the classes list is used,
			// and with one the attributes list is used.
			return computable ? ""
					: (input.getContextValues().getProperty("attribute") == null
					? AttributeFormPropertyCode.AGGREGATE_CLASSES : AttributeFormPropertyCode.AGGREGATE_ATTRIBUTES);
		}
	};
		
	
	/**
	 * Конструктор для Attribut-фабрики
	 * @param aggregatedPropertyFactory
	 */
	@Inject
	public AttributeFormPropertyControllerFactoryAggregatedImpl(@Assisted PropertyControllerFactory<Attribute, F> aggregatedPropertyFactory)
	{
		super(aggregatedPropertyFactory);
	}
	
	@Override
	protected void build()
	{
		// The target choice is nested. For "aggregate" or "responsible", TARGET resolves to
		// AGGREGATE_VALUE, and the next registration resolves that again. For example, it becomes
		// AGGREGATE_CLASSES when the attribute is not computable and no attribute is in the
		// context.
		register(AttributeFormPropertyCode.TARGET, TARGET_SELECTOR, 
				AttributeFormPropertyCode.TARGET_CLASS,
				AttributeFormPropertyCode.TARGET_CATALOG,
				AttributeFormPropertyCode.DIRECT_LINK_TARGET,
				AttributeFormPropertyCode.TARGET_TIMER,
				AttributeFormPropertyCode.AGGREGATE_VALUE
				);
		register(AttributeFormPropertyCode.AGGREGATE_VALUE, AGGREGATE_VALUE_SELECTOR, 
				 AttributeFormPropertyCode.AGGREGATE_CLASSES, AttributeFormPropertyCode.AGGREGATE_ATTRIBUTES);
	}
}
