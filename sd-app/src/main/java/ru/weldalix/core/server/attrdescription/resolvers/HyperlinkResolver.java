/*
 * Converts incoming values into Hyperlink objects and back. doResolve accepts a ready Hyperlink, a
 * JSON object with "text" and "url" members, a JSON primitive or other JSON element reduced to a
 * string, or a string parsed as HTML whose first <a> tag supplies the link. JSON null becomes
 * null, and anything else is rejected through unknownWrap. unwrap turns a Hyperlink into itself, a
 * JSON string, a plain string or an AnyType.
 */
package ru.weldalix.core.server.attrdescription.resolvers;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import javax.annotation.Nullable;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;
import org.springframework.stereotype.Component;

import ru.weldalix.common.shared.utils.Hyperlink;
import ru.weldalix.core.server.attrdescription.WrapperOptions;
import ru.weldalix.metainfo.server.spi.store.AnyType;

@Component
public class HyperlinkResolver extends AbstractResolver<Hyperlink>
{
    public HyperlinkResolver()
    {
        super(Hyperlink.class);
    }

    @Override
    public Hyperlink doResolve(Object rawValue)
    {
        if(Hyperlink.class.isInstance(rawValue))
            return (Hyperlink)rawValue;

        // JsonObject is tested before the generic JsonElement branch because getAsString on a Gson
        // JsonObject throws instead of yielding text.
        if(JsonObject.class.isInstance(rawValue))
        {
            JsonObject json = (JsonObject)rawValue;
            String text = json.get("text").getAsString();
            String url = json.get("url").getAsString();
            return new Hyperlink(text, url);
        }

        if(JsonPrimitive.class.isInstance(rawValue))
        {
            // Once a primitive is turned into a String here, the JsonElement branch below no
            // longer matches it and the string branch handles it.
            rawValue = ((JsonPrimitive)rawValue).getAsString();
        }

        if(JsonElement.class.isInstance(rawValue))
        {
            rawValue = ((JsonElement)rawValue).isJsonNull() ? null : ((JsonElement)rawValue).getAsString();
        }

        if(String.class.isInstance(rawValue))
        {
            // Если мы получили строку, то нужно запарсить ее как html
            // в котором будет искаться тег <a>
            Document document = Jsoup.parse((String)rawValue);
            // Only the first anchor counts: for <p>See <a href="/x">docs</a></p> the result is
            // Hyperlink("docs", "/x"). A string without any <a> tag falls through to the error
            // below.
            Elements as = document.getElementsByTag("a");

            if(0 < as.size())
            {
                Element a = as.get(0);
                String href = a.attr("href");
                String text = a.text();
                return new Hyperlink(text, href);
            }
        }

        if(rawValue==null)
            return null;

        throw unknownWrap(rawValue);
    }

    @Override
    public <X> X unwrap(@Nullable Hyperlink value, Class<X> type, WrapperOptions options)
    {
        if(null == value)
            return null;

        if(Hyperlink.class.equals(type))
            return (X)value;

        // The JSON and the string forms both come from Hyperlink.toString, so they carry the same
        // text.
        if(JsonElement.class.equals(type))
            return (X)new JsonPrimitive(value.toString());

        if(String.class.equals(type))
            return (X)value.toString();

        if(AnyType.class.equals(type))
            return (X)new AnyType(value);

        throw unknownUnwrap(value, type, options);
    }
}
