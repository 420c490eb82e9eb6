/*
 * Hands JavaMail the same user name and password, fixed at construction, each time a session asks
 * for credentials.
 */
package com.melviro.medi.common.mail;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

public class MyAuthenticator extends Authenticator
{
    private String userName;
    private String password;

    public MyAuthenticator(String userName, String password)
    {
        this.userName = userName;
        this.password = password;
    }

    protected PasswordAuthentication getPasswordAuthentication()
    {
        return new PasswordAuthentication(userName, password);
    }
}
