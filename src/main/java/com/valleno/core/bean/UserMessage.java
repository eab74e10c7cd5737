/*
 * Read-only holder: all five fields are strings with getters only, so they are filled by parsing
 * and are null when absent. visitor is text, not a boolean.
 */
package com.valleno.core.bean;

/**
 * The logged-in user as saved by SP.saveUserMessage.
 */
public class UserMessage {
    private String id;
    private String account;
    private String password;
    private String name;
    private String visitor;

    public String getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public String getName() {
        return name;
    }

    public String getVisitor() {
        return visitor;
    }
}
