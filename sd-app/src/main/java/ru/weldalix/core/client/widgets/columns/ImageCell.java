/*
 * Renders a fixed image URL as an img tag whose alt text is the cell value, and consumes click
 * events. The template is created only in client code.
 */
package ru.weldalix.core.client.widgets.columns;

import com.google.gwt.cell.client.AbstractCell;
import com.google.gwt.cell.client.Cell;
import com.google.gwt.core.client.GWT;
import com.google.gwt.safehtml.client.SafeHtmlTemplates;
import com.google.gwt.safehtml.shared.SafeHtml;
import com.google.gwt.safehtml.shared.SafeHtmlBuilder;
import com.google.gwt.safehtml.shared.SafeUri;
import com.google.gwt.safehtml.shared.UriUtils;

class ImageCell extends AbstractCell<String>
{
    interface Template extends SafeHtmlTemplates
    {
        @Template("<img src=\"{0}\" alt=\"{1}\" />")
        public SafeHtml img(SafeUri url, String alt);
    }

    private Template template;
    String imageUrl;

    ImageCell(String imageUrl)
    {
        super("click");
        this.imageUrl = imageUrl;
        // GWT.create of a template works only on the client; elsewhere template stays null.
        if(null == template && GWT.isClient())
        {
            template = GWT.create(Template.class);
        }
    }

    @Override
    public void render(Cell.Context context, String value, SafeHtmlBuilder sb)
    {
        // UriUtils.fromString sanitizes the stored URL, and the value, being a String argument, is
        // escaped into alt.
        sb.append(template.img(UriUtils.fromString(imageUrl), value));
    }
}
