/*
 * Extends commons-email's HTML email with embedded images so that it can be stored through Java
 * serialization and rebuilt later. Headers, charset, content type and the raw message text are
 * mirrored in fields of this class, because the parent's state is not serialized. writeObject
 * appends the subject, addresses, sent date, and the attachment and inline sources taken from a
 * DataSourceResolverImpl. readObject reads them back in the same order and replays them through
 * the setters. At send time buildMimeMessage reapplies the stored headers as encoded, folded
 * values, and sendMimeMessage saves those changes to the message before it goes out.
 */
package ru.weldalix.core.server.mail.util;

import com.google.common.collect.Lists;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;
import javax.mail.util.ByteArrayDataSource;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import org.apache.commons.io.IOUtils;
import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.HtmlEmail;
import org.apache.commons.mail.ImageHtmlEmail;
import org.springframework.mail.javamail.JavaMailSenderImpl;

import ru.weldalix.common.server.utils.html.HtmlHelper;
import ru.weldalix.commons.shared.FxException;
import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.metainfo.shared.elements.mail.OutgoingMailServerConfig;

/**
 * Письмо со встроенными изображениями, поддерживающее сериализацию
 * и расширенную сборку MimeMessage
 */
@XmlRootElement
public class ImageEmail extends ImageHtmlEmail implements Serializable
{
    /**
     * Streams written with this value can be read only while it stays the same.
     */
    private static final long serialVersionUID = 8242621767468780413L;

	/**
	 * The text passed to setMsg is placed between this head and HTML_MESSAGE_END inside a pre
	 * element. The mso conditional comments choose between a styled and a plain body and pre
	 * opening, and the mso style block sets Times New Roman at 12pt.
	 */
	private static final String HTML_MESSAGE_START = "<html><head> " + 
	"<!--[if mso]> <style> body,pre " + 
	"{ "+ 
	" font-family:Times New Roman, Helvetica, sans-serif;" + 
	" font-size: 12pt; }</style><!--<![endif]-->" + 
	"</head> " + 
	"<!--[if !mso]> " + 
	"<body style=\"font-family: inherit; font-size: inherit\">" + 
	"<pre style=\"font-family: inherit; font-size: inherit\"><!--<![endif]-->"+ 
	"<!--[if mso]> <body><pre><!--<![endif]-->"; 
	/**
	 * Closes the pre, body and html opened by HTML_MESSAGE_START.
	 */
	private static final String HTML_MESSAGE_END = "</pre></body></html>";

    /**
     * Заголовки
     */
    @XmlElement
    private Map<String, String> headers = new HashMap<>();
    
    /**
     * Кодировка
     */
    @XmlElement
    private String charset = "UTF-8";
    /**
     * Тип контента
     */
    @XmlElement
    private String contentType = "text/html; charset=UTF-8";
    
    /**
     * Сырой текст письма
     */
    @XmlElement
    private String rawMessage = "";

    /**
     * Текст письма
     * @deprecated Поле записывается при сериализации, при чтении не используется
     */
    @Deprecated
    private String textContent;

    /**
     * Запоминает заголовок; если родительский класс его не принял,
     * заголовок удаляется из сохраненных
     */
    @Override
    public void addHeader(String name, String value)
    {
        // The header is stored before the parent sees it, and any exception from the parent
        // removes it again, so the caller never gets an error and a rejected header is not
        // replayed later.
        headers.put(name, value);
        try
        {
            super.addHeader(name, value);
        }
        catch (Exception e)
        {
            headers.remove(name);
        }
    }
    
