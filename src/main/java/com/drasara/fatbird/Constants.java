/*
 * Holds the app's fixed values in nested holder classes: preference keys, device command bytes and
 * Bluetooth UUIDs, broadcast and event names, storage paths and backend URLs. The only runtime
 * behavior is static initialization. The backend base string reset is read from the fatbird.server
 * system property once, when Constants initializes. UrlGet and UrlPost build their URLs by
 * concatenating onto reset when each of those classes first initializes, and IgnoreKey copies
 * values out of UrlPost, which initializes UrlPost first. So the property must be set before any
 * URL class is first touched, and later changes to it or to reset do not alter URLs already built.
 */
package com.drasara.fatbird;

import java.util.UUID;

/**
 * Constants shared by the whole application
 */
public class Constants {
	public static final int DATABASE_VERSION = 3;
	public static final String DATABASE_NAME = "snorecircle.db";
	public static final String SHARE_FILE_NAME = "share_earwornsnoring_name";
	/**
	 * Match Volley's Request.Method.GET (0) and Request.Method.POST (1) values.
	 */
	public static final int METHOD_GET = 0;
	public static final int METHOD_POST = 1;
	/**
	 * Starts with a slash so it can be appended straight onto a directory string: a directory "/x"
	 * plus this gives "/x/share.jpg".
	 */
	public static final String SHAREIMAGE = "/share.jpg";
	// 微信
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	// The backend; the system property "fatbird.server" points the app at another one.
	static String reset = System.getProperty("fatbird.server", "http://api.service.example:8089/");
	public static final String PHONE = "4000000000";
	public static final String WEBSITE = "http://www.service.example/";
	public static final String SNORECIRCLE = "snorecircle";
	public static final String CHINESE = "fonts/chinese.ttf";
	public static final String ENGLISH = "fonts/english.ttf";
	public static final String DFU = "dfu";
	public static final String CYBE = "CYBE";
	public static final String DRASARA = "DRASARA";
	public static final String BINDINGADDRESS = "binding_address";
	public static final int CONNECTTIMEOUT = 3;
	public static final int FAIL = 4;
	/**
	 * Like SHAREIMAGE, begins with a slash for direct appending to a directory string.
	 */
	public static final String SAVEUSERIMAGE = "/avatar.jpg";

	/**
	 * onKeyCode Constants
	 * 
	 */
	public static class code {
		/**
		 * The two codes must stay distinct so that code comparing a returned code can tell which
		 * of the two requests finished.
		 */
		static public int resultcodeselectcamera = 101;
		static public int resultcodecamera = 102;

	}

	/**
	 * sharep file Constants
	 * 
	 */
	public static class name {
		/**
		 * Each string is a key under which a value is stored. Renaming one leaves data saved under
		 * the old string unreachable through the new key, so change these only together with a
		 * migration. The values must also stay distinct, since two fields sharing a string would
		 * read and overwrite the same entry.
		 */
		public static final String DEVICE_ID = "device_id";
		public static final String ISFIRST = "isfirst";
		public static final String MINUTE = "minute";
		public static final String ISFIRSTREC = "isfirstrec";
		public static final String IN = "in";
		public static final String ALARM = "alarm";
		public static final String ID = "id";
		public static final String TIME = "time";
		public static final String ISUPDATE = "isUpdate";
		public static final String VERSIONCODE = "versionCode";
		public static final String VERSIONNAME = "versionName";
		public static final String ADDRESS = "address";
		public static final String ISFIRST1 = "isfirst1";
		public static final String NAME = "name";
		public static final String PHONE = "phone";
		public static final String POSTIMG = "postimg";
		public static final String KEY = "key";
		public static final String DELAYTIMES = "delay";
		public static final String SENSITIVITY_AUTO = "sensitivity_auto";
		public static final String HOUR = "hour";
		public static final String LOADURL = "loadUrl";
		public static final String ISFIRSTRECINFOR = "isfirstrecinfor";
		public static final String in_auto = "in_auto";
		public static final String ISFIRSTDEV = "isfirstdev";
		public static final String MODELNAME = "modelname";
		public static final String MODELID = "modelid";
		public static final String DEVICEID = "devieid";
		public static final String ALARMTIME = "alarmtime";
		public static final String DELAYMINS = "delaymins";
		public static final String DEVICE_SERIAL = "device_serial";
		public static final String SLEEPTYPE = "sleeptype";
		public static final String CLEARTYPE = "cleartype";
		public static final String POWER = "power";
		public static final String VOLUME = "volume";
		public static final String FWVERSION = " fwversion";
		public static final String HWVERSIONS = "hwversions";
		public static final String FWVERSIONSERVER = " fwversionserver";
		public static final String DEVICE_DATE = "device_date";
		public static final String PUTHINT = "puthint";
		/**
		 * Unlike its neighbours, this value is a file name with an extension rather than a bare
		 * key.
		 */
		public static final String Exception = "Exception.txt";
		public static final String SEN = "sen";
		public static final String ISVIBRATION = "isvibration";
		public static final String PROID = "pro_id";
		public static final String PRODUCTDATA = "productdata";
		public static final String BINDINGUPDATE = "bindingUpdate";
		public static final String ISAUTOSYNC = "isautosync";

	}

