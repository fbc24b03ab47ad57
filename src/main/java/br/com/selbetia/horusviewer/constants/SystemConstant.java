/*
 * Gathers the fixed strings, numeric codes and drawable ids that other classes read, grouped into
 * nested static classes that act only as namespaces. Server paths are relative and are meant to be
 * appended to a base address, and request headers and timeouts sit beside them. The alarm, style
 * and equipment-type groups supply the text and int codes the rest of the app compares against.
 * Two members hold shared mutable state: the base server address and the current access token.
 * Both are static and writable from any class. Beyond that, the only logic is a set of small enums
 * that pair a name with an int code.
 */
package br.com.selbetia.horusviewer.constants;

import br.com.selbetia.horusviewer.R;
import br.com.selbetia.horusviewer.models.MAccessToken;

public class SystemConstant
{
    /**
     * Two independent strings, TAG and ALARM_ACTIVITY. Code that writes one and code that reads it
     * back must use the same constant, since any edit to the text breaks the match.
     */
    public static class ACTIVITY_TO_BE_OPENED
    {
        public static final String TAG = "ACTIVITY_TO_BE_OPENED";

        public static final String ALARM_ACTIVITY = "ALARM_ACTIVITY";
    }

    /**
     * These are compile-time constants, so Java inlines their text into every class that reads
     * them. After a change, those classes must be recompiled to see the new value.
     */
    public static class MODULE
    {
        public static final String HORUS_VIEWER_APP = "HORUS_VIEWER_ANDROID";
        public static final String VERSION = "1.4.2.2";
    }

    public static class HTTP_REQUESTS
    {
        /**
         * Unlike the default below, this field is not final, so any class can reassign it at
         * runtime and every later reader sees the new value. It ends in a slash because the
         * relative paths below start without one.
         */
        public static String BASE_SERVER_ADDRESS = "http://127.0.0.1:9000/";
        /**
         * Final copy of the starting address. It stays unchanged when BASE_SERVER_ADDRESS is
         * reassigned, so it can be used to restore that field. Being a compile-time constant, it
         * is inlined wherever it is read.
         */
        public final static String DEFAULT_SERVER_ENDPOINT  = "http://127.0.0.1:9000/"; // Initial/baseURL

        public static class SERVER
        {
            public static class PUT
            {
            }

            public static class POST
            {
                /**
                 * Each path is relative: the base address plus the path gives the full URL. There
                 * is exactly one slash between them because the base ends in one and no path
                 * starts with one.
                 */
                public static final String ACKNOWLEDGE_ALARMS                       = "api/cross/acknowledgeAlarms";
                public static final String CONNECT_SCREEN                           = "api/cross/screen/connectScreen";
                public static final String DATALOGGER                               = "api/cross/dataloggerByCriteriaMobile";
                public static final String DISCONNECT_SCREEN                        = "api/cross/screen/disconnectScreen";
                public static final String EXECUTE_COMMAND_ON_EQUIPMENT             = "api/cross/screen/executeCommandOnEquipment";
                public static final String FORCE_UPDATE_SCREEN_MEASURES             = "api/cross/screen/updateMeasures";
                /**
                 * Paths ending in a slash, like this one, are shaped for a further segment
                 * appended after them. For example, GET_VIDEO_IMAGE + "abc" gives
                 * "api/cross/v/2/getVideoImageWithoutCompress/abc", while a path without the
                 * trailing slash would fuse the two parts.
                 */
                public static final String GET_VIDEO_IMAGE                          = "api/cross/v/2/getVideoImageWithoutCompress/";
                public static final String PINGS                                    = "api/connectionManager/pings";
                public static final String PINGS_BY_PERIOD                          = "api/connectionManager/pingsByPeriod";
                public static final String REGISTER_USER_TO_RECEIVE_ICONS_UPDATE    = "api/cross/registerUserToReceiveIconsUpdate";
                public static final String SNOOZE                                   = "api/cross/snooze";
                public static final String UPDATE_PUSH_NOTIFICATION_TOKEN           = "api/mobile/updatePushNotificationToken";
                public static final String UPDATE_SCREEN_VALUES                     = "api/cross/screen/updateScreenValues";
                public static final String VALIDATE_IF_USER_CAN_EXECUTE_THE_COMMAND = "api/cross/validateIfUserCanExecuteTheCommand";
            }

