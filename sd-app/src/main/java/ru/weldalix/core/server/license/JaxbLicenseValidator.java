package ru.weldalix.core.server.license;

import java.util.Map;
import java.util.TreeMap;

import javax.inject.Inject;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.util.ValidationEventCollector;

import org.joda.time.IllegalFieldValueException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Attr;
import org.w3c.dom.Node;

import ru.weldalix.commons.shared.utils.StringUtilities;
import ru.weldalix.core.server.license.conf.License;
import ru.weldalix.core.server.metastorage.JaxbStorageSerializer;
import ru.weldalix.core.server.metastorage.MetaStorageException;
import ru.weldalix.core.server.util.MessageFacade;

/**
 * Валидатор лицензий. Обрабатывает ошибки валидации JAXB и приводит их к сообщениям, которые можно выводить на форму.
 *
 */
public class JaxbLicenseValidator
{
    /**
     * Описывает идентификаторы ошибок
     *
     */
    private enum ExceptionID
    {
        /**
         * Дата выходит за пределы допустимого диапазона
         */
        OUT_OF_RANGE("JaxbStorageLicenseSerializer.outOfRangeDate"),
        /**
         * Неверный формат данных
         */
        FORMAT("JaxbStorageLicenseSerializer.formatException");

        private String template;

        ExceptionID(String template)
        {
            this.template = template;
        }

        public String getTemplate()
        {
            return template;
        }
    }

    private static final Logger LOG = LoggerFactory.getLogger(JaxbLicenseValidator.class);

    @Inject
    private MessageFacade messages;

    /**
     * Собирает события ошибок валидации JAXB
     */
    private ValidationEventCollector collector;

    /**
     * Setting the collector as the serializer handler means validation errors are collected
     * instead of stopping deserialization at the first error.
     */
    private JaxbStorageSerializer<License> serializer;

    /**
     * Создаёт валидатор лицензии для входного сериализатора
     */
    public JaxbLicenseValidator(JaxbStorageSerializer<License> serializer)
    {
        this.serializer = serializer;
        collector = new ValidationEventCollector();
        serializer.setHandler(collector);
    }

    /**
     * Обрабатывает валидацию при десериализации входной лицензии
     *
     * @param licensePayload - полезная нагрузка лицензии, с которой идет работа
     */
    public void validate(String licensePayload)
    {
        // Clears events from any earlier call so each validation reports only its own errors.
        collector.reset();
        serializer.deserialize(licensePayload);
        handleValidationEvents();
    }

    /**
     * Генерирует сообщение с кодом соответствующей ошибки и названием тэга, в котором она произошла
     *
     * @param errBuilder общий сборщик ошибок
     * @param failNode ошибочный узел
     */
    private void appendToErrorBuilder(StringBuilder errBuilder, Node failNode)
    {
        // The first entry has no leading comma; later ones are joined with ", ".
        String formatString = errBuilder.length() == 0 ? "%s (%s)" : ", %s (%s)";

        Attr codeAttrNode = (Attr) failNode.getAttributes().getNamedItem("code");

        // A node without a code attribute is shown as "???".
        String codeAttr = codeAttrNode != null ? codeAttrNode.getValue() : "???";
        String formattedErrMessage = String.format(formatString, failNode.getNodeName(), codeAttr);
        errBuilder.append(formattedErrMessage);
    }

