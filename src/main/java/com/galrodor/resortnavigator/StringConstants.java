/*
 * Central string keys and integer codes shared across the app: the SharedPreferences file name and
 * entry names, intent extra and bundle keys, activity request codes, and the transaction
 * processing modes. Each String value is the literal key used to store or pass data, so renaming a
 * constant is harmless, but changing its value means data saved or sent under the old value is no
 * longer found.
 */
package com.galrodor.resortnavigator;

public class StringConstants {

    public static final String SYSTEM_DATA = "system-data";

    /**
     * Each colour has a plain key here and a separate key below whose value adds the suffix Raw,
     * so writing one key of a pair never fills the other.
     */
    public static final String COLOR_PRIMARY = "colorPrimary";
    public static final String COLOR_ACCENT = "colorAccent";
    public static final String COLOR_ICON = "colorIcon";
    public static final String COLOR_HIGHLIGHTEDTEXT = "colorHighlightedText";
    public static final String COLOR_BACKGROUND = "colorBackground";

    public static final String COLOR_PRIMARY_RAW = "colorPrimaryRaw";
    public static final String COLOR_ACCENT_RAW = "colorAccentRaw";
    public static final String COLOR_ICON_RAW = "colorIconRaw";
    public static final String COLOR_HIGHLIGHTEDTEXT_RAW = "colorHighlightedTextRaw";
    public static final String COLOR_BACKGROUND_RAW = "colorBackgroundRaw";

    /**
     * Every request code has a distinct value, so a handler comparing request codes can tell the
     * results apart; a new code must not reuse any of these numbers.
     */
    public static final int RC_LOGIN = 1500;
    public static final int RC_SCAN_USER_DATA = 5010;
    public static final int RC_SCAN_ITEM_INFO = 5011;
    public static final int RC_TAKE_PICTURE = 5012;
    public static final int RC_STEP_COMPLETED = 5013;
    public static final int RC_RETURN_FROM_EMBED = 5014;
    public static final int RC_REQUEST_CAMERA = 5015;
    public static final int RC_REQUEST_STORAGE = 5016;
    public static final int RC_RETURN_FROM_FORM = 5017;
    public static final int RC_GALLERY = 5018;

    /**
     * Name of the private preferences file; BookingAlarmReceiver opens it with MODE_PRIVATE to
     * read the last transaction time for a booking's post-booking action.
     */
    public static final String SHARED_PREF_NAME = "resort_navigator";
    public static final String ICON_SET = "iconSet";
    public static final String CAMPGROUND_TIME_ZONE = "campgroundTimeZone";
    public static final String IS_DOLLARS = "isDollars";
    public static final String DOLLARS_CONFIG = "dollarsConfig";
    public static final String DEFAULT_GRID_VIEW = "defaultGridView";
    /**
     * These two context values use hyphens, unlike the camel-case keys around them, so any
     * comparison against them must match the hyphenated text exactly.
     */
    public static final String MAIN_MENU_CONTEXT = "main-menu";
    public static final String STAFF_CONTEXT = "staff-menu";
    public static final String GRID_DB_CONTEXT = "gridDbContext";
    public static final String DB_CONTEXT_PATH = "dbContextPath";
    public static final String IN_CAMPGROUND_LOCATIONS = "inCampgroundLocations";
    public static final String IN_CAMPGROUND_LOCATION = "campgroundLocation";
    public static final String DRAWER_MENU_ENABLED = "drawerMenuEnabled";
    public static final String COMMUNITY_FAVORITES = "communityFavorites";
    /**
     * This value is in snake case, so code building or comparing the key by hand must follow that
     * form rather than the camel case used elsewhere.
     */
    public static final String CAMPGROUND_BASED_REWARDS = "campground_based_rewards";

    /**
     * The current location can travel as JSON, as a bare ID or as a parcel under three separate
     * keys. BookingAlarmReceiver copies the ID into its alarm intents and later hands it to
     * booking removal.
     */
    public static final String CURRENT_LOCATION_JSON = "currentLocationJson";
    public static final String CURRENT_LOCATION_ID = "currentLocationID";
    public static final String CURRENT_LOCATION_PARCEL = "currentLocationParcel";


    public static final String CURRENT_LOCATION_HEADER_INFO = "currentLocationHeaderInfo";
    public static final String QR_SNACKBAR_TEXT = "qrSnackbarText";

    public static final String CURRENT_SCREEN_TITLE = "currentScreenTitle";

