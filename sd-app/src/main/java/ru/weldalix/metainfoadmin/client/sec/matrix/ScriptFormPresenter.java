/*
 * Dialog presenter for editing the script of one matrix cell. The caller calls init with the
 * current script, cell key and parent presenter, then show. Binding adds a single captioned script
 * property to the dialog. Apply wraps the edited text in a new Script and fires a
 * ScriptEditedEvent on the event bus before hiding, while cancel only hides, so nothing is sent.
 */
package ru.weldalix.metainfoadmin.client.sec.matrix;

import com.google.gwt.dom.client.Element;
import com.google.gwt.event.shared.EventBus;

import javax.inject.Inject;
import javax.inject.Named;

import ru.weldalix.core.client.common.CommonMessages;
import ru.weldalix.core.client.forms.OkCancelPresenter;
import ru.weldalix.core.client.forms.PropertyDialogDisplay;
import ru.weldalix.core.client.forms.TabOrderHelper;
import ru.weldalix.core.client.mvp.Presenter;
import ru.weldalix.core.client.widgets.HasProperties;
import ru.weldalix.core.shared.Script;
import ru.weldalix.core.shared.script.places.OtherCategories;
import ru.weldalix.metainfo.shared.elements.sec.AccessMatrix;
import ru.weldalix.metainfoadmin.client.sec.SecMessages;

/**
 * Форма редактирования скрипта.
 * 
 */
public class ScriptFormPresenter extends OkCancelPresenter<PropertyDialogDisplay>
{

	@Inject
	SecMessages messages;
	@Inject
	protected CommonMessages cmessages;

	@Inject
	@Named("scriptInput")
	HasProperties.Property<String> script;

	private AccessMatrix.Key key;
	private Presenter parentPresenter;

	/**
	 * Конструктор.
	 * 
	 * @param display
	 * @param eventBus
	 */
	@Inject
	public ScriptFormPresenter(PropertyDialogDisplay display, EventBus eventBus)
	{
		super(display, eventBus);
	}

	public void init(Script script, AccessMatrix.Key key, Presenter parentPresenter)
	{
		// A null script empties the field; otherwise only its body text is shown. Anything else
		// the Script object held is not carried into the new Script built on apply.
		this.script.setValue(script != null ? script.getBody() : null);
		this.key = key;
		this.parentPresenter = parentPresenter;
	}

	@Override
	public void onApply()
	{
		// Key and parent come from the last init call; if init was never called, both are null in
		// the event.
		eventBus.fireEvent(new ScriptEditedEvent(new Script(script.getValue()), key, parentPresenter));
		getDisplay().hide();
	}

	@Override
	public void onCancel()
	{
		getDisplay().hide();
	}

	@Override
	public void refreshDisplay()
	{
		// nothing
	}

	/**
	 * Отображает форму редактирования скрипта формы.
	 */
	public void show()
	{
		getDisplay().display();
		// Focus is moved, deferred, onto the first focusable element after the dialog is
		// displayed.
		TabOrderHelper.setFocusDeffered(TabOrderHelper.findFirstFocusElement(getDisplay()), true);
	}

	protected void bindProperties()
	{
		getDisplay().setCaptionText(cmessages.script());
		script.setCaption(cmessages.script());

		getDisplay().add(script);

		Element el = script.getValueWidget().asWidget().getElement();
		// Tags the editor widget's element with the lowercase permissions category name as a DOM
		// attribute.
		el.setAttribute("category", OtherCategories.PERMISSIONS.name().toLowerCase());
	}

	@Override
	protected void onBind()
	{
		// The script property is added to the display before the base bind runs.
		bindProperties();
		super.onBind();
	}

	@Override
	protected void onUnbind()
	{
	}
}