            public static class GET
            {
                /**
                 * Some actions have both an unversioned and a "v/2" path, and these are distinct
                 * constants, so the caller picks which one to use. V2_LOAD_RECENT_ALARMS ends in a
                 * slash while LOAD_RECENT_ALARMS does not, so only the former takes an appended
                 * segment cleanly.
                 */
                public static final String EQUIPMENTS                                       = "api/mobile/equipments";
                public static final String EQUIPMENT_STATUS_LIST                            = "api/mobile/equipmentStatusList";
                public static final String GET_COMPONENT_VIDEO_OF_THIS_SCREEN               = "api/cross/getComponentVideoOfThisScreen/";
                public static final String LOAD_ALARM_DETAIL                                = "api/mobile/loadAlarmDetail/";
                public static final String LOAD_RECENT_ALARMS                               = "api/mobile/loadRecentAlarms";
                public static final String LOAD_RECENT_ALARMS_BY_SCREEN                     = "api/mobile/loadRecentAlarmsByScreen/";
                public static final String LOAD_SCREEN                                      = "api/mobile/loadScreen/";
                public static final String LOAD_TRANSLATE_DATA                              = "api/mobile/loadTranslateData/";
                public static final String LOGOUT                                           = "api/mobile/v/2/logout";
                public static final String LOGOUT_AND_REMOVE_PUSH_NOTIFICATION_TOKEN        = "api/mobile/v/2/logoutAndRemovePushNotificationToken";
                public static final String MAIN_CONTENT                                     = "api/mobile/mainContent";
                public static final String V2_LOAD_ALARM_DETAIL                             = "api/mobile/v/2/loadAlarmDetail/";
                public static final String V2_LOAD_RECENT_ALARMS                            = "api/mobile/v/2/loadRecentAlarms/";
                public static final String V2_LOAD_RECENT_ALARMS_BY_SCREEN                  = "api/mobile/v/2/loadRecentAlarmsByScreen/";
            }
        }
    }

    /**
     * TOKEN_ENDPOINT has no "api/" prefix, unlike the server paths, so it resolves to a different
     * location under the same base.
     */
    public static class TOKEN
    {
        public static final String TOKEN_ENDPOINT   = "synapse_token";
        /**
         * Static and mutable, and null until some class assigns it, because a static reference
         * field starts as null. Every class shares this one token, so any read before the first
         * assignment must handle null.
         */
        public static MAccessToken ACCESS_TOKEN;

        /**
         * Two labels whose text equals their own field names.
         */
        public static class TOKEN_TYPE
        {
            public static final String NEW_TOKEN        = "NEW_TOKEN";
            public static final String REFRESH_TOKEN    = "REFRESH_TOKEN";
        }
    }

    public static class WEB_SERVICE
    {
        /**
         * Standard media-type strings for a JSON body and a form-encoded body, in the form a
         * Content-Type header carries.
         */
        public static class CONTENT_TYPE
        {
            public static final String JSON         = "application/json";
            public static final String URL_ENCODED  = "application/x-www-form-urlencoded";
        }

        /**
         * Method names in the upper-case form that HTTP method tokens take.
         */
        public static class REQUEST_TYPE
        {
            public static final String GET      = "GET";
            public static final String POST     = "POST";
            public static final String PUT      =  "PUT";
        }

        public static class TIMEOUTS
        {
            /**
             * No unit is stated here. Whatever unit the consumer applies, the read timeout is four
             * times the connection timeout: 120000 against 30000.
             */
            public static final int CONNECTION_TIMEOUT = 30000;
            public static final int READ_TIMEOUT       = 120000;
        }
    }

    /**
     * String keys for SignalR parameters and events. Code that compares incoming names against
     * them matches only this exact spelling, including the lowercase form of the event names.
     */
    public static class SIGNAL_R
    {
        public static class PARAMETERS
        {
            public static final String DROP = "drop";
        }

        public static class EVENTS
        {
            public static final String DISCONNECT_USER              = "disconnectuser";
            public static final String UPDATE_ICONS_ON_SCREEN_MOBILE= "updateiconsonscreen";
        }
    }

