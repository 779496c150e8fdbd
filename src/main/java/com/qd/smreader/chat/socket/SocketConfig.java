/*
 * Holds the chat host, chosen once at class load by a build check.
 */
package com.qd.smreader.chat.socket;

import com.qd.smreader.util.PokebookChecker;

public class SocketConfig
{
    public static final String HOST = PokebookChecker.isPokebook() ? "chat1.example" : "chat2.example";
}
