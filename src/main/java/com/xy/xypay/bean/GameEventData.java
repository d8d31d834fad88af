package com.xy.xypay.bean;

/**
 * A game event reported through XYPaySDK.gameEventData. Every field is optional and stays null
 * when the game leaves it out.
 */
public class GameEventData {
    /**
     * Every field is a String, numeric ones such as level and diamonds included.
     */
    public String role_id;
    public String role_name;
    public String server_id;
    public String server_name;
    public String level;
    public String job;
    public String data_type;
    public String diamonds;
    public String content;
    public String chat_type;
}
