package ru.weldalix.core.server.eventaction.jms;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import ru.weldalix.core.shared.IUUIDIdentifiable;
import ru.weldalix.core.shared.dto.DtObject;
import ru.weldalix.metainfo.shared.elements.mail.SendMailParameters;

/**
 * Оповещение, доступное скрипту оповещения под именем "notification": скрипт может изменить
 * параметры отправки, тему, получателей, вложения и заголовки письма
 */
public class Notification
{
    /** Параметры отправки */
    private final SendMailParameters parameters;

    /** Получатели (адрес - имя) */
    private final Map<String, String> to;

    /** Получатели копии (адрес - имя) */
    private final Map<String, String> cc = Maps.newHashMap();

    /** Получатели скрытой копии (адрес - имя) */
    private final Map<String, String> bcc = Maps.newHashMap();

    /** Сотрудники, добавленные в получатели */
    private final Set<IUUIDIdentifiable> toEmployee = Sets.newHashSet();

    /** Сотрудники, добавленные в получатели копии */
    private final Set<IUUIDIdentifiable> ccEmployee = Sets.newHashSet();

    /** Сотрудники, добавленные в получатели скрытой копии */
    private final Set<IUUIDIdentifiable> bccEmployee = Sets.newHashSet();

    /** Сотрудники, исключенные из получателей */
    private final Set<IUUIDIdentifiable> toRemoveEmployee = Sets.newHashSet();

    /** Прикрепляемые файлы */
    private final List<DtObject> attachments = Lists.newArrayList();

    /** Дополнительные заголовки письма */
    private final Map<String, String> headers = Maps.newHashMap();

    /** Параметры, которые скрипт передает в шаблоны темы и текста */
    private final Map<String, Object> scriptParams = Maps.newHashMap();

    /** Тема */
    private String subject;

    /**
     * The recipient map is kept as given, not copied, so changes made through getTo() reach the
     * caller's map. All other recipient collections start empty.
     */
    public Notification(SendMailParameters parameters, Map<String, String> to, String subject)
    {
        this.parameters = parameters;
        this.to = to;
        this.subject = subject;
    }

    /**
     * Every getter returns the live mutable collection. There are no add or remove methods, so
     * recipients, attachments and headers are changed by editing these collections in place.
     */
    public List<DtObject> getAttachments()
    {
        return attachments;
    }

    public Map<String, String> getBcc()
    {
        return bcc;
    }

    public Set<IUUIDIdentifiable> getBccEmployee()
    {
        return bccEmployee;
    }

    public Map<String, String> getCc()
    {
        return cc;
    }

    public Set<IUUIDIdentifiable> getCcEmployee()
    {
        return ccEmployee;
    }

    public Map<String, String> getHeaders()
    {
        return headers;
    }

    /**
     * The reference is final, but the parameters object itself is returned, so its settings can
     * still be changed.
     */
    public SendMailParameters getParameters()
    {
        return parameters;
    }

    public Map<String, Object> getScriptParams()
    {
        return scriptParams;
    }

    public String getSubject()
    {
        return subject;
    }

    public Map<String, String> getTo()
    {
        return to;
    }

    public Set<IUUIDIdentifiable> getToEmployee()
    {
        return toEmployee;
    }

    public Set<IUUIDIdentifiable> getToRemoveEmployee()
    {
        return toRemoveEmployee;
    }

    /**
     * The subject is the only field that can be replaced as a whole; every other field is final.
     */
    public void setSubject(String subject)
    {
        this.subject = subject;
    }
}