    /**
     * The stored key is subscribeCurrent rather than a form of the constant's name, so direct
     * lookups by string must use that value.
     */
    public static final String RECEIVE_ALL_LOCAL_NOTIFICATIONS = "subscribeCurrent";

    public static final String LOGIN_EMAIL = "loginEmail";

    /**
     * DEFAULT is 0, which is also Java's default int value, so an int that was never set reads as
     * the default process.
     */
    public static final int TRANSACTION_PROCESS_DEFAULT = 0;
    public static final int TRANSACTION_PROCESS_WEBSITE  = 1;
    public static final int TRANSACTION_PROCESS_CUSTOM = 2;

    // Bookings
    public static final String BOOKING_RESCHEDULE_URL = "bookingRescheduleURL";
    public static final String BOOKING_RESCHEDULE_KEY = "bookingRescheduleKey";
    public static final String BUSINESS_TYPE = "business-type";
    public static final String BUSINESS_ID = "businessId";
    public static final String BUSINESS_TITLE = "businessTitle";

    // QR Codes
    public static final String EVENT = "event";
    public static final String USER_CAN_SCAN = "canScan";
    public static final String USER_IS_EDITOR = "isEditor";
    public static final String USER_CAN_NOTIFY = "canNotify";
    public static final String USER_CAN_SCORE = "canScore";
    public static final String USER_IS_ADMIN = "isAdmin";
    public static final String USER_IS_RESORT_ADMIN = "isResortSystem";
    /**
     * All six permission keys above, listed with USER_IS_ADMIN before USER_CAN_SCORE; code that
     * walks this array sees them in that order, and a new permission key has to be added here to
     * be included.
     */
    public static final String[] USER_AUTHORIZATION_ITEMS = {USER_CAN_SCAN, USER_IS_EDITOR, USER_CAN_NOTIFY, USER_IS_ADMIN, USER_CAN_SCORE, USER_IS_RESORT_ADMIN};

    public static final String QR_CODE_ID = "qrCodeID";
    public static final String QR_CODE_USER_NAME = "qrCodeUserName";
    public static final String QR_CODE_USER_UID = "qrCodeUID";
    public static final String QR_CODE_SPENT = "qrCodeSpent";
    public static final String QR_CODE_TYPE = "qrCodeType";
    public static final String ITEM_TYPE = "itemType";

    public static final String METER_ID = "meterId";
    public static final String METER_DATE = "meterDate";
    public static final String ACTION = "action";
    public static final String QUANTITY = "quantity";
    public static final String QR_JSON_RESULT = "qrJsonResult";

    // Communities
    public static final String COMMUNITY_KEY = "communityKey";

    // Shopping Cart
    public static final String NUMBER_CART_ITEMS = "numberCartItems";
    public static final String CART_DELIVERY_FEE = "cartDeliveryFee";
    public static final String CART_TOTAL = "cartTotal";

    public static final String MESSAGE_TITLE = "messageTitle";
    public static final String MESSAGE_DESCRIPTION = "messageDescription";
    public static final String MESSAGE_URL = "messageURL";
    /**
     * Several message keys have values without the message prefix (threadId, detailId,
     * detailTitle, messageId), so the stored or passed key is the value, not the constant name.
     */
    public static final String MESSAGE_THREAD = "threadId";
    public static final String MESSAGE_ROOT = "messageRoot";
    public static final String MESSAGE_DETAIL_ID = "detailId";
    public static final String MESSAGE_DETAIL_TITLE = "detailTitle";
    public static final String MESSAGE_ID = "messageId";

    public static final String ITEM_DETAIL_PATH = "itemDetailPath";
    public static final String RESERVATION_PARCEL = "reservationParcel";
    public static final String ITEM_DETAIL_PARCELABLE = "itemDetailParcelable";

    public static final String ACTION_PARAMS = "actionParams";
    /**
     * The value ends in an empty url parameter, so any text concatenated after it becomes that
     * parameter's value.
     */
    public static final String CHROME_PDF_URL = "http://docs.google.com/gview?embedded=true&url=";

    public static final String CURRENT_GUEST_TOPIC_KEY = "currentGuest";
    public static final String CURRENT_GUEST_SUBSCRIBE_ALL_TOPIC_KEY = "currentSubscribe";
    public static final String USE_EMAIL_LINK = "useEmailLink";
    public static final String USER_CANCELLED_LOCATION_CHECK = "userCancelledLocationCheck";


}