    /**
     * Two type identifiers with an "Oid" prefix, plus a nested group of visual component type
     * names. All are plain strings matched by exact text.
     */
    public static class DATA_TYPE
    {
        public static final String ALARM_STATE  = "OidAlarmState";
        public static final String VALUE        = "OidValue";

        public static class VISUAL
        {
            public static final String VC_LINKSCREEN_LABEL          = "VC_LINKSCREEN_LABEL";
            public static final String VC_LINK_HTTP_RECTANGULAR     = "VC_LINK_HTTP_RECTANGULAR";
            public static final String VC_VIDEOIMAGE_RECTANGULAR    = "VC_VIDEOIMAGE_RECTANGULAR";
        }
    }

    /**
     * Keys for SharedPreferences entries. Changing a key's text leaves values already saved under
     * the old text unread, since lookups match keys exactly.
     */
    public static class SHARED_PREFERENCES_TAGS
    {
        public static final String SP_SERVER_ENDPOINT           = "SP_SERVER_ENDPOINT";
        public static final String SP_SOUND                     = "SP_SOUND";
        public static final String SP_TOKEN                     = "SP_TOKEN";
        public static final String SP_TOKEN_EXPIRY_IN           = "SP_TOKEN_EXPIRY_IN";
        public static final String SP_USERNAME                  = "SP_USERNAME";
        public static final String SP_PASSWORD                  = "SP_PASSWORD";
        public static final String SP_VIBRATE                   = "SP_VIBRATE";
        public static final String IS_PROFILE_SCREEN_VISUALIZATION    = "IS_PROFILE_SCREEN_VISUALIZATION";
    }

    /**
     * Each style maps six slots, COLOR_ZERO to COLOR_FIVE, to drawable resource ids. Only the
     * first three slots differ between styles. Across all eight, COLOR_THREE is orange, COLOR_FOUR
     * pink and COLOR_FIVE blue, so slots three to five give the same drawable whatever the style.
     */
    public static class STYLES
    {
        /**
         * For example, slot one is red here but green in STYLE_TWO, while slot zero is gray in
         * both.
         */
        public static class STYLE_ONE
        {
            public static final String NAME = "STYLE_ONE";
            public static final int COLOR_ZERO = R.drawable.style_color_gray;
            public static final int COLOR_ONE = R.drawable.style_color_red;
            public static final int COLOR_TWO = R.drawable.style_color_yellow;
            public static final int COLOR_THREE = R.drawable.style_color_orange;
            public static final int COLOR_FOUR = R.drawable.style_color_pink;
            public static final int COLOR_FIVE = R.drawable.style_color_blue;
        }

        public static class STYLE_TWO
        {
            public static final String NAME = "STYLE_TWO";
            public static final int COLOR_ZERO = R.drawable.style_color_gray;
            public static final int COLOR_ONE = R.drawable.style_color_green;
            public static final int COLOR_TWO = R.drawable.style_color_yellow;
            public static final int COLOR_THREE = R.drawable.style_color_orange;
            public static final int COLOR_FOUR = R.drawable.style_color_pink;
            public static final int COLOR_FIVE = R.drawable.style_color_blue;
        }

        public static class STYLE_THREE
        {
            public static final String NAME = "STYLE_THREE";
            public static final int COLOR_ZERO = R.drawable.style_color_gray;
            public static final int COLOR_ONE = R.drawable.style_color_yellow;
            public static final int COLOR_TWO = R.drawable.style_color_purple;
            public static final int COLOR_THREE = R.drawable.style_color_orange;
            public static final int COLOR_FOUR = R.drawable.style_color_pink;
            public static final int COLOR_FIVE = R.drawable.style_color_blue;
        }

        public static class STYLE_FOUR
        {
            public static final String NAME = "STYLE_FOUR";
            public static final int COLOR_ZERO = R.drawable.style_color_green;
            public static final int COLOR_ONE = R.drawable.style_color_red;
            public static final int COLOR_TWO = R.drawable.style_color_purple;
            public static final int COLOR_THREE = R.drawable.style_color_orange;
            public static final int COLOR_FOUR = R.drawable.style_color_pink;
            public static final int COLOR_FIVE = R.drawable.style_color_blue;
        }

