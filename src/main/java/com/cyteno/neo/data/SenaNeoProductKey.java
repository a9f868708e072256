package com.cyteno.neo.data;

public class SenaNeoProductKey {

    public String id;

    // Product Key
    public int    userPSKey;
    public int    valueLength;

    // Product Key 저장을 위한 key string
    public static final String KEY_PRODUCT_KEY_ID  = "KEY_PRODUCT_KEY_ID";
    public static final String KEY_PRODUCT_KEY_USER_PS_KEY  = "KEY_PRODUCT_KEY_USER_PS_KEY";
    public static final String KEY_PRODUCT_KEY_VALUE_LENGTH = "KEY_PRODUCT_KEY_VALUE_LENGTH";

    public SenaNeoProductKey() {
        initialize();
    }

    // Product Key 초기화
    public void initialize() {
        id = null;

        // -1 marks an unset PS key, but getProductKeyCommand still formats it, giving
        // "AT+GET,-1,0".
        userPSKey = -1;
        valueLength = 0;
    }

    // Product Key 제어 명령 생성
    public String getProductKeyCommand() {
        String key;
        // Both fields are written as decimals. For example, userPSKey 5 and valueLength 2 give
        // "AT+GET,5,2".
        key = String.format("AT+GET,%d,%d", userPSKey, valueLength);

        return key;
    }

}
