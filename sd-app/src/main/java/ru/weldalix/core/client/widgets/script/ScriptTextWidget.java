package ru.weldalix.core.client.widgets.script;

import com.google.common.collect.Lists;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.client.Scheduler;
import com.google.gwt.core.client.ScriptInjector;
import com.google.gwt.core.client.impl.SchedulerImpl;
import com.google.gwt.dom.client.Element;
import com.google.gwt.dom.client.TextAreaElement;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.HandlerRegistration;
import com.google.gwt.resources.client.TextResource;
import com.google.gwt.uibinder.client.UiBinder;
import com.google.gwt.uibinder.client.UiField;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.NauFlowPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.Widget;

import java.text.ParseException;
import java.util.List;

import javax.inject.Inject;

import ru.weldalix.core.client.widgets.HasValueOrThrow;
import ru.weldalix.core.client.widgets.NauTextArea;

/**
 * Базовое представление редактора <a
 * href="http://codemirror.net/">CodeMirror</a> для работы со scriptText вида.
 */
public abstract class ScriptTextWidget extends Composite implements HasValueOrThrow<String>
{
    interface ScriptTextWidgetUiBinder extends UiBinder<FlowPanel, ScriptTextWidget>
    {
    }

    private static ScriptTextWidgetUiBinder uiBinder = GWT.create(ScriptTextWidgetUiBinder.class);
    public static final String GROOVY_MODE = "text/x-groovy";
    public static final String XML_MODE = "application/xml";

    // контейнер редактора
    @UiField
    protected NauFlowPanel panel;

    // ui поле для текста скрипта
    @UiField
    protected TextArea groovyScriptArea;

    // ресурсы для CodeMirror
    @Inject
    protected CodeMirrorResources cmResources;

    // "обертка" groovyScriptArea для всех необходимых виджетам методов
    protected NauTextArea textArea;

    // объекты, соответствующие скриптам в html-странице
    protected List<JavaScriptObject> sourceJavaScripts = Lists.newArrayList();

    // ссылка на редактор CodeMirror, связанный с groovyScriptArea
    protected JavaScriptObject codeMirrorEditor;
    // язык скрипта
    protected String mode = GROOVY_MODE;
    // переменная в странице, связанная с этим редактором
    protected String jsVar = "";

    /**
     * jsVar gets a per-instance name built from hashCode.
     */
    public ScriptTextWidget()
    {
        initWidget();
        groovyScriptArea.setVisible(false);
        jsVar = "cm" + hashCode();
    }

    /**
     * Конструктор виджета, устанавливающий поддерживаемый инструментом язык.
     * @param mode - язык скрипта (к примеру XML)
     */
    public ScriptTextWidget(String mode)
    {
        // Skips initWidget, so with this constructor the UI fields stay unbound.
        this.mode = mode;
    }

    @Override
    public HandlerRegistration addValueChangeHandler(ValueChangeHandler<String> handler)
    {
        return addHandler(handler, ValueChangeEvent.getType());
    }

    /**
     * Возвращает текущий скрипт
     * @return скрипт
     */
    public String getScriptText()
    {
        // сохраняем в форму скрипт из визуального редактора
        save(codeMirrorEditor);
        return groovyScriptArea.getText();
    }

    @Override
    public String getValue()
    {
        return getScriptText();
    }

    @Override
    public String getValueOrThrow() throws ParseException
    {
        return getScriptText();
    }

    @Override
    public boolean isEnabled()
    {
        return true;
    }

    @Override
    public void setEnabled(boolean enabled)
    {
    }

    @Override
    public void setValue(String value)
    {
        groovyScriptArea.setText(value);
    }

    @Override
    public void setValue(String value, boolean fireEvents)
    {
        setValue(value);
    }

    /**
     * Добавление внешнего скрипта в текущую html-страницу
     * @param scriptTextResource ресурс скрипта
     * @return объект, соответствующий добавленному script-элементу
     */
    protected JavaScriptObject attachScript(TextResource scriptTextResource)
    {
        // Injected into the top window and the tag is kept, so onUnload can remove it later.
        return ScriptInjector.fromString(scriptTextResource.getText()).setWindow(ScriptInjector.TOP_WINDOW).setRemoveTag(
                false).inject();
    }

