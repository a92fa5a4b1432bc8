package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.core.shared.ui.IForm;

/**
 * Класс, определяющий форму. Форма может принимать параметры. 
 * 
 */
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "Form", propOrder = {"caption", "layout"})
@XmlRootElement
public class Form extends Content implements IForm
{
    private static final long serialVersionUID = -2938431519468630286L;
    protected ArrayList<LocalizedString> caption;
    protected Layout layout;
    protected int width;
    protected transient boolean inline;

    /** see {@linkplain IForm#getCaption()} */
    @Override
    @XmlElement(required = true)
    public List<LocalizedString> getCaption()
    {
        if (caption == null)
        {
            // Lazily created so JAXB and callers can add captions; toString relies on this never
            // returning null.
            caption = Lists.newArrayList();
        }
        return caption;
    }

    /** see {@linkplain Content#getChilds() } */
    @Override
    @XmlTransient
    public Collection<Content> getChilds()
    {
      // The layout is the only child; a null layout yields an empty collection rather than a
      // collection holding null.
      return Collections2.filter(Arrays.<Content>asList(getLayout()), Predicates.notNull());
    }

    /**
     * Макет содержимого формы.
     * 
     * @return макет содержимого формы
     */
    @XmlElement(required = true)
    public Layout getLayout()
    {
        return layout;
    }

    /**
     * Ширина формы. Может отсутствовать (см. soaplight.xsd), в этом случае слою шририну выбирает согласно заданным внутренним правилам.
     * 
     * @return ширина формы
     */
    @XmlAttribute
    public int getWidth()
    {
        // Returns 0 when no width was set, since the attribute maps to a primitive int.
        return width;
    }
    
    /**
     * Отображать форму, вместо окна . Транзиентное поле
     */
    @XmlTransient
    public boolean isInline()
    {
        // The field is transient and XmlTransient, so it survives neither Java serialization nor
        // XML and resets to false after either.
        return inline;
    }
    
    public void setInline(boolean inline)
    {
        this.inline = inline;
    }

    public void setLayout(Layout value)
    {
        this.layout = value;
    }

    public void setWidth(int value)
    {
        this.width = value;
    }

    /** see {@linkplain Object#toString()} */
    @Override
    public String toString()
    {
        return "Form " + getCaption();
    }
}
