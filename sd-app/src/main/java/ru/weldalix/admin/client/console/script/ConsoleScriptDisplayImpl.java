/*
 * Builds the script console form from a UiBinder template, with one block for uploading a script
 * file and one with a script editor and a run button. Ctrl+Enter inside the form clicks the run
 * button, so the keyboard and the mouse reach the same click handler in the presenter.
 * startProcessing and stopProcessing share a counter, and through it they disable the run button
 * and hide the upload block while work is running.
 */
package ru.weldalix.admin.client.console.script;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import javax.inject.Inject;

import ru.weldalix.admin.client.console.ConsoleMessages;
import ru.weldalix.admin.client.console.ConsoleResources;
import ru.weldalix.core.client.mvp.CompositeDisplayImpl;
import ru.weldalix.core.client.widgets.BlockTitleImpl;
import ru.weldalix.core.client.widgets.SimpleFileUpload;
import ru.weldalix.core.client.widgets.WidgetResources;
import ru.weldalix.core.client.widgets.id.DebugIdBuilder;
import ru.weldalix.core.client.widgets.script.ScriptEditorWidget;
import ru.weldalix.core.shared.script.places.OtherCategories;
import ru.weldalix.core.shared.utils.SimpleCounter;

public class ConsoleScriptDisplayImpl extends CompositeDisplayImpl implements ConsoleScriptDisplay
{
    /** UI binder */
    interface ConsoleScriptDisplayUiBinder extends UiBinder<VerticalPanel, ConsoleScriptDisplayImpl>
    {
    }

    private static final ConsoleScriptDisplayUiBinder uiBinder = GWT.create(ConsoleScriptDisplayUiBinder.class);

    /**
     * Shared by startProcessing and stopProcessing; the widgets change state only when inc() or
     * dec() returns true.
     */
    private final SimpleCounter lock = new SimpleCounter();
    @UiField
    protected BlockTitleImpl uploadTitle;
    @UiField
    protected FlowPanel uploadPanel;
    @UiField
    protected BlockTitleImpl textTitle;
    @UiField
    protected FlowPanel textPanel;
    /**
     * Supplied by injection rather than created by the template, so it must be assigned before
     * createAndBindUi runs.
     */
    @UiField(provided = true)
    protected ScriptEditorWidget script;
    @UiField
    protected Button runScriptButton;
    @UiField
    protected SimpleFileUpload scriptUpload;

    @Inject
    protected ConsoleScriptDisplayImpl(ScriptEditorWidget script, ConsoleResources consoleResources)
    {
        // Lets onBrowserEvent receive key presses, which the Ctrl+Enter shortcut relies on.
        sinkEvents(Event.ONKEYDOWN);
        this.script = script;
        consoleResources.consoleCss().ensureInjected();
        // Binding fills the @UiField widgets, so it must come before any use of runScriptButton
        // below.
        initWidget(uiBinder.createAndBindUi(this));
        DebugIdBuilder.ensureDebugId(runScriptButton, "runScriptButton");
        // Tags the editor with the lowercase name of the console category, e.g. CONSOLE becomes
        // "console".
        script.getElement().setAttribute("category", OtherCategories.CONSOLE.name().toLowerCase());

    }

    @Override
    public Button getRunScriptButton()
    {
        return runScriptButton;
    }

    @Override
    public SimpleFileUpload getScriptFileUpload()
    {
        return scriptUpload;
    }

    @Override
    public String getScriptText()
    {
        return script.getScriptText();
    }

    @Override
    public void onBrowserEvent(Event event)
    {
        // The superclass runs first so its default event handling is kept, and only then is the
        // shortcut checked.
        super.onBrowserEvent(event);
        if(event.getCtrlKey() && event.getKeyCode() == KeyCodes.KEY_ENTER)
        {
            // Fires the same click as the mouse, so the presenter runs the editor text.
            runScriptButton.click();
        }
    }

    @Override
    public void startProcessing()
    {
        // Disables running and hides the upload panel only when the shared counter's inc() returns
        // true.
        if(lock.inc())
        {
            runScriptButton.setEnabled(false);
            uploadTitle.setEnabled(false);
            uploadPanel.setVisible(false);
        }
    }

    @Override
    public void stopProcessing()
    {
        // Re-enables the controls only when dec() returns true, mirroring startProcessing.
        if(lock.dec())
        {
            runScriptButton.setEnabled(true);
            uploadTitle.setEnabled(true);
            uploadPanel.setVisible(true);
        }
    }

    /** Инициализация виджетов */
    @Inject
    protected void initWidgets(ConsoleMessages messages, WidgetResources resources)
    {
        // This injected method is called after the constructor, so the bound widgets already exist
        // here.
        uploadTitle.setText(messages.runScriptFromFile());
        uploadTitle.setControlledWidget(uploadPanel);
        uploadPanel.ensureDebugId("uploadPanel");

        textTitle.setText(messages.runScriptFromText());
        textTitle.setControlledWidget(textPanel);
        runScriptButton.setText(messages.runScript());
    }
}
