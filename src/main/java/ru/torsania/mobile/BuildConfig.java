package ru.torsania.mobile;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String APPLICATION_ID = "ru.torsania.mobile.debug";
  public static final String BUILD_TYPE = "debug";
  public static final int VERSION_CODE = 546;
  public static final String VERSION_NAME = "2.1.546-DEBUG-c7932e5";
  public static final String API_ADDRESS_KZ = "web.clinic-kz.example";
  public static final String API_ADDRESS_RU = "web.clinic-ru.example";
  public static final String NEW_CHAT_MESSAGE_ACTION = "ru.torsania.mobile.NEW_CHAT_MESSAGE";
}
