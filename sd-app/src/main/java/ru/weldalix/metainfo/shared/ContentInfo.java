/*
 * Bundles a content element with the ID of the form that holds it and the class where that form is
 * declared.
 */
package ru.weldalix.metainfo.shared;

import com.google.gwt.user.client.rpc.IsSerializable;

import ru.weldalix.metainfo.shared.ui.Content;

@SuppressWarnings("serial")
public class ContentInfo implements IsSerializable
{
    private ClassFqn declaredMetaclass;
    private String formId;
    private Content content;

    public ContentInfo(ClassFqn declaredMetaclass, String formId, Content content)
    {
        super();
        this.declaredMetaclass = declaredMetaclass;
        this.formId = formId;
        this.content = content;
    }

    /**
     * Constructor without arguments, used when GWT RPC deserializes the object; it leaves all
     * three fields null.
     */
    protected ContentInfo()
    {
        super();
    }

    /**
     * @return the content
     */
    public Content getContent()
    {
        return content;
    }

    /**
     * The class-name where the form is declared
     */
    public ClassFqn getDeclaredMetaclass()
    {
        return declaredMetaclass;
    }

    /**
     * @return the formId
     */
    public String getFormId()
    {
        return formId;
    }

    @Override
    public String toString()
    {
        // The content itself is left out of this text.
        return "ContentInfo [fqn=" + getDeclaredMetaclass() + ", formId=" + formId + "]";
    }
}