        public static class STYLE_FIVE
        {
            public static final String NAME = "STYLE_FIVE";
            public static final int COLOR_ZERO = R.drawable.style_color_red;
            public static final int COLOR_ONE = R.drawable.style_color_green;
            public static final int COLOR_TWO = R.drawable.style_color_purple;
            public static final int COLOR_THREE = R.drawable.style_color_orange;
            public static final int COLOR_FOUR = R.drawable.style_color_pink;
            public static final int COLOR_FIVE = R.drawable.style_color_blue;
        }

        public static class STYLE_SIX
        {
            public static final String NAME = "STYLE_SIX";
            public static final int COLOR_ZERO = R.drawable.style_color_green;
            public static final int COLOR_ONE = R.drawable.style_color_gray;
            public static final int COLOR_TWO = R.drawable.style_color_purple;
            public static final int COLOR_THREE = R.drawable.style_color_orange;
            public static final int COLOR_FOUR = R.drawable.style_color_pink;
            public static final int COLOR_FIVE = R.drawable.style_color_blue;
        }

        public static class STYLE_SEVEN
        {
            public static final String NAME = "STYLE_SEVEN";
            public static final int COLOR_ZERO = R.drawable.style_color_yellow;
            public static final int COLOR_ONE = R.drawable.style_color_gray;
            public static final int COLOR_TWO = R.drawable.style_color_purple;
            public static final int COLOR_THREE = R.drawable.style_color_orange;
            public static final int COLOR_FOUR = R.drawable.style_color_pink;
            public static final int COLOR_FIVE = R.drawable.style_color_blue;
        }

        /**
         * As with every style, NAME repeats the class name's spelling exactly. String matches
         * against it must therefore use "STYLE_EIGTH" as written.
         */
        public static class STYLE_EIGTH
        {
            public static final String NAME = "STYLE_EIGTH";
            public static final int COLOR_ZERO = R.drawable.style_color_red;
            public static final int COLOR_ONE = R.drawable.style_color_gray;
            public static final int COLOR_TWO = R.drawable.style_color_purple;
            public static final int COLOR_THREE = R.drawable.style_color_orange;
            public static final int COLOR_FOUR = R.drawable.style_color_pink;
            public static final int COLOR_FIVE = R.drawable.style_color_blue;
        }
    }

    /**
     * Seven connectivity states as plain strings: three named levels followed by four numbered
     * alarm levels, ALARM_1 to ALARM_4.
     */
    public static class CONNECTIVITY_ALARM
    {
        public static final String ONLINE = "ONLINE";
        public static final String WARNING = "WARNING";
        public static final String OFFLINE = "OFFLINE";
        public static final String ALARM_1 = "ALARM_1";
        public static final String ALARM_2 = "ALARM_2";
        public static final String ALARM_3 = "ALARM_3";
        public static final String ALARM_4 = "ALARM_4";
    }

    /**
     * Alarm states are grouped two ways: string conditions for measures and for screens, and
     * int-coded enums per measurement type. NORMAL, ACKNOWLEDGED and ALARM have identical text in
     * both CONDITION and SCREEN, so a value from either compares equal to the other.
     */
    public static class ALARM
    {
        public static class MEASURE
        {
            /**
             * Eight conditions: low and high bounds for both warning and alarm, plus NORMAL,
             * ANSWERED, ACKNOWLEDGED and ALARM.
             */
            public static class CONDITION
            {
                public static final String WARNING_LOW      = "WARNING_LOW";
                public static final String WARNING_HIGH     = "WARNING_HIGH";
                public static final String ALARM_LOW        = "ALARM_LOW";
                public static final String ALARM_HIGH       = "ALARM_HIGH";
                public static final String NORMAL           = "NORMAL";
                public static final String ANSWERED         = "ANSWERED";
                public static final String ACKNOWLEDGED     = "ACKNOWLEDGED";
                public static final String ALARM            = "ALARM";
            }