    /**
     * Переопределение метода из родительского класса.
     * Устанавливает значение html поля, если оно не установлено
     */
    @Override
    public void buildMimeMessage() throws EmailException {
    	// The parent's build must not see a null html body, so a text-only email gets an empty
    	// one.
    	if(super.html == null)
    	{
    		super.html = "";
    	}
        super.buildMimeMessage();
        // Stored headers are set after the parent's build, so they replace any values the parent
        // wrote under the same names; an empty name or value makes createFoldedHeaderValue throw
        // IllegalArgumentException.
        if(headers.size() > 0){
            for(Iterator<String> iterHeaderKeys=headers.keySet().iterator();iterHeaderKeys.hasNext();){
                String name = iterHeaderKeys.next();
                String value = headers.get(name);
                String foldedValue = createFoldedHeaderValue(name, value);
                try
                {
                	// setHeader replaces every existing value of this header with the single
                	// folded one.
                	this.message.setHeader(name, foldedValue);
                }
                catch (MessagingException e)
                {
                    throw new EmailException(e);
                }
            }
        }
    }

    /**
     * Заполнение параметров отправки письма
     * @param serverConfig Данные конфигурации сервера
     */
    public void fillSendConfig(OutgoingMailServerConfig serverConfig)
    {
        // Установка имени хоста
        setHostName(serverConfig.getHost());
        // Установка порта SMTP
        setSmtpPort(serverConfig.getPort());
        // SSL and TLS always authenticate with the configured user, and only the unsecured mode
        // checks isNeedAuth. In both secure modes the configured port is also used as the SSL SMTP
        // port.
        switch (serverConfig.getSecurityProtocol())
        {
            case UNSECURED:
                // Авторизация пользователя
                if (serverConfig.isNeedAuth())
                {
                    setAuthentication(serverConfig.getUserName(), serverConfig.getPassword());
                }
                break;
            case SSL:
                // Установка использования SSL протокола
                setSSLOnConnect(true);
                // Установка порта SSL SMTP
                setSslSmtpPort(String.valueOf(serverConfig.getPort()));
                // Авторизация пользователя
                setAuthentication(serverConfig.getUserName(), serverConfig.getPassword());
                break;
            case TLS:
                // Установка использования TLS протокола
                setStartTLSEnabled(true);
                // Установка порта SSL SMTP
                setSslSmtpPort(String.valueOf(serverConfig.getPort()));
                // Авторизация пользователя
                setAuthentication(serverConfig.getUserName(), serverConfig.getPassword());
                break;
            // A protocol value not handled above fails at once instead of sending with no security
            // settings.
            default:
                throw new FxException("Unknown SmtpConnectionSecurityProtocol: " +
                    serverConfig.getSecurityProtocol());
        }
    }
    
    /**
     * Проверка наличия внедренных объектов
     * @return <true> - если есть
     * 		   <false> - иначе 
     */
    public boolean hasInlineEmbeds()
    {
    	// inlineEmbeds is the parent's map of embedded parts, filled as images are embedded.
    	return !this.inlineEmbeds.isEmpty();
    }

    /**
     * Переопределение метода из родительского класса, для того, чтобы
     * выполнить сохранение внесенных изменений в MimeMessage при отправке письма
     */
    @Override
    public String sendMimeMessage() throws EmailException
    {
        if (message != null)
        {
            try
            {
                // Headers set on the message after buildMimeMessage take effect only after
                // saveChanges, so it runs before the parent sends; a message not yet built is
                // passed on unchanged.
                message.saveChanges();
            }
            catch (MessagingException e)
            {
                throw new EmailException("MimeMessage has not been created yet");
            }
        }
        return super.sendMimeMessage();
    }
    
    @Override
    public void setCharset(String newCharset)
    {
        // The copy is serialized and is also the charset used to encode header values.
        charset = newCharset;
        super.setCharset(newCharset);
    }

    /**
     * Заменяет сохраненные заголовки переданными, добавляя каждый
     * через {@link #addHeader(String, String)}
     */
    @Override
    public void setHeaders(Map<String, String> map)
    {
        // Clearing first makes the stored map hold only the accepted entries of the new map.
        headers.clear();
    	for(Iterator<Map.Entry<String, String>> iterKeyBad = map.entrySet().iterator();iterKeyBad.hasNext();){
            Map.Entry<String,String> entry = iterKeyBad.next();
            this.addHeader(entry.getKey(), entry.getValue());
        }
        // The parent's own header map is then set from the full map passed in.
        super.setHeaders(map);
    }

