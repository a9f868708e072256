/*
 * Describes one device setting stored under a user PS key, holding either int values or a string,
 * and builds the AT command text to read, set, store and apply it. setValue fills the value from a
 * response string, and getSetATCommand turns it back into text in the same four-hex-digits-per-int
 * form. The static "With" variants build the same commands from explicit arguments instead of
 * fields.
 */
package com.cyteno.neo.data;

public class SenaNeoDeviceSettingValue {
    /**
     * -1 marks a key that has not been assigned; initialize starts every instance there.
     */
    public final static int USER_PS_KEY_INVALID   = -1;
    public final static int USER_PS_KEY_MIN       = 0;
    public final static int USER_PS_KEY_MAX       = 199;

    public final static int VALUE_TYPE_INT        = 1;
    public final static int VALUE_TYPE_STRING     = 2;

    public int userPSKey;
    public int valueType;
    /**
     * Number of ints requested by AT+GET; setValue does not update this field, because its local
     * variable of the same name shadows it.
     */
    public int valueLength;

    public int[]   intValues;
    public String  stringValue;

    public void logValue()
    {
        if (valueType == VALUE_TYPE_INT)
        {
            for (int i = 0 ; i < intValues.length ; i++)
            {
            }
        }
    }

    public SenaNeoDeviceSettingValue()
    {
        initialize();
    }

    public void initialize()
    {
        userPSKey = USER_PS_KEY_INVALID;
        valueType = VALUE_TYPE_STRING;
        valueLength = 0;

        initializeValue();
    }

    /**
     * Clears only the stored data, keeping key, type and length.
     */
    public void initializeValue()
    {
        intValues = null;
        stringValue =  null;
    }

    /**
     * String settings always use AT+STATUSSTR. Int settings use AT+GET with key and length only
     * when readCommand is exactly "AT+GET", and plain AT+STATUS otherwise. Example: key 12, length
     * 2 and readCommand "AT+GET" give "AT+GET,12,2".
     */
    public String getStatusCommand(final String readCommand)
    {
        if (valueType == VALUE_TYPE_STRING)
        {
            return String.format("AT+STATUSSTR,%d", userPSKey);
        }
        else if (readCommand != null && readCommand.equals("AT+GET") == true)
        {
            return String.format("AT+GET,%d,%d", userPSKey, valueLength);
        }
        else
            return "AT+STATUS";
    }

    public static String getStoreATCommandWith(final int userPSKey)
    {
        return String.format("AT+STORE,%d", userPSKey);
    }

    public String getStoreATCommand()
    {
        return String.format("AT+STORE,%d", userPSKey);
    }


    public static String getApplyATCommandWith(final int userPSKey)
    {
        return String.format("AT+APPLY,%d", userPSKey);
    }

    public String getApplyATCommand()
    {
        return String.format("AT+APPLY,%d", userPSKey);
    }

    public static String getGetATCommandWith(final int valueType, final int userPSKey, final int valueLength)
    {
        if (valueType == VALUE_TYPE_INT)
        {
            return String.format("AT+GET,%d,%d", userPSKey, valueLength);
        }
        else if (valueType == VALUE_TYPE_STRING)
        {
            return String.format("AT+GETSTR,%d", userPSKey);
        }

        // Any valueType other than the two constants yields null.
        return null;
    }

    public String getGetATCommand()
    {
        if (valueType == VALUE_TYPE_INT)
        {
            return String.format("AT+GET,%d,%d", userPSKey, valueLength);
        }
        else if (valueType == VALUE_TYPE_STRING)
        {
            return String.format("AT+GETSTR,%d", userPSKey);
        }

        return null;
    }

    public static String getSetATCommandWith(final int userPSKey, final String stringValue)
    {
        String sValue;

        // A null or empty string is sent as an empty value; for example, key 5 gives
        // "AT+SETSTR,5,".
        if ( (stringValue != null) && (stringValue.length() > 0) )
            sValue = stringValue;
        else
            sValue = "";

        return String.format("AT+SETSTR,%d,%s", userPSKey, sValue);
    }

    public static String getSetATCommandWith(final int userPSKey, final int[] intValues)
    {
        String sValue = "";

        // Each int becomes four uppercase hex digits, concatenated in order: {1, 255} with key 7
        // gives "AT+SET,7,000100FF". Values wider than 16 bits print more than four digits.
        for (int i = 0 ; i < intValues.length ; i++)
        {
            sValue+=String.format("%04X", intValues[i]);
        }

        return String.format("AT+SET,%d,%s", userPSKey, sValue);
    }

    public String getSetATCommand()
    {
        if (valueType == VALUE_TYPE_INT)
        {
            String sValue = "";

            for (int i = 0 ; i < intValues.length ; i++)
            {
                sValue+=String.format("%04X", intValues[i]);
            }
            return String.format("AT+SET,%d,%s", userPSKey, sValue);
        }
        else if (valueType == VALUE_TYPE_STRING)
        {
            String sValue = "";

            if ( (stringValue != null) && (stringValue.length() > 0) )
                sValue = stringValue;
            else
                sValue = "";

            return String.format("AT+SETSTR,%d,%s", userPSKey, sValue);
        }

        return null;
    }

    public void setValue(final String sValue)
    {
        if (valueType == VALUE_TYPE_INT)
        {
            // The string is read as groups of four hex digits, and characters past the last full
            // group are ignored. For example, "000100FF" gives {1, 255} and "0001F" gives {1}.
            // Strings shorter than four characters leave intValues unchanged.
            int valueLength = sValue.length() / 4;

            if (valueLength > 0)
            {
                intValues = new int[valueLength];

                for (int i = 0 ; i < intValues.length ; i++)
                {
                    int st = i * 4;
                    int ed = st + 4;

                    try
                    {
                        intValues[i] = Integer.parseInt(sValue.substring(st, ed), 16);
                    }
                    catch (Exception e)
                    {
                        // A group that is not valid hex becomes 0 instead of aborting the whole
                        // parse.
                        intValues[i] = 0;
                    }
                }
            }
        }
        else if (valueType == VALUE_TYPE_STRING)
        {
            stringValue = sValue;
        }
    }
}
