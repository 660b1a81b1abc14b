/*
 * Response wrapper pairing Code and Message with one ShakeEntity.
 */
package com.elvelin.framework.annualmeeting.Entity;

public class ShakeResponse {
    public String Code;
    public String Message;
    public ShakeEntity Data;
}