	/**
	 * Fixed command frames sent to the device. The arrays are final only as references: any code
	 * may overwrite their elements, and such a write is seen by every later user of the same
	 * constant. Copy an array, for example with clone(), before changing any byte.
	 */
	public static class Cmd {
		public static final byte[] CMD_DISCONNERION = { 0x0a, 0x26, 0 };
		public static final byte[] CMD_DISCONECTION = { 0x0a, 0x26, 0 };
		public static final byte[] CMD_POWER = { 0x0a, 0x17, 0, 0 };
		public static final byte[] CMD_CONN_CHECK = { 0x0a, 0x12, 0, 0x02, 0x5a, 0x5a };
		public static final byte[] CMD_BLUEINFOR_QUERY = { 0x0a, 0x15, 0, 10 };
		public static final byte[] CMD_SYNC = { 0x0a, 0x22, 0x01, 0x01 };
		public static final byte[] CMD_FW_UP = { 0x0a, 0x11, 0, 0, 0x25 };
		public static final byte[] CMD_CLEAR = { 0x0a, 0x25 };
		public static final byte[] CMD_DEVICEINFO_QUERY = { 0x0a, 0x13, 0, 0 };
		public static final byte[] CMD_PRODUCT_QUERY = { 0x0a, 0x14, 0x00, 0x04 };
		public static final byte[] CMD_DEVICEBLUETOOTH_QUERY = { 0x0a, 0x15, 0x00, 0x0a };
		public static final byte[] CMD_SNORSENSITIVITY = { 0x0a, 0x16, 0x00, 0x04, 0, 0, 0, 0 };
		public static final byte[] CMD_SNORSENSITIVITY_QUERY = { 0x0a, 0x16, 0x00, 0x02, 0x01, 0x01, 0x01 };
		public static final byte[] CMD_TIME = { 0x0a, 0x18, 0, 0x06, 0x14, 0x0a, 0x0a, 0x0d, 0x0e, 0x0f };
		public static final byte[] CMD_PILOT_LAMP = { 0x0a, 0x19, 0x01 };
		public static final byte[] CMD_DELICACY = { 0x0a, 0x16, 0, 0x02, 0x01, 0x01 };
		public static final byte[] CMD_REAL_TIMESTART = { 0x0a, 0x21, 0x01, 0x01 };
		public static final byte[] CMD_REAL_TIMEEND = { 0x0a, 0x21, 0x00, 0 };
		public static final byte[] CMD_NEW_SYNC = { 0x0a, 0x24, 0x01, 0x02, 0, 0 };
	}

	public static class dimension {

		/**
		 * Doubles, so that a pixel count divided by them keeps its fraction: 1080 / UI_width is
		 * 1.5, whereas the int division 1080 / 720 gives 1.
		 */
		final public static double UI_width = 720.0;
		final public static double UI_height = 1280.0;
		/**
		 * An int, but dividing it by UI_height promotes the result to double: 134 / UI_height is
		 * about 0.105 rather than 0.
		 */
		final public static int UItitle_height = 134;

	}

