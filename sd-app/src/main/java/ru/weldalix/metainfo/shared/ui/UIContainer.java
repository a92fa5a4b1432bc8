/*
 * Binds a piece of UI content to the metaclass it belongs to and to the code of its form or
 * window, and serves as an XML root with elements in fqn, code, content order. Two static helpers
 * support export: a comparator that groups containers by metaclass and ranks known form codes, and
 * a function that pulls the metaclass name out of a container.
 */
package ru.weldalix.metainfo.shared.ui;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;

import java.util.Comparator;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;
import javax.xml.bind.annotation.XmlType;

import ru.weldalix.metainfo.shared.ClassFqn;

/**
 * Класс для контенйнера объекта пользовательского интерфейса метакласса.
 *
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
@XmlType(name = "UIContainer", propOrder = { "fqn", "code", "content" })
public class UIContainer
{
    /** Имя типа метакласса */
    private ClassFqn fqn;

    /** Код/Имя формы-окна или xml-lookup */
    private String code;

    /** Содержимое контейнера */
    private Content content;

    public UIContainer()
    {
    }

    public UIContainer(ClassFqn fqn, String code, Content content)
    {
        super();
        this.fqn = fqn;
        this.code = code;
        this.content = content;
    }

    @XmlElement(required = true)
    public String getCode()
    {
        return code;
    }

    // The element name picks the concrete type when reading: window gives Window, form gives Form,
    // content gives the declared Content type.
    @XmlElements({ @XmlElement(name = "window", type = Window.class), @XmlElement(name = "form", type = Form.class),
            @XmlElement(name = "content") })
    public Content getContent()
    {
        return content;
    }

    @XmlElement(required = true)
    public ClassFqn getFqn()
    {
        return fqn;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public void setContent(Content content)
    {
        this.content = content;
    }

    public void setFqn(ClassFqn fqn)
    {
        this.fqn = fqn;
    }

    /** Порядок: сначала сортировка по ФКН типа метакласса, затем: окно, форма добавления, форма редактирования, остальные. */
    @XmlTransient
    public static final Comparator<UIContainer> EXPORT_COMPARATOR = new Comparator<UIContainer>()
    {
        @Override
        public int compare(UIContainer u1, UIContainer u2)
        {
            // Metaclass order wins and the code rank only breaks ties. For the same fqn, editForm
            // (2) against __window__ (0) gives 2 - 0 = 2, so the window sorts first; two
            // unrecognised codes both rank 3 and compare equal.
            int i = ClassFqn.SIMPLE_COMPARATOR.compare(u1.getFqn(), u2.getFqn());
            return i != 0 ? i : order(u1.getCode()) - order(u2.getCode());
        }

        private int order(String code)
        {
            // A null code matches none of the literals and ranks 3, like any unknown code.
            return "__window__".equals(code) ? 0
                    : "newEntryForm".equals(code) ? 1
                            : "editForm".equals(code) ? 2 : 3;
        }
    };

    @XmlTransient
    public static final Function<UIContainer, ClassFqn> FQN_EXTRACTOR = new Function<UIContainer, ClassFqn>()
    {
        @Override
        @edu.umd.cs.findbugs.annotations.SuppressWarnings("NP_PARAMETER_MUST_BE_NONNULL_BUT_MARKED_AS_NULLABLE")
        public ClassFqn apply(UIContainer input)
        {
            // Fails fast with NullPointerException for a null container instead of returning a
            // null fqn.
            Preconditions.checkNotNull(input);
            return input.getFqn();
        }
    };
}
