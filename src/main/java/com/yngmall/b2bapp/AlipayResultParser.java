/*
 * Splits the raw answer on semicolons and returns the value of the first part that starts with
 * resultStatus=, or null when there is none. rawResult must not be null.
 */
package com.yngmall.b2bapp;

/** Reads resultStatus out of an Alipay answer such as "resultStatus={6001};memo={...};result={}". */
public class AlipayResultParser {
    private final String rawResult;

    public AlipayResultParser(String rawResult) {
        this.rawResult = rawResult;
    }

    public String parse() {
        for (String part : rawResult.split(";")) {
            if (part.startsWith("resultStatus=")) {
                // For example, "resultStatus={6001}" gives "6001". Every brace in the value is
                // removed, not only the outer ones.
                return part.substring("resultStatus=".length()).replace("{", "").replace("}", "");
            }
        }
        return null;
    }
}