	/**
	 * broadcast action value Constants
	 * 
	 */
	public static class Action {
		/**
		 * Broadcast receivers match action strings exactly, so the sender and every IntentFilter
		 * must use the same constant. All values here are distinct; a new action needs a string
		 * not already used, or its receivers would also fire for the other action.
		 */
		public static final String BROADCAST_ACTION_USER_CONNECTION = "snorecirclebroadcase.connect.device";
		public static final String BROADCAST_ACTION_USER_DISCONNECTION = "appteam.user.disconnection";
		public static final String BROADCAST_ACTION_DISCONNECTION_DEVICE = "snorecirclebroadcase.disconnection";
		public static final String BROADCAST_ACTION_CONNECTION_SUCCESS = "snorecircleconnection.success";
		public static final String BROADCAST_ACTION_POWER = "snorecirclebroadcase.power";
		public static final String BROADCAST_ACTION_DATA_SYNC = "snorecirclebroadcase.data";
		public static final String BROADCAST_ACTION_DATA_SYNC_START = "broadcase.appteam.data.start";
		public static final String BROADCAST_ACTION_DATA_SYNC_END = "snorecirclebroadcase.data.end";
		public static final String BROADCAST_ACTION_FWUPDATE_START = "snorecirclebroadcase.fwupdata.start";
		public static final String BROADCAST_ACTION_FWUPDATE_END = "snorecirclebroadcase.fwupdata.end";
		public static final String BROADCAST_ACTION_REAL_TIMEDATA = "snorecirclebroadcase.appteam.real.time.data";
		public static final String BROADCAST_ACTION_ALARM = "snorecirclebroadcase.alarm";
		public static final String BROADCAST_ACTION_SET_MODEL = "snorecirclebroadcase.set.model";
		public static final String BROADCAST_ACTION_SEARCH_DEVICE = "snorecirclebroadcase.action.search.device";
		public static final String BROADCAST_RESULT_SEARCH_DEVICE = "snorecircleresult.device";
		public static final String BROADCAST_ACTION_STOP_SEARCH_DEVICE = "snorecirclebroadcase.stop.device";
		public static final String BROADCAST_RESULT_SEARCH_STOP = "snorecircleresult.device.stop";
		public static final String BROADCAST_ACTION_CONN_AUTO_DEVICE = "snorecirclebroadcase.conn.auto.device";
		public static final String BROADCAST_ACTION_CONN_DEVICE = "snorecirclebroadcase.conn.device";

		public static final String BROADCAST_ACTION_REQUST_OPENBLUETOOTH = "snorecirclerequest.open.bluetooth";
		public static final String BROADCAST_ACTION_CONN_TIME_AUTO_DEVICE = "snorecirclebroadcase.conn.time.auto.device";
		public static final String BROADCAST_ACTION_RECSNOREDATA = "snorecircleupload.recsnoredata";
		public static final String BROADCAST_ACTION_DEVICESNOREDATA = "snorecircleupload.devicesnoredata";
		public static final String BROADCAST_ACTION_UPDATESNOREDATA = "snorecircleupload.updatesnoredata";
		public static final String BROADCAST_ACTION_RECSNOREMINUTEDATA = "snorecircleupload.recsnoreminutedata";
		public static final String BROADCAST_ACTION_POSTIMAGE = "snorecircleupload.postimage";
		public static final String BROADCAST_ACTION_REMOVE_DEVICE = "snorecirclebroadcase.remove.device";

		public static final String BROADCAST_ACTION_USER_CONNECTION1 = "broadcase.connect.device1";

	}

	/**
	 * eventBus action value Constants
	 * 
	 */
	public static class EventBus {
		/**
		 * These are strings, so listeners must compare them with equals rather than ==. Each value
		 * must stay unique so that one event is not taken for another.
		 */
		public static final String DEVICEUPDATE = "snorecircledeviceupdate";
		public static final String PRODECTREFRESH = "snorecircleprodectrefresh";
		public static final String CONNECTIONDEVICE = "snorecircleconnectiondevice";
		public static final String DISCONNECTIONDEVICE = "snorecircledisconnectiondevice";
		public static final String REFHEAD = "snorecirclerefhead";
		public static final String BINDNEWDEVICE = "snorecirclebind.device";
		public static final String ZHQEFRESH = "snorecirclezhqtrefresh";
		public static final String DATA_COMPLETE = "snorecircledata_complete";
		public static String BLUETOOTHERROR = "bluetootherror";
		public static final String AUTOSYNCDATASTART = "autosyncdatastart";
		public static final String STOPSOUNDRECORDING = "stopsoundrecording";
		public static final String STOPSOUNDRECORDINGERROR = "stopsoundrecordingerror";
		public static final String SYNCDATAERROR = "syncdataerror";
	}

