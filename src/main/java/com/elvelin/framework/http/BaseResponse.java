/*
 * Code and Message shared by the server answers that extend it.
 */
package com.elvelin.framework.http;

public class BaseResponse {
    public String Code;
    public String Message;
}