    /**
     * Добавляет скрипты CodeMirror, необходимые редактору.
     * Переопределяется при изменении языка скрипта
     */
    protected void attachScripts()
    {
        // по умолчанию скрипт на Groovy
        attachSourceScripts(cmResources.codeMirrorJS(), cmResources.groovyModeJS());
    }

    /**
     * Добавление внешних скриптов в текущую html-страницу
     * @param scriptsTextResources ресурсы скрипта
     */
    protected void attachSourceScripts(TextResource... scriptsTextResources)
    {
        for(TextResource textRescourse : scriptsTextResources)
        {
            // Every tag is recorded so onUnload removes it; each load injects a new set.
            sourceJavaScripts.add(attachScript(textRescourse));
        }
    }

    /**
     * Закрепляет к element CodeMirror и устанавливает язык
     * @param element текстовое поле редактируемой формы
     * @param mode - язык
     * @return объект, вызываемый для созданного редактора
     */
    protected abstract JavaScriptObject createCodeMirrorEditor(Element element, String mode);

    /**
     * Создаёт экземпляр CodeMirror, необходимый для отображения данных
     */
    protected void createCodeMirrorInstance()
    {
        // откладываем создание редактора до завершения текущего события
        SchedulerImpl.INSTANCE.scheduleDeferred(new Scheduler.ScheduledCommand()
            {
                @Override
                public void execute()
                {
                    attachScripts();
                    initCss();
                    createEditor();
                }
            });
    }

    /**
     * Создание редактора
     */
    protected void createEditor()
    {
        // Guards against a second instance on the same text area when loads repeat.
        if(null == codeMirrorEditor)
        {
            codeMirrorEditor = createCodeMirrorEditor(groovyScriptArea.getElement(), mode);
            initTextArea();
            prepareEditor();
        }
    }

    /**
     * Инициализация стилей, связанных с редактором
     */
    protected void initCss()
    {
        cmResources.codeMirrorCss().ensureInjected();
        cmResources.customStyle().ensureInjected();
    }

    /**
     * Инициализирует графические элементы виджета.
     */
    protected void initWidget()
    {
        initWidget(uiBinder.createAndBindUi(this));
    }

    /**
     * Удаляет скрипт из html-страницы
     * @param scriptJavaScript скрипт, который необходимо удалить
     */
    protected native void nativeRemove(JavaScriptObject scriptJavaScript)
    /*-{
		if( scriptJavaScript && scriptJavaScript.parentNode )
		{
			scriptJavaScript.parentNode.removeChild(scriptJavaScript);
		}
    }-*/;

    /**
     * При загрузке виджета создаем в нем экземпляр CodeMirror.
     */
    @Override
    protected void onLoad()
    {
        createCodeMirrorInstance();
    }

    /**
     * При выгрузке виджета уничтожаем в нем экземпляр CodeMirror.
     */
    @Override
    protected void onUnload()
    {
        // Saves the text back to the area before the instance is dropped, so getValue still works
        // after unload.
        saveAndRemove(codeMirrorEditor);
        codeMirrorEditor = null;

        for(JavaScriptObject scriptJavaScript : sourceJavaScripts)
        {
            nativeRemove(scriptJavaScript);
        }
    }

    /**
     * Подготовка редактора после его создания
     */
    protected abstract void prepareEditor();

    protected native void save(JavaScriptObject instance) /*-{
		if( instance )
		{
			instance.save();
		}
    }-*/;

    protected native void saveAndRemove(JavaScriptObject instance) /*-{
		if( instance )
		{
			instance.save();
			instance.toTextArea();
		}
    }-*/;

    /**
     * Обвязка для элемента textArea
     */
    private void initTextArea()
    {
        // Relies on the DOM layout fromTextArea builds: wrapper, then container, then its inner
        // text area.
        Element codeMirrorElement = (Element)getElement().getLastChild();
        Element areaContainer = codeMirrorElement.getFirstChildElement();
        TextAreaElement areaElement = (TextAreaElement)areaContainer.getFirstChildElement();
        textArea = new NauTextArea(areaElement);
        // Adopts the inner element as a child widget so its events reach GWT handlers.
        panel.add(textArea, areaContainer);
    }

}
