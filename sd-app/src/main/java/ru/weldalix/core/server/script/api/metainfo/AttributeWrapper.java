/*
 * Read-only script view of a metainfo Attribute. Most getters forward to the attribute, and
 * related objects come back through their wrapper classes' WRAPPER functions: metaclasses, type,
 * presentations and default-value script info. getDefaultValue is the one computed value. It
 * resolves the stored default through ResolverUtils and converts it for scripts with
 * ScriptDtOHelper, both fetched lazily from the Spring context.
 */
package ru.weldalix.core.server.script.api.metainfo;

import com.google.common.base.Function;

import ru.weldalix.core.server.SpringContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverContext;
import ru.weldalix.core.server.attrdescription.resolvers.ResolverUtils;
import ru.weldalix.core.server.script.spi.ScriptDtOHelper;
import ru.weldalix.metainfo.shared.elements.Attribute;

/**
 * Обертка-реализация Attribute
 *
 */
public class AttributeWrapper implements IAttributeWrapper
{
	/**
	 * MetaClassWrapper and AttributeGroupWrapper use this null-safe adapter to wrap attribute
	 * collections.
	 */
	public static final Function<Attribute, IAttributeWrapper> WRAPPER = new Function<Attribute, IAttributeWrapper>()
	{
		@Override
		public AttributeWrapper apply(Attribute input)
		{
			return null == input ? null : new AttributeWrapper(input);
		}
	};

	/**
	 * These fields are static and filled on first use, so every instance shares the beans looked
	 * up by ensureInitialized.
	 */
	private static ScriptDtOHelper scriptDtOHelper;
	private static ResolverUtils resolver;

	private final Attribute attribute;

	public AttributeWrapper(Attribute attribute)
	{
		this.attribute = attribute;
	}

	public String getCode()
	{
		return attribute.getCode();
	}

	public IMetaClassWrapper getDeclaredMetaClass()
	{
		// The attribute holds only the declaring metaclass's FQN, which FQN_WRAPPER looks up in
		// MetainfoService.
		return MetaClassWrapper.FQN_WRAPPER.apply(attribute.getDeclaredMetaClass());
	}

	public <T> T getDefaultValue()
	{
		// Both helpers start as null, so this must run before either is used. The raw default goes
		// with its attribute into a ResolverContext, and the resolved value is then wrapped for
		// script use. T is chosen by the caller and not checked here.
		ensureInitialized();
		return scriptDtOHelper.wrap(resolver.resolv(new ResolverContext(attribute, attribute.getDefaultValue())));
	}

	public String getDescription()
	{
		return attribute.getDescription();
	}

	@Override
	public PresentationWrapper getEditPresentation()
	{
		return PresentationWrapper.WRAPPER.apply(attribute.getEditPresentation());
	}

	public boolean getHasDefaultValue()
	{
		return attribute.getHasDefaultValue();
	}

	@Override
	public MetaClassWrapper getMetaClass()
	{
		// This wraps the MetaClass object the attribute holds directly, whereas
		// getDeclaredMetaClass resolves an FQN.
		return MetaClassWrapper.WRAPPER.apply(attribute.getMetaClass());
	}

	public IScriptInfoWrapper getScriptForDefaultInfo()
	{
		return ScriptInfoWrapper.WRAPPER.apply(attribute.getScriptForDefaultInfo());
	}

	public String getSearchAlias()
	{
		return attribute.getSearchAlias();
	}

	public String getSearchAnalyzer()
	{
		return attribute.getSearchAnalyzer();
	}

	public Float getSearchBoost()
	{
		return attribute.getSearchBoost();
	}

	public String getTitle()
	{
		return attribute.getTitle();
	}

	@Override
	public AttributeTypeWrapper getType()
	{
		return AttributeTypeWrapper.WRAPPER.apply(attribute.getType());
	}

	@Override
	public PresentationWrapper getViewPresentation()
	{
		return PresentationWrapper.WRAPPER.apply(attribute.getViewPresentation());
	}

	public Boolean isComputable()
	{
		return attribute.isComputable();
	}

	public Boolean isEditable()
	{
		return attribute.isEditable();
	}

	public Boolean isExtendedSearchableForLicensed()
	{
		return attribute.isExtendedSearchableForLicensed();
	}

	public Boolean isExtendedSearchableForNotLicensed()
	{
		return attribute.isExtendedSearchableForNotLicensed();
	}

	public Boolean isFilteredByScript()
	{
		return attribute.isFilteredByScript();
	}

	public boolean isHardcoded()
	{
		return attribute.isHardcoded();
	}

	public boolean isOverrided()
	{
		return attribute.isOverrided();
	}

	public Boolean isRequired()
	{
		return attribute.isRequired();
	}

	public Boolean isSimpleSearchableForLicensed()
	{
		return attribute.isSimpleSearchableForLicensed();
	}

	public Boolean isSimpleSearchableForNotLicensed()
	{
		return attribute.isSimpleSearchableForNotLicensed();
	}

    public Boolean isSystemEditable()
    {
        return attribute.isSystemEditable();
    }

    public Boolean isUnique()
    {
        return attribute.isUnique();
    }

    public Boolean isWithDefaultValue()
    {
        return attribute.isWithDefaultValue();
    }

    /**
     * Each helper is fetched only while its field is still null, and later calls reuse the static
     * field.
     */
    private void ensureInitialized()
	{
		if (null == resolver)
		{
			resolver = SpringContext.getInstance().getBean(ResolverUtils.class);
		}
		if (null == scriptDtOHelper)
		{
			scriptDtOHelper = SpringContext.getInstance().getBean(ScriptDtOHelper.class);
		}
	}

	@Override
	public String toString()
	{
		return "Attribute '" + getTitle() + "' (Metaclass: '" + getMetaClass() + "', Code: '" + getCode() + "')";
	}

}
