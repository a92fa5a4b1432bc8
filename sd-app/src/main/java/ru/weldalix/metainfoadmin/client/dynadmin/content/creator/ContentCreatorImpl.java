/*
 * Base for content creators: it builds the form fields for a new content and turns their values
 * into a content object. bindProperties fixes the field order, first the subclass fields, then
 * profiles, then position. getContent builds the object in the subclass and then copies profiles
 * and position into it. getCreatedContent puts a validation gate in front and returns null when a
 * registered check fails.
 */
package ru.weldalix.metainfoadmin.client.dynadmin.content.creator;

import com.google.inject.Provider;

import java.util.Collection;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.FormPropertiesCreator;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.validation.Processor;
import ru.weldalix.core.client.validation.Validator;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.metainfo.shared.ui.FlowContent;
import ru.weldalix.metainfo.shared.ui.Position;
import ru.weldalix.metainfoadmin.client.dynadmin.ContentUtils;
import ru.weldalix.metainfoadmin.client.dynadmin.UIContext;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentCreator;
import ru.weldalix.metainfoadmin.client.dynadmin.content.ContentFormHelper;

public abstract class ContentCreatorImpl<T extends FlowContent> extends FormPropertiesCreator
        implements ContentCreator<T>
{
	@Inject
	protected Processor validation;

	@Inject
	protected ContentUtils contentUtils;

	@Inject
	protected Provider<T> contentProvider;

	@Inject
	protected ContentFormHelper helper;

	@Named("listBox")
	@Inject
	protected HasProperties.Property<String> position;

	protected HasProperties.Property<Collection<String>> profiles;

	protected UIContext context;
	protected T content;

	/**
	 * Registers the check with the shared processor and also adds the unit to this creator's form
	 * properties.
	 */
	public <R> Processor.ValidationUnit<R> addValidation(HasValueOrThrow<R> value, Validator<R> validator)
	{
		Processor.ValidationUnit<R> unit = validation.validate(value, validator);
		add(unit);
		return unit;
	}

	protected abstract T getContentInner();

	@Override
	public void afterAddProperties(PropertyDialogDisplay display)
	{

	}

	@Override
	public final void bindProperties()
	{
		// init must have set context first, because bindProfiles reads its metainfo.
		bindPropertiesInner();
		bindProfiles();
		bindPositions();
	}

	protected abstract void bindPropertiesInner();

	public void fillContent(T result)
	{
		// Replaces the profiles rather than merging them: the form selection overwrites whatever
		// the content held.
		result.getProfiles().clear();
		result.getProfiles().addAll(profiles.getValue());
		// The selected list value must be a Position constant name, or Enum.valueOf throws
		// IllegalArgumentException.
		result.setPosition(Position.valueOf(position.getValue()));
	}

	@Override
	public T getContent()
	{
		T result = getContentInner();
		fillContent(result);
		return result;
	}

     @Override
	 public final T getCreatedContent()
	{
		// A null result tells callers such as AddContentPresenter.onApply that the input is
		// invalid.
		if (validate())
		{
			return getContent();
		}
		return null;
	}

    @Override
	public void init(T content, UIContext context)
	{
		this.context = context;
		this.content = content;
	}

	@Override
	public void initDisplay()
	{
		// Do nothing
	}

	protected void bindPositions()
	{
		helper.initPosition(position);
		add(position);
	}

	protected void bindProfiles()
	{
		// Builds the profile choices for the class of the current metainfo.
		profiles = contentUtils.createProfilesProperty(context.getMetainfo().getFqn());
		DebugIdBuilder.ensureDebugId(profiles, "profiles");
		add(profiles);
	}

	protected boolean validate()
	{
		return validation.validate();
	}
}