    /**
     * Заполняет классификатор ошибок входными сообщениями. То есть получает из коллектора ошибки, классифицирует их и
     * записывает в соответствующие сообщения классификатора.
     *
     * @param collector Коллектор ошибок парсинга XML
     *
     * @param failureClassifier Классификатор ошибок
     */
    private void fillFailureClassifier(ValidationEventCollector collector,
            Map<ExceptionID, StringBuilder> failureClassifier)
    {

        for (ValidationEvent event : collector.getEvents())
        {
            // Needs a DOM node locator; without one the failing tag cannot be named, so validation
            // aborts with an exception.
            Node failNode = event.getLocator().getNode();

            if (failNode == null)
            {
                LOG.warn(
                        "Cannot determine failure node (xml tag). \n"
                                + "Probably JaxbStorageLicenseSerializer's called wrong unmarshal method inside super.deserialize method. "
                                + "Unmarshal must be invoked with Document or Node argument, not InputStream to be able to detect failure nodes.");
                throw new MetaStorageException("Cannot determine failure node (xml tag).");
            }

            if (failNode.getNodeName().equals("Signature"))
            {
                /*
                 * Сигнатура не является валидируемой составляющей,
                 * поэтому не нужно выдавать какое-либо сообщение (иначе будет например такое сообщение
                 * {@"Signature (???), customer.name.last (length_license_err)...переданной лицензии..."}
                 */
                continue;
            }

            // Date range errors go into their own group; every other event is reported as a format
            // error.
            if (isOutOfRangeDateCause(event))
            {
                // Добавить сообщение в корзину с выходом за пределы границы даты
                appendToErrorBuilder(failureClassifier.get(ExceptionID.OUT_OF_RANGE), failNode);
            }
            else
            {
                // Любая другая ошибка - это ошибка формата
                appendToErrorBuilder(failureClassifier.get(ExceptionID.FORMAT), failNode);
            }
        }
    }

    /**
     * Генерирует сообщение об ошибках, если в коллекторе имеются необработанные ошибки
     *
     * @param collector Коллектор ошибок парсинга XML
     * @return Возвращает сообщение об ошибках или пустую строку, если ошибок нет
     */
    private String generateErrorMsgIfNeeded(ValidationEventCollector collector)
    {
        Map<ExceptionID, StringBuilder> failureClassifier = initFailureClassifierWithEmpty();

        fillFailureClassifier(collector, failureClassifier);

        // Группы ошибок выводятся в порядке своего перечисления
        StringBuilder errMsgBuilder = new StringBuilder();
        String delimiter = "";
        // Groups are output in enum order, OUT_OF_RANGE before FORMAT, separated by newlines;
        // empty groups are skipped.
        for (ExceptionID id : ExceptionID.values())
        {
            StringBuilder group = failureClassifier.get(id);
            if (!StringUtilities.isEmptyTrim(group))
            {
                String message = messages.getMessage(id.getTemplate(), group);
                errMsgBuilder.append(delimiter);
                errMsgBuilder.append(message);
                delimiter = "\n";
            }
        }

        return errMsgBuilder.toString();
    }

    /**
     * Отлавливает и обрабатывает все исключения, произошедшие во время валидации.
     */
    private void handleValidationEvents()
    {
        String msg = generateErrorMsgIfNeeded(collector);
        // Reset before the possible throw so stale events never leak into the next validation.
        collector.reset();

        if (!msg.isEmpty())
        {
            throw new MetaStorageException(msg);
        }
    }

    /**
     * Инициализирует классификатор отказов пустыми значениями
     */
    private TreeMap<ExceptionID, StringBuilder> initFailureClassifierWithEmpty()
    {
        // A TreeMap on an enum key sorts by declaration order, and every id is pre-filled so get
        // never returns null.
        TreeMap<ExceptionID, StringBuilder> failures = new TreeMap<>();
        for (ExceptionID exceptionID : ExceptionID.values())
        {
            failures.put(exceptionID, new StringBuilder());
        }

        return failures;
    }

    /**
     * Проверяет, является ли ошибка причиной выхода за границы диапазона даты
     *
     * @param event Событие ошибки проверки XML
     * @return <tt>True</tt>, если ошибка вызвана выходом даты за границы диапазона
     */
    private boolean isOutOfRangeDateCause(ValidationEvent event)
    {
        // Only a Joda IllegalFieldValueException as the direct cause of the linked exception
        // counts as an out of range date.
        return event.getLinkedException() != null && event.getLinkedException().getCause() != null
                && event.getLinkedException().getCause() instanceof IllegalFieldValueException;
    }
}
