/*
 * Part of the backend stand-in (see StubServer): accounts: login, registration, codes, passwords, profile, feedback.
 * A user's favourite sports are the dictids in the user record's `favoritesports` ("1,3"); its photos are the URLs
 * in `userimg`. Validation codes are issued per phone and kept in `codes` (a test reads them there).
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class AccountApi {

	/** The last validation code sent to each phone; it is used up once accepted. */
	public static final Map<String, String> codes = new ConcurrentHashMap<String, String>();
	/** Feedback received: feedbackid, userid, detail, createtime. */
	public static final List<JSONObject> feedbacks = new ArrayList<JSONObject>();

	private static final Random random = new Random();

	/** The fields of the user the app reads as its UserData. */
	private static final String[] USER_FIELDS = { "username", "userid", "phone", "nickname", "gender", "birthday",
			"age", "head", "signature", "introduce", "realname", "email", "state", "deviceid", "loginstate",
			"viewbynearby", "acceptinfo", "issetpaypwd" };

	static void register() {
		StubServer.route("api/user/login", AccountApi::login);
		StubServer.route("api/user/getvalidcode", AccountApi::validCode);
		StubServer.route("api/user/regist", AccountApi::regist);
		StubServer.route("api/User/ResetPwd", AccountApi::resetPwd);
		StubServer.route("api/User/UpdatePwd", AccountApi::updatePwd);
		StubServer.route("api/User/GetUserInfo", AccountApi::userInfo);
		StubServer.route("api/User/UpdateUserInfo", AccountApi::updateUserInfo);
		StubServer.route("api/User/UpdateHead", AccountApi::updateHead);
		StubServer.route("api/User/AddUserImg", AccountApi::addUserImg);
		StubServer.route("api/User/CheckValidCode", AccountApi::checkValidCode);
		StubServer.route("api/User/CheckPayPwd", AccountApi::checkPayPwd);
		StubServer.route("api/User/UpdatePayPwd", AccountApi::updatePayPwd);
		StubServer.route("api/Sys/AddFeedback", AccountApi::addFeedback);
		StubServer.route("api/Article/GetArticle", AccountApi::article);
	}

	/** A failure that also carries "data", which some screens read before looking at the result. */
	private static JSONObject fail(String msg) {
		JSONObject o = StubServer.fail(msg);
		o.put("data", "");
		return o;
	}

	/** The user as login, registration, password reset and change answer it, with the session token. */
	private static JSONObject userData(JSONObject u, String token) {
		JSONObject data = new JSONObject(true);
		for (String key : USER_FIELDS) {
			data.put(key, u.get(key));
		}
		data.put("dongaccesstoken", token == null ? "" : token);
		return data;
	}

	/** True when the code is the one last sent to the phone; an accepted code is used up. */
	private static boolean takeCode(String phone, String code) {
		return code.length() > 0 && codes.remove(phone, code);
	}

	private static Object login(Req req) {
		JSONObject u = Store.userByPhone(req.get("phone", ""));
		if (u == null) {
			return fail("该手机号尚未注册");
		}
		if (!u.getString("password").equals(req.get("pwd"))) {
			return fail("密码错误，请重新输入");
		}
		return StubServer.ok(userData(u, Store.newSession(u)));
	}

	/** validCodeType: Regist (the phone must be new), ResetPwd or 2 (pay password; the phone must be a user's); none: any phone. */
	private static Object validCode(Req req) {
		String phone = req.get("phone", "");
		if (!phone.matches("^1\\d{10}$")) {
			return fail("手机号格式有误");
		}
		boolean known = Store.userByPhone(phone) != null;
		String type = req.get("validCodeType", "");
		if (type.length() > 0 && ("Regist".equalsIgnoreCase(type) ? known : !known)) {
			return fail(known ? "该手机号已注册" : "该手机号尚未注册");
		}
		codes.put(phone, String.format("%06d", random.nextInt(1000000)));
		JSONObject answer = StubServer.ok("");
		answer.put("msg", "验证码已发送");
		return answer;
	}

	private static Object regist(Req req) {
		String phone = req.get("phone", "");
		String pwd = req.get("pwd", "");
		synchronized (Store.class) {
			if (Store.userByPhone(phone) != null) {
				return fail("该手机号已注册");
			}
			if (pwd.length() == 0) {
				return fail("请输入密码");
			}
			if (!takeCode(phone, req.get("validcode", ""))) {
				return fail("验证码错误");
			}
			JSONObject u = new JSONObject(true);
			u.put("userid", Store.nextId());
			u.put("username", phone);
			u.put("phone", phone);
			u.put("password", pwd);
			u.put("nickname", phone);
			u.put("gender", 1);
			u.put("age", -1);
			u.put("birthday", "");
			u.put("head", "");
			u.put("signature", "");
			u.put("introduce", "");
			u.put("realname", "");
			u.put("email", "");
			u.put("state", 1);
			u.put("deviceid", "");
			u.put("loginstate", 1);
			u.put("viewbynearby", true);
			u.put("acceptinfo", true);
			u.put("issetpaypwd", false);
			u.put("paypwd", "");
			u.put("wallet", 0);
			u.put("userimg", new JSONArray());
			u.put("favoritesports", "");
			u.put("homestadiums", new JSONArray());
			Store.users.add(u);
			return StubServer.ok(userData(u, Store.newSession(u)));
		}
	}

	/** Sets a new login password after a code sent to the phone; the user is logged in with it. */
	private static Object resetPwd(Req req) {
		String phone = req.get("phone", "");
		JSONObject u = Store.userByPhone(phone);
		if (u == null) {
			return fail("该手机号尚未注册");
		}
		if (req.get("newpwd", "").length() == 0) {
			return fail("请输入新密码");
		}
		if (!takeCode(phone, req.get("validcode", ""))) {
			return fail("验证码错误");
		}
		u.put("password", req.get("newpwd"));
		return StubServer.ok(userData(u, Store.newSession(u)));
	}

	/** Changes the login password after checking the old one; the session stays. */
	private static Object updatePwd(Req req) {
		JSONObject u = req.user();
		if (u == null) {
			return fail("用户不存在");
		}
		if (!u.getString("password").equals(req.get("oldpwd"))) {
			return fail("原密码错误");
		}
		if (req.get("newpwd", "").length() == 0) {
			return fail("新密码不能为空");
		}
		u.put("password", req.get("newpwd"));
		return StubServer.ok(userData(u, req.token));
	}

	/** Any user's profile, flat at the top level; the session token only to the user itself. */
	private static Object userInfo(Req req) {
		JSONObject u = Store.userById(req.getInt("userid", -1));
		if (u == null) {
			return fail("用户不存在");
		}
		return flatUser(u, req.token != null && Store.userByToken(req.token) == u ? req.token : "");
	}

	private static JSONObject flatUser(JSONObject u, String token) {
		JSONObject answer = new JSONObject(true);
		answer.put("result", true);
		answer.put("msg", "");
		for (String key : USER_FIELDS) {
			answer.put(key, u.get(key));
		}
		answer.put("tokenid", token);
		answer.put("dongaccesstoken", token);
		answer.put("attendrate", 0);

		JSONArray usercourts = new JSONArray();
		for (String id : u.getString("favoritesports").split(",")) {
			if (id.trim().length() > 0) {
				JSONObject court = new JSONObject(true);
				court.put("usercourttyperelid", usercourts.size() + 1);
				court.put("courttypeid", Integer.parseInt(id.trim()));
				court.put("createtime", "");
				usercourts.add(court);
			}
		}
		answer.put("usercourts", usercourts);

		JSONArray userstadiums = new JSONArray();
		JSONArray homes = u.getJSONArray("homestadiums");
		for (int i = 0; homes != null && i < homes.size(); i++) {
			JSONObject stadium = Store.find("stadiums", "stadiumid", homes.get(i));
			if (stadium != null) {
				JSONObject rel = new JSONObject(true);
				rel.put("UserStadiumRelID", i + 1);
				rel.put("stadiumid", stadium.getIntValue("stadiumid"));
				rel.put("stadiumname", stadium.getString("name"));
				rel.put("reltype", 1);
				rel.put("createtime", "");
				userstadiums.add(rel);
			}
		}
		answer.put("userstadiums", userstadiums);
		answer.put("userimg", u.getJSONArray("userimg"));
		return answer;
	}

	/**
	 * Form fields (or a JSON body): nickname, gender, age, introduce, signature, updateusercourttypes (dictids
	 * "3,7"); only the fields sent change. Answers the profile as GetUserInfo does.
	 */
	private static Object updateUserInfo(Req req) {
		JSONObject u = req.user();
		if (u == null) {
			return fail("用户不存在");
		}
		if (req.get("nickname") != null) {
			u.put("nickname", req.get("nickname"));
		}
		if (req.get("gender") != null) {
			u.put("gender", req.getInt("gender", u.getIntValue("gender")));
		}
		if (req.get("age") != null) {
			u.put("age", req.getInt("age", -1));
		}
		if (req.get("introduce") != null) {
			u.put("introduce", req.get("introduce"));
		}
		if (req.get("signature") != null) {
			u.put("signature", req.get("signature"));
		}
		if (req.get("updateusercourttypes") != null) {
			u.put("favoritesports", req.get("updateusercourttypes").replace(" ", ""));
		}
		return flatUser(u, req.token != null && Store.userByToken(req.token) == u ? req.token : "");
	}

	/** Multipart part "image": the new head picture, kept and served under the returned URL. */
	private static Object updateHead(Req req) {
		JSONObject u = req.user();
		byte[] image = req.files.get("image");
		if (u == null || image == null || image.length == 0) {
			return fail("上传失败");
		}
		u.put("head", Store.saveImage(image));
		JSONObject data = new JSONObject(true);
		data.put("head", u.getString("head"));
		return StubServer.ok(data);
	}

	/** Multipart part "image": one more activity photo; answers all the user's photos. */
	private static Object addUserImg(Req req) {
		JSONObject u = req.user();
		byte[] image = req.files.get("image");
		if (u == null || image == null || image.length == 0) {
			return fail("上传失败");
		}
		u.getJSONArray("userimg").add(Store.saveImage(image));
		JSONObject data = new JSONObject(true);
		data.put("userimg", u.getJSONArray("userimg"));
		return StubServer.ok(data);
	}

	private static Object checkValidCode(Req req) {
		if (!takeCode(req.get("phone", ""), req.get("validcode", ""))) {
			return fail("验证码错误");
		}
		return StubServer.ok("");
	}

	private static Object checkPayPwd(Req req) {
		JSONObject u = req.user();
		if (u == null) {
			return fail("用户不存在");
		}
		String paypwd = u.getString("paypwd");
		if (paypwd == null || paypwd.length() == 0 || !paypwd.equals(req.get("pwd"))) {
			return fail("支付密码错误");
		}
		return StubServer.ok("");
	}

	/** The member-card pay password: 6 digits. */
	private static Object updatePayPwd(Req req) {
		JSONObject u = req.user();
		if (u == null) {
			return fail("用户不存在");
		}
		String newpwd = req.get("newpwd", "");
		if (!newpwd.matches("^\\d{6}$")) {
			return fail("支付密码须为6位数字");
		}
		u.put("paypwd", newpwd);
		u.put("issetpaypwd", true);
		return StubServer.ok("");
	}

	private static Object addFeedback(Req req) {
		JSONObject u = req.user();
		if (u == null) {
			return fail("用户不存在");
		}
		String detail = req.get("detail", "").trim();
		if (detail.length() == 0) {
			return fail("反馈内容不能为空");
		}
		JSONObject feedback = new JSONObject(true);
		feedback.put("feedbackid", Store.nextId());
		feedback.put("userid", u.getIntValue("userid"));
		feedback.put("detail", detail);
		feedback.put("createtime", Store.now());
		synchronized (feedbacks) {
			feedbacks.add(feedback);
		}
		return StubServer.ok("");
	}

	/** Bare {"text": ...} of the seed article with that articleid. */
	private static Object article(Req req) {
		JSONObject article = Store.find("articles", "articleid", req.getInt("articleid", -1));
		if (article == null) {
			return fail("文章不存在");
		}
		JSONObject answer = new JSONObject(true);
		answer.put("text", article.getString("text"));
		return answer;
	}
}
