/*
 * MenuBar variant that renders its layout with plain div elements instead of table, tbody, tr and
 * td. It supplies a factory that returns divs for every table role, and it skips the td wrapping
 * step.
 */
package com.google.gwt.user.client.ui;

import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.DOM;

public class DivMenuBar extends MenuBar 
{
    
    class DivConfiguration implements MenuBar.TagsConfiguration 
    {
        @Override
        public Element createTable() 
        {
            return DOM.createDiv();
        }
        
        @Override
        public Element createTBody() 
        {
            return DOM.createDiv();
        }
        
        @Override
        public Element createTD() 
        {
            return DOM.createDiv();
        }
        
        @Override
        public Element createTR() 
        {
            return DOM.createDiv();
        }
    }
    
    @Override
    protected com.google.gwt.user.client.ui.MenuBar.TagsConfiguration configurationFactory() 
    {
        return new DivConfiguration();
    }

    @Override
    protected Element wrapByTdElemIfNeeded(Element tdElem) 
    {
        // Returns the element unchanged, because there are no table cells to wrap.
        return tdElem;
    }
    
}