    /**
     * Устанавливает html-содержимое письма
     */
    @Override
    public HtmlEmail setHtmlMsg(String aHtml) throws EmailException
    {
        // Unlike setMsg, this accepts an empty string; the text is stored as is, with no wrapping.
        if (aHtml == null)
        {
            throw new EmailException("Invalid message supplied");
        }

        this.html = aHtml;
        return this;
    }

    /**
     * Устанавливает текст письма: для text/plain переводит его в простой текст,
     * для text/html оборачивает в html-шаблон
     */
    @Override
    public Email setMsg(String msg) throws EmailException
    {
        // Null and empty text are rejected before anything is stored.
        if ((msg == null) || (msg.length() == 0))
        {
            throw new EmailException("Invalid message supplied");
        }
        
        // The unconverted text is kept because readObject rebuilds the body by calling setMsg on
        // it again.
        this.rawMessage = msg;

        // Переводим html-текст в простой
        if (contentType.startsWith("text/plain"))
        {
        	// For a text/plain content type the HTML markup is turned into plain text and set as
        	// the text part; no html part is set here.
        	msg = HtmlHelper.convertHtmlToPlainText(msg);
            this.setTextMsg(msg);
        }
        // For text/html a message Hi becomes HTML_MESSAGE_START + Hi + HTML_MESSAGE_END, and the
        // buffer is sized to exactly that length. For any other content type only rawMessage is
        // updated.
        if (contentType.startsWith("text/html"))
    	{   
        	StringBuffer htmlMsgBuf = 
        			new StringBuffer(msg.length() + HTML_MESSAGE_START.length()  + HTML_MESSAGE_END.length());
	        htmlMsgBuf.append(HTML_MESSAGE_START).append(msg).append(HTML_MESSAGE_END);
            this.setHtmlMsg(htmlMsgBuf.toString());
            // The wrapped text is written by writeObject but skipped by readObject.
            this.textContent = htmlMsgBuf.toString();
        }
        return this;
    }

    @Override
    public void updateContentType(String aContentType)
    {
        // An empty type clears the stored copy.
        if (StringUtilities.isEmpty(aContentType))
        {
            this.contentType = null;
        }
        else
        {
            this.contentType = aContentType;
            String strMarker = "; charset=";
            // The marker is searched without regard to case, but the charset is cut from the
            // original text, so its case is kept. For text/html; charset=windows-1251 the charset
            // starts at 9 + 10 = 19 and yields windows-1251, and a space after the name ends it.
            int charsetPos = aContentType.toLowerCase().indexOf(strMarker);
            if (charsetPos != -1)
            {
                charsetPos = charsetPos + strMarker.length();
                int intCharsetEnd = aContentType.toLowerCase().indexOf(" ", charsetPos);
                if (intCharsetEnd != -1) {
                    this.charset = aContentType.substring(charsetPos, intCharsetEnd);
                }
                else {
                    this.charset = aContentType.substring(charsetPos);
                }
            }
            else if (contentType.startsWith("text/") && StringUtilities.isNotEmpty(charset))
            {
                StringBuffer contentTypeBuf = new StringBuffer(contentType);
                contentTypeBuf.append(strMarker);
                contentTypeBuf.append(charset);
                contentType = contentTypeBuf.toString();
            }
        }
        super.updateContentType(aContentType);
    }

    /**
     * Создает MimeMessage средствами JavaMailSenderImpl
     */
    protected MimeMessage createMimeMessage(Session aSession) {
        // A new Spring sender is created on each call only to produce a MimeMessage bound to the
        // given session.
        JavaMailSenderImpl mailSender = new JavaMailSenderImpl();
        mailSender.setSession(aSession);
        return mailSender.createMimeMessage();
    }
    
