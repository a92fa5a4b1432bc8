/*
 * Base class that gives the toolbar factories ToolBuildInfo, the per-code list of CSS class names
 * that each built display receives.
 */
package ru.weldalix.core.client.content.toolbar.display.factories;

public abstract class ToolFactoryImpl
{
    protected static class ToolBuildInfo
    {
        public String[] styles;
        
        public ToolBuildInfo(String style)
        {
            styles = new String[] {style};
        }
        
        public ToolBuildInfo(String[] styles)
        {
            this.styles = styles;
        }
    }
}
