/*
 * Грамматика описаний бизнес-процессов (ресурсы *.bcp). Разобранные объявления регистрируются в реестре
 * бизнес-операций, заданном через setRegistry.
 *
 *   operation <id> = <класс операции> [priority <n>];
 *   default operation <id> for <тип атрибута> = <класс операции> [priority <n>];
 *   <id>, ... runAfter|runBefore|orderAfter|orderBefore <id>, ... in <процесс>, ... [priority <n>];
 *   process <процесс> { <id>, ... }
 *   domain <домен> { <объявления операций и связей> }
 *
 * Объявления вне блока domain относятся к глобальному домену. Идентификатор, совпадающий с ключевым словом,
 * записывается в двойных кавычках. Комментарии: строчные (//) и блочные.
 */
grammar Bcp;

options
{
    language = Java;
}

@header
{
package ru.weldalix.bcp.server.parser.antlr;

import java.util.ArrayList;
import java.util.List;

import ru.weldalix.bcp.server.operations.IAtomOperation;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry;
import ru.weldalix.bcp.server.registry.IBusinessOperationsRegistry.RelationOp;
import ru.weldalix.commons.shared.FxException;
}

@lexer::header
{
package ru.weldalix.bcp.server.parser.antlr;

import ru.weldalix.commons.shared.FxException;
}

@members
{
    private IBusinessOperationsRegistry registry;

    public void setRegistry(IBusinessOperationsRegistry registry)
    {
        this.registry = registry;
    }

    /**
     * Ошибка разбора прерывает регистрацию ресурса
     */
    @Override
    public void reportError(RecognitionException e)
    {
        throw new FxException(getErrorHeader(e) + " " + getErrorMessage(e, getTokenNames()), e);
    }

    private Class<? extends IAtomOperation> operationClass(String className)
    {
        try
        {
            return Class.forName(className).asSubclass(IAtomOperation.class);
        }
        catch (ClassNotFoundException e)
        {
            throw new FxException("Operation class not found: " + className, e);
        }
    }
}

@lexer::members
{
    /**
     * Ошибка разбора прерывает регистрацию ресурса
     */
    @Override
    public void reportError(RecognitionException e)
    {
        throw new FxException(getErrorHeader(e) + " " + getErrorMessage(e, getTokenNames()), e);
    }
}

prog
    :   ( processDecl | domainDecl | declaration[null] )* EOF
    ;

processDecl
    :   'process' id=name '{' ops=nameList? '}'
        { registry.registerProcess($id.value, $ops.names); }
    ;

domainDecl
    :   'domain' domainId=name '{' declaration[$domainId.value]* '}'
    ;

declaration[String domainId]
    :   operationDecl[domainId]
    |   defaultOperationDecl[domainId]
    |   relationDecl[domainId]
    ;

operationDecl[String domainId]
    :   'operation' id=name '=' cls=name p=priority? ';'
        { registry.registerOperation($id.value, operationClass($cls.value), domainId, $p.value); }
    ;

defaultOperationDecl[String domainId]
    :   'default' 'operation' id=name 'for' attrType=name '=' cls=name p=priority? ';'
        { registry.registerDefaultOperation($id.value, operationClass($cls.value), $attrType.value, domainId, $p.value); }
    ;

relationDecl[String domainId]
    :   left=nameList op=relationOp right=nameList 'in' processes=nameList p=priority? ';'
        { registry.addRelations($left.names, $op.value, $right.names, $processes.names, domainId, $p.value); }
    ;

relationOp returns [RelationOp value]
    :   'runAfter'      { $value = RelationOp.runAfter; }
    |   'runBefore'     { $value = RelationOp.runBefore; }
    |   'orderAfter'    { $value = RelationOp.orderAfter; }
    |   'orderBefore'   { $value = RelationOp.orderBefore; }
    ;

priority returns [Integer value]
    :   'priority' INT  { $value = Integer.valueOf($INT.text); }
    ;

nameList returns [List<String> names = new ArrayList<String>()]
    :   n=name { $names.add($n.value); } ( ',' n=name { $names.add($n.value); } )*
    ;

name returns [String value]
    :   ID      { $value = $ID.text; }
    |   STRING  { $value = $STRING.text; }
    ;

ID
    :   ( 'a'..'z' | 'A'..'Z' | '_' | '$' ) ( 'a'..'z' | 'A'..'Z' | '0'..'9' | '_' | '$' | '.' )*
    ;

INT
    :   '-'? '0'..'9'+
    ;

STRING
    :   '"' ( ~( '"' | '\r' | '\n' ) )* '"'
        { setText(getText().substring(1, getText().length() - 1)); }
    ;

LINE_COMMENT
    :   '//' ~( '\n' | '\r' )* { $channel = HIDDEN; }
    ;

COMMENT
    :   '/*' ( options { greedy = false; } : . )* '*/' { $channel = HIDDEN; }
    ;

WS
    :   ( ' ' | '\t' | '\r' | '\n' | '\f' )+ { $channel = HIDDEN; }
    ;
