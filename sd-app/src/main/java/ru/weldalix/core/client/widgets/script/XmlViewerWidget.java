/*
 * Read-only XML viewer: passes XML_MODE to the viewer and injects the XML mode script after the
 * core scripts.
 */
package ru.weldalix.core.client.widgets.script;

import javax.inject.Inject;

/**
 * Представление для просмотра XML
 */
public class XmlViewerWidget extends ScriptViewerWidget
{

    @Inject
    public XmlViewerWidget()
    {
        super(XML_MODE);
    }

    @Override
    protected void attachScripts()
    {
        super.attachScripts();
        attachSourceScripts(cmResources.xmlModeJS());
    }

}
