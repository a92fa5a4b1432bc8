package ru.weldalix.metainfo.shared.elements.mail;

import com.google.gwt.user.client.rpc.IsSerializable;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Класс, хранящий параметры отправки почтовых сообщений.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "send-mail-parameters")
@XmlRootElement(name = "send-mail-parameters")
public class SendMailParameters implements Serializable, IsSerializable, ISendMailParameters
{
    /**
     * Changing this value breaks Java deserialization of instances serialized earlier.
     */
    private static final long serialVersionUID = 8835663461605619999L;

    /**
     * Property names. FEEDBACK_ADDRESS is "feedbackAddress", but the field, and so the XML
     * attribute, is feedBackAddress.
     */
    public static final String NAME = "name";
    public static final String FROM = "from";
    public static final String FEEDBACK_ADDRESS = "feedbackAddress";
    public static final String CHARACTER_ENCODING = "characterEncoding";
    public static final String TRANSLITERATE_SUBJECT = "transliterateSubject";
    public static final String SEND_ATTEMPTS = "sendAttempts";
    public static final String RESEND_DELAY = "resendDelay";
    public static final String MESSAGES_PER_ITERATION = "messagesPerIteration";
    public static final String ITERATION_DELAY = "iterationDelay";
    public static final String SEND_PARTIAL = "sendPartial";
    public static final String USE_SYSTEM_EMAIL = "useSystemEmail";

    /**
     * JAXB does not reject a missing attribute unless schema validation is on, so required=true
     * does not stop the defaults. Empty name and from make MailUtils.getMailSender return "".
     */
    @XmlAttribute(required = true)
    private String name = "";
    @XmlAttribute(required = true)
    private String from = "";
    @XmlAttribute(required = true)
    private String feedBackAddress = "";
    /**
     * Encoding name defaults to UTF-8.
     */
    @XmlAttribute
    private String characterEncoding = "UTF-8";
    @XmlAttribute
    private boolean transliterateSubject = false;
    /**
     * Defaults: 5 attempts, resend delay 120, 10 messages per iteration, iteration delay 20. The
     * setters do no range check, so zero or negative values are stored as given.
     */
    @XmlAttribute(required = true)
    private int sendAttempts = 5;
    @XmlAttribute(required = true)
    private int resendDelay = 120;
    @XmlAttribute(required = true)
    private int messagesPerIteration = 10;
    @XmlAttribute(required = true)
    private int iterationDelay = 20;
    @XmlAttribute
    private boolean sendPartial = false;

    /**
     * Создает объект данных настроек отправки почты
     */
    public SendMailParameters()
    {
    }

    /**
     * Создает объект данных настроек отправки почты на основе существующего
     * 
     * @param sendMailParameters
     *            объект-источник
     */
    public SendMailParameters(ISendMailParameters sendMailParameters)
    {
        // Copies every value from the source, nulls included, so null strings replace the ""
        // defaults. A null source throws NullPointerException here, and the package treats
        // parameters as non-null.
        this.name = sendMailParameters.getName();
        this.from = sendMailParameters.getFrom();
        this.feedBackAddress = sendMailParameters.getFeedbackAddress();
        this.characterEncoding = sendMailParameters.getCharacterEncoding();
        this.transliterateSubject = sendMailParameters.isTransliterateSubject();
        this.sendAttempts = sendMailParameters.getSendAttempts();
        this.resendDelay = sendMailParameters.getResendDelay();
        this.messagesPerIteration = sendMailParameters.getMessagesPerIteration();
        this.iterationDelay = sendMailParameters.getIterationDelay();
        this.sendPartial = sendMailParameters.isSendPartial();

    }

    /**
     * Кодировка
     * 
     * @return
     *         кодировка
     */
    @Override
    public String getCharacterEncoding()
    {
        return characterEncoding;
    }

    /**
     * Действительный адрес, куда следует отправлять письма в случае возникновения ошибки
     * 
     * @return
     *         адрес
     */
    @Override
    public String getFeedbackAddress()
    {
        // Backed by the field feedBackAddress, whose name becomes the XML attribute name.
        return feedBackAddress;
    }

    /**
     * Обратный адрес
     * 
     * @return
     *         адрес
     */
    @Override
    public String getFrom()
    {
        return from;
    }

