package fr.obratia.iptv;

public final class BuildConfig {
    public static final String APPLICATION_ID = "fr.obratia.iptv";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String UPDATE_SERVER_URL = "http://192.168.1.56:8090";
    public static final int VERSION_CODE = 4;
    public static final String VERSION_NAME = "1.3.0";
}
