package ru.weldalix.core.client.widgets.script;

import javax.inject.Inject;

/**
 * Представление для редактирования скрипта в виде группы инпутов и редактора <a
 * href="http://codemirror.net/">CodeMirror</a> c поддержкой XML.
 */
public class XmlEditorWidget extends ScriptEditorWidget
{

    @Inject
    public XmlEditorWidget()
    {
        // Sets the XML mode before loading, so the editor starts in it.
        super(XML_MODE);
    }

    @Override
    protected void attachScripts()
    {
        super.attachScripts();

        // XML mode and tag add-ons run after the core and the Groovy mode.
        attachSourceScripts(cmResources.xmlModeJS(), cmResources.xmlFoldJS(), cmResources.matchTagsJS(),
                cmResources.closeTagsJS());
    }

}