    /**
     * Создает свернутое значение заголовка
     * @param name имя заголовка
     * @param value значение заголовка
     * @return свернутое значение заголовка
     */
    private String createFoldedHeaderValue(String name, Object value)
    {
        // Both checks throw IllegalArgumentException, which buildMimeMessage does not catch.
        if( StringUtilities.isEmpty(name))
        {
        	throw new IllegalArgumentException("name can not be null or empty");
        }
        if( value == null || StringUtilities.isEmpty(value.toString()))
        {
            throw new IllegalArgumentException("value can not be null or empty");           
        }
        
        String result = null;
        // The value is RFC 2047 encoded in the current charset, then folded with the name length
        // plus 2 counted as already used for the name, colon and space; for Subject that is 9
        // characters.
        try
        {
            // Сворачивание
            result = MimeUtility.fold(name.length()+ 2, MimeUtility.encodeText(value.toString(), charset, null));
        }
        catch (UnsupportedEncodingException e)
        {
            // Попытка установки без кодировки
            result = value.toString();
        }
        // If the charset is unsupported, the value is returned as given, neither encoded nor
        // folded.
        return result;
    }

    /**
     * Перегруженнный метод для чтения байтового потока для последующей десериализации
     * @param in - поток
     * @return список аттачей
     * @throws IOException ошибка ввода-вывода
     * @throws ClassNotFoundException ошибка поиска DataSource
     */
    private List<DataSource> readDataSources(ObjectInputStream in) throws IOException, ClassNotFoundException
    {
    	List<DataSource> ds = Lists.newArrayList();
		// The layout mirrors writeDataSources: a count, then for each source its byte length, the
		// bytes, the content type and the name; a count of 0 gives an empty list.
		int count = in.readInt();
		for (int i = 0; i < count; ++i)
		{
			int length = in.readInt();
			byte[] byteArr = new byte[length];
			for (int current = 0; current < length; current++)
			{
				byteArr[current] = in.readByte();
			}
			
			String mime = (String)in.readObject();
			// The content type is read before the name, matching the write order.
			ByteArrayDataSource source = new ByteArrayDataSource(byteArr, mime);
			String name = (String)in.readObject();
			source.setName(name);
			ds.add(source);
		}
		return ds;
    }
    
    /**
     * Перегруженный метод для десериализации объекта
     * @param in - поток
     * @throws IOException
     * @throws ClassNotFoundException
     */
    private void readObject(java.io.ObjectInputStream in) throws IOException, ClassNotFoundException
    {
        // Restores the mirrored fields first, then pushes charset and content type into the
        // parent, so that setMsg below converts or wraps the text according to the stored type.
        in.defaultReadObject();
        
		// восстановление кодировки
		if (this.charset != null)
		{
            super.setCharset(charset);
        }
		
		// восстановление типа контента
		if (this.contentType != null)
		{
			super.updateContentType(contentType);
		}

    	// Each read here matches one write in writeObject at the same position; changing either
    	// order makes existing streams unreadable.
    	this.setSubject((String)in.readObject());
    	try
    	{
    	    // The sender arrives as a bare address string and is parsed again here.
    	    this.setFrom((String)in.readObject());
    	    
    		@SuppressWarnings("unchecked")
			List<InternetAddress> replyTo = (List<InternetAddress>)in.readObject();
    		// Each address list is applied only when it is present and non-empty.
    		if (replyTo != null && !replyTo.isEmpty())
    		{
    		    this.setReplyTo(replyTo);
    		}
    		
    		@SuppressWarnings("unchecked")
			List<InternetAddress> to = (List<InternetAddress>)in.readObject();
    		if (to != null && !to.isEmpty())
    		{
    		    this.setTo(to);
    		}
    		
            @SuppressWarnings("unchecked")
			List<InternetAddress> cc = (List<InternetAddress>)in.readObject();
            if (cc != null && !cc.isEmpty())
            {
                this.setCc(cc);
            }
            
            @SuppressWarnings("unchecked")
			List<InternetAddress> bcc = (List<InternetAddress>)in.readObject();
            if (bcc != null && !bcc.isEmpty())
            {
                this.setBcc(bcc);
            }
    		
        	// записанный текст письма пропускается, он восстанавливается из rawMessage
        	in.readObject();
        	// если в письме не оказалось текста, то его не надо и записывать
    		if (!StringUtilities.isEmpty(this.rawMessage))
    		{
    			// An empty raw message is not replayed, because setMsg rejects empty text.
    			this.setMsg(this.rawMessage);
    		}
    		
        	Date sentDate = (Date)in.readObject();
    		setSentDate(sentDate);

    		// Attachments are read before inline sources, the same order writeObject uses.
    		List<DataSource> attachs = readDataSources(in);
    		List<DataSource> embedded = readDataSources(in);
    		
    		// The new resolver is built through SpringContext, so deserializing needs the context
    		// up; the resolver lets inline images be found by name when the message is built.
    		this.setDataSourceResolver(new DataSourceResolverImpl(attachs, embedded));
    		
    		for (DataSource attach : attachs)
			{
				// Each attachment is attached under its own name, with the name and the content
				// type joined by a space as its description.
				this.attach(attach, attach.getName(), attach.getName() + " " + attach.getContentType());
			}
    		
            // The parent's header map is refilled straight from the mirror, bypassing addHeader.
            super.setHeaders(this.headers);
    	}
    	catch (EmailException e)
    	{
    		// Setter failures are wrapped in the unchecked FxException, since readObject may only
    		// throw IOException and ClassNotFoundException.
    		throw new FxException(e);
    	}
    }
    
