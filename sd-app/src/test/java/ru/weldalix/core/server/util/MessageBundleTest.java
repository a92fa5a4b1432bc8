/*
 * Checks that every literal message key passed to getMessage or getMessageUnsafe in src/main/java
 * exists in the bundle whose basename applicationContext.xml sets, and that the call's argument
 * count matches the placeholders in its text. Each source file is stripped of comments, CALL finds
 * the calls, arguments splits each call, and KEYS keeps only literal keys. The three helpers share
 * one rule: quoted text is skipped whole, so commas, brackets and comment markers inside literals
 * are ignored. Faults from all files are gathered and reported in one assertion.
 */
package ru.weldalix.core.server.util;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.springframework.context.support.ReloadableResourceBundleMessageSource;

/**
 * Файл сообщений сервера: каждый код, который код программы передает строкой в MessageFacade, есть в файле,
 * который называет бин messageSource, а число аргументов вызова совпадает с подстановками текста
 */
public class MessageBundleTest
{
    /**
     * Only these receiver names are searched. The match ends at the opening parenthesis, whose
     * position call.end() - 1 is handed to arguments.
     */
    private static final Pattern CALL = Pattern
        .compile("\\b(?:messages|messager|messageFacade|message|localeMessager)\\s*\\.\\s*getMessage(?:Unsafe)?\\s*\\(");
    /**
     * Must match the whole first argument: either one literal, with its key in group 1, or a
     * ternary of two literals (x ? "a" : "b"), with its keys in groups 2 and 3.
     */
    private static final Pattern KEYS = Pattern.compile("\"([^\"]+)\"\\s*|[^\"?]+\\?\\s*\"([^\"]+)\"\\s*:\\s*\"([^\"]+)\"\\s*");
    /**
     * Counts both {n} and {n,format}, so "{1,number}" counts as index 1.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\{(\\d+)[,}]");

    @Test
    public void everyKeyHasTextWithItsArguments() throws IOException
    {
        // The path is relative to the working directory, so the test must run from the module
        // directory.
        String context = new String(Files.readAllBytes(Paths.get("src/main/resources/applicationContext.xml")), UTF_8);
        Matcher basename = Pattern.compile("name=\"basename\" value=\"([^\"]+)\"").matcher(context);
        assertTrue("messageSource has no basename", basename.find());
        ReloadableResourceBundleMessageSource source = new ReloadableResourceBundleMessageSource();
        source.setBasename(basename.group(1));
        source.setDefaultEncoding("UTF-8");
        List<String> faults = new ArrayList<>();
        List<Path> files;
        try (Stream<Path> walk = Files.walk(Paths.get("src/main/java")))
        {
            files = walk.filter(p -> p.toString().endsWith(".java")).collect(Collectors.toList());
        }
        for (Path file : files)
        {
            String src = withoutComments(new String(Files.readAllBytes(file), UTF_8));
            Matcher call = CALL.matcher(src);
            while (call.find())
            {
                List<String> args = arguments(src, call.end() - 1);
                Matcher keys = KEYS.matcher(args.isEmpty() ? "" : args.get(0));
                // Keys built at runtime, such as variables or concatenations, do not match and are
                // skipped.
                if (!keys.matches())
                {
                    continue;
                }
                List<String> values = args.subList(1, args.size()).stream()
                    .filter(a -> !"true".equals(a) && !"false".equals(a)).collect(Collectors.toList());
                // A value mentioning Locale or locale is taken as the locale parameter rather than
                // a text argument, unless it is itself a nested getMessage call.
                if (!values.isEmpty() && values.get(0).contains("ocale") && !values.get(0).contains("getMessage"))
                {
                    values = values.subList(1, values.size());
                }
                // An array such as new Object[] { a, b } is unwrapped: its braces become
                // parentheses and the result is split again, giving [a, b].
                if (values.size() == 1 && values.get(0).matches("new Object\\s*\\[\\s*\\]\\s*\\{.*\\}"))
                {
                    values = arguments("(" + values.get(0).replaceAll("^[^{]*\\{|\\}$", "") + ")", 0);
                }
                // An array passed on as args or params has an unknown length, so only the key's
                // presence is checked for it.
                boolean counted = !(values.size() == 1 && values.get(0).matches("args|params"));
                for (String key : keys.group(1) != null ? Collections.singletonList(keys.group(1))
                    : Arrays.asList(keys.group(2), keys.group(3)))
                {
                    String text = source.getMessage(key, null, null, Locale.ROOT);
                    int max = 0;
                    // max is the highest index plus one, so "{0} of {2}" gives 3.
                    for (Matcher p = PLACEHOLDER.matcher(text == null ? "" : text); p.find();)
                    {
                        max = Math.max(max, Integer.parseInt(p.group(1)) + 1);
                    }
                    // Calls with no values skip the count check; only a missing text is reported
                    // for them.
                    if (text == null || counted && !values.isEmpty() && max != values.size())
                    {
                        faults.add(file.getFileName() + ": " + key + (text == null ? "" : " " + values));
                    }
                }
            }
        }
        assertTrue(faults.toString(), faults.isEmpty());
    }

    /**
     * Аргументы вызова верхнего уровня; open - позиция открывающей скобки
     */
    private static List<String> arguments(String src, int open)
    {
        List<String> args = new ArrayList<>();
        int depth = 0;
        int start = open + 1;
        // Starts on the opening parenthesis, so depth becomes 1. Commas split only at depth 1, and
        // the bracket that brings depth back to 0 ends the call.
        for (int i = open; i < src.length(); i++)
        {
            char c = src.charAt(i);
            if (c == '"' || c == '\'')
            {
                i = literalEnd(src, i);
            }
            else if (c == '(' || c == '{' || c == '[')
            {
                depth++;
            }
            else if ((c == ')' || c == '}' || c == ']') && --depth == 0 || c == ',' && depth == 1)
            {
                String arg = src.substring(start, i).trim().replaceAll("\\s+", " ");
                // Empty pieces are dropped, so f() yields an empty list.
                if (!arg.isEmpty())
                {
                    args.add(arg);
                }
                start = i + 1;
                if (depth == 0)
                {
                    return args;
                }
            }
        }
        return args;
    }

    private static int literalEnd(String src, int i)
    {
        char quote = src.charAt(i);
        // A backslash skips the next character, so an escaped quote does not end the literal. The
        // returned index is that of the closing quote.
        for (i++; src.charAt(i) != quote; i++)
        {
            i += src.charAt(i) == '\\' ? 1 : 0;
        }
        return i;
    }

    private static String withoutComments(String src)
    {
        StringBuilder code = new StringBuilder(src.length());
        for (int i = 0; i < src.length(); i++)
        {
            char c = src.charAt(i);
            if (c == '"' || c == '\'')
            {
                int end = literalEnd(src, i);
                code.append(src, i, end + 1);
                i = end;
            }
            else if (src.startsWith("//", i) || src.startsWith("/*", i))
            {
                int end = src.startsWith("//", i) ? src.indexOf('\n', i) : src.indexOf("*/", i) + 1;
                i = end < 0 ? src.length() : end;
                code.append('\n');
            }
            else
            {
                code.append(c);
            }
        }
        return code.toString();
    }
}