	/**
	 * path value Constants
	 * 
	 */
	public static class path {
		/**
		 * Bare names such as this one are single segments with no slash, while the values starting
		 * with "/" are nested paths meant to be appended to a root directory string.
		 */
		public static final String SNORERECORD = "snorerecord";
		public static final String AUDIOPATH = "/fatbird/autio";
		public static final String CIRCLE = "circle";
		public static final String LONGIN_USER = "login_user";
		public static final String APPINFOR = "appinfor";
		public static final String URLCATCHIMG = "img";
		public static final String URLCATCHJSON = "json";
		public static final String BINDEDEVICEZHQ = "binddevicezhq";
		public static final String SYNCLOGPATH = "/fatbird/synclog";
		public static final String LOGPATH = "/fatbird/log";
		/**
		 * The slash-prefixed directories in this class spell out this "/fatbird" prefix themselves
		 * instead of building on ROOTPAHN. Moving the root therefore means editing AUDIOPATH,
		 * SYNCLOGPATH, LOGPATH, IMAGECACHEPATH, IMAGEPOSTPATH and DOWNLOAD as well.
		 */
		public static final String ROOTPAHN = "/fatbird";
		public static final String IMAGECACHEPATH = "/fatbird/image";
		public static final String IMAGEPOSTPATH = "/fatbird/postimg";
		public static final String DOWNLOAD = "/fatbird/download";
		public static final String SUOPPING = "suopin";

	}

	/**
	 * Uuid value Constants
	 * 
	 */
	public static class Uuid {
		/**
		 * UUID.fromString parses these when Uuid first initializes; a malformed string would throw
		 * IllegalArgumentException there and leave the class unusable. The service and its two
		 * characteristics below differ only in their first group.
		 */
		public final static UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
		public final static UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
		public final static UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
		/**
		 * The standard Bluetooth Client Characteristic Configuration descriptor (0x2902 on the
		 * base UUID); a client writes it to turn on notifications or indications for a
		 * characteristic.
		 */
		public final static UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
		public final static UUID DFU_RX_SERVICE_UUID = UUID.fromString("00001530-1212-efde-1523-785feabcd123");
	}

	/**
	 * Built by concatenation onto Constants.reset when UrlGet first initializes, which initializes
	 * Constants if needed: a base "B/" gives "B/fatbirdCloud/version/snoreCircle_version.xml".
	 */
	public static class UrlGet {
		public static final String UPDATE_VERSION_URL = reset + "fatbirdCloud/version/snoreCircle_version.xml";
	}

	/**
	 * Every path is appended to reset with no separator added, so a base given through
	 * fatbird.server must end in "/"; a base ending in ":8089" would yield
	 * ":8089fatbirdCloud/...". All fields are computed once when UrlPost initializes.
	 */
	public static class UrlPost {

		/**
		 * Not final, so it can be reassigned. IgnoreKey.URL_SMS_REQUEST keeps the value this field
		 * had when IgnoreKey initialized and does not follow later assignments.
		 */
		public static String URL_SMS_REQUEST = reset + "fatbirdCloud/infc/code/fatbird_smscodedown";
		public static final String URL_SMS_REGIST = reset + "fatbirdCloud/infc/user/fatbird_smscodelogin";
		public static final String URL_USERINFOR = reset + "fatbirdCloud/infc/user/fatbir_updata_user";
		public static final String URL_USERINFOR_ATTACH = reset + "fatbirdCloud/infc/loginlog/fatbird_loginlog";
		public static final String URL_KEY_LOGIN = reset + "fatbirdCloud/infc/user/fatbird_keylogin";