    /**
     * Интервал между попытками отправки очереди
     * 
     * @return
     *         интервал
     */
    @Override
    public int getIterationDelay()
    {
        return iterationDelay;
    }

    /**
     * Количество сообщений, обрабатываемых за одну попытку отправки очереди
     * 
     * @return
     *         количество сообщений
     */
    @Override
    public int getMessagesPerIteration()
    {
        return messagesPerIteration;
    }

    /**
     * Отображаемое имя объекта, от имени которого пришло сообщение
     * 
     * @return
     *         отображаемое имя
     */
    @Override
    public String getName()
    {
        return name;
    }

    /**
     * Промежуток времени, через которое сообщение можно отправить повторно
     * 
     * @return
     *         промежуток времени
     */
    @Override
    public int getResendDelay()
    {
        return resendDelay;
    }

    /**
     * Количество попыток отправить сообщения перед тем, как оно будет помечено, как ошибочное
     * 
     * @return
     *         количество попыток
     */
    @Override
    public int getSendAttempts()
    {
        return sendAttempts;
    }

    /**
     * Флаг частичной отправки писем
     * 
     * @return
     *         флаг "Отправить некорректные письма"
     */
    @Override
    public boolean isSendPartial()
    {
        return sendPartial;
    }

    /**
     * Нужно ли транслитерировать тему письма
     * 
     * @return
     *         флаг транслитерации
     */
    @Override
    public boolean isTransliterateSubject()
    {
        return transliterateSubject;
    }

    /**
     * Устанавливает кодировку
     * 
     * @param characterEncoding
     *            кодировка
     */
    public void setCharacterEncoding(String characterEncoding)
    {
        this.characterEncoding = characterEncoding;
    }

    /**
     * Устанавливает действительный адрес, куда следует отправлять письма в случае возникновения ошибки
     * 
     * @param feedbackAddress
     *            адрес feedback
     */
    public void setFeedbackAddress(String feedbackAddress)
    {
       // Null is stored as is. It is not turned back into "".
       this.feedBackAddress = feedbackAddress;
    }

    /**
     * Устанавливает обратный адрес
     * 
     * @param from
     *            обратный адрес
     */
    public void setFrom(String from)
    {
        this.from = from;
    }

    /**
     * Устанавливает интервал между попытками отправки очереди
     * 
     * @param iterationDelay
     *            интервал
     */
    public void setIterationDelay(int iterationDelay)
    {
        this.iterationDelay = iterationDelay;
    }

    /**
     * Устанавливает количество сообщений, обрабатываемых за одну попытку отправки очереди
     * 
     * @param messagesPerIteration
     *            количество сообщений
     */
    public void setMessagesPerIteration(int messagesPerIteration)
    {
        this.messagesPerIteration = messagesPerIteration;
    }

    /**
     * Устанавливает отображаемое имя объекта, от имени которого пришло сообщение
     * 
     * @param name
     *            отображаемое имя
     */
    public void setName(String name)
    {
        // MailUtils.getMailSender skips an empty or null name and prints only " <from>".
        this.name = name;
    }

    /**
     * Устанавливает промежуток времени, через которое сообщение можно отправить повторно
     * 
     * @param resendDelay
     *            промежуток времени
     */
    public void setResendDelay(int resendDelay)
    {
        this.resendDelay = resendDelay;
    }

    /**
     * Устанавливает количество попыток отправить сообщения перед тем, как оно будет помечено, как ошибочное
     * 
     * @param sendAttempts
     *            количество попыток
     */
    public void setSendAttempts(int sendAttempts)
    {
        // Not checked against the other delays; any int is kept.
        this.sendAttempts = sendAttempts;
    }

    /**
     * Устанавливает флаг "Отправить некорректные письма"
     * 
     * @param sendPartial
     *            флаг
     */
    public void setSendPartial(boolean sendPartial)
    {
        this.sendPartial = sendPartial;
    }

    /**
     * Устанавливает флаг транслитерации темы письма
     * 
     * @param transliterateSubject
     *            флаг
     */
    public void setTransliterateSubject(boolean transliterateSubject)
    {
        this.transliterateSubject = transliterateSubject;
    }
}
