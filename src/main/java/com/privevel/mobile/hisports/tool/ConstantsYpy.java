/*
 * Holds app-wide constants and mutable static state, all as fields with no methods: SQLite
 * database and table names with column definitions for the contact and group tables, cache keys,
 * event tag strings, file names and external-storage paths. It also holds process-wide values such
 * as user and team ids, location, unread counts and maps of views. Any code can read or write the
 * non-final fields through the class, and nothing synchronizes that access.
 */
package com.privevel.mobile.hisports.tool;

import android.view.View;
import android.widget.CheckBox;

import com.privevel.mobile.hisports.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConstantsYpy {
	public static final String Db_Name_Contact = "lovesport.db";

	public static final String Table_Name_Contact = "contactTable";
	public static final String Table_Name_Group = "groupTable";
	/**
	 * Begins with a space and an opening parenthesis so it can follow a table name directly, e.g.
	 * contactTable plus this gives "contactTable (id INTEGER PRIMARY KEY AUTOINCREMENT , UserID
	 * ...".
	 */
	public static final String Table_Data_Contact = " (id INTEGER PRIMARY KEY AUTOINCREMENT , "
			+ " UserID VARCHAR(1000), Name VARCHAR(1000), Logo VARCHAR(1000), hxgroupid VARCHAR(1000), managerid VARCHAR(1000), distince VARCHAR(1000))";
	/**
	 * Same column list as the contact definition, so both tables share one schema; editing only
	 * one of the two strings makes them diverge.
	 */
	public static final String Table_Data_Group = " (id INTEGER PRIMARY KEY AUTOINCREMENT , "
			+ " UserID VARCHAR(1000), Name VARCHAR(1000), Logo VARCHAR(1000), hxgroupid VARCHAR(1000), managerid VARCHAR(1000), distince VARCHAR(1000))";
	public static final String Contact_Cache_key = "contactkey";
	public static final String Group_Cache_key = "groupkey";
	
	/**
	 * Both ids stay 0 until some other code assigns them.
	 */
	public static int User_ID = 0;
	public static int Team_ID = 0;

	/**
	 * Both paths are computed once, when the class loads, from FileUtils.getExternalSdCardPath(),
	 * and are not recomputed later; IMAGE_PATH has no trailing slash while File_PATH ends in one.
	 */
	public static final String IMAGE_PATH = FileUtils.getExternalSdCardPath() + "/LoveSports/photos";
	public static final File File_PATH = new File(FileUtils.getExternalSdCardPath() + "/LoveSports/");
	public static boolean is_Update_Group = false;
	public static boolean IS_Contact_GetData = false;
	public static final String USER_FILENAME = "user_logo.jpg";
	public static final String CAMERA_FILENAME = "groupcreate_logo.jpg";
	public static final String USER_CARD = "user_card.jpg";

	public static boolean isself = false;
	public static boolean isrenshi = true;
	
	public static final String Event_MainHead_AddTag = "start_addcantacts";
	public static final String Event_Group_Added = "start_group_added";
	public static final String Event_Contact_Item = "start_cantactsItem";
	public static final String Event_Contact_Logo = "start_cantactsLogo";
	public static final String Event_Contact_LongItem = "start_cantactsLongItem";
	public static final String Event_Group_Logo = "start_groupLogo";
	public static final String Event_Group_Item = "start_groupItem";
	public static final String Event_Group_Quit = "quit_group";
	public static final String Event_Group_MemberLong = "group_member_long";
	public static final String Event_Group_Del = "group_del_contact";
	public static final String Event_Group_Speak = "start_group_speak";
	public static final String Event_GroupDetail_Logo = "start_groupdetailLogo";
	public static int contactitemheight = 0;
	
	public static final String Event_outlogin = "huanxing_outlogin";
	public static final String Event_InitHX = "huanxing_initHX";

	public static final String Event_Add_UserCard = "add_usercard_succes";
	
	public static final String Event_My_Collection = "sp_my_collection";
	
	public static final String Event_Update = "system_update";

	/**
	 * Plain static HashMaps shared by every caller; they are not synchronized, and entries stay
	 * until code removes them.
	 */
	public static Map<Integer, CheckBox> sharemap = new HashMap<Integer, CheckBox>();
	public static Map<Integer, View> couponMap = new HashMap<Integer, View>();

	public static final String Event_Fail = "pay_password_fail";

	public static final String COMEFROM_ADS = "comefrom_ads";
	public static final String COMEFROM_SEARCHACTIVITY = "comefrom_searchActivity";
	public static final String COMEFROM_SPORTTYPE = "comefrom_SportType";
	public static final String COMEFROM_HOMEFRAGMENT = "comefrom_homefragment";
	
	public static final String Event_Coupon_Use = "use_coupon";
	public static final String Event_Coupon_Cancel = "cancel_coupon";
	
	public static Map<Integer, View> saveCouponMap = new HashMap<Integer, View>();
	public static List<Integer> saveCouponList = new ArrayList<Integer>();
	
	public static final String Event_Hide_Badge = "hide_badge";
	/**
	 * 账号在别处登录
	 */
	public static final String ACCOUNT_REMOVED = "account_removed";
	/**
	 * 消息扩展属性语音通话
	 */
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	/**
	 * 消息扩展属性视频通话
	 */
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	/**
	 * 好友请求
	 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	/**
	 * 群组聊天
	 */
	public static final String GROUP_USERNAME = "item_groups";
	/**
	 * Coordinates default to 0.0 until assigned.
	 */
	public static double Longitude = 0;
	public static double Latitude = 0;
	
	public static int LunxunServiceTime = 10;
	public static final String Event_Msg_Unreadynum = "msg_unread";
	
	/**
	 * Unread and verify counters start at 0 and are changed only by code outside this class.
	 */
	public static int Msg_Unreadynum = 0;
	
	public static int Verify_Num = 0;

	public static final String Event_System_verifynum = "system_verify_unread";

	//群组类型id
	public static int usertype_group = 2;

}