		public static final String URL_DEV_BIND = reset + "fatbirdCloud/infc/binding/fatbird_binding";
		public static final String URL_DEV_DATA = reset + "fatbirdCloud/infc/anitsnore/upanitsnore";
		public static final String URL_REC_DATA = reset + "fatbirdCloud/infc/recsnore/uprecsnore";
		public static final String URL_REC_MINUTEDATA = reset + "fatbirdCloud/infc/recminute/uprecminute";
		public static final String URL_REC_MEDIA = reset + "fatbirdCloud/infc/img/file";
		public static final String URL_MALL_ORDER = reset + "fatbirdCloud/infc/order/apporder";
		public static final String URL_FRIENDS_ADD = reset + "fatbirdCloud/infc/friends/ask";
		public static final String URL_FRIENDS_SEARCH = reset + "fatbirdCloud/infc/friends/sel";
		public static final String URL_FRIENDS_LIST = reset + "fatbirdCloud/infc/friends/getfriends";
		public static final String URL_FRIENDS_DELETE = reset + "fatbirdCloud/infc/friends/dle";
		public static final String URL_FRIENDS_ACCEPT = reset + "fatbirdCloud/infc/friends/agree";

		public static final String URL_POST_PUBLISH = reset + "fatbirdCloud/infc/posts/publish";
		public static final String URL_POST_REPLYLIST = reset + "fatbirdCloud/infc/reply/replylist";
		public static final String URL_POST_REPLY = reset + "fatbirdCloud/infc/reply/reply";
		public static final String URL_POST_LIST = reset + "fatbirdCloud/infc/posts/list";
		public static final String URL_POST_LIST_USER = reset + "fatbirdCloud/infc/posts/userlist";
		public static final String URL_POST_LIKE = reset + "fatbirdCloud/infc/posts/clicklike";
		/**
		 * Ends in "/", so a trailing segment can be appended directly; URL_NEWS_HTML and
		 * URL_UPLOAD_HEADSTATART end the same way.
		 */
		public static final String URL_POST_IMG = reset + "fatbirdCloud/upload/";
		public static final String URL_POST_DATAILS = reset + "fatbirdCloud/infc/posts/get";
		public static final String URL_NEWS_LIST = reset + "fatbirdCloud/infc/news/listnews";
		public static final String URL_NEWS_HTML = reset + "fatbirdCloud/infc/news/view/";
		public static final String URL_UPLOAD_POSTIMG = reset + "fatbirdCloud/infc/img/upload";
		public static final String URL_UPLOAD_HEAD = reset + "fatbirdCloud/infc/img/photo";
		public static final String URL_UPLOAD_HEADSTATART = reset + "fatbirdCloud/upload/";
		public static final String URL_EMAIL_REQUEST = reset + "fatbirdCloud/infc/code/emailCode";
		public static final String URL_EMAIL_REGIST = reset + "fatbirdCloud/infc/user/regemail";
		public static final String URL_EMAIL_CHANGE = reset + "fatbirdCloud/infc/user/changepwdemail";// 邮箱验证改密码
		public static final String URL_PASSWORLD_LOGIN = reset + "fatbirdCloud/infc/user/pwdlogin";
		public static final String URL_PASSWORLD_UPDATE = reset + "fatbirdCloud/infc/user/updatepwd"; // 修改密码

		public static final String URL_FIRMWAREINFOR = reset + "fatbirdCloud/infc/firmware/applyUpgraded";
		public static final String URL_FIRMWARESTATUE = reset + "fatbirdCloud/infc/firmware/upgraded";

	}

	/**
	 * The url which ignore the key Constants
	 * 
	 */
	public static class IgnoreKey {

		/**
		 * Each field is read from UrlPost when IgnoreKey initializes, which initializes UrlPost
		 * first. The strings equal their UrlPost counterparts, so checking a request URL against
		 * this list must use equals. A URL added to UrlPost is not in this list unless a field is
		 * added here too.
		 */
		public static final String URL_SMS_REQUEST = UrlPost.URL_SMS_REQUEST;
		public static final String URL_SMS_REGIST = UrlPost.URL_SMS_REGIST;
		public static final String URL_KEY_LOGIN = UrlPost.URL_KEY_LOGIN;
		public static final String URL_PASSWORLD_LOGIN = UrlPost.URL_PASSWORLD_LOGIN;
		public static final String URL_EMAIL_REQUEST = UrlPost.URL_EMAIL_REQUEST;
		public static final String URL_EMAIL_REGIST = UrlPost.URL_EMAIL_REGIST;
		public static final String URL_EMAIL_CHANGE = UrlPost.URL_EMAIL_CHANGE;

	}

}
