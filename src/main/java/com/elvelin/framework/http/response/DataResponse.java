/*
 * Holds a single Date string taken from a server answer.
 */
package com.elvelin.framework.http.response;

public class DataResponse {
    public String Date;
}
