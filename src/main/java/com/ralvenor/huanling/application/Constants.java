package com.ralvenor.huanling.application;

public class Constants {
    public static final String WX_APP_ID = "wx0000000000000000";
    public static final String APP_ID = "1001";
    public static final String CHANNEL_ID = "1";

    // The game's server; both point at this machine (the stand-in in stubs/gameserver).
    public static String SERVER_URL = "http://localhost:8866/";
    public static String WEB_GAME_URL = "https://localhost:8866/game/";
}