            /**
             * Each enum pairs a name with an int code read through getVal(), and that code is not
             * the ordinal. METERING.VALUES.WARNING_LOW has ordinal 0 but getVal() 1, so using
             * ordinal() instead would be off by one. Codes also overlap across types: 1 is
             * WARNING_LOW for METERING and VIRTUAL but ALARM for STATUS, so an int alone cannot be
             * mapped back without knowing the type.
             */
            public static class TYPE
            {
                public static class METERING
                {
                    /**
                     * Codes 1 to 4 follow the order low warning, high warning, low alarm, high
                     * alarm.
                     */
                    public enum VALUES
                    {
                        WARNING_LOW     (1),
                        WARNING_HIGH    (2),
                        ALARM_LOW       (3),
                        ALARM_HIGH      (4),
                        ;

                        /**
                         * Set once in the constructor and final, so each constant's code never
                         * changes at runtime.
                         */
                        private final int val;

                        VALUES(final int newVal)
                        {
                            this.val = newVal;
                        }

                        public int getVal()
                        {
                            return this.val;
                        }
                    }
                }

                public static class VIRTUAL
                {
                    public enum VALUES
                    {
                        WARNING_LOW     (1),
                        WARNING_HIGH    (2),
                        ALARM_LOW       (3),
                        ALARM_HIGH      (4),
                        /**
                         * VIRTUAL repeats METERING's four codes under the same names and adds
                         * ALARM at 5.
                         */
                        ALARM           (5)
                        ;

                        private final int val;

                        VALUES(final int newVal)
                        {
                            this.val = newVal;
                        }

                        public int getVal()
                        {
                            return this.val;
                        }
                    }
                }

                /**
                 * A single constant, ALARM, coded 1.
                 */
                public static class STATUS
                {
                    public enum VALUES
                    {
                        ALARM (1)
                        ;

                        private final int val;

                        VALUES(final int newVal)
                        {
                            this.val = newVal;
                        }

                        public int getVal()
                        {
                            return this.val;
                        }
                    }
                }
            }

            /**
             * Codes shared across types: NORMAL is 0 and ACKNOWLEDGED is 10. Both lie outside the
             * 1 to 5 range the per-type enums use, so neither collides with them.
             */
            public static class COMMON
            {
                public enum VALUES
                {
                    NORMAL      (0),
                    ACKNOWLEDGED(10),
                    ;

                    private final int val;

                    VALUES(final int newVal)
                    {
                        this.val = newVal;
                    }

                    public int getVal()
                    {
                        return this.val;
                    }
                }
            }
        }

        /**
         * Screen-level states. Besides the three shared with CONDITION, WARNING and DISCONNECTED
         * exist only here.
         */
        public static class SCREEN
        {
            public static final String NORMAL       = "NORMAL";
            public static final String ACKNOWLEDGED = "ACKNOWLEDGED";
            public static final String WARNING      = "WARNING";
            public static final String DISCONNECTED = "DISCONNECTED";
            public static final String ALARM        = "ALARM";
        }
    }

    /**
     * Nine type names under TSDA, each held as a NAME string equal to its class name. THIRD_PARTY
     * sits beside TSDA rather than inside TYPE.
     */
    public static class MIB
    {
        public static class TSDA
        {
            public static final String NAME = "TSDA";

            /**
             * METERING, STATUS and VIRTUAL also name enum groups under ALARM.MEASURE.TYPE. These
             * are separate classes with no link between them, so a name here does not lead to
             * those codes by itself.
             */
            public static class TYPE
            {
                public static class METERING
                {
                    public static final String NAME = "METERING";
                }

                public static class KRAMER
                {
                    public static final String NAME = "KRAMER";
                }

                public static class STATUS
                {
                    public static final String NAME = "STATUS";
                }

                public static class COMMAND
                {
                    public static final String NAME = "COMMAND";
                }

                public static class VIRTUAL
                {
                    public static final String NAME = "VIRTUAL";
                }

                public static class SYSTEM
                {
                    public static final String NAME = "SYSTEM";
                }

                public static class PING
                {
                    public static final String NAME = "PING";
                }

                public static class SCRIPT
                {
                    public static final String NAME = "SCRIPT";
                }

                public static class VIRTUAL_OUTPUT
                {
                    public static final String NAME = "VIRTUAL_OUTPUT";
                }
            }
        }

        public static class THIRD_PARTY
        {
            public static final String NAME = "THIRD_PARTY";
        }
    }
}