    /**
     * Перегруженнный метод для записи байтового потока
     * @param out - поток для записи
     * @param sources - список аттачей
     * @throws IOException ошибка ввода-вывода
     */
    private void writeDataSources(ObjectOutputStream out, List<DataSource> sources) throws IOException
    {
    	byte[] bytes = null;
		out.writeInt(sources.size());
		for (DataSource attach : sources)
		{
            // Each source's whole content is read into memory before its length can be written.
            try (InputStream is = attach.getInputStream())
			{
				bytes = IOUtils.toByteArray(is);
			}
			// Bytes are written one at a time after their count, followed by the content type and
			// the name, as readDataSources expects.
			out.writeInt(bytes.length);
	        for (int i = 0; i < bytes.length; i++)
	        {
	            out.writeByte(bytes[i]);
	        }
	        out.writeObject(attach.getContentType());
	        out.writeObject(attach.getName());
		}
    }

    /**
     * Перегруженный метод для cериализации объекта
     * 
     * @throws IOException
     */
    private void writeObject(java.io.ObjectOutputStream out) throws IOException
    {
    	// Writes the mirrored fields, textContent included; the values that follow exist only in
    	// this stream.
    	out.defaultWriteObject();
    	
        out.writeObject(this.getSubject());
        // Requires a from address to be set; only its address part is written.
        out.writeObject(this.getFromAddress().getAddress());
        @SuppressWarnings("unchecked")
		List<InternetAddress> replyTo = this.getReplyToAddresses();
        out.writeObject(replyTo);
        @SuppressWarnings("unchecked")
        List<InternetAddress> to = this.getToAddresses();
        out.writeObject(to);
        @SuppressWarnings("unchecked")
        List<InternetAddress> cc = this.getCcAddresses();
        out.writeObject(cc);
        @SuppressWarnings("unchecked")
        List<InternetAddress> bcc = this.getBccAddresses();
        out.writeObject(bcc);
        out.writeObject(this.textContent);
        out.writeObject(this.getSentDate());
        
        // The data source resolver must be a DataSourceResolverImpl, as readObject sets it; its
        // attachments are written first, then its inlines.
        List<DataSource> attachs = ((DataSourceResolverImpl)this.getDataSourceResolver()).getAttachments();
        writeDataSources(out, attachs);
        List<DataSource> embedded = ((DataSourceResolverImpl)this.getDataSourceResolver()).getInlines();
        writeDataSources(out, embedded);
    }
}
